/*
 * Collects an SMS code and a new password entered twice, then branches on the title extra. For
 * registration it forwards the code, password, phone and flag to RegisterSetActvity. Otherwise it
 * changes the login password directly. The screen registers with EventBus at start so that the
 * finsh tag can close it; in the password branch it finishes itself with RESULT_OK once the server
 * accepts, which lets ForgetPsActivity close too.
 */
package com.gartanix.wz.kingplatform.activity.user.security;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Answer;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 短信验证, titled by extra "title" ("注册新用户" when registering): SMS code + password twice.
 * Registering hands them on to RegisterSetActvity and stays open until it registers; otherwise the login
 * password of the account of extra "phone" (of the logged-in one when "Type" is 1) is changed with the code.
 */
@ContentView(R.layout.activity_ems_forget_ps)
public class EmsForgetPsActivity extends BaseActivity {
    /**
     * Compared with the title extra to pick the register branch, so the caller must pass exactly
     * this text as the title.
     */
    private static final String REGISTER = "注册新用户";
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.et_ems)
    EditText et_ems;
    @ViewInject(R.id.et_ps)
    EditText et_ps;
    @ViewInject(R.id.et_vps)
    EditText et_vps;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // This registration is what lets finsh() receive the tag posted once registration
        // completes.
        EventBus.getDefault().register(this);
        // Without a title extra the screen shows 找回密码 and always takes the password-change branch.
        title.setText(getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : "找回密码");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event({R.id.ll_left, R.id.tv_confirm})
    private void onClick(View view) {
        if (view.getId() == R.id.ll_left) {
            onBackPressed();
            return;
        }
        // Only the code is trimmed; the password is kept exactly as typed, so spaces count both in
        // the match check and in what is sent.
        String ems = et_ems.getText().toString().trim();
        String ps = et_ps.getText().toString();
        String phone = getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(ems) || TextUtils.isEmpty(ps)) {
            ToastUtils.showShort("请输入验证码和密码");
        } else if (!ps.equals(et_vps.getText().toString())) {
            ToastUtils.showShort("两次填写的密码不一致");
        } else if (REGISTER.equals(getIntent().getStringExtra("title"))) {
            // The phone is forwarded under the key moblie, and flag is passed through unchanged,
            // possibly null.
            startActivity(new Intent(this, RegisterSetActvity.class).putExtra("ems", ems).putExtra("pass", ps)
                    .putExtra("moblie", phone).putExtra("flag", getIntent().getStringExtra("flag")));
        } else {
            // When self is false, the user id is sent as "0" and the phone from the extra
            // identifies the account. When self is true, the logged-in user's id and login id are
            // sent instead: a user id of 42, for example, goes out as "42" together with
            // Util.getLoginID().
            boolean self = getIntent().getIntExtra("Type", 0) == 1;
            UserChangePassword(ems, ps, self ? "" + Util.getUserId() : "0", self ? Util.getLoginID() : phone);
        }
    }

    /** Posted by RegisterSetActvity once registered: closes this screen with the other register screens. */
    @Subscriber(tag = "finsh")
    private void finsh(String s) {
        finish();
    }

    private void UserChangePassword(String ems, String ps, String userId, String loginId) {
        Util.showDialog(getSupportFragmentManager());
        // The code, the new password, the user id and the login id are sent between a fixed "1"
        // first argument and an empty last one.
        Http.UserChangePassword("1", ems, ps, userId, loginId, "", new Answer(this) {
            @Override
            protected void onData(String result) {
                ToastUtils.showShort("修改登录密码成功");
                // RESULT_OK lets ForgetPsActivity, which started this screen for a result, finish
                // as well.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
