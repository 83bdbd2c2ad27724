package com.gartanix.wz.kingplatform.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls back here; a pay result goes to the WxPay set by the recharge screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static WxPay wxPay;

    public static void setWxPay(WxPay pay) {
        wxPay = pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is called synchronously, so the screen can close right after.
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && wxPay != null) {
            wxPay.onWxPay(resp.errCode, resp.errCode == BaseResp.ErrCode.ERR_OK ? "支付成功" : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败");
        }
    }

    public interface WxPay {
        void onWxPay(int code, String msg);
    }
}
