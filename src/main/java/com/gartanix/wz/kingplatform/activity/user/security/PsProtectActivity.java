/*
 * Screen for changing the account's security question and its answer. initView loads the question
 * list from resources and preselects the stored question as the old one. Two picker dialogs return
 * the chosen position through EventBus events tagged "oldProtect" and "newProtect", which update
 * the matching index and label. One text watcher enables the confirm button only while all three
 * answer fields hold text. Confirm checks that the new answer matches its confirmation, then sends
 * the change request; a server Result of 1 closes the screen.
 */
package com.gartanix.wz.kingplatform.activity.user.security;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;
import com.gartanix.wz.kingplatform.view.WheelViewDialog;
import com.gartanix.wz.kingplatform.wight.MyClickText;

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

@ContentView(R.layout.activity_ps_protect)
public class PsProtectActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.tv_wheel_old)
    TextView oldProtect;
    @ViewInject(R.id.tv_wheel_new)
    TextView newProtect;
    @ViewInject(R.id.et_old_answer)
    EditText et_oldAnswer;
    @ViewInject(R.id.et_new_answer)
    EditText et_newAnswer;
    @ViewInject(R.id.et_confirm_answer)
    EditText et_confirmAnswer;
    @ViewInject(R.id.tv_confirm)
    TextView tv_confirm;
    @ViewInject(R.id.tv_official)
    TextView tv_official;
    /**
     * protectS holds the question texts from R.array.protect_problems, and OldIndex and NewIndex
     * are positions in it; both start at 0, so the first question is shown until a stored or
     * picked one replaces it.
     */
    private String[] protectS;
    private int OldIndex = 0;
    private int NewIndex = 0;
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registration is what lets the @Subscriber methods below receive the picker selections.
        EventBus.getDefault().register(this);
        title.setText(R.string.ps_protect_title);
        protectS = getResources().getStringArray(R.array.protect_problems);
        // The stored question is matched by exact text. With an empty question, or no equal entry,
        // OldIndex stays 0. The loop doesn't break, so if the array held the text twice the last
        // position would win.
        String question = SPHelper.getUserInfoList(this).getQuestion();
        if (!TextUtils.isEmpty(question)){
            for (int i = 0; i < protectS.length; i++) {
                if (protectS[i].equals(question))
                    OldIndex=i;
            }
        }
        oldProtect.setText(protectS[OldIndex]);
        newProtect.setText(protectS[NewIndex]);
        // The button starts disabled; afterTextChanged is where it gets enabled again.
        tv_confirm.setEnabled(false);
        tv_confirm.setBackgroundResource(R.drawable.btn_cricle_gray);
    }

    @Override
    protected void setListener() {
        // One watcher serves all three fields, so any edit recomputes the button state.
        et_oldAnswer.addTextChangedListener(this);
        et_newAnswer.addTextChangedListener(this);
        et_confirmAnswer.addTextChangedListener(this);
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
    @Event({R.id.ll_left, R.id.tv_confirm, R.id.tv_wheel_old, R.id.tv_wheel_new})
    private void psProtectOnclick(View view) {
        if (view.getId() == R.id.ll_left) {
            onBackPressed();
        }
        // The questions are read back from the labels, so what is sent is the text last set by
        // initView or a picker event.
        if (view.getId() == R.id.tv_confirm) {
            String oldQuestion = oldProtect.getText().toString();
            String newQuestion = newProtect.getText().toString();
            String oldAnswer = et_oldAnswer.getText().toString();
            String newAnswer = et_newAnswer.getText().toString();
            String confirmAnswer = et_confirmAnswer.getText().toString();
            // Only the new answer and its confirmation are compared, exactly and without trimming;
            // the old answer goes to the server unchecked.
            if (!newAnswer.equals(confirmAnswer)){
                ToastUtils.showShort("两次输入的答案不一致");
                return;
            }
            UserChangeSecQuestion(oldQuestion,oldAnswer,newQuestion,newAnswer);
        }

        if (view.getId() == R.id.tv_wheel_old) {
            // The tag passed here is the one oldProtectSelect subscribes to, and the current
            // OldIndex goes along with it.
            WheelViewDialog.create(protectS, "oldProtect", OldIndex).show(getSupportFragmentManager(), "oldProtect");
        }
        if (view.getId() == R.id.tv_wheel_new) {
            WheelViewDialog.create(protectS, "newProtect", NewIndex).show(getSupportFragmentManager(), "newProtect");
        }
    }

    /**
     * The picked position arrives as a decimal string; an empty string is ignored. For example,
     * "2" sets OldIndex to 2 and shows protectS[2]. Non-numeric text makes parseInt throw.
     */
    @Subscriber(tag = "oldProtect")
    public void oldProtectSelect(String select){
        if (!TextUtils.isEmpty(select)){
            OldIndex = Integer.parseInt(select);
            oldProtect.setText(protectS[OldIndex]);
        }
    }
    @Subscriber(tag = "newProtect")
    public void newProtectSelect(String select){
        if (!TextUtils.isEmpty(select)){
            NewIndex = Integer.parseInt(select);
            newProtect.setText(protectS[NewIndex]);
        }
    }

    /**
     * Makes the text between the first full-width colon and the first "或" clickable, opening QQ
     * with qq. For example, with the colon at 4 and "或" at 10, characters 5 to 9 become the link.
     * Both characters must be present, colon first, or setSpan gets an invalid range.
     * LinkMovementMethod is what lets the span receive taps.
     */
    private void initialText(final Context context, TextView tv_content, final String qq) {
        String btHint = tv_content.getText().toString();
        SpannableString spanS = new SpannableString(btHint);
        int index = btHint.indexOf("：");
        int last = btHint.indexOf("或");
        spanS.setSpan(new MyClickText(new View.OnClickListener() {
            public void onClick(View widget) {
                Util.toQQ(context, qq);
            }
        }, this, ContextCompat.getColor(this,R.color.text_color_blue)), index + 1, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spanS);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 用户修改安全问题
     */
    private void UserChangeSecQuestion(String OldQuestion, String OldAnswer, String NewQuestion, String NewAnswer) {
        // The loading dialog shown here is dismissed in onError or onFinished.
        Util.showDialog(getSupportFragmentManager());
        Http.UserChangeSecQuestion(OldQuestion, OldAnswer, NewQuestion, NewAnswer, new Callback.CommonCallback<String>() {
            // onSuccess only stores the body; onFinished parses it, and hasError keeps it from
            // doing so after a failure.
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
                // Only HTTP errors and socket timeouts get a toast; other errors just close the
                // dialog.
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
                        if (!object.isNull("Result")) {
                            int resultCode = object.getInt("Result");
                            // Any Result other than 1 shows the server's Err text and keeps the
                            // screen open. A missing or null Result shows nothing.
                            if (resultCode != 1) {
                                ToastUtils.showShort(object.getString("Err"));
                                return;
                            }
                            PsProtectActivity.this.onBackPressed();
                            ToastUtils.showShort("修改密保问题成功");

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
    }

    @Override
    public void afterTextChanged(Editable s) {
        // All three fields are read, not just s, because this one watcher is shared by every
        // field.
        int oldLen = et_oldAnswer.getText().length();
        int newLen = et_newAnswer.getText().length();
        int conLen = et_confirmAnswer.getText().length();
        tv_confirm.setEnabled(oldLen>0&&newLen>0&&conLen>0);
        tv_confirm.setBackgroundResource(oldLen>0&&newLen>0&&conLen>0?R.drawable.btn_cricle_blue:R.drawable.btn_cricle_gray);
    }
}
