/*
 * Shows the text of one problem: the title comes from the intent, and processLogic requests
 * ProblemDetail for the "problemID" extra and puts the answer's Content into the page.
 */
package com.gartanix.wz.kingplatform.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Answer;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 问题说明, titled by extra "title"
 */
@ContentView(R.layout.activity_order_problem)
public class OrderProblemActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.tv_content)
    TextView tv_content;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // A missing "problemID" extra sends 0.
        Http.ProblemDetail(getIntent().getIntExtra("problemID", 0), new Answer(this) {
            @Override
            protected void onData(String result) throws Exception {
                // Runs only for a data answer, as Answer decides; other codes end in a toast or
                // the login screen and leave the text empty.
                tv_content.setText(new JSONObject(result).getString("Content"));
            }
        });
    }

    @Event(R.id.ll_left)
    private void onBack(View view) {
        onBackPressed();
    }
}
