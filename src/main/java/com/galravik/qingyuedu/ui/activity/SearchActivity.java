/*
 * Runs the article search screen: a keyword typed in the field or picked from the saved history is
 * stored through PrefsStore and posted to the search endpoint, and results fill a pull-up list one
 * page at a time. The send button also acts as cancel. Its label follows the field's content, and
 * onClick compares that label to choose between searching and closing. getSearchDate serves the
 * send button, history taps and the pull-up callback alike, sharing the page counter and result
 * list among them. Tapping a result opens WebViewActivity, and the item it hands back is marked
 * selected in the result adapter.
 */
package com.galravik.qingyuedu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.adapter.SearchRecordAdapter;
import com.galravik.qingyuedu.adapter.SearchResultAdapter;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.bean.SearchDateBean;
import com.galravik.qingyuedu.bean.SearchListResult;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.view.MyPullUpListView;
import com.galravik.qingyuedu.util.BitmapCache;
import com.galravik.qingyuedu.util.LogUtil;
import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchResultAdapter.OnItemClickListener {

    private Context mContext;
    private EditText mAutoTextView;
    private RelativeLayout mRlSearchEmpty;
    private TextView mTvSearchEmpty;
    private ListView mListHistory;
    private TextView mTvSend;
    private ArrayList<String> mSearchRecordList;
    private SearchRecordAdapter mSearchRecordAdapter;
    private String mKeyWord = "";
    private MyPullUpListView mListView;
    private List<InformationBean> mSearchResultList;
    private SearchResultAdapter mSearchResultAdapter;
    private String mHistoryKeyWord = "";
    /**
     * Page number sent as "p"; getSearchDate raises it for each extra page, and callers set it
     * back to 1 before a new search.
     */
    private int page = 1;
    private ImageView ev_custom_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        if ("Xiaomi".equals(android.os.Build.BRAND)) {
            StatusBarUtil.setMiuiStatusBarDarkMode(this, true);
        }
        StatusBarUtil.setStatusBarColorFull(this, getResources().getColor(R.color.bg_common_white));
        getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(),BitmapCache.getInstance().getBitmap("blur")));
        initView();
        initData();
        // Must run after initView, because it uses mListView, which initView looks up.
        searchLoadingMoreLinistener();
    }

    private void initView() {
        mAutoTextView = (EditText) findViewById(R.id.actv_global_search);
        mListView = (MyPullUpListView) findViewById(R.id.lv_search_result);
        mRlSearchEmpty = (RelativeLayout) findViewById(R.id.id_rl_all_search_empty);
        mTvSearchEmpty = (TextView) findViewById(R.id.id_tv_all_search_empty);
        mListHistory = (ListView) findViewById(R.id.id_lv_history);
        ev_custom_delete = (ImageView) findViewById(R.id.id_iv_cancel_all_search_text);
        mTvSend = (TextView) findViewById(R.id.id_tv_all_search_send);
        mTvSend.setOnClickListener(this);
        // Clearing the field returns the screen to its history state: it hides the results,
        // restores the list's loading text (a finished search may have set it to "no more" at
        // 287), and reloads the history from PrefsStore.
        ev_custom_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAutoTextView.setText("");
                ev_custom_delete.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mListView.setLoadingText(R.string.list_botton_loading);
                mSearchRecordList = (ArrayList<String>) PrefsStore.getInstance().getHistory();
                // The history is only shown when the stored list exists and is non-empty; a null
                // or empty history keeps it hidden.
                if(mSearchRecordList != null && mSearchRecordList.size() > 0){
                    mSearchRecordAdapter.setRecords(mSearchRecordList);
                    mSearchRecordAdapter.notifyDataSetChanged();
                    mListHistory.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }else{
                    mListHistory.setVisibility(View.GONE);
                }

            }
        });
        // Losing focus hides the clear icon and the keyboard. Gaining focus shows the send button
        // and sets its label the same way afterTextChanged does.
        mAutoTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b){
                    ev_custom_delete.setVisibility(View.INVISIBLE);
                    DensityUtil.hideSoftInput(mContext);
                }else {
                    mTvSend.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mAutoTextView.getText())) {
                        ev_custom_delete.setVisibility(View.VISIBLE);
                        mTvSend.setText(mContext.getString(R.string.global_search));
                    } else {
                        mTvSend.setText(mContext.getString(R.string.global_search_cancel));
                    }
                }
            }
        });
        // Only afterTextChanged does any work. It keeps the send button's label in step with the
        // field, and onClick relies on that label at 185 to tell searching from closing.
        mAutoTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(mAutoTextView.getText())) {
                    ev_custom_delete.setVisibility(View.VISIBLE);
                    mTvSend.setText(mContext.getString(R.string.global_search));
                } else {
                    ev_custom_delete.setVisibility(View.INVISIBLE);
                    mTvSend.setText(mContext.getString(R.string.global_search_cancel));
                }
            }
        });
    }

    private void initData() {
        mSearchRecordList = new ArrayList<>();
        mSearchRecordList = (ArrayList<String>) PrefsStore.getInstance().getHistory();
        mSearchRecordAdapter = new SearchRecordAdapter(mSearchRecordList, this);
        // Tapping a saved record runs the same steps as the send button: fill the field with the
        // record, move the cursor to its end, save the trimmed word to history, reset to page 1
        // and start a fresh search.
        mSearchRecordAdapter.setOnRecordListener(new SearchRecordAdapter.OnRecordListener() {
            @Override
            public void dataChangedListener(String keyWord) {
                mHistoryKeyWord = keyWord;
                mAutoTextView.setText(keyWord);
                mAutoTextView.setSelection(keyWord.length());
                // Empties the history list that was loaded in initData and hides the history view
                // while results are shown.
                mSearchRecordList.clear();
                mSearchRecordAdapter.notifyDataSetChanged();
                mListHistory.setVisibility(View.GONE);
                mKeyWord = mAutoTextView.getText().toString().trim();
                if (!TextUtils.isEmpty(mKeyWord)) {
                    PrefsStore.getInstance().addHistory(mKeyWord);
                }
                // Must come before getSearchDate(..., false), because that call never resets the
                // page; it only increments it for later pages.
                page = 1;
                getSearchDate(mKeyWord,false);
                mListHistory.setVisibility(View.GONE);
                DensityUtil.hideSoftInput(mContext);
            }

            @Override
            public void dataEmptyListener() {
                // Hides the history view once the adapter reports fewer than two rows.
                if (mSearchRecordAdapter.getCount() < 2) {
                    mListHistory.setVisibility(View.GONE);
                }
            }
        });
        mListHistory.setAdapter(mSearchRecordAdapter);
        // getHistory may return null or an empty list; in either case the history view stays
        // hidden.
        if (mSearchRecordList != null && mSearchRecordList.size() > 0) {
            mSearchRecordAdapter.notifyDataSetChanged();
        } else {
            mListHistory.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_tv_all_search_send:
                // Decides by the button's current label. For example, a field holding only spaces
                // is not empty, so the label reads search, but the trimmed keyword is "". It is
                // not saved to history, yet it is still posted as an empty keyword.
                if (TextUtils.equals(mContext.getString(R.string.global_search), mTvSend.getText().toString().trim())) {
                    mKeyWord = mAutoTextView.getText().toString().trim();
                    if (!TextUtils.isEmpty(mKeyWord)) {
                        PrefsStore.getInstance().addHistory(mKeyWord);
                    }
                    page = 1;
                    getSearchDate(mKeyWord,false);
                    mListHistory.setVisibility(View.GONE);
                    DensityUtil.hideSoftInput(this);
                } else {
                    DensityUtil.hideSoftInput(mContext);
                    finish();
                }
                break;
        }
    }

    /**
     * true shows the result list; false hides it and shows the empty-result view with its text.
     */
    public void searchEmpytState(boolean flag){
        if(flag){
            mListView.setVisibility(View.VISIBLE);
            mRlSearchEmpty.setVisibility(View.GONE);
            mTvSearchEmpty.setVisibility(View.GONE);
        }else{
            mListView.setVisibility(View.GONE);
            mRlSearchEmpty.setVisibility(View.VISIBLE);
            mTvSearchEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void searchLoadingMoreLinistener(){
        // init() runs before the callback is registered. Each time the list reaches the bottom,
        // the next page is requested with the keyword of the last search.
        mListView.init();
        mListView.setMyPullUpListViewCallBack(new MyPullUpListView.PullUpCallBack() {
            @Override
            public void scrollBottomState() {
                getSearchDate(mKeyWord,true);
            }
        });

    }

    /**
     * 根据关键词查询搜索
     *
     * @param keyWord  关键字
     */
    public void getSearchDate(String keyWord,final boolean morePage) {

        // Creates the result list and adapter on the first call only, then reuses them. A new
        // search clears the list and keeps the current page, while a load-more first increments
        // it. For example, a search at page 1 followed by two scrolls requests page 3. If that
        // request fails, the page drops back to 2, so the next scroll asks for page 3 again.
        mKeyWord = keyWord;
        if (mSearchResultList == null) {
            mSearchResultList = new ArrayList<>();
        }
        if (mSearchResultAdapter == null) {
            mSearchResultAdapter = new SearchResultAdapter(mContext, mSearchResultList);
            mSearchResultAdapter.setOnItemClickListener(this);
            mListView.setAdapter(mSearchResultAdapter);
            mSearchResultAdapter.notifyDataSetChanged();
        }
        mSearchResultAdapter.setKeyword(keyWord);
        if(morePage){
            page++;
        }else{
            mSearchResultList.clear();
            mSearchResultAdapter.notifyDataSetChanged();
        }
        String url = AppConstants.ARTICLE_SEARCH_URL;
        // Form fields sent by POST: the keyword, the page number and the fixed values "0" and "12"
        // under the keys shown.
        Map<String, String> temp = new HashMap<>();
        temp.put("keyword", keyWord);
        temp.put("p", page + "");
        temp.put("category_id", "0");
        temp.put("pc", "12");
        OKHttpUtil.doAsynRequest(mContext, OKHttpComfig.POST, url, temp, 0,
                new OKHttpCallBack<SearchListResult>() {
                    @Override
                    public void onError(int status, String msg) {
                        super.onError(status, msg);
                        // A failed extra page undoes its increment. A failed first page shows the
                        // empty-result view instead.
                        if (morePage) {
                            page--;
                        } else {
                            searchEmpytState(false);
                        }
                    }

                    @Override
                    public void onSuccess(SearchListResult data) {
                        // Only responses with error code 0 are processed; a null response or any
                        // other code changes nothing on screen.
                        if (data != null && data.getError() == 0) {
                            LogUtil.d("OutdoorFragment", "get InformationList successful");
                            SearchDateBean bean = data.getData();
                            if (data != null && bean != null && bean.getActs() != null && bean.getActs().size() > 0) {
                                ArrayList<InformationBean> resultList = bean.getActs();
                                mListView.setVisibility(View.VISIBLE);
                                mTvSearchEmpty.setVisibility(View.GONE);
                                // An empty list means a fresh search, so the field is pointed at
                                // the returned list itself. Later pages are appended to it, and
                                // setItems hands the adapter the current reference either way.
                                if(mSearchResultList.size() < 1){
                                    mSearchResultList = new ArrayList<>();
                                    mSearchResultList = resultList;
                                }else{
                                    mSearchResultList.addAll(resultList);
                                }
                                mSearchResultAdapter.setItems(mSearchResultList);
                                // Passes the total count from the response to the adapter,
                                // separately from the number of items loaded so far.
                                mSearchResultAdapter.setResultCount(bean.getCount());
                                mSearchResultAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page after scrolling only changes the footer text to
                                // "no more". An empty first page shows the empty-result view.
                                if(morePage){
                                    mListView.setLoadingText(R.string.search_result_nomore);
                                }else {
                                    searchEmpytState(false);
                                }
                            }
                        }
                    }
                }, SearchListResult.class);

    }

    @Override
    public void searchItemOnCLicklisenter(int position, InformationBean bean,int type) {
        // Type 1 opens the article's original URL; any other type opens its article URL. The
        // request code NINTH is what onActivityResult checks for.
        Extras extras = new Extras();
        extras.setShowHeader(true);
        extras.setInformationBean(bean);
        extras.setWebUrlName(mContext.getString(R.string.web_details));
        extras.setJumpPoint(AppConstants.StatusCode.NINTH);
        extras.setTypeArticle(type);
        if(type == 1){
            extras.setWebUrl(bean.getOriUrl());
        }else{
            extras.setWebUrl(bean.getArticleUrl());
        }
        Intent webView = new Intent(mContext, WebViewActivity.class);
        webView.putExtra(AppConstants.EXTRAS_KEY, extras);
        startActivityForResult(webView, AppConstants.StatusCode.NINTH);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is used only when all three conditions hold. The Extras sent back by
        // WebViewActivity carry the viewed item, which the adapter then marks as selected.
        if(resultCode == RESULT_OK && requestCode == AppConstants.StatusCode.NINTH && data != null){
            Extras extras = (Extras) data.getSerializableExtra(AppConstants.EXTRAS_KEY);
            InformationBean informationBean = extras.getInformationBean();
            if(informationBean != null){
                mSearchResultAdapter.setSelectedItem(informationBean);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is started here and ended in onPause, so every visible period is reported
        // as one page view.
        MobclickAgent.onPageStart("searchActivity");
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("searchActivity");
        MobclickAgent.onPause(mContext);
    }
}
