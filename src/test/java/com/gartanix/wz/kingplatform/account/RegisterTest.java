package com.gartanix.wz.kingplatform.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.user.LoginActivity;
import com.gartanix.wz.kingplatform.activity.user.RegisterActivity;
import com.gartanix.wz.kingplatform.activity.user.security.EmsForgetPsActivity;
import com.gartanix.wz.kingplatform.activity.user.security.RegisterSetActvity;
import com.gartanix.wz.kingplatform.utils.Util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: RegisterActivity -> EmsForgetPsActivity -> RegisterSetActvity. */
public class RegisterTest extends AccountCase {
    private static final String PHONE = "13900000009";

    private void pickQuestion(RegisterSetActvity set, int index) throws Exception {
        click(set, R.id.tv_check_security);
        await(() -> set.getSupportFragmentManager().findFragmentByTag("question") != null);
        View wheel = set.getSupportFragmentManager().findFragmentByTag("question").getView();
        ((NumberPicker) wheel.findViewById(R.id.np_wheel)).setValue(index);
        click(wheel.findViewById(R.id.tv_wheel_confirm));
    }

    private void confirm(RegisterSetActvity set, String pay, String pay2, String answer, String answer2, String qq) throws Exception {
        type(set, R.id.et_alipay_ps, pay);
        type(set, R.id.et_confirm_alipay_ps, pay2);
        type(set, R.id.et_security_answer, answer);
        type(set, R.id.et_cs_answer, answer2);
        type(set, R.id.et_qq, qq);
        click(set, R.id.tv_confirm);
    }

    @Test
    public void newPhoneRegistersAndLogsIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.ll_right);
        RegisterActivity reg = launch(RegisterActivity.class, nextStarted());
        type(reg, R.id.et_account, PHONE);
        click(reg, R.id.tv_next);
        EmsForgetPsActivity ems = launch(EmsForgetPsActivity.class, awaitStarted());
        assertEquals("注册新用户", ((TextView) ems.findViewById(R.id.tv_title)).getText().toString());
        type(ems, R.id.et_ems, server.store.sms.get(PHONE));
        type(ems, R.id.et_ps, "new123");
        type(ems, R.id.et_vps, "new123");
        click(ems, R.id.tv_confirm);
        assertTrue(ems.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ems).getResultCode());

        RegisterSetActvity set = launch(RegisterSetActvity.class, nextStarted());
        pickQuestion(set, 3);
        confirm(set, "pay1", "pay1", "上海", "上海", "123456");
        await(set::isFinishing);
        assertEquals("注册并登录成功", toast());
        assertTrue(reg.isFinishing() && login.isFinishing());
        assertEquals(server.store.user(PHONE).UserID, Util.getUserId());
        assertEquals("您的出生地是？", server.store.user(PHONE).Question);
    }

    @Test
    public void registerChecksRunInOrder() throws Exception {
        RegisterActivity reg = launch(RegisterActivity.class, null);
        type(reg, R.id.et_account, "1");
        type(reg, R.id.et_account, "");
        assertFalse(reg.findViewById(R.id.tv_next).isEnabled());
        type(reg, R.id.et_account, "13800000001");
        click(reg, R.id.tv_next);
        await(() -> "该手机已被注册，请更换其它手机".equals(toast()));
        assertNull(nextStarted());

        server.store.sendSms(PHONE, "17");
        RegisterSetActvity set = launch(RegisterSetActvity.class,
                new Intent().putExtra("ems", "000000x").putExtra("pass", "pw1").putExtra("moblie", PHONE));
        confirm(set, "pw1", "pw1", "a", "a", "12345");
        assertEquals("【支付密码】不能与【登录密码】相同", toast());
        confirm(set, "pay1", "pay2", "a", "a", "12345");
        assertEquals("两次输入的支付密码不一致", toast());
        confirm(set, "pay1", "pay1", "a", "a", "12345");
        assertEquals("请选择密保问题", toast());
        pickQuestion(set, 0);
        confirm(set, "pay1", "pay1", "a", "b", "12345");
        assertEquals("两次填写的密保答案不一致", toast());
        confirm(set, "pay1", "pay1", "a", "a", "1234");
        assertEquals("联系QQ格式错误：5-15个纯数字", toast());
        confirm(set, "pay1", "pay1", "a", "a", "12345");
        await(() -> "验证码错误".equals(toast()));
        assertNull(server.store.user(PHONE));
        assertFalse(set.isFinishing());
    }
}
