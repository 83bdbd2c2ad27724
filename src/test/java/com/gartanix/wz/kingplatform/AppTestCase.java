package com.gartanix.wz.kingplatform;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gartanix.wz.kingplatform.activity.MainActivity;
import com.gartanix.wz.kingplatform.utils.Constants;
import com.gartanix.wz.kingplatform.utils.DBUtils;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.Util;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.xutils.x;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts a fresh stub server for each test and points the app at it; helpers to wait for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start(0);
        Constants.HOST = server.url();
        // xUtils keeps the first Application in a static field; Robolectric makes a new one per test.
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        // Screens of earlier tests stay registered and listed: statics outlive Robolectric's per-test reset.
        Field subscribers = EventBus.class.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        ((List<?>) subscribers.get(EventBus.getDefault())).clear();
        Util.activities.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds; server answers arrive on a pool thread. */
    protected void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RuntimeException failure = null;
            try {
                if (condition.call()) return;
            } catch (RuntimeException e) { // e.g. a row not laid out yet
                failure = e;
            }
            if (System.currentTimeMillis() > deadline) {
                if (failure != null) throw failure;
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Stores the login answer of the seed user with this login id, as a login through the screen does. */
    protected Store.User loginAs(String loginId) {
        Store.User user = server.store.user(loginId);
        JsonObject info = server.store.info(user);
        info.addProperty("Token", server.store.login(user));
        SPHelper.saveUserInfo(RuntimeEnvironment.getApplication(), info.toString());
        return user;
    }

    /** MainActivity, opened as the start chain does: after the service areas are stored. */
    protected MainActivity launchMain() {
        DBUtils.AddServiceArea(server.store.games.toString());
        return launch(MainActivity.class, null);
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
