/*
 * Shows a confirmation dialog whose text, buttons and optional input field are chosen by an
 * integer type code, and passes what the user enters to a RechargeOnclickListener. A static create
 * method stores the hint or price and the type in static fields. onCreateView reads those fields
 * to build the content, onActivityCreated sizes the window and blocks the back key, and hintOnlick
 * checks the input for each type before calling the listener. The static fields are shared by
 * every instance, so each create call overwrites what the next dialog built will show. Type 1002
 * takes two clicks, tracked by stratum: an amount first, then a payment password.
 */
package com.gartanix.wz.kingplatform.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.MyApplication;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseWebActivity;
import com.gartanix.wz.kingplatform.entity.WebBean;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 弹出对话框，包括支付密码，取消订单，删除订单等
 *
 */
@ContentView(R.layout.dialog_recharge)
public class RechargeDialog extends DialogFragment implements TextWatcher {
    /**
     * Agreement state for types 1005 and 1006; it starts true, only the checkbox listener changes
     * it, and confirmation is refused while it is false.
     */
    boolean isCheck = true;
    /**
     * Starts at 1; only type 1002 sets it to 2, after a valid amount, and the next confirm click
     * then sends the amount and password together.
     */
    int stratum = 1;//用来做2页支付区分
    String price = "";//补款金额，用于第二步输入支付密码后提交
    @ViewInject(R.id.tv_xieyi)
    TextView tv_xieyi;//查看协议
    @ViewInject(R.id.check)
    CheckBox check;//同意接单协议
    @ViewInject(R.id.ll_check)
    LinearLayout ll_check;//同意接单协议布局
    /**
     * Static like mType and mPrice, so create sets it for whichever dialog builds its view next
     * rather than per instance; it keeps "-1" until a hint is passed.
     */
    private static String mhint = "-1";
    private static int mType;
    private static int mPrice;

    @ViewInject(R.id.layout)
    LinearLayout layout;

    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.et_paypass)
    EditText et_paypass;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_recharge)
    TextView tv_recharge;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;

    /**
     * When null, a confirm click sends nothing but still falls through to dismiss.
     */
    public RechargeOnclickListener listener;

    /**
     * @param hint 弹框提示内容
     * @param type 判断弹框类型
     */
    public static RechargeDialog create(String hint, int type) {
        RechargeDialog dialog = new RechargeDialog();
        // Writes the static fields instead of the returned instance, so the values must be set
        // before the view is created, and the latest create call wins.
        mhint = hint;
        mType = type;
        return dialog;
    }

    public static RechargeDialog create(int price, int type) {
        // Used for type 1000; only mPrice and mType change, so mhint keeps whatever an earlier
        // create set.
        RechargeDialog dialog = new RechargeDialog();
        mPrice = price;
        mType = type;
        return dialog;
    }

    public RechargeDialog() {
        super();
        // No-title style with the scale animation theme, set in the constructor so it is in place
        // before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DiaScaleAnimationTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates dialog_recharge from the @ContentView annotation and fills the
        // @ViewInject fields; the code below needs them non-null.
        View view = x.view().inject(this, inflater, container);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // The type code picks the text, the button labels, and whether et_paypass shows and what
        // it accepts; hintOnlick must check the same codes to read that input.
        if (mType == 1000) {
            tv_content.setText("可用资金不足,请充值" + (Math.abs(mPrice)) + "元");
            Spannable s = new SpannableString(tv_content.getText());
            // The prefix 可用资金不足,请充值 is 10 chars, so the span from index 10 colors the amount and
            // 元; e.g. mPrice -50 shows 请充值50元 with 50元 in red.
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#EE6A6A")), 10, tv_content.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setText(s);
        } else if (mType == 1014) {
            tv_content.setText(mhint);
            tv_recharge.setText("去认证");
            tv_cancel.setText("取消");

        } else if (mType == 1015) {
            tv_content.setText(mhint);
            // Cancel is hidden, and the back key is blocked, so confirm is the only way to close
            // this type.
            tv_cancel.setVisibility(View.GONE);
            tv_recharge.setText("确认");
        } else if (mType == 1016) {
            tv_content.setText(mhint);
            tv_recharge.setText("呼叫");
            tv_cancel.setText("取消");
        } else {
            // The remaining types start from confirm/cancel labels with the hint as text, and the
            // nested checks below adjust them.
            tv_content.setText(mhint);
            tv_recharge.setText("确认");
            tv_cancel.setText("取消");
            if (mType == 1) {//截单
                Spannable s = new SpannableString(mhint);
                // Colors from just after the first full-width question mark to the end; with no
                // such mark, indexOf gives -1, so the span starts at 0 and the whole hint is red.
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), mhint.indexOf("？") + 1, mhint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_content.setText(s);
            } else if (mType == 15) {
                Spannable s = new SpannableString(mhint);
                // Same rule as type 1, keyed on the first full-width exclamation mark, and this
                // type also asks for a masked payment password.
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), mhint.indexOf("！") + 1, mhint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_content.setText(s);
                et_paypass.setHint("请输入支付密码");
                et_paypass.setVisibility(View.VISIBLE);
                et_paypass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if (mType == 16) {//去上传
                tv_recharge.setText("去上传");
                tv_cancel.setText("知道了");
            } else if (mType == 1001) {//我要充值
                // Only the confirm button remains for this type.
                tv_cancel.setVisibility(View.GONE);
                tv_recharge.setTextColor(ContextCompat.getColor(MyApplication.getInstance(),R.color.text_color_lord));
            } else if (mType == 2
                    || mType == 5) { //删除发单或者删除接单
                et_paypass.setHint("请输入支付密码");
                et_paypass.setVisibility(View.VISIBLE);
                et_paypass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if (mType == 8
                    || mType == 14
                    || mType == 11
                    || mType == 13) {//锁定订单 解锁订单 提交异常 取消异常
                et_paypass.setVisibility(View.VISIBLE);
                et_paypass.setHint("请输入原因");
                // Plain, unmasked text, because these types ask for a reason rather than a
                // password.
                et_paypass.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (mType == 1002 || mType == 1003||mType == 1004) {
                //修改补款/时长
                et_paypass.setVisibility(View.VISIBLE);
                // 1002 asks for an amount, 1003 for hours and 1004 for a password.
                et_paypass.setHint(mType == 1002 ? "请输入补款金额"
                        : mType == 1003 ? "请输入补时数"
                        : "请输入修改密码");
                et_paypass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

            } else if (mType == 1005 || mType == 1006) {//发布 接单
                if (mType == 1005) {
                    tv_content.setText("接手订单后，您的帐号将被冻结" + mhint + "元,请输入支付密码,确定接手。");
                    tv_xieyi.setText("同意接单者协议");
                } else if (mType == 1006) {
                    tv_content.setText("发布订单后，您的帐号将被冻结" + mhint + "元,请输入支付密码,确定发布。");
                    tv_xieyi.setText("同意发单者协议");
                }
                // Only these two types show the agreement row; the checkbox updates isCheck and
                // the underlined link opens the matching agreement in BaseWebActivity.
                ll_check.setVisibility(View.VISIBLE);
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isCheck = isChecked;
                    }
                });
                tv_xieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the page title and the page path follow mType: 1005 opens the taker
                        // agreement, otherwise the publisher agreement.
                        startActivity(new Intent(getActivity(), BaseWebActivity.class)
                                .putExtra("bean", new WebBean(
                                        mType == 1005 ? "接单者协议" : "发单者协议",
                                        "http://help.portal.example/contents/"+(mType == 1005 ? "56/2096.html" : "55/2087.html")

                                )));
                    }
                });
                tv_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_xieyi.getPaint().setAntiAlias(true);
                et_paypass.setVisibility(View.VISIBLE);
                Spannable s = new SpannableString(tv_content.getText());
                // Both prefixes are 14 chars, so the span from 14 to mhint.length()+15 covers the
                // amount plus 元; e.g. mhint "30" colors indices 14 to 17, which is 30元.
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#EE6A6A")), 14, mhint.length() + 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_content.setText(s);

            }else if(mType == 1011||mType == 1012){
                et_paypass.setVisibility(View.VISIBLE);
                tv_content.setText(mhint);
                et_paypass.setHint(mType==1011?"验证密保":"验证手机");
                // 1011 takes masked text for a security answer; 1012 takes digits for a phone
                // code.
                et_paypass.setInputType(mType==1011?InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    : InputType.TYPE_CLASS_NUMBER);
            }
        }


        layout.setLayoutParams(layoutParams);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            // 21表示：系统版本为lollipop
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        //设置背景透明
        Window window = getDialog().getWindow();
        // An empty ColorDrawable is transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.dimAmount = 0.1f;
        wl.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getDialog().onWindowAttributesChanged(wl);
        getDialog().setCanceledOnTouchOutside(false);

        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is forced to the screen's pixel width, while height keeps the MATCH_PARENT set
        // above.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        //屏蔽返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Consuming the back key leaves the two button handlers in this class as the way
                // the dialog closes itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
    }

    /**
     * xUtils binds this to both buttons. The recharge case has no break, so after sending it falls
     * through to dismiss, while every failed check returns first and keeps the dialog open. Cancel
     * only dismisses and never calls the listener.
     */
    @Event({R.id.tv_recharge, R.id.tv_cancel})
    private void hintOnlick(View view) {
        switch (view.getId()) {
            case R.id.tv_recharge:
                String text = et_paypass.getText().toString();
                if (listener != null) {
                    if (stratum == 1) {
                        // These types require non-empty input, which is sent trimmed, and the
                        // toast for empty input names what each type asks for.
                        if (mType == 2
                                || mType == 5
                                || mType == 8
                                || mType == 14
                                || mType == 11
                                || mType == 13
                                || mType == 15
                                || mType == 1004
                                ||mType == 1011
                                ||mType == 1012) {

                            if (TextUtils.isEmpty(text)) {
                                ToastUtils.showShort(mType == 2 || mType == 15 || mType == 5
                                        ? "支付密码不能为空" : mType == 8
                                        ? "请输入锁定的原因" : mType == 14
                                        ? "请输入解锁的原因" : mType == 11
                                        ? "请输入提交异常的原因" : mType == 13
                                        ? "请输入取消异常的原因" : mType == 1004?"请输入修改密码":mType==1011?"请输入您的答案":"请输入收到的验证码");
                                return;
                            }

                            listener.Recharge(text.trim());
                        } else if (mType == 1002 || mType == 1003) { //补款补时
                            if (TextUtils.isEmpty(text)) {
                                ToastUtils.showShort(mType == 1002 ? "请输入正确的补款金额" : "请输入正确的补时数");
                                return;
                            }
                            // A result of -1 from Util.isNumber counts as not a number and is
                            // rejected with the same toast as empty input.
                            if (Util.isNumber(text) == -1) {
                                ToastUtils.showShort(mType == 1002 ? "请输入正确的补款金额" : "请输入正确的补时数");
                                return;
                            }
                            // Type 1002 does not send yet. It saves the amount in price, moves
                            // stratum to 2, rewords the prompt, and clears and masks the field. It
                            // then returns so the dialog stays open for the password.
                            if(mType == 1002){
                                //点击确定后在当前框内改为输入支付密码
                                stratum = 2;
                                price = text; //赋值给price用来处理点击再次确认
                                tv_content.setText("您的帐号将被冻结" + text + "元请输入支付密码:");
                                et_paypass.setText("");
                                et_paypass.setHint("请输入支付密码");
                                et_paypass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                return;
                            }else {
                                // Type 1003 sends the hours at once, in a single step.
                                listener.Recharge(text.trim());
                            }


                        } else if (mType == 1005 || mType == 1006) {//接单 和 发布
                            // The agreement is checked before the password, so an unchecked box is
                            // reported even when the field is empty.
                            if (!isCheck) {
                                ToastUtils.showShort("请同意接单者协议后，再进行接单！");
                                return;
                            }
                            if (TextUtils.isEmpty(text)) {
                                ToastUtils.showShort("支付密码不能为空");
                                return;
                            }

                            listener.Recharge(text.trim());
                        } else {
                            // Types without an input field confirm with an empty string.
                            listener.Recharge("");
                        }
                    } else {
                        //第二次点击，做第二个支付密码框从外部获取的参
                        if (mType == 1002) {
                            text = et_paypass.getText().toString();
                            if (TextUtils.isEmpty(text)) {
                                ToastUtils.showShort("支付密码不能为空");
                                return;
                            }
                            // Joins the saved amount and the password with &~&; e.g. price 20 and
                            // password 123456 send "20&~&123456".
                            listener.Recharge(price + "&~&" + text);
                        }
                    }
                }
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns this so it can be chained after create.
     */
    public RechargeDialog setRechargeOnclickListener(RechargeOnclickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Receives trimmed input, an empty string for types without input, or amount&~&password for
     * type 1002.
     */
    public interface RechargeOnclickListener {
        void Recharge(String text);
    }
}
