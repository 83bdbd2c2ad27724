/*
 * Lets the user change the payment password from a verification string, a new password and its
 * repeat, with the confirm button enabled only while all three fields are non-empty. Confirm sends
 * matching passwords to Http.UserChangePayPassword with change type "0". Besides its own back and
 * success paths, the screen also closes when an EventBus event tagged finsh arrives, which needs
 * the register call in setListener.
 */
package com.gartanix.wz.kingplatform.activity.user.security;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * this is 设置 支付密码
 */

@ContentView(R.layout.activity_set_payps)
public class SetPayPsActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.tv_confirm)
    TextView tv_confirm;

    @ViewInject(R.id.et_verifystr)
    EditText et_verifystr;
    @ViewInject(R.id.et_newps)
    EditText et_newps;
    @ViewInject(R.id.et_vpps)
    EditText et_vpps;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText(R.string.set_payps_title);
    }

    /**
     * Any String posted with the tag finsh finishes this screen, whatever its content. It is
     * delivered only after setListener registers the activity with the default bus.
     */
    @Subscriber(tag = "finsh")
    private void finsh(String s) {
        finish();
    }

    @Override
    protected void setListener() {
        EventBus.getDefault().register(this);
        et_verifystr.addTextChangedListener(this);
        et_newps.addTextChangedListener(this);
        et_vpps.addTextChangedListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Event({R.id.ll_left, R.id.tv_to_fogetps, R.id.tv_confirm})
    private void setPayPsOnclick(View view) {
        if (view.getId() == R.id.ll_left) {
            onBackPressed();
        }
        if (view.getId() == R.id.tv_to_fogetps) {
            // Opens ForgetPayPsActivity without extras. startActivity leaves this screen open
            // beneath it.
            startActivity(new Intent(this, ForgetPayPsActivity.class));
        }

        if (view.getId() == R.id.tv_confirm) {
            String VerifyStr = et_verifystr.getText().toString();
            String NewPassword = et_newps.getText().toString();
            String VPassword = et_vpps.getText().toString();
            // The request is sent only when both strings are exactly equal, with no trimming. A
            // mismatch only shows a toast.
            if (!NewPassword.equals(VPassword)) {
                ToastUtils.showShort("两次填写的密码不一致");
            }
            else {
                UserChangePayPassword("0", VerifyStr, NewPassword);
            }
        }
    }

    private void UserChangePayPassword(String ChangeType, String VerifyStr, String NewPassword) {
        Util.showDialog(getSupportFragmentManager());
        // Only the change type, verification string and new password are passed. No user id, login
        // id or uid goes with this request.
        Http.UserChangePayPassword(ChangeType, VerifyStr, NewPassword, new Callback.CommonCallback<String>() {
            // onSuccess stores the body here, and onFinished, which xUtils calls afterwards,
            // parses it unless onError has set hasError.
            public String result;
            public boolean hasError = false;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    LogUtil.e(TAG + "\t" + this.result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Util.dismissLoading();
                // Loading is dismissed before the flag is set, and onFinished dismisses it again.
                // Exceptions other than the two listed show no toast but still block parsing.
                hasError = true;
                if (ex instanceof HttpException) {
                    ToastUtils.showShort("网络异常，请检查后重试");
                }
                else if (ex instanceof SocketTimeoutException) {
                    ToastUtils.showShort("网络请求超时，请检查后重试");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                Util.dismissLoading();
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Both branches show the server's Err text, so the success message also
                        // comes from the response. Result 1 goes back first. A missing or null
                        // Result does nothing, and a non-numeric one is caught and printed.
                        if (!object.isNull("Result")) {
                            if (object.getInt("Result") != 1) {
                                ToastUtils.showShort(object.getString("Err"));
                            }
                            else {
                                onBackPressed();
                                ToastUtils.showShort(object.getString("Err"));
                            }
                        }
                    }
                    catch (JSONException jsonE) {
                        jsonE.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Each field is measured, so a change in any one of them re-evaluates all three. The
        // button turns blue and enabled only when every length is above zero.
        int vfLen = et_verifystr.getText().length();
        int newpsLen = et_newps.getText().length();
        int vppsLen = et_vpps.getText().length();
        tv_confirm.setEnabled(vfLen > 0 && newpsLen > 0 && vppsLen > 0);
        tv_confirm.setBackgroundResource(vfLen > 0 && newpsLen > 0 && vppsLen > 0 ? R.drawable.btn_cricle_blue : R.drawable.btn_cricle_gray);
    }
}
