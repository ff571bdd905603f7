/*
 * Checks two of the app's custom views inside a bare Activity: IndexAdapter's letter sections and
 * DoubleRelativeLayout's split of taps by timing.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galravik.qingyuedu.ui.view.DoubleRelativeLayout;
import com.galravik.qingyuedu.ui.view.indexable.IndexAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules inside the app's own views that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void cityIndexJumpsToItsLetter() {
        IndexAdapter adapter = new IndexAdapter(activity, R.layout.item_city,
                new ArrayList<>(Arrays.asList("B", "北京", "保定", "C", "成都", "S", "上海")));
        // Seven entries in which single letters head groups give three sections. The adapter adds
        // one row ahead of the entries, so C at index 3 is position 4, 成都 is position 5 and the
        // count is 8.
        assertEquals(Arrays.asList("B", "C", "S"), Arrays.asList(adapter.getSections()));
        assertEquals(4, adapter.getPositionForSection(1));
        assertEquals("成都", adapter.getItem(adapter.getPositionForSection(1) + 1));
        assertEquals(1, adapter.getSectionForPosition(5));
        assertEquals(8, adapter.getCount());
    }

    @Test
    public void oneTapIsSingleAndTwoQuickTapsAreDouble() {
        DoubleRelativeLayout layout = new DoubleRelativeLayout(activity, null);
        final List<String> taps = new ArrayList<>();
        layout.setOnSingleClickListener(v -> taps.add("single"));
        layout.setOnDoubleClickListener(v -> taps.add("double"));
        // A tap followed by 400 ms of idle time counts as single. Two taps with no time between
        // them count as one double and no single.
        layout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        layout.performClick();
        layout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.asList("single", "double"), taps);
    }
}
