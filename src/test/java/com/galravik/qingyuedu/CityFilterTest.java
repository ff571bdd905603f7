/*
 * Checks that FilterableArrayAdapter's filter matches names by the initials of their pinyin, and
 * that a name with punctuation is matched by its letters only. Android filters on a worker thread
 * and delivers results through the main looper. Each check therefore idles that looper until the
 * result appears or five seconds pass.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;

import android.widget.Filter;

import com.galravik.qingyuedu.adapter.FilterableArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The city filter matches a name by its pinyin initials, read from the table the build ships. */
@RunWith(RobolectricTestRunner.class)
public class CityFilterTest {

    @Test
    public void filtersCitiesByPinyinInitials() {
        FilterableArrayAdapter<String> adapter = new FilterableArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Arrays.asList("北京", "上海", "保定"), 10);
        Filter filter = adapter.getFilter();
        // "bj" matches only the first of the three names.
        filter.filter("bj");
        ShadowLooper.idleMainLooper();
        long end = System.currentTimeMillis() + 5000;
        // Each idle may deliver the published results; the loop gives up after five seconds and
        // lets the assertion report it.
        while (adapter.getCount() != 1 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, adapter.getCount());
        assertEquals("北京", adapter.getItem(0));

        // A name with punctuation is matched by its letters only.
        FilterableArrayAdapter<String> dotted = new FilterableArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Arrays.asList("乌鲁木齐·米东", "北京"), 10);
        final int[] found = {-1};
        // The listener stores the count; found stays -1 until filtering completes, which ends the
        // loop.
        dotted.getFilter().filter("nu", count -> found[0] = count);
        end = System.currentTimeMillis() + 5000;
        while (found[0] < 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, found[0]);
    }
}
