/*
 * Final registration step. The mobile number, login password and verification string arrive as
 * intent extras, and the screen collects a payment password, security question and answer, and a
 * QQ number. Confirm runs local checks in order, then chains three requests: UserRegister, then
 * GetLoginID for the mobile number, then UserLogin with the returned login ID and the same
 * password. After a successful login it saves the user info, sends the stored client ID, posts
 * several EventBus events and goes back. The loading dialog shown before registering stays up
 * through the chain until an error, a failed registration result, or the login's onFinished
 * dismisses it.
 */
package com.gartanix.wz.kingplatform.activity.user.security;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.App.MyApplication;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.entity.UserAccountMes;
import com.gartanix.wz.kingplatform.utils.GsonTools;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;
import com.gartanix.wz.kingplatform.view.WheelViewDialog;
import com.umeng.analytics.MobclickAgent;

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

@ContentView(R.layout.activity_register_set)
public class RegisterSetActvity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.et_alipay_ps)
    EditText et_alipay_ps;
    @ViewInject(R.id.et_confirm_alipay_ps)
    EditText et_confirm_alipay_ps;
    @ViewInject(R.id.et_security_answer)
    EditText et_security_answer;
    @ViewInject(R.id.et_cs_answer)
    EditText et_cs_answer;
    @ViewInject(R.id.et_qq)
    EditText et_qq;
    @ViewInject(R.id.et_question)
    EditText et_question;
    @ViewInject(R.id.tv_confirm)
    TextView tv_confirm;
    /**
     * question stays empty until a picker event sets it. It serves both as the "chosen" check on
     * confirm and as the value sent. Check is its position in protectS.
     */
    private String question = "";
    /**
     * pass is used twice: to reject a payment password equal to it, and again for the automatic
     * login. moblie is used both to register and to look up the login ID. The confirm handler
     * calls pass.equals, so the caller has to supply the "pass" extra.
     */
    private String pass, moblie, flag, ems;
    private String[] protectS;
    private int Check = 0;
    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        title.setText(R.string.register_set);
        tv_confirm.setText("注册并登录");
        // Disabled until afterTextChanged sees all watched fields filled.
        tv_confirm.setEnabled(false);
        tv_confirm.setBackgroundResource(R.drawable.btn_cricle_gray);

        ems = getIntent().getStringExtra("ems");
        pass = getIntent().getStringExtra("pass");
        moblie = getIntent().getStringExtra("moblie");
        flag = getIntent().getStringExtra("flag");
        protectS = getResources().getStringArray(R.array.protect_problems);
    }

    @Override
    protected void setListener() {
        et_alipay_ps.addTextChangedListener(this);
        et_confirm_alipay_ps.addTextChangedListener(this);
        et_security_answer.addTextChangedListener(this);
        et_cs_answer.addTextChangedListener(this);
        // et_question is not watched; the question comes from the picker and is checked on
        // confirm.
        et_qq.addTextChangedListener(this);
    }

    /**
     * 初始化进来之后的网络请求
     *
     * @param savedInstanceState
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * 监听
     *
     * @param view
     */
    @Event({R.id.ll_left, R.id.tv_confirm, R.id.tv_check_security})
    private void RegisterSetOnclick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.tv_check_security:
                // The tag passed here is the one registerQuestion subscribes to, and the current
                // Check goes along with it.
                WheelViewDialog.create(protectS, "question", Check).show(getSupportFragmentManager(), "question");
                break;
            case R.id.tv_confirm:
                // The checks run in order, and the first failure shows its toast and stops. Here
                // the payment and login passwords are compared exactly, with no trimming.
                if (pass.equals(et_alipay_ps.getText().toString())) {
                    ToastUtils.showShort("【支付密码】不能与【登录密码】相同");
                    return;
                }
                if (!et_alipay_ps.getText().toString().equals(et_confirm_alipay_ps.getText().toString())) {
                    ToastUtils.showShort("两次输入的支付密码不一致");
                    return;
                }
                if (TextUtils.isEmpty(question)) {
                    ToastUtils.showShort("请选择密保问题");
                    return;
                }
                // The answers are compared after trimming, but the untrimmed answer is what gets
                // sent.
                if (!et_security_answer.getText().toString().trim().equals(et_cs_answer.getText().toString().trim())) {
                    ToastUtils.showShort("两次填写的密保答案不一致");
                    return;
                }
                // Only a minimum length of 5 is checked here: "1234" is rejected and "12345"
                // passes.
                if (et_qq.getText().length() < 5) {
                    ToastUtils.showShort("联系QQ格式错误：5-15个纯数字");
                    return;
                }
                UserRegister(moblie, pass, ems, et_alipay_ps.getText().toString(), question, et_security_answer.getText().toString(), et_qq.getText().toString());
                break;
        }
    }

    /**
     * Unlike the security-question screen, an empty string is not skipped, so parseInt throws on
     * it. For example, "3" sets Check to 3 and question to protectS[3].
     */
    @Subscriber(tag = "question")
    private void registerQuestion(String check) {
        Check = Integer.parseInt(check);
        question = protectS[Check];
        et_question.setText(question);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int payPsLen = et_alipay_ps.getText().length();
        int confirmPayPsLen = et_confirm_alipay_ps.getText().length();
        int answerLen = et_security_answer.getText().length();
        int confirmAnswerLen = et_cs_answer.getText().length();
        int qqLen = et_qq.getText().length();
        // The button needs all five watched fields non-empty; the question is checked only on
        // confirm.
        tv_confirm.setEnabled(payPsLen != 0 && confirmPayPsLen != 0 && answerLen != 0 && confirmAnswerLen != 0 && qqLen != 0);
        tv_confirm.setBackgroundResource(payPsLen != 0 && confirmPayPsLen != 0 && answerLen != 0 && confirmAnswerLen != 0 && qqLen != 0 ? R.drawable.btn_cricle_blue : R.drawable.btn_cricle_gray);
    }

    /**
     * 用户注册
     * OK传递参数电话 密码
     */
    private void UserRegister(String Mobile, String Pass, String VerifyStr, String PayPassword, String Question, String Answer, String QQ) {
        // The dialog is not dismissed on a successful registration, so it stays up into getLoginId
        // and Login.
        Util.showDialog(getSupportFragmentManager());
        Http.UserRegister(Mobile, Pass, VerifyStr, PayPassword, Question, Answer, QQ, new Callback.CommonCallback<String>() {
            private String result;
            private boolean hasError = false;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    LogUtil.e(TAG + "\t" + this.result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Util.dismissLoading();
                if (ex instanceof HttpException) {
                    ToastUtils.showShort("网络异常，请检查后重试");
                } else if (ex instanceof java.net.SocketTimeoutException) {
                    ToastUtils.showShort("网络请求超时，请检查后重试");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);

                        if (!object.isNull("Result")) {
                            int registerResult = object.getInt("Result");
                            // Result 1 moves on to the login-ID lookup; any other value closes the
                            // dialog and shows the server's Err. If Result is missing, nothing
                            // happens and the dialog stays up.
                            if (registerResult != 1) {
                                Util.dismissLoading();
                                ToastUtils.showShort(object.getString("Err"));
                                return;
                            }
                            // This uses the moblie field, the same value passed as Mobile.
                            getLoginId(moblie);
                        }
                    } catch (JSONException jsonE) {
                        jsonE.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获得登录的id
     */
    private void getLoginId(String id) {
        // No dialog is shown here; the one from UserRegister is still up.
        Http.GetLoginID(id, new Callback.CommonCallback<String>() {
            private String result;
            private boolean hasError = false;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    LogUtil.e(TAG + this.result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Util.dismissLoading();
                if (ex instanceof HttpException) {
                    ToastUtils.showShort("网络异常，请检查后重试");
                } else if (ex instanceof java.net.SocketTimeoutException) {
                    ToastUtils.showShort("网络请求超时，请检查后重试");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // The raw response is saved first, then parsed with Gson for the login ID that
                    // Login uses together with the stored pass.
                    SPHelper.saveUserAccountMes(RegisterSetActvity.this, result);
                    UserAccountMes mUerAccoutMes = GsonTools.changeGsonToBean(result, UserAccountMes.class);
                    Login(mUerAccoutMes.getLoginID(), pass);
                }
            }
        });
    }

    /**
     * ok传递参数登录账户 密码
     */
    private void Login(String id, String ps) {
        Http.UserLogin(id, ps, "", new Callback.CommonCallback<String>() {
            private String result;
            private boolean hasError = false;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    LogUtil.e(TAG + this.result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Util.dismissLoading();
                if (ex instanceof HttpException) {
                    ToastUtils.showShort("网络异常，请检查后重试");
                } else if (ex instanceof java.net.SocketTimeoutException) {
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
                        // Here Result is compared as the string "1"; JSONObject.getString turns a
                        // numeric 1 into "1", so both forms match.
                        if (object.getString("Result").equals("1")) {
                            SPHelper.saveUserInfo(RegisterSetActvity.this, result);
                            // The client ID comes from the app-wide preference "ClientIdUpdate",
                            // empty by default. Its response only passes through ClientIdUpdate's
                            // callback and does not block the steps below.
                            ClientIdUpdate(SPHelper.getFixedString(MyApplication.getInstance(), "ClientIdUpdate", ""));
                            // These four tagged events go to whatever subscribers are registered
                            // for getUserInfo, LoginSucceed, RefreshADD and finsh.
                            EventBus.getDefault().post(true, "getUserInfo");
                            EventBus.getDefault().post(0, "LoginSucceed");
                            EventBus.getDefault().post("", "RefreshADD");
                            EventBus.getDefault().post("", "finsh");
                            // Util.getUid is called only after saveUserInfo has stored the login
                            // response.
                            MobclickAgent.onProfileSignIn(Util.getUid());
                            ToastUtils.showShort("注册并登录成功");
                            onBackPressed();
                        } else {
                            // A non-"1" result shows Err only when that key holds a non-null
                            // value.
                            if (!object.isNull("Err"))
                                ToastUtils.showShort(object.getString("Err"));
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

    /**
     * 用户设置CID
     *
     * @param cid
     */
    private void ClientIdUpdate(String cid) {
        // No dialog and no toasts here; failures are silent to the user.
        Http.ClientIdUpdate(cid, new Callback.CommonCallback<String>() {
            private String result;
            private boolean hasError = false;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    LogUtil.e(TAG + "\t" + this.result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // HTTP error details are read into locals but nothing is shown.
                hasError = true;
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (!object.isNull("Result")) {
                            int resultCode = object.getInt("Result");

                            // A Result other than 1 only returns early; the result has no visible
                            // effect either way.
                            if (resultCode != 1) {
                                return;
                            }
                        }

                    } catch (JSONException jsonE) {
                        jsonE.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
