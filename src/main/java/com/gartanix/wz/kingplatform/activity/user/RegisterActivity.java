/*
 * Starts registration by phone number. Typing enables the next button. DataValid then asks the
 * server whether the number is free, and only when it answers Result 1 does sendsms request a
 * verification SMS and open EmsForgetPsActivity with the phone, a title and flag. The loading
 * dialog opened in DataValid stays up across both requests until sendsms finishes or DataValid
 * finds the number taken or fails. The screen closes when the code-entry screen returns RESULT_OK,
 * which it passes on to its own caller, or when an event is posted on the "finsh" EventBus tag; it
 * registers for that tag in initView and unregisters in onDestroy.
 */
package com.gartanix.wz.kingplatform.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.user.security.EmsForgetPsActivity;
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
 * 功能：注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.tv_next)
    TextView tv_next;
    @ViewInject(R.id.et_account)
    EditText et_account;
    @ViewInject(R.id.iv_delete)
    ImageView iv_delete;
    /**
     * Replaced in initView by the "flag" intent extra, which is null when the caller passed none;
     * it is only forwarded to EmsForgetPsActivity.
     */
    String flag = "";

    /**
     * Lets later registration screens close this one by posting on the "finsh" tag; this works
     * only between register in initView and unregister in onDestroy.
     */
    @Subscriber(tag = "finsh")
    private void finsh(String s) {
        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        title.setText("注册新用户");
        et_account.addTextChangedListener(this);
        flag = getIntent().getStringExtra("flag");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event({R.id.ll_left, R.id.iv_delete, R.id.tv_next})
    private void LoginOnlick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // Clearing the text fires onTextChanged, which hides this icon and disables the
                // next button again.
                et_account.setText("");
                break;
            case R.id.tv_next:
                DataValid(et_account.getText().toString());
                break;
            case R.id.ll_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = et_account.getText().length();
        // The delete icon and the next button both follow whether the field is empty; the number's
        // format is not checked before DataValid sends it.
        iv_delete.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
        tv_next.setBackgroundResource(length == 0 ? R.drawable.btn_cricle_gray : R.drawable.btn_cricle_blue);
        tv_next.setEnabled(length == 0 ? false : true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, so a RESULT_OK from the code-entry screen closes this screen
        // too and passes the success to whoever started registration.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
           finish();
        }
    }

    private void DataValid(final String phone) {
        Util.showDialog(getSupportFragmentManager());
        Http.DataValid(phone, new Callback.CommonCallback<String>() {
            public String result;
            public boolean hasError = false;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    LogUtil.e(TAG + "\t" +this.result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Util.dismissLoading();
                if (ex instanceof HttpException) {
                    ToastUtils.showShort("网络异常，请检查后重试");
                } else if (ex instanceof SocketTimeoutException) {
                    ToastUtils.showShort("网络请求超时，请检查后重试");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The dialog is not dismissed when moving on to sendsms, so it stays visible
                // through the SMS request.
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (!object.isNull("Result")) {
                            // Any Result other than 1 means the number is taken. If the key is
                            // absent, neither branch runs.
                            if (object.getInt("Result") != 1) {
                                Util.dismissLoading();
                                ToastUtils.showShort("该手机已被注册，请更换其它手机");
                            } else {
                                sendsms(phone);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void sendsms(final String phone) {
        // The phone number is final so the callback can forward it to the next screen after the
        // request completes.
        Http.sendsms(phone, 17, new Callback.CommonCallback<String>() {
            public String result;
            public boolean hasError = false;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    LogUtil.e(TAG + "\t" +this.result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                if (ex instanceof HttpException) {
                    ToastUtils.showShort("网络异常，请检查后重试");
                } else if (ex instanceof SocketTimeoutException) {
                    ToastUtils.showShort("网络请求超时，请检查后重试");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Dismissed first on every outcome, including errors, which closes the dialog
                // DataValid opened.
                Util.dismissLoading();
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (!object.isNull("Result")) {
                            if (object.getInt("Result") != 1) {
                                // On failure, the server's Err text is shown as is.
                                ToastUtils.showShort(object.getString("Err"));
                            } else {
                                ToastUtils.showShort("验证码发送成功");
                                // Request code 1 comes back through onActivityResult, which
                                // finishes this screen on RESULT_OK.
                                startActivityForResult(new Intent(RegisterActivity.this, EmsForgetPsActivity.class).putExtra("phone", phone).putExtra("title", "注册新用户").putExtra("flag", flag), 1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
