/*
 * Shows the logged-in user's collected information items as a paged, pull-to-refresh list loaded
 * from the server twelve items at a time, and copies each fetched item into the local CollectDao
 * store. onCreate finds the views, attaches the load-more, touch and pull-to-refresh listeners,
 * then starts the first load. setData rebuilds the adapter on refresh and hands off to getData,
 * which moves the page counter and appends results to mDynamicList, the list the adapter draws.
 * Item taps open WebViewActivity for a result, and collect toggles send add or remove requests
 * while the row is redrawn at once. An error view with a retry link and a floating back-to-top
 * button, which slides with vertical swipes, complete the screen.
 */
package com.galravik.qingyuedu.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.adapter.InformationAdapter;
import com.galravik.qingyuedu.bean.BaseResultBean;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.bean.StringDateResult;
import com.galravik.qingyuedu.database.CollectDao;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.listener.InformationClickListener;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.view.AutoLoadRecyclerView;
import com.galravik.qingyuedu.ui.view.RefreshHeader;
import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.util.JsonUtil;
import com.galravik.qingyuedu.util.LogUtil;
import com.galravik.qingyuedu.util.ToastUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends BaseActivity implements View.OnClickListener,
        InformationClickListener {
    /**
     * Static, so every new instance replaces it in initDatas; the pull-to-refresh check and the
     * load-more listener read it, and both only run on user gestures after initDatas has set it.
     */
    public static LinearLayoutManager mLayoutManager;

    private Context mContext;
    private ImageView mIvBack;
    private PtrFrameLayout mPtrLayout;
    private AutoLoadRecyclerView mRecyclverView;
    private ImageButton mBtTop;
    private RelativeLayout mErroView;
    private TextView mErroText;
    private TextView mEreflash;
    private TextView mEmptyCollect;
    /**
     * Recreated by setData on every refresh and reused for load-more, so appended rows keep the
     * current scroll position.
     */
    public InformationAdapter mCollectionDynamicListAdapter;
    private CollectDao mCollectService;

    /**
     * The adapter is built on this same list, so clear and addAll followed by notifyDataSetChanged
     * are how rows change.
     */
    public ArrayList<InformationBean> mDynamicList;

    /**
     * Saved each time scrolling stops, then read by the touch listener to decide whether the
     * back-to-top button is visible.
     */
    private int lastVisibleItemPosition;
    /**
     * Records whether the button sits in its shown position; it starts true, so the first upward
     * swipe hides it.
     */
    private boolean mIsShowBottonView = true;
    /**
     * These pixel values set the button's y positions in showBottonView; the 120 default is
     * replaced by 50dp in initView.
     */
    private int screenHeight = 0;
    private int titleHeight;
    private int bottonViewHeight = 120;
    /**
     * One-based page counter; it goes up before a load-more request and back down if that request
     * fails.
     */
    private int page = 1;
    /**
     * Server-reported total from the last non-empty page; load-more fires only while the list is
     * shorter than this, so nothing loads more while it is still 0.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        mContext = CollectionActivity.this;
        mCollectService = new CollectDao(mContext);

        // Views must be found before listeners attach to them; initDatas runs last because it sets
        // the layout manager and sends the first request.
        initView();
        initloadingMoreData();
        onScorollListener();
        initPtr();
        initDatas();
    }

    private void initView() {
        mPtrLayout = (PtrFrameLayout) findViewById(R.id.id_collection_ptr_layout);
        mRecyclverView = (AutoLoadRecyclerView) findViewById(R.id.id_collection_recyclerview);
        // The image loader is set up before the recycler view receives it as its scroll-pause
        // listener parameter.
        ImageConfig.init();
        mRecyclverView.setOnPauseListenerParams(ImageConfig.imageLoader, true, true);
        mBtTop = (ImageButton) findViewById(R.id.id_ib_collection_top);
        mIvBack = (ImageView) findViewById(R.id.iv_collection_back);
        mErroView = (RelativeLayout) findViewById(R.id.id_rl_request_erro_view);
        mErroText = (TextView) findViewById(R.id.id_tv_request_erro_text);
        mEreflash = (TextView) findViewById(R.id.id_tv_request_erro_reflash);
        mEmptyCollect = (TextView) findViewById(R.id.id_tv_collection_empty);

        // Display height in pixels, used as the off-screen y the button slides to and from.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Title and bottom offsets are converted from dp to pixels for the current screen density.
        titleHeight = DensityUtil.dip2px(mContext, 48);
        bottonViewHeight = DensityUtil.dip2px(mContext, 50);

        mBtTop.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mEreflash.setOnClickListener(this);
    }

    private void initDatas() {
        mDynamicList = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclverView.setLayoutManager(mLayoutManager);

        // The first load takes the refresh path: page 1 and a new adapter.
        setData(true);
    }

    public void setData(boolean isFirst) {
        // A new adapter is made when none exists or on refresh; load-more keeps the current one.
        if (mCollectionDynamicListAdapter == null || isFirst) {
            mCollectionDynamicListAdapter = new InformationAdapter(mContext, mDynamicList);

            mCollectionDynamicListAdapter.setItemActionListener(this);

            mRecyclverView.setAdapter(mCollectionDynamicListAdapter);
        }

        getData(isFirst);
    }

    private void getData(final boolean isRefresh) {
        // The empty hint is hidden before every request and shown again only when a refresh
        // returns no items.
        mEmptyCollect.setVisibility(View.GONE);

        // With no login, the method returns without a request and leaves the page and list
        // unchanged.
        if (!isLogin()) {
            return;
        }

        if (mDynamicList == null) {
            mDynamicList = new ArrayList<>();
        }

        // A refresh resets to page 1 and clears the list before sending, so the list stays empty
        // until the response arrives.
        if (isRefresh) {
            page = 1;
            mDynamicList.clear();
            if (mCollectionDynamicListAdapter != null) {
                mCollectionDynamicListAdapter.setShowLoading(false);
            }
        } else {
            // Load-more raises the page first and shows the loading footer; for example, after
            // page 2 the request asks for p=3, and onError sets it back to 2 so the next try asks
            // for the same page.
            page = page + 1;
            mCollectionDynamicListAdapter.setShowLoading(true);
            mCollectionDynamicListAdapter.setLoadingText(getString(R.string.loading_text));
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + getLoginUserId());
        params.put("p", "" + page);
        // Page size 12 here matches the items.size() < 12 last-page check in onSuccess.
        params.put("pc", "12");
        params.put("token", getToken());

        OKHttpUtil.doAsynRequestForString(mContext, OKHttpComfig.POST,
                AppConstants.COLLECT_LIST_URL, params, 0,
                new OKHttpCallBack<StringDateResult>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // A failed refresh stops the pull header and shows the error view with
                        // text looked up from the error code; a failed load-more only rolls the
                        // page back.
                        if (isRefresh) {
                            mPtrLayout.refreshComplete();

                            questResultReflashView(true, OKHttpComfig.initErrorCodes()
                                    .get(errorCode));
                        } else {
                            page = page - 1;
                        }

                        super.onError(errorCode, errorMsg);

                        LogUtil.e("CollectionActivity", "get InformationList failure error cood "
                                + errorCode + errorMsg);
                    }

                    @Override
                    public void onSuccess(StringDateResult result) {

                        // The pull header is stopped on any response, for both refresh and
                        // load-more.
                        mPtrLayout.refreshComplete();
                        CollectDao collectService = new CollectDao(mContext);
                        if (result != null && result.getError() == 0) {
                            LogUtil.e("CollectionActivity", "get InformationList successful");

                            String dataJson = result.getData();

                            try {
                                JSONObject dataObject = new JSONObject(dataJson);
                                JSONArray dataArray = dataObject.getJSONArray("data");

                                ArrayList<InformationBean> items = new ArrayList<>();

                                if (dataArray != null && dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {

                                        InformationBean item = new InformationBean();
                                        item = JsonUtil.parseObject(InformationBean.class, dataArray.getJSONObject(i));
                                        // Each fetched item is inserted locally only if it is not
                                        // already stored for this user, so repeated loads keep the
                                        // local store free of duplicates.
                                        if (!collectService.isCollected(item.getId(), getLoginUserId())) {
                                            collectService.insert(item, getLoginUserId());
                                        }

                                        items.add(item);
                                    }
                                }

                                // A non-empty page updates total and appends the items. A page
                                // shorter than 12 is the last one and switches the footer to
                                // "complete". For example, with a total of 30 the pages hold 12,
                                // 12 and 6, and the third page ends the list.
                                if (items != null && items.size() > 0) {
                                    total = dataObject.getInt("total");
                                    mDynamicList.addAll(items);
                                    if (items.size() < 12) {
                                        mCollectionDynamicListAdapter.setShowLoading(true);
                                        mCollectionDynamicListAdapter.setLoadingText("complete");
                                    }
                                    mCollectionDynamicListAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty page shows the empty hint on refresh, or the
                                    // "complete" footer on load-more.
                                    if (isRefresh) {
                                        mEmptyCollect.setVisibility(View.VISIBLE);
                                        mCollectionDynamicListAdapter.notifyDataSetChanged();
                                    } else {
                                        mCollectionDynamicListAdapter.setShowLoading(true);
                                        mCollectionDynamicListAdapter.setLoadingText("complete");
                                        mCollectionDynamicListAdapter.notifyDataSetChanged();
                                    }
                                }

                                // Only a successful refresh hides the error view; load-more leaves
                                // it as it was.
                                if (isRefresh) {
                                    questResultReflashView(false, "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null result or a nonzero error code shows the IO error text in the
                            // error view, whether this was a refresh or a load-more.
                            questResultReflashView(true, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_IO_ERROR));
                        }
                    }
                }, StringDateResult.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_collection_back:

                finish();
                break;
            case R.id.id_tv_request_erro_reflash:
                // Retry from the error view reloads from page 1 with a new adapter.
                setData(true);
                break;
            case R.id.id_ib_collection_top:
                // The button hides and the list jumps to the top without animation.
                mBtTop.setVisibility(View.GONE);
                mRecyclverView.scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    private void initPtr() {
        RefreshHeader header = new RefreshHeader(this);
        mPtrLayout.setHeaderView(header);
        mPtrLayout.addPtrUIHandler(header);
        mPtrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the first item is at position 0 with its top at 0;
                // an empty list has no child, so the pull is always allowed.
                View firstChild = mLayoutManager.getChildAt(0);
                boolean flag = true;

                if (firstChild != null) {
                    int firstVisiPos = 0;
                    int top = firstChild.getTop();
                    firstVisiPos = mLayoutManager.findFirstVisibleItemPosition();

                    if (firstVisiPos != 0 || top != 0) {
                        flag = false;
                    }
                }
                return flag;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh is finished by refreshComplete in getData's callbacks.
                setData(true);
            }
        });

    }

    public void initloadingMoreData() {
        mRecyclverView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 首先要继承 RecyclerView.OnScrollListener，再加上滚动监听
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The check runs only when scrolling stops, so one fling sends at most one request
                // instead of one per scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    // The next page loads when the last visible row is within the final two and
                    // more exist; for example, with 12 loaded and a total of 30, a last visible
                    // position of 10 is at least 10, so page 2 is requested.
                    if (lastVisibleItemPosition >= mDynamicList.size() - 2
                            && mDynamicList != null && mDynamicList.size() > 0
                            && (mDynamicList.size() < total)) {
                        setData(false);
                    }
                }
            }
        });
    }

    /**
     * Shows the error overlay with the given text when erro is true, and hides it otherwise.
     */
    public void questResultReflashView(boolean erro, String erroText) {
        if (erro) {
            mErroView.setVisibility(View.VISIBLE);
            mErroText.setText(erroText);
        } else {
            mErroView.setVisibility(View.GONE);
        }
    }

    public void onScorollListener() {
        // Tracks finger movement to slide the back-to-top button in or out; it does not take the
        // touch away from scrolling.
        mRecyclverView.setOnTouchListener(new View.OnTouchListener() {
            private float lastY;
            private float lastX;
            private float currentY;
            private float currentX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        lastY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        currentX = event.getX();
                        currentY = event.getY();
                        // Distances are measured from the previous event, because lastX and lastY
                        // are updated on every move.
                        float diffX = Math.abs(currentX - lastX);
                        float diffY = Math.abs(currentY - lastY);

                        // A finger moving down, which drags the content toward its top, asks for
                        // the button to be shown.
                        boolean nowIsShowBottonView = currentY > lastY ? true : false;
                        // A move must be more than 1px vertical and under 8px horizontal, and it
                        // must go against the current state, so each change of direction starts
                        // only one animation.
                        boolean needShowBottonView = diffY > 1f && diffX < 8f
                                && !mIsShowBottonView && nowIsShowBottonView;
                        boolean needHideBottonView = diffY > 1f && diffX < 8f && mIsShowBottonView
                                && !nowIsShowBottonView;
                        lastX = currentX;
                        lastY = currentY;

                        // The button shows once the last idle scroll left the final visible
                        // position past index 4.
                        if (lastVisibleItemPosition > 4) {
                            mBtTop.setVisibility(View.VISIBLE);
                        } else {
                            mBtTop.setVisibility(View.GONE);
                        }

                        if (needShowBottonView) {
                            showBottonView(true, 300);
                        } else if (needHideBottonView) {
                            showBottonView(false, 300);
                        }

                        break;

                    default:
                        break;
                }

                // Returning false lets the RecyclerView still handle the event for scrolling.
                return false;
            }

        });
    }

    /**
     * 是否可以显示底部button
     * 
     * @param isShow 是否可以显示
     * @param time 显示的时间
     */
    private void showBottonView(boolean isShow, int time) {
        // The button animates between y = screenHeight and screenHeight - bottonViewHeight -
        // titleHeight; for example, 1920 - 150 - 144 = 1626.
        if (isShow) {
            ObjectAnimator.ofFloat(mBtTop, "y", screenHeight,
                    screenHeight - bottonViewHeight - titleHeight).setDuration(time).start();
        } else {
            ObjectAnimator.ofFloat(mBtTop, "y", screenHeight - bottonViewHeight - titleHeight,
                    screenHeight).setDuration(time).start();
        }
        // The state changes when the animation starts, not when it ends, so the next swipe is
        // checked against the new state.
        mIsShowBottonView = isShow;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // WebViewActivity may return an updated item inside Extras, which the adapter receives as
        // the selected information.
        if (resultCode == RESULT_OK && data != null) {
            Extras extras = (Extras) data
                    .getSerializableExtra(AppConstants.EXTRAS_KEY);
            InformationBean item = extras.getInformationBean();
            if (item != null) {
                mCollectionDynamicListAdapter.setSelectedInformation(item);
            }
        }

    }

    @Override
    public void onCLicklisenterToCollection(int position, InformationBean item, boolean isCollection) {
        // The collect button and a double tap share collectionOnClick.
        collectionOnClick(position, item, isCollection);
    }

    @Override
    public void onCLicklisenterToOriginal(int position, InformationBean item) {
        // Opening the original uses jump point TENTH but the same request code as an item tap, so
        // both results reach onActivityResult the same way.
        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(item);
        extras.setWebUrlName(mContext.getString(R.string.web_details));
        extras.setWebLoadingText(mContext.getString(R.string.loading_text));
        extras.setJumpPoint(AppConstants.StatusCode.TENTH);

        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra(AppConstants.EXTRAS_KEY, extras);
        startActivityForResult(intent, AppConstants.StatusCode.EIGHTH);
    }

    @Override
    public void onItemCLicklisenter(int position, InformationBean item) {
        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(item);
        extras.setWebUrlName(mContext.getString(R.string.web_details));
        extras.setWebLoadingText(mContext.getString(R.string.loading_text));
        extras.setJumpPoint(AppConstants.StatusCode.EIGHTH);

        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra(AppConstants.EXTRAS_KEY, extras);
        startActivityForResult(intent, AppConstants.StatusCode.EIGHTH);
    }

    @Override
    public void onItemDoubleCLicklisenter(int position, InformationBean item, boolean isCollection) {
        collectionOnClick(position, item, isCollection);
    }

    @Override
    public void searchViewOnCLicklisenter() {

    }

    /**
     * isCollection is the item's current state: true sends a remove, false sends an add. Without a
     * login, nothing happens.
     */
    private void collectionOnClick(int position, InformationBean item, boolean isCollection) {
        if (isLogin()) {
            if (isCollection) {
                requestCollect(false, position, item);
            } else {
                requestCollect(true, position, item);
            }

            // The row is redrawn right away, before the server replies, and a failed request does
            // not undo it.
            mCollectionDynamicListAdapter.refreshItem(position, item);
        }
    }

    private void requestCollect(boolean isNeedCollection, int position, InformationBean item) {
        // Add and remove share uid, cid and token; an add also sends type 1 and the item's
        // category as source.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + getLoginUserId());
        params.put("cid", "" + item.getId());
        String urlString = "";
        params.put("token", getToken());

        if (isNeedCollection) {

            urlString = AppConstants.COLLECT_ADD_URL;
            params.put("type", "1");
            params.put("source", "" + item.getCategory_id());

        } else {
            urlString = AppConstants.COLLECT_REMOVE_URL;
        }

        OKHttpUtil.doAsynRequest(mContext, OKHttpComfig.POST, urlString, params, 0,
                new OKHttpCallBack<BaseResultBean>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {

                        super.onError(errorCode, errorMsg);

                        LogUtil.e("HomeFragment", "collect failure error cood " + errorCode
                                + errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseResultBean item) {

                        // A success is only logged, because the row was already updated in
                        // collectionOnClick.
                        if (item != null && item.getError() == 0) {
                            LogUtil.e("HomeFragment", "collect successful");
                        } else {
                            // A null response is ignored, with no toast.
                            if (item == null) {
                                return;
                            }
                            ToastUtils.showToast(mContext, item.getErrmsg(), true);
                            // An error message containing this marker text logs the user out and
                            // reloads the list from page 1.
                            if (item.getErrmsg() != null && !TextUtils.isEmpty(item.getErrmsg())
                                    && item.getErrmsg().contains("\u767b\u5f55\u8d85\u65f6")) {
                                loginOut(mContext);
                                getData(true);
                            }
                        }
                    }
                }, BaseResultBean.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session analytics start here and are closed in onPause.
        MobclickAgent.onPageStart("collectionActivity");
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("collectionActivity");
        MobclickAgent.onPause(mContext);
    }
}
