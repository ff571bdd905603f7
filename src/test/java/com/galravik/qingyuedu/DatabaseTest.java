/*
 * Exercises the SQLite-backed DAOs directly through the Robolectric application context. ColumnDao
 * rows are stored per user id, with -1 holding the signed-out list. CollectDao, ReadDao and
 * LikeDao marks are looked up by article id together with user id. WelcomeActivity.getDiffrent is
 * checked as the step that brings the stored guest columns in line with a server list.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.database.CollectDao;
import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.database.DatabaseManager;
import com.galravik.qingyuedu.database.LikeDao;
import com.galravik.qingyuedu.database.ReadDao;
import com.galravik.qingyuedu.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local stores the screens rest on keep each user's columns and marks apart. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The name is derived from the id, so 3 gives c3. The my argument is the subscribe flag: the
     * queries below treat 1 as subscribed and 0 as not.
     */
    private static ColumnBean column(int id, int my) {
        ColumnBean c = new ColumnBean();
        c.setColumnId(id);
        c.setColumnName("c" + id);
        c.setMy(my);
        return c;
    }

    @Test
    public void columnsAreKeptPerUserWithTheirSubscribeFlags() {
        ColumnDao dao = new ColumnDao(context);
        List<ColumnBean> guest = new ArrayList<>();
        guest.add(column(1, 1));
        guest.add(column(2, 1));
        dao.insertAll(guest, -1);
        List<ColumnBean> user = new ArrayList<>();
        user.add(column(1, 1));
        user.add(column(2, 0));
        // The same column ids go in for user -1 and user 7 with different flags. The counts that
        // follow show that user 7's flags are read from user 7's rows only.
        dao.insertAll(user, 7);
        assertEquals(1, dao.listSubscribed(7).size());
        assertEquals(2, dao.listUnsubscribed(7).get(0).getColumnId());
        user.get(1).setMy(1);
        // Column 2's flag was changed to 1 in memory, and updateSubscribeAll writes it back, so
        // user 7's subscribed count rises from 1 to 2.
        dao.updateSubscribeAll(user, 7);
        assertEquals(2, dao.listSubscribed(7).size());
        // After the delete, both user 7 and user -1 hold one row each.
        dao.deleteColumn(dao.listByUser(7).get(0));
        assertEquals(1, dao.listByUser(7).size());
        assertEquals(1, dao.listByUser(-1).size());
    }

    @Test
    public void syncReplacesAColumnTheServerSwapped() {
        ColumnDao dao = new ColumnDao(context);
        dao.insertAll(Arrays.asList(column(1, 1), column(2, 1)), -1);
        // The server list {1, 3} is compared with the stored {1, 2}. Column 2 is dropped and 3
        // added, and reading back gives the order 1, 3.
        WelcomeActivity.getDiffrent(context, Arrays.asList(column(1, 1), column(3, 1)), dao.listByUser(-1));
        List<Integer> ids = new ArrayList<>();
        for (ColumnBean c : dao.listByUser(-1)) {
            ids.add(c.getColumnId());
        }
        assertEquals(Arrays.asList(1, 3), ids);
    }

    @Test
    public void collectReadAndLikeMarksBelongToOneUser() {
        InformationBean article = new InformationBean();
        article.setId(42);
        CollectDao collects = new CollectDao(context);
        collects.insert(article, 7);
        assertTrue(collects.isCollected(42, 7));
        assertFalse(collects.isCollected(42, 8));
        collects.removeCollect(42, 7);
        assertFalse(collects.isCollected(42, 7));
        ReadDao reads = new ReadDao(context);
        reads.insert(7, 42);
        assertTrue(reads.exists(7, 42));
        assertFalse(reads.exists(8, 42));
        DatabaseManager.DatabaseOpenHelper helper = DatabaseManager.createHelper(context);
        android.database.sqlite.SQLiteDatabase db = helper.getWritableDatabase();
        // onUpgrade from 1 to 2 runs on the open database before LikeDao is used. Likes must still
        // insert and be found afterwards.
        helper.onUpgrade(db, 1, 2);
        db.close();
        LikeDao likes = new LikeDao(context);
        likes.insert(article, 7);
        assertTrue(likes.existsDynamic(42, 7));
        assertFalse(likes.existsDynamic(42, 8));
        // The like row carries neither the collect nor the read flag, even though user 7 read
        // article 42 above and had it collected earlier.
        assertFalse(likes.findByUserId(7).get(0).isCollection());
        assertFalse(likes.findByUserId(7).get(0).isRead());
    }
}
