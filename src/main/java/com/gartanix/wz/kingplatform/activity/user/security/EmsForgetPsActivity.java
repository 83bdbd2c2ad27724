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
 * 短信验证, titled by extra "title" ("注册新用户" when registering)
 */
@ContentView(R.layout.activity_ems_forget_ps)
public class EmsForgetPsActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText(getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : "找回密码");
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
