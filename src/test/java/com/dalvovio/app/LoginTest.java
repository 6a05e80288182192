/*
 * Drives the login, registration and forgot-password screens through Robolectric and checks both
 * what the user sees and what the stub server ends up holding. Screens are started or followed
 * with the AppTestSupport helpers, and text fields are filled and buttons pressed much as a user
 * would. Then the test waits on the toast a network reply produces. Server state is read back
 * directly through BaseAPIService, for example with loginCode, so an outcome is proven by a real
 * login attempt rather than only by the UI. Tests that send a code read it back with
 * server.lastSmsCode.
 */
package com.dalvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvovio.app.activity.ForgotPasswordActivity;
import com.dalvovio.app.activity.HomeActivity;
import com.dalvovio.app.activity.LoginActivity;
import com.dalvovio.app.activity.RegisteredUserActivity;
import com.dalvovio.app.activity.WebMeViewActivity;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.net.netService.BaseAPIService;

import org.junit.Test;

import java.time.Duration;

/** Login, register, forgot password, and the checks they rest on. */
public class LoginTest extends AppTestSupport {
    /**
     * Toast shown when login or register is pressed before the agreement box (btn_agreed) is
     * ticked; the tests expect it ahead of any other check.
     */
    private static final String AGREE_FIRST = "请勾选已阅读并同意，《用户服务协议》及《隐私政策》";

    /**
     * Logs in through the API, bypassing every screen, and returns the server's result code;
     * blockingFirst waits for the reply, and the tests read "200" as accepted and "500" as
     * refused.
     */
    private static String loginCode(String phone, String password) {
        return BaseAPIService.getInstance().loginByLocalPhone("", "", password, phone, "").blockingFirst().getCode();
    }

    /**
     * Gives a six-digit code that is always different from the one given, e.g. "000000" gives
     * "111111" and "482913" gives "000000"; the argument must be a code the server actually
     * recorded.
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void meTabLoggedOutOpensLoginAndThePasswordLoginStoresTheTokenAndOpensHome() {
        consented();
        HomeActivity home = start(HomeActivity.class, null);
        click(home, R.id.me_name);
        // With no token, the Me tab's name opens the login screen instead of showing a profile.
        LoginActivity login = open(LoginActivity.class, nextStarted(home));

        type(login, R.id.logEt1, "13800000001");
        type(login, R.id.logEt2, "Test1234");
        click(login, R.id.loginTV);
        // The agreement check comes before any request, so the toast is already there without
        // waiting.
        assertEquals(AGREE_FIRST, toast());

        click(login, R.id.btn_agreed);
        type(login, R.id.logEt2, "Wrong1234");
        click(login, R.id.loginTV);
        // A refused password leaves the screen open and stores no token.
        waitUntil("the server's refusal", () -> "账号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", SpUtils.getString("token"));

        type(login, R.id.logEt2, "Test1234");
        click(login, R.id.loginTV);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Reading the member back through the API after Home opens shows the password login took
        // effect.
        assertEquals("小张", BaseAPIService.getInstance().getMemberInfo().blockingFirst().getData().getNickname());
    }

    @Test
    public void codeModeChecksThePhoneCountsDownOnceTheServerSentAndLogsInWithTheCode() {
        consented();
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.btn_agreed);
        // The mode switch is found by its label; it shows the code field and hides the password
        // field.
        tap(login.getWindow().getDecorView(), "验证码登录");
        assertEquals(View.VISIBLE, login.findViewById(R.id.logEt3_ll).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.logEt2).getVisibility());

        TextView send = login.findViewById(R.id.fsyzm_tv);
        type(login, R.id.logEt1, "1380000000");
        click(login, R.id.fsyzm_tv);
        assertEquals("手机号码格式错误", toast());
        // A ten-digit number is rejected on the device, so the server never records a code for it.
        assertNull(server.lastSmsCode("1380000000"));

        // The padding around the number must be trimmed, or the format check would reject it as in
        // the step above.
        type(login, R.id.logEt1, " 13800000001 ");
        click(login, R.id.fsyzm_tv);
        waitUntil("the code to be sent", () -> "验证码发送成功".equals(toast()));
        assertFalse(send.isEnabled());
        // idleFor moves the paused main looper's clock, so the countdown runs without real
        // waiting: one second in, the label shows 60, and after 61 more the button is enabled
        // again with its plain label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("发送验证码（60S)", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("发送验证码", send.getText().toString());

        type(login, R.id.logEt3, server.lastSmsCode("13800000001"));
        click(login, R.id.loginTV);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("小张", BaseAPIService.getInstance().getMemberInfo().blockingFirst().getData().getNickname());
    }

    @Test
    public void loginLinksOpenTheAgreementsForgotPasswordAndRegister() {
        consented();
        LoginActivity login = start(LoginActivity.class, null);
        View root = login.getWindow().getDecorView();
        tap(root, "《用户服务协议》");
        // Both agreement links open the same web screen and differ only in the title it shows.
        assertEquals("服务协议", open(WebMeViewActivity.class, nextStarted(login)).<TextView>findViewById(R.id.top_tv).getText().toString());
        tap(root, "《隐私政策》");
        assertEquals("隐私协议", open(WebMeViewActivity.class, nextStarted(login)).<TextView>findViewById(R.id.top_tv).getText().toString());
        tap(root, "忘记密码");
        assertEquals(ForgotPasswordActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        tap(root, "注册");
        assertEquals(RegisteredUserActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void registerWithTheSentCodeCreatesAMemberWhoCanLogIn() {
        consented();
        LoginActivity login = start(LoginActivity.class, null);
        tap(login.getWindow().getDecorView(), "注册");
        RegisteredUserActivity register = open(RegisteredUserActivity.class, nextStarted(login));
        click(register, R.id.btn_agreed);
        type(register, R.id.logEt1, "13900000101");
        click(register, R.id.fsyzm_tv);
        waitUntil("the code to be sent", () -> "验证码发送成功".equals(toast()));
        type(register, R.id.logEt2, "Secret123");
        type(register, R.id.logEt3, server.lastSmsCode("13900000101"));
        click(register, R.id.loginTV);
        // The screen closes on success, and the toast is checked after it closes.
        waitUntil("the screen to close", register::isFinishing);
        assertEquals("注册成功", toast());
        // The new account is checked by logging in through the API with the password typed on
        // screen.
        assertEquals("200", loginCode("13900000101", "Secret123"));
    }

    @Test
    public void registerChecksInOrderAndTheServerRefusesAWrongCode() {
        consented();
        RegisteredUserActivity register = start(RegisteredUserActivity.class, null);
        // Sending a code with an empty number asks for the number even before the agreement is
        // ticked; only the submit button checks the agreement first.
        click(register, R.id.fsyzm_tv);
        assertEquals("请输入手机号", toast());
        click(register, R.id.loginTV);
        assertEquals(AGREE_FIRST, toast());
        click(register, R.id.btn_agreed);
        click(register, R.id.loginTV);
        assertEquals("请输入手机号", toast());
        // This number has eleven digits but is still refused by the format check.
        type(register, R.id.logEt1, "12900000102");
        click(register, R.id.loginTV);
        assertEquals("手机号码格式错误", toast());
        type(register, R.id.logEt1, "13900000102");
        click(register, R.id.loginTV);
        assertEquals("请输入密码", toast());
        // Seven characters inside spaces: if only the raw nine characters were counted, this would
        // pass the at-least-eight rule, so the length message shows the padding is trimmed first.
        type(register, R.id.logEt2, " 1234567 ");
        click(register, R.id.loginTV);
        assertEquals("密码必须大于等于8位", toast());
        type(register, R.id.logEt2, "Secret123");
        click(register, R.id.loginTV);
        assertEquals("请输入验证码", toast());

        click(register, R.id.fsyzm_tv);
        waitUntil("the code to be sent", () -> "验证码发送成功".equals(toast()));
        type(register, R.id.logEt3, wrong(server.lastSmsCode("13900000102")));
        click(register, R.id.loginTV);
        waitUntil("the server's refusal", () -> "验证码错误".equals(toast()));
        assertFalse(register.isFinishing());
        // The refused code must leave no account behind, so a login with the same password fails.
        assertEquals("500", loginCode("13900000102", "Secret123"));
    }

    @Test
    public void forgotPasswordSendsTheTypedCodeAndTheNewPasswordLogsIn() {
        newMember("13900000103", "OldPass123");
        // newMember leaves a token stored; clearing it starts the flow as a logged-out user.
        SpUtils.setString("token", "");
        LoginActivity login = start(LoginActivity.class, null);
        tap(login.getWindow().getDecorView(), "忘记密码");
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, nextStarted(login));
        type(forgot, R.id.logEt1, "13900000103");
        click(forgot, R.id.fsyzm_tv);
        waitUntil("the code to be sent", () -> "验证码发送成功".equals(toast()));
        String code = server.lastSmsCode("13900000103");
        // The server must reject the wrong code: every local check passes here, with the phone
        // set, matching passwords and a six-digit code.
        type(forgot, R.id.logEt3, wrong(code));
        type(forgot, R.id.logEt2, "NewPass456");
        type(forgot, R.id.logEt4, "NewPass456");
        click(forgot, R.id.loginTV);
        waitUntil("the server's refusal", () -> "验证码错误".equals(toast()));
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.logEt3, code);
        click(forgot, R.id.loginTV);
        waitUntil("the screen to close", forgot::isFinishing);
        assertEquals("200", loginCode("13900000103", "NewPass456"));
        // The old password must stop working once the new one is set.
        assertEquals("500", loginCode("13900000103", "OldPass123"));
    }

    @Test
    public void forgotPasswordChecksInOrder() {
        consented();
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, null);
        type(forgot, R.id.logEt1, "1380000000");
        click(forgot, R.id.fsyzm_tv);
        assertEquals("手机号码格式错误", toast());
        // Clearing the number brings back the empty-field prompt ahead of every later check.
        type(forgot, R.id.logEt1, "");
        click(forgot, R.id.loginTV);
        assertEquals("请输入手机号", toast());
        type(forgot, R.id.logEt1, "13900000104");
        click(forgot, R.id.loginTV);
        assertEquals("请输入验证码", toast());
        type(forgot, R.id.logEt3, "123456");
        click(forgot, R.id.loginTV);
        assertEquals("请输入密码", toast());
        type(forgot, R.id.logEt2, "NewPass456");
        click(forgot, R.id.loginTV);
        assertEquals("请输入确认密码", toast());
        type(forgot, R.id.logEt4, "NewPass457");
        click(forgot, R.id.loginTV);
        assertEquals("两次输入的密码不一致，请重新输入", toast());
        // The only send attempt used a bad number, and the submit button never sends, so no code
        // exists for the valid number.
        assertNull(server.lastSmsCode("13900000104"));
    }
}
