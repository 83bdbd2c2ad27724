package com.gartanix.wz.kingplatform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.App.MyApplication;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.user.LoginActivity;
import com.gartanix.wz.kingplatform.activity.user.RechargeActivity;
import com.gartanix.wz.kingplatform.activity.user.SparringRzActivity;
import com.gartanix.wz.kingplatform.activity.user.WithdrawalsActivity;
import com.gartanix.wz.kingplatform.activity.user.account.AccountSettingActivity;
import com.gartanix.wz.kingplatform.activity.user.account.PowerLevelActivity;
import com.gartanix.wz.kingplatform.activity.user.funmanagement.FundManagementActivity;
import com.gartanix.wz.kingplatform.activity.user.funmanagement.WithdrawalsAccountActivity;
import com.gartanix.wz.kingplatform.activity.user.help.HelpActivity;
import com.gartanix.wz.kingplatform.activity.user.security.SecurityActivity;
import com.gartanix.wz.kingplatform.adapter.MyUserAdapter;
import com.gartanix.wz.kingplatform.entity.UserInfoListBean;
import com.gartanix.wz.kingplatform.entity.UserItemBean;
import com.gartanix.wz.kingplatform.listener.MyClickListener;
import com.gartanix.wz.kingplatform.utils.GsonTools;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;
import com.gartanix.wz.kingplatform.view.RechargeDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_user)
public class UserFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.bgarefreshlayout)
    BGARefreshLayout mRefreshLayout;
    @ViewInject(R.id.user_recycleview)
    RecyclerView recyclerView;
    private MyUserAdapter adapter;
    private String TAG = UserFragment.class.getSimpleName();
    private ArrayList<UserItemBean> list = new ArrayList<>();
    private int[] imgs = {R.mipmap.icon_user_authentication, R.mipmap.icon_user_recharge, R.mipmap.icon_user_withdrawals, R.mipmap.tab_user_select, R.mipmap.icon_user_account
            , R.mipmap.icon_user_feekback};
    private UserInfoListBean userInfoListBean;
    private View UserHeadView;
    private ImageView iv_head;
    private TextView tv_name, tv_number, tv_balance, tv_frozen_price, tv_have_price, tv_level;
    private BGANormalRefreshViewHolder refreshViewHolder;
    /*
     * 头像图片地址
     * */
    private String IMG_URL = "-1";//如果不为"-1"判断是否相同，如果相同就不需要在刷新了

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registration is what routes "getUserInfo" events to the subscriber below.
        EventBus.getDefault().register(this);
        // Inflated without a parent because processLogic hands it to the adapter as a header. It
        // must exist before processLogic runs.
        UserHeadView = View.inflate(getActivity(), R.layout.layout_head_user, null);
        /*
         * 初始化刷新头布局
         * */
        refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        initUserHead(UserHeadView);
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new MyUserAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.addHeader(UserHeadView);
        adapter.setItemClick(itemOnlick);
        setData();
    }

    @Override
    protected void onLazyLoadOnce() {
        // The first lazy load issues the same three requests as pull-to-refresh.
        PartnerCount();
        MailUnRead();
        getUserInfoList();
    }

    private void initUserHead(View view) {
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        tv_frozen_price = (TextView) view.findViewById(R.id.tv_frozen_price);
        tv_have_price = (TextView) view.findViewById(R.id.tv_have_price);
        tv_level = (TextView) view.findViewById(R.id.tv_level);

        view.findViewById(R.id.tv_level).setOnClickListener(this);
        view.findViewById(R.id.ll_1).setOnClickListener(this);
        view.findViewById(R.id.ll_2).setOnClickListener(this);
        view.findViewById(R.id.ll_3).setOnClickListener(this);
        view.findViewById(R.id.iv_head).setOnClickListener(this);
        view.findViewById(R.id.tv_copy).setOnClickListener(this);
    }

    private void setData() {
        String[] userHeadS = getResources().getStringArray(R.array.user_list);
        for (int i = 0; i < userHeadS.length; i++) {
            // imgs holds six icons, so user_list must have at most six entries. Index 2 is set
            // just below, so the array needs at least three.
            list.add(new UserItemBean(imgs[i], userHeadS[i], false, -1));
        }
        // Index 2 is the withdrawal item in itemOnlick.
        list.get(2).setShow(true);
        adapter.setLists(list, null);
    }

    private void setUserInfo(UserInfoListBean listBean) {


        /*
         * 设置头像
        * */
        if ("undefined".equals(listBean.getIconUrl()) || TextUtils.isEmpty(listBean.getIconUrl())) {
            // Resetting to empty also makes the next real URL differ from IMG_URL, so that URL is
            // loaded again.
            IMG_URL = "";//为空时显示默认头像
            ImageLoader.getInstance().displayImage(IMG_URL, iv_head, Util.imageOptions(R.mipmap.app_icon));
        } else {
            // The initial "-1" never matches a real address, so the first non-empty URL always
            // loads. After that, an unchanged URL skips reloading the avatar on every refresh.
            if (!IMG_URL.equals(listBean.getIconUrl())) {
                IMG_URL = listBean.getIconUrl();
                ImageLoader.getInstance().displayImage(IMG_URL, iv_head, Util.imageOptions(R.mipmap.app_icon));
            }
        }
        // An empty nickname is replaced by a fixed label followed by the UID.
        tv_name.setText(TextUtils.isEmpty(listBean.getNickName()) ? "新手" + listBean.getUID() : listBean.getNickName());
        tv_number.setText(listBean.getUID());
        tv_balance.setText(listBean.getSumBal() == 0f ? "0.00" : "" + RetainPrice(listBean.getSumBal()));
        tv_frozen_price.setText(listBean.getFreezeBal() == 0f ? "0.00" : "" + RetainPrice(listBean.getFreezeBal()));
        tv_have_price.setText(getHaverice(listBean.getSumBal(), listBean.getFreezeBal()));
        String PowerLevel = listBean.getPowerLevel();
        // "1", "2" and "3" map to the three levels. Empty shows 未设置, and any other value falls
        // back to the junior label.
        tv_level.setText(TextUtils.isEmpty(PowerLevel) ? "未设置" : PowerLevel.equals("1") ? "初级代练" : PowerLevel.equals("2") ? "中级代练" : PowerLevel.equals("3") ? "高级代练" : "初级代练");
    }

    /**
     * Each float goes through its string form so that BigDecimal subtracts the printed decimals.
     * For example, 10.1f and 3.2f give exactly 6.9, shown as "6.90". The result is negative when
     * freezeBal exceeds sumBal.
     */
    private String getHaverice(float sumBal, float freezeBal) {
        BigDecimal b1 = new BigDecimal(sumBal + "");
        BigDecimal b2 = new BigDecimal(freezeBal + "");
        float f = b1.subtract(b2).floatValue();
        return RetainPrice(f);
    }

    private String RetainPrice(float price) {
        // Always two decimals and no grouping: 1234.5f becomes "1234.50" and 0f becomes "0.00".
        // That is the same text the zero checks in setUserInfo write directly.
        DecimalFormat fnum = new DecimalFormat("##0.00");
        return fnum.format(price);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_head) {
            startActivity(new Intent(getActivity(), AccountSettingActivity.class));
        } else if (v.getId() == R.id.tv_copy) {
            // Copying is ignored until user info has loaded.
            if (userInfoListBean != null) {
                /*
                * 复制id
                * */
                MobclickAgent.onEvent(MyApplication.getInstance(), "user_order_copy");
                Util.setClipboard(MyApplication.getContext(), userInfoListBean.getUID());//复制到剪切板
                ToastUtils.showShort("复制成功");
            }

        }else if(v.getId()==R.id.tv_level){
            /*
            * 跳转到权限等级
            * */
            MobclickAgent.onEvent(MyApplication.getInstance(),"user_PowerLevel");
            startActivity(new Intent(getActivity(), PowerLevelActivity.class));
        } else {
            // ll_1, ll_2 and ll_3 all land here and open fund management.
            startActivity(new Intent(getActivity(), FundManagementActivity.class));
        }
    }

    private MyClickListener<UserItemBean> itemOnlick = new MyClickListener<UserItemBean>() {
        @Override
        public void onClick(UserItemBean bean, int index) {
            // Item clicks do nothing while Util.getUserId() returns 0.
            if (Util.getUserId() != 0) {
                switch (index) {
                    case 0://实名认证
                        MobclickAgent.onEvent(MyApplication.getInstance(), "SparringRz");
                        startActivity(new Intent(getActivity(), SparringRzActivity.class));
                        break;
                    case 1://充值
                        MobclickAgent.onEvent(MyApplication.getInstance(), "Recharge");
                        startActivity(new Intent(getActivity(), RechargeActivity.class));
                        break;
                    case 2://提现
                        MobclickAgent.onEvent(MyApplication.getInstance(), "Withdrawals");
                        // Until getUserInfoList has succeeded once, tapping withdrawal only logs
                        // the event.
                        if (userInfoListBean != null) {
                            // An empty BankID opens a dialog instead of the withdrawal screen.
                            // Confirming that dialog leads to WithdrawalsAccountActivity.
                            if(!TextUtils.isEmpty(userInfoListBean.getBankID())){
                                //跳转提现界面
                                startActivity(new Intent(getActivity(), WithdrawalsActivity.class));
                            }else {
                                //提示去获取提现账号
                                //展示提示窗口
                                RechargeDialog.create(getString(R.string.hint_withdrawals), 1013)
                                        .setRechargeOnclickListener(rechargeOnclickListener)
                                        .show(getFragmentManager(), UserFragment.class.getName());
                            }

                        }
                        break;
                    case 3://账户设置
                        MobclickAgent.onEvent(MyApplication.getInstance(), "AccountSetting");
                        startActivity(new Intent(getActivity(), AccountSettingActivity.class));
                        break;

                    case 4://安全设置
                        MobclickAgent.onEvent(MyApplication.getInstance(), "Security");
                        startActivity(new Intent(getActivity(), SecurityActivity.class));
                        break;
                    case 5://帮助
                        MobclickAgent.onEvent(MyApplication.getInstance(), "Help");
                        startActivity(new Intent(getActivity(), HelpActivity.class));
                        break;
                }
            }
        }
    };

    /*
    * 弹窗的点击监听
    * */
    private RechargeDialog.RechargeOnclickListener rechargeOnclickListener=new RechargeDialog.RechargeOnclickListener() {
        @Override
        public void Recharge(String results) {
            //跳转设置提现账号
            startActivity(new Intent(getActivity(), WithdrawalsAccountActivity.class));
        }
    };

    /*
  * 系统推送后更新个人信息
  * */
    @Subscriber(tag = "getUserInfo")
    private void getUserInfo(boolean allow) {
        // A false payload is ignored. True reloads the profile and the unread count.
        if (allow) {
            getUserInfoList();
            MailUnRead();
        }
    }

    public void getUserInfoList() {
        Http.GetUserInfoList(new Callback.CommonCallback<String>() {
            public String result;
            public boolean hasError = false;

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
                // xUtils calls onFinished after success, error or cancel. A cancelled request
                // leaves result null, so nothing is parsed.
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A null or absent "Result" means the body is the user info itself. A
                        // present one carries a status code instead.
                        if (object.isNull("Result")) {
                            userInfoListBean = GsonTools.changeGsonToBean(result, UserInfoListBean.class);
                            // The raw JSON string is cached as received, not the parsed bean.
                            SPHelper.saveUserInfoList(getActivity(), result);
                            setUserInfo(userInfoListBean);
                        } else {
                            int resultCode = object.getInt("Result");
                            // Only -102 is handled: stored preferences are cleared and the login
                            // screen is opened. Any other code leaves the shown data untouched.
                            if (resultCode == -102) {

                                //退出
                                SPHelper.clearSp(MyApplication.getInstance());
                                ToastUtils.showShort(getString(R.string.hint_login102));
                                startActivity(new Intent(getActivity(), LoginActivity.class));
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


    //获取推广个数
    private void PartnerCount() {
        Http.PartnerCount(new Callback.CommonCallback<String>() {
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
                hasError = true;

                if (ex instanceof HttpException) { // 网络错误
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
                        if (object.isNull("Result")) {
                            // The partner count is shown on the first item of the list.
                            list.get(0).setNums(object.getInt("PartnerCount"));
                            // List index 0 is refreshed at adapter position 1 because the header
                            // view added in processLogic takes position 0. Keep this offset if
                            // items move.
                            adapter.notifyItemChanged(1);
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

    //获取未读消息条数
    private void MailUnRead() {
        Http.MailUnRead( new Callback.CommonCallback<String>() {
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
                hasError = true;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Here "Result" is the unread count itself. Zero or negative is stored and
                        // posted as 0, and a missing value changes nothing.
                        if (!object.isNull("Result")) {
                            int Result = object.getInt("Result");
                            if (Result <= 0) {
                                SPHelper.putDefaultInt(getActivity(), "MS_Unread_Msg", 0);
                                EventBus.getDefault().post(0, "MailUnRead");

                            } else {
                                SPHelper.putDefaultInt(getActivity(), "MS_Unread_Msg", Result);
                                EventBus.getDefault().post(Result, "MailUnRead");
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
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The three requests start 500 ms after the pull. The Handler binds to the calling
        // thread's looper, so this runnable runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                /**
                 * 下拉刷新的逻辑
                 */
                PartnerCount();
                MailUnRead();
                getUserInfoList();
                // The requests above are asynchronous, so the refresh indicator stops once they
                // are sent, before any reply arrives.
                mRefreshLayout.endRefreshing();
            }
        }, 500);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns off load-more for this list.
        return false;
    }


}
