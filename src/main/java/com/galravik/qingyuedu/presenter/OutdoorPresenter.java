/*
 * Drives the outdoor column screen through three lists that load asynchronously. The main recycler
 * list has two modes: a paged category feed, or a feed filtered by date, type and city. The search
 * list is paged by keyword. Both main-list modes share page, noMoreData, informationList and
 * adapter, and listMode decides which loader refresh and loadMore call. Each request goes through
 * OKHttpUtil, and its callback appends results and updates the adapter and fragment state. Item
 * clicks open WebViewActivity, collect toggles require login, and loadDates builds the calendar
 * filter; date-mode calls dereference adapter and informationList, so loadArticleList must run
 * first.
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
import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.bean.ColumnListResult;
import com.galravik.qingyuedu.bean.ColumnType;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.bean.InformationListResult;
import com.galravik.qingyuedu.bean.SearchDateBean;
import com.galravik.qingyuedu.bean.SearchListResult;
import com.galravik.qingyuedu.bean.StringDateResult;
import com.galravik.qingyuedu.listener.InformationClickListener;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.LoginRegisterActivity;
import com.galravik.qingyuedu.ui.activity.WebViewActivity;
import com.galravik.qingyuedu.ui.column.OutdoorFragment;
import com.galravik.qingyuedu.ui.view.AutoLoadRecyclerView;
import com.galravik.qingyuedu.ui.view.MyPullUpListView;
import com.galravik.qingyuedu.ui.view.SearchEditView;
import com.galravik.qingyuedu.util.LogUtil;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.util.TimeUtil;
import com.galravik.qingyuedu.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapters call back into this class for clicks, so one instance serves both the main list and
 * the search list.
 */
public class OutdoorPresenter implements InformationAdapter2.OnItemClickListener,InformationClickListener{
    private OutdoorFragment fragment;

    private Context context;

    /**
     * Current page of the main list, shared by both list modes; it stays 0 until the first refresh
     * sets it to 1.
     */
    private int page = 0;
    public HomeListAdapter adapter;
    /**
     * Cache filled in place by getColumns' callback, so callers holding this reference see the
     * items once the request completes.
     */
    private ArrayList<ColumnBean> columns = new ArrayList<>();
    /**
     * Backing list shared with HomeListAdapter; it is created lazily by requestArticleList, and
     * later pages are appended to it.
     */
    public ArrayList<InformationBean> informationList;
    private int categoryId = ColumnType.TYPE_COLMN_OUTDOOR;
    private AutoLoadRecyclerView recyclerView;

    /**
     * Backing list for searchAdapter; searchArticles clears it on a new keyword and appends later
     * pages.
     */
    public ArrayList<InformationBean> searchResults;
    public InformationAdapter2 searchAdapter;
    private MyPullUpListView pullUpListView;
    private SearchEditView searchView;
    /**
     * Search page number, always sent as "p"; it resets to 1 on each new search.
     */
    private int searchPage = 1;

    /**
     * Last searched keyword, kept so the pull-up callback can request the next page of the same
     * search.
     */
    private String keyword = "";
    /**
     * Set when a page comes back short or empty; while true, non-refresh loads return before
     * sending a request, until a refresh resets it.
     */
    private boolean noMoreData;
    private int listMode = 0; // 0：全部文章 1：日历模式
    private int articleType = 0; // 0：全部类型
    /**
     * Date chosen in filterByType; it is stored here, but loadMore and refresh receive their date
     * as an argument instead.
     */
    private String selectedDate = "";

    /**
     * Reads the context from the fragment at construction time, so the fragment must already be
     * attached; initView hooks the pull-up callback here, so pullUpListView must be non-null.
     */
    public OutdoorPresenter(OutdoorFragment fragment, AutoLoadRecyclerView recyclerView,MyPullUpListView pullUpListView){
        this.fragment = fragment;
        context = fragment.getContext();
        this.recyclerView = recyclerView;
        this.pullUpListView = pullUpListView;
        initView();
    }


    public void setSearchView(SearchEditView view){
        this.searchView = view;
    }

    /**
     * Dispatches on listMode, and date and city are ignored in mode 0. Any other listMode value
     * does nothing.
     */
    public void loadMore(String date,String city){
      if(listMode == 0){
          loadArticleList(false);
      }else if(listMode == 1){
          requestArticlesByDate(date,false,city);
      }
    }


    public void refresh(String date,String city){
        if(listMode == 0){
            loadArticleList(true);
        }else if(listMode == 1){
            requestArticlesByDate(date,true,city);
        }
    }


    /**
     * requestArticleList runs first so that informationList exists before the adapter wraps it.
     * The request is asynchronous, so the adapter is set before its callback touches it. A refresh
     * replaces the adapter with a new one over the same list.
     */
    public void loadArticleList(boolean refresh){
        listMode = 0;

        requestArticleList(refresh);
        if (adapter == null || refresh) {
            adapter = new HomeListAdapter(context, informationList);
            adapter.setInformationClickListener(this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches to date mode and always starts from page 1. informationList must already exist,
     * which the earlier loadArticleList guarantees.
     */
    public void filterByType(int type,String data,String city) {
        selectedDate = data;
        listMode = 1;
        articleType = type;
        informationList.clear();
        requestArticlesByDate(selectedDate,true,city);
    }


    /**
     * Refresh resets paging to page 1 and empties the list. A non-refresh call advances the page
     * and shows the loading footer, so adapter must exist. Each page holds at most 12 items
     * ("pc").
     */
    private void requestArticleList(final boolean refresh) {
        if (informationList == null) {
            informationList = new ArrayList<>();
        }

        if (refresh) {
            if(adapter != null)
                adapter.setLoadingVisible(false);
            noMoreData = false;
            page = 1;
            informationList.clear();
        } else {
            // Ends paging without a request; only a later refresh clears the flag.
            if(noMoreData)
                return;
            page++;
            adapter.setLoadingVisible(true);
            adapter.setLoadingState(fragment.getString(R.string.loading_text));
        }


        HashMap<String,String> params = new HashMap<>();
        params.put("category_id",""+ categoryId);
        // Page 1 is requested without "p", which leaves the first page to the server's default.
        if(page != 1){
            params.put("p",""+page);
        }
        params.put("pc","12");
        //获取文章列表
        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.ARTICLE_LIST_URL, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object commonData) {
                handleInformationList((InformationListResult) commonData);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // A failed refresh hides the spinner and shows the message mapped from the error
                // code. A failed load-more rolls back the page, so the next attempt asks for the
                // same page again: if page 3 fails, it goes back to 2, and the next loadMore
                // requests 3.
                if(refresh){
                    fragment.onRefreshComplete();
                    fragment.showError(true, OKHttpComfig.initErrorCodes().get(errorCode));
                }else{
                    page--;
                }
                super.onError(errorCode, errorInfo);
                LogUtil.d("OutdoorFragment", "get InformationList failure error cood " + errorCode + errorInfo);
            }

            // Runs on success and appends the returned page to informationList, then sets the
            // footer state and noMoreData.
            public void handleInformationList(InformationListResult listResult) {

                if(refresh){
                    fragment.onRefreshComplete();
                }

                if (listResult != null && listResult.getError() == 0) {
                    LogUtil.d("OutdoorFragment", "get InformationList successful");
                    ArrayList<InformationBean> list = (ArrayList<InformationBean>) listResult.getData();
                    if (listResult != null && list != null && list.size() > 0) {
                        informationList.addAll(list);
                        fragment.setEmptyVisible(false);
                        // This compares the accumulated list size, not the page size. A first page
                        // of 7 gives 7 < 12 and marks the end. A second page of 5 after 12 gives
                        // 17, so paging only ends when a later page comes back empty.
                        if (informationList.size() < 12) {
                            adapter.setLoadingVisible(true);
                            adapter.setLoadingState("complete");
                            noMoreData = true;
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        noMoreData = true;
                        adapter.setLoadingVisible(true);
                        adapter.setLoadingState("complete");
                        adapter.notifyDataSetChanged();
                    }
                    if(refresh)
                        fragment.showError(false,"");
                }else{
                    // A null result or a non-zero error code shows the generic IO error message,
                    // whether this was a refresh or a load-more.
                    fragment.showError(true, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_IO_ERROR));
                }
            }

        }, InformationListResult.class);
    }

    /**
     * Returns the cache when it is non-empty. Otherwise it starts a request and immediately
     * returns the same list, which is still empty at that moment and is filled later by the
     * callback.
     */
    public ArrayList<ColumnBean> getColumns(){
        if(columns != null && columns.size() > 0)
            return columns;
        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.OUTDOOR_CATEGORY_URL, null, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object commonData) {
                handleColumnList((ColumnListResult) commonData);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {

                super.onError(errorCode, errorInfo);
                LogUtil.d("OutdoorClassifyPWindow", "get InformationList failure error cood " + errorCode + errorInfo);
            }

            public void handleColumnList(ColumnListResult listResult) {

                if (listResult != null && listResult.getError() == 0) {
                    LogUtil.d("OutdoorClassifyPWindow", "get InformationList successful");
                    List<ColumnBean> list = listResult.getData();
                    // Only a non-empty list with error 0 is added; failures are just logged, and
                    // the cache stays empty so the next call asks again.
                    if (list != null && list != null && list.size() > 0) {
                        columns.addAll(list);
                    }
                }
            }

        }, ColumnListResult.class);
        return columns;
    }


    /**
     * Registers the scroll-to-bottom callback that turns each bottom-reach into a next-page search
     * for the stored keyword.
     */
    public void initView() {
        pullUpListView.init();
        pullUpListView.setMyPullUpListViewCallBack(new MyPullUpListView.PullUpCallBack() {
            @Override
            public void scrollBottomState() {
                searchArticles(keyword,true);
            }
        });
    }

    /**
     * Hands the result state back to the fragment and empties the search adapter so an old result
     * set does not reappear.
     */
    public void finishLoading(){
        fragment.showResultState(true,false);
        if(searchAdapter != null){
          searchAdapter.clear();
        }
    }


    /**
     * Creates the search adapter once over searchResults, then updates its keyword. A new search
     * (more false) resets to page 1 and clears old results; more true advances the page. The
     * category is fixed to the outdoor column.
     */
    public void searchArticles(String keyword,final boolean more){
        this.keyword = keyword;

        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        if (searchAdapter == null) {
            searchAdapter = new InformationAdapter2(context, searchResults);
            searchAdapter.setOnItemClickListener(this);
            pullUpListView.setAdapter(searchAdapter);
            searchAdapter.notifyDataSetChanged();
        }
        searchAdapter.setKeyword(keyword);
        if(more){

            pullUpListView.setLoadingText(R.string.list_botton_loading);
            searchPage++;
        }else{
            pullUpListView.setLoadingText(R.string.list_botton_loading);
            searchPage = 1;
            searchResults.clear();
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("keyword",keyword);
        params.put("p",""+ searchPage);
        params.put("category_id",""+ ColumnType.TYPE_COLMN_OUTDOOR);
        params.put("pc","12");

        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST,  AppConstants.ARTICLE_SEARCH_URL, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object commonData) {
                handleSearchResult((SearchListResult) commonData);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                super.onError(errorCode, errorInfo);
                // A failed next-page load rolls the page back; a failed new search shows the
                // no-result state instead.
                if(more){
                    searchPage--;
                }else{
                    fragment.showResultState(false,false);
                }
            }

            public void handleSearchResult(SearchListResult listResult) {

                if (listResult != null && listResult.getError() == 0) {
                    LogUtil.d("OutdoorFragment", "get InformationList successful");
                    SearchDateBean dateBean = listResult.getData();
                    // A non-empty page appends its items and passes the server's total count to
                    // the adapter. An empty page shows the "no more" footer during paging, or the
                    // no-result state for a new search.
                    if (listResult != null && dateBean != null &&dateBean.getActs()!= null && dateBean.getActs().size() > 0) {
                        fragment.showResultState(false,true);
                        ArrayList<InformationBean> list = dateBean.getActs();
                        searchResults.addAll(list);
                        searchAdapter.setResultCount(dateBean.getCount());
                        searchAdapter.notifyDataSetChanged();
                    }else{
                        if(more){
                            pullUpListView.setLoadingText(R.string.search_result_nomore);
                        }else{
                            fragment.showResultState(false,false);
                        }

                    }
                }
            }

        }, SearchListResult.class);
    }



    public void addArticle(InformationBean beans){
         adapter.refreshDetail(beans);
     }

    public void addSearchArticle(InformationBean beans){
        searchAdapter.setSelectedItem(beans);
    }

    @Override
    public void onCLicklisenterToCollection(int position, InformationBean bean, boolean isCollected) {
        toggleCollect(position,bean,isCollected);
    }

    /**
     * Opens the web detail page for the original article with jump point TENTH. The result returns
     * to the fragment under request code FIRST, the same code that plain item clicks use.
     */
    @Override
    public void onCLicklisenterToOriginal(int position, InformationBean bean) {
        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(bean);
        extras.setWebUrlName(context.getString(R.string.web_details));
        extras.setWebLoadingText(context.getString(R.string.loading_text));
        extras.setJumpPoint(AppConstants.StatusCode.TENTH);

        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra(AppConstants.EXTRAS_KEY,extras);
        fragment.startActivityForResult(intent, AppConstants.StatusCode.FIRST);
    }

    @Override
    public void onItemCLicklisenter(int positon, InformationBean bean) {
        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(bean);
        extras.setWebUrlName(context.getString(R.string.web_details));
        extras.setWebLoadingText(context.getString(R.string.loading_text));
        extras.setJumpPoint(AppConstants.StatusCode.FIRST);

        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra(AppConstants.EXTRAS_KEY,extras);
        fragment.startActivityForResult(intent, AppConstants.StatusCode.FIRST);
    }

    @Override
    public void onItemDoubleCLicklisenter(int position, InformationBean bean, boolean isCollected) {
        toggleCollect(position,bean,isCollected);
    }

    @Override
    public void searchViewOnCLicklisenter() {
        fragment.showSearchView();
    }

    /**
     * Search-result clicks pick the URL from the type: 1 opens the original URL, and any other
     * value opens the article URL. Request code NINTH separates these results from main-list
     * clicks in the fragment.
     */
    @Override
    public void onItemClick(int position, InformationBean bean, int type) {
        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(bean);
        extras.setWebUrlName(context.getString(R.string.web_details));
        extras.setJumpPoint(AppConstants.StatusCode.NINTH);
        extras.setTypeArticle(type);
        if(type == 1){
            extras.setWebUrl(bean.getOriUrl());
        }else{
            extras.setWebUrl(bean.getArticleUrl());
        }

        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra(AppConstants.EXTRAS_KEY,extras);
        fragment.startActivityForResult(intent, AppConstants.StatusCode.NINTH);
    }

    /**
     * Without login, no request is sent and the login screen opens. With login, it requests the
     * opposite of the current state.
     */
    private void toggleCollect(int position, InformationBean bean, boolean isCollected){
        if(BaseActivity.isLogin()){
            if(isCollected){
                requestCollect(false,position,bean);
            }else{
                requestCollect(true,position,bean);
            }
            // The item redraws right away, before the server answers, and a failed request does
            // not undo it.
            adapter.refreshItem(position,bean);
        }else{
            Intent intent = new Intent();
            intent.setClass(context, LoginRegisterActivity.class);
            fragment.startActivity(intent);
        }
    }

    /**
     * Sends the user id, article id and token on every call. Adding also sends type 1 and the
     * article's category as source; removing sends only the three shared fields.
     */
    private void requestCollect(boolean isCollect, final int position, final InformationBean bean) {
        String url = "";
        HashMap<String,String> params = new HashMap<>();
        params.put("uid",""+BaseActivity.getLoginUserId());
        params.put("cid",""+bean.getId());
        params.put("token",BaseActivity.getToken());
        if(isCollect){
            url = AppConstants.COLLECT_ADD_URL;
            params.put("type","1");
            params.put("source",""+bean.getCategory_id());
        }else{
            url = AppConstants.COLLECT_REMOVE_URL;
        }

        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST,  url, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object commonData) {
                handleCollectResult((BaseResultBean) commonData);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                super.onError(errorCode, errorInfo);
                LogUtil.d("HomeFragment", "collect failure error cood " + errorCode + errorInfo);
            }

            public void handleCollectResult(BaseResultBean dataResult) {

                if (dataResult != null && dataResult.getError() == 0) {
                    LogUtil.d("HomeFragment", "collect successful");
                } else if (dataResult != null) {
                    ToastUtils.showToast(context, dataResult.getErrmsg(), true);
                    // If the server message contains the login-timeout text, the user is logged
                    // out and the main feed is reloaded from page 1 through
                    // requestArticleList(true).
                    if(dataResult.getErrmsg() != null && !TextUtils.isEmpty(dataResult.getErrmsg()) && dataResult.getErrmsg().contains("登录超时")){
                        BaseActivity.loginOut(context);
                    requestArticleList(true);
                    }
                }
            }

        }, BaseResultBean.class);
    }

    /**
     * Uses the same paging rules as requestArticleList, but the page is always sent, under "page"
     * rather than "p". It requires adapter and informationList to exist already, so
     * loadArticleList must have run first.
     */
    public void requestArticlesByDate(String date,final boolean refresh,final String city){
        listMode = 1;

        if (refresh) {
            noMoreData = false;
            adapter.setLoadingVisible(false);
            page = 1;
            informationList.clear();
        } else {
            if(noMoreData)
                return;
            page++;
            adapter.setLoadingVisible(true);
            adapter.setLoadingState(fragment.getString(R.string.loading_text));
        }


        HashMap<String,String> params = new HashMap<>();
        // Date and type are sent only when set; articleType 0 means all types and is left out.
        if(date != null && !TextUtils.isEmpty(date)){
            params.put("date",date);
        }
        if(articleType != 0)
            params.put("type",""+articleType);
        // The city argument only decides whether "city" is sent, and the value comes from the
        // stored location city. Passing "x" sends PrefsStore's location city, not "x".
        if(city != null && !TextUtils.isEmpty(city)){
            params.put("city",PrefsStore.getInstance().getLocationCity());
        }
        params.put("page",""+page);
        params.put("pc","12");

        //获取文章列表
        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.OUTDOOR_LIST_BY_DATE_URL, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object commonData) {
                handleInformationList((InformationListResult) commonData);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // Same rollback as the category feed: refresh failures surface an error, and
                // load-more failures restore the previous page.
                if(refresh){
                    fragment.onRefreshComplete();
                    fragment.showError(true, OKHttpComfig.initErrorCodes().get(errorCode));
                }else{
                    page--;
                }
                super.onError(errorCode, errorInfo);
                LogUtil.d("OutdoorFragment", "get InformationList failure error cood " + errorCode + errorInfo);
            }

            public void handleInformationList(InformationListResult listResult) {

                if(refresh){
                    fragment.onRefreshComplete();
                }

                if (listResult != null && listResult.getError() == 0) {
                    LogUtil.d("OutdoorFragment", "get InformationList successful");
                    ArrayList<InformationBean> list = (ArrayList<InformationBean>) listResult.getData();
                    if (listResult != null && list != null && list.size() > 0) {
                        informationList.addAll(list);
                        fragment.setEmptyVisible(false);
                        // The same accumulated-size check as the category feed, against the page
                        // size of 12.
                        if (informationList.size() < 12) {
                            adapter.setLoadingVisible(true);
                            adapter.setLoadingState("complete");
                            noMoreData = true;
                        }
                        adapter.notifyDataSetChanged();
                    }else{

                        // Unlike the category feed, an empty page on an already empty list shows
                        // the empty view and hides the footer, instead of showing "complete".
                        adapter.notifyDataSetChanged();
                        noMoreData = true;
                        adapter.setLoadingVisible(true);
                        adapter.setLoadingState("complete");
                        if(informationList.size() < 1) {
                            fragment.setEmptyVisible(true);
                            adapter.setLoadingVisible(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    if(refresh)
                        fragment.showError(false,"");
                }else{
                    fragment.showError(true, OKHttpComfig.initErrorCodes().get(OKHttpComfig.HTTP_IO_ERROR));
                }
            }

        }, InformationListResult.class);
    }

    /**
     * Fetches the raw string for a month and turns it into a date-to-activity-names map for the
     * fragment's calendar filter.
     */
    public void loadDates(String month){
             // Created fresh on each call and captured by the callback, so one response never
             // merges with an earlier one.
             final Map<String, String> actIds = new HashMap<>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("month",month);
        // Uses the string variant of the request because the payload is parsed here as JSON rather
        // than mapped to a bean.
        OKHttpUtil.doAsynRequestForString(context, OKHttpComfig.POST, AppConstants.OUTDOOR_DATE_URL, params, 0, new OKHttpCallBack() {
            @Override
            public void onSuccess(Object commonData) {
                handleDateResult((StringDateResult) commonData);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                super.onError(errorCode, errorInfo);
                // On network failure the fragment gets a null filter, the same as for empty data.
                fragment.setFilter(null);
            }

            public void handleDateResult(StringDateResult listResult) {

                // When the error code is non-zero, setFilter is not called at all.
                if (listResult != null && listResult.getError() == 0) {
                    String dateStr = listResult.getData();
                    if (listResult != null && dateStr != null && !TextUtils.isEmpty(dateStr)) {
                        try {
                            // The payload is an object whose keys are dates and whose values are
                            // arrays of objects carrying "act_name".
                            JSONObject jsonObject = new JSONObject(dateStr);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()){
                                String key = iterator.next();
                                // Keys are normalized by TimeUtil.normalizeDate so the map keys
                                // match the form the fragment uses.
                                String date2 = TimeUtil.normalizeDate(key);
                                JSONArray array = (JSONArray) jsonObject.get(key);
                                // Each name is prefixed with a comma, so a date with activities
                                // "A" and "B" maps to ",A,B", always with a leading comma.
                                String bannrs="";
                                for(int i = 0; i< array.length();i++){
                                    JSONObject item = (JSONObject) array.get(i);
                                    bannrs+=","+item.getString("act_name");
                                }
                                actIds.put(date2,bannrs);
                            }
                            // The map is delivered only after every key parses; one failing key
                            // drops the whole map.
                            fragment.setFilter(actIds);
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and setFilter is not called for that
                            // response.
                            e.printStackTrace();
                        }
                    }else{
                        // Empty or missing data clears the filter with null.
                        fragment.setFilter(null);
                    }
                }
            }

        }, StringDateResult.class);
    }
}
