/*
 * Launches the entry activities with Robolectric and follows the intents they start. The guide
 * pages to its enter button. The main pager starts the help overlay once per column type. The
 * splash hands missing permissions to SystemPermissionsActivity and finishes when that screen
 * answers with result code 1. nextStarted returns null when no matching activity was started,
 * which the assertNull checks rely on.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.galravik.qingyuedu.ui.activity.GuideActivity;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.ui.activity.SystemPermissionsActivity;
import com.galravik.qingyuedu.ui.activity.UserHelpActivity;
import com.galravik.qingyuedu.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The guide and help overlay, reached by intent, and the permissions the splash asks for. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest extends AppTestBase {

    @Test
    public void guidePagesToItsEnterButton() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.id_guide_viewpager);
        // There are three pages and three children in id_container. The enter button is hidden
        // until the last page, index 2, is shown.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) guide.findViewById(R.id.id_container)).getChildCount());
        View enter = guide.findViewById(R.id.id_immediately_experience);
        assertEquals(View.GONE, enter.getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertNotNull(nextStarted(guide, MainActivity.class));
    }

    @Test
    public void helpOverlayShowsOncePerColumnKind() {
        MainActivity main = launchMain();
        ViewPager pager = main.findViewById(R.id.id_home_pager);
        pager.setCurrentItem(2);
        // Selecting tab 2 starts the help screen with type outdoor, and tapping its image finishes
        // that screen.
        Intent help = nextStarted(main, UserHelpActivity.class);
        assertEquals("outdoor", help.getStringExtra("type"));
        UserHelpActivity overlay = Robolectric.buildActivity(UserHelpActivity.class, help).setup().get();
        overlay.findViewById(R.id.id_iv_user_help_image).performClick();
        assertTrue(overlay.isFinishing());
        // Leaving tab 2 and coming back must not start help again, while tab 3, a different kind,
        // starts it with type travel.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        assertNull(nextStarted(main, UserHelpActivity.class));
        pager.setCurrentItem(3);
        assertEquals("travel", nextStarted(main, UserHelpActivity.class).getStringExtra("type"));
    }

    @Test
    public void splashAsksForMissingPermissionsAndClosesWhenRefused() {
        // INTERNET and READ_PHONE_STATE are granted but CAMERA is not, so CAMERA is the first
        // permission the request screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent ask = nextStarted(welcome, SystemPermissionsActivity.class);
        assertNotNull(ask);
        // After three seconds of main-looper time the main screen must still not be started, so
        // starting it depends on the permission answer and not only on elapsed time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("no main screen before the answer", nextStarted(welcome, MainActivity.class));
        SystemPermissionsActivity permissions = Robolectric.buildActivity(SystemPermissionsActivity.class, ask).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(permissions).getLastRequestedPermission().requestedPermissions[0]);
        // Denying CAMERA makes the request screen finish with result code 1. Passed back to the
        // splash, that code makes it finish too.
        permissions.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, shadowOf(permissions).getResultCode());
        shadowOf(welcome).receiveResult(ask, shadowOf(permissions).getResultCode(), null);
        assertTrue(welcome.isFinishing());
    }
}
