/*
 * Drives the list for column ColumnType.TYPE_COLUMN_DRIVE shown in a TravelFragment: a paged
 * article list in an AutoLoadRecyclerView and a keyword search in a MyPullUpListView. refreshNews
 * and requestNews share newsList, pageIndex and noMoreData across calls, and each response
 * callback appends items and updates the adapter footer. searchNews keeps keyword and searchPage
 * so the pull-up callback can fetch the next page of the same query. Clicks open WebViewActivity
 * for a result. Like actions check login, then send an add or remove collection request.
 */
package com.galravik.qingyuedu.presenter;

import com.galravik.qingyuedu.AppConstants;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.adapter.HomeListAdapter;
import com.galravik.qingyuedu.adapter.InformationAdapter2;
import com.galravik.qingyuedu.bean.BaseResultBean;
import com.galravik.qingyuedu.bean.ColumnType;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.bean.InformationListResult;
import com.galravik.qingyuedu.bean.SearchDateBean;
import com.galravik.qingyuedu.bean.SearchListResult;
import com.galravik.qingyuedu.AppConstants.StatusCode;
import com.galravik.qingyuedu.listener.InformationClickListener;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.LoginRegisterActivity;
import com.galravik.qingyuedu.ui.activity.WebViewActivity;
import com.galravik.qingyuedu.ui.column.TravelFragment;
import com.galravik.qingyuedu.ui.view.AutoLoadRecyclerView;
import com.galravik.qingyuedu.ui.view.MyPullUpListView;
import com.galravik.qingyuedu.ui.view.SearchEditView;
import com.galravik.qingyuedu.util.LogUtil;
import com.galravik.qingyuedu.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DriveListPresenter implements InformationAdapter2.OnItemClickListener, InformationClickListener {

    /**
     * requestNews creates newsList when it is still null, before any adapter is built from it.
     */
    public ArrayList<InformationBean> newsList;
    public ArrayList<InformationBean> searchList;
    public HomeListAdapter newsAdapter;
    public InformationAdapter2 searchAdapter;

    /**
     * Set when the whole list holds fewer than 12 items after a response, or when a page comes
     * back empty. While it is true, load-more calls return without a request. Only a refresh
     * clears it.
     */
    private boolean noMoreData;
    /**
     * Stays at 0 until the first refresh sets it to 1. It is incremented before each load-more
     * request and decremented when that request fails.
     */
    private int pageIndex = 0;
    private TravelFragment view;
    private Context context;
    private AutoLoadRecyclerView recyclerView;
    private MyPullUpListView pullUpListView;
    /**
     * Last search term, which the pull-up callback reuses to request the next page.
     */
    private String keyword = "";
    /**
     * Search page sent as "p". A new search resets it to 1 and each load-more adds one.
     */
    private int searchPage = 1;
    private SearchEditView searchEditView;

    public DriveListPresenter(TravelFragment view, AutoLoadRecyclerView recyclerView, MyPullUpListView pullUpListView) {

        this.view = view;
        this.context = view.getContext();
        this.recyclerView = recyclerView;
        this.pullUpListView = pullUpListView;
        // Hooking the pull-up callback here means that scrolling the search list to the bottom
        // asks for the next page of the stored keyword.
        initPullUpListView();
    }

    public void setSearchEditView(SearchEditView searchEditView) {

        this.searchEditView = searchEditView;

    }

    public void refreshNews(boolean isRefresh) {
        // requestNews runs first because it creates newsList when it is null, even when it returns
        // early, so the adapter below is never built around a null list. A refresh also swaps in a
        // new adapter, while a load-more keeps the current one.
        requestNews(isRefresh);
        if (newsAdapter == null || isRefresh) {
            newsAdapter = new HomeListAdapter(context, newsList);
            newsAdapter.setInformationClickListener(this);
            recyclerView.setAdapter(newsAdapter);
            newsAdapter.notifyDataSetChanged();
        }
    }

    private void requestNews(final boolean isRefresh) {
        if (newsList == null)
            newsList = new ArrayList<InformationBean>();
        // A refresh restarts at page 1 with an empty list and a hidden footer. The load-more
        // branch dereferences newsAdapter, so it expects an earlier refresh to have created it.
        if (isRefresh) {
            noMoreData = false;
            pageIndex = 1;
            newsList.clear();
            if (newsAdapter != null) {
                newsAdapter.setLoadingVisible(false);
            }
        } else {
            if (noMoreData) {
                return;
            } else {
                pageIndex++;
                newsAdapter.setLoadingVisible(true);
                newsAdapter.setLoadingState(view.getString(R.string.loading_text));
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", ColumnType.TYPE_COLUMN_DRIVE + "");
        // Page 1 is requested without "p" and later pages send it. Every request asks for 12 items
        // via "pc".
        if (pageIndex != 1) {
            params.put("p", pageIndex + "");
        }
        params.put("pc", 12 + "");

        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.ARTICLE_LIST_URL, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object object) {
                handleNewsList((InformationListResult) object);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isRefresh) {
                    view.stopRefresh();
                    view.showError(true, OKHttpComfig.initErrorCodes().get(errorCode));
                } else {
                    // Rolling the page back means the next load-more retries the same page instead
                    // of skipping it.
                    pageIndex--;
                }
                LogUtil.e("DriveFragment", "get InformationList failure error cood " + errorCode + errorMsg);
            }

            public void handleNewsList(InformationListResult bean) {
                if (isRefresh) {
                    view.stopRefresh();
                }
                if (bean != null && bean.getError() == 0) {
                    LogUtil.e("DriveFragment", "get InformationList successful");
                    ArrayList<InformationBean> list = (ArrayList<InformationBean>) bean.getData();
                    if (bean != null && list != null && list.size() > 0) {
                        newsList.addAll(list);

                        // The size checked is the whole list, not this page. A refresh returning 8
                        // items marks the end at once. Pages of 12 and then 5 (17 in total) do
                        // not, so the end is found only when a later page comes back empty.
                        if (newsList.size() < 12) {
                            newsAdapter.setLoadingVisible(true);
                            newsAdapter.setLoadingState("complete");
                            noMoreData = true;
                        }
                        newsAdapter.notifyDataSetChanged();
                    } else {
                        noMoreData = true;
                        newsAdapter.setLoadingVisible(true);
                        newsAdapter.setLoadingState("complete");
                        newsAdapter.notifyDataSetChanged();
                    }
                    if (isRefresh) {
                        view.showError(false, "");
                    }
                } else {
                    // A null body or any non-zero error code shows the I/O error message, on
                    // refresh and load-more alike. pageIndex is not rolled back on this path.
                    view.showError(true, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_IO_ERROR));
                }
            }
        }, InformationListResult.class);
    }

    private void initPullUpListView() {
        pullUpListView.init();
        pullUpListView.setMyPullUpListViewCallBack(new MyPullUpListView.PullUpCallBack() {
            @Override
            public void scrollBottomState() {
                searchNews(keyword, true);
            }
        });
    }

    /**
     * Resets the empty state and empties the search adapter. keyword and searchPage keep their
     * values until the next searchNews call.
     */
    public void clearSearch() {
        view.updateEmptyState(true, false);
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
    }

    public void searchNews(final String key, final boolean isLoadMore) {
        keyword = key;
        if (searchList == null) {
            searchList = new ArrayList<>();
        }
        // The search adapter is built once and reused. Later searches only change its keyword and
        // the contents of searchList.
        if (searchAdapter == null) {
            searchAdapter = new InformationAdapter2(context, searchList);
            searchAdapter.setOnItemClickListener(this);
            pullUpListView.setAdapter(searchAdapter);
            searchAdapter.notifyDataSetChanged();
        }
        searchAdapter.setKeyword(key);
        // A load-more advances the page. A new search restarts at page 1 and drops the earlier
        // results before the request is sent.
        if (isLoadMore) {
            searchPage++;
            pullUpListView.setLoadingText(R.string.list_botton_loading);
        } else {
            pullUpListView.setLoadingText(R.string.list_botton_loading);
            searchPage = 1;
            searchList.clear();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", key);
        params.put("p", searchPage + "");
        params.put("category_id", ColumnType.TYPE_COLUMN_DRIVE + "");
        params.put("pc", 12 + "");

        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.ARTICLE_SEARCH_URL, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object object) {
                handleSearchResult((SearchListResult) object);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                if (isLoadMore) {
                    // Rolled back so that the next pull-up asks for the same page again.
                    searchPage--;
                } else {
                    view.updateEmptyState(false, false);
                }
            }

            public void handleSearchResult(SearchListResult bean) {
                if (bean != null && bean.getError() == 0) {
                    LogUtil.e("OutdoorFragment", "get InformationList successful");
                    SearchDateBean list = bean.getData();
                    // A missing or empty acts list means there are no more pages during a
                    // load-more, and an empty result for a new search.
                    if (bean != null && list != null && list.getActs() != null && list.getActs().size() > 0) {
                        view.updateEmptyState(false, true);
                        ArrayList<InformationBean> searchlist = list.getActs();
                        searchList.addAll(searchlist);
                        // The count from the response is passed to the adapter as the total number
                        // of results.
                        searchAdapter.setResultCount(list.getCount());
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        if (isLoadMore)
                            pullUpListView.setLoadingText(R.string.search_result_nomore);
                        else
                            view.updateEmptyState(false, false);
                    }
                }
            }
        }, SearchListResult.class);

    }

    public void addNews(InformationBean ib) {
        newsAdapter.refreshDetail(ib);
    }

    public void addSearchItem(InformationBean ib) {
        searchAdapter.setSelectedItem(ib);
    }

    @Override
    public void onCLicklisenterToCollection(int position, InformationBean bean, boolean islike) {
        toggleCollection(position, bean, islike);
    }

    @Override
    public void onCLicklisenterToOriginal(int position, InformationBean bean) {
        // Uses jump point TENTH but request code THIRD, the same request code as a plain item
        // click.
        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(bean);
        extras.setWebUrlName(context.getString(R.string.web_details));
        extras.setWebLoadingText(context.getString(R.string.loading_text));
        extras.setJumpPoint(StatusCode.TENTH);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(AppConstants.EXTRAS_KEY, extras);
        view.startActivityForResult(intent, StatusCode.THIRD);
    }

    @Override
    public void onItemCLicklisenter(int position, InformationBean bean) {
        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(bean);
        extras.setWebUrlName(context.getString(R.string.web_details));
        extras.setWebLoadingText(context.getString(R.string.loading_text));
        extras.setJumpPoint(StatusCode.THIRD);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(AppConstants.EXTRAS_KEY, extras);
        view.startActivityForResult(intent, StatusCode.THIRD);
    }

    @Override
    public void onItemDoubleCLicklisenter(int position, InformationBean bean, boolean islike) {
        toggleCollection(position, bean, islike);
    }

    @Override
    public void searchViewOnCLicklisenter() {
        view.showSearch();
    }

    @Override
    public void onItemClick(int position, InformationBean data, int typeArticle) {
        // Search results open with request code NINTH. typeArticle 1 loads the original URL and
        // any other value loads the article URL. Unlike the list clicks, no loading text is set.
        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(data);
        extras.setWebUrlName(context.getString(R.string.web_details));
        extras.setJumpPoint(StatusCode.NINTH);
        extras.setTypeArticle(typeArticle);
        if (typeArticle == 1)
            extras.setWebUrl(data.getOriUrl());
        else
            extras.setWebUrl(data.getArticleUrl());
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(AppConstants.EXTRAS_KEY, extras);
        view.startActivityForResult(intent, StatusCode.NINTH);
    }

    private void toggleCollection(int position, InformationBean bean, boolean islike) {
        // When logged in, the adapter item is refreshed as soon as the request is queued, without
        // waiting for the server's answer. When logged out, the login screen opens and no request
        // is sent.
        if (BaseActivity.isLogin()) {
            // islike is the current state, so true sends a remove and false sends an add.
            if (islike)
                requestCollect(false, position, bean);
            else
                requestCollect(true, position, bean);
            newsAdapter.refreshItem(position, bean);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, LoginRegisterActivity.class);
            view.startActivity(intent);
        }
    }

    private void requestCollect(boolean type, int postion, InformationBean ib) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", BaseActivity.getLoginUserId() + "");
        params.put("cid", ib.getId() + "");
        params.put("token", BaseActivity.getToken());
        String httpType = null;
        // An add also sends type "1" and the article's category as source. A remove sends only
        // uid, cid and token.
        if (type) {
            httpType = AppConstants.COLLECT_ADD_URL;
            params.put("type", "1");
            params.put("source", ib.getCategory_id() + "");
        } else {
            httpType = AppConstants.COLLECT_REMOVE_URL;
        }

        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, httpType, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object object) {
                handleCollectResult((BaseResultBean) object);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                LogUtil.e("HomeFragment", "collect failure error cood " + errorCode + errorMsg);
            }

            public void handleCollectResult(BaseResultBean bean) {
                if (bean != null && bean.getError() == 0) {
                    LogUtil.e("HomeFragment", "collect successful");

                } else if (bean != null) {
                    ToastUtils.showToast(context, bean.getErrmsg(), true);
                    // An error message containing 登录超时 (login timed out) logs the user out and
                    // reloads the list from page 1.
                    if (bean.getErrmsg() != null && !TextUtils.isEmpty(bean.getErrmsg()) && bean.getErrmsg().contains("登录超时")) {
                        BaseActivity.loginOut(context);
                        requestNews(true);
                    }
                }
            }
        }, BaseResultBean.class);
    }
}
