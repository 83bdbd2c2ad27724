/*
 * Turns each xUtils string answer into one of three outcomes once the request ends: onSuccess only
 * stores the body, and onFinished, which runs after success or error, hides the loading indicator
 * and routes it. A body starting with "[" is checked as an empty object, so it always counts as
 * data; otherwise isData decides, Result -102 goes to onLoggedOut, and any other code toasts Err.
 * Subclasses supply onData and may override isData or onLoggedOut.
 */
package com.gartanix.wz.kingplatform.App;

import android.content.Context;

import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Data answers (no Result, or a JSON array) and Result 1 go to onData, -102 opens login, other codes show Err.
 */
public abstract class Answer implements Callback.CommonCallback<String> {
    private Context context;
    private String result;

    public Answer(Context context) {
        this.context = context;
    }

    protected abstract void onData(String result) throws Exception;

    /** Whether object (the answer, {} for an array) goes to onData. */
    protected boolean isData(JSONObject object) throws JSONException {
        return object.isNull("Result") || object.getInt("Result") == 1;
    }

    /** -102: the session is gone. */
    protected void onLoggedOut(JSONObject object) throws JSONException {
        Util.ToLogin(context);
    }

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
        // Null after an error or a cancel: onError has already shown its toast, and nothing is
        // routed.
        if (result == null) {
            return;
        }
        try {
            JSONObject object = result.startsWith("[") ? new JSONObject() : new JSONObject(result);
            if (isData(object)) {
                onData(result);
            } else if (object.getInt("Result") == -102) {
                onLoggedOut(object);
            } else {
                ToastUtils.showShort(object.getString("Err"));
            }
        } catch (Exception e) {
            // Exceptions thrown by onData, a malformed body or a missing Err end here without
            // reaching the caller.
            e.printStackTrace();
        }
    }
}
