/*
 * Shows one day of a roadbook: a route map image, the day number, the chain of cities, HTML travel
 * notes in a collapsible WebView, the travel method, distance and duration, and a grid of photos.
 * The day's data goes into the fragment's arguments in the constructor and is read back in
 * onActivityCreated. initView then binds the views and sets up the WebView, and initData fills
 * them, so initView must run first. Taps open a map screen, image viewers or navigation. For
 * navigation, naviOnClick with code 0 lists the map apps for one stop, and code 1 starts the
 * chosen app.
 */
package com.galravik.qingyuedu.ui.column;

import com.galravik.qingyuedu.AppConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.adapter.ImageGridAdapter;
import com.galravik.qingyuedu.bean.DetailrRoadbookBean;
import com.galravik.qingyuedu.bean.NaviBean;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.image.netimagebrowser.HeardImagePagerActivity;
import com.galravik.qingyuedu.image.netimagebrowser.ImagePagerActivity;
import com.galravik.qingyuedu.listener.NaviClickListener;
import com.galravik.qingyuedu.ui.map.AMapActivity;
import com.galravik.qingyuedu.ui.view.NaviPopupWindow;
import com.galravik.qingyuedu.ui.view.indexable.NaviToAppPopupWindow;
import com.galravik.qingyuedu.util.AppUtils;
import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.util.LocationHelper;
import com.galravik.qingyuedu.util.ToastUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DayDetailFragment extends Fragment implements View.OnClickListener, ImageGridAdapter.OnImageClickListener, NaviClickListener {
    private View rootView;
    private Activity activity;
    // 地图
    private ImageView mapImage;
    // 航旅地图
    private ImageView aerialMapImage;
    // 导航
    private ImageView navigationImage;
    // 当前天数
    private TextView dayTextView;
    // 途经城市
    private TextView cityTextView;
    // 内容
    private WebView contentWebView;
    // 出行方式
    private TextView travelMethodTextView;
    // 距离
    private TextView distanceTextView;
    // 时长
    private TextView durationTextView;
    // 展开和收起
    private ImageButton packUpOrOpenButton;
    // 展开和收起
    private boolean isPackUp = true;
    // 图片gridView
    private GridView imageGridView;
    // 自定义导航菜单窗
    private NaviPopupWindow naviPopupWindow;
    // 自定义导航菜单窗
    private NaviToAppPopupWindow naviToAppPopupWindow;
    /**
     * The day being shown. It is reassigned from the arguments in onActivityCreated, so the copy
     * in the arguments is the one the views use.
     */
    private DetailrRoadbookBean mRoadbook;
    /**
     * Created only when the day has at least one photo, so it stays null otherwise.
     */
    private ImageGridAdapter mImageAdapter;

    /**
     * The system uses this constructor when it recreates the fragment. It then depends on
     * arguments restored from the roadbook constructor, because onActivityCreated reads them
     * without a null check.
     */
    public DayDetailFragment() {
    }

    @SuppressLint("ValidFragment")
    public DayDetailFragment(DetailrRoadbookBean roadbook) {
        this.mRoadbook = roadbook;
        // kept in the arguments, from which the system recreates the fragment
        Bundle arguments = new Bundle();
        arguments.putSerializable("roadbook", roadbook);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's own layout attributes are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_day_content, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cached here and used as the Context for image loading, intents, popups,
        // toasts and the density conversion.
        activity = getActivity();
        // The key must match the one used in the roadbook constructor, or the cast yields null and
        // initData fails on its first getter.
        mRoadbook = (DetailrRoadbookBean) getArguments().getSerializable("roadbook");
        initView();
        initData();
    }

    private void initView() {
        mapImage = (ImageView) rootView.findViewById(R.id.id_iv_day_way);
        aerialMapImage = (ImageView) rootView.findViewById(R.id.id_iv_day_journey);
        navigationImage = (ImageView) rootView.findViewById(R.id.id_iv_day_navi);
        dayTextView = (TextView) rootView.findViewById(R.id.id_tv_days);
        cityTextView = (TextView) rootView.findViewById(R.id.id_tv_citys);
        packUpOrOpenButton = (ImageButton) rootView.findViewById(R.id.id_ib_show_all_webview);
        travelMethodTextView = (TextView) rootView.findViewById(R.id.id_tv_day_daive_type);
        distanceTextView = (TextView) rootView.findViewById(R.id.id_tv_day_faraway);
        durationTextView = (TextView) rootView.findViewById(R.id.id_tv_day_times);
        imageGridView = (GridView) rootView.findViewById(R.id.id_gv_detail_images);
        mapImage.setOnClickListener(this);
        aerialMapImage.setOnClickListener(this);
        navigationImage.setOnClickListener(this);
        packUpOrOpenButton.setOnClickListener(this);
        contentWebView = (WebView) rootView.findViewById(R.id.id_strategy_detail_webview);

        // The WebView starts collapsed at 120 dp, matching isPackUp = true. The expand button's
        // else branch restores this same height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentWebView.getLayoutParams();
        params.height = DensityUtil.dip2px(activity, 120.0F);
        contentWebView.setLayoutParams(params);

        WebSettings webSettings = contentWebView.getSettings();
        // JavaScript must be on for the Nirvana.ready() call made in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        /* 不保存表单数据到本地 */
        webSettings.setSaveFormData(false);
        webSettings.setAllowFileAccess(true);
        contentWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
        });
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each page load and calls the page's Nirvana.ready function through a
                // javascript: URL.
                contentWebView.loadUrl("javascript: Nirvana.ready()");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
    }

    private void initData() {
        // The map URL is the server prefix joined to the day's road map path. The same string is
        // later handed to the full-screen viewer, so both show one image. The loading placeholder
        // also stands in on failure and for an empty URI.
        ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + mRoadbook.getRoad_map(),
                mapImage, ImageConfig.getDisplayOptions(R.mipmap.banner_loading,
                        R.mipmap.banner_loading, R.mipmap.banner_loading));
        // Day number shown with a leading D, so day 3 reads "D3".
        dayTextView.setText("D" + mRoadbook.getDay_no());
        cityTextView.setText(getCityList(mRoadbook.getNav_detail()));
        String travelContent = mRoadbook.getTravel_content();
        // The stored travel content is an HTML fragment. It is wrapped in a full document whose
        // meta tag declares UTF-8, so Chinese text renders correctly.
        String html = "<html>\n" +
                "<head>\n" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" +
                travelContent + "</body>\n" +
                "</html>";
        // With a null base URL, relative links or image paths inside the content have nothing to
        // resolve against.
        contentWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        travelMethodTextView.setText(mRoadbook.getTravel_method());
        // Raw values get fixed unit suffixes: distance in kilometres, duration in hours. A
        // distance of 120 shows as "120公里".
        distanceTextView.setText(mRoadbook.getTravel_distance() + "公里");
        durationTextView.setText(mRoadbook.getTravel_expend() + "小时");
        // The grid is shown only for a non-null, non-empty photo list; otherwise it is removed
        // from the layout.
        if (mRoadbook.getTravel_pics() != null && mRoadbook.getTravel_pics().size() > 0) {
            imageGridView.setVisibility(View.VISIBLE);
            mImageAdapter = new ImageGridAdapter(activity, mRoadbook.getTravel_pics());
            mImageAdapter.setOnImageClickListener(this);
            imageGridView.setAdapter(mImageAdapter);
        } else {
            imageGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins city names with " ＞ " and then drops the trailing three characters (space, full-width
     * sign, space). For stops A and B the loop builds "A ＞ B ＞ " and the result is "A ＞ B". An
     * empty list returns "". A null list throws.
     */
    private String getCityList(ArrayList<NaviBean> navList) {
        String cityList = "";
        for (NaviBean c : navList) {
            cityList += c.getCity() + " ＞ ";
        }
        return cityList.isEmpty() ? cityList : cityList.substring(0, cityList.length() - 3);
    }

    /**
     * Returns the geo strings of the stops in route order. onClick sends them to the map screen.
     */
    private ArrayList<String> getGeoList(ArrayList<NaviBean> navList) {
        ArrayList<String> geoList = new ArrayList<String>();
        for (NaviBean c : navList) {
            geoList.add(c.getGeo());
        }
        return geoList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_day_way:
                // 当天 经过城市的图的点击事件
                ArrayList<String> geoArray = getGeoList(mRoadbook.getNav_detail());
                Intent geoArrayIntent = new Intent(activity, AMapActivity.class);
                // The extra is a list of raw geo strings, despite the key name.
                geoArrayIntent.putExtra("addressJson", geoArray);
                startActivity(geoArrayIntent);
                break;
            case R.id.id_iv_day_journey:
                // 查看大图的点击事件
                Intent aerialMapIntent = new Intent(activity, HeardImagePagerActivity.class);
                ArrayList<String> aerialMapBeans = new ArrayList<String>();
                // The viewer gets a one-item list holding the same URL that initData used for the
                // route map.
                aerialMapBeans.add(AppConstants.PORT_SERVER_URL + mRoadbook.getRoad_map());
                aerialMapIntent.putExtra("image_urls", aerialMapBeans);
                startActivity(aerialMapIntent);
                break;
            case R.id.id_iv_day_navi:
                // With more than one stop, the user first picks a stop in NaviPopupWindow, which
                // calls back naviOnClick. With one stop, the app list is built here directly.
                if (mRoadbook.getNav_detail().size() > 1) {
                    // Each popup is created once, lazily, and reused on later taps, so setup and
                    // listener registration happen a single time.
                    if (naviPopupWindow == null) {
                        naviPopupWindow = new NaviPopupWindow(activity);
                        naviPopupWindow.updateScreenSize();
                        naviPopupWindow.setNaviItemListener(this);
                    }
                    naviPopupWindow.showPopup(rootView, mRoadbook.getNav_detail());
                } else {
                    // 自定义弹出菜单
                    ArrayList<NaviBean> beanList = new ArrayList<NaviBean>();
                    // 当天 导航的点击事件
                    NaviBean googleNavi = new NaviBean();
                    // The single-stop branch reads element 0, so it needs at least one stop. An
                    // empty stop list throws here.
                    NaviBean naviInfoBeans = mRoadbook.getNav_detail().get(0);
                    AppUtils.isAppInstalled(activity, "com.google.android.apps.maps");
                    // The Google entry is always added. The Amap and Baidu entries are added only
                    // when their package is installed, so the list holds one to three items.
                    googleNavi.setAppName("谷歌地图");
                    googleNavi.setInstalled(false);
                    googleNavi.setCity(naviInfoBeans.getCity());
                    googleNavi.setGeo(naviInfoBeans.getGeo());
                    beanList.add(googleNavi);
                    NaviBean amapNavi = new NaviBean();
                    boolean amapInstalled = AppUtils.isAppInstalled(activity, "com.autonavi.minimap");
                    if (amapInstalled) {
                        // These app names are the keys that naviOnClick later matches with
                        // TextUtils.equals. The two places must keep the same strings.
                        amapNavi.setAppName("高德地图");
                        amapNavi.setInstalled(amapInstalled);
                        amapNavi.setCity(naviInfoBeans.getCity());
                        amapNavi.setGeo(naviInfoBeans.getGeo());
                        beanList.add(amapNavi);
                    }
                    NaviBean baiduNavi = new NaviBean();
                    boolean baiduInstalled = AppUtils.isAppInstalled(activity, "com.baidu.BaiduMap");
                    if (baiduInstalled) {
                        baiduNavi.setAppName("百度地图");
                        baiduNavi.setInstalled(baiduInstalled);
                        baiduNavi.setCity(naviInfoBeans.getCity());
                        baiduNavi.setGeo(naviInfoBeans.getGeo());
                        beanList.add(baiduNavi);
                    }
                    if (naviToAppPopupWindow == null) {
                        naviToAppPopupWindow = new NaviToAppPopupWindow(activity);
                        naviToAppPopupWindow.initSize();
                        naviToAppPopupWindow.setNaviListener(this);
                    }
                    naviToAppPopupWindow.showAt(rootView, beanList);
                }
                break;
            case R.id.id_ib_show_all_webview:
                // 展开或收起内容的点击事件
                if (isPackUp) {
                    isPackUp = false;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentWebView.getLayoutParams();
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    contentWebView.setLayoutParams(params);
                    packUpOrOpenButton.setImageResource(R.mipmap.icon_detail_pack_up);
                } else {
                    isPackUp = true;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentWebView.getLayoutParams();
                    params.height = DensityUtil.dip2px(activity, 120.0F);
                    contentWebView.setLayoutParams(params);
                    packUpOrOpenButton.setImageResource(R.mipmap.icon_detail_open);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onImageClick(int postion, String view) {
        // 打开图片浏览
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        // The viewer receives the whole photo list plus the tapped index, so it opens on that
        // photo and can page through the rest.
        intent.putExtra("image_urls", mRoadbook.getTravel_pics());
        intent.putExtra("image_index", postion);
        startActivity(intent);
    }

    /**
     * Expects "longitude|latitude": element 0 is longitude and element 1 latitude, because
     * LatLonPoint takes latitude first. For "116.4|39.9" it returns latitude 39.9, longitude
     * 116.4. A string without "|" throws ArrayIndexOutOfBoundsException, and non-numbers throw
     * NumberFormatException.
     */
    private LatLonPoint parseLatLonPoint(String latLonStr) {
        String[] strings = latLonStr.split("\\|");
        LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(strings[1]), Double
                .valueOf(strings[0]));
        return latLonPoint;
    }

    @Override
    public void naviOnClick(int retCode, NaviBean bean) {
        // Code 0 builds the app list for the stop in the bean, as onClick does for single-stop
        // days. Code 1 launches the app named in the bean. Any other code does nothing.
        if (retCode == 0) {
            // 自定义弹出菜单
            ArrayList<NaviBean> beans = new ArrayList<NaviBean>();
            // 当天 导航的点击事件
            NaviBean googleNavi = new NaviBean();
            googleNavi.setAppName("谷歌地图");
            googleNavi.setCity(bean.getCity());
            AppUtils.isAppInstalled(activity, "com.google.android.apps.maps");
            googleNavi.setInstalled(false);
            googleNavi.setGeo(bean.getGeo());
            beans.add(googleNavi);
            NaviBean amapNavi = new NaviBean();
            boolean amapInstalled = AppUtils.isAppInstalled(activity, "com.autonavi.minimap");
            if (amapInstalled) {
                amapNavi.setAppName("高德地图");
                amapNavi.setCity(bean.getCity());
                amapNavi.setInstalled(amapInstalled);
                amapNavi.setGeo(bean.getGeo());
                beans.add(amapNavi);
            }
            NaviBean baiduNavi = new NaviBean();
            boolean baiduInstalled = AppUtils.isAppInstalled(activity, "com.baidu.BaiduMap");
            if (baiduInstalled) {
                baiduNavi.setAppName("百度地图");
                baiduNavi.setCity(bean.getCity());
                baiduNavi.setInstalled(baiduInstalled);
                baiduNavi.setGeo(bean.getGeo());
                beans.add(baiduNavi);
            }
            if (naviToAppPopupWindow == null) {
                naviToAppPopupWindow = new NaviToAppPopupWindow(activity);
                naviToAppPopupWindow.initSize();
                naviToAppPopupWindow.setNaviListener(this);
            }
            naviToAppPopupWindow.showAt(rootView, beans);
        } else if (retCode == 1) {
            // 跳到各个地图
            final LatLonPoint _latLonPoint = parseLatLonPoint(bean.getGeo());
            // 按所选地图应用分别跳转
            if (TextUtils.equals("谷歌地图", bean.getAppName())) {
                ToastUtils.showToast(activity, "正在定位...", false);
                LocationHelper.startLocation(activity, new AMapLocationListener() {

                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // Only a non-null fix with error code 0 counts as success. Location is
                        // stopped only on that path, before the web maps intent is built.
                        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                            // 停止定位
                            LocationHelper.stopLocation();
                            AppUtils.isAppInstalled(activity, "com.google.android.apps.maps");
                            // Opens a maps web URL in directions mode, with saddr as the current
                            // latitude,longitude, daddr as the destination and Chinese interface
                            // text. Any app that handles ACTION_VIEW for that URL may open it.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://ditu.google.cn/maps?" + "f=d&source=s_d&"
                                            + "saddr=" + aMapLocation.getLatitude() + ","
                                            + aMapLocation.getLongitude() + "&" + "daddr="
                                            + _latLonPoint.getLatitude() + ","
                                            + _latLonPoint.getLongitude() + "&hl=zh"));
                            ToastUtils.showToast(activity, "正在打开谷歌地图导航", false);
                            activity.startActivity(intent);
                        } else {
                            ToastUtils.showToast(activity, "由于无法获取到您的位置，所以暂时无法提供导航", false);
                        }
                    }
                });
            } else if (TextUtils.equals("高德地图", bean.getAppName())) {
                // Amap's viewMap URI marks the destination by latitude and longitude and labels it
                // with the city name. setPackage limits the intent to the Amap app, so no chooser
                // appears.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://viewMap?sourceApplication="
                        + "appname" + "&poiname=" + bean.getCity() + "&lat=" + _latLonPoint.getLatitude() + "&lon="
                        + _latLonPoint.getLongitude() + "&dev=0"));
                intent.setPackage("com.autonavi.minimap");
                activity.startActivity(intent);
            } else if (TextUtils.equals("百度地图", bean.getAppName()))
            {
                try {
                    // Intent.getIntent parses an intent: URI string. Its fragment sets the bdapp
                    // scheme and the Baidu Maps package, and the query places a marker at
                    // latitude,longitude titled with the city.
                    Intent i1 = Intent.getIntent("intent://map/marker?location="
                            + _latLonPoint.getLatitude() + "," + _latLonPoint.getLongitude()
                            + "&title=" + bean.getCity()
                            + "&content=目的地" +
                            "&src=thirdapp.marker.yourCompanyName.yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    activity.startActivity(i1); // 启动调用
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
