/*
 * Drives the article screens under Robolectric against the backend held by the base class. The
 * screens are a web page with collect, like, share and a script bridge; the detail screen and its
 * road book of days; the route map; and the image viewer. Each test builds screens from intents
 * made by article and reads the screens they go on to start through nextStarted. A test may mark
 * the backend down to reach failure paths, and reset marks it up again after every test.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.galravik.qingyuedu.bean.DetailrRoadbookBean;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationDetailBean;
import com.galravik.qingyuedu.bean.InformationDetailResult;
import com.galravik.qingyuedu.bean.NaviBean;
import com.galravik.qingyuedu.bean.RoadbookDetailBean;
import com.galravik.qingyuedu.database.CollectDao;
import com.galravik.qingyuedu.image.netimagebrowser.HeardImagePagerActivity;
import com.galravik.qingyuedu.image.netimagebrowser.ImagePagerActivity;
import com.galravik.qingyuedu.presenter.StrategyDayPresenter;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.CommonInformationDetails;
import com.galravik.qingyuedu.ui.activity.LoginRegisterActivity;
import com.galravik.qingyuedu.ui.activity.StrategyInformationDetails;
import com.galravik.qingyuedu.ui.activity.WebViewActivity;
import com.galravik.qingyuedu.ui.column.DayDetailFragment;
import com.galravik.qingyuedu.ui.map.AMapActivity;
import com.galravik.qingyuedu.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Article pages, the detail and its road book, the map route, the image viewer and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends AppTestBase {

    /**
     * Runs after each test, so a backend marked down in one test does not carry over into the
     * next.
     */
    @After
    public void reset() {
        BACKEND.setDown(false);
    }

    /**
     * Builds a screen's intent by class name through ScreensTest.intentFor; the tests read its
     * Extras under qingyuedu_extras, whose article id is 115 in the checks below.
     */
    static Intent article(Activity from, Class<?> screen) {
        return ScreensTest.intentFor(from, screen.getName());
    }

    /**
     * Takes one page through load, collect before and after login, liking twice, bridge calls,
     * going back with a result, and hiding the header.
     */
    @Test
    public void pageLoadsAndItsButtonsAndBridgeWork() throws Exception {
        launchMain();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, article(launchMain(), WebViewActivity.class)).setup().get();
        WebView web = page.findViewById(R.id.id_webview);
        // The URL loaded is the base URL followed by the path of the article id carried in the
        // extras.
        assertEquals(AppConstants.BASE_URL + "/page/115", shadowOf(web).getLastLoadedUrl());
        assertEquals("详情", ((TextView) page.findViewById(R.id.id_iv_web_title)).getText().toString());

        // Logged out, collecting starts the login screen instead of collecting.
        page.findViewById(R.id.id_rl_web_botton_collect).performClick();
        assertNotNull(nextStarted(page, LoginRegisterActivity.class));
        // Once logged in, the same click toggles the collect state. The label changes later, hence
        // the waits, and CollectDao records id 115 for the logged-in user.
        AccountTest.loginByPhone("13812340030");
        page.findViewById(R.id.id_rl_web_botton_collect).performClick();
        TextView collect = page.findViewById(R.id.id_tv_web_botton_collect);
        waitFor("collected", () -> "已收藏".equals(collect.getText().toString()));
        assertTrue(new CollectDao(page).isCollected(115, BaseActivity.getLoginUserId()));
        // A second click removes the collection, and the label goes back to its plain text.
        page.findViewById(R.id.id_rl_web_botton_collect).performClick();
        waitFor("uncollected", () -> "收藏".equals(collect.getText().toString()));

        // A like raises the count from 0 to 1; a second like is refused with a toast and the count
        // is left alone.
        page.findViewById(R.id.id_rl_web_botton_like).performClick();
        TextView like = page.findViewById(R.id.id_tv_web_botton_like);
        waitFor("liked", () -> "1".equals(like.getText().toString()));
        page.findViewById(R.id.id_rl_web_botton_like).performClick();
        assertEquals("已赞过", ShadowToast.getTextOfLatestToast());

        // The bridge checks the page that last started loading, so the test reports the app's own
        // page to the client before calling in.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, AppConstants.BASE_URL + "/page/115", null);
        Object bridge = shadowOf(web).getJavascriptInterface("jsBridge");
        // The bridge is held only as Object, so its methods are found by reflection; showImage
        // opens the header image viewer with a one-element list of that URL.
        Method showImage = bridge.getClass().getMethod("showImage", String.class);
        showImage.invoke(bridge, "img/article_115.png");
        assertEquals(Arrays.asList("img/article_115.png"), nextStarted(page, HeardImagePagerActivity.class).getStringArrayListExtra("image_urls"));
        // fetchRoute takes a JSON array of pipe-separated coordinate pairs and passes the map one
        // list entry per pair, two here.
        bridge.getClass().getMethod("fetchRoute", String.class).invoke(bridge, "[\"116.39|39.90\",\"117.20|39.12\"]");
        assertEquals(2, ((List<?>) nextStarted(page, AMapActivity.class).getSerializableExtra("addressJson")).size());

        // The bridge answers the app's own pages only, and pages get no file access.
        assertFalse(web.getSettings().getAllowFileAccess());
        // After a foreign page starts, the same call starts nothing. The app page is then reported
        // again so the navigation call below is answered.
        client.onPageStarted(web, "https://elsewhere.example/page", null);
        showImage.invoke(bridge, "img/article_115.png");
        assertNull(nextStarted(page, HeardImagePagerActivity.class));
        client.onPageStarted(web, AppConstants.BASE_URL + "/page/115", null);
        // A page asks for navigation from its own thread; the choice pops up on the screen's thread.
        Throwable[] failed = new Throwable[1];
        // The call runs on a separate thread, as a script's would; any exception is kept in failed
        // so this thread can assert on it.
        Thread script = new Thread(() -> {
            try {
                bridge.getClass().getMethod("fetchNavi", String.class).invoke(bridge,
                        "[{\"city\":\"大理\",\"geo\":\"100.23|25.60\"},{\"city\":\"丽江\",\"geo\":\"100.23|26.87\"}]");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        script.start();
        // join makes sure the call has returned before the main looper is drained, and the popup
        // it posted shows only after that drain.
        script.join();
        assertNull(failed[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page.getApplication()).getLatestPopupWindow().isShowing());

        // Back finishes the page and returns the same Extras as its result, so the caller can tell
        // which article, 115, was open.
        page.findViewById(R.id.id_iv_web_back).performClick();
        assertTrue(page.isFinishing());
        assertEquals(115, ((Extras) shadowOf(page).getResultIntent().getSerializableExtra("qingyuedu_extras")).getInformationBean().getId());

        // Opened without a header, the page and the detail show no title bar.
        for (Class<? extends Activity> screen : Arrays.asList(WebViewActivity.class, CommonInformationDetails.class)) {
            // Each screen gets a fresh intent whose extras are set to hide the header before
            // launch.
            Intent bare = article(page, screen);
            ((Extras) bare.getSerializableExtra("qingyuedu_extras")).setShowHeader(false);
            Activity opened = Robolectric.buildActivity(screen, bare).setup().get();
            // The two screens use different title bar ids, so the id is picked by screen class.
            assertEquals(View.GONE, opened.findViewById(screen == WebViewActivity.class ? R.id.id_rl_web_titile : R.id.id_rl_common_detail_titile).getVisibility());
        }
    }

    /**
     * Each share button, checked first against its label, sends WXEntryActivity a scene equal to
     * its index: 0 for the first button, 1 for the second.
     */
    @Test
    public void shareGoesToTheTargetItsLabelNames() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, article(launchMain(), WebViewActivity.class)).setup().get();
        int[] buttons = {R.id.id_tv_shard_xeixin_friend, R.id.id_tv_shard_weixin};
        String[] labels = {"微信好友", "朋友圈"};
        // scene serves as the index into buttons and labels and as the expected scene extra.
        for (int scene = 0; scene < 2; scene++) {
            // The popup is opened afresh each round, and the latest one is read.
            page.findViewById(R.id.id_rl_web_botton_share).performClick();
            View popup = shadowOf(page.getApplication()).getLatestPopupWindow().getContentView();
            TextView target = popup.findViewById(buttons[scene]);
            assertEquals(labels[scene], target.getText().toString());
            target.performClick();
            settle();
            Intent sent = nextStarted(page, WXEntryActivity.class);
            assertEquals(scene, sent.getIntExtra(WXAPIFactory.SCENE, -1));
            // Launched with the intent it was sent, the entry activity finishes itself during
            // setup.
            assertTrue(Robolectric.buildActivity(WXEntryActivity.class, sent).setup().get().isFinishing());
        }
    }

    /**
     * Checks the detail's content and channel, the road book's day tabs and pages across a
     * recreate, navigation without a location fix, and the toast shown when loading fails.
     */
    @Test
    public void detailShowsSourceAndRoadbookDays() {
        launchMain();
        CommonInformationDetails detail = Robolectric.buildActivity(CommonInformationDetails.class,
                article(launchMain(), CommonInformationDetails.class)).setup().get();
        // The detail fills in later, so the test waits on its content text before checking the
        // channel name.
        waitFor("detail", () -> "丽江古城三日游".equals(((TextView) detail.findViewById(R.id.id_tv_common_detail_context)).getText().toString()));
        assertEquals("旅行家", ((TextView) detail.findViewById(R.id.id_tv_common_detail_channel_name)).getText().toString());

        // The controller is kept rather than only the activity so the screen can be recreated
        // further down.
        ActivityController<StrategyInformationDetails> book = Robolectric.buildActivity(StrategyInformationDetails.class,
                article(detail, StrategyInformationDetails.class)).setup();
        StrategyInformationDetails days = book.get();
        ViewPager pager = days.findViewById(R.id.id_day_strategy_pager);
        // The adapter is present only once the road book has arrived; it holds one page per day,
        // two here.
        waitFor("road book days", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        settle();
        // Day tabs begin with D and the day number; the assertion message lists every text to help
        // diagnose a failure.
        assertTrue(texts(days.findViewById(R.id.id_strategy_days)).toString(), texts(days.findViewById(R.id.id_strategy_days)).get(0).startsWith("D1"));
        // A day's route joins its cities with a full-width arrow sign.
        assertTrue(texts(pager).toString(), texts(pager).contains("昆明 ＞ 大理"));
        // The system recreates the day pages from their arguments.
        book.recreate();
        // recreate makes a new activity and new fragments, so the pager has to be looked up again.
        ViewPager again = book.get().findViewById(R.id.id_day_strategy_pager);
        waitFor("road book again", () -> texts(again).contains("昆明 ＞ 大理"));

        // Navigating from a day without a location fix says so rather than starting at 0,0.
        DayDetailFragment day = null;
        // The last DayDetailFragment in the manager is kept; day stays null only when none is
        // shown.
        for (android.support.v4.app.Fragment shown : book.get().getSupportFragmentManager().getFragments()) {
            day = shown instanceof DayDetailFragment ? (DayDetailFragment) shown : day;
        }
        // A navigation entry with a destination, used while the test has no location fix.
        NaviBean google = new NaviBean();
        google.setAppName("谷歌地图");
        google.setGeo("100.23|26.87");
        // Choice 1 with this entry must toast; the loop drains every started intent and checks
        // that none of them is a VIEW intent.
        day.naviOnClick(1, google);
        settle();
        assertEquals("由于无法获取到您的位置，所以暂时无法提供导航", ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(book.get()).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }

        // With the backend down, a new detail screen reports the failed load with a toast.
        BACKEND.setDown(true);
        Robolectric.buildActivity(CommonInformationDetails.class, article(detail, CommonInformationDetails.class)).setup();
        waitFor("error toast", () -> "加载失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds a detail result whose road book holds one day per argument, numbered from 1; each
     * argument lists cities split by dashes. For example roadbook("a-b", "") gives day 1 with
     * points a and b and day 2 with none.
     */
    static InformationDetailResult roadbook(String... days) {
        ArrayList<DetailrRoadbookBean> list = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            DetailrRoadbookBean day = new DetailrRoadbookBean();
            day.setDay_no("" + (i + 1));
            day.setNav_detail(new ArrayList<>());
            // "".split("-") returns one empty string, which would add a nameless city, so an empty
            // day is mapped to no cities.
            for (String city : days[i].isEmpty() ? new String[0] : days[i].split("-")) {
                NaviBean point = new NaviBean();
                point.setCity(city);
                day.getNav_detail().add(point);
            }
            list.add(day);
        }
        RoadbookDetailBean book = new RoadbookDetailBean();
        book.setData(list);
        InformationDetailBean detail = new InformationDetailBean();
        detail.setRoadbook(book);
        InformationDetailResult result = new InformationDetailResult();
        result.setData(detail);
        return result;
    }

    /**
     * Binding a second road book to the same presenter replaces the tabs and pages, including a
     * third day that has no cities.
     */
    @Test
    public void roadbookBoundAgainShowsTheNewDays() {
        Intent open = article(launchMain(), StrategyInformationDetails.class);
        // The backend is down before launch, so the days shown come from the data bound below.
        BACKEND.setDown(true);
        StrategyInformationDetails days = Robolectric.buildActivity(StrategyInformationDetails.class, open).setup().get();
        StrategyDayPresenter presenter = new StrategyDayPresenter(days, days.findViewById(android.R.id.content));
        presenter.bindData(roadbook("昆明-大理", "大理-丽江"));
        settle();
        presenter.bindData(roadbook("成都-乐山", "乐山-峨眉", ""));
        settle();
        ViewPager pager = days.findViewById(R.id.id_day_strategy_pager);
        // The empty day still gets a tab, D3-, as the last day in the list.
        assertEquals(Arrays.asList("D1成都-乐山", "D2乐山-峨眉", "D3-"), texts(days.findViewById(R.id.id_strategy_days)));
        assertTrue(texts(pager).toString(), texts(pager).contains("成都 ＞ 乐山"));
        // The third page exists and can be selected.
        pager.setCurrentItem(2);
        settle();
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Checks markers and lines for a three-point route, the single line drawn for a route of two
     * identical points, and a map opened without a route.
     */
    @Test
    public void mapShowsTheRouteOrFallsBackToALine() {
        // Three points give start, waypoint and end markers in that order, and two polylines.
        Intent route = new Intent().putExtra("addressJson", new ArrayList<>(Arrays.asList("116.39|39.90", "116.70|39.50", "117.20|39.12")));
        AMapActivity map = Robolectric.buildActivity(AMapActivity.class, route.setClass(launchMain(), AMapActivity.class)).setup().get();
        settle();
        List<Marker> markers = ((MapView) map.findViewById(R.id.id_amap_view)).getMap().getMapScreenMarkers();
        assertEquals(Arrays.asList("起点", "途经点", "终点"), Arrays.asList(markers.get(0).getTitle(), markers.get(1).getTitle(), markers.get(2).getTitle()));
        assertEquals(2, ((MapView) map.findViewById(R.id.id_amap_view)).getMap().getPolylines().size());

        // Two identical points give no route, so the map falls back to one straight line.
        Intent none = new Intent(map, AMapActivity.class).putExtra("addressJson", new ArrayList<>(Arrays.asList("116.39|39.90", "116.39|39.90")));
        AMapActivity fallback = Robolectric.buildActivity(AMapActivity.class, none).setup().get();
        settle();
        assertEquals(1, ((MapView) fallback.findViewById(R.id.id_amap_view)).getMap().getPolylines().size());

        // With no route the map shows where the user is, and nothing when that is not known.
        AMapActivity here = Robolectric.buildActivity(AMapActivity.class, new Intent(map, AMapActivity.class)).setup().get();
        settle();
        assertTrue(((MapView) here.findViewById(R.id.id_amap_view)).getMap().getMapScreenMarkers().isEmpty());
    }

    @Test
    public void imageViewerPagesAndSavesThePictureUnderItsUrlName() {
        // Two image URLs; the indicator shows a 1-based position over the total, 1/2 at first and
        // 2/2 after moving to index 1.
        Intent images = new Intent().putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList("img/a.png", "img/b.png")));
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, images.setClass(launchMain(), ImagePagerActivity.class)).setup().get();
        TextView indicator = viewer.findViewById(R.id.indicator);
        assertEquals("1/2", indicator.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());

        // A save needs external storage to be mounted and the photo directory's parent to exist.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new java.io.File(AppConstants.PHOTO_DIR).getParentFile().mkdirs();
        // Saves the picture shown, under the last segment of its URL, b.png, inside the photo
        // directory.
        viewer.findViewById(R.id.save_image).performClick();
        waitFor("saved toast", () -> ("图片已经保存到" + AppConstants.PHOTO_DIR + "文件夹下").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new java.io.File(AppConstants.PHOTO_DIR, "b.png").length() > 0);
        // With storage removed, the click is refused at once with a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        viewer.findViewById(R.id.save_image).performClick();
        assertEquals("sd卡不存在或者不可用", ShadowToast.getTextOfLatestToast());
        // The refusal does not cancel a save already running; the test waits for that save's toast
        // before it ends.
        waitFor("the save that goes on", () -> ShadowToast.getTextOfLatestToast().startsWith("图片"));
    }
}
