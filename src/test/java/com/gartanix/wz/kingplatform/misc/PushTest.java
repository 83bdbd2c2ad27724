/*
 * Feeds intents straight into the push intent service and the receiver, then checks what the app
 * did with them. It checks the stored client id, the unread badge on the main screen, the
 * notification built from a JSON payload and the screen it opens. It also checks the
 * acknowledgements the push manager recorded. deliver runs the service's handler on the test
 * thread, so each check can follow its delivery directly.
 */
package com.gartanix.wz.kingplatform.misc;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.AppTestCase;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.MainActivity;
import com.gartanix.wz.kingplatform.activity.user.SytemsMesActivity;
import com.gartanix.wz.kingplatform.service.GeTuiReceiver;
import com.gartanix.wz.kingplatform.service.MyIntentService;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push: client id, payload, notification, receiver. */
public class PushTest extends AppTestCase {
    private final Context app = RuntimeEnvironment.getApplication();

    private void deliver(Intent intent) {
        // Uses whichever service class PushManager has registered; create then handleIntent runs
        // the service's handler once for the given intent.
        Robolectric.buildIntentService(PushManager.getInstance().getIntentService(), intent).create().handleIntent();
    }

    private Intent message(String task, String payload) {
        // Message ids are "m" plus the task id, which is what the acknowledgement strings later
        // repeat.
        return new Intent().putExtra("taskid", task).putExtra("messageid", "m" + task).putExtra("payload", payload.getBytes());
    }

    @Test
    public void pushStoresClientIdNotifiesAndRefreshesBadge() throws Exception {
        // PushManager is a shared instance, so its acknowledgement list is emptied first to hold
        // only this test's two messages.
        PushManager.getInstance().feedbacks.clear();
        assertEquals(MyIntentService.class, PushManager.getInstance().getIntentService());
        deliver(new Intent().putExtra("clientid", "cid42"));
        assertEquals("cid42", SPHelper.getFixedString(app, "ClientIdUpdate", ""));

        loginAs("alice");
        MainActivity main = launchMain();
        TextView badge = main.findViewById(R.id.tv_unread);
        // alice starts with three unread mails; one more mail plus a valid push must raise the
        // badge to 4.
        await(() -> "3".equals(badge.getText().toString()));
        server.store.mail(1001, "新消息", "内容");
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A payload that is not JSON builds no notification.
        deliver(message("1", "不是JSON"));
        assertEquals(0, nm.size());
        deliver(message("2", "{\"title\":\"订单提醒\",\"content\":\"您有新订单\"}"));
        await(() -> "4".equals(badge.getText().toString()));
        Notification n = nm.getNotification(0);
        assertEquals("订单提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有新订单", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SytemsMesActivity.class.getName(), open.getComponent().getClassName());
        // Both messages are acknowledged with the same code, including the one whose payload
        // failed to parse.
        assertEquals(Arrays.asList("1,m1,90001", "2,m2,90001"), PushManager.getInstance().feedbacks);
    }

    @Test
    public void receiverOpensMessagesOnlyForItsAction() {
        // Only com.android.broadcast.RECEIVER_ACTION is handled: the receiver toasts its prefix
        // plus the data extra and opens SytemsMesActivity, while any other action does nothing.
        new GeTuiReceiver().onReceive(app, new Intent("other.ACTION"));
        assertNull(nextStarted());
        assertNull(toast());
        new GeTuiReceiver().onReceive(app, new Intent("com.android.broadcast.RECEIVER_ACTION").putExtra("data", "hi"));
        assertEquals("通知进来了hi", toast());
        assertEquals(SytemsMesActivity.class.getName(), startedClass());
    }
}
