/*
 * Exercises TerminalLoginRegisterActivity hosting LoginFragment. It covers code login with its
 * countdown, password login against server accounts, the remember and show-password checkboxes,
 * input-check toasts and the agreement link. The static helpers act on views by id and wait
 * through AppTestCase.waitFor for network answers. A login opened through
 * TerminalLoginRegisterActivity.start ends by starting MainActivity. One opened through
 * LoginFragment.startLogin instead answers its caller with RESULT_OK. Login state is read from the
 * LOGIN_STATE flag in SettingsStore.
 */
package com.elvilio.luckysanya.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elvilio.luckysanya.AppTestCase;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.TerminalActivity;
import com.elvilio.luckysanya.activity.TerminalLoginRegisterActivity;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.fragment.login.LoginFragment;
import com.elvilio.luckysanya.fragment.tab.CommonWebFragment;
import com.elvilio.luckysanya.util.SettingsStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AppTestCase {

    /**
     * Eleven digits; the ten-digit variant in the input-check test is refused as wrong.
     */
    static final String PHONE = "13800138000";

    /**
     * setup runs create, start and resume with the given intent, so the fragment named in the
     * intent's extras is in place on return.
     */
    static TerminalLoginRegisterActivity open(Intent intent) {
        return Robolectric.buildActivity(TerminalLoginRegisterActivity.class, intent).setup().get();
    }

    /** The login screen as the app opens it when nobody waits for a result. */
    static TerminalLoginRegisterActivity openLogin() {
        // start is given the application context, so the intent is taken from the application's
        // shadow and not from an activity's.
        TerminalLoginRegisterActivity.start(RuntimeEnvironment.getApplication(), LoginFragment.class, null);
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void tick(Activity activity, int id) {
        ((CheckBox) activity.findViewById(id)).setChecked(true);
    }

    static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static boolean loggedIn() {
        return SettingsStore.getInstance().getBoolean("LOGIN_STATE");
    }

    static void assertStarted(Class<?> cls, Activity from) {
        // Consumes the next intent started from this activity, so a second call looks at the one
        // after it.
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types the phone, asks for a code and waits until the countdown has started. */
    static void requestCode(Activity activity, String phone) {
        // 59秒后重发 is the countdown's first tick, so seeing it means the server answered the code
        // request and the button is disabled.
        type(activity, R.id.phone_edit, phone);
        click(activity, R.id.getVerifyCode_button);
        Button button = activity.findViewById(R.id.getVerifyCode_button);
        waitFor(() -> "59秒后重发".equals(button.getText().toString()));
        assertFalse(button.isEnabled());
    }

    /** Logs in in password mode and waits until the screen closes. */
    static void passwordLogin(Activity login, String phone, String password) {
        // Switches to password mode first; waiting on isFinishing covers both ways a successful
        // login closes the screen.
        click(login, R.id.accout_login);
        type(login, R.id.phone_edit, phone);
        type(login, R.id.password_edit, password);
        tick(login, R.id.protocol_check);
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
    }

    @Test
    public void codeLoginCountsDownAndOpensHome() {
        TerminalLoginRegisterActivity login = openLogin();
        requestCode(login, PHONE);
        // Running 60 seconds of the main looper's clock completes the countdown; the button then
        // has its original text back and is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Button button = login.findViewById(R.id.getVerifyCode_button);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());

        // In code mode the code goes into password_edit, the same field used for the password.
        type(login, R.id.password_edit, server.lastCode(PHONE));
        tick(login, R.id.protocol_check);
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertTrue(loggedIn());
        assertStarted(MainActivity.class, login);
    }

    @Test
    public void passwordLoginAnswersCallerAndRemembersPassword() {
        server.addAccount(PHONE, "abc123");
        // A plain Activity as caller, so the login screen is started for a result instead of
        // opening home.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginFragment.startLogin(caller);
        TerminalLoginRegisterActivity login = open(shadowOf(caller).getNextStartedActivity());
        click(login, R.id.accout_login);
        tick(login, R.id.remenber_check);
        type(login, R.id.phone_edit, PHONE);
        // abc124 differs from the account's abc123, so the server refuses it and the screen stays
        // open with a toast.
        type(login, R.id.password_edit, "abc124");
        tick(login, R.id.protocol_check);
        click(login, R.id.login_btn);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(loggedIn());

        passwordLogin(login, PHONE, "abc123");
        assertTrue(loggedIn());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Opened for a result, the screen starts no MainActivity.
        assertNull(shadowOf(login).getNextStartedActivity());

        // The next visit: remember stays ticked and an 11-digit phone fills in its saved password.
        TerminalLoginRegisterActivity again = openLogin();
        click(again, R.id.accout_login);
        assertTrue(((CheckBox) again.findViewById(R.id.remenber_check)).isChecked());
        // Emptying both fields first means the password that appears below comes from typing the
        // phone, not from what the screen showed on opening.
        type(again, R.id.phone_edit, "");
        type(again, R.id.password_edit, "");
        type(again, R.id.phone_edit, PHONE);
        EditText password = again.findViewById(R.id.password_edit);
        assertEquals("abc123", password.getText().toString());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // password_state switches the transformation: ticked shows plain text, unticked masks it
        // again.
        tick(again, R.id.password_state);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        ((CheckBox) again.findViewById(R.id.password_state)).setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void badInputIsRefusedWithToasts() {
        TerminalLoginRegisterActivity login = openLogin();
        // Checks are hit one at a time in a fixed order: an empty phone for the code button, then
        // an unticked agreement, an empty phone, a ten-digit phone and a three-character code. In
        // password mode the refusals are fewer than six characters, then an underscore.
        click(login, R.id.getVerifyCode_button);
        assertToast("请输入手机号");
        click(login, R.id.login_btn);
        assertToast("请先阅读并同意用户协议");
        tick(login, R.id.protocol_check);
        click(login, R.id.login_btn);
        assertToast("手机号未填写");
        type(login, R.id.phone_edit, "1380013800");
        click(login, R.id.login_btn);
        assertToast("手机号有误");
        type(login, R.id.phone_edit, PHONE);
        type(login, R.id.password_edit, "123");
        click(login, R.id.login_btn);
        assertToast("验证码格式有误");

        click(login, R.id.accout_login);
        type(login, R.id.password_edit, "abc12");
        click(login, R.id.login_btn);
        assertToast("密码长度不能少于6位");
        type(login, R.id.password_edit, "abc_123");
        click(login, R.id.login_btn);
        assertToast("密码只能由字母和数字组成");
        // Idling afterwards shows nothing ran in the background: the screen stays open and no code
        // was requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(server.lastCode(PHONE));
    }

    @Test
    public void protocolOpensItsPageAndCloseFinishes() {
        TerminalLoginRegisterActivity login = openLogin();
        click(login, R.id.protocol_text);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TerminalActivity.class.getName(), page.getComponent().getClassName());
        // TerminalActivity hosts the fragment named by arg_fragment_class_name and hands it
        // arg_fragment_args; the agreement URL is checked only by its start and end.
        assertEquals(CommonWebFragment.class.getName(), page.getStringExtra("arg_fragment_class_name"));
        Bundle args = page.getBundleExtra("arg_fragment_args");
        assertTrue(args.getString("URL").startsWith("https://m.portal.example/"));
        assertTrue(args.getString("URL").endsWith("/AboutUs/ServiceAgreement"));

        click(login, R.id.close_btn);
        assertTrue(login.isFinishing());
    }
}
