/*
 * Login screen. Once the account and password pass a non-empty check, it shows a loading dialog
 * and either logs in directly or first turns a phone number into a LoginID with getLoginId, which
 * then calls Login. Login parses the server reply in onFinished. On success it stores the user
 * info, posts several EventBus tags and leaves the screen. A reply that needs extra checks opens a
 * RechargeDialog, whose input runs the same login path again with the entered code. The fields
 * mUerAccoutMes and mUserBean carry state between attempts and decide the next path. On destroy
 * the screen posts a tag chosen from its start flag.
 */
package com.gartanix.wz.kingplatform.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.App.MyApplication;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.PermissionsActivity;
import com.gartanix.wz.kingplatform.activity.user.security.ForgetPsActivity;
import com.gartanix.wz.kingplatform.entity.UserAccountMes;
import com.gartanix.wz.kingplatform.entity.UserBean;
import com.gartanix.wz.kingplatform.utils.Constants;
import com.gartanix.wz.kingplatform.utils.GsonTools;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;
import com.gartanix.wz.kingplatform.view.RechargeDialog;
import com.umeng.analytics.MobclickAgent;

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

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.et_account)
    EditText et_account;

    @ViewInject(R.id.et_password)
    EditText et_password;

    @ViewInject(R.id.tv_title)
    TextView title;

    @ViewInject(R.id.tv_right)
    TextView tv_right;

    /**
     * Replaced by the parsed GetLoginID reply in getLoginId. Its UserID and LoginID steer later
     * attempts.
     */
    private UserAccountMes mUerAccoutMes;
    /**
     * Replaced by the parsed login reply whenever Result is 1 or -5. Its UserID is compared with
     * mUerAccoutMes to pick the login path.
     */
    private UserBean mUserBean;


    /**
     * Overwritten in initView by the LOGIN_FLAG extra, so it becomes null when the starting intent
     * lacks that extra, because getStringExtra returns null in that case.
     */
    private String flag = "";

    private String account = "";
    private String pass = "";

    /**
     * Any post to the default EventBus with tag finsh closes this screen. Such posts only arrive
     * after initView registers this object.
     */
    @Subscriber(tag = "finsh")
    private void finsh(String str) {
        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        flag = getIntent().getStringExtra(Constants.LOGIN_FLAG);
        title.setText(R.string.login);
        tv_right.setText(R.string.register);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setTextColor(ContextCompat.getColor(this, R.color.text_color_lord));

        mUerAccoutMes = new UserAccountMes();
        mUserBean = new UserBean();
        EventBus.getDefault().post(-1, "MailUnRead");

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * Trims before measuring, so an account or password made only of spaces counts as empty. For "
     * " the trimmed length is 0, so a toast asks for the field and no request is sent. The account
     * is checked first, so only one toast shows.
     */
    private boolean ParamInspect() {
        if (et_account.getText().toString().trim().length() <= 0) {
            ToastUtils.showShort("请输入账号");
            return false;
        } else if (et_password.getText().toString().trim().length() <= 0) {
            ToastUtils.showShort("请输入密码");
            return false;
        }
        return true;
    }

    private void call(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Only the five listed ids reach this handler, and tv_login is the only case that contacts the
     * server.
     */
    @Event({R.id.tv_login, R.id.tv_forget, R.id.tv_call, R.id.ll_right,R.id.ll_left})
    private void LoginOnlick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                if (ParamInspect()) {
                    // The loading dialog opened here is closed by the callbacks: by getLoginId's
                    // onError, or by Login's onError and onFinished.
                    Util.showDialog(getSupportFragmentManager());
                    // Chooses the path by comparing stored state. On a first attempt both objects
                    // are the fresh ones from initView; after a phone lookup, mUerAccoutMes holds
                    // the account that was looked up. For example, if the lookup stored UserID 57
                    // and the last login reply also parsed to UserID 57, the first branch runs
                    // again. If the stored id is nonzero and the reply held a different id, the
                    // else branch logs in with the stored LoginID and skips the lookup.
                    if ((mUerAccoutMes.getUserID() == mUserBean.getUserID())
                            || mUerAccoutMes.getUserID() == 0) {
                        // An account shaped like a cellphone number is resolved to its LoginID
                        // first. Any other text is sent as the login id itself, with an empty
                        // verify string.
                        if (Util.isCellphone(et_account.getText().toString())) {
                            getLoginId(et_account.getText().toString().trim(), "");
                        } else {
                            Login(et_account.getText().toString().trim(), et_password.getText().toString().trim(), "");
                        }
                    } else {
                        LogUtil.e("mUerAccoutMes:" + mUerAccoutMes.getUID() + "----"
                                + mUerAccoutMes.getLoginID());
                        Login(mUerAccoutMes.getLoginID(), et_password.getText().toString().trim(), "");
                    }
                }
                break;
            case R.id.tv_forget://忘记密码
                startActivity(new Intent(this, ForgetPsActivity.class));
                break;
            case R.id.tv_call://技术热线
                // Without CALL_PHONE granted, it hands off to PermissionsActivity with request
                // code 0 and returns, so no call is placed on this tap.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionsActivity.startActivityForResult(this, 0, Manifest.permission.CALL_PHONE);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-00000000"));
                startActivity(intent);
                break;
            case R.id.ll_right://注册
                startActivityForResult(new Intent(this, RegisterActivity.class)
                        .putExtra("flag",flag),1);
                break;
            case R.id.ll_left:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so a RESULT_OK from any activity this screen started for a
        // result, such as register with code 1, finishes the login screen.
        if(resultCode==RESULT_OK){
            finish();
        }
    }

    /**
     * 登录验证输入后重新登录
     */
    private RechargeDialog.RechargeOnclickListener rechargeOnclickListener = new RechargeDialog.RechargeOnclickListener() {
        // Called with the text entered in the verification dialog. It repeats the tv_login path
        // choice but passes the trimmed input as the verify string, so the server receives the
        // answer or code along with the same account and password.
        @Override
        public void Recharge(String verifyStr) {
            LogUtil.e("pass:" + verifyStr);
            // Empty input returns before the loading dialog is shown, so no request is sent.
            if (TextUtils.isEmpty(verifyStr)) {
                return;
            }
            if (mUserBean !=null){
                try{
                    Util.showDialog(getSupportFragmentManager());
                    if ((mUerAccoutMes.getUserID() == mUserBean.getUserID())
                            || mUerAccoutMes.getUserID() == 0) {
                        if (Util.isMobileNO(et_account.getText().toString())) {
                            LogUtil.e("是手机号");
                            getLoginId(et_account.getText().toString().trim(), verifyStr.trim());
                        } else {
                            LogUtil.e("不是手机号");
                            Login(et_account.getText().toString().trim(),
                                    et_password.getText().toString().trim(), verifyStr.trim());
                        }
                    } else {
                        Login(mUerAccoutMes.getLoginID(), et_password.getText().toString().trim(), verifyStr.trim());
                    }
                }catch (Exception e){

                }
            }

        }
    };

    /**
     * Sends the login request. The reply is only recorded in onSuccess and is acted on in
     * onFinished, after any error has already set hasError.
     */
    private void Login(String id, String ps, final String verifystr) {
        Http.UserLogin(id, ps, verifystr, new Callback.CommonCallback<String>() {
            // Per-request state: each call creates a new callback object, so result and hasError
            // from one attempt never carry into the next.
            String result;
            boolean hasError = false;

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
                if (ex instanceof HttpException) { // 网络错误
                    Util.dismissLoading();
                    ToastUtils.showShort("网络异常，请检查后重试");
                } else if (ex instanceof SocketTimeoutException) {
                    Util.dismissLoading();
                    ToastUtils.showShort("网络请求超时，请检查后重试");
                } else { // 其他错误
                    Util.dismissLoading();
                    ToastUtils.showShort("网络异常，请检查后重试");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Util.dismissLoading();
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A missing or null Result falls to the outer else, which shows Err only
                        // if the reply has one.
                        if (!object.isNull("Result")) {
                            int Result = object.getInt("Result");
                            if (Result == 1) { // 表示登录成功
                                // The reply is parsed into mUserBean and saved as user info before
                                // any of the EventBus posts below.
                                mUserBean = GsonTools.changeGsonToBean(result, UserBean.class);
                                SPHelper.saveUserInfo(LoginActivity.this, result);
                                SPHelper.getUserInfo(LoginActivity.this);
                                ToastUtils.showShort("登录成功");
                                // Sends the client id saved under the key ClientIdUpdate, or an
                                // empty string when none is stored.
                                ClientIdUpdate(SPHelper.getFixedString(MyApplication.getInstance(), "ClientIdUpdate", ""));
                                EventBus.getDefault().post(true, "getUserInfo");
                                EventBus.getDefault().post(0, "LoginSucceed");
                                EventBus.getDefault().post("", "RefreshADD");
                                MobclickAgent.onProfileSignIn(mUserBean.getUID());
                                onBackPressed();
                            } else if (Result == -5) {// 需要额外验证
                                // Example: for a reply with Result -5 and LoginVerifyType 12, the
                                // bean is parsed, an SMS request goes to getBindMobile with the
                                // UserID as text, and a dialog then shows getTip and waits for the
                                // code. Type 11 shows the tip as a question instead, and any other
                                // type opens nothing.
                                mUserBean = GsonTools.changeGsonToBean(result, UserBean.class);
                                int LoginVerifyType = object.getInt("LoginVerifyType");
                                if (LoginVerifyType == 11) {// 密保问题
                                    RechargeDialog.create("您的密保问题是：" + mUserBean.getTip() + "\n请输入您的答案:", 1011)
                                            .setRechargeOnclickListener(rechargeOnclickListener)
                                            .show(getSupportFragmentManager(), "login");
                                } else if (LoginVerifyType == 12) {// 短信验证码
                                    sendsms(mUserBean.getBindMobile(), mUserBean.getUserID() + "");
                                    RechargeDialog.create("您的手机号是：" + mUserBean.getTip() + "\n请输入收到的验证码:", 1012)
                                            .setRechargeOnclickListener(rechargeOnclickListener)
                                            .show(getSupportFragmentManager(), "login");
                                }
                            } else {//未知错误
                                // Any other Result shows the server's Err text, if the reply has
                                // one.
                                if (!object.isNull("Err"))
                                    ToastUtils.showShort(object.getString("Err"));
                            }
                        } else {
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

    //更新Cid
    private void ClientIdUpdate(String cid) {
        // Sends the stored client id after a successful login. The reply is only logged, and an
        // error shows no toast.
        Http.ClientIdUpdate(cid, new Callback.CommonCallback<String>() {
            String result;
            boolean hasError = false;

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
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (!object.isNull("Result")) {
                            int Result = object.getInt("Result");
                            if (Result == 1) {
                            }
                        } else {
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

    //发送短信
    private void sendsms(String phone, String UserID) {
        // Asks the server to send a code to phone for UserID. It leaves the loading dialog alone,
        // because Login's onFinished has already closed it.
        Http.sendsms(phone, 12, UserID, new Callback.CommonCallback<String>() {
            String result;
            boolean hasError = false;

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
                if (ex instanceof HttpException) { // 网络错误
                    ToastUtils.showShort("网络异常，请检查后重试");
                } else if (ex instanceof SocketTimeoutException) {
                    ToastUtils.showShort("网络请求超时，请检查后重试");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (!object.isNull("Result")) {
                            int Result = object.getInt("Result");
                            // A Result other than 1 shows the server's Err text. A missing Err key
                            // throws a JSONException, which is caught below.
                            if (Result != 1) {
                                ToastUtils.showShort(object.getString("Err"));
                            } else {
                                ToastUtils.showShort("验证码发送成功");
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

    //Loginid获取
    private void getLoginId(final String id, final String verifyStr) {
        // Resolves a phone number into the account's LoginID and saves it. Login then runs with
        // that ID and verifyStr.
        Http.GetLoginID(id, new Callback.CommonCallback<String>() {
            String result;
            boolean hasError = false;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    LogUtil.e(TAG + this.result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors close the loading dialog here because Login will not run to close it.
                hasError = true;
                Util.dismissLoading();
                if (ex instanceof HttpException) { // 网络错误
                    ToastUtils.showShort("网络异常，请检查后重试");
                } else if (ex instanceof SocketTimeoutException) {
                    ToastUtils.showShort("网络请求超时，请检查后重试");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // On success the loading dialog stays open, since Login's onFinished closes it.
                if (!hasError && result != null) {
                    // mUerAccoutMes is replaced here, and the next tv_login tap compares it
                    // against mUserBean.
                    SPHelper.saveUserAccountMes(LoginActivity.this, result);
                    LogUtil.e("");
                    mUerAccoutMes = GsonTools.changeGsonToBean(result, UserAccountMes.class);
                    LogUtil.e(mUerAccoutMes.getLoginID() + "///" + mUerAccoutMes.getUID());
                    Login(mUerAccoutMes.getLoginID(),et_password.getText().toString(),verifyStr);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When no LOGIN_FLAG extra was passed, getStringExtra gives null and setCurrentTab is
        // posted. A non-null flag posts replaceFr unless it equals LOGIN_ORDERDEAILSAC or
        // LOGIN_ActionAc, in which case nothing is posted.
        if(flag!=null){
            if(!flag.equals(Constants.LOGIN_ORDERDEAILSAC)&&!flag.equals(Constants.LOGIN_ActionAc)){
                EventBus.getDefault().post(0, "replaceFr");
            }
        }else {
            EventBus.getDefault().post(0, "setCurrentTab");
        }

    }
}
