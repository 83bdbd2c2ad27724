/*
 * First step of the password reset. It sends an SMS code to the typed phone and, on success, opens
 * EmsForgetPsActivity for a result, passing on the phone and the Type extra. When that screen
 * reports RESULT_OK, this one closes as well, so the user goes back past both steps.
 */
package com.gartanix.wz.kingplatform.activity.user.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Answer;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码: phone -> SMS -> EmsForgetPsActivity. Extra "Type" 1 (from SetLoginPsActivity) = the
 * logged-in account's password is reset; it is handed on.
 */
@ContentView(R.layout.activity_forget_ps)
public class ForgetPsActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.et_phone)
    EditText et_phone;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText("忘记密码");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event({R.id.ll_left, R.id.tv_next})
    private void onClick(View view) {
        if (view.getId() == R.id.ll_left) {
            onBackPressed();
        } else {
            // The phone is trimmed but not validated; any value goes to the server, which decides
            // whether to send a code.
            sendsms(et_phone.getText().toString().trim());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored. Only RESULT_OK closes this screen; backing out of
        // EmsForgetPsActivity leaves this one open, so another number can be tried.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void sendsms(final String phone) {
        Util.showDialog(getSupportFragmentManager());
        // Type number 13 is passed as given.
        Http.sendsms(phone, 13, new Answer(this) {
            @Override
            protected void onData(String result) {
                ToastUtils.showShort("验证码发送成功");
                // Type defaults to 0 when absent and is forwarded as an int, the same type
                // EmsForgetPsActivity reads with getIntExtra.
                startActivityForResult(new Intent(ForgetPsActivity.this, EmsForgetPsActivity.class)
                        .putExtra("phone", phone).putExtra("Type", getIntent().getIntExtra("Type", 0)), 1);
            }
        });
    }
}
