/*
 * Lets the user pick a city and finishes with RESULT_OK once the choice is saved in PrefsStore. On
 * start it shows the city from the last AMap location fix, requests one new fix, and binds a
 * letter-indexed city list. On resume it downloads the city list, replaces the CityDao table with
 * it and rebuilds that indexed list. Typing in the search box swaps the indexed panel for a
 * prefix-search list read from the database. Every city click goes through selectCity, which looks
 * the name up in CityDao before saving and finishing.
 */
package com.galravik.qingyuedu.ui.activity;

import com.galravik.qingyuedu.AppConstants;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.galravik.qingyuedu.MyApplication;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.adapter.CityAdapter;
import com.galravik.qingyuedu.adapter.FilterableArrayAdapter;
import com.galravik.qingyuedu.bean.City;
import com.galravik.qingyuedu.bean.CityListResult;
import com.galravik.qingyuedu.bean.DialogText;
import com.galravik.qingyuedu.database.CityDao;
import com.galravik.qingyuedu.listener.DialogClickListener;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.view.dialog.SureDialog;
import com.galravik.qingyuedu.ui.view.indexable.IndexAdapter;
import com.galravik.qingyuedu.ui.view.indexable.IndexableListView;
import com.galravik.qingyuedu.util.BitmapCache;
import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.util.LocationHelper;
import com.galravik.qingyuedu.util.LogUtil;
import com.galravik.qingyuedu.util.PermissionChecker;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the listener for view clicks, indexed-list item clicks and the city callbacks of
 * both adapters, so all selection paths end in the same methods.
 */
public class CityActivty extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,CityAdapter.OnCityClickListener,IndexAdapter.OnCityClickListener {

    private IndexableListView mIndexView;
    private IndexAdapter mIndexAdapter;
    /**
     * Flat list of one-letter headers and city names filled by rebuildCities. It is the list given
     * to IndexAdapter, and onItemClick reads it at position minus one.
     */
    private List<String> mIndexCities;
    private PrefsStore mSharedCache;
    private CityDao mCityService;
    private TextView mCity;
    private EditText mEditText;

    /**
     * Holds the rows of the latest prefix search and is replaced on every search.
     */
    ArrayList<City> searcchcitiyList = new ArrayList<>();
    private ListView mListSearch;
    private TextView mSearchEmpty;
    private CityAdapter mCityEditAdapter;
    private ImageView mTitleBack;
    private TextView mTitleText;
    private FilterableArrayAdapter<String> mEditTextAdapter;
    private RelativeLayout mRlCityRoot,mRlCityView,mRlSearchCityView;
    private Context mContext;
    private int scrennHeight=0;
    private ImageView mCancelSearch;
    /**
     * Created only by CheckLocationPermission. The location callback dismisses it once a city name
     * arrives.
     */
    private SureDialog mSureDialog;
    private String locatioPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private PermissionChecker mChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        mContext = getApplicationContext();
        StatusBarUtil.setTranslucentStatusFlags(this);
        // The window background is the bitmap cached under the key "blur".
        getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance().getBitmap("blur")));
        mRlCityRoot = (RelativeLayout) findViewById(R.id.id_rl_city_activtiy_root);

        mCityService = new CityDao(this);
        mTitleBack = (ImageView) findViewById(R.id.id_city_title_back);
        mTitleText = (TextView) findViewById(R.id.id_city_title_text);
        mRlCityView = (RelativeLayout) findViewById(R.id.id_rl_citys);
        mEditText = (EditText) findViewById(R.id.id_city_search);
        mCity = (TextView) findViewById(R.id.id_city_selected);
        mCity.setOnClickListener(this);
        mRlSearchCityView = (RelativeLayout) findViewById(R.id.id_rl_search_citys);
        mSearchEmpty = (TextView) findViewById(R.id.id_tv_search_empty);
        mListSearch = (ListView) findViewById(R.id.id_lv_search_list);
        mCancelSearch = (ImageView) findViewById(R.id.id_iv_cancel_city_search);
        scrennHeight = DensityUtil.getScreenHeight(mContext);
        // This call must come after the search views and the cancel icon are looked up, because
        // the listeners it installs use them.
        searchLisenter();

        // The checker is created here so it exists before onStart, which may call
        // CheckLocationPermission.
        mChecker = new PermissionChecker(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
            }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Assigned in onStart, before the onResume network callback reaches rebuildCities, which
        // saves through it.
        mSharedCache = PrefsStore.getInstance();
        AMapLocation aMapLocation = MyApplication.location;
        // A fix counts only if its city is non-null and non-empty. Otherwise the failure label is
        // shown, and that label is the value selectCity rejects.
        if (aMapLocation != null && aMapLocation.getCity() !=null&& !TextUtils.isEmpty(aMapLocation.getCity())) {
            mCity.setText(aMapLocation.getCity());
        } else {
            mCity.setText(getString(R.string.city_location_faile));
            CheckLocationPermission();
        }
        // Each start requests a new fix. The listener stores the fix in MyApplication.location and
        // stops location after its first callback, so each start receives one fix. The label
        // changes only when that fix names a city.
        LocationHelper.startLocation(mContext, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                MyApplication.location = aMapLocation;
                LocationHelper.stopLocation();
                if (null != aMapLocation && aMapLocation.getCity() != null && !TextUtils.isEmpty(aMapLocation.getCity())) {
                    mCity.setText(aMapLocation.getCity());
                    if (mSureDialog != null && mSureDialog.isShowing()) {
                        mSureDialog.dismiss();
                    }
                }
            }
        });
        mTitleBack.setOnClickListener(this);
        // The list object survives restarts, so a new IndexAdapter built on each start still shows
        // the cities already built.
        if (mIndexCities == null) {
            mIndexCities = new ArrayList<>();
        }
        mIndexAdapter = new IndexAdapter(this, R.layout.item_city, mIndexCities);
        mIndexView = (IndexableListView) findViewById(R.id.id_indexable);
        mIndexView.setAdapter(mIndexAdapter);
        mIndexView.setFastScrollEnabled(true);
        mIndexView.setOnItemClickListener(this);
        mIndexAdapter.setOnCityClickListener(this);

        mIndexView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The index bar shows only when the list overflows. With 30 items and 12 visible
                // it shows; with 8 items and 8 visible it hides.
                if (totalItemCount > visibleItemCount) {
                    mIndexView.setIndexVisible(true);
                } else {
                    mIndexView.setIndexVisible(false);
                }
            }
        });

    }

    private void CheckLocationPermission() {
        // The dialog appears only when the checker does not report fine location as denied. Its
        // two button callbacks are empty, so tapping a button runs no action of its own.
        boolean isPermissionDenied = mChecker.isPermissionDenied(locatioPermission);
        if (!isPermissionDenied) {
            DialogText dialogText = new DialogText();
            dialogText.setTitle(getString(R.string.dialog_title));
            dialogText.setPositive(getString(R.string.dialog_positive));
            dialogText.setBody(getString(R.string.city_open_location2));
            mSureDialog = new SureDialog(CityActivty.this, false);
            mSureDialog.setDialogText(dialogText);
            mSureDialog.setCallback(new DialogClickListener() {
                @Override
                public void onDialogNegativeClick() {
                }

                @Override
                public void onDialogPositiveClick() {
                }
            });
            mSureDialog.show();
        }

    }


    public void searchLisenter() {
        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which brings back the indexed panel.
                mEditText.setText("");
                mCancelSearch.setVisibility(View.INVISIBLE);
            }
        });
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the icon and the keyboard. Gaining focus shows the icon only
                // when there is text to clear.
                if (!hasFocus){
                    mCancelSearch.setVisibility(View.INVISIBLE);
                    DensityUtil.hideSoftInput(mContext);
                }else {
                    if (!TextUtils.isEmpty(mEditText.getText())) {
                        mCancelSearch.setVisibility(View.VISIBLE);
                    }else{
                        mCancelSearch.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The panel switch tests the raw text, but the query below is trimmed. Typing "  "
                // shows the search panel and runs no search, so the previous results stay in view.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    mCancelSearch.setVisibility(View.VISIBLE);
                    mRlSearchCityView.setVisibility(View.VISIBLE);
                    mRlCityView.setVisibility(View.GONE);
                } else {
                    mCancelSearch.setVisibility(View.INVISIBLE);
                    mRlSearchCityView.setVisibility(View.GONE);
                    mRlCityView.setVisibility(View.VISIBLE);
                }
                String citySearch = s.toString().trim();
                if (citySearch != null && !TextUtils.isEmpty(citySearch)) {
                    searchFormCityList(citySearch);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<String> cacheCities = null;
        if (cacheCities != null && cacheCities.size() > 0) {
            mIndexCities = null;
            mIndexAdapter.setCities(mIndexCities);
        } else {
            mCityService.findAll();
            final List<City> cities = new ArrayList<>();
            // Each resume posts to the city-list URL and parses the reply into CityListResult.
            // onError only logs, so a failed request leaves the database and the list as they
            // were.
            OKHttpUtil.doAsynRequest(mContext, OKHttpComfig.POST, AppConstants.OUTDOOR_CITY_URL, null, 0, new OKHttpCallBack<CityListResult>() {
                @Override
                public void onError(int cood, String err) {
                    super.onError(cood, err);
                    LogUtil.d("City", new Object[]{"get city failure error cood " + cood + err});
                }

                @Override
                public void onSuccess(CityListResult result) {
                    // Data is replaced only when the error code is 0 and the data list is
                    // non-empty. deleteAll then saveAll swap the table, and the rebuilt index list
                    // goes to the adapter after that.
                    if (result != null && result.getError()== 0) {
                        LogUtil.d("City", new Object[]{"get InformationList successful"});
                        ArrayList<City> datas = result.getData();
                        if(datas!=null && datas.size()>0) {
                            cities.addAll(datas);
                            mCityService.deleteAll();
                            mCityService.saveAll(cities);
                            rebuildCities(cities);
                            mIndexAdapter.setCities(mIndexCities);
                        }

                    }

                }

            }, CityListResult.class);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Appends a letter header before the first city of each new initial, so mIndexCities mixes
     * one-letter entries with city names. For example, A-cities then B-cities give [A, city, city,
     * B, city]. Cities are expected grouped by initial, and each firstSpell must be non-empty or
     * substring throws. The list is rebuilt from the cities, and the result is also stored in
     * PrefsStore.
     */
    private void rebuildCities(List<City> cities) {
        String uuu = "U";
        mIndexCities.clear();
        for (City city : cities) {
            String firstSpell = city.getFirstSpell();

            // 首字母变化时先插入字母索引项
            String bb = firstSpell.substring(0, 1);
            if (!bb.equals(uuu)) {
                uuu = bb;
                mIndexCities.add(uuu);
                mIndexCities.add(city.getName());
            } else {
                mIndexCities.add(city.getName());
            }
        }

        mSharedCache.saveCities(mIndexCities);
    }

    public void searchFormCityList(String citySearch) {
        // Looks up cities whose names start with the trimmed query.
        searcchcitiyList = mCityService.searchByPrefix(citySearch);
        if (searcchcitiyList != null && searcchcitiyList.size() > 0) {
            mRlSearchCityView.setVisibility(View.VISIBLE);
            mListSearch.setVisibility(View.VISIBLE);
            mRlCityView.setVisibility(View.GONE);
            mSearchEmpty.setVisibility(View.GONE);

            // The adapter and its click listener are set up on the first search with results.
            // Later searches only hand it the new list.
            if (mCityEditAdapter == null) {
                mCityEditAdapter = new CityAdapter(mContext, searcchcitiyList);
                mListSearch.setAdapter(mCityEditAdapter);
                mCityEditAdapter.setOnCityClickListener(this);
            } else {
                mCityEditAdapter.setCities(searcchcitiyList);
            }
            mCityEditAdapter.notifyDataSetChanged();
        } else {
            // With no match the search panel stays visible, as afterTextChanged set it, and shows
            // the empty label in place of the list.
            mListSearch.setVisibility(View.GONE);
            mSearchEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Names of one character or less are ignored, which also makes taps on single-letter headers
     * do nothing. For longer names the first row from findByNamePrefix wins, and its id and stored
     * name are saved, not the name that was tapped.
     */
    private void selectCity(String cityName, boolean loaction) {
        if (cityName.length() > 1) {
            List<City> cities = mCityService.findByNamePrefix(cityName);
            if (cities != null && cities.size() > 0) {
                City city = cities.get(0);
                String city_name = city.getName();
                String city_id = city.getId();
                PrefsStore store = PrefsStore.getInstance();
                store.setLocationCityId(city_id);
                store.setLocationCity(city_name);
                // Only cities found in the database are added to recent searches.
                store.addRecentSearch(city_name);
                DensityUtil.hideSoftInput(this);
                Intent resultIntent = new Intent();
                // The result Intent carries no extras, so the caller has to read the new city from
                // PrefsStore.
                this.setResult(RESULT_OK, resultIntent);
                finish();
            }else {
                // Only the located city may be saved without a database match. It is stored with a
                // fixed id and the name as typed; the label of a failed fix is no city.
                if (loaction && !TextUtils.equals(cityName, getString(R.string.city_location_faile))) {
                    PrefsStore.getInstance().setLocationCityId("11111111111");
                    PrefsStore.getInstance().setLocationCity(cityName);
                    DensityUtil.hideSoftInput(this);
                    Intent resultIntent = new Intent();
                    this.setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_city_title_back:
                DensityUtil.hideSoftInput(this);
                finish();
                break;
            case R.id.id_city_selected:
                // Concatenating with "" turns the label into a String. Every 市 character is
                // removed, so "X市" is looked up as "X". The true flag lets a located name with no
                // database row still be saved.
                String cityName = mCity.getText()+"";
                if (cityName.contains("市")) {
                    cityName = cityName.replace("市", "");
                }
                selectCity(cityName,true);
                break;
        }
    }

    @Override
    public void searchCityOnCLicklisenter(int position, City city) {
        // Search results pass false, so a name with no database row is ignored.
        selectCity(city.getName(), false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by one: position 0 is ignored and position n reads entry n-1 of
        // mIndexCities.
        if (position > 0) {
            selectCity(mIndexCities.get(position - 1),false);
        }

    }

    @Override
    public void onCityClickListener(String cityName) {
        // Callback from IndexAdapter. It takes the same non-location path as the other list
        // clicks.
        selectCity(cityName, false);
    }


}
