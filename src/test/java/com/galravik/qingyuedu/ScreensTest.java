/*
 * Robolectric smoke tests over the app's screens and list rows. The first test reads every
 * activity from the installed package info and starts each one with the intent that intentFor
 * builds, so every extra any screen reads is present at once. The second inflates each layout
 * named in ROWS and resolves each listed id by name. The third saves two categories through
 * CategoryDao, then binds five list adapters to the same two rows, so each row's label can only
 * come from that saved cache. The static helpers category, row and bound supply the data and do
 * the binding.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galravik.qingyuedu.adapter.HomeListAdapter;
import com.galravik.qingyuedu.adapter.HomeListAdapter2;
import com.galravik.qingyuedu.adapter.InformationAdapter;
import com.galravik.qingyuedu.adapter.InformationAdapter2;
import com.galravik.qingyuedu.adapter.SearchResultAdapter;
import com.galravik.qingyuedu.bean.CategoryBean;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.bean.SourceBean;
import com.galravik.qingyuedu.database.CategoryDao;
import com.galravik.qingyuedu.image.netimagebrowser.AlbumImage;
import com.galravik.qingyuedu.image.netimagebrowser.ImagePagerAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every screen the manifest declares opens, and every row and popup layout holds the views its code looks up. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    /**
     * Every screen gets the same extras; only the target class and the "images" extra differ. A
     * screen that reads any of these keys therefore finds it. The article carries id 115, category
     * 2 and the page path /page/115, which Extras repeats as its web URL.
     */
    static Intent intentFor(Context context, String activity) {
        InformationBean article = new InformationBean();
        article.setId(115);
        article.setTitle("丽江古城三日游");
        article.setCategory_id(2);
        article.setArticle_url("/page/115");
        // Epoch milliseconds divided by 1000 and kept as a string, so 12345 ms would give "12".
        // The article therefore reads as created just now.
        article.setCreate_time(String.valueOf(System.currentTimeMillis() / 1000));
        SourceBean source = new SourceBean();
        source.setIcon("img/src_b.png");
        source.setName("旅行家");
        article.setSource(source);
        Extras extras = new Extras();
        extras.setInformationBean(article);
        extras.setWebUrl("/page/115");
        extras.setWebUrlName("详情");
        extras.setShowHeader(true);
        // setClassName takes the manifest's class name as a string, so the caller needs no Class
        // object to address the screen.
        Intent intent = new Intent().setClassName(context, activity)
                .putExtra("qingyuedu_extras", extras)
                .putExtra("type", "travel")
                .putExtra("addressJson", new ArrayList<>(Arrays.asList("116.39|39.90", "117.20|39.12")))
                .putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList("img/a.png", "img/b.png")))
                .putExtra("image_url", "file:///sdcard/a.png");
        // The two album screens read "images" as different types: a single AlbumImage here and an
        // ArrayList of them below. Both suffix tests cannot match the same name, since
        // ImagePagerAlbumActivity does not end in ImageAlbumActivity.
        if (activity.endsWith("ImageAlbumActivity")) {
            intent.putExtra("images", new AlbumImage("/sdcard/a.png", false));
        } else if (activity.endsWith("ImagePagerAlbumActivity")) {
            // The pager gets one image built with true as its second argument. The lifecycle test
            // checks that this screen opens with its save_image view selected.
            intent.putExtra("images", new ArrayList<>(Arrays.asList(new AlbumImage("/sdcard/a.png", true))));
        }
        return intent;
    }

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // GET_ACTIVITIES fills the activities array from the manifest, so newly declared screens
        // join this test without edits.
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // A floor on the count: without it, an empty or short array would let the loop pass after
        // opening nothing.
        assertTrue(activities.length >= 25);
        for (ActivityInfo info : activities) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            // setup() runs create, start, post-create, resume and visible, so a crash in any of
            // those lifecycle steps fails here for that screen.
            Activity activity = Robolectric.buildActivity(type, intentFor(context, info.name)).setup().get();
            // The activity name is the assertion message, so a failure names the screen.
            assertNotNull(info.name, activity.getWindow().getDecorView());
            if (activity instanceof ImagePagerAlbumActivity) {
                assertTrue("first image chosen", activity.findViewById(R.id.save_image).isSelected());
            }
        }
    }

    /** layout name, then the ids its code looks up in it. */
    private static final String[][] ROWS = {
            {"list_item_search_city", "id_rl_city_search_root", "id_tv_city_search"},
            {"item_girdview_outdoor_screen", "id_rl_outdoor_screen", "id_iv_outdoor_screen_icon", "id_tv_outdoor_screen_name"},
            {"item_girdview_navi_city", "tv_navi_root", "tv_navi_name", "tv_naiv_installed"},
            {"gridview_item_detail", "id_rl_detail_image_root", "id_iv_image_detail", "id_tv_image_count"},
            {"include_common_search_head", "id_rl_column_search_head_view", "id_et_search_content_view"},
            {"list_item_home_dynamic", "id_iv_home_item_heard_channel", "id_tv_home_item_channel_name", "id_iv_home_item_point",
                    "id_tv_home_item_time", "id_iv_home_item_look", "id_tv_home_item_look_count", "id_rl_home_item_middle",
                    "id_rl_home_item_map_type", "id_iv_home_item_bg", "id_iv_home_item_bgmask", "id_rl_home_item_text_type",
                    "id_tv_home_item_mileage", "id_tv_home_item_citys", "id_pl_heart", "id_iv_home_acitivity_end",
                    "id_include_home_list_item_heard", "id_tv_dynamic_context", "id_tv_strategy_context", "id_rl_home_item_original",
                    "id_iv_home_item_label", "id_tv_home_item_label_name", "id_iv_home_item_original", "id_tv_home_item_original",
                    "id_iv_home_item_collection", "id_tv_home_item_collection_count", "id_rl_outdoor_type", "id_tv_outdoor_type",
                    "id_tv_outdoor_address", "id_tv_outdoor_date"},
            {"list_item_home_loading_more", "id_rl_botton_loading_more", "id_tv_botton_loading_more"},
            {"list_item_home_viewpager", "id_home_convenientBanner", "id_rl_item_banner"},
            {"viewpager_item", "id_rl_home_viewpager", "id_iv_home_viewpager_bg", "id_tv_home_viewpager_content", "id_iv_home_viewpager_bgmask"},
            {"list_item_outdoor_search_cont", "id_tv_common_search_count"},
            {"item_list_search_result", "tv_content_title", "tv_content_title_child", "id_tv_all_search_channel",
                    "id_tv_all_search_label", "id_iv_all_search_channel", "id_iv_all_search_label"},
            {"item_list_search_result_count", "tv_result_count"},
            {"item_list_search_record_clear", "tv_clear_record"},
            {"item_list_search_record", "tv_search_record", "iv_remove_record"},
            {"gridview_item_column", "id_rl_column_item", "id_iv_column_item_bg", "id_iv_column_add_cancel"},
            {"popupwindow_calendar_layout", "id_rl_popupwindow_content", "id_rl_popupwindow_calendar", "id_popupwindow_calendar"},
            {"navi_popupwindow_layout", "id_rl_navi_root", "call_cancel_btn", "id_gv_navi", "id_rl_navi_charid"},
            {"outdoor_classify_layout", "id_rl_outdoor_classify", "id_iv_classify_colse", "id_gv_screen"},
            {"popup_shard_layout", "id_rl_shard_item", "id_tv_shard_weixin", "id_tv_shard_xeixin_friend", "id_tv_shard_qq", "id_tv_shard_url"},
            {"include_home_more", "id_rl_home_more_no_search", "id_tv_home_more_mine_no_search", "id_tv_home_more_column_no_search"},
            {"include_home_more_have_seach", "id_rl_home_more", "id_tv_home_more_mine", "id_tv_home_more_column", "id_tv_home_more_search"},
            {"dialog_normal", "id_dialog_title", "id_dialog_body", "id_dialog_negative", "id_dialog_positive"},
            {"dialog_sure", "id_dialog_sure_title", "id_dialog_sure_body", "id_dialog_sure_positive"},
            {"fragment_day_content", "id_iv_day_way", "id_iv_day_journey", "id_iv_day_navi", "id_tv_days", "id_tv_citys",
                    "id_tv_day_daive_type", "id_tv_day_faraway", "id_tv_day_times", "id_ib_show_all_webview", "id_gv_detail_images",
                    "id_strategy_detail_webview"},
            {"item_city"}, {"image_browser_image_album_detail", "image"},
    };

    @Test
    public void rowAndPopupLayoutsHoldTheirViews() {
        Context context = RuntimeEnvironment.getApplication();
        for (String[] row : ROWS) {
            // getIdentifier returns 0 for an unknown layout name, and inflating resource 0 throws,
            // so a misspelled layout fails the test. The null root inflates the layout on its own.
            View view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier(row[0], "layout", context.getPackageName()), null);
            // Index 0 holds the layout name, so ids start at 1. An entry with only a name, such as
            // item_city, checks only that the layout inflates.
            for (int i = 1; i < row.length; i++) {
                assertNotNull(row[0] + " lacks " + row[i], view.findViewById(context.getResources().getIdentifier(row[i], "id", context.getPackageName())));
            }
        }
    }

    /**
     * The third test saves category 90 with an empty parent_tree and 91 with "92", a parent that
     * is never saved. The adapters must cope with both cases.
     */
    static CategoryBean category(int id, String tree, String name) {
        CategoryBean category = new CategoryBean();
        category.setId(id);
        category.setName(name);
        category.setParent_tree(tree);
        category.setList_template("app/list/activity");
        category.setFont_color("#2E7D32");
        return category;
    }

    /**
     * Both category setters get the same id, so an adapter reading either field finds the same
     * category. The two date strings are stored as passed, including "" and null.
     */
    static InformationBean row(int id, int category, String departure, String contest) {
        InformationBean row = new InformationBean();
        row.setId(id);
        row.setTitle("行" + id);
        row.setCategory_id(category);
        row.setCategoryId(category);
        row.setPv("0");
        row.setDeparture_time(departure);
        row.setContest_time(contest);
        row.setSource(new SourceBean());
        return row;
    }

    /**
     * Makes the same two calls RecyclerView makes for a position, choosing the view type for that
     * position first, but runs no layout pass. The parent with a LinearLayoutManager gives
     * onCreateViewHolder a real container to inflate into.
     */
    static View bound(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position) {
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A top-level category (no parent tree), a parent missing from the cache and rows without dates. */
    @Test
    public void rowsOfTopLevelCategoriesAndUnknownParentsBind() {
        Context context = RuntimeEnvironment.getApplication();
        new CategoryDao(context).saveAll(Arrays.asList(category(90, "", "顶级"), category(91, "92", "子栏目")));
        // Row 1 has an empty departure and a null contest time; row 2 has the reverse.
        ArrayList<InformationBean> rows = new ArrayList<>(Arrays.asList(row(1, 90, "", null), row(2, 91, null, "")));
        List<View> views = new ArrayList<>();
        // Each pass adds five views in a fixed order: HomeListAdapter, HomeListAdapter2,
        // InformationAdapter, InformationAdapter2, SearchResultAdapter. Views 0 to 4 therefore
        // show row 1, and views 5 to 9 show row 2.
        for (int i = 0; i < 2; i++) {
            // Both home adapters hold something else at position 0, so row i is bound at i + 1.
            views.add(bound(new HomeListAdapter(context, rows), i + 1));
            views.add(bound(new HomeListAdapter2(context, rows, 10, new ArrayList<>()), i + 1));
            // InformationAdapter has no leading row, so row i sits at position i.
            views.add(bound(new InformationAdapter(context, rows), i));
            BaseAdapter search = new InformationAdapter2(context, rows);
            views.add(search.getView(i + 1, null, null));
            // Confirms the one-row offset of InformationAdapter2: position i + 1 returns row i.
            assertEquals(rows.get(i), search.getItem(i + 1));
            search = new SearchResultAdapter(context, rows);
            views.add(search.getView(i + 1, null, null));
            assertEquals(rows.get(i), search.getItem(i + 1));
            // SearchResultAdapter holds no row at position 0, and getItem gives null there.
            assertNull(search.getItem(0));
        }
        for (int v = 0; v < views.size(); v++) {
            View view = views.get(v);
            // v % 5 < 3 picks the three RecyclerView adapters, which use the home label view; the
            // two BaseAdapters use the search label. For example, v = 8 gives 8 % 5 = 3, so the
            // search label of row 2.
            TextView label = view.findViewById(v % 5 < 3 ? R.id.id_tv_home_item_label_name : R.id.id_tv_all_search_label);
            // Each row must show its own category's name: 90's even though it has no parent tree,
            // and 91's even though its parent 92 is not cached.
            assertEquals(v < 5 ? "顶级" : "子栏目", label.getText().toString());
        }
        // The keyword is a lone "(", which would not compile as a regular expression. toString
        // drops any spans, so only the text is compared, and it must come back unchanged.
        assertEquals("(a)", new InformationAdapter2(context, rows).highlightKeyword("(a)", "(").toString());
    }
}
