/*
 * Lets the user change the login password by entering a verification string, a new password and
 * its repeat. One TextWatcher over the three fields keeps the confirm button enabled and blue only
 * while all of them are non-empty. On confirm, matching passwords go to Http.UserChangePassword
 * with change type "0" and the user, login and uid values from Util. The callback keeps the raw
 * response in its fields, and onFinished parses it once loading ends.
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
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * this is 设置登录密码
 */
@ContentView(R.layout.activity_set_login_ps)
public class SetLoginPsActivity extends BaseActivity implements TextWatcher {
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
        title.setText(R.string.set_loginps_title);

    }

    @Override
    protected void setListener() {
        // All three fields share this activity as their watcher, so an edit in any one of them
        // reruns afterTextChanged over every field.
        et_verifystr.addTextChangedListener(this);
        et_newps.addTextChangedListener(this);
        et_vpps.addTextChangedListener(this);

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {


    }

    /*界面跳转*/
    @Event({R.id.tv_to_fogetps, R.id.tv_confirm, R.id.ll_left})
    private void setLoginPsOnclick(View view) {
        // The checks run as separate ifs, but each click carries one id, so at most one branch
        // acts.
        if (view.getId() == R.id.ll_left) {
            onBackPressed();
        }
        if (view.getId() == R.id.tv_to_fogetps) {
            startActivity(new Intent(this, ForgetPsActivity.class).putExtra("Type", 1));
        }
        if (view.getId() == R.id.tv_confirm) {
            String VerifyStr = et_verifystr.getText().toString();
            String NewPassword = et_newps.getText().toString();
            String VPassword = et_vpps.getText().toString();
            // This is an exact, case-sensitive comparison with no trimming, so "abc " and "abc"
            // count as different. On a mismatch only a toast is shown and nothing is sent.
            if (!NewPassword.equals(VPassword)) {
                ToastUtils.showShort("两次填写的密码不一致");
            }
            else {
                UserChangePassword("0", VerifyStr, NewPassword);
            }
        }
    }

    private void UserChangePassword(String ChangeType, String VerifyStr, String NewPassword) {
        Util.showDialog(getSupportFragmentManager());
        // The three trailing ids are read at call time. The loading dialog shown just before is
        // closed in onError and again in onFinished.
        Http.UserChangePassword(ChangeType, VerifyStr, NewPassword,
                "" + Util.getUserId(), Util.getLoginID(), Util.getUid(), new Callback.CommonCallback<String>() {
                    // These fields carry state from onSuccess or onError to onFinished, which
                    // xUtils calls afterwards. The parameter shadows result, hence this.result.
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
                        // The flag is set before any toast so that onFinished skips parsing.
                        // Errors other than HttpException or SocketTimeoutException set it too but
                        // show no message.
                        hasError = true;
                        Util.dismissLoading();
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
                                // A missing or null Result shows nothing. For
                                // {"Result":0,"Err":"x"} the toast shows x, and Result 1 closes
                                // the screen and reports success. A non-JSON body or a non-numeric
                                // Result lands in the JSONException catch and is only printed.
                                if (!object.isNull("Result")) {
                                    if (object.getInt("Result") != 1) {
                                        ToastUtils.showShort(object.getString("Err"));
                                    }
                                    else {
                                        onBackPressed();
                                        ToastUtils.showShort("修改登录密码成功");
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
        // Lengths are read from the fields, not from s, since s is only whichever field changed.
        // For example, lengths 4, 6 and 0 disable the button and set the gray background.
        int vfLen = et_verifystr.getText().length();
        int newpsLen = et_newps.getText().length();
        int vppsLen = et_vpps.getText().length();
        tv_confirm.setEnabled(vfLen > 0 && newpsLen > 0 && vppsLen > 0);
        tv_confirm.setBackgroundResource(vfLen > 0 && newpsLen > 0 && vppsLen > 0 ? R.drawable.btn_cricle_blue : R.drawable.btn_cricle_gray);
    }
}
