/*
 * Drives the main screen's column tabs under Robolectric and compares what their lists show with
 * expected titles. openTab selects a pager position and waits until that tab's RecyclerView is
 * filled; shown scrolls a list to its top and collects the texts. The tests cover the search
 * overlay inside a column, the outdoor day, type and city filters, and the city screen. Some tests
 * switch the shared BACKEND off or set the qingyuedu.location system property, and reset restores
 * both after every test.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galravik.qingyuedu.ui.activity.CityActivty;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.ui.column.OutdoorFragment;
import com.galravik.qingyuedu.util.TimeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** The column tabs: their lists, in-column search, outdoor filters and city choice. */
@RunWith(RobolectricTestRunner.class)
public class ColumnsTest extends AppTestBase {

    /**
     * JUnit runs this even when a test fails, so a test that left the backend down or a location
     * set cannot change how the next test starts.
     */
    @After
    public void reset() {
        BACKEND.setDown(false);
        System.clearProperty("qingyuedu.location");
    }

    /** Shows the tab at the position and returns its fragment once its list has loaded. */
    static Fragment openTab(MainActivity main, int position, int listId) {
        ViewPager pager = main.findViewById(R.id.id_home_pager);
        pager.setCurrentItem(position);
        Fragment tab = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor("tab " + position, () -> tab.getView() != null
                && ((RecyclerView) tab.getView().findViewById(listId)).getAdapter() != null
                && ((RecyclerView) tab.getView().findViewById(listId)).getAdapter().getItemCount() > 2);
        return tab;
    }

    /**
     * Scrolling to position 0 first makes the texts those of the list's top rows. The outdoor test
     * calls this inside waitFor conditions.
     */
    static List<String> shown(View list) throws Exception {
        HomeFeedTest.scrollTo((RecyclerView) list, 0);
        return texts(list);
    }

    @Test
    public void eachColumnTabLoadsItsOwnList() throws Exception {
        MainActivity main = launchMain();
        // Tabs 2 to 7 are opened in order (i + 2), and several tabs share a list id: positions 3
        // and 4 use the travel list, and 5 to 7 use the food list.
        int[] lists = {R.id.id_recyclerview_outdoor, R.id.id_recyclerview_travel, R.id.id_recyclerview_travel,
                R.id.id_recyclerview_food, R.id.id_recyclerview_food, R.id.id_recyclerview_food};
        String[] titles = {"香山秋季徒步", "丽江古城三日游", "川藏线自驾全攻略", "跑步入门指南", "北京烤鸭哪家强", "城市夜景拍摄"};
        // Each entry is a title that belongs to another tab, so the assertFalse checks that a tab
        // does not show a neighbour's data. For example, tab 3 must show 丽江古城三日游 but not 香山秋季徒步.
        String[] others = {"丽江古城三日游", "香山秋季徒步", "丽江古城三日游", "北京烤鸭哪家强", "跑步入门指南", "跑步入门指南"};
        for (int i = 0; i < lists.length; i++) {
            Fragment tab = openTab(main, i + 2, lists[i]);
            List<String> texts = shown(tab.getView().findViewById(lists[i]));
            assertTrue(titles[i] + " in " + texts, texts.contains(titles[i]));
            assertFalse(texts.contains(others[i]));
        }
        Fragment travel = openTab(main, 3, R.id.id_recyclerview_travel);
        RecyclerView list = travel.getView().findViewById(R.id.id_recyclerview_travel);
        // The first load-more attempt runs inside whileDown. The plain scroll that follows must
        // still bring the count to exactly 16, written as 14 + 2, so an earlier attempt does not
        // block a later one.
        whileDown(() -> HomeFeedTest.scrollTo(list, list.getAdapter().getItemCount() - 1));
        HomeFeedTest.scrollTo(list, list.getAdapter().getItemCount() - 1);
        waitFor("travel page 2", () -> list.getAdapter().getItemCount() == 14 + 2);
    }

    @Test
    public void failedColumnLoadShowsErrorUntilReload() {
        MainActivity main = launchMain();
        // The backend is switched off only after launchMain, so the main screen starts normally
        // and the failure is met by the column opened next.
        BACKEND.setDown(true);
        ViewPager pager = main.findViewById(R.id.id_home_pager);
        pager.setCurrentItem(7);
        Fragment fun = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(7);
        waitFor("error view", () -> fun.getView() != null && fun.getView().findViewById(R.id.id_rl_request_erro_view).getVisibility() == View.VISIBLE);
        BACKEND.setDown(false);
        // The backend is back up before reload is clicked. The wait then needs both the error view
        // gone and the food list filled beyond two rows.
        fun.getView().findViewById(R.id.id_tv_request_erro_reflash).performClick();
        waitFor("reloaded", () -> fun.getView().findViewById(R.id.id_rl_request_erro_view).getVisibility() == View.GONE
                && ((RecyclerView) fun.getView().findViewById(R.id.id_recyclerview_food)).getAdapter().getItemCount() > 2);
    }

    @Test
    public void inColumnSearchListsMatchesAndBackClosesIt() throws Exception {
        MainActivity main = launchMain();
        int[] tabs = {2, 3, 4};
        int[] lists = {R.id.id_recyclerview_outdoor, R.id.id_recyclerview_travel, R.id.id_recyclerview_travel};
        String[] keywords = {"徒步", "古城", "自驾"};
        // Each keyword is searched in its own tab and must give the count header shown here; for
        // example, 徒步 on tab 2 gives 共找到4条结果.
        String[] counts = {"共找到4条结果", "共找到2条结果", "共找到3条结果"};
        for (int i = 0; i < tabs.length; i++) {
            View root = openTab(main, tabs[i], lists[i]).getView();
            RecyclerView list = root.findViewById(lists[i]);
            HomeFeedTest.scrollTo(list, 0);
            // The search box sits in the list's first row, so the list is scrolled to the top and
            // row 0's box is clicked to open the overlay.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_et_search_content_view).performClick();
            View overlay = root.findViewById(R.id.id_rl_common_search_layout);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            EditText input = root.findViewById(R.id.id_et_search_content);
            input.setText(keywords[i]);
            // Calling onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's
            // search key would.
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ListView results = root.findViewById(R.id.id_lv_search_result);
            waitFor("results", () -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null && results.getAdapter().getCount() > 1);
            // Row 0 of the result adapter is built with getView and holds the count text. The wait
            // asked for more than one row, so at least one match follows that row.
            assertEquals(counts[i], ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.id_tv_common_search_count)).getText().toString());
            // A keyword with no matches must bring up the empty state instead of results.
            input.setText("火星");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor("empty state", () -> root.findViewById(R.id.id_rl_common_search_empty).getVisibility() == View.VISIBLE);

            // Back while the overlay is open must close it and be consumed, so the activity keeps
            // running for the next tab in the loop.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(View.GONE, overlay.getVisibility());
            assertFalse(main.isFinishing());
        }
    }

    @Test
    public void outdoorFiltersByDayTypeAndCity() throws Exception {
        // The property holds latitude, longitude and a city name. Later, the city screen must show
        // 北京市 as the located city.
        System.setProperty("qingyuedu.location", "39.90,116.40,北京市");
        MainActivity main = launchMain();
        OutdoorFragment outdoor = (OutdoorFragment) openTab(main, 2, R.id.id_recyclerview_outdoor);
        View root = outdoor.getView();
        RecyclerView list = root.findViewById(R.id.id_recyclerview_outdoor);

        Calendar day = Calendar.getInstance();
        // The date is three days ahead, formatted as yyyy-MM-dd with Locale.ROOT so the text does
        // not depend on the default locale.
        day.add(Calendar.DAY_OF_MONTH, 3);
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(day.getTime());
        outdoor.onDateSelected(date);
        waitFor("that day's activities", () -> shown(list).contains("梧桐山徒步穿越") && !shown(list).contains("湖边皮划艇"));
        // The bottom bar shows the chosen day through TimeUtil.formatDate; for example, 2026-03-05
        // becomes 03月05日, as RulesTest checks.
        assertEquals(TimeUtil.formatDate(date), ((TextView) root.findViewById(R.id.id_tv_outdoor_botton_date)).getText().toString());

        root.findViewById(R.id.id_rl_outdoor_botton_classify).performClick();
        // The type filter opens as a popup. Its grid is found through the latest popup window and
        // must hold five entries.
        GridView types = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_gv_screen);
        waitFor("types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
        // Item 1 is picked. The wait then confirms, through the bottom label, that it is 徒步, and
        // that 香山秋季徒步 is listed for that day.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        waitFor("hikes of that day", () -> "徒步".equals(((TextView) root.findViewById(R.id.id_tv_outdoor_botton_classify)).getText().toString())
                && shown(list).contains("香山秋季徒步"));

        root.findViewById(R.id.id_rl_outdoor_botton_origin).performClick();
        // Started intents are drained until the city screen's intent comes up, skipping any other
        // activity started along the way.
        Intent pick = shadowOf(main).getNextStartedActivity();
        while (!CityActivty.class.getName().equals(pick.getComponent().getClassName())) {
            pick = shadowOf(main).getNextStartedActivity();
        }
        CityActivty city = Robolectric.buildActivity(CityActivty.class, pick).setup().get();
        waitFor("located city", () -> "北京市".equals(((TextView) city.findViewById(R.id.id_city_selected)).getText().toString()));
        ListView index = city.findViewById(R.id.id_indexable);
        waitFor("cities", () -> index.getAdapter().getCount() > 12);
        city.findViewById(R.id.id_city_selected).performClick();
        assertTrue(city.isFinishing());
        // The city screen's result intent is handed back to the main activity with RESULT_OK, as
        // the framework would deliver it after the city screen finishes.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        // The bottom bar shows 北京 while the located name is 北京市. With the city filter added,
        // 梧桐山徒步穿越 drops out and 香山秋季徒步 stays.
        waitFor("hikes from 北京 that day", () -> "北京".equals(((TextView) root.findViewById(R.id.id_tv_outdoor_botton_city)).getText().toString())
                && shown(list).contains("香山秋季徒步") && !shown(list).contains("梧桐山徒步穿越"));

        // Switching to today with the type and city still set must leave no matches, so the empty
        // text appears.
        outdoor.onDateSelected(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(Calendar.getInstance().getTime()));
        waitFor("empty text", () -> root.findViewById(R.id.id_tv_classify_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cityChoiceGroupsFiltersAndReportsAFailedFix() {
        // The screen is built without an intent and with qingyuedu.location unset, and the wait
        // expects locating to fail with 定位失败.
        org.robolectric.android.controller.ActivityController<CityActivty> screen = Robolectric.buildActivity(CityActivty.class).setup();
        CityActivty city = screen.get();
        waitFor("failed fix", () -> "定位失败".equals(((TextView) city.findViewById(R.id.id_city_selected)).getText().toString()));
        city.findViewById(R.id.id_city_selected).performClick();
        // Clicking the failed-location entry does not pick it, so the screen stays open.
        assertFalse(city.isFinishing());
        ListView index = city.findViewById(R.id.id_indexable);
        // The index list must hold 1 + 12 + 9 rows. The same total must hold after pause and
        // resume, so resuming does not add the rows a second time.
        waitFor("cities", () -> index.getAdapter().getCount() == 1 + 12 + 9);
        screen.pause().resume();
        settle();
        assertEquals("the list once after resuming", 1 + 12 + 9, index.getAdapter().getCount());
        com.galravik.qingyuedu.ui.view.indexable.IndexAdapter adapter = (com.galravik.qingyuedu.ui.view.indexable.IndexAdapter) index.getAdapter();
        // The position for section 1 holds the letter C as its item.
        assertEquals("C", adapter.getItem(adapter.getPositionForSection(1)));
        ((EditText) city.findViewById(R.id.id_city_search)).setText("cheng");
        ListView found = city.findViewById(R.id.id_lv_search_list);
        // The Latin query cheng and the Chinese query 上 each match a single entry, and the second
        // entry's first text is 上海.
        assertEquals(1, found.getAdapter().getCount());
        ((EditText) city.findViewById(R.id.id_city_search)).setText("上");
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("上海", texts(found.getAdapter().getView(0, null, found)).get(0));
    }
}
