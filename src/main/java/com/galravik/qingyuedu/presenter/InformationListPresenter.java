/*
 * Drives two lists for the travel column: a paged article list in the recycler view and a keyword
 * search in the pull-up list view. Each list loads 12 items per page through POST requests. Their
 * callbacks append to the shared lists informations and searchResults, then notify the matching
 * adapter. Page counters move forward before a request for a further page and step back when that
 * request fails. Row taps open WebViewActivity with an Extras bundle. Collect or uncollect
 * gestures redraw the row, then tell the server, and send the user to login first when not logged
 * in.
 */
package com.galravik.qingyuedu.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galravik.qingyuedu.AppConstants;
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
import com.galravik.qingyuedu.listener.InformationClickListener;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.LoginRegisterActivity;
import com.galravik.qingyuedu.ui.activity.WebViewActivity;
import com.galravik.qingyuedu.ui.column.TravelFragment2;
import com.galravik.qingyuedu.ui.view.AutoLoadRecyclerView;
import com.galravik.qingyuedu.ui.view.MyPullUpListView;
import com.galravik.qingyuedu.ui.view.SearchEditView;
import com.galravik.qingyuedu.util.LogUtil;
import com.galravik.qingyuedu.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class InformationListPresenter implements InformationAdapter2.OnItemClickListener, InformationClickListener {

    /**
     * Rows of the travel list, created on the first request and shared with informationAdapter, so
     * clearing or adding here changes what that adapter shows.
     */
    public ArrayList<InformationBean> informations;
    /**
     * Rows of the search list, shared the same way with searchAdapter; a new keyword search clears
     * it and a pull-up page appends to it.
     */
    public ArrayList<InformationBean> searchResults;

    public HomeListAdapter informationAdapter;
    public InformationAdapter2 searchAdapter;
    private TravelFragment2 view;
    private Context context;
    private AutoLoadRecyclerView recyclerView;
    private MyPullUpListView pullUpListView;
    private SearchEditView searchView;

    /**
     * Set once a list page comes back short or empty; while it is true, non-refresh loads return
     * without a request, and only a refresh clears it.
     */
    private boolean noMoreData;
    /**
     * Last requested list page: a refresh sets it to 1, each further load adds one, and a failed
     * further load takes it back.
     */
    private int page = 0;

    /**
     * Keyword of the last search, reused when the pull-up list asks for its next page.
     */
    private String keyword = "";

    //搜索服务器分页起始值为1
    private int searchPage = 1;

    /**
     * pullUpListView must not be null here, because initListeners runs at once and calls into it.
     */
    public InformationListPresenter(TravelFragment2 view, AutoLoadRecyclerView recyclerView, MyPullUpListView pullUpListView) {
        this.view = view;
        this.context = view.getContext();
        this.recyclerView = recyclerView;
        this.pullUpListView = pullUpListView;

        initListeners();
    }

    public void setSearchView(SearchEditView searchView) {
        this.searchView = searchView;
    }

    /**
     * The request starts first because requestInformationList creates informations when it is
     * still null, and the adapter below is built over that same list; the callback later fills it
     * and notifies the adapter. A refresh always swaps in a new adapter.
     */
    public void loadInformations(boolean refresh) {
        requestInformationList(refresh);

        if (null == informationAdapter || refresh) {
            informationAdapter = new HomeListAdapter(context, informations);
            informationAdapter.setInformationClickListener(this);
            recyclerView.setAdapter(informationAdapter);
            informationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the list request for the current page and handles the reply; refresh starts over at
     * page 1, otherwise the next page is fetched unless noMoreData is set.
     */
    private void requestInformationList(final boolean refresh) {

        if (null == informations) {
            informations = new ArrayList<>();
        }
        if (refresh) {
            noMoreData = false;
            page = 1;
            // Old rows are dropped before the request, so the reply replaces them rather than
            // extending them.
            informations.clear();

            if (null != informationAdapter) {
                informationAdapter.setLoadingVisible(false);
            }
        } else {
            if (noMoreData)
                return;

            // Moves to the next page before asking and shows the footer's loading text, and
            // onError takes the step back; this path needs informationAdapter to exist, so the
            // first load has to be a refresh.
            page++;
            informationAdapter.setLoadingVisible(true);
            informationAdapter.setLoadingState(view.getString(R.string.loading_text));
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", "" + ColumnType.TYPE_COLUMN_TRAVEL);
        // The first page is requested without p and later pages send it; for example, the second
        // load after a refresh sends p=3.
        if (page != 1) {
            params.put("p", "" + page);
        }
        // pc is the page size, and the completion check below uses the same 12.
        params.put("pc", 12 + "");

        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.ARTICLE_LIST_URL, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleInformationList((InformationListResult) result);
            }

            @Override
            public void onError(int code, String msg) {
                // A failed refresh ends the refresh state and shows the error view with the
                // message mapped from the code; a failed further page only rolls page back, so the
                // next scroll asks for it again.
                if (refresh) {
                    view.onRefreshComplete();
                    view.showErrorView(true, OKHttpComfig.initErrorCodes().get(code));
                } else {
                    page--;
                }
                super.onError(code, msg);
                LogUtil.e("TraveFragment", "get InformationList failure error cood " + code + msg);
            }

            public void handleInformationList(InformationListResult result) {

                if (refresh) {
                    view.onRefreshComplete();
                }
                if (result != null && result.getError() == 0) {
                    LogUtil.e("TraveFragment", "get InformationList successful");

                    ArrayList<InformationBean> informationTemps = (ArrayList<InformationBean>) result.getData();

                    if (result != null && informationTemps != null && informationTemps.size() > 0) {

                        informations.addAll(informationTemps);
                        // The test counts the whole list, not this page. A first page of 8 rows
                        // gives 8 < 12 and marks the end. A full first page followed by a page of
                        // 5 gives 17 and keeps loading on, and the next empty reply then ends it
                        // through the else branch.
                        if (informations.size() < 12) {
                            informationAdapter.setLoadingVisible(true);
                            informationAdapter.setLoadingState("complete");
                            noMoreData = true;
                        }
                        informationAdapter.notifyDataSetChanged();
                    } else {
                        noMoreData = true;
                        informationAdapter.setLoadingVisible(true);
                        informationAdapter.setLoadingState("complete");
                        informationAdapter.notifyDataSetChanged();
                    }

                    // A successful refresh hides any error view left from an earlier failure.
                    if (refresh) {
                        view.showErrorView(false, "");
                    }
                } else {
                    // A reply with a non-zero error code is shown as the IO-error message,
                    // whatever the server's own error was.
                    view.showErrorView(true, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_IO_ERROR));

                }
            }
        }, InformationListResult.class);
    }

    /**
     * Each time the pull-up list reaches its bottom, the next search page is requested with the
     * stored keyword; there is no end-of-results flag, so every pull-up sends a request.
     */
    public void initListeners() {
        pullUpListView.init();
        pullUpListView.setMyPullUpListViewCallBack(new MyPullUpListView.PullUpCallBack() {
            @Override
            public void scrollBottomState() {
                searchInformation(keyword, true);
            }
        });
    }

    /**
     * Calls showResultState(true, false) and empties the search rows; the adapter object is kept
     * for the next search.
     */
    public void reset() {
        view.showResultState(true, false);
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
    }

    /**
     * Hands an updated article to the main list adapter to redraw its row; informationAdapter must
     * already exist.
     */
    public void addInformation(InformationBean information) {
        informationAdapter.refreshDetail(information);
    }

    public void addSearchResult(InformationBean information) {
        searchAdapter.setSelectedItem(information);
    }

    @Override
    public void onCLicklisenterToCollection(int position, InformationBean bean, boolean status) {
        toggleCollection(position, bean, status);
    }

    @Override
    public void onCLicklisenterToOriginal(int position, InformationBean bean) {
        Extras extras = new Extras();
        extras.setShowHeader(true);
        // 设置Bean字段 跳转原文链接
        extras.setInformationBean(bean);
        extras.setWebUrlName(context.getString(R.string.web_details));
        extras.setWebLoadingText(context.getString(R.string.loading_text));
        extras.setJumpPoint(AppConstants.StatusCode.TENTH);
        Intent dtInt = new Intent(context, WebViewActivity.class);
        dtInt.putExtra(AppConstants.EXTRAS_KEY, extras);
        view.startActivityForResult(dtInt, AppConstants.StatusCode.SECOND);
    }
    @Override
    public void onItemCLicklisenter(int position, InformationBean bean) {

        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(bean);
        extras.setWebUrlName(context.getString(R.string.web_details));
        extras.setWebLoadingText(context.getString(R.string.loading_text));
        extras.setJumpPoint(AppConstants.StatusCode.SECOND);
        Intent dtInt = new Intent(context, WebViewActivity.class);
        dtInt.putExtra(AppConstants.EXTRAS_KEY, extras);
        view.startActivityForResult(dtInt, AppConstants.StatusCode.SECOND);
    }

    @Override
    public void onItemDoubleCLicklisenter(int position, InformationBean bean, boolean status) {
        toggleCollection(position, bean, status);
    }

    @Override
    public void searchViewOnCLicklisenter() {
        view.showSearch();
    }

    @Override
    public void onItemClick(int position, InformationBean bean,int typeArticle) {

        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(bean);
        extras.setWebUrlName(context.getString(R.string.web_details));
        extras.setJumpPoint(AppConstants.StatusCode.NINTH);
        // 资讯详情 文章类型 1 使用原文链接
        extras.setTypeArticle(typeArticle);
        // Search rows of type 1 open oriUrl and every other type opens articleUrl; request code
        // NINTH keeps this result apart from the main list's.
        if(typeArticle == 1){
            extras.setWebUrl(bean.getOriUrl());
        }else{
            extras.setWebUrl(bean.getArticleUrl());
        }
        Intent dtInt = new Intent(context, WebViewActivity.class);
        dtInt.putExtra(AppConstants.EXTRAS_KEY, extras);
        view.startActivityForResult(dtInt, AppConstants.StatusCode.NINTH);
    }

    /**
     * status is the row's current collected state, so true sends a remove and false sends an add.
     * The row is redrawn right after the request is sent, without waiting for the reply. A user
     * who is not logged in gets the login screen and no request.
     */
    private void toggleCollection(int position, InformationBean bean, boolean status) {
        if (BaseActivity.isLogin()) {
            if (status){
                //true 取消收藏
                requestCollection(false,position,bean);
            }else{
                //收藏
                requestCollection(true,position,bean);
            }
            informationAdapter.refreshItem(position, bean);

        } else {
            Intent loginInt = new Intent();
            loginInt.setClass(context, LoginRegisterActivity.class);
            view.startActivity(loginInt);
        }
    }

    /**
     * status true posts to the add URL with type 1 and the article's category as source; false
     * posts only uid, cid and token to the remove URL.
     */
    private void requestCollection(final boolean status, final int position, final InformationBean bean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + BaseActivity.getLoginUserId());
        params.put("cid", "" + bean.getId());
        params.put("token", BaseActivity.getToken());
        String urlParam;
        if (status) {
            urlParam = AppConstants.COLLECT_ADD_URL;
            params.put("type", "1");
            params.put("source", bean.getCategory_id() + "");

        } else {
            urlParam = AppConstants.COLLECT_REMOVE_URL;
        }

        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, urlParam, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleCollectResult((BaseResultBean) result);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                LogUtil.e("HomeFragment", "collect failure error cood " + code + msg);
            }

            public void handleCollectResult(BaseResultBean baseResult) {

                if (baseResult != null && baseResult.getError() == 0) {
                    LogUtil.e("HomeFragment", "collect successful");

                } else if (baseResult != null) {
                    // toast提示失败 判断是否由于登录超时
                    ToastUtils.showToast(context, baseResult.getErrmsg(), true);
                    // Besides the toast, an error message containing the login-timeout text logs
                    // the user out and reloads the main list as a refresh.
                    if (baseResult.getErrmsg() != null && !TextUtils.isEmpty(baseResult.getErrmsg())) {
                        if (baseResult.getErrmsg().contains("登录超时")) {
                            BaseActivity.loginOut(context);
                            // 需要刷新列表为状态
                            requestInformationList(true);
                        }
                    }

                }
            }
        }, BaseResultBean.class);
    }

    /**
     * 搜索资讯文章
     *
     * @param keyword    关键字
     * @param loadSearch true 为分页加载后续数据
     */
    public void searchInformation(String keyword, final boolean loadSearch) {

        // The keyword is stored before anything else, so a later pull-up repeats this search.
        this.keyword = keyword;
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        // The search adapter is made on the first search and reused after that, always over
        // searchResults.
        if (searchAdapter == null) {
            searchAdapter = new InformationAdapter2(context, searchResults);
            searchAdapter.setOnItemClickListener(InformationListPresenter.this);
            pullUpListView.setAdapter(searchAdapter);
            searchAdapter.notifyDataSetChanged();
        }

        searchAdapter.setKeyword(keyword);
        // A pull-up asks for the next page, while a new search goes back to page 1 and clears the
        // old rows; a new search sends p=1, and two pull-ups then send p=2 and p=3.
        if (loadSearch) {
            pullUpListView.setLoadingText(R.string.list_botton_loading);
            searchPage++;
        } else {
            pullUpListView.setLoadingText(R.string.list_botton_loading);
            searchPage = 1;
            searchResults.clear();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // Unlike the main list, p is sent even for the first page.
        params.put("p", searchPage + "");
        params.put("category_id", ColumnType.TYPE_COLUMN_TRAVEL + "");
        params.put("pc", 12 + "");

        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.ARTICLE_SEARCH_URL, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleSearchResult((SearchListResult) result);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // A failed pull-up takes the page back for the next try; a failed new search shows
                // the no-result state.
                if (loadSearch) {
                    searchPage--;
                } else {
                    view.showResultState(false, false);
                }
            }

            public void handleSearchResult(SearchListResult result) {

                if (result != null && result.getError() == 0) {
                    LogUtil.e("OutdoorFragment", "get InformationList successful");
                    SearchDateBean data = result.getData();
                    // Any non-empty page shows the result state and appends its rows, and the
                    // adapter also gets the total count from the server.
                    if (result != null && data != null && data.getActs() != null && data.getActs().size() > 0) {

                        view.showResultState(false, true);

                        ArrayList<InformationBean> informationTemps = data.getActs();
                        searchResults.addAll(informationTemps);
                        searchAdapter.setResultCount(data.getCount());
                        searchAdapter.notifyDataSetChanged();
                    } else {

                        // An empty page after a pull-up only changes the footer text, while an
                        // empty first page shows the no-result state; a reply with a non-zero
                        // error code gets no handling here.
                        if (loadSearch) {
                            pullUpListView.setLoadingText(R.string.search_result_nomore);
                        } else {
                            view.showResultState(false, false);
                        }
                    }
                }
            }
        }, SearchListResult.class);
    }


}
