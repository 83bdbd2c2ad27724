/*
 * Listens for broadcasts and acts on one action only. When that action arrives, it logs and toasts
 * the intent's data extra, then opens SytemsMesActivity. Any other action is ignored.
 */
package com.gartanix.wz.kingplatform.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartanix.wz.kingplatform.activity.user.SytemsMesActivity;
import com.gartanix.wz.kingplatform.utils.ToastUtils;

import org.xutils.common.util.LogUtil;

public class GeTuiReceiver extends BroadcastReceiver {
    public GeTuiReceiver(){

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("com.android.broadcast.RECEIVER_ACTION")){
            LogUtil.e("通知进来了"+intent.getStringExtra("data"));
            ToastUtils.showShort("通知进来了"+intent.getStringExtra("data"));
            Intent taskintent = new Intent(context,SytemsMesActivity.class);
            // A receiver's context has no task to join, so FLAG_ACTIVITY_NEW_TASK is needed for
            // startActivity to work here.
            taskintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(taskintent);
        }
    }
}
