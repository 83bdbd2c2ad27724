package com.gartanix.wz.kingplatform.account;

import android.content.Intent;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.user.LoginActivity;
import com.gartanix.wz.kingplatform.activity.user.security.EmsForgetPsActivity;
import com.gartanix.wz.kingplatform.activity.user.security.ForgetPsActivity;
import com.gartanix.wz.kingplatform.utils.Util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: forgot login password, ForgetPsActivity -> EmsForgetPsActivity. */
public class ForgetPsTest extends AccountCase {

    @Test
    public void newPasswordBySmsReplacesTheOld() throws Exception {
        ForgetPsActivity forget = launch(ForgetPsActivity.class, null);
        type(forget, R.id.et_phone, "13800000001");
        click(forget, R.id.tv_next);
        Intent started = awaitStarted();
        EmsForgetPsActivity ems = launch(EmsForgetPsActivity.class, started);
        type(ems, R.id.et_ems, server.store.sms.get("13800000001"));
        type(ems, R.id.et_ps, "alice999");
        type(ems, R.id.et_vps, "alice999");
        click(ems, R.id.tv_confirm);
        await(ems::isFinishing);
        assertEquals("修改登录密码成功", toast());
        shadowOf(forget).receiveResult(started, shadowOf(ems).getResultCode(), null);
        assertTrue(forget.isFinishing());

        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_account, "alice");
        type(login, R.id.et_password, "alice123");
        click(login, R.id.tv_login);
        await(() -> "账号或密码错误".equals(toast()));
        type(login, R.id.et_password, "alice999");
        click(login, R.id.tv_login);
        await(login::isFinishing);
        assertEquals(1001, Util.getUserId());
    }

    @Test
    public void badPhoneCodeOrPasswordsAreRefused() throws Exception {
        ForgetPsActivity forget = launch(ForgetPsActivity.class, null);
        type(forget, R.id.et_phone, "123");
        click(forget, R.id.tv_next);
        await(() -> "手机号码格式不正确".equals(toast()));
        assertNull(nextStarted());

        EmsForgetPsActivity ems = launch(EmsForgetPsActivity.class, new Intent().putExtra("phone", "13800000001"));
        click(ems, R.id.tv_confirm);
        assertEquals("请输入验证码和密码", toast());
        type(ems, R.id.et_ems, "123456");
        type(ems, R.id.et_ps, "a1");
        type(ems, R.id.et_vps, "a2");
        click(ems, R.id.tv_confirm);
        assertEquals("两次填写的密码不一致", toast());
        type(ems, R.id.et_vps, "a1");
        click(ems, R.id.tv_confirm);
        await(() -> "验证码错误".equals(toast()));
        assertFalse(ems.isFinishing());
        assertEquals("alice123", server.store.user("alice").Pass);
    }
}
