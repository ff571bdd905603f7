/*
 * Calls OKHttpUtil the way the screens do and records each reply in Outcome, a callback that keeps
 * either the parsed bean or the error code. call sends one POST and polls until Outcome reports
 * done. The tests cover a bean reply, the string mode that passes the data field on as text, error
 * codes for an unparseable reply and for an unreachable port, and a parameter whose value is null.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galravik.qingyuedu.bean.CategoryListResult;
import com.galravik.qingyuedu.bean.ColumnListResult;
import com.galravik.qingyuedu.bean.StringDateResult;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.util.TimeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;

/** OKHttpUtil against the backend stand-in, as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends AppTestBase {

    /**
     * done turns true once either field is set. onError calls the base onError before recording
     * the code, so the base handling still runs.
     */
    static class Outcome<T> extends OKHttpCallBack<T> {
        T result;
        Integer code;

        @Override
        public void onSuccess(T result) {
            this.result = result;
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            this.code = code;
        }

        boolean done() {
            return result != null || code != null;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Params may be null, as the category call shows, and the wait is labelled with the URL.
     */
    private <T> Outcome<T> call(String url, HashMap<String, String> params, Class<T> type) {
        Outcome<T> outcome = new Outcome<>();
        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, url, params, 0, outcome, type);
        waitFor(url, outcome::done);
        return outcome;
    }

    @Test
    public void beanReplyIsParsedOnTheMainThread() {
        Outcome<ColumnListResult> o = call(AppConstants.CATEGORY_ALL_URL, null, ColumnListResult.class);
        assertEquals(6, o.result.getData().size());
        assertEquals("户外", o.result.getData().get(0).getColumnName());
    }

    @Test
    public void stringModeHandsOverTheDataText() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("month", TimeUtil.formatMonth(Calendar.getInstance()));
        Outcome<StringDateResult> o = new Outcome<>();
        // doAsynRequestForString yields a StringDateResult whose data stays JSON text. The test
        // parses that text itself and expects a non-empty object.
        OKHttpUtil.doAsynRequestForString(context, OKHttpComfig.POST, AppConstants.OUTDOOR_DATE_URL, params, 0, o, StringDateResult.class);
        waitFor("outdoor dates", o::done);
        assertEquals(0, o.result.getError());
        assertTrue(new JSONObject(o.result.getData()).length() > 0);
    }

    @Test
    public void failuresReportTheirCodes() {
        assertEquals(Integer.valueOf(OKHttpComfig.HTTP_PARSER_ERROR),
                call(AppConstants.BASE_URL + "/page/101", null, ColumnListResult.class).code);
        assertEquals(Integer.valueOf(OKHttpComfig.HTTP_IO_ERROR),
                call("http://127.0.0.1:1/interface/category/all", null, ColumnListResult.class).code);
        HashMap<String, String> params = new HashMap<>();
        // A null token value must not make the request fail, and the reply still carries data.
        params.put("token", null);
        assertNotNull(call(AppConstants.ALL_CATEGORY_URL, params, CategoryListResult.class).result.getData());
    }
}
