/*
 * Loads the fun column's article list page by page into informationList, which is the list the
 * InformationAdapter displays, and handles that adapter's clicks. refresh(true) resets paging and
 * requests the first page, and refresh(false) requests the following page until a short or empty
 * reply marks the list complete. Item taps open WebViewActivity for a result. Collect taps or
 * double taps either send an add or remove request or, without a login, open the login screen.
 * Because load-more calls the adapter, a refresh(true) has to come before any refresh(false).
 */
package com.galravik.qingyuedu.presenter;

import com.galravik.qingyuedu.AppConstants;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.adapter.InformationAdapter;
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
import com.galravik.qingyuedu.ui.column.FunFragment;
import com.galravik.qingyuedu.ui.view.AutoLoadRecyclerView;
import com.galravik.qingyuedu.util.LogUtil;
import com.galravik.qingyuedu.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FunPresenter  implements InformationClickListener {
    /**
     * Becomes true when a reply leaves fewer than 12 items in the list or brings no data. It stops
     * further load-more requests until the next refresh resets it.
     */
    private boolean loadComplete;
    /**
     * Starts at 0, but refresh(true) sets it to 1 before the first request. Load-more increments
     * it before sending, and a failed load-more decrements it back.
     */
    private int page=0;
    private FunFragment fragment;
    private Context context;
    public InformationAdapter adapter;
    private AutoLoadRecyclerView recyclerView;
    /**
     * Allocated once inside loadInformation and afterwards only cleared and appended to, so the
     * adapter constructed over it stays in step.
     */
    public ArrayList<InformationBean> informationList;
    public FunPresenter(FunFragment fragment, AutoLoadRecyclerView recyclerView) {
        this.fragment =fragment;
        this.context = fragment.getContext();
        this.recyclerView = recyclerView;
    }

    /**
     * loadInformation runs first because it allocates informationList, which the new adapter is
     * given. Only a refresh, or the very first call, replaces and attaches the adapter. The list
     * contents change later, when the asynchronous reply arrives.
     */
    public void refresh(boolean isRefresh) {
        loadInformation(isRefresh);
        if (adapter == null||isRefresh) {
            adapter = new InformationAdapter(context,informationList);
            adapter.setItemActionListener(this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
    private void loadInformation(final boolean isRefresh) {
        if (informationList==null){
            informationList = new ArrayList<>();
        }
            // On refresh, paging restarts at page 1 and the old items are dropped before the
            // request goes out.
            if (isRefresh) {
                loadComplete = false;
                page = 1;
                informationList.clear();
                if (adapter != null)
                    adapter.setShowLoading(false);
            } else {
                // Once the last page has been reached, a load-more does nothing.
                if (loadComplete)
                    return;
                page++;
                // This dereferences adapter, which exists only after a refresh(true), and switches
                // the footer to the loading text.
                adapter.setShowLoading(true);
                adapter.setLoadingText(fragment.getString(R.string.loading_text));
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("category_id", ColumnType.TYPE_COLUMN_FUN+"");
            // Page 1 goes out without p. The fixed pc value of 12 matches the threshold used below
            // to detect the last page.
            if (page != 1) {
                map.put("p", page + "");
            }
            map.put("pc", "12");
            // Runs asynchronously; the reply is parsed as InformationListResult and handled in
            // handleListResult.
            OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.ARTICLE_LIST_URL, map, 0, new OKHttpCallBack() {
                @Override
                public void onSuccess(Object o) {
                    handleListResult((InformationListResult) o);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // On a failed refresh, the indicator is stopped and the error view shows the
                    // message for this code. On a failed load-more, the page number is rolled back
                    // so a retry fetches the same page.
                    if (isRefresh){
                        fragment.finishRefresh();
                        fragment.showError(true, OKHttpComfig.initErrorCodes().get(errorCode));
                    } else {
                        page--;
                    }
                    super.onError(errorCode, errorMsg);
                    LogUtil.e("FunFragment", "get InformationList failure error cood " + errorCode + errorMsg);
                }
                public void handleListResult(InformationListResult result) {
                    if (isRefresh) {
                        fragment.finishRefresh();
                    }
                    // Any reply that is null or has a nonzero error is shown as the IO error
                    // message, whichever kind of load was made.
                    if (result != null && result.getError() == 0) {
                        LogUtil.e("FunFragment", "get InformationList successful");
                        ArrayList<InformationBean> datas = (ArrayList<InformationBean>) result.getData();
                        if (result != null && datas != null && datas.size() > 0) {
                            informationList.addAll(datas);
                            // The check uses the total list size. For example, 12 items on page
                            // one keep paging open, and a second page of 3 makes 15, which still
                            // keeps it open. Only a first page under 12, or a later empty page,
                            // closes it.
                            if (informationList.size() < 12) {
                                adapter.setShowLoading(true);
                                adapter.setLoadingText("complete");
                                loadComplete = true;
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A reply with no items closes paging and shows "complete" in the
                            // footer.
                            loadComplete = true;
                            adapter.setShowLoading(true);
                            adapter.setLoadingText("complete");
                            adapter.notifyDataSetChanged();
                        }
                        // After a good refresh, any error view from before is hidden.
                        if (isRefresh) {
                            fragment.showError(false, "");
                        }
                    } else {
                        fragment.showError(true, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_IO_ERROR));
                    }
                }
            }, InformationListResult.class);
    }
    /**
     * Requires adapter to exist, so it is only valid after a refresh has run.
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
        // Same extras as an item click, except for jump point TENTH. The request code remains
        // SIXTH.
        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(informationBean);
        extras.setWebUrlName(context.getString(R.string.web_details));
        extras.setWebLoadingText(context.getString(R.string.loading_text));
        extras.setJumpPoint(StatusCode.TENTH);
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra(AppConstants.EXTRAS_KEY,extras);
        fragment.startActivityForResult(intent, StatusCode.SIXTH);
    }
    @Override
    public void onItemCLicklisenter(int position, InformationBean informationBean) {
        // Opens the article in WebViewActivity, with SIXTH as both the jump point and the request
        // code.
        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(informationBean);
        extras.setWebUrlName(context.getString(R.string.web_details));
        extras.setWebLoadingText(context.getString(R.string.loading_text));
        extras.setJumpPoint(StatusCode.SIXTH);
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra(AppConstants.EXTRAS_KEY,extras);
        fragment.startActivityForResult(intent, StatusCode.SIXTH);
    }
    @Override
    public void onItemDoubleCLicklisenter(int position, InformationBean informationBean, boolean isCollection) {
        // A double tap is handled exactly like the collect button.
        handleCollect(position, informationBean, isCollection);
    }

    @Override
    public void searchViewOnCLicklisenter() {

    }
    /**
     * The request sent is the reverse of isCollection, and the row is updated immediately, before
     * the server answers. Without a login, LoginRegisterActivity is started instead and no request
     * is made.
     */
    private void handleCollect(int position, InformationBean informationBean, boolean isCollection) {
        if (BaseActivity.isLogin()) {
            if (isCollection) {
                requestCollect(false, position, informationBean);
            } else {
                requestCollect(true, position, informationBean);
            }
            adapter.refreshItem(position, informationBean);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, LoginRegisterActivity.class);
            fragment.startActivity(intent);
        }
    }


    /**
     * uid, cid and token are always sent. An add request also carries type 1 and the article's
     * category id as source, while a remove request carries only the three common fields.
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
                // Network failures go to the base callback and are logged, with nothing else
                // changed.
                super.onError(errorCode, errorMsg);
                LogUtil.e("HomeFragment", "collect failure error cood " + errorCode + errorMsg);
            }

            public void handleCollectResult(BaseResultBean result) {
                // A reply with an error shows its message in a toast. If the message reports a
                // login timeout, the user is logged out and loadInformation(true) reloads page one
                // into the existing list and adapter.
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
}
