package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.galravik.qingyuedu.bean.BannerBean;
import com.galravik.qingyuedu.ui.view.DoubleRelativeLayout;
import com.galravik.qingyuedu.ui.view.banner.BannerImageHolderView;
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
        assertEquals(Arrays.asList("B", "C", "S"), Arrays.asList(adapter.getSections()));
        assertEquals(4, adapter.getPositionForSection(1));
        assertEquals("成都", adapter.getItem(adapter.getPositionForSection(1) + 1));
        assertEquals(1, adapter.getSectionForPosition(5));
        assertEquals(8, adapter.getCount());
    }

    @Test
    public void bannerTurnsThroughItsHolders() {
        ConvenientBanner<BannerBean> banner = new ConvenientBanner<>(activity, null);
        List<BannerBean> banners = new ArrayList<>();
        for (String title : new String[]{"一", "二"}) {
            BannerBean bean = new com.google.gson.Gson().fromJson("{\"title\":\"" + title + "\",\"image_url\":\"a.png\",\"url\":\"/page/1\"}", BannerBean.class);
            banners.add(bean);
        }
        activity.setContentView(banner);
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerImageHolderView();
            }
        }, banners);
        banner.setPageIndicator(new int[]{R.drawable.guide_gray_point, R.drawable.guide_white_point});
        banner.startTurning(5000);
        assertEquals(0, banner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(1, banner.getCurrentItem());
        banner.stopTurning();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(1, banner.getCurrentItem());
        assertFalse(banner.isTurning());
    }

    @Test
    public void oneTapIsSingleAndTwoQuickTapsAreDouble() {
        DoubleRelativeLayout layout = new DoubleRelativeLayout(activity, null);
        final List<String> taps = new ArrayList<>();
        layout.setOnSingleClickListener(v -> taps.add("single"));
        layout.setOnDoubleClickListener(v -> taps.add("double"));
        layout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        layout.performClick();
        layout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.asList("single", "double"), taps);
    }
}
