/*
 * Shows nickname, ID and phone from the user info JSON kept in shared preferences, with no network
 * call. The back button only leaves. Logout clears the stored preferences and finishes with
 * RESULT_OK for the caller.
 */
package com.gartanix.wz.kingplatform.activity.user.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.entity.UserInfoListBean;
import com.gartanix.wz.kingplatform.utils.GsonTools;
import com.gartanix.wz.kingplatform.utils.SPHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人资料: the stored user info; log out clears it and returns RESULT_OK.
 */
@ContentView(R.layout.activity_account_setting)
public class AccountSettingActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    @ViewInject(R.id.tv_uid)
    TextView tv_uid;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText("个人资料");
        // With nothing stored, the "{}" default is parsed instead, giving a bean with no values
        // set, and the labels show whatever its getters return.
        UserInfoListBean user = GsonTools.changeGsonToBean(SPHelper.getDefaultString(this, SPHelper.KEY_USER_INFO, "{}"), UserInfoListBean.class);
        tv_nickname.setText("昵称：" + user.getNickName());
        tv_uid.setText("ID：" + user.getUID());
        tv_phone.setText("手机：" + user.getBindMobile());
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event({R.id.ll_left, R.id.tv_logout})
    private void onClick(View view) {
        if (view.getId() == R.id.ll_left) {
            onBackPressed();
        } else {
            SPHelper.clearSp(this);
            // The result is set before finish so the caller receives RESULT_OK rather than the
            // default.
            setResult(RESULT_OK);
            finish();
        }
    }
}
