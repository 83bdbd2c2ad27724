package com.gartanix.wz.kingplatform.activity.order;

import android.content.Context;

import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Data answers (no Result) and Result 1 go to onData, -102 opens login, other codes show Err.
 */
public abstract class OrderAnswer implements Callback.CommonCallback<String> {
    private Context context;
    private String result;

    public OrderAnswer(Context context) {
        this.context = context;
    }

    protected abstract void onData(String result) throws Exception;

    @Override
    public void onSuccess(String s) {
        result = s;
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
        Util.dismissLoading();
        if (result == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            if (object.isNull("Result") || object.getInt("Result") == 1) {
                onData(result);
            } else if (object.getInt("Result") == -102) {
                Util.ToLogin(context);
            } else {
                ToastUtils.showShort(object.getString("Err"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
