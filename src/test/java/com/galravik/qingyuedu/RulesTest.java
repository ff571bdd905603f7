/*
 * Checks helper rules with Robolectric, plus one round trip to the server. The token test chains
 * three requests: send a code for a number, log in with that code, then ask for the user's columns
 * with the returned token and with an altered one. The evaluator test looks only at the end of its
 * range, and the device-id test looks only at whether the value repeats.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.galravik.qingyuedu.bean.ColumnListResult;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.bean.UserResult;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.view.popup.OvershootEvaluator;
import com.galravik.qingyuedu.util.AppUtils;
import com.galravik.qingyuedu.util.DataUtils;
import com.galravik.qingyuedu.util.DeviceUtils;
import com.galravik.qingyuedu.util.PhoneValidator;
import com.galravik.qingyuedu.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;

/** The rules the screens rest on: date texts, version order, input checks and the session token. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    @Test
    public void dateTextsFromEachInputForm() {
        Calendar day = Calendar.getInstance();
        // The same day, given as epoch milliseconds or as yyyy-MM-dd, formats to 03月05日.
        // normalizeDate turns 2026-03-05 into 5, dropping the year, month and leading zero.
        day.set(2026, Calendar.MARCH, 5, 10, 0);
        assertEquals("03月05日", TimeUtil.formatDate(String.valueOf(day.getTimeInMillis())));
        assertEquals("03月05日", TimeUtil.formatDate("2026-03-05"));
        assertEquals("5", TimeUtil.normalizeDate("2026-03-05"));
        assertEquals("2026-03", TimeUtil.formatMonth(day));
        InformationBean bean = new InformationBean();
        // create_time is given in seconds, so three hours before now shows as 3小时前.
        bean.setCreate_time(String.valueOf(System.currentTimeMillis() / 1000 - 3 * 3600));
        assertEquals("3小时前", TimeUtil.getDisplayTime(RuntimeEnvironment.getApplication(), bean));
    }

    @Test
    public void versionsCompareByNumber() {
        // Parts compare as numbers, so 10 beats 9. A missing part counts as 0, so 1.0 equals 1.0.0
        // and is below 1.0.1.
        assertEquals(1, AppUtils.compareVersion("1.10", "1.9"));
        assertEquals(0, AppUtils.compareVersion("1.0", "1.0.0"));
        assertEquals(-1, AppUtils.compareVersion("1.0", "1.0.1"));
    }

    @Test
    public void inputChecksRefuseBadValues() {
        assertTrue(PhoneValidator.isValidPhone("13812345678"));
        assertFalse(PhoneValidator.isValidPhone("1381234567"));
        assertFalse(PhoneValidator.isValidPhone("23812345678"));
        assertTrue(PhoneValidator.isValidQq("123456"));
        assertFalse(PhoneValidator.isValidQq("0123456"));
        assertTrue(PhoneValidator.isValidMail("me@example.com"));
        assertFalse(PhoneValidator.isValidMail("me@example"));
    }

    @Test
    public void tokenTakenFromMixIsAcceptedBack() {
        HashMap<String, String> send = new HashMap<>();
        send.put("mobile", "13700000001");
        NetworkTest.Outcome<UserResult> code = new NetworkTest.Outcome<>();
        OKHttpUtil.doAsynRequest(RuntimeEnvironment.getApplication(), OKHttpComfig.POST, AppConstants.VERIFY_CODE_SEND_URL, send, 0, code, UserResult.class);
        waitFor("code", code::done);
        HashMap<String, String> login = new HashMap<>();
        login.put("login_type", "0");
        login.put("mobile", "13700000001");
        // BACKEND.codeFor gives the code issued for this number, so login can use it without a
        // message being read.
        login.put("verifycode", BACKEND.codeFor("13700000001"));
        NetworkTest.Outcome<UserResult> user = new NetworkTest.Outcome<>();
        OKHttpUtil.doAsynRequest(RuntimeEnvironment.getApplication(), OKHttpComfig.POST, AppConstants.LOGIN_URL, login, 0, user, UserResult.class);
        waitFor("login", user::done);
        // The token comes from the login reply's mix field, passed through
        // MyApplication.extractToken and then DataUtils.parseToken. Sent back with the uid it must
        // give error 0; with an x appended it must be refused with 登录超时.
        String token = DataUtils.parseToken(MyApplication.getInstance().extractToken(user.result.getMix()));
        HashMap<String, String> mine = new HashMap<>();
        mine.put("uid", "" + user.result.getData().getUserinfo().getId());
        mine.put("token", token);
        NetworkTest.Outcome<ColumnListResult> columns = new NetworkTest.Outcome<>();
        OKHttpUtil.doAsynRequest(RuntimeEnvironment.getApplication(), OKHttpComfig.POST, AppConstants.CATEGORY_MY_URL, mine, 0, columns, ColumnListResult.class);
        waitFor("my columns", columns::done);
        assertEquals(0, columns.result.getError());
        mine.put("token", token + "x");
        NetworkTest.Outcome<ColumnListResult> refused = new NetworkTest.Outcome<>();
        OKHttpUtil.doAsynRequest(RuntimeEnvironment.getApplication(), OKHttpComfig.POST, AppConstants.CATEGORY_MY_URL, mine, 0, refused, ColumnListResult.class);
        waitFor("refused", refused::done);
        assertTrue(refused.result.getErrmsg().contains("登录超时"));
    }

    @Test
    public void overshootEndsOnItsTargetWithoutATension() {
        // Evaluating at fraction 1 from 0 to 10 must give exactly 10, with the evaluator built
        // without a tension.
        assertEquals(10f, new OvershootEvaluator().evaluateFloat(1f, 0f, 10f), 0.001f);
    }

    @Test
    public void deviceIdWithoutAndroidIdFallsBack() {
        Context context = RuntimeEnvironment.getApplication();
        // With ANDROID_ID set to null, the fallback id must be stable, so two calls return the
        // same value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String id = DeviceUtils.getDeviceUuid(context);
        assertEquals(id, DeviceUtils.getDeviceUuid(context));
    }
}
