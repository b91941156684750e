/*
 * Drives the registration and password-reset screens end to end under Robolectric. LoginTest's
 * static helpers open screens, type, click and check toasts, and the AppTestCase server supplies
 * the verification code it issued for PHONE. Each test starts on the login screen and follows the
 * intent it starts into a second TerminalLoginRegisterActivity. It then requests a code and
 * submits the form, and waitFor covers the asynchronous server answer. The tests check that an
 * unticked agreement box or a wrong code blocks registration, that a completed registration logs
 * in and leaves a usable password, and that a reset needs both password fields to match.
 */
package com.elvilio.luckysanya.login;

import static com.elvilio.luckysanya.login.LoginTest.PHONE;
import static com.elvilio.luckysanya.login.LoginTest.assertStarted;
import static com.elvilio.luckysanya.login.LoginTest.assertToast;
import static com.elvilio.luckysanya.login.LoginTest.click;
import static com.elvilio.luckysanya.login.LoginTest.loggedIn;
import static com.elvilio.luckysanya.login.LoginTest.open;
import static com.elvilio.luckysanya.login.LoginTest.openLogin;
import static com.elvilio.luckysanya.login.LoginTest.passwordLogin;
import static com.elvilio.luckysanya.login.LoginTest.requestCode;
import static com.elvilio.luckysanya.login.LoginTest.tick;
import static com.elvilio.luckysanya.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvilio.luckysanya.AppTestCase;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.TerminalLoginRegisterActivity;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.fragment.login.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestCase {

    /** Fills the registration form with the code the stand-in sent and submits it. */
    private void register(Activity register, String code) {
        // The code, password and invitation fields are all filled before the click, so the submit
        // sees all three. The password "abc123" is the one the first test later logs in with.
        type(register, R.id.verifycode_edit, code);
        type(register, R.id.password_edit, "abc123");
        type(register, R.id.invitate_edit, "INV01");
        click(register, R.id.register_btn);
    }

    @Test
    public void registrationLogsInAndOpensHome() {
        TerminalLoginRegisterActivity login = openLogin();
        click(login, R.id.accout_login);
        click(login, R.id.register_btn);
        // The register screen is a second TerminalLoginRegisterActivity built from the intent that
        // login started, so it has to be created with open rather than looked up on login.
        TerminalLoginRegisterActivity register = open(shadowOf(login).getNextStartedActivity());
        requestCode(register, PHONE);
        // This submit comes before protocol_check is ticked, so the form is refused at once with
        // the agreement toast and no request is awaited.
        register(register, server.lastCode(PHONE));
        assertToast("请先阅读并同意用户协议");
        tick(register, R.id.protocol_check);
        // With the box ticked, "0000" reaches the server and is rejected. waitFor is needed
        // because the error toast only appears once that asynchronous answer arrives.
        register(register, "0000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertFalse(loggedIn());

        // The code issued earlier is still accepted after the failed attempt, so this submit
        // finishes the screen and logs in.
        register(register, server.lastCode(PHONE));
        waitFor(register::isFinishing);
        assertTrue(loggedIn());
        assertStarted(MainActivity.class, register);

        // Logging in on a fresh login screen with "abc123" shows that the account was created with
        // the password the register helper typed.
        passwordLogin(openLogin(), PHONE, "abc123");
    }

    @Test
    public void registrationFromCallerAnswersItThroughLogin() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting login through LoginFragment.startLogin from a plain caller gives a flow that
        // must answer the caller with a result instead of opening home.
        LoginFragment.startLogin(caller);
        TerminalLoginRegisterActivity login = open(shadowOf(caller).getNextStartedActivity());
        click(login, R.id.accout_login);
        click(login, R.id.register_btn);
        Intent intent = shadowOf(login).getNextStartedActivity();
        TerminalLoginRegisterActivity register = open(intent);
        requestCode(register, PHONE);
        tick(register, R.id.protocol_check);
        register(register, server.lastCode(PHONE));
        waitFor(register::isFinishing);
        assertTrue(loggedIn());
        // Here register finishes with RESULT_OK and starts nothing, unlike the first test, where
        // it opens MainActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertNull(shadowOf(register).getNextStartedActivity());

        // Robolectric does not deliver results by itself, so register's result is fed back to
        // login under the same intent. Login then finishes and passes RESULT_OK to its own caller.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void passwordResetNeedsMatchingPasswordsThenLogsIn() {
        // The account must already exist, with an old password, before it can be reset.
        server.addAccount(PHONE, "old123");
        TerminalLoginRegisterActivity login = openLogin();
        click(login, R.id.accout_login);
        click(login, R.id.forget_text);
        TerminalLoginRegisterActivity reset = open(shadowOf(login).getNextStartedActivity());
        requestCode(reset, PHONE);
        type(reset, R.id.verifycode_edit, server.lastCode(PHONE));
        type(reset, R.id.password_edit, "new456");
        // The confirmation differs from the new password by one character, so the first submit is
        // refused locally with the mismatch toast.
        type(reset, R.id.confirm_password_edit, "new457");
        click(reset, R.id.register_btn);
        assertToast("两次密码不一致");

        type(reset, R.id.confirm_password_edit, "new456");
        click(reset, R.id.register_btn);
        waitFor(reset::isFinishing);
        assertToast("密码设置成功");
        // A successful reset finishes the screen without logging in. The following login with
        // "new456" proves the password changed.
        assertFalse(loggedIn());

        passwordLogin(openLogin(), PHONE, "new456");
        assertTrue(loggedIn());
    }
}
