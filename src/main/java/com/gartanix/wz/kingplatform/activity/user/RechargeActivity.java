/*
 * Lets the user enter a recharge amount, pick WeChat or Alipay, and start a payment. The amount
 * field's TextWatcher gates the confirm button. On confirm, Alipay goes through GetPayInfo, which
 * fetches an order string and runs the Alipay PayTask on a worker thread; its result comes back to
 * mHandler on the UI thread. The WeChat choice goes through GetH5Payparams, which hands the server
 * response to Util.toApp, and WeChat SDK results arrive through the wxPay listener that
 * setListener registers with WXEntryActivity. payType is the shared state: selectPay writes it and
 * the confirm handler reads it to choose the path.
 */
package com.gartanix.wz.kingplatform.activity.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.App.MyApplication;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.BaseWebActivity;
import com.gartanix.wz.kingplatform.activity.user.funmanagement.FundDetailsActivity;
import com.gartanix.wz.kingplatform.activity.user.security.TransferGraphicAc;
import com.gartanix.wz.kingplatform.alipay.PayResult;
import com.gartanix.wz.kingplatform.entity.WebBean;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;
import com.gartanix.wz.kingplatform.wight.MyClickText;
import com.gartanix.wz.kingplatform.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：充值金额界面
 */
@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.tv_confirm)
    TextView tv_confirm;
    @ViewInject(R.id.et_recharge_number)
    EditText et_recharge_number;
    @ViewInject(R.id.iv_select_alipay)
    ImageView iv_select_alipay;
    @ViewInject(R.id.iv_select_wexin)
    ImageView iv_select_wexin;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_finance)
    TextView tv_finance;
    /**
     * Sent to the server as the PayID in GetPayInfo and compared against payType, so this text
     * must match what the server and GetPayInfo.onFinished expect.
     */
    private String alipay="alipay";
    private String weixin="wxpay";
    /**
     * Defaults to WeChat, so confirming without tapping either row takes the GetH5Payparams path.
     */
    private String payType=weixin;//充值类型
    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText(R.string.recharge_title);
        tv_confirm.setText("下一步");
        tv_confirm.setEnabled(false);
        tv_confirm.setBackgroundResource(R.drawable.btn_cricle_gray);
        et_recharge_number.addTextChangedListener(this);
        tv_right.setText("资金明细");
        tv_right.setTextColor(ContextCompat.getColor(this,R.color.text_color_lord));
        tv_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        // wxPay is an instance-field initializer, so it is already built when this runs;
        // WXEntryActivity calls it back after the WeChat SDK reports a payment result.
        WXEntryActivity.setWxPay(wxPay);
    }

    private WXEntryActivity.WxPay wxPay = new WXEntryActivity.WxPay() {
        @Override
        public void onWxPay(int code, String msg) {
            // Code 0 is handled as success: the user info is refreshed through EventBus and the
            // screen closes. Any other code only shows the message and keeps the screen open.
            if (code == 0) {
                ToastUtils.showShort(msg);
                EventBus.getDefault().post(true, "getUserInfo");
                onBackPressed();
            } else {
               ToastUtils.showShort(msg);
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so messages sent from the Alipay worker thread are handled where toasts and
     * navigation are allowed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Util.dismissLoading();
                    LogUtil.d("error:" + msg.obj);
                    // msg.obj is the raw string returned by PayTask.pay in aliPay; PayResult
                    // parses the status code out of it.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Same success action as the WeChat path, so subscribers on the
                        // "getUserInfo" tag refresh the balance whichever payment method was used.
                        EventBus.getDefault().post(true, "getUserInfo");
                        onBackPressed();
                    } else {
                        // ""8000""代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShort("支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            if (TextUtils.equals(resultStatus, "6001")) {
                                ToastUtils.showShort("用户中途取消");
                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                ToastUtils.showShort("网络连接出错");
                            } else if (TextUtils.equals(resultStatus, "5000")) {
                                ToastUtils.showShort("重复请求");
                            } else {
                                ToastUtils.showShort("支付失败");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * Makes the text after the first full-width colon clickable and opens a QQ chat with the given
     * number. For a 10-character text with the colon at index 4, the span covers indices 5 to 10.
     * With no colon, indexOf gives -1, so the span starts at 0 and covers the whole text.
     */
    private void initialText(final Context context, TextView view, final String qq) {
        String btHint = view.getText().toString();
        SpannableString spanS = new SpannableString(btHint);
        int index = btHint.indexOf("：") + 1;
        int last = btHint.length();
        MyClickText myClickText = new MyClickText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.toQQ(context, qq);
            }
        }, this, ContextCompat.getColor(this, R.color.text_color_blue));
        spanS.setSpan(myClickText, index, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spanS);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Event({ R.id.rl_wexin,R.id.rl_alipay, R.id.rl_alizz, R.id.tv_gonggao, R.id.tv_confirm, R.id.tv_toqq ,R.id.ll_right,R.id.ll_left})
    private void RechargeOnclick(View view) {
        switch (view.getId()) {
            case R.id.rl_wexin:
                selectPay(weixin);
                break;
            case R.id.rl_alipay:
                selectPay(alipay);
                break;
            case R.id.rl_alizz:
                startActivity(new Intent(this, TransferGraphicAc.class));
                break;
            case R.id.tv_gonggao:
                startActivity(new Intent(this, BaseWebActivity.class).putExtra("bean", new WebBean("《关于强调平台合法交易公告》","http://www.platform.example/contents/5/383.html")));
                break;
            case R.id.tv_confirm:
                // Only empty text and the exact text "0" are rejected here; any other text is sent
                // to the server unchanged as the amount.
                if (et_recharge_number.getText().toString().equals("0")||et_recharge_number.getText().toString().length()==0){
                    ToastUtils.showShort("请填写正确的充值金额");
                    return;
                }
                String amount = et_recharge_number.getText().toString();
                // Alipay fetches a signed order through GetPayInfo; every other payType, which in
                // practice is WeChat, goes through the H5 parameters request.
                if (payType.equals(alipay)){
                    GetPayInfo(payType,amount);
                }else {
                    GetH5Payparams(amount);
                }
                break;
            case R.id.tv_toqq:
                try {
                    // If no installed app handles this URI scheme, startActivity throws, and the
                    // catch asks the user to install the QQ client.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"));
                    startActivity(intent);
                }catch (Exception e){
                    ToastUtils.showShort("请安装QQ客户端");
                }
                break;
            case R.id.ll_right:
                // Logs a Umeng analytics event before opening the fund details screen.
                MobclickAgent.onEvent(MyApplication.getInstance(), "FundDetails");
                startActivity(new Intent(this, FundDetailsActivity.class));
                break;
            case R.id.ll_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    private void selectPay(String type) {
        payType=type;
        // Exactly one of the two check icons is visible after each call, matching the type just
        // stored.
        iv_select_alipay.setVisibility(payType.equals(alipay) ? View.VISIBLE : View.GONE);
        iv_select_wexin.setVisibility(payType.equals(weixin) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = et_recharge_number.getText().length();
        // Only emptiness is checked here; the value itself is validated when confirm is tapped.
        tv_confirm.setEnabled(length > 0);
        tv_confirm.setBackgroundResource(length > 0 ? R.drawable.btn_cricle_blue : R.drawable.btn_cricle_gray);
    }


    private void GetPayInfo(final String PayID, String Amount) {
        Util.showDialog(getSupportFragmentManager());
        Http.GetPayInfo(PayID, Amount, new Callback.CommonCallback<String>() {
            // onSuccess and onFinished are separate xUtils callbacks, so the response and the
            // error flag are kept in fields. xUtils calls onFinished after onSuccess or onError,
            // and all follow-up work is done there.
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
                // Marking the error keeps onFinished from acting on a stale or missing result.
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
                if (!hasError && result != null) {
                    try {
                        LogUtil.d(TAG + result);
                        if (PayID.equals(alipay)){
                            // Drops the text from the last "&" onward before handing the order
                            // string to the SDK. For example, "a=1&b=2&c=3" becomes "a=1&b=2". If
                            // there is no "&", lastIndexOf gives -1 and substring throws, which
                            // the generic catch turns into a "支付失败" toast.
                            result = result.substring(0, result.lastIndexOf("&"));
                            // The loading dialog stays up here and is dismissed in mHandler once
                            // the Alipay result arrives.
                            aliPay(result);
                        }else {
                            JSONObject object = new JSONObject(result);
                            // The dialog is closed before WeChat is launched, because the WeChat
                            // result returns through wxPay and not through this callback.
                            Util.dismissLoading();
                            payWeixin(object);;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.dismissLoading();
                        ToastUtils.showShort("支付失败");
                    }
                }
            }
        });
    }

    private void aliPay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread. The result
        // is handed back through mHandler with what = 1, the only case handleMessage acts on.
        Runnable payRunnable = new Runnable() {
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Every key must be present in the server JSON; if any is missing, getString throws, the toast
     * is shown and no request is sent to WeChat.
     */
    private void payWeixin(JSONObject jo) {
        PayReq req = new PayReq();
        try {
            req.appId = jo.getString("appid");
            req.nonceStr = jo.getString("noncestr");
            req.partnerId = jo.getString("partnerid");
            req.prepayId = jo.getString("prepayid");
            req.timeStamp = jo.getString("timestamp");
            req.packageValue = jo.getString("package");
            req.sign = jo.getString("sign");
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            // Only launches the WeChat payment; the outcome is delivered later through
            // WXEntryActivity to the wxPay listener.
            msgApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort("微信支付错误！");
        }
    }

    //H5支付
    private void GetH5Payparams(String Amount) {
        Util.showDialog(getSupportFragmentManager());
        // Uses the same callback pattern as GetPayInfo: the response is stored in onSuccess and
        // acted on in onFinished unless onError ran.
        Http.GetH5Payparams( Amount, new Callback.CommonCallback<String>() {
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
                if (!hasError && result != null) {
                    try {
                        LogUtil.d(TAG + result);
                        Util.dismissLoading();
                        // The raw server response is passed on unparsed, with this activity as the
                        // context for whatever Util.toApp opens.
                        Util.toApp(RechargeActivity.this,result);
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
