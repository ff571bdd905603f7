package com.galravik.qingyuedu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.StubBackend;

import com.galravik.qingyuedu.database.CategoryDao;
import com.galravik.qingyuedu.network.BaseApiClient;
import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.ui.activity.WelcomeActivity;

import com.galravik.qingyuedu.util.PrefsStore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the backend stand-in before any app class reads its address settings. */
public abstract class AppTestBase {

    protected static final StubBackend BACKEND;

    /** What the splash asks for, as the user grants it. */
    protected static final String[] GRANTED = {android.Manifest.permission.INTERNET,
            android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CAMERA};

    static {
        try {
            BACKEND = StubBackend.shared();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each test runs a new application, as a new process would; the preferences singleton follows it. */
    @Before
    public void newProcess() throws Exception {
        java.lang.reflect.Field instance = PrefsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the app from its launcher: the splash syncs columns and categories and hands over to the main screen. */
    protected static MainActivity launchMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GRANTED);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final ColumnDao columns = new ColumnDao(welcome);
        final CategoryDao categories = new CategoryDao(welcome);
        waitFor("columns and categories synced", () -> columns.listSubscribed(BaseActivity.getLoginUserId()) != null
                && categories.findAll(false) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on OkHttp's threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** The next activity started for the class, skipping others started before it. */
    protected static android.content.Intent nextStarted(android.app.Activity from, Class<?> type) {
        android.content.Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && !type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** Runs the action while the backend is out of reach, until the requests it made have failed. */
    protected static void whileDown(org.junit.function.ThrowingRunnable action) {
        BACKEND.setDown(true);
        try {
            action.run();
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
        waitFor("failed requests", () -> {
            java.lang.reflect.Field client = BaseApiClient.class.getDeclaredField("client");
            client.setAccessible(true);
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(BaseApiClient.getInstance(null))).dispatcher();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
        settle();
        BACKEND.setDown(false);
    }

    /** Lets replies in flight arrive. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
