/*
 * Resets the pay password through the phone bound to the account. The number is read once at start
 * from the stored user info and shown. The send button requests a code for it, and confirm submits
 * the code and the new password after checking that both entries match. A shared Answer factory
 * tells the two replies apart. A successful reset shows the server's Err text, posts the finsh tag
 * so subscribed screens close, and finishes this one.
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
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记支付密码: SMS code to the bound phone + new pay password twice
 */
@ContentView(R.layout.activity_forget_pay_ps)
public class ForgetPayPsActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.et_code)
    EditText et_code;
    @ViewInject(R.id.et_newps)
    EditText et_newps;
    @ViewInject(R.id.et_vpps)
    EditText et_vpps;
    /**
     * Loaded in initView from SPHelper's cached user info, so a number bound later is picked up
     * only when the screen is recreated.
     */
    private String phone;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText("忘记支付密码");
        phone = SPHelper.getUserInfoList(this).getBindMobile();
        tv_phone.setText("验证码将发送至 " + phone);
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
        if (view.getId() == R.id.tv_send) {
            Util.showDialog(getSupportFragmentManager());
            // Uses type number 14 and the cached number; nothing here prevents repeated sends.
            Http.sendsms(phone, 14, answer(false));
        }
        if (view.getId() == R.id.tv_confirm) {
            // The new password is not trimmed or checked for emptiness, so two empty fields pass
            // the match check.
            String NewPassword = et_newps.getText().toString();
            if (!NewPassword.equals(et_vpps.getText().toString())) {
                ToastUtils.showShort("两次填写的密码不一致");
                return;
            }
            Util.showDialog(getSupportFragmentManager());
            // ChangeType "1": VerifyStr is the SMS code
            Http.UserChangePayPassword("1", et_code.getText().toString(), NewPassword, answer(true));
        }
    }

    /** done: the pay password call; success shows the server's text and closes this and SetPayPsActivity. */
    private Answer answer(final boolean done) {
        return new Answer(this) {
            @Override
            protected void onData(String result) throws Exception {
                if (!done) {
                    ToastUtils.showShort("验证码已发送");
                } else {
                    // The server's Err field becomes the success message, so its wording is not
                    // fixed here. If Err is missing, getString throws JSONException, which onData
                    // declares and so leaves to Answer.
                    ToastUtils.showShort(new JSONObject(result).getString("Err"));
                    // Posts an empty-string payload on tag finsh. The shown subscriber,
                    // EmsForgetPsActivity.finsh, takes a String, so the payload has to stay a
                    // String.
                    EventBus.getDefault().post("", "finsh");
                    finish();
                }
            }
        };
    }
}
