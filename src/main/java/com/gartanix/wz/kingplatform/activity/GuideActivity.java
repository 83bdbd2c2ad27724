/*
 * Single intro screen whose only action, the enter button, opens MainActivity and ends this
 * screen; the swipe-to-close gesture is turned off so the guide cannot be dismissed by a swipe.
 */
package com.gartanix.wz.kingplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gartanix.wz.kingplatform.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 引导页: one intro page; "进入" opens MainActivity and closes the caller (LoadingActivity) with RESULT_OK.
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        addSideslipClose = false;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event(R.id.btn_enter)
    private void enter(View view) {
        startActivity(new Intent(this, MainActivity.class));
        // Set before finish so that the result is delivered to whichever screen started this one
        // for a result.
        setResult(RESULT_OK);
        finish();
    }
}
