/*
 * Lets the user pick a login check from a radio group and saves it. At start, the stored mode
 * checks one button. On confirm, the checked button is converted back to a mode and sent, and on
 * success getUserInfo is posted so the user info reloads. The mode itself serves as the activity
 * result code, both when leaving by back and after saving.
 */
package com.gartanix.wz.kingplatform.activity.user.security;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Answer;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.Util;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录验证: saves the login mode (10 none, 11 security question, 12 SMS) and returns the mode in force as the result
 * code
 */
@ContentView(R.layout.activity_login_verification)
public class LoginVerificationActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.rg_mode)
    RadioGroup rg_mode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText("登录验证");
        // The stored mode is a string, and parseInt throws NumberFormatException if it is not
        // numeric. Mode 11, for example, checks the child at index 1, so the buttons must be the
        // group's first children, in mode order.
        int mode = Integer.parseInt(SPHelper.getUserInfoList(this).getLoginMode());
        ((RadioButton) rg_mode.getChildAt(mode - 10)).setChecked(true);
        // Back answers the mode in force, so the security list keeps its label.
        setResult(mode);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event({R.id.ll_left, R.id.tv_confirm})
    private void onClick(View view) {
        if (view.getId() == R.id.ll_left) {
            onBackPressed();
            return;
        }
        // Inverse of the mapping in initView: the checked button's child index plus 10, so index 2
        // gives 12.
        final int mode = 10 + rg_mode.indexOfChild(rg_mode.findViewById(rg_mode.getCheckedRadioButtonId()));
        Util.showDialog(getSupportFragmentManager());
        Http.UserChangeLoginMode(mode, new Answer(this) {
            @Override
            protected void onData(String result) {
                EventBus.getDefault().post(true, "getUserInfo");
                // Result codes 10 to 12 do not collide with RESULT_OK (-1) or RESULT_CANCELED (0),
                // so the caller can read the mode straight from resultCode.
                setResult(mode);
                finish();
            }
        });
    }
}
