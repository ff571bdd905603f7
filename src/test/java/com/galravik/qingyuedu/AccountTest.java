/*
 * Drives the account screens under Robolectric against the shared test backend: phone login with
 * code checks, QQ, WeChat and Weibo sign-in, the Mine screen's bind and unbind flows, feedback
 * validation, and settings through to logout. Each step clicks real views, then runs the main
 * looper through waitFor or settle until HTTP replies land, and then asserts on views, toasts,
 * dialogs, PrefsStore or the data the backend recorded. Tests that sign in call launchMain first,
 * so the main screen exists when login reloads columns. The qq and wx account properties set the
 * sign-in account names.
 */
package com.galravik.qingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galravik.qingyuedu.bean.DialogText;
import com.galravik.qingyuedu.ui.activity.AlterPhoneNumActivity;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.UpdatePhoneNumActivity;
import com.galravik.qingyuedu.ui.activity.BindPhoneNumActivity;
import com.galravik.qingyuedu.ui.activity.FeedbackActivity;
import com.galravik.qingyuedu.ui.activity.LoginRegisterActivity;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.ui.activity.MineActivity;
import com.galravik.qingyuedu.ui.activity.SettingsActivity;
import com.galravik.qingyuedu.ui.view.dialog.CommonDialogFragment;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.wxapi.WXEntryActivity;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login by phone and by the three sign-in services, Mine and its bindings, feedback and settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    @After
    public void defaultAccounts() {
        // Clearing both properties keeps one test's sign-in accounts from reaching the next test.
        System.clearProperty("qingyuedu.qq_account");
        System.clearProperty("qingyuedu.wx_account");
    }

    /**
     * Fills an EditText found by id on the activity, setting its text in one step without key
     * events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in by phone through the login screen; the main screen must be up for the column reload. */
    static LoginRegisterActivity loginByPhone(String mobile) {
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        type(login, R.id.et_login_register_mobile, mobile);
        login.findViewById(R.id.tv_login_register_obtain_verify).performClick();
        // The backend records each code it sends, so the test reads the real code instead of a
        // constant.
        waitFor("code sent", () -> BACKEND.codeFor(mobile) != null);
        // settle lets the reply to the code request reach the screen before the code is typed.
        settle();
        type(login, R.id.et_login_register_verify, BACKEND.codeFor(mobile));
        login.findViewById(R.id.btn_login_register).performClick();
        // A finishing login screen is the only sign of success this helper waits for.
        waitFor("logged in", login::isFinishing);
        return login;
    }

    @Test
    public void phoneLoginRefusesBadInputAndLogsIn() {
        MainActivity main = launchMain();
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // Seven digits fail the phone check locally, so the toast is asserted right away, with no
        // wait for the network.
        type(login, R.id.et_login_register_mobile, "1381234");
        login.findViewById(R.id.tv_login_register_obtain_verify).performClick();
        assertEquals("手机格式不正确，请重新输入。", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_register_mobile, "13812340001");
        login.findViewById(R.id.tv_login_register_obtain_verify).performClick();
        waitFor("code sent", () -> BACKEND.codeFor("13812340001") != null);
        settle();
        // Two seconds of looper time let the countdown start, so the code button's text ends in 秒.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((TextView) login.findViewById(R.id.tv_login_register_obtain_verify)).getText().toString().endsWith("秒"));
        // Picks a six-digit code that differs from the real one: 111111 when the real code is
        // 000000, and 000000 otherwise.
        type(login, R.id.et_login_register_verify, "000000".equals(BACKEND.codeFor("13812340001")) ? "111111" : "000000");
        login.findViewById(R.id.btn_login_register).performClick();
        waitFor("refused by the server", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code must leave the user logged out; the same screen is then reused with the
        // right code.
        assertFalse(BaseActivity.isLogin());

        type(login, R.id.et_login_register_verify, BACKEND.codeFor("13812340001"));
        login.findViewById(R.id.btn_login_register).performClick();
        waitFor("logged in", login::isFinishing);
        assertTrue(BaseActivity.isLogin());
        assertTrue(BaseActivity.getLoginUserId() > 0);
        assertEquals(32, BaseActivity.getToken().length());
        assertNotNull(main);
    }

    @Test
    public void qqWeChatAndWeiboSignInLogIn() {
        System.setProperty("qingyuedu.qq_account", "qq-signin");
        System.setProperty("qingyuedu.wx_account", "wx-signin");
        launchMain();
        LoginRegisterActivity qq = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // QQ sign-in completes inside the login screen, which finishes once the user is logged in.
        qq.findViewById(R.id.iv_login_qq).performClick();
        waitFor("qq login", qq::isFinishing);
        int qqUser = BaseActivity.getLoginUserId();
        assertTrue(BaseActivity.isLogin());

        LoginRegisterActivity weixin = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        weixin.findViewById(R.id.iv_login_weixin).performClick();
        // WeChat sign-in leaves through a started WXEntryActivity intent, which Robolectric does
        // not launch, so the test builds that activity from the intent itself.
        Intent auth = shadowOf(weixin).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), auth.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, auth).setup().get();
        // isLogin is already true from the QQ login, so the wait also needs a user id that differs
        // from QQ's.
        waitFor("wechat login", () -> entry.isFinishing() && BaseActivity.getLoginUserId() != qqUser);

        int wxUser = BaseActivity.getLoginUserId();
        LoginRegisterActivity weibo = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        weibo.findViewById(R.id.iv_login_weibo).performClick();
        waitFor("weibo login", weibo::isFinishing);
        // Each service must log in as its own user, giving three distinct ids in all.
        assertTrue(BaseActivity.getLoginUserId() != wxUser && BaseActivity.getLoginUserId() != qqUser);
    }

    @Test
    public void mineShowsTheUserAndBindsAPhoneAndQq() {
        System.setProperty("qingyuedu.qq_account", "qq-mine");
        System.setProperty("qingyuedu.wx_account", "wx-mine");
        launchMain();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // While logged out, Mine offers login and hides the phone row.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_mine_login_register).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.rl_mine_mobile).getVisibility());

        mine.findViewById(R.id.tv_mine_login_register).performClick();
        LoginRegisterActivity wx = Robolectric.buildActivity(LoginRegisterActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        wx.findViewById(R.id.iv_login_weixin).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(wx).getNextStartedActivity()).setup();
        // The WeChat account property is what Mine shows as the nickname.
        waitFor("mine shows the user", () -> "wx-mine".equals(((TextView) mine.findViewById(R.id.tv_mine_nickname)).getText().toString()));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_mine_login_register).getVisibility());
        assertEquals("绑定手机", ((TextView) mine.findViewById(R.id.tv_mine_mobile_bind)).getText().toString());
        assertTrue(((SwitchButton) mine.findViewById(R.id.sb_mine_weixin)).isChecked());
        assertFalse(((SwitchButton) mine.findViewById(R.id.sb_mine_qq)).isChecked());
        // Only WeChat is bound at this point, so the bind count is 1.
        assertEquals(1, PrefsStore.getInstance().getUserBindCount());

        ((SwitchButton) mine.findViewById(R.id.sb_mine_weixin)).setChecked(false);
        // Turning off the only binding is refused with a dialog, and the switch is set back on.
        assertTrue(texts(lastDialog()).contains("这是您唯一的登录方式，不能解除绑定"));
        assertTrue(((SwitchButton) mine.findViewById(R.id.sb_mine_weixin)).isChecked());

        mine.findViewById(R.id.tv_mine_mobile_bind).performClick();
        BindPhoneNumActivity bind = Robolectric.buildActivity(BindPhoneNumActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        type(bind, R.id.et_phone_num, "13812340002");
        bind.findViewById(R.id.tv_login_bind_obtain_verify).performClick();
        waitFor("code sent", () -> BACKEND.codeFor("13812340002") != null);
        settle();
        type(bind, R.id.et_verify_code, BACKEND.codeFor("13812340002"));
        bind.findViewById(R.id.tv_bind).performClick();
        waitFor("phone bound", bind::isFinishing);
        // The bound number is shown masked, keeping the first three and the last four digits.
        waitFor("mine updated", () -> "138****0002".equals(((TextView) mine.findViewById(R.id.tv_mine_mobile_bind)).getText().toString()));

        ((SwitchButton) mine.findViewById(R.id.sb_mine_qq)).setChecked(true);
        // Phone and WeChat plus QQ make three bindings.
        waitFor("qq bound", () -> PrefsStore.getInstance().getUserBindCount() == 3);
        assertEquals("已绑定", ((TextView) mine.findViewById(R.id.tv_mine_qq_bind)).getText().toString());

        ((SwitchButton) mine.findViewById(R.id.sb_mine_qq)).setChecked(false);
        settle();
        View unbind = lastDialog();
        // Unbinding QQ needs confirmation; pressing the positive button drops the count back to
        // two and turns the switch off.
        assertTrue(texts(unbind).contains("确定解除QQ绑定吗？"));
        unbind.findViewById(R.id.id_dialog_positive).performClick();
        waitFor("qq unbound", () -> PrefsStore.getInstance().getUserBindCount() == 2);
        assertFalse(((SwitchButton) mine.findViewById(R.id.sb_mine_qq)).isChecked());

        mine.findViewById(R.id.tv_mine_mobile_bind).performClick();
        // With a phone bound, the same row opens the change-phone screen; nextStarted skips the
        // intents started earlier from Mine.
        AlterPhoneNumActivity alter = Robolectric.buildActivity(AlterPhoneNumActivity.class, nextStarted(mine, AlterPhoneNumActivity.class)).setup().get();
        alter.findViewById(R.id.tv_next_step).performClick();
        assertNotNull(nextStarted(alter, UpdatePhoneNumActivity.class));
    }

    static View lastDialog() {
        // The decor view of the dialog Robolectric last saw shown, used for searching its texts
        // and buttons.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void feedbackRefusesBadContactsAndSends() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View submit = feedback.findViewById(R.id.tv_feedback_submit);
        submit.performClick();
        // Empty advice is refused before any contact check.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.ed_feedback_advice, "希望增加夜间模式");
        type(feedback, R.id.ed_feedback_contact, "12345");
        submit.performClick();
        // The contact type starts as phone, so five digits fail as a phone number.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.iv_feedback_qq).performClick();
        type(feedback, R.id.ed_feedback_contact, "0123");
        submit.performClick();
        // A leading zero makes 0123 an invalid QQ number.
        assertEquals("QQ号格式不正确", ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.iv_feedback_mail).performClick();
        type(feedback, R.id.ed_feedback_contact, "me@example");
        submit.performClick();
        // A domain with no dot part fails the mail format.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.ed_feedback_contact, "me@example.com");
        // The shared backend may already hold feedback, so the new entry is looked up at the
        // previous size.
        int before = BACKEND.feedback().size();
        submit.performClick();
        waitFor("sent", feedback::isFinishing);
        // The backend receives the contact prefixed with its type label.
        assertEquals("邮箱:me@example.com", BACKEND.feedback().get(before).get("connect_detail"));
        assertEquals("希望增加夜间模式", BACKEND.feedback().get(before).get("content"));
    }

    /** Presses a button of the dialog the screen shows under the tag "dialog". */
    static void pressDialogButton(FragmentActivity screen, int button) {
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(button).performClick();
        // Idling applies the dismissal, and anything the click posted, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsLogOutBackToGuestColumns() {
        launchMain();
        loginByPhone("13812340003");
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        screen.get().findViewById(R.id.rl_settings_cache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating the activity checks that the cache dialog survives a configuration change and
        // still responds to its buttons.
        screen.recreate();
        pressDialogButton(screen.get(), R.id.id_dialog_negative);
        // The negative button dismisses the restored dialog.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("dialog"));
        SettingsActivity settings = screen.get();
        // A dialog that must stay open on its positive button leaves later dialogs closing on theirs.
        DialogText forced = new DialogText();
        CommonDialogFragment.newInstance().showDialogDismissable(settings, forced, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        settings.findViewById(R.id.rl_settings_cache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks that the cache dialog's positive button dismisses it, after the forced dialog was
        // shown and dismissed.
        pressDialogButton(settings, R.id.id_dialog_positive);
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("dialog"));
        SwitchButton push = settings.findViewById(R.id.sb_settings_push);
        // Turning push off asks for confirmation, and the positive button disables it.
        push.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        pressDialogButton(settings, R.id.id_dialog_positive);
        assertFalse(PushAgent.getInstance(settings).isEnabled());
        // Turning push back on takes effect at once, with no dialog.
        push.setChecked(true);
        assertTrue(PushAgent.getInstance(settings).isEnabled());
        // The cache size is shown in kilobytes.
        assertTrue(((TextView) settings.findViewById(R.id.tv_settings_cache)).getText().toString().endsWith("KB"));
        settings.findViewById(R.id.rl_settings_version).performClick();
        // The version check replies asynchronously, so the wait covers both the dialog appearing
        // and its text.
        waitFor("update dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && texts(lastDialog()).toString().contains("1.1.0"));
        Robolectric.buildActivity(MineActivity.class).setup();
        settings.findViewById(R.id.tv_settings_logout).performClick();
        // Logging out finishes Settings and resets the user id to -1.
        assertTrue(settings.isFinishing());
        assertFalse(BaseActivity.isLogin());
        assertEquals(-1, BaseActivity.getLoginUserId());
    }
}
