/*
 * Starts the app the way the launcher would and follows it to the home feed. WelcomeActivity runs
 * until ColumnDao reports subscribed columns. The main looper is then advanced three seconds so
 * that WelcomeActivity starts MainActivity, which is built from that very intent. The screen is
 * laid out at the configured size, its tab and feed texts are printed and checked, and a
 * screenshot is written as a PNG.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.ui.activity.LoginRegisterActivity;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The launcher: splash syncs the columns and hands over to the main screen, which shows the home feed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsTabsAndHomeFeed() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GRANTED);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        final ColumnDao columns = new ColumnDao(welcome);
        // Polls until listSubscribed(-1) returns something other than null.
        waitFor("columns synced", () -> columns.listSubscribed(-1) != null);
        // The handover to the main screen is delayed, and three seconds of looper time must cover
        // that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The first screen MainActivity starts must be the login one.
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        final RecyclerView feed = main.findViewById(R.id.id_home_recyclerview);
        waitFor("home feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 12);
        View root = main.getWindow().getDecorView();
        // The qualifiers give 360 x 640 dp at xxhdpi, three pixels per dp, which is 1080 x 1920
        // px. Measuring at that size matches the configured screen and lets texts and draw see
        // laid-out views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> tabs = texts(main.findViewById(R.id.id_home_title_label_ly));
        List<String> shown = texts(feed);
        System.out.println("tabs: " + tabs);
        System.out.println("feed: " + shown);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        // This is a relative path: the target directory must exist under the working directory, or
        // FileOutputStream throws.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("资讯", tabs.get(0));
        // The order of the other tabs is not checked, only that 资讯 comes first.
        assertTrue(tabs.containsAll(java.util.Arrays.asList("户外", "旅行", "自驾", "健身")));
        assertTrue(shown.toString(), shown.contains("丽江古城三日游"));
    }
}
