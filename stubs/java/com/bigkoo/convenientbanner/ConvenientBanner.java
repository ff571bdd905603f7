/* Stand-in for the ConvenientBanner library (not served): a small working banner on a ViewPager. */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the data with a ViewPager (one page view per item, made by the creator's holder),
 * shows a dot per page, and turns the page every period ms while turning.
 */
public class ConvenientBanner<T> extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout dots;
    private int[] indicator;
    private List<T> data = new ArrayList<>();
    private long period;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (turning && data.size() > 1) {
                // After the last page the banner jumps back to page 0, so 3 items go 0, 1, 2, 0.
                // Unlike the library, a touch does not pause the turning here.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
                postDelayed(this, period);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }
        });
    }

    public ConvenientBanner setPages(final CBViewHolderCreator creator, List<T> datas) {
        data = datas == null ? new ArrayList<T>() : datas;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                c_2.a_2<T> holder = (c_2.a_2<T>) creator.createHolder();
                View view = holder.a(getContext());
                holder.a(getContext(), position, data.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showDots(0);
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] ids) {
        indicator = ids;
        showDots(pager.getCurrentItem());
        return this;
    }

    /**
     * This stub ignores the transformer, so pages keep the plain ViewPager slide, while the
     * library applies the chosen page animation.
     */
    public ConvenientBanner setPageTransformer(Transformer transformer) {
        return this;
    }

    public ConvenientBanner startTurning(long period) {
        stopTurning();
        this.period = period;
        turning = true;
        postDelayed(turn, period);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    public boolean isTurning() {
        return turning;
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    private void showDots(int selected) {
        dots.removeAllViews();
        if (indicator == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(indicator[i == selected ? 1 : 0]);
            dots.addView(dot);
        }
    }

    public enum Transformer {
        DefaultTransformer, CubeInTransformer;

        public String getClassName() {
            return name();
        }
    }
}
