/*
 * Handles the push SDK's callbacks. Each incoming message is acknowledged, and its payload is
 * decoded as text. An unread-mail refresh is then posted on the EventBus under the getMailUnRead
 * tag, and a system notification is built from the payload's JSON title and content. The client id
 * the SDK assigns is saved through SPHelper under ClientIdUpdate. The other callbacks only log or
 * do nothing.
 */
package com.gartanix.wz.kingplatform.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.user.SytemsMesActivity;
import com.gartanix.wz.kingplatform.utils.SPHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

public class MyIntentService extends GTIntentService {
    private static int cnt;
    private String data;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtil.e("pid" + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String clientId = msg.getClientId();
        // The message is acknowledged with action code 90001 before the payload is checked, so a
        // null payload is still acknowledged.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        if (payload == null) {
            LogUtil.e("receiver payload = null");

        } else {
            // The payload is decoded with the platform default charset. The data field is
            // overwritten on every message.
            data = new String(payload);
            LogUtil.e("receiver payload = " + data);

            // The event is posted before any JSON parsing, so getMailUnRead subscribers are
            // notified even when the payload turns out not to be valid JSON.
            EventBus.getDefault().post(true,"getMailUnRead");

            showNotification(data);
        }
    }

    /**
     * 外部传入content型的推送
     */

    private void showNotification(String data) {
        try {
            // A payload that isn't a JSON object throws JSONException, which is only printed, so
            // no notification appears. Missing keys become empty strings through optString.
            JSONObject js = new JSONObject(data);
            String content = js.optString("content");
            String title = js.optString("title");
            String type = js.optString("type");
            Intent intent = new Intent();
            intent.setClass(this, SytemsMesActivity.class);

            // CLEAR_TASK together with NEW_TASK makes a tap start SytemsMesActivity as the root of
            // a fresh task, dropping whatever the app's task held.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means every message reuses one PendingIntent
            // and updates it instead of creating another.
            PendingIntent pIntent = PendingIntent.getActivities(this, 0, new Intent[]{intent
            }, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(title)
                    .setContentText(content)
                    .setTicker(title)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setContentIntent(pIntent);
            Notification mNotifity = mBuilder.build();
            // Because the id is fixed at 0, each new message replaces the previous notification
            // instead of stacking. setAutoCancel removes it once tapped.
            mNotificationManager.notify(0, mNotifity);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendMessage(String data, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);

        // Each newly assigned client id overwrites the one stored under ClientIdUpdate.
        SPHelper.putFixedString(context, "ClientIdUpdate", clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }


}
