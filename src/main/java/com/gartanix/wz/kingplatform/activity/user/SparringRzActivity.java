package com.gartanix.wz.kingplatform.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.xutils.common.Callback;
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
        Http.GetUserInfoList(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (!object.isNull("Result")) {
                        ToastUtils.showShort(object.getString("Err"));
                        return;
                    }
                    tv_game100.setText("英雄联盟：" + ("11".equals(object.optString("Partner1")) ? "已认证" : "申请认证"));
                    tv_game107.setText("王者荣耀：" + ("11".equals(object.optString("Partner2")) ? "已认证" : "申请认证"));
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

    @Event(value = {R.id.ll_left, R.id.tv_game100, R.id.tv_game107})
    private void onClick(View view) {
        if (view.getId() == R.id.ll_left) {
            onBackPressed();
            return;
        }
        Http.UserPartnerApply(view.getId() == R.id.tv_game100 ? 100 : 107, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("Result") == 1) {
                        ToastUtils.showShort("认证成功");
                        EventBus.getDefault().post(true, "getUserInfo");
                        processLogic(null);
                    } else {
                        ToastUtils.showShort(object.getString("Err"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort("网络异常，请检查后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
