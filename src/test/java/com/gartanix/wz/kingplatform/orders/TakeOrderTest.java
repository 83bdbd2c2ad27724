/*
 * take() taps take-order on the details screen and returns the RechargeDialog it opens, and
 * confirm() types a pay password and presses the dialog's button. A successful take sets the
 * order's status to 12, records the taker, adds the deposit to the taker's frozen balance and
 * opens order management. Refusals leave the order and the frozen balance unchanged. A short
 * balance leads to recharge, missing certification leads to certification, and a lost login leads
 * to login.
 */
package com.gartanix.wz.kingplatform.orders;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.gartanix.wz.kingplatform.AppTestCase;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.order.OrderManagerActivity;
import com.gartanix.wz.kingplatform.activity.order.ShareOrderDetails;
import com.gartanix.wz.kingplatform.activity.user.LoginActivity;
import com.gartanix.wz.kingplatform.activity.user.RechargeActivity;
import com.gartanix.wz.kingplatform.activity.user.SparringRzActivity;
import com.gartanix.wz.kingplatform.utils.Constants;
import com.gartanix.wz.kingplatform.utils.Util;
import com.gartanix.wz.kingplatform.view.RechargeDialog;

import org.junit.Test;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Taking an order from its details. */
public class TakeOrderTest extends AppTestCase {

    /**
     * Each call opens a new dialog, so a retry after a refusal needs take() again.
     */
    View take(ShareOrderDetails a) throws Exception {
        click(a.findViewById(R.id.tv_take_order));
        return dialog(a, RechargeDialog.class.getName());
    }

    /**
     * The same button either confirms the take or opens recharge or certification, depending on
     * the dialog's state.
     */
    void confirm(View d, String pass) throws Exception {
        type(d, R.id.et_paypass, pass);
        click(d.findViewById(R.id.tv_recharge));
    }

    @Test
    public void takeOrderFreezesDepositsAndOpensOrderManagement() throws Exception {
        Store.User alice = loginAs("alice");
        ShareOrderDetails a = open("DL20190001");
        View d = take(a);
        // The prompt names the 50 yuan that the take will freeze.
        assertEquals("接手订单后，您的帐号将被冻结50元,请输入支付密码,确定接手。", text(d, R.id.tv_content));
        confirm(d, "pay111");
        awaitToast("订单接手成功，请到订单管理查看我接手的订单。");
        assertEquals(OrderManagerActivity.class.getName(), startedClass());
        assertTrue(a.isFinishing());
        Store.Order o = server.store.order("DL20190001");
        assertEquals(12, o.Status);
        assertEquals(alice.UserID, o.TakerID);
        // The frozen balance is 50 before the take, as refusedAcceptsLeaveTheOrderOpen shows, so
        // the 50 deposit brings it to 100.
        assertEquals(100, alice.FreezeBal, 0);
    }

    @Test
    public void refusedAcceptsLeaveTheOrderOpen() throws Exception {
        Store.User alice = loginAs("alice");
        ShareOrderDetails a = open("DL20190001");
        View d = take(a);
        ((CheckBox) d.findViewById(R.id.check)).setChecked(false);
        // With the agreement box unchecked, the take is refused before the password is checked.
        confirm(d, "pay111");
        assertEquals("请同意接单者协议后，再进行接单！", toast());
        ((CheckBox) d.findViewById(R.id.check)).setChecked(true);
        // A wrong pay password is refused by the server.
        confirm(d, "pay000");
        awaitToast("密码错误");
        server.store.order("DL20190001").Stamp++; // changed since the hall listed it
        // The stamp no longer matches the listed one, so the server refuses the take.
        confirm(take(a), "pay111");
        awaitToast("订单状态已改变！");
        // None of the three refusals froze anything: the balance is still 50.
        assertEquals(50, alice.FreezeBal, 0);

        loginAs("carol"); // enough balance, not a quality taker
        a = open("DL20190002");
        assertEquals(View.GONE, a.findViewById(R.id.ll_details_requirement).getVisibility()); // empty rows hide
        assertEquals(View.GONE, a.findViewById(R.id.ll_details_game).getVisibility());
        // Even with the right password, the take is refused because this order is for quality
        // takers only.
        confirm(take(a), "pay333");
        awaitToast("您还没有成为优质下家，不能接手优质订单哦！");
        // Status 11 means the order is still open.
        assertEquals(11, server.store.order("DL20190002").Status);
    }

    @Test
    public void shortBalanceMissingCertificationAndLostLoginLeadElsewhere() throws Exception {
        Store.User bob = loginAs("bob");
        bob.SumBal += 0.5; // 20.5 available
        ShareOrderDetails a = open("DL20190001");
        View d = take(a);
        // 20.5 is available against a 50 deposit; the 29.5 shortfall is shown as 30.
        assertEquals("可用资金不足,请充值30元", text(d, R.id.tv_content));
        // In this state the button opens RechargeActivity without needing a password.
        confirm(d, "");
        assertEquals(RechargeActivity.class.getName(), startedClass());
        // A balance exactly equal to the deposit is enough, so the dialog switches to the freeze
        // prompt.
        bob.SumBal += 29.5; // exactly the deposit
        assertEquals("接手订单后，您的帐号将被冻结50元,请输入支付密码,确定接手。", text(take(a), R.id.tv_content));

        a = open("DL20190003"); // sparring, game 100
        d = take(a);
        // Without certification, the button reads "去认证" and opens SparringRzActivity.
        assertEquals("去认证", text(d, R.id.tv_recharge));
        confirm(d, "");
        assertEquals(SparringRzActivity.class.getName(), startedClass());

        // With the tokens gone, the take request clears the stored user id and starts
        // LoginActivity with the flag that marks order details as its origin.
        server.store.tokens.clear();
        click(a.findViewById(R.id.tv_take_order));
        await(() -> Util.getUserId() == 0);
        Intent i = nextStarted();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Constants.LOGIN_ORDERDEAILSAC, i.getStringExtra(Constants.LOGIN_FLAG));
    }
}
