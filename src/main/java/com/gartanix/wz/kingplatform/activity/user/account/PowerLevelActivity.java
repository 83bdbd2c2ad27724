/*
 * Fetches the user's info and shows their power level as a label; the only other action is going
 * back.
 */
package com.gartanix.wz.kingplatform.activity.user.account;

import android.os.Bundle;
import android.text.TextUtils;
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
 * 权限等级
 */
@ContentView(R.layout.activity_power_level)
public class PowerLevelActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.tv_level)
    TextView tv_level;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText("权限等级");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        Http.GetUserInfoList(new Answer(this) {
            @Override
            protected void onData(String result) throws Exception {
                // optString gives an empty string when PowerLevel is absent, and the empty check
                // below turns that into the not-set label.
                String PowerLevel = new JSONObject(result).optString("PowerLevel");
                // Checks run in order: empty shows not set, "2" intermediate, "3" advanced, and
                // any other value, such as "1" or "5", falls through to beginner.
                tv_level.setText("当前等级：" + (TextUtils.isEmpty(PowerLevel) ? "未设置" : PowerLevel.equals("2") ? "中级代练" : PowerLevel.equals("3") ? "高级代练" : "初级代练"));
            }
        });
    }

    @Event(R.id.ll_left)
    private void onBack(View view) {
        onBackPressed();
    }
}
