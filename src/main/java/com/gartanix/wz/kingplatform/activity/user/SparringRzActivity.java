/*
 * Shows, for two games, whether the user is certified as a sparring partner, and lets them apply.
 * processLogic reads the user's info and labels each game from the Partner1 and Partner2 fields.
 * Tapping a game sends an apply request with that game's number. On success the activity tells
 * other listeners to reload user info and reads the info again itself.
 */
package com.gartanix.wz.kingplatform.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Answer;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.utils.ToastUtils;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 陪练认证
 */
@ContentView(R.layout.activity_sparring_rz)
public class SparringRzActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.tv_game100)
    TextView tv_game100;
    @ViewInject(R.id.tv_game107)
    TextView tv_game107;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText("陪练认证");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        Http.GetUserInfoList(new Answer(this) {
            @Override
            protected void onData(String result) throws Exception {
                JSONObject object = new JSONObject(result);
                // Only the exact string "11" counts as certified; any other value, or a missing
                // field (empty from optString), shows the apply label.
                tv_game100.setText("英雄联盟：" + ("11".equals(object.optString("Partner1")) ? "已认证" : "申请认证"));
                tv_game107.setText("王者荣耀：" + ("11".equals(object.optString("Partner2")) ? "已认证" : "申请认证"));
            }
        });
    }

    @Event(value = {R.id.ll_left, R.id.tv_game100, R.id.tv_game107})
    private void onClick(View view) {
        if (view.getId() == R.id.ll_left) {
            onBackPressed();
            return;
        }
        // tv_game100 applies with 100 and any other non-back click applies with 107; the request
        // is sent even when the label already shows certified.
        Http.UserPartnerApply(view.getId() == R.id.tv_game100 ? 100 : 107, new Answer(this) {
            @Override
            protected void onData(String result) {
                ToastUtils.showShort("认证成功");
                EventBus.getDefault().post(true, "getUserInfo");
                processLogic(null);
            }
        });
    }
}
