/*
 * Exercises the money screens through one shared set of helpers. a is the activity under test, and
 * root narrows lookups to the user-centre fragment while it is shown. u is the stub server's
 * record for the logged-in user, which tests both change and read back. alice starts with balance
 * 500 and frozen 50, so 450 is free. Payments run through the app's own paths, with the WeChat
 * answer built by hand and delivered to WXEntryActivity.
 */
package com.gartanix.wz.kingplatform.money;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.AppTestCase;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.user.RechargeActivity;
import com.gartanix.wz.kingplatform.activity.user.WithdrawalsActivity;
import com.gartanix.wz.kingplatform.activity.user.funmanagement.WithdrawalsAccountActivity;
import com.gartanix.wz.kingplatform.fragment.UserFragment;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.Util;
import com.gartanix.wz.kingplatform.view.RechargeDialog;
import com.gartanix.wz.kingplatform.view.WheelViewDialog;
import com.gartanix.wz.kingplatform.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import stubserver.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The user centre, recharge, withdrawal and the withdrawal account. */
public class MoneyTest extends AppTestCase {
    private FragmentActivity a;
    /** User centre view: other tabs reuse its ids. */
    private View root;
    /**
     * The server reads and writes these fields, so setting SumBal or BankID here changes what the
     * next request returns.
     */
    private Store.User u;
    /**
     * Last value posted under "getUserInfo" while the test is registered.
     */
    private boolean refreshed;

    @Subscriber(tag = "getUserInfo")
    private void getUserInfo(boolean allow) {
        refreshed = allow;
    }

    /**
     * Searches root when set, else the whole activity, so the same id works on standalone screens.
     */
    private <V extends View> V v(int id) {
        return root == null ? a.findViewById(id) : root.findViewById(id);
    }

    private void click(int id) throws Exception {
        click(a, id);
    }

    private String text(int id) {
        return text(root == null ? a.getWindow().getDecorView() : root, id);
    }

    /**
     * Short class name of the last started activity plus a space, so several can be concatenated
     * and compared in one assertion.
     */
    private String started() {
        return startedClass().replaceAll(".*\\.", "") + " ";
    }

    private View shown(Class<? extends Fragment> type) {
        return shown(a, type).getView();
    }

    // User centre
    private void openUserCentre(String user) throws Exception {
        u = loginAs(user);
        a = launchMain();
        ((ViewGroup) a.findViewById(R.id.ll_tabs)).getChildAt(2).performClick();
        // The wait on tv_number ensures the server's user info has arrived before tests read the
        // fragment.
        root = shown(UserFragment.class);
        await(() -> text(R.id.tv_number).length() > 0);
    }

    /**
     * Adds one to the index, so row(0) clicks adapter position 1; position 0 is never clicked
     * through this helper.
     */
    private void row(int index) {
        row(v(R.id.user_recycleview), index + 1).performClick();
    }

    private void refresh() {
        ((BGARefreshLayout) v(R.id.bgarefreshlayout)).beginRefreshing();
    }

    @Test
    public void userCentreShowsRefreshesCopiesOpens() throws Exception {
        openUserCentre("alice");
        String shown = "";
        for (int id : new int[]{R.id.tv_name, R.id.tv_number, R.id.tv_balance, R.id.tv_frozen_price, R.id.tv_have_price, R.id.tv_level})
            shown += text(id) + " ";
        // Free balance 450.00 is balance 500 minus frozen 50.
        assertEquals("阿丽 100101 500.00 50.00 450.00 中级代练 ", shown);
        await(() -> "已认证1个".equals(text(R.id.tv_end)));

        // Raising SumBal to 612.5 and adding a mail, then refreshing, must show 612.5 - 50 =
        // 562.50 free and move the badge from 3 to 4 in the same refresh.
        u.SumBal = 612.5;
        server.store.mail(u.UserID, "t", "c");
        refresh();
        await(() -> text(R.id.tv_have_price).equals("562.50") && "4".contentEquals(((TextView) a.findViewById(R.id.tv_unread)).getText()));

        // The copy button puts the user number on the clipboard.
        v(R.id.tv_copy).performClick();
        assertEquals("100101", clip());

        String opened = "";
        // Six list rows and five header views each start an activity, and the three ll_ blocks all
        // open FundManagementActivity.
        for (int i = 0; i < 6; i++) {
            row(i);
            opened += started();
        }
        for (int id : new int[]{R.id.iv_head, R.id.tv_level, R.id.ll_1, R.id.ll_2, R.id.ll_3}) {
            v(id).performClick();
            opened += started();
        }
        assertEquals("SparringRzActivity RechargeActivity WithdrawalsActivity AccountSettingActivity SecurityActivity HelpActivity "
                + "AccountSettingActivity PowerLevelActivity FundManagementActivity FundManagementActivity FundManagementActivity ", opened);
    }

    @Test
    public void userCentreNoBankAndExpiredLogin() throws Exception {
        server.store.user("bob").IconUrl = null; // the answer has no avatar field
        openUserCentre("bob");
        // bob's name reads as a fixed prefix plus his number, and he has no certification.
        assertEquals("新手100102", text(R.id.tv_name));
        assertEquals("未认证", text(R.id.tv_end));
        // Without a withdrawal account, the withdrawal row shows a RechargeDialog instead of
        // opening the screen, and its button starts WithdrawalsAccountActivity.
        row(2);
        click(shown(RechargeDialog.class).findViewById(R.id.tv_recharge));
        FragmentActivity main = a;
        a = launch(WithdrawalsAccountActivity.class, awaitStarted(WithdrawalsAccountActivity.class));
        fillAccount(0, "6222", "pay222");
        awaitToast("提现账号设置成功");
        a = main; // the saved account reaches the user centre
        await(() -> !SPHelper.getUserInfoList(main).getBankID().isEmpty());
        // Once the account is saved, the same row opens WithdrawalsActivity directly.
        row(2);
        assertEquals("WithdrawalsActivity ", started());

        // After the tokens are cleared, a refresh logs the user out: the user id becomes 0,
        // LoginActivity is started, and row 1 then starts nothing.
        server.store.tokens.clear();
        refresh();
        await(() -> Util.getUserId() == 0);
        assertEquals("LoginActivity ", started());
        row(1);
        assertNull(nextStarted());
    }

    // Recharge
    /** What WeChat sends back to WXEntryActivity after a payment. */
    private void wechatAnswers(int errCode) {
        // A PayResp with the given errCode is packed into a bundle addressed to WXEntryActivity
        // and sent with MMessageActV2, which starts an activity. The test launches that intent so
        // WXEntryActivity handles the answer.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = a.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(a, args);
        launch(WXEntryActivity.class, nextStarted());
    }

    @Test
    public void rechargeByH5AlipayAndWeChat() throws Exception {
        loginAs("alice");
        a = launch(RechargeActivity.class, null);
        // Confirm stays disabled until an amount is typed.
        assertFalse(v(R.id.tv_confirm).isEnabled());
        type(a, R.id.et_recharge_number, "100");
        assertTrue(v(R.id.tv_confirm).isEnabled());
        // The default path opens the server's H5 pay page for the payment just recorded,
        // identified by its TradeNo.
        click(R.id.tv_confirm);
        Intent h5 = awaitStarted();
        Store.Payment p = server.store.lastPayment();
        assertEquals(server.url() + "H5Pay?TradeNo=" + p.TradeNo, h5.getDataString());
        assertEquals(100, p.Amount, 0);

        // Choosing Alipay records a payment with PayID alipay; whichever result toast comes back,
        // no payment is marked paid and the screen stays open.
        click(R.id.rl_alipay);
        click(R.id.tv_confirm);
        await(() -> toast() != null);
        assertTrue(toast(), "支付结果确认中 用户中途取消 网络连接出错 重复请求 支付失败".contains(toast()));
        assertEquals("alipay", server.store.lastPayment().PayID);
        assertFalse(server.store.lastPayment().Paid || p.Paid || a.isFinishing());

        // Registering lets refreshed catch the "getUserInfo" post after a WeChat answer; errCode 0
        // gives the success toast and closes the screen.
        EventBus.getDefault().register(this);
        wechatAnswers(0);
        assertEquals("支付成功", toast());
        assertTrue(refreshed && a.isFinishing());
    }

    @Test
    public void rechargeRefusalsAndLinks() throws Exception {
        loginAs("alice");
        a = launch(RechargeActivity.class, null);
        // Empty and zero amounts are refused locally, and no payment reaches the server.
        click(R.id.tv_confirm);
        assertEquals("请填写正确的充值金额", toast());
        type(a, R.id.et_recharge_number, "0");
        // Reset so the second check sees the toast from this click, not the earlier one.
        ShadowToast.reset();
        click(R.id.tv_confirm);
        assertEquals("请填写正确的充值金额", toast());
        assertNull(server.store.lastPayment());
        click(R.id.rl_alipay);
        // "00" gets past the local check; the Alipay attempt ends in the failure toast, and the
        // loading fragment is removed.
        type(a, R.id.et_recharge_number, "00");
        click(R.id.tv_confirm);
        awaitToast("支付失败");
        await(() -> a.getSupportFragmentManager().findFragmentByTag("loading") == null);

        String opened = "";
        for (int id : new int[]{R.id.tv_gonggao, R.id.rl_alizz, R.id.ll_right}) {
            click(id);
            opened += started();
        }
        assertEquals("BaseWebActivity TransferGraphicAc FundDetailsActivity ", opened);
        // checkActivities(true) makes starting an activity with no handler fail, so the tv_toqq
        // link falls back to its install-prompt toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.tv_toqq);
        assertEquals("请安装QQ客户端", toast());
    }

    // Withdrawal
    private void withdraw(String amount, String pass, String answer) throws Exception {
        // Types the amount and confirms, enters the pay password in the dialog, whose field masks
        // its input, and waits for the expected toast.
        type(a, R.id.et_withdrawals, amount);
        click(R.id.tv_confirm);
        View d = shown(RechargeDialog.class);
        assertTrue(((TextView) d.findViewById(R.id.et_paypass)).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(d, R.id.et_paypass, pass);
        click(d.findViewById(R.id.tv_recharge));
        awaitToast(answer);
    }

    private void bankIs(String id, String name, int icon) throws Exception {
        // Changes the bank on the server record and posts "modify" so the screen reloads it, then
        // checks the bank name and the icon resource drawn.
        u.BankID = id;
        EventBus.getDefault().post(true, "modify");
        await(() -> name.equals(text(R.id.tv_bank_name)));
        assertEquals(icon, shadowOf(((ImageView) v(R.id.iv_bank_head)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withdrawalFreezesAndCloses() throws Exception {
        u = loginWithInfo("alice");
        a = launch(WithdrawalsActivity.class, null);
        assertEquals("工商银行", text(R.id.tv_bank_name));
        // Free funds shown are 500 - 50 = 450.0.
        assertEquals("可用资金：450.0元", text(R.id.tv_available_capital));
        withdraw("100", "pay111", "申请提现成功");
        Store.Freeze f = server.store.freezes.get(server.store.freezes.size() - 1);
        // A withdrawal of 100 creates a freeze of type 13 and raises the frozen balance from 50 to
        // 150.
        assertEquals("13 100.0 150.0", f.FreezeType + " " + f.FreezeBal + " " + u.FreezeBal);
        assertTrue(a.isFinishing());
    }

    @Test
    public void withdrawalErrorsAndBanks() throws Exception {
        u = loginWithInfo("alice");
        a = launch(WithdrawalsActivity.class, null);
        // A wrong password and 450.01, just over the 450 free, are both refused; nothing more is
        // frozen and the screen stays open.
        withdraw("100", "pay222", "支付密码错误");
        withdraw("450.01", "pay111", "可用余额不足");
        assertEquals(50, u.FreezeBal, 0);
        assertFalse(a.isFinishing());
        bankIs("10", "支付宝", R.mipmap.icon_bank_zfb);
        bankIs("21", "浦发银行", R.mipmap.icon_bank_pfyh);
    }

    // Withdrawal account
    private void fillAccount(int bank, String acc, String pass) throws Exception {
        // Opens the bank wheel, picks the given index and confirms, then fills account, holder and
        // pay password before submitting.
        click(R.id.tv_bank);
        View d = shown(WheelViewDialog.class);
        ((NumberPicker) d.findViewById(R.id.np_wheel)).setValue(bank);
        click(d.findViewById(R.id.tv_wheel_confirm));
        type(a, R.id.et_account, acc, R.id.et_holder, "张丽", R.id.et_paypass, pass);
        click(R.id.tv_confirm);
    }

    @Test
    public void accountSavedAndReloaded() throws Exception {
        u = loginWithInfo("alice");
        FragmentActivity w = a = launch(WithdrawalsActivity.class, null);
        click(R.id.rl_bank);
        a = launch(WithdrawalsAccountActivity.class, nextStarted());
        // Wheel index 11 shows its bank name, and the server stores BankID 11 with the typed
        // account and holder.
        fillAccount(11, "6222000000000009", "pay111");
        assertEquals("财付通", text(R.id.tv_bank));
        awaitToast("提现账号设置成功");
        assertEquals("11 6222000000000009 张丽", u.BankID + " " + u.BankAcc + " " + u.BankUser);
        assertTrue(a.isFinishing());
        a = w;
        // Back on the withdrawal screen the saved account appears, its number and holder separated
        // by a tab.
        await(() -> "财付通".equals(text(R.id.tv_bank_name)));
        assertEquals("6222000000000009\t张丽", text(R.id.tv_bank_number));
    }

    @Test
    public void accountErrors() throws Exception {
        u = loginAs("bob");
        a = launch(WithdrawalsAccountActivity.class, null);
        // An empty account is refused as incomplete and a wrong pay password is refused too, so
        // the server record keeps an empty BankID.
        fillAccount(0, "", "pay222");
        awaitToast("请填写完整的提现账号信息");
        fillAccount(0, "6222", "bad");
        awaitToast("支付密码错误");
        assertEquals("", u.BankID);
        assertFalse(a.isFinishing());
    }
}
