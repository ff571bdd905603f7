/*
 * Builds the day-by-day view of a road book: a horizontal row of radio buttons, one per day, over
 * a ViewPager with one DayDetailFragment per day. bindData must run before anything else. It can
 * run again, in which case the buttons are rebuilt in the same group and the old fragments are
 * removed from the fragment manager before the new ones show. Button ids are idOffset plus the day
 * index, which maps a checked button to its pager page and a selected page back to its button.
 * Checking a button recolors it, slides the indicator image under it and scrolls the row.
 */
package com.galravik.qingyuedu.presenter;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.DetailrRoadbookBean;
import com.galravik.qingyuedu.bean.InformationDetailResult;
import com.galravik.qingyuedu.listener.ActionListener;
import com.galravik.qingyuedu.ui.activity.StrategyInformationDetails;
import com.galravik.qingyuedu.ui.column.DayDetailFragment;
import com.galravik.qingyuedu.ui.view.MyRadioButton;
import com.galravik.qingyuedu.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class StrategyDayPresenter {

    private InformationDetailResult detailResult;
    private List<DetailrRoadbookBean> roadbookDays;

    private StrategyInformationDetails activity;
    private View rootView;

    private LinearLayout dayListLayout;
    private HorizontalScrollView dayScrollView;
    private LinearLayout daysContainer;

    private RadioGroup dayRadioGroup;

    /**
     * Left edge the indicator animation starts from; it begins at half the screen width, and after
     * each check it holds that button's left edge without the margin.
     */
    float indicatorOffset;

    private ImageView indicatorImage;

    private DayPagerAdapter pagerAdapter;

    private ViewPager dayPager;
    private static ActionListener actionListener;

    boolean[] fragmentLoaded = new boolean[]{
            false, false, false, false
    };

    private ArrayList<Fragment> fragments;

    /**
     * Base for button ids: day i gets id 1000 + i, so a checked id minus this value is the pager
     * position.
     */
    private int idOffset = 1000;
    /**
     * Id of the button drawn as checked, used to turn its text back to black when another button
     * is checked.
     */
    private int checkedButtonId = 0;
    private int halfScreenWidth, thirdScreenWidth;
    private int indicatorHeight, indicatorMargin;
    private int buttonHeight, buttonTextSize;
    private TextView dayTitle;

    public StrategyDayPresenter(StrategyInformationDetails activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    /**
     * Expects the result to carry a road book with a day list; initViews reads that list before
     * initFragments builds pages for the same days.
     */
    public void bindData(InformationDetailResult detailResult) {
        this.detailResult = detailResult;

        roadbookDays = detailResult.getData().getRoadbook().getData();

        initViews();
        initFragments();
        dayPager.setCurrentItem(0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initViews() {
        // With a 1080 px wide screen, half is 540, a third is 360, and indicatorMargin is (540 -
        // 360) / 2 = 90, which centres the 360 px indicator under a 540 px button.
        halfScreenWidth = DensityUtil.getScreenWidth(activity) / 2;
        thirdScreenWidth = DensityUtil.getScreenWidth(activity) / 3;
        indicatorHeight = DensityUtil.toPx(activity, 6);
        indicatorMargin = (halfScreenWidth - thirdScreenWidth) / 2;
        buttonHeight = DensityUtil.toPx(activity, 100);
        buttonTextSize = DensityUtil.toPx(activity, 48);
        indicatorOffset = halfScreenWidth;

        dayListLayout = (LinearLayout) rootView.findViewById(R.id.id_ly_day_list);
        daysContainer = (LinearLayout) rootView.findViewById(R.id.id_strategy_days);
        indicatorImage = (ImageView) rootView.findViewById(R.id.id_days_botton_img);

        dayScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView_day);

        dayPager = (ViewPager) rootView.findViewById(R.id.id_day_strategy_pager);

        if (dayRadioGroup == null) {
            dayRadioGroup = new RadioGroup(activity);
            dayRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dayRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
            daysContainer.addView(dayRadioGroup);
            addDayRadioButtons(roadbookDays);
        } else {
            // On a rebind the listener is detached before the buttons are rebuilt, because adding
            // the first, already checked button to the group would otherwise run the listener.
            dayRadioGroup.setOnCheckedChangeListener(null);
            dayRadioGroup.removeAllViews();
            addDayRadioButtons(roadbookDays);
        }
        // After the buttons are added this is the first day's id, or -1 when there are no days.
        checkedButtonId = dayRadioGroup.getCheckedRadioButtonId();
        dayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                int id = radioGroup.getCheckedRadioButtonId();

                RadioButton checkedRadioButton = (RadioButton) activity.findViewById(checkedButtonId);

                if (checkedRadioButton != null) {

                    checkedRadioButton.setTextColor(ContextCompat.getColor(activity, R.color.color_black_333333));
                }
                checkedButtonId = id;

                final RadioButton radioButton = (RadioButton) activity.findViewById(id);

                radioButton.setTextColor(ContextCompat.getColor(activity, R.color.color_blue_0092ff));

                AnimationSet animationSet = new AnimationSet(true);
                // Slides from the last stored left edge to this button's left plus the margin;
                // fill-after holds the indicator at the end point of the animation.
                TranslateAnimation translateAnimation = new TranslateAnimation(indicatorOffset, radioButton.getLeft() + indicatorMargin, 0, 0);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillBefore(true);
                animationSet.setFillAfter(true);
                animationSet.setDuration(300);
                indicatorImage.startAnimation(animationSet);
                // Turns the pager to the matching day; when the change came from a swipe, the
                // pager is already on that page.
                dayPager.setCurrentItem(id - idOffset);
                indicatorOffset = radioButton.getLeft();

                int scrollLength = radioButton.getWidth() / 2;
                // 获取显示宽度的一半来决定移动距离
                Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getSize(point);
                int displayWidth = point.x / 2;
                // Once the button's left passes half the display, the row scrolls to bring the
                // button toward the middle. With a 1080 px display (half 540), a 540 px button at
                // left 1080 scrolls to 1080 - 540 + 270 = 810. A button left of the middle scrolls
                // the row back to 0.
                if (displayWidth < indicatorOffset) {
                    dayScrollView.smoothScrollTo((int) indicatorOffset - displayWidth + scrollLength, 0);
                } else if (displayWidth > indicatorOffset && displayWidth > radioButton.getLeft()) {
                    dayScrollView.smoothScrollTo((int) 0, 0);
                }
                // The new params carry no left margin, so from here on the indicator's position
                // comes only from the animation.
                indicatorImage.setLayoutParams(new LinearLayout.LayoutParams(thirdScreenWidth, indicatorHeight));
            }
        });
    }

    private void addDayRadioButtons(List<DetailrRoadbookBean> strategyDay) {
        if (strategyDay != null && strategyDay.size() > 0) {
            for (int i = 0; i < strategyDay.size(); i++) {
                final DetailrRoadbookBean day = strategyDay.get(i);
                final MyRadioButton dayItem = new MyRadioButton(activity);
                // radioButton背景色和文字色
                dayItem.setBackgroundResource(R.color.bg_common_white);
                dayItem.setButtonDrawable(R.color.bg_common_white);
                // Each button asks for half the screen width and the height worked out in
                // initViews.
                dayItem.setLayoutParams(new LinearLayout.LayoutParams(halfScreenWidth, buttonHeight, 17.0f));
                dayItem.setGravity(Gravity.CENTER);
                dayItem.setId(idOffset + i);
                // A day without navigation points names no cities.
                String startName = day.getNav_detail().isEmpty() ? "" : strategyDay.get(i).getNav_detail().get(0).getCity();
                String endName = day.getNav_detail().isEmpty() ? "" : strategyDay.get(i).getNav_detail().get(strategyDay.get(i).getNav_detail().size() - 1).getCity();
                // The label is D, the day number, the first stop's city, a dash and the last
                // stop's city; day 2 from A to B reads D2A-B, and a day with no stops reads D2-.
                dayItem.setText("D" + day.getDay_no()+ startName +"-" + endName);
                dayItem.setTextColor(ContextCompat.getColor(activity, R.color.color_black_333333));
                dayItem.setTextSize(DensityUtil.px2sp(activity,buttonTextSize));
                dayItem.setTag(day);
                // Only the first day starts checked and blue, and the indicator starts under it
                // with the margin from initViews.
                if (i == 0) {
                    dayItem.setChecked(true);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thirdScreenWidth, indicatorHeight);
                    dayItem.setTextColor(ContextCompat.getColor(activity, R.color.color_blue_0092ff));
                    params.leftMargin = indicatorMargin;
                    indicatorImage.setLayoutParams(params);
                }

                dayRadioGroup.addView(dayItem);
            }
        }
    }

    private void initFragments() {
        // a new list each time, so that the adapter can still remove the old pages it holds
        fragments = new ArrayList<>();

        fragmentLoaded = new boolean[roadbookDays.size()];

        // One page per day, in the same order as the buttons, so page i matches id idOffset + i.
        for (int i = 0; i < roadbookDays.size(); i++) {
            DayDetailFragment fragment = new DayDetailFragment(detailResult.getData().getRoadbook().getData().get(i));
            fragments.add(fragment);
            fragmentLoaded[i] = true;
        }

        // The first bind attaches the adapter and the page listener once; later binds swap the
        // fragment list inside the existing adapter.
        if (null == pagerAdapter) {
            pagerAdapter = new DayPagerAdapter(activity.getSupportFragmentManager());
            pagerAdapter.setFragments(fragments);
            dayPager.addOnPageChangeListener(new PageChangeListener());
            dayPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.updateFragments(fragments);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // pager 滑动
            RadioButton radioButton = (RadioButton) activity.findViewById(idOffset + position);
            // performClick checks the button, which runs onCheckedChanged to recolor it, move the
            // indicator and scroll the row.
            radioButton.performClick();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    public class DayPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;
        private ArrayList<Fragment> fragments;

        public DayPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        public List<Fragment> getFragments() {
            return fragments;
        }

        public void setFragments(ArrayList<Fragment> fragments) {
            this.fragments = fragments;
        }

        /**
         * Removes the old fragments and runs the removal at once, before the new list takes their
         * place. FragmentPagerAdapter finds fragments by a tag built from the position, so old
         * ones left in the manager would be reattached instead of the new ones.
         * commitAllowingStateLoss lets this run even after the activity's state has been saved.
         */
        public void updateFragments(ArrayList<Fragment> newfragments) {
            if (null != fragments) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : fragments) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            fragments = newfragments;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
         * which a rebind relies on.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
