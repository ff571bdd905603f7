/*
 * Shows an article or web page in a WebView, chosen from the Extras in the launch intent, framed
 * by an optional title bar and a bottom bar for share, collect and like. onCreate reads the
 * extras, resolves the URL and the article's category, builds the views through initView, sets the
 * bottom bar and button states from the local CollectDao and LikeDao, and then loads the page. The
 * WebView clients keep the progress bar, the mOwnPage flag, the bottom bar and the back behaviour
 * in step with navigation. PayJavaScriptInterface lets page script open the route map, the
 * navigation pickers and an image viewer. Collect and like clicks post to the server and change
 * the local tables and labels only after a successful reply, and every close through goBack
 * returns the extras with RESULT_OK.
 */
package com.galravik.qingyuedu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.ActivityStack;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.BaseResultBean;
import com.galravik.qingyuedu.bean.CategoryBean;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.bean.NaviBean;
import com.galravik.qingyuedu.database.CategoryDao;
import com.galravik.qingyuedu.database.CollectDao;
import com.galravik.qingyuedu.database.LikeDao;
import com.galravik.qingyuedu.image.netimagebrowser.HeardImagePagerActivity;
import com.galravik.qingyuedu.listener.NaviClickListener;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.map.AMapActivity;
import com.galravik.qingyuedu.ui.view.NaviPopupWindow;
import com.galravik.qingyuedu.ui.view.SharePopup;
import com.galravik.qingyuedu.ui.view.indexable.NaviToAppPopupWindow;
import com.galravik.qingyuedu.util.AppUtils;
import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.util.LogUtil;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.util.ToastUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks on the header back arrow and the three bottom buttons, and receives choices from
 * the navigation popups through naviOnClick.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener,NaviClickListener{
	private TextView mTitleText,mLoadingTextView;
	private ImageView mTitleBack;
	private RelativeLayout mHeaderLayout,mRlRoot;
	private WebView mWebView;
	private ProgressBar mProgressbar;
	private boolean mShowHeader;
	/**
	 * mBackAction holds BACK_ACTION_HIDE or BACK_ACTION_FINISH and tells goBack whether to step
	 * through WebView history first. jumpPoint is compared with AppConstants.StatusCode values to
	 * choose the URL source and whether the bottom bar is shown.
	 */
	private int mBackAction, jumpPoint = 0;
	public static final int BACK_ACTION_FINISH = 0,BACK_ACTION_HIDE = 2;
	private String mWebUrlName,mWebLoadingText;
	private String mWebUrl, showType;
	private InformationBean mInformationBean;
	private RelativeLayout mRlBotton,mRlShare;
	private RelativeLayout mRlCollect, mRlLike;
	private TextView mTvCollect, mTvLike;
	/**
	 * Assigned this activity in onCreate and used as the Context for the DAOs, toasts, drawables
	 * and intents; being static, it refers to the most recently created instance.
	 */
	private static Context mContext;
	/**
	 * topType and showType come from the article's category (its root id and list template), with
	 * 1 and "list/activity" as fallbacks when the category is not found locally; typeArticle is
	 * only passed on to the share popup.
	 */
	private int topType,typeArticle = 0;
	private CategoryDao mCategoryService;
	private CollectDao mCollectService;
	private LikeDao mLikeService;
	/**
	 * The launch Extras, sent back in the result intent by goBack and read by openShard for the
	 * article to share.
	 */
	private static Extras extras;
	/**
	 * Both popups are created on first use and then reused for later shows.
	 */
	public SharePopup mShardPopupWindow;
	private NaviPopupWindow mNaviPWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Extras are read without a null check, so every launch has to carry them under
		// AppConstants.EXTRAS_KEY.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		ActivityStack.register(this, WebViewActivity.class.getName());
		mContext = this;
		extras = (Extras) getIntent().getSerializableExtra(AppConstants.EXTRAS_KEY);
		mWebUrlName = extras.getWebUrlName();
		mWebLoadingText = extras.getWebLoadingText();
		mInformationBean = extras.getInformationBean();
		jumpPoint = extras.getJumpPoint();
		typeArticle = extras.getTypeArticle();
		// NINTH takes the URL from getWebUrl. TENTH takes the article URL with "?ori" appended, so
		// "/a/1" becomes "/a/1?ori" before the base-URL prefix is added further down. Every other
		// jump point takes the plain article URL.
		if(jumpPoint==AppConstants.StatusCode.NINTH){
			mWebUrl =extras.getWebUrl();
		}else if(jumpPoint==AppConstants.StatusCode.TENTH){
			mWebUrl = extras.getInformationBean().getArticle_url()+"?ori";
		}else if(jumpPoint==AppConstants.StatusCode.SEVENTH){
			mWebUrl = extras.getInformationBean().getArticle_url();
		}else{
			mWebUrl = extras.getInformationBean().getArticle_url();
		}
		mShowHeader = extras.isShowHeader();
		// initView has to run before the code below, which uses mRlBotton, mWebView, mTvCollect
		// and mTvLike; initView also reads mShowHeader, which is why that flag is set first.
		initView();
		mCategoryService = new CategoryDao(mContext);
		mCollectService = new CollectDao(mContext);
		mLikeService = new LikeDao(mContext);
		CategoryBean categoryBean;
		// NINTH reads the category id through getCategoryId; every other jump point reads it
		// through getCategory_id.
		if(jumpPoint==AppConstants.StatusCode.NINTH){
			categoryBean =  mCategoryService.findById(mInformationBean.getCategoryId());
		}else{
			categoryBean =  mCategoryService.findById(mInformationBean.getCategory_id());
		}
		if(categoryBean!=null){
			topType = categoryBean.getRootId();
			showType = categoryBean.getList_template();
		}else{
			topType = 1;
			showType = "list/activity";
		}
		// The bottom bar is hidden and the WebView stretched to the bottom when the category's
		// root id is 1 or the jump point is TENTH. Otherwise a 50 dp bottom margin leaves room for
		// the bar, and the collect label shows whether this article is stored for the signed-in
		// user.
		if((mInformationBean!=null&&topType==1)||jumpPoint==AppConstants.StatusCode.TENTH){
			mRlBotton.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mWebView.getLayoutParams();
			lp.bottomMargin = 0;
			mWebView.setLayoutParams(lp);
		}else{
			mRlBotton.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mWebView.getLayoutParams();
			lp.bottomMargin = DensityUtil.dip2px(mContext, 50.0F);
			mWebView.setLayoutParams(lp);
			if (mCollectService.isCollected(mInformationBean.getId(),BaseActivity.getLoginUserId())) {
				Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_collect_web);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mTvCollect.setCompoundDrawables(drawable, null, null, null);
				mTvCollect.setText(getString(R.string.collectioned));
			} else {
				Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_collection_webed);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mTvCollect.setCompoundDrawables(drawable, null, null, null);
				mTvCollect.setText(getString(R.string.collection_title));
			}
		}
		// The like label is set even when the bar is hidden. A stored like gives the filled icon
		// and the count; otherwise the empty icon shows the count, or a placeholder word when the
		// count is 0.
		if (mLikeService.existsDynamic(mInformationBean.getId(),BaseActivity.getLoginUserId())) {
			Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_supported_web);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mTvLike.setCompoundDrawables(drawable, null, null, null);
			mTvLike.setText(""+mInformationBean.getLike_num());
		} else {
			Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_support_web);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mTvLike.setCompoundDrawables(drawable, null, null, null);
			if(mInformationBean!=null&&mInformationBean.getLike_num()==0){
				mTvLike.setText("点赞");
			}else{
				mTvLike.setText(""+mInformationBean.getLike_num());
			}
		}
		if(mShowHeader){
			mTitleText.setText(mWebUrlName);
		}
		mLoadingTextView.setText(mWebLoadingText);
		// Relative URLs get AppConstants.BASE_URL prepended, so "/news/5" becomes BASE_URL +
		// "/news/5". A URL containing "http" anywhere is left unchanged.
		if(mWebUrl!=null && !mWebUrl.contains("http")){
			mWebUrl = AppConstants.BASE_URL+mWebUrl;
		}
		loadUrl(mWebUrl);
		// For categories whose template ends with "list/strategy", the help screen opens on top of
		// the page while the stored PREF_STRATEGY_USER_HELP flag is true; the flag defaults to
		// true when unset.
		if (showType.endsWith("list/strategy") && PrefsStore.getBoolean("",AppConstants.PREF_STRATEGY_USER_HELP,true)) {
			Intent intent = new Intent(mContext, UserHelpActivity.class);
			intent.putExtra("type", "strategy");
			startActivity(intent);
		}
	}

	private void initView() {
		mRlRoot = (RelativeLayout) findViewById(R.id.id_rl_web_root);
		mHeaderLayout = (RelativeLayout) findViewById(R.id.id_rl_web_titile);
		// Without the header only its layout is hidden and mTitleBack and mTitleText stay null, so
		// later code touches them only when mShowHeader is true.
		if(!mShowHeader){
			mHeaderLayout.setVisibility(View.GONE);
		}else{
			mTitleBack = (ImageView) findViewById(R.id.id_iv_web_back);
			mTitleBack.setOnClickListener(this);
			mTitleText = (TextView) findViewById(R.id.id_iv_web_title);
			mBackAction = BACK_ACTION_HIDE;
		}
		mProgressbar = (ProgressBar) findViewById(R.id.id_web_progress);
		mLoadingTextView = (TextView) findViewById(R.id.id_loading_text);
		mWebView = (WebView) findViewById(R.id.id_webview);
		// Script and DOM storage are enabled for the pages; saving form data and file access are
		// disabled.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setSupportMultipleWindows(true);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.getSettings().setAllowFileAccess(false);
		// Exposes PayJavaScriptInterface to page script as the global object jsBridge. Its
		// annotated methods run on a WebView background thread, not on the UI thread.
		mWebView.addJavascriptInterface(new PayJavaScriptInterface(),"jsBridge");
		mRlBotton = (RelativeLayout) findViewById(R.id.id_rl_web_botten_view);
		mRlShare = (RelativeLayout) findViewById(R.id.id_rl_web_botton_share);
		mRlCollect = (RelativeLayout) findViewById(R.id.id_rl_web_botton_collect);
		mRlLike = (RelativeLayout) findViewById(R.id.id_rl_web_botton_like);
		mTvCollect = (TextView) findViewById(R.id.id_tv_web_botton_collect);
		mTvLike = (TextView) findViewById(R.id.id_tv_web_botton_like);
		mRlShare.setOnClickListener(this);
		mRlCollect.setOnClickListener(this);
		mRlLike.setOnClickListener(this);
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// Defers to the default handling, which creates no new window; the progress
				// callback below feeds the bar and hides it at 100.
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressbar.setProgress(newProgress);
				if(newProgress == 100) mProgressbar.setVisibility(View.GONE);
			}
		});
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns false so the WebView loads the link itself, after the progress bar has
				// been reset.
				resetLoadingView(url);
				return false;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// mOwnPage is recomputed at every page start from the URL prefix, so the bridge
				// follows whichever page is loading. A redirect to another host turns it off
				// before that page's script can call in.
				mOwnPage = url.startsWith(AppConstants.BASE_URL);
				resetLoadingView(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					// Evaluates Nirvana.ready() in the finished page, then updates the back action
					// for the new history state.
					mWebView.loadUrl("javascript: Nirvana.ready()");
				} catch (Exception e) {
					e.printStackTrace();
				}
				setTitleBackState();
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				// Runs for every resource, so the bottom bar follows the most recent resource URL.
				// The hide rule is the same as in onCreate; otherwise the bar is shown with the 50
				// dp margin when the URL contains BASE_URL, and hidden with no margin when it does
				// not.
				if((mInformationBean!=null&&topType==1)||jumpPoint==AppConstants.StatusCode.TENTH){
					mRlBotton.setVisibility(View.GONE);
				}else{
					if(url.contains(AppConstants.BASE_URL)){
						mRlBotton.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mWebView.getLayoutParams();
						lp.bottomMargin = DensityUtil.dip2px(mContext, 50.0F);
						mWebView.setLayoutParams(lp);
					}else{
						mRlBotton.setVisibility(View.GONE);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mWebView.getLayoutParams();
						lp.bottomMargin = 0;
						mWebView.setLayoutParams(lp);
					}
				}
				super.onLoadResource(view, url);
			}
		});
	}
	private void resetLoadingView(String url) {
		// Only URLs starting with "http" (http and https) restart the bar at 0 and show it; other
		// schemes leave it as it is.
		if(!TextUtils.isEmpty(url) && url.startsWith("http")) {
			mProgressbar.setProgress(0);
			mProgressbar.setVisibility(View.VISIBLE);
		}
	}
	private void setTitleBackState(){
		// Acts only when the header exists. The URL check below sets the final value: back closes
		// the activity on the starting URL and walks history on any other URL.
		if(mShowHeader){
			if(mWebView.canGoBack()) {
				mTitleBack.setVisibility(View.VISIBLE);
				mBackAction = BACK_ACTION_HIDE;
			}else{
				mBackAction = BACK_ACTION_FINISH;
			}
			// Compares against mWebUrl after the BASE_URL prefix from onCreate, so a first page
			// that redirects gives a different URL and therefore BACK_ACTION_HIDE.
			if(mWebView.getUrl().equals(mWebUrl)){
				mBackAction = BACK_ACTION_FINISH;
			}else{
				mBackAction = BACK_ACTION_HIDE;
			}
		}
	}
	private void loadUrl(String url){
		mWebView.loadUrl(url);
	}
	private void goBack(){
		// BACK_ACTION_HIDE steps back through WebView history and closes only when none is left;
		// BACK_ACTION_FINISH closes at once. Without a header, mBackAction keeps its default 0,
		// which is BACK_ACTION_FINISH.
		switch (mBackAction) {
			case BACK_ACTION_HIDE:
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					Intent intent = new Intent();
					intent.putExtra(AppConstants.EXTRAS_KEY,extras);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case BACK_ACTION_FINISH:
				Intent intent = new Intent();
				intent.putExtra(AppConstants.EXTRAS_KEY,extras);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_iv_web_back:
				goBack();
				break;
			case R.id.id_rl_web_botton_share:
				openShard();
				break;
			case R.id.id_rl_web_botton_collect:
				// Collecting needs a login. Without one the login screen opens and no request is
				// sent.
				if (!isLogin()) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginRegisterActivity.class);
					startActivity(intent);
					return;
				}
				// The local collect table decides the direction: a stored entry sends a remove
				// request, and no entry sends an add.
				if (mCollectService.isCollected(mInformationBean.getId(),BaseActivity.getLoginUserId())) {
					requestCollect(false, mInformationBean);
				} else {
					requestCollect(true, mInformationBean);
				}
				break;
			case R.id.id_rl_web_botton_like:
				// A like only goes one way. A stored like shows a toast and sends nothing, so
				// requestLike is called here only with true.
				if (mLikeService.existsDynamic(mInformationBean.getId(),BaseActivity.getLoginUserId())) {
					ToastUtils.showToast(mContext, getString(R.string.web_liked), false);
				} else {
					requestLike(true, mInformationBean);
				}
				break;
				}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and routed through goBack, so the activity never closes
		// by the default key handling.
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 原生点击导航以app形式显示
	 */
	private NaviToAppPopupWindow mNaviToAppPWindow;
	@Override
	public void naviOnClick(int pos, NaviBean beanData) {
		// With pos 0, builds the list of map apps for the given destination and shows it in
		// NaviToAppPopupWindow, with this activity as its listener. With pos 1, launches the app
		// whose display name matches beanData.
		if(pos==0){//默认导航
			// The first entry is always added, with installed set to false; the other two are
			// added only when their package is installed, so the list holds one to three entries.
			ArrayList<NaviBean>beanList = new ArrayList<NaviBean>();
			NaviBean googleNavi = new NaviBean();
			AppUtils.isAppInstalled(mContext,"com.google.android.apps.maps");
			googleNavi.setAppName("谷歌地图(推荐国外使用)");
			googleNavi.setCity(beanData.getCity());googleNavi.setInstalled(false);googleNavi.setGeo(beanData.getGeo());
			beanList.add(googleNavi);
			NaviBean amapNavi = new NaviBean();
			boolean amapInstalled = AppUtils.isAppInstalled(mContext,"com.autonavi.minimap");
			if(amapInstalled){
				amapNavi.setAppName("高德地图");
				amapNavi.setCity(beanData.getCity());
				amapNavi.setInstalled(amapInstalled);
				amapNavi.setGeo(beanData.getGeo());
				beanList.add(amapNavi);
			}
			NaviBean baiduNavi = new NaviBean();
			boolean baiduInstalled = AppUtils.isAppInstalled(mContext, "com.baidu.BaiduMap");
			if(baiduInstalled){
				baiduNavi.setAppName("百度地图");
				baiduNavi.setCity(beanData.getCity());
				baiduNavi.setInstalled(baiduInstalled);
				baiduNavi.setGeo(beanData.getGeo());
				beanList.add(baiduNavi);
			}
			// The app popup is created once and then reused; fetchNavi sets up this same field in
			// the same way.
			if(mNaviToAppPWindow==null){
				mNaviToAppPWindow = new NaviToAppPopupWindow(WebViewActivity.this);
				mNaviToAppPWindow.initSize();
				mNaviToAppPWindow.setNaviListener(this);
			}
			mNaviToAppPWindow.showAt(mRlRoot,beanList);
		}else if(pos==1) {//app导航
			// The geo string holds longitude first, then latitude, separated by "|".
			LatLonPoint geo = stringToNaviLatLng(beanData.getGeo());
			// The first entry opens a maps web URL with the latitude, longitude and city as the
			// query. When the package is installed the intent goes to that package; otherwise any
			// handler of the URL opens it.
			if(TextUtils.equals("谷歌地图(推荐国外使用)", beanData.getAppName())){
				ToastUtils.showToast(mContext,"正在定位...",false);
				if(AppUtils.isAppInstalled(mContext,"com.google.android.apps.maps")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
							+geo.getLatitude()+","+geo.getLongitude()+"("+beanData.getCity()+")"));
					intent.addFlags(0);
					intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
					startActivity(intent);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
							+geo.getLatitude()+","+geo.getLongitude()+"("+beanData.getCity()+")"));
					mContext.startActivity(intent);
				}
			}else if (TextUtils.equals("高德地图", beanData.getAppName())) {
				// The second entry uses that app's own URI scheme with the city as the place name,
				// and the intent is limited to its package.
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("androidamap://viewMap?sourceApplication=appname"+
						"&poiname="+beanData.getCity()+"&lat="+geo.getLatitude()+"&lon="+geo.getLongitude()+"&dev=0" ));
				intent.setPackage("com.autonavi.minimap");
				mContext.startActivity(intent);
			}else if(TextUtils.equals("百度地图", beanData.getAppName())){
				try {
					// The third entry is parsed from an intent: URI that names the bdapp scheme
					// and the package; a malformed URI is only logged.
					Intent intent = Intent.getIntent("intent://map/marker?location="
							+geo.getLatitude()+","+geo.getLongitude()+"&"+
							"title="+beanData.getCity()+"&"
							+"content=目的地&src=thirdapp.marker.yourCompanyName.yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					mContext.startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Splits on a literal "|" and swaps the order, so "116.39|39.90" gives latitude 39.90 and
	 * longitude 116.39. Input without "|" throws ArrayIndexOutOfBoundsException, and non-numeric
	 * parts throw NumberFormatException.
	 */
	private LatLonPoint stringToNaviLatLng(String string) {
		String[] gps = string.split("\\|");
		LatLonPoint geo = new LatLonPoint(Double.valueOf(gps[1]),Double.valueOf(gps[0]));
		return geo;
	}

	private void sendCollectResult(String result) {
	}

	/** The bridge answers the app's own pages only; another page that calls it gets nothing. */
	private volatile boolean mOwnPage;

	/**
	 * Page script calls these methods on a background thread. The popup code is posted to the UI
	 * thread, while activities are started directly.
	 */
	public class PayJavaScriptInterface {//hybridApp 交互
		/**
		 * Holds the object built by the most recent fetchUidAndToken call.
		 */
		private JSONObject jsonStr;

		@JavascriptInterface
		public void fetchRoute(String strJson){
			// Expects a JSON array of strings. The items go to AMapActivity as the "addressJson"
			// list, so '["a","b"]' gives a list of two items.
			if(strJson!=null && mOwnPage){
				ArrayList<String> arrayList = parsingJson(strJson);
				Intent intent = new Intent(mContext, AMapActivity.class);
				intent.putExtra("addressJson",arrayList);
				startActivity(intent);
			}
		}
		/**
		 * Malformed JSON is only logged, so bad input yields an empty or shorter list instead of
		 * an exception.
		 */
		private ArrayList<String> parsingJson(String json){
			ArrayList<String>arrayList = new ArrayList<>();
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(json);
				for(int i=0;i<jsonArray.length();i++){
					arrayList.add(jsonArray.getString(i));
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
			return arrayList;
		}
		//获取用户信息
		@JavascriptInterface
		public void fetchUidAndToken() {
			if (!mOwnPage) {
				return;
			}
			// Reads the signed-in user id from PrefsStore and stores it in jsonStr as {"uid": id}.
			int uid = PrefsStore.getInstance().getUserId();
			jsonStr = new JSONObject();
			try {
				jsonStr.put("uid",uid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 导航
		 * @param json 导航数据的 JSON 数组
		 */
		@JavascriptInterface
		public void fetchNavi(String json){
			if(json!=null && mOwnPage){
				// Each array item is turned back into text and mapped onto NaviBean by Gson; a
				// JSONException keeps the beans parsed before it.
				final ArrayList<NaviBean> naviData = new ArrayList<>();
				Gson gson = new Gson();
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(json);
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = (JSONObject)jsonArray.get(i);
						NaviBean mapBean = gson.fromJson(String.valueOf(jsonObject), NaviBean.class);
						naviData.add(mapBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 弹窗只能在界面线程创建和显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With two or more destinations, the user first picks one in
						// NaviPopupWindow, and the choice comes back through naviOnClick. With one
						// destination, the map-app list is built here directly, the same way
						// naviOnClick builds it for pos 0.
						if(naviData.size()>1){//地图大于一个，由手动
							if(mNaviPWindow == null){
								mNaviPWindow = new NaviPopupWindow(WebViewActivity.this);
								mNaviPWindow.updateScreenSize();
								mNaviPWindow.setNaviItemListener(WebViewActivity.this);
							}
							mNaviPWindow.showPopup(mRlRoot,naviData);
						}else{
							ArrayList<NaviBean>beanList = new ArrayList<NaviBean>();
							NaviBean googleNavi = new NaviBean();
							NaviBean beanData = naviData.get(0);
							AppUtils.isAppInstalled(mContext,"com.google.android.apps.maps");
							googleNavi.setAppName("谷歌地图(推荐国外使用)");
							googleNavi.setInstalled(false);
							googleNavi.setCity(beanData.getCity());
							googleNavi.setGeo(beanData.getGeo());
							beanList.add(googleNavi);
							NaviBean amapNavi = new NaviBean();
							boolean amapInstalled = AppUtils.isAppInstalled(mContext,"com.autonavi.minimap");
							if(amapInstalled){
								amapNavi.setAppName("高德地图");
								amapNavi.setInstalled(amapInstalled);
								amapNavi.setCity(beanData.getCity());
								amapNavi.setGeo(beanData.getGeo());
								beanList.add(amapNavi);
							}
							NaviBean baiduNavi = new NaviBean();
							boolean baiduInstalled = AppUtils.isAppInstalled(mContext, "com.baidu.BaiduMap");
							if(baiduInstalled){
								baiduNavi.setAppName("百度地图");
								baiduNavi.setInstalled(baiduInstalled);
								baiduNavi.setCity(beanData.getCity());
								baiduNavi.setGeo(beanData.getGeo());
								beanList.add(baiduNavi);
							}
							if(mNaviToAppPWindow==null){
								mNaviToAppPWindow = new NaviToAppPopupWindow(WebViewActivity.this);
								mNaviToAppPWindow.initSize();
								mNaviToAppPWindow.setNaviListener(WebViewActivity.this);
							}
							mNaviToAppPWindow.showAt(mRlRoot,beanList);
						}
					}
				});
			}
		}

		/**
		 * 显示图片
		 * @param url
		 */
		@JavascriptInterface
		public void showImage(String url){
			if (!mOwnPage) {
				return;
			}
			// Opens the image pager with a one-item list holding the given URL under "image_urls".
			Intent intent = new Intent(mContext, HeardImagePagerActivity.class);
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(url);
			intent.putExtra("image_urls", urls);
			startActivity(intent);
		}
	}

	// 用户点赞某作者的某篇文章
	private void requestLike(final boolean isLike, final InformationBean informationBean) {
		// Posts the article id, plus its category as source when liking, to the add or remove URL.
		// On a reply with error 0 and isLike, the icon and count update and the like is stored
		// locally, which the like button and onCreate check later. Any other reply shows the
		// server's message.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid", informationBean.getId()+"");
		String url = "";
		if (isLike) {
			url = AppConstants.LIKE_ADD_URL;
			params.put("source", informationBean.getCategory_id()+"");
		} else {
			url = AppConstants.LIKE_REMOVE_URL;
		}
		OKHttpUtil.doAsynRequest(mContext, OKHttpComfig.POST, url, params, 0, new OKHttpCallBack<BaseResultBean>() {
			@Override
			public void onError(int statusCode, String errorMsg) {
				super.onError(statusCode, errorMsg);
				ToastUtils.showToast(mContext, errorMsg, false);
				LogUtil.d("HomeFragment", new Object[]{"collect failure error cood " + statusCode + errorMsg});
			}

			@Override
			public void onSuccess(BaseResultBean bean) {
				if (bean != null && bean.getError() == 0) {
					sendCollectResult("true");
					if (isLike) {
						ToastUtils.showToast(mContext, "点赞成功", false);
						Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_supported_web);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						mTvLike.setCompoundDrawables(drawable, null, null, null);
						// The count is read from the bean and written back to it, so 7 becomes 8
						// on both the bean and the label, and a later success counts on from 8.
						int likeCount = Integer.valueOf(informationBean.getLike_num()) + 1;
						informationBean.setLike_num(likeCount);
						mTvLike.setText(""+likeCount);
						mLikeService.insert(informationBean, getLoginUserId());
					}
				} else {
					sendCollectResult("false");
					ToastUtils.showToast(mContext, bean.getErrmsg(), false);
				}
			}
		}, BaseResultBean.class);
	}

	/**
	 * 收藏文章
	 * @param isCollect
	 * @param informationBean
     */
	private void requestCollect(final boolean isCollect, final InformationBean informationBean) {
		// Unlike requestLike, this sends the user id and token together with the article id;
		// adding also sends type "1" and the category as source.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", getLoginUserId()+"");
		params.put("cid", informationBean.getId()+"");
		params.put("token", getToken());
		String url = "";
		if (isCollect) {
			url = AppConstants.COLLECT_ADD_URL;
			params.put("type", "1");
			params.put("source", informationBean.getCategory_id()+"");
		} else {
			url = AppConstants.COLLECT_REMOVE_URL;
		}
		OKHttpUtil.doAsynRequest(mContext, OKHttpComfig.POST, url, params, 0, new OKHttpCallBack<BaseResultBean>() {
			@Override
			public void onError(int statusCode, String errorMsg) {
				super.onError(statusCode, errorMsg);
				ToastUtils.showToast(mContext, errorMsg, false);
				LogUtil.d("HomeFragment", new Object[]{"collect failure error cood " + statusCode + errorMsg});
			}

			@Override
			public void onSuccess(BaseResultBean bean) {
				if (bean != null && bean.getError() == 0) {
					sendCollectResult("true");
					// The local collect table changes only after the server confirms, so the
					// isCollected checks in onCreate and onClick see the last confirmed state.
					CollectDao collectDao = new CollectDao(mContext);
					if (isCollect) {
						collectDao.insert(informationBean, getLoginUserId());
						ToastUtils.showToast(mContext, "收藏成功", false);
						Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_collect_web);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						mTvCollect.setCompoundDrawables(drawable, null, null, null);
						mTvCollect.setText(getString(R.string.collectioned));
					} else {
						ToastUtils.showToast(mContext, "取消成功", false);
						Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_collection_webed);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						collectDao.removeCollect(informationBean.getId(), getLoginUserId());
						mTvCollect.setCompoundDrawables(drawable, null, null, null);
						mTvCollect.setText(getString(R.string.collection_title));
					}
				} else {
					sendCollectResult("false");
					ToastUtils.showToast(mContext, bean.getErrmsg(), false);
				}
			}
		}, BaseResultBean.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page and session timing in MobclickAgent; onPause ends both.
		MobclickAgent.onPageStart("webActivity");
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("webActivity");
		MobclickAgent.onPause(mContext);
	}
	public void openShard() {
		// The share popup is built and sized once. Each call then refreshes its article and source
		// from extras, jumpPoint and typeArticle before showing it on the root layout.
		if (mShardPopupWindow == null) {
			mShardPopupWindow = new SharePopup(this);
			mShardPopupWindow.updateSize();
		}
		mShardPopupWindow.setInfo(extras.getInformationBean());
		mShardPopupWindow.setSource(jumpPoint,typeArticle);
		mShardPopupWindow.showAt(mRlRoot, 0);
	}
}
