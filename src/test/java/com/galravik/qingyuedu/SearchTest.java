/*
 * Robolectric tests of SearchActivity, driven through its search box and send button, with waitFor
 * polling for replies that arrive asynchronously. The first test searches three keywords in order,
 * pages the results by scrolling and opens one. It then reopens the screen to check the remembered
 * keywords and the cancel action. The second test edits the history in the shared PrefsStore
 * through the history list's rows.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.ui.activity.SearchActivity;
import com.galravik.qingyuedu.ui.activity.WebViewActivity;
import com.galravik.qingyuedu.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The search screen and its keyword history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    /**
     * The send button also serves as cancel: with an empty box it reads 取消 and finishes the
     * screen, as the end of the first test checks.
     */
    static void search(SearchActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.actv_global_search)).setText(keyword);
        screen.findViewById(R.id.id_tv_all_search_send).performClick();
    }

    /**
     * Returns the first text that texts finds in a view the adapter builds fresh for that
     * position.
     */
    static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list)).get(0);
    }

    @Test
    public void searchListsPagesRemembersAndOpensResults() throws Exception {
        launchMain();
        SearchActivity first = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(first, "骑行");
        ListView results = first.findViewById(R.id.lv_search_result);
        waitFor("first results", () -> results.getAdapter() != null && "共找到3条结果".equals(row(results, 0)));
        search(first, "看这一篇");
        // Row 0 is the count line, so more than 12 rows means result rows have arrived below it.
        waitFor("results", () -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() > 12);
        assertEquals("共找到34条结果", row(results, 0));
        int firstPage = results.getAdapter().getCount();
        // Selecting the last row and laying the list out at a fixed size puts the list at its end
        // before the idle scroll callback runs.
        results.setSelection(results.getAdapter().getCount() - 1);
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 30000);
        // The list is its own OnScrollListener, and state 0 is SCROLL_STATE_IDLE.
        whileDown(() -> ((android.widget.AbsListView.OnScrollListener) results).onScrollStateChanged(results, 0));
        assertEquals(View.VISIBLE, results.getVisibility());
        ((android.widget.AbsListView.OnScrollListener) results).onScrollStateChanged(results, 0);
        waitFor("page 2", () -> results.getAdapter().getCount() > firstPage);
        // A second page adds exactly 12 rows.
        assertEquals(firstPage + 12, results.getAdapter().getCount());

        // Row 1 is the first result, and clicking it must open a web page under /page/.
        results.getAdapter().getView(1, null, results).performClick();
        Intent web = nextStarted(first, WebViewActivity.class);
        assertTrue(((Extras) web.getSerializableExtra("qingyuedu_extras")).getWebUrl().startsWith("/page/"));

        search(first, "火星");
        waitFor("empty state", () -> first.findViewById(R.id.id_tv_all_search_empty).getVisibility() == View.VISIBLE);

        // A new screen shows the history newest first. Row 0 of the history list is the clear-all
        // row, so the keywords sit at rows 1 to 3.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.id_lv_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(Arrays.asList("火星", "看这一篇", "骑行"), Arrays.asList(row(history, 1), row(history, 2), row(history, 3)));
        ((EditText) again.findViewById(R.id.actv_global_search)).setText("");
        assertEquals("取消", ((TextView) again.findViewById(R.id.id_tv_all_search_send)).getText().toString());
        again.findViewById(R.id.id_tv_all_search_send).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void historyIsNewestFirstAndCanBeEdited() {
        Robolectric.buildActivity(SearchActivity.class).setup();
        PrefsStore store = PrefsStore.getInstance();
        store.addHistory("徒步");
        store.addHistory("骑行");
        // Adding 徒步 again moves it to the front instead of repeating it.
        store.addHistory("徒步");
        assertEquals(Arrays.asList("徒步", "骑行"), store.getHistory());
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = screen.findViewById(R.id.id_lv_history);
        // Row 1 holds the newest keyword, 徒步. Row 0 holds the clear-all control used next.
        history.getAdapter().getView(1, null, history).findViewById(R.id.iv_remove_record).performClick();
        assertEquals(Arrays.asList("骑行"), store.getHistory());
        history.getAdapter().getView(0, null, history).findViewById(R.id.tv_clear_record).performClick();
        assertTrue(store.getHistory().isEmpty());
    }
}
