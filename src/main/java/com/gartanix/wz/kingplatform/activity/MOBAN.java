/*
 * Sets up a screen whose title shows the order details string, and holds a private
 * LevelOrderMessageList request. That request passes its three arguments to
 * Http.LevelOrderMessageList and, when the reply parses and has a non-null Result, shows the
 * reply's Err text as a short toast.
 */
package com.gartanix.wz.kingplatform.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MOBAN extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText(R.string.order_details_title);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * onSuccess stores the body in result, and onFinished parses it after the request ends; a null
     * body leaves result null, so nothing is shown.
     */
    private void LevelOrderMessageList(String SerialNo, int max, int sid) {
        Http.LevelOrderMessageList(SerialNo, max, sid, new Callback.CommonCallback<String>() {
            public String result;
            public boolean hasError = false;

            @Override
            public void onSuccess(String res) {
                if (null != res) {
                    result = res;
                    LogUtil.e(TAG + "\t" + result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the flag is set here, so a failed request shows nothing and onFinished
                // skips parsing.
                hasError = true;
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The toast depends only on Result being present and non-null, not on its
                        // value. A reply without Err makes getString throw a JSONException, which
                        // is caught and printed.
                        if (!object.isNull("Result")) {
                            ToastUtils.showShort(object.getString("Err"));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

}
