/*
 * Builds the home screen's horizontal strip of column tabs and keeps it in step with a ViewPager
 * of column fragments. Two fixed columns, an edit column and a home column, come ahead of the
 * user's subscribed columns read through ColumnDao. Each column becomes one radio-button tab with
 * id 1000 plus its position, and one pager page at that same position. Checking a tab moves the
 * pager and animates the indicator; selecting a page clicks the matching tab, so both paths end in
 * the same check listener. updateColumns rebuilds the user tabs and pages after the subscriptions
 * change, and the static callback learns whether the home page or another page was selected.
 */
package com.galravik.qingyuedu.presenter;

import android.annotation.TargetApi;
import android.content.Intent;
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

import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.bean.ColumnType;
import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.listener.ActionListener;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.ui.activity.UserHelpActivity;
import com.galravik.qingyuedu.ui.column.ColumnFragment;
import com.galravik.qingyuedu.ui.column.FoodFragment;
import com.galravik.qingyuedu.ui.column.FoodFragment2;
import com.galravik.qingyuedu.ui.column.FunFragment;
import com.galravik.qingyuedu.ui.column.HomeFragment;
import com.galravik.qingyuedu.ui.column.OutdoorFragment;
import com.galravik.qingyuedu.ui.column.TravelFragment;
import com.galravik.qingyuedu.ui.column.TravelFragment2;
import com.galravik.qingyuedu.ui.view.MyRadioButton;
import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 栏目分类 多tab 容器
 */

public class HomeColumnTabs {
    private RadioGroup tabGroup;
    private LinearLayout titleLayout;
    private LinearLayout labelLayout;
    private ImageView indicator;
    private HorizontalScrollView scrollView;
    private ViewPager viewPager;
    /**
     * This and the next five fields hold the fragment last built for their column type;
     * initFragments creates new instances for them on every build.
     */
    private Fragment outdoorFragment;
    private Fragment travelFragment;
    private Fragment driveFragment;
    private Fragment foodFragment;
    private Fragment funFragment;
    private Fragment fitnessFragment;


    /**
     * Updated on each page selection; the previous fragment is used to reset the search state of
     * the page being left.
     */
    private Fragment currentFragment;
    private Fragment previousFragment;

    private MainActivity context;
    private View rootView;
    /**
     * Always the edit and home columns, so tab and page positions 0 and 1 belong to them.
     */
    private List<ColumnBean> fixedColumns = new ArrayList<>();
    private List<ColumnBean> allColumns = new ArrayList<>();
    private List<ColumnBean> userColumns;
    private ColumnDao dao;

    /**
     * One fifth of the screen width, e.g. 1080 px gives 216 px per tab.
     */
    private int tabWidth; //每个tab的宽度
    private int indicatorWidth; //指示器 宽
    private int indicatorHeight; //指示器 高
    /**
     * Half the space left beside the indicator, so the indicator sits centred under a tab: a 216
     * px tab with a 156 px indicator gives (216 - 156) / 2 = 30 px.
     */
    private int indicatorOffset; //偏移量
    /**
     * Start x of the next indicator translation; after each check it holds the left edge of the
     * checked tab.
     */
    private float indicatorX;
    private int tabHeight;  //每个tab 的高度
    private int tabTextSize;

    /**
     * Tab ids are this base plus the position, so subtracting it from a tab id yields the pager
     * position.
     */
    private int tabIdBase = 1000;
    /**
     * Id of the last checked tab, whose text is turned back to gray when another tab is checked.
     */
    private int checkedTabId = 0;
    /**
     * While true, the next page selection clicks the home tab instead of the tab for the new page,
     * and skips graying the old tab; each page selection clears it.
     */
    private boolean fromUser = false;
    private Fragment editFragment;
    private Fragment homeFragment;
    /**
     * Static, so it is shared by every instance and is set through setTabCallback.
     */
    private static ActionListener callback;
    /**
     * Backs the pager adapter; replaceFragments writes it and the page listener reads the current
     * fragment from it.
     */
    private ArrayList<Fragment> fragments;
    private ColumnPagerAdapter pagerAdapter;

    /**
     * Columns must be merged before initTabs and initFragments, since both walk allColumns;
     * initTabs also finds the ViewPager that initFragments and the final call use. Page 1, the
     * home column, is shown first.
     */
    public HomeColumnTabs(MainActivity context, View view){
        this.context = context;
        rootView = view;
        dao = new ColumnDao(context);
        addDefaultColumns();
        userColumns = dao.listSubscribed(BaseActivity.getLoginUserId());
        loadUserColumns();
        mergeColumns();
        initTabs();
        initFragments(false);
        viewPager.setCurrentItem(1);
    }


    /**
     * The edit column gets only an id, since its tab shows an icon instead of text.
     */
    private void addDefaultColumns(){
        ColumnBean firstColumn = new ColumnBean();
        firstColumn.setColumnId(ColumnType.TYPE_COLUMN_EDIT);
        fixedColumns.add(firstColumn);

        ColumnBean secondColumn = new ColumnBean();
        secondColumn.setColumnId(ColumnType.TYPE_COLUMN_HOME);
        secondColumn.setColumnName(context.getString(R.string.column_home));
        fixedColumns.add(secondColumn);
    }

    /**
     * A null result becomes an empty list; otherwise the subscribed columns of the logged-in user
     * are queried again.
     */
    private void loadUserColumns(){
        if (userColumns == null){
            userColumns = new ArrayList<>();
        } else {
            userColumns = dao.listSubscribed(BaseActivity.getLoginUserId());
        }
    }

    /**
     * Rebuilt from scratch: fixed columns at positions 0 and 1, then the user columns in the order
     * the list gives them.
     */
    private void mergeColumns(){
        allColumns.clear();
        allColumns.addAll(fixedColumns);
        if (userColumns != null)
            allColumns.addAll(userColumns);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initTabs(){
        tabWidth = DensityUtil.getScreenWidth(context) / 5;
        indicatorWidth = DensityUtil.toPx(context, 156 );
        indicatorHeight = DensityUtil.toPx(context, 6);
        indicatorOffset = (tabWidth - indicatorWidth)/2;
        tabHeight = DensityUtil.toPx(context, 78);
        tabTextSize = DensityUtil.toPx(context, 38);
        indicatorX = tabWidth;
        titleLayout = (LinearLayout) rootView.findViewById(R.id.id_home_title_ly);
        labelLayout = (LinearLayout) rootView.findViewById(R.id.id_home_title_label_ly);
        indicator = (ImageView) rootView.findViewById(R.id.id_home_title_img);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
        viewPager = (ViewPager) rootView.findViewById(R.id.id_home_pager);
        // The first call creates the group and adds tabs for every column; later calls come from
        // updateColumns, where the group already exists.
        if (tabGroup == null) {
            tabGroup = new RadioGroup(context);
            tabGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tabGroup.setOrientation(LinearLayout.HORIZONTAL);
            labelLayout.addView(tabGroup);
            addTabs(false,allColumns );
        } else {
            // keep the two fixed tabs, rebuild the user columns after them
            tabGroup.removeViews(2, tabGroup.getChildCount()-2);
            addTabs(true, userColumns);
        }

        // The listener is attached only after the tabs exist, so the setChecked call made while
        // building the first set of tabs does not run it.
        checkedTabId = tabGroup.getCheckedRadioButtonId();
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int newId = group.getCheckedRadioButtonId();
                RadioButton previousButton = (RadioButton) context.findViewById(checkedTabId);
                if (previousButton != null && !fromUser) {
                    previousButton.setTextColor(ContextCompat.getColor(context, R.color.text_home_title_gray));
                }

                checkedTabId = newId;
                RadioButton currentButton = (RadioButton) context.findViewById(newId);
                currentButton.setTextColor(ContextCompat.getColor(context, R.color.text_color_white));

                AnimationSet animationSet = new AnimationSet(true);
                // Slides from the previous position to the new tab's left edge plus the centring
                // offset; fillAfter keeps the indicator at the end position.
                TranslateAnimation translateAnimation = new TranslateAnimation(indicatorX, currentButton.getLeft()+indicatorOffset, 0, 0);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillBefore(true);
                animationSet.setFillAfter(true);
                animationSet.setDuration(300);
                indicator.startAnimation(animationSet);

                // E.g. id 1003 selects page 3. The page listener then clicks this already-checked
                // tab, which changes nothing, so the two listeners do not loop.
                viewPager.setCurrentItem(newId - tabIdBase);
                indicatorX = currentButton.getLeft();
                // Shadows the field: here it is half the checked button's width.
                int tabWidth = currentButton.getWidth() / 2;

                //子tab由于过长做滚动处理
                Display display = context.getWindowManager().getDefaultDisplay();
                Point outPoint = new Point();
                display.getSize(outPoint);
                int screenX = outPoint.x / 2;
                // Tabs right of screen centre are scrolled toward the middle: on a 1080 px screen
                // (centre 540), a tab at left 864 and 216 px wide scrolls to 108 + (864 - 540) =
                // 432 px. Tabs left of centre scroll the strip back to its start.
                if (screenX < indicatorX) {
                    scrollView.smoothScrollTo(tabWidth + ((int)indicatorX - screenX), 0);
                } else if (currentButton.getLeft() < screenX)   {
                    scrollView.smoothScrollTo(0, 0);
                }
                // The new params carry no left margin, so the indicator's horizontal place comes
                // only from the translation kept by fillAfter.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
                indicator.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * With fromAdd true the list holds only user columns, so ids start at 1002 after the two fixed
     * tabs. A null or empty list adds nothing.
     */
    private void addTabs(boolean fromAdd, List<ColumnBean> columns){
        if (columns == null || columns.size() <= 0) return;
        for (int i=0; i<columns.size(); i++){
            ColumnBean column = columns.get(i);
            MyRadioButton tab = new MyRadioButton(context);
            tab.setBackgroundResource(R.drawable.home_radiobtn_selector);
            tab.setButtonDrawable(R.color.bg_home_title_black);
            tab.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, tabHeight, 17));
            tab.setGravity(Gravity.CENTER);
            if (fromAdd){
                tab.setId(createId(i+2));
            } else {
                tab.setId(createId(i));
            }
            // On a full build, position 0 is the edit column, which shows only an icon.
            if (i == 0 && !fromAdd){
                tab.setButtonDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_column_default));
            } else {
                tab.setText(column.getColumnName());
            }
            tab.setTextColor(ContextCompat.getColor(context, R.color.text_home_title_gray));
            tab.setTextSize(DensityUtil.px2sp(context, tabTextSize));
            tab.setTag(column);
            // On a full build the home tab starts checked and the indicator is placed under it,
            // one tab width plus the offset from the left.
            if (i==1 && !fromAdd){
                tab.setChecked(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
                layoutParams.leftMargin = indicatorOffset + tabWidth;
                indicator.setLayoutParams(layoutParams);
            }
            tabGroup.addView(tab);
        }
    }

    /**
     * Builds one fragment per column in allColumns order, so page index equals tab position. Edit
     * and home fragments are reused; column ids not matched below get a FoodFragment.
     */
    private void initFragments(boolean reload){
        if (fragments == null)   {
            fragments = new ArrayList<>();
        }
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        for (int i=0; i<allColumns.size(); i++)   {
            int columnId = allColumns.get(i).getColumnId();
            if (columnId == ColumnType.TYPE_COLUMN_EDIT)    {
                if (editFragment == null)  {
                    editFragment = new ColumnFragment();
                }
                fragmentList.add(editFragment);
            } else if (columnId == ColumnType.TYPE_COLUMN_HOME) {
                if (homeFragment == null)  {
                    homeFragment = new HomeFragment();
                }
                fragmentList.add(homeFragment);
            } else if (columnId == ColumnType.TYPE_COLMN_OUTDOOR)  {
                outdoorFragment = new OutdoorFragment();
                fragmentList.add(outdoorFragment);
            } else if (columnId == ColumnType.TYPE_COLUMN_TRAVEL)   {
                travelFragment = new TravelFragment2();
                fragmentList.add(travelFragment);
            } else if (columnId == ColumnType.TYPE_COLUMN_DRIVE)    {
                driveFragment = new TravelFragment();
                fragmentList.add(driveFragment);
            } else if (columnId == ColumnType.TYPE_COLUMN_FOOD) {
                foodFragment = new FoodFragment2();
                fragmentList.add(foodFragment);
            } else if (columnId == ColumnType.TYPE_COLUMN_FUN){
                funFragment = new FunFragment();
                fragmentList.add(funFragment);
            } else if (columnId == ColumnType.TYPE_COLUMN_FITNESS){
                fitnessFragment = new FoodFragment();
                fragmentList.add(fitnessFragment);
            } else {
                fragmentList.add(new FoodFragment());
            }
        }
        // The first call creates the adapter and wires the page listener; later calls only swap
        // the fragment list.
        if (pagerAdapter == null) {
            pagerAdapter = new ColumnPagerAdapter(context.getSupportFragmentManager());
            pagerAdapter.replaceFragments(fragmentList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ColumnPageListener());
        } else {
            pagerAdapter.replaceFragments(fragmentList);
            pagerAdapter.notifyDataSetChanged();
        }
    }


    private class ColumnPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            RadioButton currentButton;
            // Otherwise the tab with the same position as the page is clicked.
            if (fromUser) {
                currentButton = (RadioButton) context.findViewById(tabIdBase+1);
            } else {
                currentButton = (RadioButton) context.findViewById(createId(position));
            }
            // Clicking checks the tab and runs the check listener, which updates colours,
            // indicator and scrolling; its setCurrentItem call targets the page already shown.
            currentButton.performClick();
            fromUser = false;
            previousFragment = currentFragment;
            currentFragment = fragments.get(position);

            // Search state kept statically by these fragment classes is reset when their page is
            // left.
            if (previousFragment instanceof OutdoorFragment)   {
                OutdoorFragment.resetSearch();
            }

            if (previousFragment instanceof TravelFragment2){
                TravelFragment2.resetSearch();
            }

            if (previousFragment instanceof TravelFragment){
                TravelFragment.resetSearch();
            }

            // Each help screen opens while its preference is true, which is also the value used
            // when it is unset.
            if (currentFragment instanceof OutdoorFragment
                    && PrefsStore.getBoolean("", AppConstants.PREF_OUTDOOR_USER_HELP, true))  {
                Intent help = new Intent(context, UserHelpActivity.class);
                help.putExtra("type", "outdoor");
                context.startActivity(help);
            }

            if (currentFragment instanceof TravelFragment2 && PrefsStore.getBoolean("", AppConstants.PREF_DRIVE_USER_HELP, true))   {
                Intent help = new Intent(context, UserHelpActivity.class);
                help.putExtra("type", "travel");
                context.startActivity(help);
            }
            if (currentFragment instanceof TravelFragment && PrefsStore.getBoolean("", AppConstants.PREF_DRIVE_USER_HELP, true))   {
                Intent help = new Intent(context, UserHelpActivity.class);
                help.putExtra("type", "travel");
                context.startActivity(help);
            }

            // Position 1 is the home column; every other page triggers the secondary action.
            if (callback != null)   {
                if (1 == position){
                    callback.onPrimaryAction();
                } else {
                    callback.onSecondaryAction();
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * getItemPosition always returns POSITION_NONE, so each notifyDataSetChanged discards and
     * rebuilds every page.
     */
    public class ColumnPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fragmentManager;
        public ColumnPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        public List<Fragment> getFragments() {
            return fragments;
        }

        public void setFragments(ArrayList<Fragment> newFragments) {
            fragments = newFragments;
        }

        /**
         * FragmentPagerAdapter reattaches fragments it added before, found by tag, instead of
         * calling getItem; removing the old list first, and executing the transaction at once,
         * makes the pager take fragments from the new list. The removal includes the reused edit
         * and home fragments, which are then added again. commitAllowingStateLoss lets this run
         * even after the activity state has been saved.
         */
        public void replaceFragments(ArrayList newFragments) {
            if (fragments != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (Fragment fragment : fragments) {
                    transaction.remove(fragment);
                }
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            fragments = newFragments;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    public static void setTabCallback(ActionListener actionListener) {
        callback = actionListener;
    }

    /**
     * The page listener then clicks the matching tab, so the tab strip follows.
     */
    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
    }

    private int createId(int index){
        return tabIdBase + index;
    }

    /**
     * Rebuilds the user tabs and all pages from the given list. When on is true it shows home,
     * then clicks the first user column tab (id 1002), or the home tab if no user column exists.
     */
    public void updateColumns(List<ColumnBean> columns, boolean on){
        userColumns = columns;
        mergeColumns();
        initTabs();
        initFragments(true);
        if (on) {
            viewPager.setCurrentItem(1);
            // Cleared, so that the selections below click their own tabs and end on that column.
            fromUser = false;
           RadioButton addedColumn = (RadioButton) context.findViewById(createId(2));
            if (addedColumn != null) {
                addedColumn.performClick();
            } else   {
                RadioButton button = (RadioButton) context.findViewById(createId(1));
                button.performClick();
            }
        }

    }

    public Fragment getEditFragment() {
        return editFragment;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
