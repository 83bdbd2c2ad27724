/*
 * Robolectric tests of the account screens against the stub server, driven the way a user would:
 * typing into fields, clicking past the xUtils click guard, and answering dialogs found by their
 * fragment tag. Screens that start one another are chained by hand. Each next screen is launched
 * with the intent the previous one started, and results are fed back with receiveResult. Outcomes
 * are checked through toasts, the stored user id, the server's store, and a log of EventBus tags
 * that the subscriber methods append to once a test registers itself.
 */
package com.gartanix.wz.kingplatform.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.*;

import com.gartanix.wz.kingplatform.AppTestCase;
import com.gartanix.wz.kingplatform.activity.BaseWebActivity;
import com.gartanix.wz.kingplatform.activity.PermissionsActivity;
import com.gartanix.wz.kingplatform.activity.user.*;
import com.gartanix.wz.kingplatform.activity.user.account.AccountSettingActivity;
import com.gartanix.wz.kingplatform.activity.user.security.*;
import com.gartanix.wz.kingplatform.entity.WebBean;
import com.gartanix.wz.kingplatform.utils.Constants;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import static com.gartanix.wz.kingplatform.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, forgot password, settings, the account menu and the transfer info. */
public class AccountTest extends AppTestCase {
    /**
     * The seed has no user with this number, so registration can use it; a failed registration
     * must leave it that way.
     */
    private static final String PHONE = "13900000009";
    /**
     * Tags arrive here in order. RefreshADD adds no trailing space, which is why the expected
     * login log ends without one.
     */
    private String events = "";
    @Subscriber(tag = "getUserInfo") private void e1(boolean b) { events += "getUserInfo "; }
    @Subscriber(tag = "LoginSucceed") private void e2(int i) { events += "LoginSucceed "; }
    @Subscriber(tag = "RefreshADD") private void e3(String s) { events += "RefreshADD"; }
    @Subscriber(tag = "replaceFr") private void e4(int i) { events += "replaceFr "; }

    /**
     * The helper does not wait after the click, so callers await the outcome themselves.
     */
    private LoginActivity login(String account, String pass) throws Exception {
        LoginActivity a = launch(LoginActivity.class, null);
        type(a, et_account, account, et_password, pass);
        click(a, tv_login);
        return a;
    }

    /**
     * The dialog is found under the tag "login". Its prompt text is read after confirming, so the
     * caller can check which kind of verification was asked.
     */
    private String verify(LoginActivity a, String answer) throws Exception {
        View d = dialog(a, "login");
        type(d, et_paypass, answer);
        click(d.findViewById(tv_recharge));
        return text(d, tv_content);
    }

    @Test
    public void loginWithAccountName() throws Exception {
        // A stored client id lets the test check that login uploads it to the server.
        SPHelper.putFixedString(RuntimeEnvironment.getApplication(), "ClientIdUpdate", "cid-7");
        // The test registers before logging in so the three events fired on success are logged;
        // AppTestCase clears old subscribers before each test.
        EventBus.getDefault().register(this);
        LoginActivity a = login("alice", "alice123");
        await(a::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(1001, Util.getUserId());
        // The events have to arrive in exactly this order.
        assertEquals("getUserInfo LoginSucceed RefreshADD", events);
        // The upload is awaited separately instead of being checked at once.
        await(() -> "cid-7".equals(server.store.user("alice").ClientID));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        // A single space counts as an empty account and is refused before any request, so the
        // toast is checked without waiting.
        LoginActivity a = login(" ", "x");
        assertEquals("请输入账号", toast());
        type(a, et_account, "alice", et_password, "");
        click(a, tv_login);
        assertEquals("请输入密码", toast());
        type(a, et_password, "alice12");
        click(a, tv_login);
        // A wrong password needs a server round trip, hence awaitToast, and leaves the user id at
        // 0.
        awaitToast("账号或密码错误");
        assertEquals(0, Util.getUserId());

        server.stop(); // a phone number is first turned into a login id
        type(a, et_account, "13800000002");
        click(a, tv_login);
        // With the server down the phone lookup fails; the test only requires the loading dialog
        // to close again.
        await(() -> a.getSupportFragmentManager().findFragmentByTag("loading") == null);
    }

    @Test
    public void loginByPhoneAndExtraVerification() throws Exception {
        // Logging in with bob's phone number leads to a security question dialog whose answer
        // field masks its input.
        LoginActivity a = login("13800000002", "bob123");
        assertTrue(((TextView) dialog(a, "login").findViewById(et_paypass)).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(verify(a, "上海").contains("您的出生地是？"));
        await(a::isFinishing);
        assertEquals(1002, Util.getUserId());
        // The stored account holds the login id bob, not the phone number that was typed.
        assertTrue(SPHelper.getDefaultString(a, SPHelper.KEY_USER_ACCOUNT, "").contains("\"bob\""));

        // carol is verified by SMS instead. The test waits until the server records the code sent
        // to her number, types it back, and expects the prompt to show the masked number.
        LoginActivity c = login("carol", "carol123");
        await(() -> server.store.sms.containsKey("13800000003"));
        assertTrue(verify(c, server.store.sms.get("13800000003")).contains("138****0003"));
        await(c::isFinishing);
        assertEquals(1003, Util.getUserId());
    }

    @Test
    public void loginLinksOpenTheirScreens() throws Exception {
        // The flag extra has to be passed on to the register screen.
        LoginActivity a = launch(LoginActivity.class, new Intent().putExtra("flag", "x"));
        click(a, tv_forget);
        assertEquals(ForgetPsActivity.class.getName(), startedClass());
        click(a, ll_right);
        Intent register = nextStarted();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("x", register.getStringExtra("flag"));
        // The first call click goes to the permission screen. Once CALL_PHONE is granted, the same
        // click starts an ACTION_CALL intent.
        click(a, tv_call);
        assertEquals(PermissionsActivity.class.getName(), startedClass());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, tv_call);
        assertEquals(Intent.ACTION_CALL, nextStarted().getAction());

        EventBus.getDefault().register(this);
        // Destroying a login screen opened from order details sends no replaceFr. Any other flag
        // sends it once on destroy.
        Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra(Constants.LOGIN_FLAG, Constants.LOGIN_ORDERDEAILSAC)).setup().destroy();
        assertEquals("", events);
        Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra(Constants.LOGIN_FLAG, "x")).setup().destroy();
        assertEquals("replaceFr ", events);
    }

    /**
     * Opens the wheel tagged "question", moves it to index and confirms, which posts the index
     * back to the register screen.
     */
    private void pickQuestion(RegisterSetActvity set, int index) throws Exception {
        click(set, tv_check_security);
        View wheel = dialog(set, "question");
        ((NumberPicker) wheel.findViewById(np_wheel)).setValue(index);
        click(wheel.findViewById(tv_wheel_confirm));
    }

    /**
     * The first security answer is fixed, and answer2 is its repeat, so any other value produces a
     * mismatch.
     */
    private void registerSet(RegisterSetActvity set, String pay, String pay2, String answer2, String qq) throws Exception {
        type(set, et_alipay_ps, pay, et_confirm_alipay_ps, pay2, et_security_answer, "上海", et_cs_answer, answer2, et_qq, qq);
        click(set, tv_confirm);
    }

    /**
     * The SMS screen is launched with the intent the previous screen started; both password fields
     * get pass.
     */
    private EmsForgetPsActivity sms(Intent started, String code, String pass) throws Exception {
        EmsForgetPsActivity ems = launch(EmsForgetPsActivity.class, started);
        type(ems, et_ems, code, et_ps, pass, et_vps, pass);
        click(ems, tv_confirm);
        return ems;
    }

    @Test
    public void registerNewPhoneAndLogIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, ll_right);
        RegisterActivity reg = launch(RegisterActivity.class, nextStarted());
        // Typing a digit and clearing it must leave next disabled for an empty account.
        type(reg, et_account, "1", et_account, "");
        assertFalse(reg.findViewById(tv_next).isEnabled());
        type(reg, et_account, "13800000001");
        // This number belongs to a seed user, so the server refuses to go on.
        click(reg, tv_next);
        awaitToast("该手机已被注册，请更换其它手机");
        type(reg, et_account, PHONE);
        click(reg, tv_next);
        Intent started = awaitStarted();
        // The code is read from the server's SMS record. The SMS screen has to stay open here,
        // since it only finishes once registration completes.
        EmsForgetPsActivity ems = sms(started, server.store.sms.get(PHONE), "new123");
        assertFalse(ems.isFinishing());

        RegisterSetActvity set = launch(RegisterSetActvity.class, nextStarted());
        // A question has to be picked on the wheel before the form is accepted.
        pickQuestion(set, 3);
        registerSet(set, "pay1", "pay1", "上海", "123456");
        await(set::isFinishing);
        assertEquals("注册并登录成功", toast());
        // Finishing registration has to close every screen of the chain behind it as well.
        assertTrue(reg.isFinishing() && login.isFinishing() && ems.isFinishing());
        assertEquals(server.store.user(PHONE).UserID, Util.getUserId());
    }

    @Test
    public void registerSetChecksRunInOrder() throws Exception {
        // The screen is launched directly with the extras it reads, so only its own checks run;
        // pw1 is the login password.
        RegisterSetActvity set = launch(RegisterSetActvity.class,
                new Intent().putExtra("pass", "pw1").putExtra("moblie", PHONE));
        // Each submit fixes the previous error, so the toasts prove the check order: payment
        // password equal to the login one, payment mismatch, no question, answer mismatch, a QQ of
        // 4 digits when 5 to 15 are required, then the server.
        registerSet(set, "pw1", "pw1", "上海", "12345");
        assertEquals("【支付密码】不能与【登录密码】相同", toast());
        registerSet(set, "pay1", "pay2", "上海", "12345");
        assertEquals("两次输入的支付密码不一致", toast());
        registerSet(set, "pay1", "pay1", "上海", "12345");
        assertEquals("请选择密保问题", toast());
        pickQuestion(set, 0);
        registerSet(set, "pay1", "pay1", "北京", "12345");
        assertEquals("两次填写的密保答案不一致", toast());
        registerSet(set, "pay1", "pay1", "上海", "1234");
        assertEquals("联系QQ格式错误：5-15个纯数字", toast());
        registerSet(set, "pay1", "pay1", "上海", "12345");
        // Without a valid SMS code the server rejects the registration and creates no user for
        // PHONE.
        awaitToast("验证码错误");
        assertNull(server.store.user(PHONE));
    }

    @Test
    public void forgottenPasswordReplacedBySmsCode() throws Exception {
        ForgetPsActivity forget = launch(ForgetPsActivity.class, null);
        type(forget, et_phone, "13800000001");
        click(forget, tv_next);
        Intent started = awaitStarted();
        // "1" is not the code that was sent, so the server rejects it.
        EmsForgetPsActivity ems = sms(started, "1", "alice999");
        awaitToast("验证码错误");
        // The code is right this time but the repeat differs, which is caught locally, so the
        // toast is checked at once.
        type(ems, et_ems, server.store.sms.get("13800000001"), et_vps, "x");
        click(ems, tv_confirm);
        assertEquals("两次填写的密码不一致", toast());
        type(ems, et_vps, "alice999");
        click(ems, tv_confirm);
        await(ems::isFinishing);
        assertEquals("修改登录密码成功", toast());
        // The reset screen finishes only when its child returns with the child's result code, so
        // that result is fed back by hand.
        shadowOf(forget).receiveResult(started, shadowOf(ems).getResultCode(), null);
        assertTrue(forget.isFinishing());

        // The old password has to fail now and the new one succeed.
        LoginActivity login = login("alice", "alice123");
        awaitToast("账号或密码错误");
        type(login, et_password, "alice999");
        click(login, tv_login);
        await(login::isFinishing);
        assertEquals(1001, Util.getUserId());
    }

    @Test
    public void accountMenuSettingsAndLogOut() throws Exception {
        // The login answer is stored without going through the login screen.
        loginAs("alice");
        AccountSecurityAc menu = launch(AccountSecurityAc.class, null);
        click(menu, rl_secusrity);
        assertEquals(SecurityActivity.class.getName(), startedClass());
        click(menu, rl_account);
        Intent started = nextStarted();
        AccountSettingActivity s = launch(AccountSettingActivity.class, started);
        // Nickname, uid and phone are joined and matched in that order.
        assertTrue((text(s, tv_nickname) + text(s, tv_uid) + text(s, tv_phone)).matches(".*阿丽.*100101.*13800000001"));
        // Logout sets the user id back to 0 and finishes the settings screen, whose result then
        // finishes the menu too.
        click(s, tv_logout);
        assertEquals(0, Util.getUserId());
        assertTrue(s.isFinishing());
        shadowOf(menu).receiveResult(started, shadowOf(s).getResultCode(), null);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void transferInfoCopiesAndOpensNotice() throws Exception {
        // loginWithInfo also stores the GetUserInfoList answer, on top of the login.
        loginWithInfo("alice");
        TransferGraphicAc a = launch(TransferGraphicAc.class, null);
        assertEquals("100101", text(a, tv_id));
        click(a, tv_copy_acc);
        // Each copy button has to put exactly the shown value on the clipboard.
        assertEquals(text(a, tv_account), clip());
        assertEquals("复制成功", toast());
        click(a, tv_copy_id);
        assertEquals("100101", clip());
        // The notice opens BaseWebActivity with a WebBean extra, whose title is checked.
        click(a, tv_gonggao);
        Intent web = nextStarted();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("《关于强调平台合法交易公告》", ((WebBean) web.getSerializableExtra("bean")).getTitle());
    }
}
