/*
 * Drives the column editor, which is page 0 of the home pager, for a logged-in user whose columns
 * come from the backend. The editor's management button toggles edit mode. While in edit mode,
 * columns are moved between the chosen and other grids and reordered by long-press drag. The
 * second press ends edit mode, after which the tab strip, ColumnDao and the server's list are
 * checked. tabs reads the tab strip's titles in order.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravik.qingyuedu.bean.ColumnListResult;
import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.ui.column.ColumnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The column editor tab: moving columns between the grids, saving them and opening a column. */
@RunWith(RobolectricTestRunner.class)
public class ColumnEditorTest extends AppTestBase {

    static List<String> tabs(MainActivity main) {
        return texts(main.findViewById(R.id.id_home_title_label_ly));
    }

    @Test
    public void editedColumnsAreSavedSentAndShownAsTabs() {
        new ColumnFragment().setUserVisibleHint(true);
        MainActivity main = launchMain();
        AccountTest.loginByPhone("13812340010");
        // The strip shows a fixed first tab followed by the user's four columns.
        waitFor("user's tabs", () -> tabs(main).equals(Arrays.asList("资讯", "户外", "旅行", "自驾", "健身")));
        ViewPager pager = main.findViewById(R.id.id_home_pager);
        // The login shows the user's first column, and only its tab is lit.
        waitFor("first column", () -> pager.getCurrentItem() == 2);
        assertEquals(0xFF999999, ((TextView) main.findViewById(1001)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) main.findViewById(1002)).getCurrentTextColor());
        pager.setCurrentItem(0);
        Fragment editor = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        GridView chosen = editor.getView().findViewById(R.id.id_dgv_choosed_column);
        GridView others = editor.getView().findViewById(R.id.id_dgv_no_choosed_column);
        // Lets the editor fill both grids: four chosen columns and two others.
        settle();
        assertEquals(4, chosen.getAdapter().getCount());
        assertEquals(2, others.getAdapter().getCount());

        // The first click enters edit mode. Removing the first chosen column and adding the first
        // other one keeps four chosen.
        editor.getView().findViewById(R.id.id_tv_column_management).performClick();
        chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.id_iv_column_add_cancel).performClick();
        others.getAdapter().getView(0, null, others).findViewById(R.id.id_iv_column_add_cancel).performClick();
        assertEquals(4, chosen.getAdapter().getCount());
        // The grid is measured and laid out by hand so its children have the positions that the
        // touch events use.
        chosen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        chosen.layout(0, 0, 1080, 1200);
        View last = chosen.getChildAt(3);
        // Long-pressing cell 0 starts a drag, and moving over the last cell and releasing drops it
        // there.
        chosen.getOnItemLongClickListener().onItemLongClick(chosen, chosen.getChildAt(0), 0, 0);
        chosen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, last.getLeft() + 5, last.getTop() + 5, 0));
        chosen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, last.getLeft() + 5, last.getTop() + 5, 0));
        // A drag the system cancels ends too: the cell is drawn again in place of its outline.
        chosen.getOnItemLongClickListener().onItemLongClick(chosen, chosen.getChildAt(1), 1, 1);
        chosen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        ImageView cell = chosen.getAdapter().getView(1, null, chosen).findViewById(R.id.id_iv_column_item_bg);
        assertEquals(ImageView.ScaleType.CENTER_CROP, cell.getScaleType());
        editor.getView().findViewById(R.id.id_tv_column_management).performClick();

        // Traced from the start: 户外,旅行,自驾,健身 loses 户外, gains 美食 at the end, then 旅行 is dragged
        // from first to last, giving 自驾,健身,美食,旅行 after the fixed tab.
        assertEquals(Arrays.asList("资讯", "自驾", "健身", "美食", "旅行"), tabs(main));
        // The local store holds the four chosen columns for this user.
        assertEquals(4, new ColumnDao(main).listSubscribed(BaseActivity.getLoginUserId()).size());
        HashMap<String, String> mine = new HashMap<>();
        mine.put("uid", "" + BaseActivity.getLoginUserId());
        mine.put("token", BaseActivity.getToken());
        NetworkTest.Outcome<ColumnListResult> server = new NetworkTest.Outcome<>();
        // Fetches the server's list again until it shows the edit, with first column id 3 and
        // fourth id 2; result is cleared each round so an old reply is never read.
        waitFor("sent", () -> {
            server.result = null;
            OKHttpUtil.doAsynRequest(main, OKHttpComfig.POST, AppConstants.CATEGORY_MY_URL, mine, 0, server, ColumnListResult.class);
            waitFor("my columns", server::done);
            return server.result.getData().get(0).getColumnId() == 3 && server.result.getData().get(3).getColumnId() == 2;
        });

        // Clicking chosen cell 3 opens its page at pager index 5 and leaves the tab strip visible.
        chosen.performItemClick(chosen.getAdapter().getView(3, null, chosen), 3, 3);
        assertEquals(5, pager.getCurrentItem());
        assertEquals("TravelFragment2", ((FragmentPagerAdapter) pager.getAdapter()).getItem(5).getClass().getSimpleName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_home_title_label_ly).getVisibility());
    }
}
