/*
 * Shows the detail page for one information item handed in through an Extras intent extra, then
 * fills it from the server. onCreate reads the extras and looks up the item's category in a local
 * database. The category decides whether the bottom share/collect/like bar is shown and whether a
 * help screen opens. It then POSTs the item id to the article detail endpoint, parses the nested
 * JSON by hand and renders the header fields and the HTML body in a WebView. Collect and like taps
 * check local DAOs first and call the server; local rows and icons change only after a success
 * response. mShowHeader must be read before initView, and initView must run before any step that
 * touches views.
 */
package com.galravik.qingyuedu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.BaseResultBean;
import com.galravik.qingyuedu.bean.CategoryBean;
import com.galravik.qingyuedu.bean.DetailBean;
import com.galravik.qingyuedu.bean.DetailCategoryBean;
import com.galravik.qingyuedu.bean.DetailExtraBean;
import com.galravik.qingyuedu.bean.DetailSourceBean;
import com.galravik.qingyuedu.bean.DetailrRoadbookBean;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.bean.InformationDetailBean;
import com.galravik.qingyuedu.bean.InformationDetailResult;
import com.galravik.qingyuedu.bean.RoadbookDetailBean;
import com.galravik.qingyuedu.bean.StringDateResult;
import com.galravik.qingyuedu.database.CategoryDao;
import com.galravik.qingyuedu.database.CollectDao;
import com.galravik.qingyuedu.database.LikeDao;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.view.SharePopup;
import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.util.JsonUtil;
import com.galravik.qingyuedu.util.LogUtil;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.util.TimeUtil;
import com.galravik.qingyuedu.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动、攻略、玩乐 详情
 */
public class CommonInformationDetails extends BaseActivity implements View.OnClickListener {
    /**
     * Renders the server-supplied HTML body; JavaScript is enabled so onPageFinished can call
     * Nirvana.ready() in the page.
     */
    private WebView mWebView;

    private TextView mTitleText;
    /**
     * Created on the first share tap and reused for every later one.
     */
    public SharePopup mShardPopupWindow;
    private ImageView mTitleBack;
    /**
     * Root id of the item's category, read from CategoryDao in onCreate; the value 1 hides the
     * bottom bar both in onCreate and in onLoadResource.
     */
    private int topType;
    /**
     * List template of the item's category; a value ending in "list/strategy" opens the strategy
     * help screen.
     */
    private String showType;

    /**
     * Kept after onCreate because openShard reads the information bean from it again.
     */
    private Extras extras;
    private LikeDao mLikeService;
    private CollectDao mCollectService;
    private CategoryDao mCategoryService;
    /**
     * Read from Extras before initView, because initView uses it to hide or wire up the title bar.
     */
    private boolean mShowHeader;
    private ImageView mIvimage;
    private RelativeLayout mRlRoot;
    private ImageView mIvChannel;
    private TextView mTvChannel, mTvContent, mTvTime, mTvCollect, mTvLike;
    private RelativeLayout mTitleLayout, mRlShare, mRlCollect, mRlLike, mRlOriginal, mRlBotton;

    /**
     * Assigned only in initView, and only when the header is shown; otherwise it keeps the int
     * default 0, which equals BACK_ACTION_FINISH.
     */
    private int mBackAction;
    public static final int BACK_ACTION_FINISH = 0;
    public static final int BACK_ACTION_HIDE = 2;

    /**
     * Entry point code from Extras. It chooses mWebUrl and which category id getter is used, can
     * force the bottom bar off, and is passed to the share popup.
     */
    private int jumpPoint = 0;
    private int typeArticle = 0;

    private ProgressBar mProgressbar;
    private InformationBean mInformationBean;

    /**
     * Chosen per jumpPoint in onCreate; the article body itself is shown through
     * loadDataWithBaseURL in setInformationData.
     */
    private String mWebUrl;

    private Context mContext;

    /**
     * Set only after the detail JSON parses without error, just before the views are filled from
     * it.
     */
    private InformationDetailResult mInformationDetailResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_information_details);
        mContext = this;
        // Extras must be supplied under EXTRAS_KEY; every following step reads from it or from its
        // information bean.
        extras = (Extras) getIntent().getSerializableExtra(AppConstants.EXTRAS_KEY);
        mInformationBean = extras.getInformationBean();
        jumpPoint = extras.getJumpPoint();
        typeArticle = extras.getTypeArticle();
        // NINTH uses the explicit web URL from Extras, and TENTH appends "?ori" to the article
        // URL. For example, "…/a.html" becomes "…/a.html?ori". SEVENTH and all other codes use the
        // article URL unchanged.
        if (jumpPoint == AppConstants.StatusCode.NINTH) {
            mWebUrl = extras.getWebUrl();
        } else if (jumpPoint == AppConstants.StatusCode.TENTH) {
            mWebUrl = extras.getInformationBean().getArticle_url() + "?ori";
        } else if (jumpPoint == AppConstants.StatusCode.SEVENTH) {
            mWebUrl = extras.getInformationBean().getArticle_url();
        } else {
            mWebUrl = extras.getInformationBean().getArticle_url();
        }
        // Must be set before initView, which branches on it.
        mShowHeader = extras.isShowHeader();
        initView();
        // The DAOs are created here because the lines right below query collect, like and category
        // state through them.
        mCategoryService = new CategoryDao(mContext);
        mCollectService = new CollectDao(mContext);
        mLikeService = new LikeDao(mContext);
        CategoryBean categoryBean;
        // NINTH items carry their category through getCategoryId, while other items use
        // getCategory_id; both are resolved against the local category table.
        if (jumpPoint == AppConstants.StatusCode.NINTH) {
            categoryBean = mCategoryService.findById(mInformationBean.getCategoryId());
        } else {
            categoryBean = mCategoryService.findById(mInformationBean.getCategory_id());
        }
        topType = categoryBean.getRootId();
        showType = categoryBean.getList_template();
        // && binds tighter than ||, so this reads as (bean non-null and root id 1) or jumpPoint
        // TENTH. In that case the bar is hidden and the WebView's bottom margin is set to 0 so it
        // fills the space. Otherwise a 50dp margin reserves room for the bar.
        if (mInformationBean != null && topType == 1 || jumpPoint == AppConstants.StatusCode.TENTH) {
            mRlBotton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView
                    .getLayoutParams();
            layoutParams.bottomMargin = 0;
            mWebView.setLayoutParams(layoutParams);
        } else {
            mRlBotton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView
                    .getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 50.0F);
            mWebView.setLayoutParams(layoutParams);
            // The collect state comes from the local database for the logged-in user. It picks a
            // filled icon with the "collected" text, or the outline icon with the plain collect
            // label.
            if (mCollectService.isCollected(mInformationBean.getId(),
                    getLoginUserId())) {
                Drawable drawable = ContextCompat.getDrawable(mContext,
                        R.mipmap.icon_collect_web);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to its intrinsic minimum size first; without them the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                mTvCollect.setCompoundDrawables(drawable, null, null, null);
                mTvCollect.setText(getString(R.string.collectioned));
            } else {
                Drawable drawable = ContextCompat.getDrawable(mContext,
                        R.mipmap.icon_collection_webed);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                mTvCollect.setCompoundDrawables(drawable, null, null, null);
                mTvCollect.setText(getString(R.string.collection_title));
            }
        }

        // The like state is checked whether or not the bar is visible, so the label is correct if
        // onLoadResource later shows the bar.
        if (mLikeService.existsDynamic(mInformationBean.getId(), getLoginUserId())) {
            Drawable drawable = ContextCompat.getDrawable(mContext,
                    R.mipmap.icon_supported_web);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mTvLike.setCompoundDrawables(drawable, null, null, null);
            mTvLike.setText(mInformationBean.getLike_num() + "");
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext,
                    R.mipmap.icon_support_web);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mTvLike.setCompoundDrawables(drawable, null, null, null);
            // A zero count shows the word "点赞" instead of a number. For example, like_num 0 shows
            // "点赞" and like_num 12 shows "12".
            if (mInformationBean != null && mInformationBean.getLike_num() == 0) {
                mTvLike.setText("点赞");
            } else {
                mTvLike.setText(mInformationBean.getLike_num() + "");
            }
        }

        if (mShowHeader) {
            mTitleText.setText("详情");
        }
        // For strategy-template categories, the help activity opens while the stored preference
        // reads true, and it defaults to true when unset; this screen never clears the flag
        // itself.
        if (showType.endsWith("list/strategy")) {
            if (PrefsStore.getBoolean("", AppConstants.PREF_STRATEGY_USER_HELP, true)) {
                Intent intent = new Intent(mContext, UserHelpActivity.class);
                intent.putExtra("type", "strategy");
                startActivity(intent);
            }
        }
        // Issued last, after views and DAOs exist, because its callback writes straight into those
        // views.
        requestInformationDetails(mInformationBean);
    }

    /**
     * Header views are looked up only when the header is shown, so mTitleBack and mTitleText stay
     * null otherwise; onCreate touches mTitleText only under the same mShowHeader check.
     */
    private void initView() {
        mRlRoot = (RelativeLayout) findViewById(R.id.id_rl_common_detail_root);
        mTitleLayout = (RelativeLayout) findViewById(R.id.id_rl_common_detail_titile);
        if (!mShowHeader) {
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mTitleBack = (ImageView) findViewById(R.id.id_iv_common_detail_back);
            mTitleBack.setOnClickListener(this);
            mTitleText = (TextView) findViewById(R.id.id_iv_common_detail_title);
            mBackAction = BACK_ACTION_HIDE;
        }
        mIvimage = (ImageView) findViewById(R.id.id_iv_common_detail_image);
        mTvContent = (TextView) findViewById(R.id.id_tv_common_detail_context);
        mIvChannel = (ImageView) findViewById(R.id.id_iv_common_detail_channel);
        mTvChannel = (TextView) findViewById(R.id.id_tv_common_detail_channel_name);
        mTvTime = (TextView) findViewById(R.id.id_tv_common_detail_time);
        mRlOriginal = (RelativeLayout) findViewById(R.id.id_rl_common_detail_original);

        mProgressbar = (ProgressBar) findViewById(R.id.id_common_detail_progress);
        mRlBotton = (RelativeLayout) findViewById(R.id.id_rl_web_botten_view);
        mRlShare = (RelativeLayout) findViewById(R.id.id_rl_web_botton_share);
        mRlCollect = (RelativeLayout) findViewById(R.id.id_rl_web_botton_collect);
        mRlLike = (RelativeLayout) findViewById(R.id.id_rl_web_botton_like);
        mTvCollect = (TextView) findViewById(R.id.id_tv_web_botton_collect);
        mTvLike = (TextView) findViewById(R.id.id_tv_web_botton_like);

        mRlShare.setOnClickListener(this);
        mRlCollect.setOnClickListener(this);
        mRlLike.setOnClickListener(this);
        mRlOriginal.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.id_common_detail_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setAllowFileAccess(true);
        // Drives the progress bar from page load progress; once it reaches 100 the bar hides, and
        // resetLoadingView shows it again for the next http load.
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                    Message resultMsg) {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressbar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressbar.setVisibility(View.GONE);
                }
            }
        });

        // Returning false lets the WebView load each navigated URL itself instead of handing it to
        // another app; the progress bar is reset first.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                resetLoadingView(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                resetLoadingView(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After every finished page, this calls the page's Nirvana.ready() function
                // through a javascript: URL; it relies on the loaded page defining that function.
                mWebView.loadUrl("javascript: Nirvana.ready()");
            }

            // Runs for every resource the page loads, so the bar's visibility is re-evaluated
            // repeatedly. The onCreate condition still forces it hidden. Otherwise it is shown
            // only while the resource URL contains BASE_URL, so an image from another host hides
            // it until a BASE_URL resource loads.
            @Override
            public void onLoadResource(WebView view, String url) {

                if (mInformationBean != null && topType == 1
                        || jumpPoint == AppConstants.StatusCode.TENTH) {
                    mRlBotton.setVisibility(View.GONE);
                } else {
                    if (url.contains(AppConstants.BASE_URL)) {
                        mRlBotton.setVisibility(View.VISIBLE);
                    } else {
                        mRlBotton.setVisibility(View.GONE);
                    }
                }
                super.onLoadResource(view, url);
            }

        });
    }

    /**
     * Fills the header image, title, channel and time from the parsed response, then loads the
     * article body as an inline HTML document.
     */
    private void setInformationData(InformationDetailResult data) {
        // list_pic_url is joined onto PORT_SERVER_URL as a relative path; banner_loading serves as
        // the loading, empty and failure image.
        ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + data.getData().getDetail().getList_pic_url(), mIvimage, ImageConfig.getDisplayOptions(
                        R.mipmap.banner_loading, R.mipmap.banner_loading, R.mipmap.banner_loading));
        mTvContent.setText(data.getData().getDetail().getTitle());
        // Whether the channel icon is shown depends on the icon in the passed-in bean, while the
        // displayed logo comes from the response's source logo path.
        if (mInformationBean.getSource().getIcon() == null
                || TextUtils.isEmpty(mInformationBean.getSource().getIcon())) {
            mIvChannel.setVisibility(View.GONE);
        } else {
            mIvChannel.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + data.getData().getSource().getLogo_path(), mIvChannel, ImageConfig.getDisplayOptions(5));
        }
        mTvChannel.setText(data.getData().getSource().getName());
        // The check looks at the response's create_time, but the displayed text is computed by
        // TimeUtil from the passed-in bean.
        if (!TextUtils.isEmpty(data.getData().getDetail().getCreate_time()) && data.getData().getDetail().getCreate_time() != null) {
            mTvTime.setText(TimeUtil.getDisplayTime(mContext, mInformationBean));
        } else {
            mTvTime.setText("");
        }
        // main_text is wrapped in a minimal page whose UTF-8 meta tag, together with the "utf-8"
        // encoding argument, keeps Chinese text from being misdecoded.
        String url ="<html>\n" +
                "<head>\n" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" + data.getData().getDetail().getMain_text() +
                "</body>\n" +
                "</html>";
        // A null base URL makes the WebView use about:blank as the document origin.
        mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
    }

    /**
     * Navigates the WebView to a full URL, which triggers the client callbacks above, including
     * the progress reset.
     */
    private void loadUrl(String mWebUrl) {
        mWebView.loadUrl(mWebUrl);
    }

    /**
     * 每一次页面重新请求 重置进度条
     */
    private void resetLoadingView(String url) {
        // Only URLs starting with "http" (http and https) reset and show the progress bar; other
        // schemes and empty or null URLs leave it untouched.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            mProgressbar.setProgress(0);
            mProgressbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.id_rl_web_botton_share:
                openShard();
                break;
            case R.id.id_rl_web_botton_collect:
                // Collecting requires login; a logged-out user is sent to the login screen.
                // Otherwise the current local state decides between remove and add, so each tap
                // toggles.
                if (isLogin()) {
                    if (mCollectService.isCollected(mInformationBean.getId(), getLoginUserId())) {
                        requestCollect(false, mInformationBean);
                    } else {
                        requestCollect(true, mInformationBean);
                    }
                } else {
                    intent = new Intent();
                    intent.setClass(mContext, LoginRegisterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.id_rl_web_botton_like:
                // An already-liked item only shows a toast, because liking here cannot be undone;
                // a tap sends only the add request.
                if (mLikeService.existsDynamic(mInformationBean.getId(), getLoginUserId())) {
                    ToastUtils.showToast(mContext, getString(R.string.web_liked), false);
                } else {
                    requestLike(true, mInformationBean);
                }
                break;
            case R.id.id_iv_common_detail_back:
                finish();
                break;
            case R.id.id_rl_common_detail_original:
                // Opens the original article in WebViewActivity with jumpPoint TENTH. Under that
                // code a page opened through this class hides the bottom bar and uses the "?ori"
                // URL.
                Extras extras = new Extras();
                extras.setShowHeader(true);
                extras.setInformationBean(mInformationBean);
                extras.setWebUrlName(mContext.getString(R.string.web_details));
                extras.setWebLoadingText(mContext.getString(R.string.loading_text));
                extras.setJumpPoint(AppConstants.StatusCode.TENTH);
                intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra(AppConstants.EXTRAS_KEY, extras);
                startActivity(intent);
                break;
            default:

                break;
        }
    }

    /**
     * 资讯详情
     */
    private void requestInformationDetails(InformationBean mInformationBean) {
        HashMap<String, String> params = new HashMap<String, String>();

        // The only parameter is the item id, converted to a string by concatenation.
        params.put("id", "" + mInformationBean.getId());
        OKHttpUtil.doAsynRequestForString(mContext, OKHttpComfig.POST,
                AppConstants.ARTICLE_DETAIL_URL, params, 0,
                new OKHttpCallBack<StringDateResult>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        ToastUtils.showToast(mContext, errorMsg, false);
                    }

                    @Override
                    public void onSuccess(StringDateResult result) {
                        // An error code of 0 marks success; any other result shows the server's
                        // message.
                        if (result != null && result.getError() == 0) {

                            InformationDetailResult detailResult = new InformationDetailResult();
                            detailResult.setError(result.getError());
                            detailResult.setErrmsg(result.getErrmsg());
                            InformationDetailBean detailBean = new InformationDetailBean();
                            String data = result.getData();
                            // The data field arrives as a JSON string and is parsed by hand. Each
                            // section (detail, source, category, extra, template, roadbook) is
                            // optional and stays unset when its key is absent.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(data);
                                if (jsonObject.has("detail")) {
                                    detailBean.setDetail(JsonUtil.parseObject(DetailBean.class, jsonObject.getJSONObject("detail")));
                                }
                                if (jsonObject.has("source")) {
                                    detailBean.setSource(JsonUtil.parseObject(DetailSourceBean.class, jsonObject.getJSONObject("source")));
                                }
                                if (jsonObject.has("category")) {
                                    detailBean.setCategory(JsonUtil.parseObject(DetailCategoryBean.class, jsonObject.getJSONObject("category")));
                                }
                                if (jsonObject.has("extra")) {
                                    detailBean.setExtra(JsonUtil.parseObject(DetailExtraBean.class, jsonObject.getJSONObject("extra")));
                                }
                                if (jsonObject.has("template")) {
                                    detailBean.setTemplate(jsonObject.getString("template"));
                                }
                                if (jsonObject.has("roadbook")) {
                                    // Roadbook is parsed only when it is a JSON object holding a
                                    // "data" array; any other value type leaves it unset rather
                                    // than throwing.
                                    if (jsonObject.get("roadbook") instanceof JSONObject) {
                                        JSONObject roadbookJson = jsonObject.getJSONObject("roadbook");
                                        RoadbookDetailBean roadbookDetailBean = new RoadbookDetailBean();
                                        roadbookDetailBean.setData(JsonUtil.parseList(DetailrRoadbookBean.class, roadbookJson.getJSONArray("data")));
                                        detailBean.setRoadbook(roadbookDetailBean);
                                    }
                                }
                                detailResult.setData(detailBean);
                                mInformationDetailResult = detailResult;
                                setInformationData(mInformationDetailResult);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            // 服务器返回提示 错误消息
                            ToastUtils.showToast(mContext, result.getErrmsg(), false);
                        }
                    }
                }, StringDateResult.class);
    }

    /**
     * Adding sends type "1" and the item's category id as source along with the user id, item id
     * and token; removing sends only user id, item id and token.
     */
    private void requestCollect(boolean isCoolect, InformationBean mInformationBean) {
        HashMap<String, String> params = new HashMap<String, String>();
        String url;
        params.put("uid", "" + getLoginUserId());
        params.put("cid", "" + mInformationBean.getId());
        params.put("token", BaseActivity.getToken());
        if (isCoolect) {
            url = AppConstants.COLLECT_ADD_URL;
            params.put("type", "1");
            params.put("source", "" + mInformationBean.getCategory_id());
        } else {
            url = AppConstants.COLLECT_REMOVE_URL;
        }

        OKHttpUtil.doAsynRequest(mContext, OKHttpComfig.POST, url, params, 0,
                new OKHttpCallBack<BaseResultBean>() {

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        ToastUtils.showToast(mContext, errorMsg, false);
                        LogUtil.e("HomeFragment", new Object[]{"collect failure error cood " + errorCode + errorMsg});
                    }

                    @Override
                    public void onSuccess(BaseResultBean result) {
                        // The local collect table and the icon change only after the server
                        // confirms, which keeps the toggle in onClick matching the server state.
                        if (result != null && result.getError() == 0) {
                            CollectDao collectService = new CollectDao(mContext);
                            if (isCoolect) {
                                collectService.insert(mInformationBean, getLoginUserId());
                                ToastUtils.showToast(mContext, "收藏成功", false);
                                Drawable drawable = ContextCompat.getDrawable(mContext,
                                        R.mipmap.icon_collect_web);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                        drawable.getMinimumHeight());
                                mTvCollect.setCompoundDrawables(drawable, null, null, null);
                                mTvCollect.setText(getString(R.string.collectioned));
                            } else {
                                ToastUtils.showToast(mContext, "取消成功", false);
                                Drawable drawable = ContextCompat.getDrawable(mContext,
                                        R.mipmap.icon_collection_webed);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                        drawable.getMinimumHeight());
                                // The local row is removed so the next tap on collect sends an add
                                // request again.
                                collectService.removeCollect(mInformationBean.getId(), getLoginUserId());
                                mTvCollect.setCompoundDrawables(drawable, null, null, null);
                                mTvCollect.setText(getString(R.string.collection_title));
                            }

                        } else {
                            ToastUtils.showToast(mContext, result.getErrmsg(), false);
                        }
                    }
                }, BaseResultBean.class);

    }

    /**
     * Like requests carry only the item id and, when adding, its category id as source; no user id
     * or token is sent.
     */
    private void requestLike(boolean islike, InformationBean mInformationBean) {
        HashMap<String, String> params = new HashMap<String, String>();
        String url;
        params.put("cid", "" + mInformationBean.getId());
        if (islike) {
            url = AppConstants.LIKE_ADD_URL;
            params.put("source", "" + mInformationBean.getCategory_id());
        } else {
            url = AppConstants.LIKE_REMOVE_URL;
        }
        OKHttpUtil.doAsynRequest(mContext, OKHttpComfig.POST, url, params, 0,
                new OKHttpCallBack<BaseResultBean>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        ToastUtils.showToast(mContext, errorMsg, false);
                        LogUtil.e("HomeFragment", new Object[]{"collect failure error cood " + errorCode + errorMsg});
                    }

                    @Override
                    public void onSuccess(BaseResultBean result) {
                        if (result != null && result.getError() == 0) {
                            if (islike) {
                                ToastUtils.showToast(mContext, "点赞成功", false);
                                Drawable drawable = ContextCompat.getDrawable(mContext,
                                        R.mipmap.icon_supported_web);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                        drawable.getMinimumHeight());
                                mTvLike.setCompoundDrawables(drawable, null, null, null);
                                // The displayed count is incremented locally instead of refetched,
                                // for example 12 becomes 13. It is written back to the bean before
                                // the DAO insert, so the stored copy holds the new count.
                                int like_num = Integer.valueOf(mInformationBean.getLike_num()) + 1;
                                mInformationBean.setLike_num(like_num);
                                mTvLike.setText(like_num + "");
                                // Inserting the local like row makes later taps show the "already
                                // liked" toast instead of sending another request.
                                mLikeService.insert(mInformationBean, getLoginUserId());
                            }
                        } else {
                            ToastUtils.showToast(mContext, result.getErrmsg(), false);
                        }
                    }
                }, BaseResultBean.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start/end and session resume/pause are reported to Umeng analytics in matching
        // pairs across onResume and onPause.
        MobclickAgent.onPageStart("CommonInformationDetails");
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommonInformationDetails");
        MobclickAgent.onPause(mContext);
    }

    /**
     * The popup and its size are set up only once; the item info and the source codes (jumpPoint,
     * typeArticle) are refreshed on every open before it is shown over the root layout.
     */
    public void openShard() {
        if (mShardPopupWindow == null) {
            mShardPopupWindow = new SharePopup(this);
            mShardPopupWindow.updateSize();
        }
        mShardPopupWindow.setInfo(extras.getInformationBean());
        mShardPopupWindow.setSource(jumpPoint, typeArticle);
        mShardPopupWindow.showAt(mRlRoot, Gravity.NO_GRAVITY);
    }
}
