/*
 * Handles a withdrawal from the user's balance. The available amount and the bound bank account
 * are drawn from the user info cached by SPHelper. The confirm button is enabled once the amount
 * field is non-empty. Tapping it opens RechargeDialog for the payment password, and its callback
 * sends the amount and password to UserWithdrawApply. Over EventBus, the "modify" tag refetches
 * user info from the server, caches it and redraws the page, and the "finsh" tag closes the
 * screen. A successful withdrawal posts "getUserInfo" and goes back.
 */
package com.gartanix.wz.kingplatform.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.App.MyApplication;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.order.OrderProblemActivity;
import com.gartanix.wz.kingplatform.activity.user.funmanagement.WithdrawalsAccountActivity;
import com.gartanix.wz.kingplatform.activity.user.funmanagement.WithdrawalsDetailsActivity;
import com.gartanix.wz.kingplatform.entity.UserInfoListBean;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;
import com.gartanix.wz.kingplatform.view.RechargeDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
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
 * 提现
 */
@ContentView(R.layout.activity_withdrawals)
public class WithdrawalsActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.tv_available_capital)
    TextView tv_available_capital;
    @ViewInject(R.id.et_withdrawals)
    EditText et_withdrawals;
    @ViewInject(R.id.iv_bank_head)
    ImageView iv_bank_head;
    @ViewInject(R.id.tv_bank_name)
    TextView tv_bank_name;
    @ViewInject(R.id.tv_bank_number)
    TextView tv_bank_number;
    @ViewInject(R.id.tv_confirm)
    TextView tv_confirm;
    @ViewInject(R.id.tv_right)
    TextView tv_right;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered before anything else so the "modify" and "finsh" subscribers can receive
        // events.
        EventBus.getDefault().register(this);
        title.setText(R.string.withdrawals_title);
        tv_confirm.setText(R.string.withdrawals_title);
        tv_right.setText("提现明细");
        tv_right.setTextColor(ContextCompat.getColor(this, R.color.text_color_lord));
        tv_right.setVisibility(View.VISIBLE);
        // Starts gray because the amount field is empty; onTextChanged switches the background as
        // text is entered.
        tv_confirm.setBackgroundResource(R.drawable.btn_cricle_gray);
        et_withdrawals.addTextChangedListener(this);
        // Draws the page from the cached user info without a network call.
        setPageDatas();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * xUtils routes clicks on all six views to this method.
     */
    @Event(value = {R.id.ll_left, R.id.rl_bank, R.id.tv_confirm,R.id.tv_link,R.id.tv_toqq,R.id.ll_right})
    private void WithdrawalsOnclick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.tv_confirm:
                // The entered password comes back through rechargeOnclickListener, which then
                // sends the withdrawal.
                RechargeDialog.create("请输入支付密码", 2).setRechargeOnclickListener(rechargeOnclickListener).show(getSupportFragmentManager(), "");
                break;
            case R.id.rl_bank:
                startActivity(new Intent(WithdrawalsActivity.this, WithdrawalsAccountActivity.class));
                break;
            case R.id.tv_link:
                startActivity(new Intent(WithdrawalsActivity.this, OrderProblemActivity.class).putExtra("problemID", 60).putExtra("title", "提现手续说明"));
                break;
            case R.id.tv_toqq:
                // startActivity throws when no installed app handles the mqqwpa scheme, and that
                // case shows the "please install QQ" toast.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("mqqwpa://im/chat?chat_type=wpa&uin=10000001&version=1")));
                } catch (Exception e) {
                    ToastUtils.showShort("请安装QQ客户端");
                }
                break;
            case R.id.ll_right:
                // Logs an analytics event before opening the withdrawal history.
                MobclickAgent.onEvent(MyApplication.getInstance(), "WithdrawalsDetails");
                startActivity(new Intent(WithdrawalsActivity.this, WithdrawalsDetailsActivity.class));
                break;
        }
    }

    private RechargeDialog.RechargeOnclickListener rechargeOnclickListener = new RechargeDialog.RechargeOnclickListener() {
        @Override
        public void Recharge(String results) {
            // The amount is read from the field at the moment the password is confirmed, trimmed
            // but otherwise as typed; results is the password text.
            UserWithdrawApply(et_withdrawals.getText().toString().trim(), results);
        }
    };

    /**
     * Fills in the bank name, icon, account number and available balance from the cached
     * UserInfoListBean. It runs again after every fresh fetch in getUserInfoList.
     */
    private void setPageDatas() {
        UserInfoListBean userlist = SPHelper.getUserInfoList(WithdrawalsActivity.this);
        String[] bankList = getResources().getStringArray(R.array.bank_names);
        // With no BankID, the bank name and icon are left as the layout set them.
        if (!TextUtils.isEmpty(userlist.getBankID())) {
            // Integer.parseInt throws NumberFormatException if BankID is not numeric.
            int bankID = Integer.parseInt(userlist.getBankID());
            // IDs 10 and 11 take the third-last and second-last names in bank_names; IDs 12 to 21
            // map in order to indices 0 to 9.
            if (bankID == 10) {
                tv_bank_name.setText(bankList[bankList.length - 3]);
                iv_bank_head.setImageResource(R.mipmap.icon_bank_zfb);
            } else if (bankID == 11) {
                tv_bank_name.setText(bankList[bankList.length - 2]);
                iv_bank_head.setImageResource(R.mipmap.icon_bank_cft);
            } else if (bankID <= 21) {
                // For example, BankID 14 gives i = 2, which selects bankList[2] and the jsyh icon.
                int i = bankID - 12;
                tv_bank_name.setText(bankList[i]);
                switch (i) {
                    case 0:
                        iv_bank_head.setImageResource(R.mipmap.icon_bank_gsyh);
                        break;
                    case 1:
                        iv_bank_head.setImageResource(R.mipmap.icon_bank_nyyh);
                        break;
                    case 2:
                        iv_bank_head.setImageResource(R.mipmap.icon_bank_jsyh);
                        break;
                    case 3:
                        iv_bank_head.setImageResource(R.mipmap.icon_bank_jtyh);
                        break;
                    case 4:
                        iv_bank_head.setImageResource(R.mipmap.icon_yzyh);
                        break;
                    case 5:
                        iv_bank_head.setImageResource(R.mipmap.icon_bank_zgyh);
                        break;
                    case 6:
                        iv_bank_head.setImageResource(R.mipmap.icon_bank_gdyh);
                        break;
                    case 7:
                        iv_bank_head.setImageResource(R.mipmap.icon_bank_zsyh);
                        break;
                    case 8:
                        iv_bank_head.setImageResource(R.mipmap.icon_bank_xyyh);
                        break;
                    case 9:
                        iv_bank_head.setImageResource(R.mipmap.icon_bank_pfyh);
                        break;
                }
            } else {
                // IDs above 21 leave the name and icon unchanged and only log the miss.
                LogUtil.e("未匹配到符合银行");
            }
        }
        // Available balance is the total balance minus the frozen amount, rounded to two decimals.
        float HaveRice = getHaverice(userlist.getSumBal(), userlist.getFreezeBal());
        // Zero shows as "0.00". Other values use float's own text, so 12.5 shows as "12.5", not
        // "12.50".
        tv_available_capital.setText(getResources().getString(R.string.s_available_price, HaveRice != 0 ? (HaveRice + "") : "0.00"));
        tv_bank_number.setText(userlist.getBankAcc() + "\t" + userlist.getBankUser());

    }

    /**
     * 计算可用余额 = 总额 - 冻结
     */
    private float getHaverice(float sumBal, float freezeBal) {
        // Building the BigDecimal from the float's text keeps its short decimal form. For example,
        // 0.1f becomes exactly 0.1 instead of its binary expansion, so 100.3 minus 0.1 gives
        // 100.2.
        BigDecimal sumPrice = new BigDecimal(sumBal + "");
        BigDecimal freezePrice = new BigDecimal(freezeBal + "");
        float havePrice = sumPrice.subtract(freezePrice).floatValue();
        float resultPrice = RetainPrice(havePrice);
        return resultPrice;
    }

    /**
     * 保留两位小数
     */
    private float RetainPrice(float countPrice) {
        // Scales by 100, rounds half up, and scales back. For example, 12.3456 becomes 1234.56,
        // which rounds to 1235 and gives 12.35.
        return Math.round(countPrice * 100) / 100.0f;
    }

    /**
     * 修改绑定（修改过之后）
     */
    @Subscriber(tag = "modify")
    private void modify(boolean modify) {
        // Only a true payload triggers a refetch; false is ignored.
        if (modify) {
            getUserInfoList();
        }
    }

    @Subscriber(tag = "finsh")
    private void finsh(String modify) {
        // Any string posted with the "finsh" tag closes this screen; its value is not read.
        finish();
    }

    /**
     * Fetches fresh user info. The body is kept in onSuccess and handled in onFinished, and errors
     * are silent here.
     */
    public void getUserInfoList() {
        Http.GetUserInfoList(new Callback.CommonCallback<String>() {
            private String result;
            private boolean hasError = false;

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    result = response;
                    LogUtil.e(TAG + result);
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                hasError = true;
                if (arg0 instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) arg0;
                    httpEx.getCode();
                    httpEx.getMessage();
                    httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A missing or null "Result" means success. The raw JSON is cached before
                        // setPageDatas runs, because setPageDatas reads from that cache.
                        if (object.isNull("Result")) {
                            SPHelper.saveUserInfoList(WithdrawalsActivity.this, result);
                            setPageDatas();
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

    private void UserWithdrawApply(String Bal, String PayPass) {
        // The loading dialog is closed in onError and again in onFinished.
        Util.showDialog(getSupportFragmentManager());
        Http.UserWithdrawApply(Bal, PayPass, new Callback.CommonCallback<String>() {
            private String result;
            private boolean hasError = false;

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    result = response;
                    LogUtil.e(TAG + "\t" + result);
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Util.dismissLoading();
                hasError = true;
                if (arg0 instanceof HttpException) { // 网络错误
                    ToastUtils.showShort("网络异常，请检查后重试");
                } else if (arg0 instanceof SocketTimeoutException) {
                    ToastUtils.showShort("网络请求超时，请检查后重试");
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onFinished() {
                Util.dismissLoading();
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (!object.isNull("Result")) {
                            int errCode = object.getInt("Result");
                            // Only Result 1 counts as success. It tells "getUserInfo" subscribers
                            // to refresh and then leaves the screen. Other codes show the server's
                            // "Err" text, and a response without Result does nothing.
                            if (errCode == 1) {
                                ToastUtils.showShort("申请提现成功");
                                EventBus.getDefault().post(true, "getUserInfo");
                                onBackPressed();
                            } else {
                                ToastUtils.showShort(object.getString("Err"));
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


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only emptiness is checked here; any non-empty text enables the button and turns it blue.
        int len = et_withdrawals.getText().length();
        tv_confirm.setEnabled(len>0);
        tv_confirm.setBackgroundResource(len>0 ? R.drawable.btn_cricle_blue : R.drawable.btn_cricle_gray);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
