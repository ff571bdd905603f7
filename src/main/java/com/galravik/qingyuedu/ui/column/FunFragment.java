/*
 * Renders a scrolling list whose loading is driven by FunPresenter, with pull-to-refresh,
 * load-more near the end, a back-to-top button and a bottom bar that slides with vertical drags.
 * Setup happens in onActivityCreated: view lookup, then scroll, touch and refresh listeners, then
 * the presenter, and finally the static layoutManager followed by the first refresh. The listeners
 * cooperate through shared fields: the idle-scroll callback writes lastVisiblePosition, the touch
 * callback reads it to toggle the top button, and isBarShown keeps the bar animations alternating.
 * A successful activity result with request code SIXTH passes the returned item to the presenter
 * for an in-place update.
 */
package com.galravik.qingyuedu.ui.column;

import android.animation.ObjectAnimator;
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
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.presenter.FunPresenter;
import com.galravik.qingyuedu.ui.view.AutoLoadRecyclerView;
import com.galravik.qingyuedu.ui.view.RefreshHeader;
import com.galravik.qingyuedu.ui.view.popup.MoreMenuPopup;
import com.galravik.qingyuedu.ui.view.popup.OvershootEvaluator;
import com.galravik.qingyuedu.util.DensityUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class FunFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    private PtrFrameLayout refreshLayout;
    private AutoLoadRecyclerView recyclerView;
    private RelativeLayout rootLayout, bottomBar;
    private ImageButton moreButton, topButton;
    private ArrayList<InformationBean> dataList;
    private MoreMenuPopup morePopup;
    /**
     * Starts true because the bar is visible at launch; animateBottomBar updates it at the start
     * of each slide.
     */
    private boolean isBarShown = true;
    /**
     * Filled in initViews with pixel values; hideDistance's 300 default is overwritten with 120dp
     * in pixels, and lastVisiblePosition changes only when scrolling settles.
     */
    private int screenHeight = 0, hideDistance = 300, titleBarHeight = 0, bottomBarHeight, lastVisiblePosition;
    private RelativeLayout errorView;
    private TextView errorText, reloadButton;
    /**
     * A public static shared by the refresh check and scroll listener; those callbacks rely on
     * initRecyclerView having assigned it.
     */
    public static LinearLayoutManager layoutManager;
    private FunPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Everything after this depends on the views located here, so it must come first.
        this.initViews();
        this.initScrollListener();
        this.initTouchListener();
        this.initRefresh();
        // Must exist before initRecyclerView, which triggers the first load through it; the
        // listener callbacks dereference presenter only when invoked later.
        this.presenter = new FunPresenter(this, this.recyclerView);
        this.initRecyclerView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.activity_food, null);
        return this.rootView;
    }

    private void initViews() {
        this.rootLayout = (RelativeLayout) this.rootView.findViewById(R.id.id_food_root);
        this.refreshLayout = (PtrFrameLayout) this.rootView.findViewById(R.id.id_ptr_food_layout);
        this.recyclerView = (AutoLoadRecyclerView) this.rootView.findViewById(R.id.id_recyclerview_food);
        // Its result is discarded; the call precedes reading the static ImageConfig.imageLoader
        // that is passed to the list's pause-listener setup.
        ImageConfig.getInstance();
        this.recyclerView.setOnPauseListenerParams(ImageConfig.imageLoader, true, true);
        this.bottomBar = (RelativeLayout) this.rootView.findViewById(R.id.id_rl_home_botten_view);
        this.moreButton = (ImageButton) this.rootView.findViewById(R.id.id_ib_home_more);
        this.topButton = (ImageButton) this.rootView.findViewById(R.id.id_ib_home_top);
        this.errorView = (RelativeLayout) this.rootView.findViewById(R.id.id_rl_request_erro_view);
        this.errorText = (TextView) this.rootView.findViewById(R.id.id_tv_request_erro_text);
        this.reloadButton = (TextView) this.rootView.findViewById(R.id.id_tv_request_erro_reflash);
        // Used as the off-screen y of the bottom bar when animating.
        this.screenHeight = DensityUtil.getScreenHeight(this.context);
        this.hideDistance = DensityUtil.dip2px(this.context, 120.0F);
        this.titleBarHeight = DensityUtil.dip2px(this.context, 46.0F);
        this.bottomBarHeight = DensityUtil.dip2px(this.context, 78);
        this.moreButton.setOnClickListener(this);
        this.topButton.setOnClickListener(this);
        this.reloadButton.setOnClickListener(this);
    }

    private void initRecyclerView() {
        this.dataList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        // true requests a full reload; the scroll listener later calls refresh(false) to fetch
        // additional items.
        this.presenter.refresh(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_ib_home_more:
                // Lazily created and sized on the first tap only; later taps reuse the same popup.
                if (this.morePopup == null) {
                    this.morePopup = new MoreMenuPopup(getActivity());
                    this.morePopup.updateSize();
                }
                this.morePopup.showAt(this.rootLayout, 0);
                break;
            case R.id.id_ib_home_top: // 滚到顶部
                // The button reappears after the next drag or idle scroll if lastVisiblePosition
                // is above 4.
                this.topButton.setVisibility(View.GONE);
                this.recyclerView.scrollToPosition(0);
                break;
            case R.id.id_tv_request_erro_reflash:
                // Retries the full load from the error view's reload text.
                this.presenter.refresh(true);
                break;
            default:
                break;
        }
    }

    private void initRefresh() {
        RefreshHeader header = new RefreshHeader(this.context);
        this.refreshLayout.setHeaderView(header);
        this.refreshLayout.addPtrUIHandler(header);
        this.refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list sits exactly at its top: position 0 first
                // visible and its top at 0; a row scrolled by even 1px blocks the pull.
                View firstChildOfTop = layoutManager.getChildAt(0);
                if (firstChildOfTop != null) {
                    int top = firstChildOfTop.getTop();
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    return firstPosition == 0 && top == 0;
                }
                // When no child view exists, such as an empty or not yet laid out list, pulling is
                // allowed.
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.refresh(true);
            }
        });
    }

    /**
     * 刷新结束，隐藏头部
     */
    public void finishRefresh() {
        // Ends the header's refreshing state in the PtrFrameLayout.
        this.refreshLayout.refreshComplete();
    }

    public void initScrollListener() {
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView's idle state, so position checks run once each time scrolling
                // stops.
                if (newState == 0) {
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Position 5, the sixth row, is the first one that shows the back-to-top
                    // button.
                    if (lastVisiblePosition > 4) {
                        topButton.setVisibility(View.VISIBLE);
                    } else {
                        topButton.setVisibility(View.GONE);
                    }
                    // Needs more than 11 loaded items and the last visible row within the final
                    // two; for 15 items, positions 13 and 14 trigger refresh(false).
                    if (presenter.informationList.size() > 11 && lastVisiblePosition >= (presenter.informationList.size() - 2)) {
                        presenter.refresh(false); // 加载更多
                    }
                }
            }
        });
    }

    public void showError(boolean b, String text) {
        // true reveals the error view with the given message; false hides it without clearing the
        // text.
        if (b) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorText.setText(text);
        } else {
            this.errorView.setVisibility(View.GONE);
        }
    }

    //滑动时底部导航栏隐藏或出现
    public void initTouchListener() {
        this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float lastX = 0, lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Recomputed per event; only lastX/lastY persist between touches.
                boolean scrollTop = false, scrollBottom = false;
                float xMove = 0, yMove = 0, xDiff = 0, yDiff = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press point is the reference for the first move.
                        this.lastX = event.getX();
                        this.lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        xMove = event.getX();
                        yMove = event.getY();
                        // Each move compares against the previous event, since lastX/lastY are
                        // overwritten below.
                        xDiff = Math.abs(xMove - this.lastX);
                        yDiff = Math.abs(yMove - this.lastY);
                        scrollTop = yMove > this.lastY;
                        // Show only when the finger moves down more than 1px, sideways under 8px,
                        // and the bar is currently hidden.
                        if (yDiff > 1 && xDiff < 8 && !isBarShown && scrollTop) {
                            scrollTop = true;
                        } else {
                            scrollTop = false;
                        }
                        // Hide only when the finger moves up under the same limits and the bar is
                        // shown; yDiff > 1 rules out equal y values.
                        scrollBottom = yDiff > 1 && xDiff < 8 && isBarShown && yMove <= this.lastY;
                        lastX = xMove;
                        lastY = yMove;

                        // Mirrors the idle-scroll check, using the position recorded when
                        // scrolling last settled.
                        if (lastVisiblePosition > 4) {
                            topButton.setVisibility(View.VISIBLE);
                        } else {
                            topButton.setVisibility(View.GONE);
                        }

                        // At most one of the two flags can be true, since they need opposite
                        // values of isBarShown.
                        if (scrollTop) {
                            animateBottomBar(true, 300);
                        } else if (scrollBottom) {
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
                // false lets the RecyclerView still receive the touch and scroll.
                return false;
            }
        });
    }

    /**
     * 底部导航条漂移
     *
     * @param show 是否出现
     */
    private void animateBottomBar(boolean show, int duration) {
        if (show) {
            // Moves y from screenHeight to screenHeight - hideDistance - bottomBarHeight; for a
            // 1920 screen with 240 and 156 pixel values the bar stops at y = 1524.
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "y", screenHeight, screenHeight - hideDistance - bottomBarHeight);
            animator.setDuration(duration);
            OvershootEvaluator evaluator = new OvershootEvaluator();
            // The evaluator's tension receives the duration value, 300 in both calls.
            evaluator.setTension(duration);
            animator.setEvaluator(evaluator);
            animator.start();
        } else {
            // Hiding runs from the same computed shown position down to screenHeight, without the
            // overshoot evaluator.
            ObjectAnimator.ofFloat(bottomBar, "y", screenHeight - hideDistance - bottomBarHeight, screenHeight).setDuration(duration).start();
        }
        // Recorded immediately, so a drag during the animation already sees the new state.
        isBarShown = show;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code or a non-OK result are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.StatusCode.SIXTH) {
            if (data == null) {
                return;
            }
            // The returned Intent carries an Extras under EXTRAS_KEY, from which the changed item
            // is read.
            Extras extras = (Extras) data.getSerializableExtra(AppConstants.EXTRAS_KEY);
            InformationBean informationBean = extras.getInformationBean();
            if (informationBean != null) {
                // Only a non-null item is passed on to the presenter.
                this.presenter.refreshItem(informationBean); //刷新改变状态的Item
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The name must equal the one passed to onPageStart in onResume so Umeng pairs the two
        // calls.
        MobclickAgent.onPageEnd("funFragment"); // 统计页面
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the page span that onPause closes.
        MobclickAgent.onPageStart("funFragment"); // 统计页面
    }
}
