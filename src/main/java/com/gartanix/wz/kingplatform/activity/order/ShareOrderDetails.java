/*
 * Shows one level order, lets the user take it, and shares it to a chat app. After a short delay,
 * getLevelOrderDetail loads the order into orderDeatilsBean, and setDetails draws it and sets
 * serviceArea and GameID for later steps. Taking the order runs getUserInfoList and then
 * judBalance, which opens a RechargeDialog and records its kind in dialogType.
 * rechargeOnclickListener reads dialogType to accept through LevelOrderAccept or to open another
 * screen. Sharing stores the channel in shareCheck, builds text in getshareUrl, and dialogListener
 * copies it and launches the app.
 */
package com.gartanix.wz.kingplatform.activity.order;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.App.MyApplication;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.user.LoginActivity;
import com.gartanix.wz.kingplatform.activity.user.RechargeActivity;
import com.gartanix.wz.kingplatform.activity.user.SparringRzActivity;
import com.gartanix.wz.kingplatform.entity.OrderDeatilsBean;
import com.gartanix.wz.kingplatform.entity.OrderListBean;
import com.gartanix.wz.kingplatform.entity.ServiceArea;
import com.gartanix.wz.kingplatform.entity.UserInfoListBean;
import com.gartanix.wz.kingplatform.utils.Constants;
import com.gartanix.wz.kingplatform.utils.DBUtils;
import com.gartanix.wz.kingplatform.utils.GsonTools;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;
import com.gartanix.wz.kingplatform.view.LoadingDiaLog;
import com.gartanix.wz.kingplatform.view.OrderDetailDialog;
import com.gartanix.wz.kingplatform.view.RechargeDialog;
import com.gartanix.wz.kingplatform.view.ShareDialog;
import com.gartanix.wz.kingplatform.wight.CenterAlignImageSpan;

import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils ContentView annotation supplies the layout, and each ViewInject field below is bound
 * to the view with that id in it.
 */
@ContentView(R.layout.activity_order_details)
public class ShareOrderDetails extends BaseActivity {


    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.tv_details_number)
    TextView tv_SerialNo;
    @ViewInject(R.id.tv_details_area)
    TextView tv_details_area;

    @ViewInject(R.id.tv_details_time)
    TextView tv_details_time;
    @ViewInject(R.id.tv_details_time_limit)
    TextView tv_details_time_limit;
    @ViewInject(R.id.tv_details_guarantee_price)
    TextView tv_details_guarantee_price;
    @ViewInject(R.id.tv_creat)
    TextView tv_creat;
    @ViewInject(R.id.tv_describe)
    TextView tv_describe;
    @ViewInject(R.id.tv_current_message)
    TextView tv_current_message;
    @ViewInject(R.id.tv_requirement)
    TextView tv_requirement;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_order_title)
    TextView tv_order_title;

    @ViewInject(R.id.ll_details_requirement)
    LinearLayout ll_details_requirement;

    @ViewInject(R.id.ll_details_game)
    LinearLayout ll_details_game;

    @ViewInject(R.id.tv_copy)
    TextView tv_copySerialNo;

    /**
     * Game, zone and server record for the order's ZoneServerID, looked up in setDetails;
     * getshareUrl reads it for the share text, so details must have loaded before sharing.
     */
    private ServiceArea serviceArea;

    /**
     * Parsed order details from the last successful detail request; null until then, and the copy,
     * share and balance paths each check it before use.
     */
    private OrderDeatilsBean orderDeatilsBean;

    /**
     * Order passed in the "bean" extra; its serial number drives the detail request, its IsPub
     * decides whether the authentication check runs, and its serial number and stamp are sent when
     * accepting.
     */
    private OrderListBean.LevelOrderListBean intentBean;

    private LoadingDiaLog diaLog;
    /**
     * Replaced on every take-order tap by the user info parsed in getUserInfoList.
     */
    private UserInfoListBean userInfoListBean;
    /**
     * Starts at 107 and is replaced by the parsed game id in setDetails; jubAuthentication
     * compares it with 100 and 107, and the share url carries it as G.
     */
    private int GameID = 107;

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Util.setStatusTextColor(true, this);
        title.setText(R.string.order_details_title);
        // A missing extra leaves intentBean null; processLogic checks that before asking for
        // details.
        intentBean = (OrderListBean.LevelOrderListBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e("onStart" + intentBean.getSerialNo());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("onResume" + intentBean.getSerialNo());
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        LogUtil.e("processLogic" + intentBean.getSerialNo());
        if (null!=intentBean){
            // Waits 200 ms on a Handler bound to the current thread's looper before requesting
            // details, passing IsPublish 2, the same value getLevelOrderCheck uses when it
            // reloads.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getLevelOrderDetail(intentBean.getSerialNo(), 2);
                }
            },200);
        }
    }

    private void setDetails(OrderDeatilsBean OrderDetailBean) {

        Drawable drawable;
        // IsPub 1 picks one badge icon and every other value picks the other.
        if (OrderDetailBean.getIsPub() == 1) {
            drawable = getResources().getDrawable(R.mipmap.icon_gong_blue);
        } else {
            drawable = getResources().getDrawable(R.mipmap.icon_pei_blue);
        }
        // Both sides are halved with integer division, then scaled by 1.7 and truncated. Example:
        // a minimum width of 45 gives 22, then 37.4, so 37.
        drawable.setBounds(0, 0, (int) ((drawable.getMinimumWidth() / 2) * 1.7), (int) ((drawable.getMinimumHeight() / 2) * 1.7));
        // The leading tab is a placeholder; the image span over index 0 to 1 draws the badge in
        // its place, followed by a space and the title taken from the intent bean rather than the
        // fetched details.
        SpannableString sp = new SpannableString("\t " + intentBean.getTitle());
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
        sp.setSpan(imageSpan, 0, 1, 1);
        tv_order_title.setText(sp);


        // ZoneServerID from the response selects the area record whose game id replaces the
        // default used by authentication and sharing.
        serviceArea = DBUtils.GetServiceArea(OrderDetailBean.getZoneServerID());

        // Throws if the game id is not numeric. The exception is caught in getLevelOrderDetail's
        // onFinished, which closes the loading dialog and leaves the fields unset.
        GameID = Integer.parseInt(serviceArea.getGameID());

        // Area shown as game/zone/server, the same string that opens the share text.
        tv_details_area.setText(serviceArea.getGameName() + "/" + serviceArea.getZoneName() + "/" + serviceArea.getServerName());
        tv_SerialNo.setText(OrderDetailBean.getSerialNo());
        tv_details_time.setText(OrderDetailBean.getCreateDate());
        tv_details_time_limit.setText(getResources().getString(R.string.s_timelimit_hour, String.valueOf(OrderDetailBean.getTimeLimit())));
        tv_details_guarantee_price.setText(OrderDetailBean.getEnsure1() + "/" + OrderDetailBean.getEnsure2());

        tv_creat.setText(OrderDetailBean.getCreateUserName());

        // Publisher statistics (published orders, customer service intervention rate, settlement
        // time) joined with tabs and bars.
        tv_describe.setText("发布订单:" + OrderDetailBean.getPubCount() + "\t|\t客服介入率:" + OrderDetailBean.getPubCancel() + "\t|\t结算时间:" + OrderDetailBean.getSettleHour());
        tv_price.setText(getResources().getString(R.string.s_price, String.valueOf(OrderDetailBean.getPrice())));
        tv_current_message.setText(OrderDetailBean.getCurrInfo());
        tv_requirement.setText(OrderDetailBean.getRequire());
        // Requirement and current-info rows are hidden when their text is null or empty, so an
        // order without them shows no blank section.
        ll_details_requirement.setVisibility(TextUtils.isEmpty(OrderDetailBean.getRequire()) ? View.GONE : View.VISIBLE);
        ll_details_game.setVisibility(TextUtils.isEmpty(OrderDetailBean.getCurrInfo()) ? View.GONE : View.VISIBLE);

        // Closes the loading dialog opened by getLevelOrderDetail; reaching this line is the
        // normal end of a successful load.
        Util.dismissLoading();
    }


    /**
     * xUtils routes clicks on these five ids to this method.
     */
    @Event(value = {R.id.tv_take_order, R.id.ll_left, R.id.tv_copy, R.id.tv_guarantee_definition, R.id.tv_share})
    private void OrderDetailsOnlick(View view) {
        switch (view.getId()) {
            case R.id.tv_take_order:
                // Taking the order always starts with a fresh user info request; the dialogs that
                // follow are opened from its callback.
                getUserInfoList();
                break;
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.tv_copy:
                // Before the details arrive there is no serial number to copy, so the tap does
                // nothing.
                if (orderDeatilsBean != null) {
                    Util.setClipboard(ShareOrderDetails.this, orderDeatilsBean.getSerialNo());
                    ToastUtils.showShort("复制成功");
                }
                break;
            case R.id.tv_guarantee_definition:
                // Opens the help screen with problem id 8 and a title naming the deposit
                // definition.
                startActivity(new Intent(ShareOrderDetails.this, OrderProblemActivity.class)
                        .putExtra("problemID", 8).putExtra("title", "保证金定义"));
                break;
            case R.id.tv_share:
                // The chosen channel comes back through chooseClickListener.
                ShareDialog.create(1).setmChooseListener(chooseClickListener).show(getSupportFragmentManager(), ShareDialog.class.getName());
                break;

        }
    }


    /**
     * Receives the confirm tap of whichever RechargeDialog was opened last; dialogType is set just
     * before each dialog is shown, so it selects the branch here.
     */
    private RechargeDialog.RechargeOnclickListener rechargeOnclickListener = new RechargeDialog.RechargeOnclickListener() {
        @Override
        public void Recharge(String pass) {
            if (dialogType == 1005) {
                // Only this branch uses pass, sent with the serial number and stamp from the
                // intent bean; the stamp becomes a string by concatenation.
                LevelOrderAccept(intentBean.getSerialNo(), intentBean.getStamp() + "", pass);
            } else if (dialogType == 1000) {
                //充值
                startActivity(new Intent(ShareOrderDetails.this, RechargeActivity.class));
            } else if (dialogType == 1014) {
                startActivity(new Intent(ShareOrderDetails.this, SparringRzActivity.class));
            }
        }

    };

    private ShareDialog.ChooseClickListener chooseClickListener = new ShareDialog.ChooseClickListener() {
        @Override
        public void click(int checkType) {
            // Stores the chosen channel for dialogListener before the share url is requested. 1
            // opens WeChat and anything else opens QQ. Until the details have loaded there is
            // nothing to share.
            shareCheck = checkType;
            if (orderDeatilsBean != null) {
                getshareUrl(orderDeatilsBean);
            }
        }
    };

    /**
     * Channel picked in the share dialog, default 1; read only when the share text is confirmed.
     */
    int shareCheck = 1;
    //分享内容框确定：复制内容后打开微信或QQ
    private OrderDetailDialog.OnclickListener dialogListener = new OrderDetailDialog.OnclickListener() {
        @Override
        public void Onclick(String content) {
            // Sets the showorder preference to true before the text is copied.
            SPHelper.putDefaultBoolean(MyApplication.getInstance(), "showorder", true);
            // Copying happens before the launch, so the share text is already on the clipboard
            // when the user lands in the other app.
            Util.setClipboard(ShareOrderDetails.this, content);
            if (shareCheck == 1) {
                // The install check runs first because openExternalApp starts an explicit activity
                // and catches nothing.
                if (isWeixinAvilible(ShareOrderDetails.this)) {
                    openExternalApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                } else {
                    ToastUtils.showShort("请安装微信客户端");
                }
            } else {
                startQQ("com.tencent.mobileqq");
            }
        }
    };


    /**
     * Kind of the RechargeDialog last opened, -1 until one is shown: 1005 confirms acceptance,
     * 1000 leads to RechargeActivity and 1014 to SparringRzActivity.
     */
    int dialogType = -1;


    //    0	-11	用户未成为优质下家,无法接手优质订单
//    0	-4	用户密码不正确
//    0	-5	订单已变状态，无法接手
    private void LevelOrderAccept(String SerialNo, String Stamp, String Pass) {
        // The loading dialog opened here is closed in onFinished whatever the outcome.
        Util.showDialog(getSupportFragmentManager());
        // xUtils calls onFinished after onSuccess, onError or onCancelled, so the body stored in
        // onSuccess is handled there, with hasError telling which path ran.
        Http.LevelOrderAccept(SerialNo, Stamp, Pass, new Callback.CommonCallback<String>() {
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
                // A failed request shows only the generic network toast.
                ToastUtils.showShort("网络异常，请检查后重试");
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
                Util.dismissLoading();
                // Only a body received without an error is parsed; parse failures are printed and
                // leave the screen unchanged.
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (!object.isNull("Result")) {
                            // Result 1 opens the management screen and finishes this activity.
                            // Codes -5, -4 and -11 show fixed messages, -1 shows the server's Err
                            // text, and any other code or a null Result shows nothing.
                            if (object.getInt("Result") == 1) {
                                ToastUtils.showShort("订单接手成功，请到订单管理查看我接手的订单。");
                                startActivity(new Intent(ShareOrderDetails.this, OrderManagerActivity.class));

                                ShareOrderDetails.this.finish();
                            } else if (object.getInt("Result") == -5) {
                                ToastUtils.showShort("订单状态已改变！");
                            } else if (object.getInt("Result") == -4) {
                                ToastUtils.showShort("密码错误");
                            } else if (object.getInt("Result") == -11) {
                                ToastUtils.showShort("您还没有成为优质下家，不能接手优质订单哦！");
                            } else if (object.getInt("Result") == -1) {
                                ToastUtils.showShort(object.getString("Err"));
                            }
                            return;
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

    private void getLevelOrderDetail(String SerialNo, int IsPublish) {
        Util.showDialog(getSupportFragmentManager());
        // onError closes the loading dialog here, since on success it is closed only by setDetails
        // or the catch below.
        Http.LevelOrderDetail(SerialNo, IsPublish, new Callback.CommonCallback<String>() {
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
                Util.dismissLoading();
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
                        // The bean is stored before setDetails runs, so copy and share still find
                        // it if setDetails fails partway; the catch then closes the loading
                        // dialog.
                        orderDeatilsBean = GsonTools.changeGsonToBean(result, OrderDeatilsBean.class);
                        setDetails(orderDeatilsBean);

                    } catch (Exception e) {
                        Util.dismissLoading();
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private void getLevelOrderCheck(String SerialNo, String Stamp) {
        Util.showDialog(getSupportFragmentManager());
        // Sends the order's serial number and stamp to check whether it can still be taken.
        Http.LevelOrderCheck(SerialNo, Stamp, new Callback.CommonCallback<String>() {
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
                            // Result 1 reloads the details, which opens its own loading dialog;
                            // any other Result shows the changed-state toast, closes the dialog
                            // and leaves the screen. A null Result does nothing.
                            if (object.getInt("Result") == 1) {
                                getLevelOrderDetail(intentBean.getSerialNo(), 2);

                            } else {
                                ToastUtils.showShort("订单状态已改变,请刷新列表。");
                                Util.dismissLoading();
                                onBackPressed();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Passes when GameID is 100 and Partner1 equals "11", or when GameID is 107 and Partner2
     * equals "11"; any other GameID always fails. Example: GameID 107 with Partner2 "11" passes
     * whatever Partner1 holds.
     */
    private boolean jubAuthentication(UserInfoListBean userInfoListBean) {
        return (GameID == 100 && userInfoListBean.getPartner1().equals("11")) || (GameID == 107 && userInfoListBean.getPartner2().equals("11"));
    }


    public void getUserInfoList() {

        Util.showDialog(getSupportFragmentManager());
        Http.GetUserInfoList(new Callback.CommonCallback<String>() {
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
                Util.dismissLoading();
                if (ex instanceof HttpException) { // 网络错误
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
                // The loading dialog is closed before the body is read, so the dialogs opened
                // below appear without it.
                Util.dismissLoading();
                if (hasError) return;
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A body without Result is the user info itself. A body with Result is
                        // handled as a lost login: stored preferences are cleared and
                        // LoginActivity opens with the order-details flag.
                        if (object.isNull("Result")) {
                            userInfoListBean = GsonTools.changeGsonToBean(result, UserInfoListBean.class);
                            // The raw JSON is saved to preferences as well as parsed.
                            SPHelper.saveUserInfoList(ShareOrderDetails.this, result);

                            // Only orders with IsPub 3 need jubAuthentication; others go straight
                            // to the balance check. A failed check shows the 1014 dialog, whose
                            // confirm opens SparringRzActivity.
                            if (intentBean.getIsPub() == 3) {
                                if (jubAuthentication(userInfoListBean)) {
                                    judBalance(userInfoListBean);
                                } else {
                                    dialogType = 1014;
                                    RechargeDialog.create(getString(R.string.hint_type1014), 1014).setRechargeOnclickListener(rechargeOnclickListener).show(getSupportFragmentManager(), RechargeDialog.class.getName());
                                }
                            } else {
                                judBalance(userInfoListBean);

                            }


                        } else {
                            Util.dismissLoading();
                            SPHelper.clearSp(MyApplication.getInstance());
                            startActivity(new Intent(ShareOrderDetails.this, LoginActivity.class).putExtra(Constants.LOGIN_FLAG,Constants.LOGIN_ORDERDEAILSAC));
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

    //可用余额不小于保证金时确认接手，否则提示充值
    private void judBalance(UserInfoListBean userInfoListBean) {
        // Available balance is the total minus the frozen part. Example: SumBal 150 and FreezeBal
        // 20 give 130. Against a deposit of 50 + 30 = 80, the difference is 50 >= 0, so the accept
        // dialog shows "80". An exact match (difference 0) is enough, as the server counts it.
        float Kingmoney = userInfoListBean.getSumBal() - userInfoListBean.getFreezeBal();
        // Without loaded details no dialog is shown, and the caller has already closed the loading
        // dialog.
        if (null != orderDeatilsBean) {
            int BondPrice = orderDeatilsBean.getEnsure1() + orderDeatilsBean.getEnsure2();
            if (Kingmoney - BondPrice >= 0) {
                dialogType = 1005;
                // The deposit total is passed as text to the 1005 dialog, whose confirm calls
                // LevelOrderAccept.
                RechargeDialog.create(BondPrice + "", 1005).setRechargeOnclickListener(rechargeOnclickListener).show(getSupportFragmentManager(), RechargeDialog.class.getName());
            } else {
                // A fractional shortfall is rounded up. Example: 60.5 - 80 = -19.5, and the recharge
                // dialog asks for 20.
                int shortfall = (int) Math.ceil(Math.abs(Kingmoney - BondPrice));
                dialogType = 1000;
                // The 1000 dialog gets the shortfall as an int; its confirm opens
                // RechargeActivity.
                RechargeDialog.create(shortfall, 1000).setRechargeOnclickListener(rechargeOnclickListener).show(getSupportFragmentManager(), RechargeDialog.class.getName());
            }
        }


    }


    /*************************************************分享******************************************************************************/

    public void getshareUrl(OrderDeatilsBean OrderDetailBean) {
        // Uses the cancelable loading dialog, paired with dismissCancleLoading in onFinished.
        Util.showCancleDialog(getSupportFragmentManager(), true);
        // The url carries the order's serial number, a fixed Z value and the current GameID, so
        // setDetails must have run for the game id to match this order.
        String url = "https://m.share-site.example/share.html?B=" + OrderDetailBean.getSerialNo() + "&Z=2&G=" + GameID;
        Http.getShareUrl(url, new Callback.CommonCallback<String>() {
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

                if (ex instanceof HttpException) {// 网络错误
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
                Util.dismissCancleLoading();
                if (hasError) return;
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String channelName = "";
                        // IsPub 1, 0 and 2 map to the public, internal and premium channel labels;
                        // any other value gets the sparring channel label.
                        if (OrderDetailBean.getIsPub() == 1) {
                            channelName = "公共频道";
                        } else if (OrderDetailBean.getIsPub() == 0) {
                            channelName = "内部频道";
                        } else if (OrderDetailBean.getIsPub() == 2) {
                            channelName = "优质频道";
                        } else {
                            channelName = "陪练频道";
                        }
                        // Lists area, serial number, channel with a not-taken status, title,
                        // price, time limit and summed deposit, then the returned url and its part
                        // after the last slash as a token (a url ending in /Ab12 gives Ab12). A
                        // body without url throws JSONException, caught below, so no dialog
                        // appears.
                        OrderDetailDialog.create(serviceArea.getGameName() + "/" + serviceArea.getZoneName() + "/" + serviceArea.getServerName()
                                + "\n" + OrderDetailBean.getSerialNo()
                                + "\n" + channelName + ":未接手"
                                + "\n订单任务:" + OrderDetailBean.getTitle()
                                + "\n订单价格:" + OrderDetailBean.getPrice() + "元"
                                + "\n时限/保证金:" + OrderDetailBean.getTimeLimit() + "小时" + (OrderDetailBean.getEnsure1() + OrderDetailBean.getEnsure2()) + "元"
                                + "\n" + object.getString("url") + "\n点击链接或复制这条信息￥" + object.getString("url").substring(object.getString("url").lastIndexOf("/") + 1, object.getString("url").length()) + "￥打开代练通即可查看", 2).setOnclickListener(dialogListener).show(getSupportFragmentManager(), "");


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
     * Returns false for a null or empty name without asking PackageManager; otherwise the lookup
     * flag also accepts packages uninstalled with data kept, and NameNotFoundException means
     * absent.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 检查手机上是否安装了微信
     *
     * @param context
     * @return
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for an exact name match; a null list counts as not
        // installed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void startQQ(String appPackageName) {
        try {
            // getLaunchIntentForPackage returns null when the package has no launch intent; the
            // exception from starting that is caught and shown as the install prompt.
            Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort("请安装QQ客户端");
        }

    }


    /**
     * 打开第三方应用（微信）
     */
    private void openExternalApp(String pkg, String cls) {
        // Starts the named activity as a launcher entry in a new task.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(pkg, cls));
        startActivity(intent);
    }


}
