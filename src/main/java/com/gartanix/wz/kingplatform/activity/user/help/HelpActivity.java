package com.gartanix.wz.kingplatform.activity.user.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 帮助中心
 */
@ContentView(R.layout.activity_help)
public class HelpActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText("帮助中心");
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
