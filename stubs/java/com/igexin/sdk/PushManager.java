// Stand-in for the GeTui push SDK's com.igexin.sdk.PushManager (SDK not served): keeps the app's registered
// GTIntentService class and records sendFeedbackMessage calls ("taskId,messageId,actionId") for tests.
package com.igexin.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    public final List<String> feedbacks = new CopyOnWriteArrayList<>();
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** No push server to connect to. */
    public void initialize(Context context) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    /** The service class registered by the app, so a test can start it. */
    public Class<? extends GTIntentService> getIntentService() {
        return intentService;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedbacks.add(taskId + "," + messageId + "," + actionId);
        return true;
    }
}
