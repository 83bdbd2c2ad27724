package com.gartanix.wz.kingplatform.activity.user.security;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码
 */
@ContentView(R.layout.activity_forget_ps)
public class ForgetPsActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText("忘记密码");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event(R.id.ll_left)
    private void onBack(View view) {
        onBackPressed();
    }
}
