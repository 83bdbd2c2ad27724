// Stand-in for the GeTui push SDK's com.igexin.sdk.GTIntentService (SDK not served): an IntentService that hands
// a delivered client id (extra "clientid") to onReceiveClientId and a message (extras "payload" bytes, "taskid",
// "messageid", optional "appid") to onReceiveMessageData.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    private static String clientId;

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        if (intent.hasExtra("clientid")) {
            clientId = intent.getStringExtra("clientid");
            onReceiveClientId(this, clientId);
        }
        if (intent.hasExtra("payload") || intent.hasExtra("taskid")) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra("appid"),
                    intent.getStringExtra("taskid"), intent.getStringExtra("messageid"),
                    intent.getByteArrayExtra("payload"), getPackageName(), clientId));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
