/*
 * Covers the account security list and each screen behind it: login password, pay password,
 * forgotten pay password, security question, phone binding and login verification mode. The
 * screens are driven through the UI with fill, confirmToast and pick. The effect on the server is
 * then checked without the UI, through post, login and withdraw, which send form requests straight
 * to the stub server. Refusal tests end by checking that no screen finished and that the stored
 * passwords, answer, phone and mode are unchanged.
 */
package com.gartanix.wz.kingplatform.security;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.gartanix.wz.kingplatform.AppTestCase;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.user.security.*;
import com.gartanix.wz.kingplatform.utils.SPHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import stubserver.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The account security screens. */
public class SecurityTest extends AppTestCase {
    /** first field (old password or SMS code), new password, the new one again */
    private void fill(Activity a, int first, String v, String np, String again) {
        // Fills three fields in order: the field with id first gets v, et_newps gets np, and
        // et_vpps gets again.
        type(a, first, v, R.id.et_newps, np, R.id.et_vpps, again);
    }

    private void confirmToast(Activity a, final String text) throws Exception {
        // The toast is awaited because some results arrive only after a server reply.
        click(a, R.id.tv_confirm);
        awaitToast(text);
    }

    /** Picks index on the wheel behind view id; returns the index it opened on. */
    private int pick(FragmentActivity a, int id, String tag, int index) throws Exception {
        // Returns the wheel's value from before setValue, so callers can check which entry it
        // opened on.
        click(a, id);
        View d = dialog(a, tag);
        NumberPicker np = d.findViewById(R.id.np_wheel);
        int was = np.getValue();
        np.setValue(index);
        click(d.findViewById(R.id.tv_wheel_confirm));
        return was;
    }

    private JSONObject post(String name, String... kv) throws Exception {
        // Takes name and value pairs, so kv must have an even length; every value is URL-encoded
        // as UTF-8 and a trailing "&" is left in the body.
        String body = "";
        for (int i = 0; i < kv.length; i += 2) body += kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8") + "&";
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + name).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST with the body written below.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // The "\A" delimiter makes Scanner return the whole reply as one token, which is then
        // parsed as JSON.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    private JSONObject login(String id, String pass, String verify) throws Exception {
        // verify carries the security answer; tests pass "" to see what the server asks for.
        return post("UserLogin", "LoginID", id, "Pass", pass, "VerifyStr", verify);
    }

    private int withdraw(String payPass) throws Exception {
        // Reads the user id and token from the saved user info; if nothing is saved, the default
        // "" makes the JSONObject constructor throw.
        JSONObject info = new JSONObject(SPHelper.getDefaultString(RuntimeEnvironment.getApplication(), SPHelper.KEY_USER_INFO, ""));
        // Withdraws 1, so the Result shows whether payPass was accepted: 1 means success and -4
        // means a wrong password.
        return post("UserWithdrawApply", "UserID", info.getString("UserID"), "Token", info.getString("Token"),
                "Bal", "1", "PayPass", payPass).getInt("Result");
    }

    private String end(RecyclerView rv, int row) {
        return text(rv.getChildAt(row), R.id.tv_end);
    }

    @Test
    public void rowsOpenScreensAndResultsUpdateLabels() throws Exception {
        // Carol gets no bound phone, so the phone row reads "未绑定".
        server.store.user("carol").BindMobile = "";
        loginWithInfo("carol");
        SecurityActivity a = launch(SecurityActivity.class, null);
        final RecyclerView rv = a.findViewById(R.id.recycleview);
        // Expected per row: the end label, the screen it opens and its request code; the first
        // three rows carry -1, while phone binding uses 1002 and verification uses 1001.
        String[] ends = {"修改", "修改", "修改", "未绑定", "验证手机"};
        Class<?>[] screens = {SetLoginPsActivity.class, SetPayPsActivity.class, PsProtectActivity.class,
                BoundPhoneActivity.class, LoginVerificationActivity.class};
        int[] codes = {-1, -1, -1, 1002, 1001};
        IntentForResult[] started = new IntentForResult[5];
        assertEquals(5, rv.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(ends[i], end(rv, i));
            rv.getChildAt(i).performClick();
            started[i] = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started[i].intent.getComponent().getClassName());
            assertEquals(codes[i], started[i].requestCode);
        }
        // A cancelled result leaves the label alone; an OK result switches it to "修改".
        shadowOf(a).receiveResult(started[3].intent, Activity.RESULT_CANCELED, null);
        assertEquals("未绑定", text(row(rv, 3), R.id.tv_end));
        shadowOf(a).receiveResult(started[3].intent, Activity.RESULT_OK, null);
        await(() -> end(rv, 3).equals("修改"));
        String[] labels = {"不验证", "验证密保问题", "验证手机"};
        // Result codes 10 to 12 pick the label at mode - 10, so 11 gives "验证密保问题"; label is a
        // final copy so the lambda can use it.
        for (int mode = 10; mode <= 12; mode++) {
            shadowOf(a).receiveResult(started[4].intent, mode, null);
            final String label = labels[mode - 10];
            await(() -> end(rv, 4).equals(label));
        }
    }

    @Test
    public void newLoginPasswordLogsIn() throws Exception {
        loginWithInfo("alice");
        SetLoginPsActivity a = launch(SetLoginPsActivity.class, null);
        fill(a, R.id.et_verifystr, "alice123", "alice456", "");
        // Confirm stays disabled until the repeat field is filled.
        assertFalse(a.findViewById(R.id.tv_confirm).isEnabled());
        type(a, R.id.et_vpps, "alice456");
        assertTrue(a.findViewById(R.id.tv_confirm).isEnabled());
        confirmToast(a, "修改登录密码成功");
        assertTrue(a.isFinishing());
        // The server now accepts the new password.
        assertEquals(1, login("alice", "alice456", "").getInt("Result"));
    }

    @Test
    public void changedPayPasswordIsTheOneWithdrawalTakes() throws Exception {
        loginWithInfo("alice");
        SetPayPsActivity a = launch(SetPayPsActivity.class, null);
        fill(a, R.id.et_verifystr, "pay111", "pay999", "pay999");
        confirmToast(a, "修改支付密码成功");
        assertTrue(a.isFinishing());
        // The old pay password is refused with -4 and the new one is accepted with 1.
        assertEquals(-4, withdraw("pay111"));
        assertEquals(1, withdraw("pay999"));
    }

    @Test
    public void forgotPayPasswordBySmsClosesBothScreens() throws Exception {
        loginWithInfo("alice");
        SetPayPsActivity set = launch(SetPayPsActivity.class, null);
        click(set, R.id.tv_to_fogetps);
        // The forgot screen is launched from the intent started by the link, so it can close its
        // opener when done.
        ForgetPayPsActivity a = launch(ForgetPayPsActivity.class, nextStarted());
        click(a, R.id.tv_send);
        // The server records the code sent to the bound phone in store.sms, where the test reads
        // it.
        await(() -> server.store.sms.containsKey("13800000001"));
        fill(a, R.id.et_code, server.store.sms.get("13800000001"), "pay777", "pay777");
        confirmToast(a, "修改支付密码成功");
        // A successful reset finishes both the forgot screen and the SetPayPsActivity that opened
        // it.
        assertTrue(a.isFinishing() && set.isFinishing());
        assertEquals(1, withdraw("pay777"));
    }

    @Test
    public void nextLoginAsksTheNewQuestion() throws Exception {
        loginWithInfo("bob");
        PsProtectActivity a = launch(PsProtectActivity.class, null);
        assertEquals("您的出生地是？", text(a, R.id.tv_wheel_old));
        // Index 5 on the new-question wheel picks "您最喜欢的游戏是？".
        pick(a, R.id.tv_wheel_new, "newProtect", 5);
        assertEquals("您最喜欢的游戏是？", text(a, R.id.tv_wheel_new));
        // "上海" is bob's stored answer, as refusedQuestionPhoneAndModeChanges shows.
        type(a, R.id.et_old_answer, "上海", R.id.et_new_answer, "王者", R.id.et_confirm_answer, "王者");
        click(a, R.id.tv_confirm);
        await(a::isFinishing);
        assertEquals("修改密保问题成功", toast());
        // Without an answer, the login reply's Tip holds the new question; with the new answer,
        // login succeeds.
        assertEquals("您最喜欢的游戏是？", login("bob", "bob123", "").getString("Tip"));
        assertEquals(1, login("bob", "bob123", "王者").getInt("Result"));
    }

    @Test
    public void phoneAndSmsCodeBindIt() throws Exception {
        Store.User u = loginWithInfo("alice");
        BoundPhoneActivity a = launch(BoundPhoneActivity.class, null);
        type(a, R.id.et_phone, "13900000009");
        click(a, R.id.tv_send);
        await(() -> server.store.sms.containsKey("13900000009"));
        type(a, R.id.et_code, server.store.sms.get("13900000009"));
        click(a, R.id.tv_confirm);
        await(a::isFinishing);
        // RESULT_OK is what lets the security list relabel its phone row.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13900000009", u.BindMobile);
    }

    @Test
    public void savedModeIsTheResultAndNextLoginFollowsIt() throws Exception {
        loginWithInfo("alice");
        LoginVerificationActivity a = launch(LoginVerificationActivity.class, null);
        RadioGroup modes = a.findViewById(R.id.rg_mode);
        // The screen opens on the first mode and already sets result 10 before any confirm.
        assertEquals(modes.getChildAt(0).getId(), modes.getCheckedRadioButtonId());
        assertEquals(10, shadowOf(a).getResultCode());
        // Choosing the second mode and confirming returns 11, which the server then applies at
        // login.
        modes.getChildAt(1).performClick();
        click(a, R.id.tv_confirm);
        await(a::isFinishing);
        assertEquals(11, shadowOf(a).getResultCode());
        JSONObject first = login("alice", "alice123", "");
        assertEquals(11, first.getInt("LoginVerifyType"));
        assertEquals("您母亲的姓名是？", first.getString("Tip"));
    }

    @Test
    public void refusedPasswordChangesKeepTheOldOnes() throws Exception {
        loginWithInfo("alice");
        SetLoginPsActivity l = launch(SetLoginPsActivity.class, null);
        fill(l, R.id.et_verifystr, "wrong", "alice456", "alice457");
        // The password mismatch is reported before the old password is checked.
        confirmToast(l, "两次填写的密码不一致");
        type(l, R.id.et_vpps, "alice456");
        confirmToast(l, "原登录密码错误");
        click(l, R.id.tv_to_fogetps);
        Intent next = nextStarted();
        assertEquals(ForgetPsActivity.class.getName(), next.getComponent().getClassName());
        // The link opens ForgetPsActivity with Type 1.
        assertEquals(1, next.getIntExtra("Type", 0));

        SetPayPsActivity p = launch(SetPayPsActivity.class, null);
        // A new pay password equal to the login password is refused, as is a wrong old pay
        // password.
        fill(p, R.id.et_verifystr, "pay000", "alice123", "alice123");
        confirmToast(p, "原支付密码错误");
        type(p, R.id.et_verifystr, "pay111");
        confirmToast(p, "支付密码不能为空，也不能与登录密码相同");

        ForgetPayPsActivity f = launch(ForgetPayPsActivity.class, null);
        // A mismatch is caught first, then the wrong SMS code.
        fill(f, R.id.et_code, "000000", "pay777", "pay776");
        confirmToast(f, "两次填写的密码不一致");
        type(f, R.id.et_vpps, "pay777");
        confirmToast(f, "验证码错误");
        assertFalse(l.isFinishing() || p.isFinishing() || f.isFinishing());
        Store.User u = server.store.user("alice");
        // After every refusal, both stored passwords keep their starting values.
        assertEquals("alice123 pay111", u.Pass + " " + u.PayPass);
    }

    @Test
    public void refusedQuestionPhoneAndModeChanges() throws Exception {
        loginWithInfo("bob");
        PsProtectActivity q = launch(PsProtectActivity.class, null);
        // The old-question wheel opens on index 3, and picking 0 shows "您母亲的姓名是？".
        assertEquals(3, pick(q, R.id.tv_wheel_old, "oldProtect", 0));
        assertEquals("您母亲的姓名是？", text(q, R.id.tv_wheel_old));
        type(q, R.id.et_old_answer, "北京", R.id.et_new_answer, "王者", R.id.et_confirm_answer, "王");
        confirmToast(q, "两次输入的答案不一致");
        type(q, R.id.et_confirm_answer, "王者");
        confirmToast(q, "原密保答案错误");

        Store.User u = server.store.user("alice");
        // Alice's phone is unbound on the server before she logs in again.
        u.BindMobile = "";
        loginWithInfo("alice");
        BoundPhoneActivity b = launch(BoundPhoneActivity.class, null);
        // A wrong code is refused, and so is the already bound number 13800000002.
        type(b, R.id.et_phone, "13900000009", R.id.et_code, "000000");
        confirmToast(b, "验证码错误");
        type(b, R.id.et_phone, "13800000002");
        confirmToast(b, "该手机已被绑定");

        LoginVerificationActivity m = launch(LoginVerificationActivity.class, null);
        ((RadioGroup) m.findViewById(R.id.rg_mode)).getChildAt(2).performClick();
        // The third mode, phone verification, needs a bound phone, so it is refused.
        confirmToast(m, "请先绑定手机");
        assertFalse(q.isFinishing() || b.isFinishing() || m.isFinishing());
        // Alice's phone is empty, which leaves two spaces between bob's answer and her mode of 10.
        assertEquals("上海  10", server.store.user("bob").Answer + " " + u.BindMobile + " " + u.LoginMode);
    }
}
