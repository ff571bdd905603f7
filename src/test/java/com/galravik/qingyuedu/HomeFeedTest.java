/*
 * Exercises the main screen's home feed, update dialog, back key and DownloadService through
 * Robolectric. scrollTo, home and dialog are shared helpers, and ColumnsTest also calls scrollTo.
 * Some tests switch BACKEND off, and backendUp turns it back on after every test. The feed test
 * traces paging from 14 items up to 50 and the end marker; other tests cover the error view and
 * its reload, a failed refresh, the update link and exit dialog, and saving a download to the
 * cache directory.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galravik.qingyuedu.service.DownloadService;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.ui.activity.WebViewActivity;
import com.galravik.qingyuedu.ui.column.HomeFragment;
import com.galravik.qingyuedu.util.AppUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/** The main screen's home feed, the update check and the back key. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends AppTestBase {

    @After
    public void backendUp() {
        BACKEND.setDown(false);
    }

    /**
     * The list is measured and laid out at a fixed 1080×1920 so rows at the target position get
     * view holders. setScrollState is reached by reflection with setAccessible. The
     * DRAGGING-then-IDLE pair gives any scroll-state listener a complete drag ending in idle,
     * which the load-more steps in these tests rely on.
     */
    static void scrollTo(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * Returns null while no HomeFragment is attached, which the pull-to-refresh test guards
     * against inside its wait.
     */
    static View home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * The unchecked cast leaves it to the caller to ask for the right type. Only a fragment whose
     * dialog exists and is showing counts, so once every dialog is dismissed this returns null.
     */
    static <T extends DialogFragment> T dialog(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                @SuppressWarnings("unchecked") T d = (T) f;
                return d;
            }
        }
        return null;
    }

    @Test
    public void feedPagesToTheEndAndOpensArticles() throws Exception {
        MainActivity main = launchMain();
        final RecyclerView feed = main.findViewById(R.id.id_home_recyclerview);
        // Page 1 gives 14 items and each later page adds 12, so page n gives n × 12 + 2; for
        // example, page 3 gives 38.
        waitFor("page 1", () -> feed.getAdapter().getItemCount() == 14);
        whileDown(() -> scrollTo(feed, feed.getAdapter().getItemCount() - 1));
        for (int page = 2; page <= 4; page++) {
            final int items = page * 12 + 2;
            scrollTo(feed, feed.getAdapter().getItemCount() - 1);
            waitFor("page " + page, () -> feed.getAdapter().getItemCount() == items);
        }
        View top = main.findViewById(R.id.id_ib_home_top);
        assertEquals(View.VISIBLE, top.getVisibility());
        scrollTo(feed, feed.getAdapter().getItemCount() - 1);
        // Scrolling inside the condition repeats the load-more trigger on every poll until 没有更多了
        // appears. The count must then stay at 50, page 4's total (4 × 12 + 2), with nothing
        // added.
        waitFor("no more", () -> {
            scrollTo(feed, feed.getAdapter().getItemCount() - 1);
            return texts(feed).contains("没有更多了");
        });
        assertEquals(50, feed.getAdapter().getItemCount());

        // The back-to-top button, visible after the deep scroll, hides when clicked.
        top.performClick();
        assertEquals(View.GONE, top.getVisibility());
        scrollTo(feed, 0);
        main.findViewById(R.id.id_ib_home_more).performClick();
        assertNotNull(shadowOf(main.getApplication()).getLatestPopupWindow());
        assertTrue(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());

        feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.id_rl_home_item_middle).performClick();
        // 400 ms of looper time passes so any delayed start has run. Other started activities are
        // then skipped until WebViewActivity, whose intent must carry qingyuedu_extras.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent opened = shadowOf(main).getNextStartedActivity();
        while (opened != null && !WebViewActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertTrue(opened.getSerializableExtra("qingyuedu_extras") != null);
    }

    @Test
    public void unreachableBackendShowsErrorViewUntilReload() {
        // The backend is switched off before the activity is built, so the very first feed load
        // fails.
        BACKEND.setDown(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View error = main.findViewById(R.id.id_rl_request_erro_view);
        waitFor("error view", () -> error.getVisibility() == View.VISIBLE);
        BACKEND.setDown(false);
        main.findViewById(R.id.id_tv_request_erro_reflash).performClick();
        waitFor("reloaded feed", () -> ((RecyclerView) home(main).findViewById(R.id.id_home_recyclerview)).getAdapter().getItemCount() >= 14
                && home(main).findViewById(R.id.id_rl_request_erro_view).getVisibility() == View.GONE);
        // Five more settle rounds follow the reload. Exactly 14 items must remain, so page 1 was
        // added only once.
        for (int i = 0; i < 5; i++) {
            settle();
        }
        assertEquals("page 1 once", 14, ((RecyclerView) home(main).findViewById(R.id.id_home_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshWithoutCategoriesEndsOnTheErrorView() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("feed", () -> home(main) != null
                && ((RecyclerView) home(main).findViewById(R.id.id_home_recyclerview)).getAdapter().getItemCount() >= 14);
        assertEquals(View.GONE, home(main).findViewById(R.id.id_rl_request_erro_view).getVisibility());
        PtrFrameLayout pull = home(main).findViewById(R.id.id_home_ptr_layout);
        // PtrFrameLayout's mPtrHandler field is read by reflection so onRefreshBegin can be called
        // directly inside whileDown, without a pull gesture. The feed is already shown, yet the
        // error view must become visible afterwards.
        java.lang.reflect.Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        whileDown(() -> ((PtrHandler) handler.get(pull)).onRefreshBegin(pull));
        assertEquals(View.VISIBLE, home(main).findViewById(R.id.id_rl_request_erro_view).getVisibility());
    }

    @Test
    public void newerVersionOffersTheUpdateAndBackAsksBeforeExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update dialog comes up at launch with 1.1.0 in its text. Its positive button starts
        // an ACTION_VIEW intent whose link ends in the apk path.
        waitFor("update dialog", () -> dialog(main) != null);
        DialogFragment update = dialog(main);
        assertTrue(texts(update.getDialog().getWindow().getDecorView()).toString().contains("1.1.0"));
        update.getDialog().findViewById(R.id.id_dialog_positive).performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(browse.getAction())) {
            browse = shadowOf(main).getNextStartedActivity();
        }
        assertTrue(browse.getDataString().endsWith("/files/update/qingyuedu-1.1.0.apk"));
        shadowOf(Looper.getMainLooper()).idle();

        // Back returns true and opens an exit confirmation instead of finishing. Its negative
        // button leaves the activity running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment exit = dialog(main);
        assertEquals("确定要退出轻阅读吗？", ((TextView) exit.getDialog().findViewById(R.id.id_dialog_body)).getText().toString());
        ((Button) exit.getDialog().findViewById(R.id.id_dialog_negative)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
    }

    @Test
    public void downloadServiceSavesTheUpdateFile() {
        String url = BACKEND.baseUrl() + "/files/update/qingyuedu-1.1.0.apk";
        DownloadService service = Robolectric.buildService(DownloadService.class,
                new Intent().putExtra("action", url)).create().startCommand(0, 1).get();
        // The file takes the last URL segment as its name, sits under AppUtils.getCacheDirPath,
        // and must be 131072 bytes long.
        final File apk = new File(AppUtils.getCacheDirPath(service), "qingyuedu-1.1.0.apk");
        waitFor("download", apk::exists);
        assertEquals(131072, apk.length());
        List<android.app.Notification> shown = shadowOf((android.app.NotificationManager)
                service.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertFalse(shown.isEmpty());

        // A server that ignores Range answers 200: nothing is written, so the download fails.
        DownloadService whole = Robolectric.buildService(DownloadService.class,
                new Intent().putExtra("action", BACKEND.baseUrl() + "/files/img/whole.png")).create().startCommand(0, 2).get();
        // isStoppedBySelf marks the end of the failed attempt. No file may remain, and
        // notification id 7338 must read 下载失败.
        waitFor("failed", () -> shadowOf(whole).isStoppedBySelf());
        assertFalse(new File(AppUtils.getCacheDirPath(whole), "whole.png").exists());
        android.app.Notification last = shadowOf((android.app.NotificationManager)
                whole.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(7338);
        assertEquals("下载失败", shadowOf(last).getContentText().toString());
    }
}
