/*
 * POSTs the article id taken from the launch Extras, parses the string data of the reply with
 * org.json, and wraps only its roadbook days into an InformationDetailResult for a
 * StrategyDayPresenter tied to the content view. A server error, a missing roadbook object or bad
 * JSON each ends in a toast instead of a bind.
 */
package com.galravik.qingyuedu.ui.activity;

import android.os.Bundle;

import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.DetailrRoadbookBean;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationDetailBean;
import com.galravik.qingyuedu.bean.InformationDetailResult;
import com.galravik.qingyuedu.bean.RoadbookDetailBean;
import com.galravik.qingyuedu.bean.StringDateResult;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.presenter.StrategyDayPresenter;
import com.galravik.qingyuedu.util.JsonUtil;
import com.galravik.qingyuedu.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 攻略的路书：按天分页，每天一个DayDetailFragment
 */
public class StrategyInformationDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy_information_details);
        // Built after setContentView so that android.R.id.content already holds the inflated
        // layout; it is final so the callback can reach it.
        final StrategyDayPresenter presenter = new StrategyDayPresenter(this, findViewById(android.R.id.content));
        // The launching intent must carry an Extras with an information bean under EXTRAS_KEY, or
        // this line or the next one throws.
        Extras extras = (Extras) getIntent().getSerializableExtra(AppConstants.EXTRAS_KEY);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "" + extras.getInformationBean().getId());
        OKHttpUtil.doAsynRequestForString(this, OKHttpComfig.POST, AppConstants.ARTICLE_DETAIL_URL, params, 0,
                new OKHttpCallBack<StringDateResult>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        ToastUtils.showToast(StrategyInformationDetails.this, errorMsg, false);
                    }

                    @Override
                    public void onSuccess(StringDateResult result) {
                        try {
                            // Parsing happens before the error check. Data text that is not a JSON
                            // object throws JSONException into the catch, and the toast then shows
                            // the parser's message rather than errmsg.
                            JSONObject data = new JSONObject(result.getData());
                            // opt returns null for a missing key, and instanceof is false for null
                            // or for a non-object; for example, {"roadbook":[]} shows errmsg.
                            if (result.getError() != 0 || !(data.opt("roadbook") instanceof JSONObject)) {
                                ToastUtils.showToast(StrategyInformationDetails.this, result.getErrmsg(), false);
                                return;
                            }
                            RoadbookDetailBean roadbook = new RoadbookDetailBean();
                            // getJSONArray throws JSONException when roadbook has no "data" array,
                            // and that lands in the catch.
                            roadbook.setData(JsonUtil.parseList(DetailrRoadbookBean.class,
                                    data.getJSONObject("roadbook").getJSONArray("data")));
                            // Only roadbook is set; the detail's other fields keep their defaults.
                            InformationDetailBean detail = new InformationDetailBean();
                            detail.setRoadbook(roadbook);
                            InformationDetailResult detailResult = new InformationDetailResult();
                            detailResult.setData(detail);
                            presenter.bindData(detailResult);
                        } catch (JSONException e) {
                            ToastUtils.showToast(StrategyInformationDetails.this, e.getMessage(), false);
                        }
                    }
                }, StringDateResult.class);
    }
}
