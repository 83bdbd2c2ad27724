/*
 * Binds a phone number to the account in two steps on one screen. The send button requests an SMS
 * code for the typed number, then confirm posts the number and the code. Both requests share one
 * Answer factory, whose flag decides the reply: a plain toast, or a toast plus the getUserInfo
 * event, RESULT_OK and finish, which tells the caller the binding went through.
 */
package com.gartanix.wz.kingplatform.activity.user.security;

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

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定手机: phone + SMS code
 */
@ContentView(R.layout.activity_bound_phone)
public class BoundPhoneActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_code)
    EditText et_code;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText("绑定手机");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event({R.id.ll_left, R.id.tv_send, R.id.tv_confirm})
    private void onClick(View view) {
        if (view.getId() == R.id.ll_left) {
            onBackPressed();
        }
        // The number is read on every click, before it is known which button was pressed, so send
        // and confirm each use whatever is typed at that moment; it is not trimmed.
        String phone = et_phone.getText().toString();
        if (view.getId() == R.id.tv_send) {
            Util.showDialog(getSupportFragmentManager());
            // Type number 15 is passed as given, and the typed number goes out with no check for
            // emptiness or format.
            Http.sendsms(phone, 15, answer(false));
        }
        if (view.getId() == R.id.tv_confirm) {
            Util.showDialog(getSupportFragmentManager());
            // The code field is sent as typed; it is the server that decides whether the number
            // and code match.
            Http.UserBindMobile(phone, et_code.getText().toString(), answer(true));
        }
    }

    /** bind: true for the bind call, whose success reloads the user info and closes with RESULT_OK. */
    private Answer answer(final boolean bind) {
        return new Answer(this) {
            @Override
            protected void onData(String result) {
                if (!bind) {
                    ToastUtils.showShort("验证码已发送");
                } else {
                    ToastUtils.showShort("绑定手机成功");
                    // Posting true under tag getUserInfo asks every subscriber of that tag to
                    // reload the user record, so screens that show the bound phone refresh.
                    EventBus.getDefault().post(true, "getUserInfo");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
    }
}
