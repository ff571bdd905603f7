/*
 * Shows a scrolling list of information items with a pull-to-refresh header, a search overlay, an
 * error view and top and bottom bars that slide with the finger. onActivityCreated binds the
 * views, attaches the scroll, touch and refresh listeners, builds an InformationListPresenter over
 * the recycler view and the search result list, and asks it for the first page. The public
 * showResultState, showErrorView and onRefreshComplete methods let other code update the screen.
 * Some views, the context and the presenter are static so the static handleBackKey and resetSearch
 * can reach them, and they are only set once onActivityCreated has run.
 */
package com.galravik.qingyuedu.ui.column;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.ActivityStack;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.DialogText;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.listener.DialogClickListener;
import com.galravik.qingyuedu.presenter.InformationListPresenter;
import com.galravik.qingyuedu.ui.view.AutoLoadRecyclerView;
import com.galravik.qingyuedu.ui.view.MyPullUpListView;
import com.galravik.qingyuedu.ui.view.RefreshHeader;
import com.galravik.qingyuedu.ui.view.SearchEditView;
import com.galravik.qingyuedu.ui.view.popup.MoreMenuPopup;
import com.galravik.qingyuedu.ui.view.popup.OvershootEvaluator;
import com.galravik.qingyuedu.ui.view.dialog.CommonDialogFragment;
import com.galravik.qingyuedu.util.BlurUtil;
import com.galravik.qingyuedu.util.DensityUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class TravelFragment2 extends Fragment implements View.OnClickListener, SearchEditView.SearchListener {

    /**
     * Static so handleBackKey and resetSearch can toggle between the main layout and the search
     * layout; they stay null until initViews runs.
     */
    private static RelativeLayout travelLayout, searchLayout, searchEmptyLayout, searchBgLayout;
    private static SearchEditView searchView;
    private TextView searchEmptyText;
    private AutoLoadRecyclerView mRecyclerView;
    private MyPullUpListView mListView;//查询结果listview
    private RelativeLayout mRootLayout, mTopLayout, mBottomLayout, mTopLayout2, mSearchHeardLayout;
    private View rootView;
    /**
     * Public and static; it is created in initList and read by the refresh check, the scroll
     * listener and other code.
     */
    public static LinearLayoutManager layoutManager;
    private ImageButton mMoreButton, mBackToTopButton;
    private TextView mErrorText, mErrorReflashText;
    private static Context context;
    private RelativeLayout mErrorLayout;
    private MoreMenuPopup morePopup;
    /**
     * Refreshed only when scrolling comes to rest, so touch handling between stops reads the value
     * from the last idle state.
     */
    private int lastVisiblePosition;//当前屏幕的最后一项position
    /**
     * Also refreshed only at rest; animateTopBar leaves the top bar alone while this is 0.
     */
    private int firstVisiblePosition;//当前屏幕的第一项position

    private PtrFrameLayout refreshLayout;

    private static InformationListPresenter presenter = null;

    private int screenHeight = 0;

    //分页加载页面要显示的数据
    private ArrayList<InformationBean> informationList;

    /**
     * The 300 is only a start value; initViews replaces it with 120 dp in pixels before any
     * animation can run.
     */
    private int searchBarHeight = 300;
    private int bottomBarHeight;
    /**
     * Tracks whether the bottom bar is on screen, so a move in one direction only starts one slide
     * rather than one per touch event.
     */
    private boolean bottomShown = true;

    private int topBarHeight = 0;

    /**
     * Set while a pull-to-refresh is running, so the top bar is not slid back in over the refresh
     * header.
     */
    private boolean refreshing = false;

    public TravelFragment2() {

    }

    /**
     * The order matters: views must exist before the listeners and the presenter are created, and
     * initList goes last because it calls the presenter to load the first page.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initViews();
        initScrollListener();
        initTouchListener();
        initRefresh();
        presenter = new InformationListPresenter(this, mRecyclerView, mListView);
        presenter.setSearchView(searchView);

        searchView.setSearchOnClick(this);

        initList();

    }

    /**
     * Only inflates the layout; all lookups wait for onActivityCreated, which needs the activity
     * as context.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_travel, null);
        return rootView;

    }

    /**
     * Binds every view, turns dp sizes into pixels for the bar animations and routes the buttons
     * and both top bars to onClick.
     */
    private void initViews() {
        travelLayout = (RelativeLayout)rootView.findViewById(R.id.id_rl_travel_activity_view);
        searchLayout = (RelativeLayout)rootView.findViewById(R.id.id_rl_common_search_layout);
        searchEmptyLayout = (RelativeLayout)rootView.findViewById(R.id.id_rl_common_search_empty);
        searchEmptyText = (TextView)rootView.findViewById(R.id.id_tv_common_search_empty);
        searchBgLayout = (RelativeLayout)rootView.findViewById(R.id.id_rl_common_search_bg);
        mRootLayout = (RelativeLayout)rootView.findViewById(R.id.id_travel_root);
        refreshLayout = (PtrFrameLayout)rootView.findViewById(R.id.id__ptr_travel_layout);
        this.mRecyclerView = (AutoLoadRecyclerView)rootView.findViewById(R.id.id_recyclerview_travel);
        ImageConfig.getInstance();
        // Gives the recycler view the shared image loader, which ImageConfig.getInstance on the
        // line above sets up first.
        this.mRecyclerView.setOnPauseListenerParams(ImageConfig.imageLoader, true, true);
        this.mListView = (MyPullUpListView) rootView.findViewById(R.id.id_lv_search_result);
        mTopLayout = (RelativeLayout)rootView.findViewById(R.id.id_rl_travel_top);
        mTopLayout2 = (RelativeLayout)rootView.findViewById(R.id.id_rl_travel_top2);
        mSearchHeardLayout = (RelativeLayout)rootView.findViewById(R.id.id_seearchview_common_heard);
        searchView = (SearchEditView)rootView.findViewById(R.id.id_seearchview_common);
        searchView.setHint(getString(R.string.travel_search_hint));
        mBottomLayout = (RelativeLayout)rootView.findViewById(R.id.id_rl_home_botten_view);
        mMoreButton = (ImageButton)rootView.findViewById(R.id.id_ib_home_more);
        mBackToTopButton = (ImageButton)rootView.findViewById(R.id.id_ib_home_top);
        mErrorLayout = (RelativeLayout)rootView.findViewById(R.id.id_rl_request_erro_view);
        mErrorText = (TextView)rootView.findViewById(R.id.id_tv_request_erro_text);
        mErrorReflashText = (TextView)rootView.findViewById(R.id.id_tv_request_erro_reflash);

        screenHeight = DensityUtil.getScreenHeight(context);
        searchBarHeight = DensityUtil.dip2px(context, 120.0F);
        topBarHeight = DensityUtil.dip2px(context, 46.0F);
        bottomBarHeight = DensityUtil.dip2px(context, 78);
        mMoreButton.setOnClickListener(this);
        mBackToTopButton.setOnClickListener(this);
        mTopLayout.setOnClickListener(this);
        mTopLayout2.setOnClickListener(this);
        searchEmptyLayout.setOnClickListener(this);
        searchBgLayout.setOnClickListener(this);
        mErrorReflashText.setOnClickListener(this);
    }

    /**
     * Sets a vertical layout manager before the first load, since the refresh check and scroll
     * listener read layoutManager.
     */
    private void initList() {
        informationList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Passing true loads the first page, as pull-to-refresh and the retry button also do; the
        // scroll listener passes false to load the next page.
        presenter.loadInformations(true);
    }

    /**
     * Both top bars open search in the same way as showSearch, the blurred background closes it,
     * and the retry text reloads the first page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_ib_home_more:
                // The menu popup is built and sized once, on the first tap, and reused after that.
                if (morePopup == null) {
                    morePopup = new MoreMenuPopup(getActivity());
                    morePopup.updateSize();
                }
                morePopup.showAt(mRootLayout, 1);
                break;
            case R.id.id_rl_travel_top:
                travelLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                // The search overlay's background is a blurred snapshot of the activity, taken
                // before the main layout is hidden underneath.
                searchLayout.setBackgroundDrawable(new BitmapDrawable(context.getResources(), BlurUtil.blur(getActivity())));
                searchView.getEditView().requestFocus();
                // The presenter is reset each time search opens, and again each time it closes.
                presenter.reset();
                DensityUtil.showSoftInput(context);
                break;
            case R.id.id_rl_travel_top2:
                travelLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                searchLayout.setBackgroundDrawable(new BitmapDrawable(context.getResources(), BlurUtil.blur(getActivity())));
                searchView.getEditView().requestFocus();
                presenter.reset();
                DensityUtil.showSoftInput(context);
                break;
            case R.id.id_ib_home_top:
                mBackToTopButton.setVisibility(View.GONE);
                mRecyclerView.scrollToPosition(0);
                break;
            // Tapping outside the search box undoes showSearch and also hides the result list.
            case R.id.id_rl_common_search_bg:
                travelLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                DensityUtil.hideSoftInput(context);
                presenter.reset();
                mListView.setVisibility(View.GONE);
                break;
            case R.id.id_tv_request_erro_reflash:
                presenter.loadInformations(true);
                break;
            default:
                break;
        }
    }

    /**
     * Same steps as tapping a top bar, so other code can open the search overlay.
     */
    public void showSearch() {
        travelLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchLayout.setBackgroundDrawable(new BitmapDrawable(context.getResources(), BlurUtil.blur(getActivity())));
        searchView.getEditView().requestFocus();
        presenter.reset();
        DensityUtil.showSoftInput(context);
    }

    /**
     * Empty text on submit works like a cancel and closes search; any other text is trimmed and
     * passed to the presenter with false.
     */
    @Override
    public void onSearch() {
        if (TextUtils.isEmpty(searchView.getText())) {
            travelLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            presenter.reset();
            mListView.setVisibility(View.GONE);
            DensityUtil.hideSoftInput(context);
        } else {
            DensityUtil.hideSoftInput(context);
            presenter.searchInformation(searchView.getText().trim().toString(),false);
        }
    }

    /**
     * Three outcomes: a true first flag shows the empty layout without its message, false with a
     * true second flag shows the result list, and both false shows the empty layout with its
     * message.
     */
    public void showResultState(boolean isRequestSuc,boolean isSucHasResult) {
        if (isRequestSuc) {
            mListView.setVisibility(View.GONE);
            searchEmptyLayout.setVisibility(View.VISIBLE);
            searchEmptyText.setVisibility(View.GONE);
        } else {
            if (isSucHasResult) {
                mListView.setVisibility(View.VISIBLE);
                searchEmptyLayout.setVisibility(View.GONE);
                searchEmptyText.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                searchEmptyLayout.setVisibility(View.VISIBLE);
                searchEmptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fits the custom header to the pull-to-refresh frame, as both its header view and its UI
     * handler, so it follows the pull's progress.
     */
    private void initRefresh() {

        RefreshHeader header = new RefreshHeader(context);

        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when item 0 is at the top edge with top 0. A list
                // scrolled by even one pixel refuses it, and an empty list with no child allows
                // it.
                View topChild = layoutManager.getChildAt(0);
                if (topChild != null) {
                    int firstChildTop = topChild.getTop();
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    return firstItemPosition == 0 && firstChildTop == 0;
                } else {
                    return true;
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Hides the top bar and sets refreshing so animateTopBar does not bring it back
                // until onRefreshComplete clears the flag.
                mTopLayout.setVisibility(View.GONE);
                refreshing = true;
                presenter.loadInformations(true);
            }
        });
    }

    /**
     * Clears the flag before closing the header, so the top bar may animate again once the list
     * settles.
     */
    public void onRefreshComplete() {
        refreshing = false;
        refreshLayout.refreshComplete();

    }

    //recyclerview滑动监听
    public void initScrollListener() {
        // Work happens only when scrolling stops, so the positions and the load-more check run
        // once per gesture, not on every frame.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
                super.onScrollStateChanged(mRecyclerView, newState);
                //加载滑动停止
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //当前屏幕最后一项位置
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // At the top of the list the top bar is hidden, since the refresh header is
                    // reached from there.
                    if (firstVisiblePosition == 0) {
                        mTopLayout.setVisibility(View.GONE);
                    }
                    // The back-to-top button shows once an item past index 5 is visible.
                    if (lastVisiblePosition > 5) {
                        mBackToTopButton.setVisibility(View.VISIBLE);
                    } else {
                        mBackToTopButton.setVisibility(View.GONE);
                    }
                    // Paging starts only when more than 11 items are loaded. With 20 items, a last
                    // visible index of 18 meets 18 >= 20 - 2 and loads the next page, while 17
                    // does not.
                    if (presenter.informations.size() > 11) {
                        if (lastVisiblePosition >= presenter.informations.size() - 2) {
                            presenter.loadInformations(false);
                        }
                    }

                }
            }
        });
    }

    /**
     * 加载失败显示页面
     */
    public void showErrorView(boolean isError,String error) {
        // Shows the error layout with the given text, or hides it; the retry text inside it
        // reloads the first page through onClick.
        if (isError) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorText.setText(error);
        } else {
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    public void initTouchListener() {
        // Per move event, a vertical step over 3 px with under 8 px of sideways drift counts as a
        // drag: dragging down reveals the bars and dragging up hides them.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            private float x2, y2;
            private float x1, y1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger re-checks the back-to-top button against the position
                        // saved when scrolling last stopped.
                        if (lastVisiblePosition > 5) {
                            mBackToTopButton.setVisibility(View.VISIBLE);
                        } else {
                            mBackToTopButton.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX();
                        y2 = event.getY();
                        // Deltas are measured from the previous move, not from the touch-down,
                        // since x1 and y1 move forward each time. From y 500 to 505 with x
                        // drifting 2 px gives deltaY 5 and deltaX 2, a drag down.
                        float deltaX = Math.abs(x2 - x1);
                        float deltaY = Math.abs(y2 - y1);
                        boolean scrollDown = y2 > y1;
                        boolean shouldRevealBottomBar = deltaY > 3 && deltaX < 8 && !bottomShown && scrollDown;
                        boolean shouldHideBottomBar = deltaY > 3 && deltaX < 8 && bottomShown && !scrollDown;

                        // Moving the reference point makes each move event a small step, so a long
                        // slow drag can still trigger a slide.
                        x1 = x2;
                        y1 = y2;
                        if (lastVisiblePosition > 5) {
                            mBackToTopButton.setVisibility(View.VISIBLE);
                        } else {
                            mBackToTopButton.setVisibility(View.GONE);
                        }
                        // The bottomShown checks in the two flags mean a reveal only fires while
                        // the bar is hidden and a hide only while it is shown.
                        if (shouldRevealBottomBar) {
                            animateTopBar(true, 300);
                            animateBottomBar(true, 300);
                        } else if (shouldHideBottomBar) {
                            animateTopBar(false, 300);
                            animateBottomBar(false, 300);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the recycler view, so scrolling and
                // pull-to-refresh still get it.
                return false;
            }
        });
    }

    /**
     * The bottom bar slides between the screen bottom and a point raised by the search bar and
     * bottom bar heights. With 360 px and 234 px on a 1920 px screen it moves between 1920 and
     * 1326; only showing uses the overshoot evaluator.
     */
    private void animateBottomBar(boolean show, int duration) {
        if (show) {
            ValueAnimator yAnimator = ObjectAnimator.ofFloat(mBottomLayout, "y", new float[]{screenHeight, screenHeight - searchBarHeight - bottomBarHeight});
            yAnimator.setDuration(duration);
            OvershootEvaluator evaluator = new OvershootEvaluator();
            evaluator.setTension(duration);
            yAnimator.setEvaluator(evaluator);
            yAnimator.start();
        } else {
            ObjectAnimator.ofFloat(mBottomLayout, "y", new float[]{screenHeight - searchBarHeight - bottomBarHeight, screenHeight}).setDuration(duration).start();
        }
        // Stored even when no animation is needed, so the next move reads the new state.
        bottomShown = show;
    }

    /**
     * Does nothing while item 0 is visible or a refresh is running. Otherwise it slides the bar
     * between minus its own height and 0, so a 138 px bar starts at -138 when shown.
     */
    private void animateTopBar(boolean show, int duration) {
        if (firstVisiblePosition != 0 && !refreshing) {
            if (show) {
                ObjectAnimator.ofFloat(mTopLayout, "y", new float[]{-topBarHeight, 0}).setDuration(duration).start();
                mTopLayout.setVisibility(View.VISIBLE);
            } else {
                ObjectAnimator.ofFloat(mTopLayout, "y", new float[]{0, -topBarHeight}).setDuration(duration).start();
            }
        }
    }

    /**
     * Needs onActivityCreated to have run, since it uses the static views, context and presenter.
     * It returns true only when it closed an open search; otherwise it shows the exit dialog and
     * returns false.
     */
    public static boolean handleBackKey(int keycode, KeyEvent event) {
        boolean back = false;
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (searchLayout.getVisibility() == View.VISIBLE) {
                travelLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                presenter.reset();
                DensityUtil.hideSoftInput(context);
                back = true;
            } else {
                DialogText dialogText = new DialogText();
                dialogText.setTitle(context.getString(R.string.dialog_title));
                dialogText.setBody(context.getString(R.string.dialog_exit_app));
                dialogText.setNegative(context.getString(R.string.dialog_negative));
                dialogText.setPositive(context.getString(R.string.dialog_positive));
                CommonDialogFragment.newInstance();
                // The context is cast to FragmentActivity, so this needs the fragment's host
                // activity to be one.
                CommonDialogFragment.showDialog((FragmentActivity)context, dialogText, new DialogClickListener() {
                    @Override
                    public void onDialogPositiveClick() {
                        // Confirming exit starts the home screen as a new task and then ends the
                        // process.
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        System.exit(0);
                        ActivityStack.finishAll();
                    }

                    @Override
                    public void onDialogNegativeClick() {

                    }
                });
            }
        }
        return back;
    }

    /**
     * Shows the main layout again and clears the query; unlike the other close paths it does not
     * reset the presenter or hide the keyboard.
     */
    public static void resetSearch() {
        travelLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        searchView.getEditView().setText("");
    }

    /**
     * Only RESULT_OK replies with data count: a SECOND request adds the returned item to the main
     * list and a NINTH request adds it to the search results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AppConstants.StatusCode.SECOND) {
                if (data != null) {
                    Extras extras = (Extras) data.getSerializableExtra(AppConstants.EXTRAS_KEY);
                    InformationBean informationBean = extras.getInformationBean();
                    if (informationBean != null) {
                        presenter.addInformation(informationBean);
                    }
                }

            } else if (requestCode == AppConstants.StatusCode.NINTH) {
                if (data != null) {
                    Extras extras = (Extras) data.getSerializableExtra(AppConstants.EXTRAS_KEY);
                    InformationBean informationBean = extras.getInformationBean();
                    if (informationBean != null) {
                        presenter.addSearchResult(informationBean);
                    }
                }
            }

        }
    }

    /**
     * The page-end call here pairs with the page-start call in onResume, so the analytics page
     * time covers only when the fragment is in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("traveFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("traveFragment");
    }
}
