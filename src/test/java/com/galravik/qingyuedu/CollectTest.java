/*
 * Exercises collecting against the backend through the home feed, the collections screen, and
 * direct HTTP calls. Rows are read through item, which scrolls the list first. The tests cover
 * collecting, paging through collections after a failed page, and a rejected token.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galravik.qingyuedu.bean.BaseResultBean;
import com.galravik.qingyuedu.database.CollectDao;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.CollectionActivity;
import com.galravik.qingyuedu.ui.activity.LoginRegisterActivity;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.util.PrefsStore;

import org.junit.Test;

import java.util.HashMap;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Collecting from a list, the collections screen, and a session that timed out. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest extends AppTestBase {

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for a row that has not
     * been laid out.
     */
    static View item(RecyclerView feed, int position) throws Exception {
        HomeFeedTest.scrollTo(feed, position);
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void collectFromTheFeedAndUncollectInCollections() throws Exception {
        MainActivity main = launchMain();
        RecyclerView feed = HomeFeedTest.home(main).findViewById(R.id.id_home_recyclerview);
        waitFor("feed", () -> feed.getAdapter().getItemCount() > 2);
        // Clears earlier starts so the next started activity is the one this click caused.
        shadowOf(main).clearNextStartedActivities();
        item(feed, 2).findViewById(R.id.id_iv_home_item_collection).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AccountTest.loginByPhone("13812340020");
        // The row is fetched again after login rather than reusing the earlier view.
        View row = item(feed, 2);
        // Logged in, the click collects: the row's count label shows the collected text and the
        // DAO holds id 115, so feed row 2 is article 115.
        row.findViewById(R.id.id_iv_home_item_collection).performClick();
        assertEquals("已收藏", ((TextView) row.findViewById(R.id.id_tv_home_item_collection_count)).getText().toString());
        assertTrue(new CollectDao(main).isCollected(115, BaseActivity.getLoginUserId()));
        // Lets the add request complete before the collections screen loads.
        settle();

        CollectionActivity collections = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = collections.findViewById(R.id.id_collection_recyclerview);
        // Two adapter items for the one collection; the count is one more than the collections, as
        // the paging test also shows.
        waitFor("collections", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View collected = item(list, 0);
        assertTrue(texts(collected).contains("丽江古城三日游"));
        // Uncollecting from the collections list clears the local record, and a fresh screen shows
        // its empty view.
        collected.findViewById(R.id.id_iv_home_item_collection).performClick();
        settle();
        assertFalse(new CollectDao(main).isCollected(115, BaseActivity.getLoginUserId()));
        CollectionActivity again = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        waitFor("empty collections", () -> again.findViewById(R.id.id_tv_collection_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void collectionsPageOnAfterAFailedPage() throws Exception {
        launchMain();
        AccountTest.loginByPhone("13812340022");
        // Thirteen collections, ids 101 to 113, are added straight through the HTTP client, each
        // awaited before the next.
        for (int id = 101; id <= 113; id++) {
            HashMap<String, String> add = new HashMap<>();
            add.put("uid", "" + BaseActivity.getLoginUserId());
            add.put("token", BaseActivity.getToken());
            add.put("cid", "" + id);
            add.put("type", "1");
            NetworkTest.Outcome<BaseResultBean> added = new NetworkTest.Outcome<>();
            OKHttpUtil.doAsynRequest(RuntimeEnvironment.getApplication(), OKHttpComfig.POST, AppConstants.COLLECT_ADD_URL, add, 0, added, BaseResultBean.class);
            waitFor("collected " + id, added::done);
        }
        CollectionActivity collections = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = collections.findViewById(R.id.id_collection_recyclerview);
        // The first page holds 12 collections plus the one extra item, leaving the thirteenth for
        // page two.
        waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12 + 1);
        // The scroll that asks for page two happens while the backend is down; the scroll after
        // it, with the backend back, must still load the thirteenth item.
        whileDown(() -> HomeFeedTest.scrollTo(list, 12));
        HomeFeedTest.scrollTo(list, 12);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 13 + 1);
    }

    @Test
    public void timedOutSessionLogsOutAndReloads() throws Exception {
        MainActivity main = launchMain();
        AccountTest.loginByPhone("13812340021");
        RecyclerView feed = HomeFeedTest.home(main).findViewById(R.id.id_home_recyclerview);
        waitFor("feed", () -> feed.getAdapter().getItemCount() > 2);
        // Replacing the stored token makes the next collect request fail as a timed-out session:
        // the app logs out, shows a timeout toast and reloads the feed.
        PrefsStore.getInstance().setAppToken("expired");
        item(feed, 3).findViewById(R.id.id_iv_home_item_collection).performClick();
        waitFor("logged out", () -> !BaseActivity.isLogin());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("登录超时"));
        waitFor("reloaded", () -> feed.getAdapter().getItemCount() > 2);
    }
}
