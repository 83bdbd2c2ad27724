/*
 * Shows the user's UID and offers buttons to copy it or the account text, to open a notice page in
 * BaseWebActivity, and to go back. The UID is read once in initView, and clicks are routed by view
 * id in one annotated handler.
 */
package com.gartanix.wz.kingplatform.activity.user.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.BaseWebActivity;
import com.gartanix.wz.kingplatform.entity.WebBean;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * this is 转会图
 */
@ContentView(R.layout.activity_transfer_graphic)
public class TransferGraphicAc extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_id)
    TextView tv_id;
    @ViewInject(R.id.tv_account)
    TextView tv_account;


    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(getString(R.string.s_transfer_graphic));

        // Any exception while reading the saved user info is swallowed. tv_id then keeps its
        // layout text, which the copy button copies.
        try {
            tv_id.setText(SPHelper.getUserInfoList(this).getUID());
        }
        catch (Exception e) {
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event({R.id.tv_gonggao, R.id.tv_copy_acc, R.id.tv_copy_id, R.id.ll_left})
    private void TransferGraphicOnlick(View view) {
        switch (view.getId()) {
            case R.id.tv_gonggao:
                // The WebBean carries the page title and its address to BaseWebActivity under the
                // extra key bean.
                startActivity(new Intent(TransferGraphicAc.this, BaseWebActivity.class).putExtra("bean", new WebBean("《关于强调平台合法交易公告》", "http://www.platform.example/contents/5/383.html")));
                break;
            case R.id.tv_copy_acc:
                // tv_account is never set in this class, so this copies whatever text it holds.
                // The toast follows without checking the clipboard call.
                Util.setClipboard(TransferGraphicAc.this, tv_account.getText().toString());
                ToastUtils.showShort("复制成功");
                break;
            case R.id.tv_copy_id:
                Util.setClipboard(TransferGraphicAc.this, tv_id.getText().toString());
                ToastUtils.showShort("复制成功");
                break;
            case R.id.ll_left:
                onBackPressed();
                break;
        }
    }
}
