/*
 * Feeds the home screen's list: HomeListAdapter2 displays both informationList, loaded page by
 * page from the article list endpoint, and a banner list loaded from the focus list endpoint.
 * refresh(true) resets paging, rebuilds the adapter and then reloads the banners. refresh(false)
 * asks for the next page until a short or empty reply sets loadComplete. The presenter is the
 * adapter's click listener: it opens articles in WebViewActivity, or sends collect and uncollect
 * requests after checking the login. A load-more uses adapter directly, so refresh(true) must run
 * first.
 */
package com.galravik.qingyuedu.presenter;

import com.galravik.qingyuedu.AppConstants;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.adapter.HomeListAdapter2;
import com.galravik.qingyuedu.bean.BannerBean;
import com.galravik.qingyuedu.bean.BannerListResult;
import com.galravik.qingyuedu.bean.BaseResultBean;
import com.galravik.qingyuedu.bean.ColumnType;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.bean.InformationListResult;
import com.galravik.qingyuedu.AppConstants.StatusCode;
import com.galravik.qingyuedu.listener.InformationClickListener;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.LoginRegisterActivity;
import com.galravik.qingyuedu.ui.activity.WebViewActivity;
import com.galravik.qingyuedu.ui.column.HomeFragment;
import com.galravik.qingyuedu.ui.view.AutoLoadRecyclerView;
import com.galravik.qingyuedu.util.LogUtil;
import com.galravik.qingyuedu.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePresenter  implements InformationClickListener {
    /**
     * True once a reply leaves the list under 12 items or returns nothing. Load-more returns early
     * while it is set, and refresh clears it.
     */
    private boolean loadComplete;
    /**
     * Current page of the article list. It is raised before a load-more request and lowered again
     * if that request fails.
     */
    private int page = 1;
    private HomeFragment fragment;
    private Context context;
    public HomeListAdapter2 adapter;
    AutoLoadRecyclerView recyclerView;
    /**
     * Created by the first loadInformation call and kept afterwards, so the adapter holding it
     * sees every clear and addAll.
     */
    public ArrayList<InformationBean> informationList;
    /**
     * Starts empty so the first adapter can be built before any banner reply arrives. loadBanners
     * later points this field at the reply's list and passes that list to the adapter.
     */
    public ArrayList<BannerBean> banners = new ArrayList<>();

    public HomePresenter(HomeFragment fragment, AutoLoadRecyclerView recyclerView) {
        this.fragment = fragment;
        context = fragment.getContext();
        this.recyclerView = recyclerView;
    }

    /**
     * loadInformation runs before the adapter is built because it allocates informationList. On
     * refresh, a new adapter is made over the current article and banner lists and attached to the
     * view.
     */
    public void refresh(boolean isRefresh) {
        loadInformation(isRefresh);
        if (adapter == null || isRefresh) {
            adapter = new HomeListAdapter2(context, informationList, 10, banners);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Banners reload only on refresh, and after the adapter has been created, so the banner
        // reply normally finds an adapter to update.
        if (isRefresh) {
            loadBanners();
        }
    }

    private void loadInformation(final boolean isRefresh) {
        if (informationList == null) {
            informationList = new ArrayList<>();
        }
        // A refresh resets the page to 1, clears loadComplete and empties the list before the
        // request is sent.
        if (isRefresh) {
            loadComplete = false;
            page = 1;
            informationList.clear();
            if (adapter != null)
                adapter.setLoadingMoreVisible(false);
        } else {
            if (loadComplete)
                return;
            page++;
            // adapter must already exist, so a load-more needs an earlier refresh(true).
            adapter.setLoadingMoreVisible(true);
            adapter.setLoadingText(fragment.getString(R.string.loading_text));
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("category_id", ColumnType.TYPE_COLUMN_HOME + "");
        // page never falls below 1 in this class: it starts at 1, refresh sets it to 1, and a
        // failed load-more only undoes its own increment. So p is sent with every request,
        // including the first page.
        if (page != 0) {
            map.put("p", page + "");
        }
        map.put("pc", "12");
        // The call returns at once; the list is filled later, when the reply is parsed into
        // InformationListResult.
        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.ARTICLE_LIST_URL, map, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleListResult((InformationListResult) o);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failed refresh ends the refresh animation and shows the error view for this
                // code. A failed load-more just rolls back the page number so the next attempt
                // asks for the same page.
                if (isRefresh){
                    fragment.finishRefresh();
                    fragment.showErrorView(true, OKHttpComfig.initErrorCodes().get(errorCode));
                } else {
                    page--;
                }
                super.onError(errorCode, errorMsg);
                LogUtil.e("HomeFragment", "get InformationList failure error cood " + errorCode + errorMsg);
            }
            public void handleListResult(InformationListResult result) {
                if (isRefresh) {
                    fragment.finishRefresh();
                }
                // A null reply or a nonzero error shows the IO error view, whether this was a
                // refresh or a load-more.
                if (result != null && result.getError() == 0) {
                    LogUtil.e("HomeFragment", "get InformationList successful");
                    ArrayList<InformationBean> datas = (ArrayList<InformationBean>) result.getData();
                    if (result != null && datas != null && datas.size() > 0) {
                        // Clears again when the reply arrives, so after a refresh the list holds
                        // only this first page, even if items were added after the clear made
                        // before sending.
                        if (isRefresh) informationList.clear();
                        informationList.addAll(datas);
                        // The total list size is compared with 12. A first page of 9 items ends
                        // paging. A full first page plus a second page of 4 gives 16, so paging
                        // continues until a later page comes back empty.
                        if (informationList.size() < 12) {
                            loadComplete = true;
                            adapter.setLoadingMoreVisible(true);
                            adapter.setLoadingText("complete");
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // No items in the reply means no further pages, so the footer shows
                        // "complete".
                        loadComplete = true;
                        adapter.setLoadingMoreVisible(true);
                        adapter.setLoadingText("complete");
                        adapter.notifyDataSetChanged();
                    }
                    // A good refresh hides any error view left by an earlier failure.
                    if (isRefresh) {
                        fragment.showErrorView(false, "");
                    }
                } else {
                    fragment.showErrorView(true, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_IO_ERROR));
                }
            }
        }, InformationListResult.class);
    }

    /**
     * Uses adapter without a check, so it is only usable after refresh has created the adapter.
     */
    public void refreshItem(InformationBean selectedInformationBean) {
        //这里获取到传过来的InformationBean 直接刷新即可
        adapter.setSelectedInformation(selectedInformationBean);
    }

    @Override
    public void onCLicklisenterToCollection(int position, InformationBean informationBean, boolean isCollection) {
        handleCollect(position, informationBean, isCollection);
    }

    @Override
    public void onCLicklisenterToOriginal(int position, InformationBean informationBean) {
        // Same extras as an item click, but with jump point TENTH. StatusCode.NONE is the request
        // code here as well.
        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(informationBean);
        extras.setWebUrlName(context.getString(R.string.web_details));
        extras.setWebLoadingText(context.getString(R.string.loading_text));
        extras.setJumpPoint(StatusCode.TENTH);
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra(AppConstants.EXTRAS_KEY,extras);
        fragment.startActivityForResult(intent, StatusCode.NONE);
    }
    @Override
    public void onItemCLicklisenter(int position, InformationBean informationBean) {
        // Opens the article detail page, with StatusCode.NONE as both the jump point and the
        // request code.
        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(informationBean);
        extras.setWebUrlName(context.getString(R.string.web_details));
        extras.setWebLoadingText(context.getString(R.string.loading_text));
        extras.setJumpPoint(StatusCode.NONE);
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra(AppConstants.EXTRAS_KEY,extras);
        fragment.startActivityForResult(intent, StatusCode.NONE);
    }

    @Override
    public void onItemDoubleCLicklisenter(int position, InformationBean informationBean, boolean isCollection) {
        // A double tap runs the same collect toggle as the collect button.
        handleCollect(position, informationBean, isCollection);
    }

    @Override
    public void searchViewOnCLicklisenter() {

    }

    /**
     * If the user is logged in, removes the article when it is collected and adds it when it is
     * not, then updates the row through updateInformation without waiting for the reply. Otherwise
     * it only opens the login screen.
     */
    private void handleCollect(int position, InformationBean informationBean, boolean isCollection) {
        if (BaseActivity.isLogin()) {
            if (isCollection) {
                requestCollect(false, position, informationBean);
            } else {
                requestCollect(true, position, informationBean);
            }
            adapter.updateInformation(position, informationBean);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, LoginRegisterActivity.class);
            fragment.startActivity(intent);
        }
    }


    /**
     * The request always includes uid, cid and token. Adding also sends type 1 and the article's
     * category id as source, and removing sends just the common three.
     */
    private void requestCollect(boolean isAdd, final int position, final InformationBean informationBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseActivity.getLoginUserId() + "");
        map.put("cid", informationBean.getId() + "");
        map.put("token", BaseActivity.getToken());
        String url_end = "";
        if (isAdd) {
            url_end = AppConstants.COLLECT_ADD_URL;
            map.put("type", "1");
            map.put("source", informationBean.getCategory_id() + "");
        } else {
            url_end = AppConstants.COLLECT_REMOVE_URL;
        }
        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, url_end, map, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleCollectResult((BaseResultBean) o);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failure is handed to the base callback and logged, and nothing else changes.
                super.onError(errorCode, errorMsg);
                LogUtil.e("HomeFragment", "collect failure error cood " + errorCode + errorMsg);
            }

            public void handleCollectResult(BaseResultBean result) {
                // An error reply is shown as a toast. A login-timeout message also logs the user
                // out and reloads page one through loadInformation(true), which reuses the current
                // adapter and does not reload banners.
                if (result != null && result.getError() == 0) {
                    LogUtil.e("HomeFragment", "collect successful");
                } else if (result != null) {
                    ToastUtils.showToast(context, result.getErrmsg(), true);
                    if (result.getErrmsg() != null && !TextUtils.isEmpty(result.getErrmsg())) {
                        //登录超时时退出登录并重新加载列表
                        if (result.getErrmsg().contains("登录超时")) {
                            BaseActivity.loginOut(context);
                            loadInformation(true);
                        }
                    }
                }
            }
        }, BaseResultBean.class);
    }

    /**
     * Requests the banner list with category_id 0 and hands the result to the adapter.
     * refresh(true) calls it after the adapter exists.
     */
    public void loadBanners() {
        HashMap<String, String> map = new HashMap<>();
        map.put("category_id", "0");
        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.FOCUS_LIST_URL, map, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleBannerListResult((BannerListResult) o);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failed banner request only reaches the base callback, and the current banners
                // stay as they were.
                super.onError(errorCode, errorMsg);
            }

            public void handleBannerListResult(BannerListResult result) {
                // A reply without data leaves the current banners untouched.
                if (result != null && result.getData() != null) {
                    // The old list is emptied before the field is pointed at the reply's list,
                    // which also empties the list the adapter was built with until setBanners
                    // passes the new one.
                    banners.clear();
                    ArrayList<BannerBean> datas = result.getData();
                    banners = datas;
                    if (adapter != null) {
                        adapter.setBanners(banners);
                        // Auto-play is enabled only for two or more banners; with zero or one
                        // banner it is turned off.
                        if (banners.size() > 1) {
                            adapter.enableBannerAutoPlay();
                        } else {
                            adapter.disableBannerAutoPlay();
                        }
                    }
                }
            }
        }, BannerListResult.class);
    }
}
