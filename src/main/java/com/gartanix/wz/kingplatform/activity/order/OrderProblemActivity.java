package com.gartanix.wz.kingplatform.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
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
        Http.ProblemDetail(getIntent().getIntExtra("problemID", 0), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.isNull("Result")) {
                        tv_content.setText(object.getString("Content"));
                    } else {
                        ToastUtils.showShort(object.getString("Err"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(R.id.ll_left)
    private void onBack(View view) {
        onBackPressed();
    }
}
