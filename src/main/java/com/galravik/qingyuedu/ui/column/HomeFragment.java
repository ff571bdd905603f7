/*
 * Runs the home information list: a pull-to-refresh, auto-loading RecyclerView whose data and
 * adapter come from HomePresenter. It also drives a bottom bar that slides in and out on vertical
 * drags, a back-to-top button and an error panel with a reload button. onCreateView must inflate
 * rootView before onActivityCreated looks up views, builds the presenter and starts the first
 * load. Pull-down and reload share one rule: if the category cache is empty, categories and
 * columns are fetched first, and the presenter is refreshed only after the category reply;
 * otherwise the presenter is refreshed at once.
 */
package com.galravik.qingyuedu.ui.column;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.CategoryBean;
import com.galravik.qingyuedu.bean.CategoryListResult;
import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.bean.ColumnListResult;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.database.CategoryDao;
import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.listener.ActionListener;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.presenter.HomeColumnTabs;
import com.galravik.qingyuedu.presenter.HomePresenter;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.ui.activity.WelcomeActivity;
import com.galravik.qingyuedu.ui.view.AutoLoadRecyclerView;
import com.galravik.qingyuedu.ui.view.RefreshHeader;
import com.galravik.qingyuedu.ui.view.popup.MoreMenuPopup;
import com.galravik.qingyuedu.ui.view.popup.OvershootEvaluator;
import com.galravik.qingyuedu.util.DensityUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资讯
 *
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ActionListener {

    /**
     * Set in onCreateView and read by initViews, which is safe only because onActivityCreated
     * always runs after onCreateView.
     */
    private View rootView;
    private Context context;

    //顶层布局
    private RelativeLayout rootLayout;
    // 下拉刷新布局
    private PtrFrameLayout refreshLayout;
    // 自动加载的recyclerview
    private AutoLoadRecyclerView recyclerView;
    // 底部栏布局
    private RelativeLayout bottomView;
    //底部
    private ImageButton moreButton, topButton;
    // 加载失败布局
    private RelativeLayout errorView;
    // 加载失败原因
    private TextView errorText, reloadButton;
    /**
     * The fragment reads the presenter's banners, informationList and adapter directly, so it must
     * exist before the refresh check, the scroll listener or the tab callbacks run.
     */
    private HomePresenter presenter;

    private ArrayList<InformationBean> informationList;

    /**
     * Static, so it is shared by every instance of this fragment and replaced each time
     * initRecyclerView runs; the refresh check and the scroll listener both read it.
     */
    public static LinearLayoutManager layoutManager;
    /**
     * Updated only when scrolling goes idle, so the touch listener's back-to-top check reuses the
     * value from the last idle state.
     */
    private int lastVisiblePosition;

    //底部动画相关
    private boolean bottomVisible = true;
    /**
     * Created lazily on the first tap of the more button and reused afterwards, so updateSize runs
     * only once.
     */
    private MoreMenuPopup popupWindow;

    //屏幕高度 bottomHeight
    private int screenHeight = 0;
    /**
     * The bar's shown y is screenHeight - slideDistance - bottomHeight; at density 2, for example,
     * 1920 - 240 - 156 = 1524 px.
     */
    private int bottomHeight;
    /**
     * The 300 px default holds only until initViews replaces it with 120 dp in pixels.
     */
    private int slideDistance = 300;

    /**
     * findAll(false) returning null is the signal that no categories are cached yet, and it makes
     * a refresh go to the network for categories and columns.
     */
    private CategoryDao columnCache;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.context = getActivity();
        columnCache = new CategoryDao(context);

        initViews();
        setScrollListener();
        setTouchListener();
        initRefreshHeader();
        presenter = new HomePresenter(this, recyclerView);
        initRecyclerView();

        // Registers this fragment as the ActionListener for HomeColumnTabs, whose primary and
        // secondary actions start and stop banner auto-play below.
        HomeColumnTabs.setTabCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing a null parent means the root element's layout parameters from the XML are not
        // applied by the inflater.
        rootView = inflater.inflate(R.layout.activity_home, null);
        return rootView;
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.id_home_root);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.id_home_ptr_layout);
        recyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.id_home_recyclerview);
        // Called before the static ImageConfig.imageLoader is read on the next line.
        ImageConfig.getInstance();
        recyclerView.setOnPauseListenerParams(ImageConfig.imageLoader, true, true);

        bottomView = (RelativeLayout) rootView.findViewById(R.id.id_rl_home_botten_view);
        moreButton = (ImageButton) rootView.findViewById(R.id.id_ib_home_more);
        topButton = (ImageButton) rootView.findViewById(R.id.id_ib_home_top);

        errorView = (RelativeLayout) rootView.findViewById(R.id.id_rl_request_erro_view);
        errorText = (TextView) rootView.findViewById(R.id.id_tv_request_erro_text);
        reloadButton = (TextView) rootView.findViewById(R.id.id_tv_request_erro_reflash);

        // All sizes are in pixels; the dp values are converted with the device density so the
        // slide distance scales with the screen.
        screenHeight = DensityUtil.getScreenHeight(context);
        bottomHeight = DensityUtil.dip2px(context, 78);
        slideDistance = DensityUtil.dip2px(context, 120.0F);

        moreButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    /**
     * 初始化recyclerview
     */
    private void initRecyclerView() {
        informationList = new ArrayList<>();

        // A vertical, non-reversed list; the refresh check and auto-load both rely on position 0
        // being the top.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // true is used for the first load and for pull-down; the auto-load listener passes false
        // when the list nears its end.
        presenter.refresh(true);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the three buttons registered in initViews.
        switch (v.getId()) {
            case R.id.id_ib_home_more://更多
                if (popupWindow == null) {
                    popupWindow = new MoreMenuPopup(getActivity());
                    popupWindow.updateSize();
                }
                popupWindow.showAt(rootLayout,0);
                break;
            case R.id.id_ib_home_top://返回顶部
                // Hides the button right away; the next idle scroll state or touch shows it again
                // if the last visible position is still past 4.
                topButton.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
                break;
            case R.id.id_tv_request_erro_reflash://重新刷新
                // Same decision as the pull-down handler: no cached categories means fetch
                // categories and columns, otherwise just refresh the list.
                if (columnCache.findAll(false) == null) {
                    requestCategories();
                    requestColumns();
                } else {
                    presenter.refresh(true);
                }
                break;
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshHeader() {
        RefreshHeader header = new RefreshHeader(context);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrHandler() {
            /**
             * 在下拉过程中是否可以刷新的判断
             */
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // Pull-down is allowed only when the list is at its very top. With at least one
                // banner, child 0 must be position 0 with top 0. Without banners, child 1 must be
                // position 1 with top 0. For example, first visible position 0 with top -20 blocks
                // the refresh. If that child is not laid out (null), refresh stays allowed.
                boolean canRefresh = true;
                if (presenter.banners != null && presenter.banners.size() >= 1) {
                    View child = layoutManager.getChildAt(0);
                    if (child != null) {
                        int top = child.getTop();
                        if (layoutManager.findFirstVisibleItemPosition() != 0 || top != 0) {
                            canRefresh = false;
                        }
                    }
                } else {
                    View child = layoutManager.getChildAt(1);
                    if (child != null) {
                        int top = child.getTop();
                        if (layoutManager.findFirstVisibleItemPosition() != 1 || top != 0) {
                            canRefresh = false;
                        }
                    }
                }
                return canRefresh;
            }

            /**
             * 下拉完成后的操作
             */
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When categories come from the network, presenter.refresh is called from the
                // category success callback, not here.
                if (columnCache.findAll(false) == null) {
                    requestCategories();
                    requestColumns();
                } else {
                    presenter.refresh(true);
                }
            }
        });
    }

    /**
     * 完成刷新
     */
    public void finishRefresh() {
        // Stops the pull-down header animation; it is called from the category request's error
        // path and is public so other code can end the refresh too.
        refreshLayout.refreshComplete();
    }


    /**
     * 自动加载的监听
     */
    public void setScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is checked, so the back-to-top button and auto-load react
                // when a fling or drag has fully stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //最后一个可见的position
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Back-to-top appears once the last visible item is beyond position 4, for
                    // example when the last visible position is 5.
                    if (lastVisiblePosition > 4) {
                        topButton.setVisibility(View.VISIBLE);
                    } else {
                        topButton.setVisibility(View.GONE);
                    }
                    //自动加载
                    if (presenter.informationList.size() > 11) {
                        if (lastVisiblePosition >= presenter.informationList.size() - 2) {//自动加载
                            // Loads more when the list already holds more than 11 items and the
                            // last visible position is within two of the end; with 20 items, a
                            // last visible position of 18 triggers it.
                            presenter.refresh(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示加载失败页面
     *
     * @param isShow    是否显示
     * @param errorText 失败显示的提示
     */
    public void showErrorView(boolean isShow, String errorText) {
        // Hiding the panel leaves the previous error text in place; only showing it sets new text.
        if (isShow) {
            errorView.setVisibility(View.VISIBLE);
            this.errorText.setText(errorText);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    /**************************** 动画相关 **********************************/
    /**
     * 触摸的监听
     */
    public void setTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getX();
                        float y = event.getY();
                        float diffX = Math.abs(x - downX);
                        float diffY = Math.abs(y - downY);
                        // moveUp is true when y grew, which means the finger moved down the
                        // screen; that reveals the bar, while a finger moving up hides it.
                        boolean moveUp = (y > downY);
                        //显示
                        boolean show = (diffY > 2) && (diffX < 8) && !bottomVisible && (moveUp);
                        //隐藏
                        boolean hide = (diffY > 2) && (diffX < 8) && bottomVisible && !(moveUp);
                        // The reference point moves on every event, so the thresholds of more than
                        // 2 px vertically and under 8 px horizontally apply to each step of the
                        // move, not to the whole gesture.
                        downX = x;
                        downY = y;
                        if (lastVisiblePosition > 4) {
                            topButton.setVisibility(View.VISIBLE);
                        } else {
                            topButton.setVisibility(View.GONE);
                        }
                        // bottomVisible gates both flags, so a bar already in the requested state
                        // is not animated again.
                        if (show) {
                            animateBottomBar(true, 300);
                        } else if (hide) {
                            animateBottomBar(false, 300);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (lastVisiblePosition > 4) {
                            topButton.setVisibility(View.VISIBLE);
                        } else {
                            topButton.setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning false lets the RecyclerView still receive every event, so scrolling
                // works normally.
                return false;
            }

        });
    }

    /**
     * 底部弹出View
     *
     * @param visible
     */
    private void animateBottomBar(boolean visible, int duration) {
        if (visible) {
            // Slides from screenHeight (off the bottom) up to the shown y; the overshoot tension
            // is set to the duration value, 300 in both calls.
            ValueAnimator animator = ObjectAnimator.ofFloat(bottomView, "y", screenHeight, screenHeight - slideDistance - bottomHeight);
            animator.setDuration(duration);
            OvershootEvaluator evaluator = new OvershootEvaluator();
            evaluator.setTension(duration);
            animator.setEvaluator(evaluator);
            animator.start();
        } else {
            // Slides from the shown y back down to screenHeight.
            ObjectAnimator.ofFloat(bottomView, "y", screenHeight - slideDistance - bottomHeight, screenHeight).setDuration(duration).start();
        }
        // The flag is set when the animation starts, not when it ends, so move events during the
        // animation do not trigger it again.
        bottomVisible = visible;
    }

    @Override
    public void onPrimaryAction() {
        // Auto-play is only enabled when there is more than one banner to cycle through.
        if (presenter.adapter.getBannerCount() > 1) {
            presenter.adapter.enableBannerAutoPlay();
        }
    }

    @Override
    public void onSecondaryAction() {
        presenter.adapter.disableBannerAutoPlay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only results for the NONE request code are handled; the returned item replaces its
            // copy in the presenter's list.
            if (requestCode == AppConstants.StatusCode.NONE) {
                if (data != null) {
                    Extras extras = (Extras) data.getSerializableExtra(AppConstants.EXTRAS_KEY);
                    InformationBean info = extras.getInformationBean();
                    if (info != null) {
                        presenter.refreshItem(info);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name for Umeng page tracking.
        MobclickAgent.onPageEnd("homeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("homeFragment");
    }

    /**
     * 押栏目数据保存
     */
    private void requestCategories() {
        // POSTs with no parameters. On success it replaces the whole category cache (deleteAll,
        // then saveAll) only when data is present, but it always refreshes the presenter. On error
        // it ends the pull-down and shows the message mapped from the response code.
        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.ALL_CATEGORY_URL, null, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object object) {
                CategoryListResult result = (CategoryListResult) object;
                if (result != null && result.getData() != null) {
                    List<CategoryBean> items = result.getData();
                    columnCache.deleteAll();
                    columnCache.saveAll(items);
                }
                presenter.refresh(true);
            }

            @Override
            public void onError(int responseCode, String errorMsg) {
                super.onError(responseCode, errorMsg);
                finishRefresh();
                showErrorView(true, OKHttpComfig.initErrorCodes().get(responseCode));
            }
        }, CategoryListResult.class);
    }

    /**
     * Signed-in users get their own column list from CATEGORY_MY_URL with uid and token; guests
     * get the full list without parameters.
     */
    private void requestColumns() {
        final ColumnDao columnDao = new ColumnDao(context);

        HashMap<String, String> params = null;
        String url;
        if (BaseActivity.isLogin()) {
            url = AppConstants.CATEGORY_MY_URL;
            params = new HashMap<>();
            params.put("uid", "" + BaseActivity.getLoginUserId());
            params.put("token", BaseActivity.getToken());
        } else {
            url = AppConstants.CATEGORY_ALL_URL;
        }

        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, url, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object object) {
                ColumnListResult result = (ColumnListResult) object;
                if (result != null && result.getData() != null) {
                    List<ColumnBean> netItems = result.getData();
                    // In both branches, if rows already exist for this user id, the subscribe
                    // flags are updated and the network and local lists are passed to
                    // WelcomeActivity.getDiffrent; otherwise the network list is inserted.
                    if (BaseActivity.isLogin()) {
                        if (columnDao.existsForUser(BaseActivity.getLoginUserId())) {
                            columnDao.updateSubscribeAll(netItems, BaseActivity.getLoginUserId());
                            ArrayList<ColumnBean> localItems = columnDao.listByUser(BaseActivity.getLoginUserId());
                            WelcomeActivity.getDiffrent(HomeFragment.this.context, netItems, localItems);
                        } else {
                            columnDao.insertAll(netItems, BaseActivity.getLoginUserId());
                        }
                    } else {
                        if (columnDao.existsForUser(BaseActivity.getLoginUserId())) {
                            columnDao.updateSubscribeAll(netItems, BaseActivity.getLoginUserId());
                            ArrayList<ColumnBean> localItems = columnDao.listByUser(BaseActivity.getLoginUserId());
                            WelcomeActivity.getDiffrent(HomeFragment.this.context, netItems, localItems);
                        } else {
                            // For a guest's first insert, every column is marked as subscribed
                            // with setMy(1).
                            for (ColumnBean item : netItems) {
                                item.setMy(1);
                            }
                            columnDao.insertAll(netItems, BaseActivity.getLoginUserId());
                        }
                    }
                    // Runs after the database update, and only when the reply carried data.
                    MainActivity.editColumn(netItems, false);
                }
            }

            @Override
            public void onError(int responseCode, String errorMsg) {
                // Column errors only reach the base callback; the spinner and error panel are left
                // to the category request.
                super.onError(responseCode, errorMsg);
            }
        }, ColumnListResult.class);
    }

}
