package com.gartanix.wz.kingplatform.account;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.PermissionsActivity;
import com.gartanix.wz.kingplatform.activity.user.LoginActivity;
import com.gartanix.wz.kingplatform.activity.user.RegisterActivity;
import com.gartanix.wz.kingplatform.activity.user.security.ForgetPsActivity;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: login. */
public class LoginActivityTest extends AccountCase {
    static class Events {
        List<String> got = new ArrayList<>();

        @Subscriber(tag = "getUserInfo")
        void info(boolean b) { got.add("getUserInfo"); }

        @Subscriber(tag = "LoginSucceed")
        void ok(int i) { got.add("LoginSucceed"); }

        @Subscriber(tag = "RefreshADD")
        void add(String s) { got.add("RefreshADD"); }
    }

    private LoginActivity login(String account, String pass) throws Exception {
        LoginActivity a = launch(LoginActivity.class, null);
        type(a, R.id.et_account, account);
        type(a, R.id.et_password, pass);
        click(a, R.id.tv_login);
        return a;
    }

    /** Answers the -5 dialog once it shows; returns its question text. */
    private String answer(LoginActivity a, String text) throws Exception {
        await(() -> a.getSupportFragmentManager().findFragmentByTag("login") != null);
        android.view.View d = a.getSupportFragmentManager().findFragmentByTag("login").getView();
        String hint = ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
        ((TextView) d.findViewById(R.id.et_paypass)).setText(text);
        click(d.findViewById(R.id.tv_recharge));
        return hint;
    }

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        SPHelper.putFixedString(RuntimeEnvironment.getApplication(), "ClientIdUpdate", "cid-7");
        Events events = new Events();
        EventBus.getDefault().register(events);
        LoginActivity a = login("alice", "alice123");
        await(a::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(1001, Util.getUserId());
        assertEquals(Arrays.asList("getUserInfo", "LoginSucceed", "RefreshADD"), events.got);
        await(() -> "cid-7".equals(server.store.user("alice").ClientID));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        LoginActivity a = login(" ", "x");
        assertEquals("请输入账号", toast());
        type(a, R.id.et_account, "alice");
        type(a, R.id.et_password, "");
        click(a, R.id.tv_login);
        assertEquals("请输入密码", toast());
        type(a, R.id.et_password, "alice12");
        click(a, R.id.tv_login);
        await(() -> "账号或密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals(0, Util.getUserId());
    }

    @Test
    public void phoneAccountAndExtraVerification() throws Exception {
        LoginActivity a = login("13800000002", "bob123");
        assertTrue(answer(a, "上海").contains("您的出生地是？"));
        await(a::isFinishing);
        assertEquals(1002, Util.getUserId());
        assertTrue(SPHelper.getDefaultString(a, SPHelper.KEY_USER_ACCOUNT, "").contains("\"bob\""));

        LoginActivity c = login("carol", "carol123");
        await(() -> server.store.sms.containsKey("13800000003"));
        assertTrue(answer(c, server.store.sms.get("13800000003")).contains("138****0003"));
        await(c::isFinishing);
        assertEquals(1003, Util.getUserId());
    }

    @Test
    public void forgotRegisterAndHotlineOpenTheirScreens() throws Exception {
        LoginActivity a = launch(LoginActivity.class, new Intent().putExtra("flag", "x"));
        click(a, R.id.tv_forget);
        assertEquals(ForgetPsActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(a, R.id.ll_right);
        Intent register = nextStarted();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("x", register.getStringExtra("flag"));
        click(a, R.id.tv_call);
        assertEquals(PermissionsActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.tv_call);
        assertEquals(Intent.ACTION_CALL, nextStarted().getAction());
    }
}
