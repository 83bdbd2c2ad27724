package com.gartanix.wz.kingplatform;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.activity.MainActivity;
import com.gartanix.wz.kingplatform.activity.order.ShareOrderDetails;
import com.gartanix.wz.kingplatform.entity.OrderListBean;
import com.gartanix.wz.kingplatform.utils.Constants;
import com.gartanix.wz.kingplatform.utils.DBUtils;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.Util;
import com.google.gson.Gson;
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts a fresh stub server for each test and points the app at it; helpers to wait for its answers and drive screens. */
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

    protected void awaitToast(String text) throws Exception {
        await(() -> text.equals(toast()));
    }

    /** Stores the login answer of the seed user with this login id, as a login through the screen does. */
    protected Store.User loginAs(String loginId) {
        Store.User user = server.store.user(loginId);
        JsonObject info = server.store.info(user);
        info.addProperty("Token", server.store.login(user));
        SPHelper.saveUserInfo(RuntimeEnvironment.getApplication(), info.toString());
        return user;
    }

    /** Logged in, with the GetUserInfoList answer stored as UserFragment keeps it. */
    protected Store.User loginWithInfo(String loginId) {
        Store.User user = loginAs(loginId);
        SPHelper.saveUserInfoList(RuntimeEnvironment.getApplication(), server.store.info(user).toString());
        return user;
    }

    /** The service areas, stored as the start chain does. */
    protected void areas() {
        DBUtils.AddServiceArea(server.store.games.toString());
    }

    /** MainActivity, opened as the start chain does: after the service areas are stored. */
    protected MainActivity launchMain() {
        areas();
        return launch(MainActivity.class, null);
    }

    /** The details of serial, opened as the order hall does. */
    protected ShareOrderDetails open(String serial) throws Exception {
        areas();
        Gson gson = new Gson();
        OrderListBean.LevelOrderListBean bean = gson.fromJson(gson.toJson(server.store.order(serial)), OrderListBean.LevelOrderListBean.class);
        return loaded(launch(ShareOrderDetails.class, new Intent().putExtra("bean", bean)));
    }

    protected ShareOrderDetails loaded(ShareOrderDetails a) throws Exception {
        await(() -> text(a, R.id.tv_details_area).length() > 0);
        return a;
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected String startedClass() {
        return nextStarted().getComponent().getClassName();
    }

    protected Intent awaitStarted() throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    protected Intent awaitStarted(Class<?> type) throws Exception {
        Intent started = awaitStarted();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks past xUtils' guard, which drops an @Event click within 300 ms (real time) of the last one. */
    protected static void click(View v) throws Exception {
        Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        v.performClick();
    }

    protected static void click(Activity a, int id) throws Exception {
        click(a.findViewById(id));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Types into fields: id, text, id, text, ... */
    protected static void type(View root, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((TextView) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    protected static void type(Activity a, Object... idsAndTexts) {
        type(a.getWindow().getDecorView(), idsAndTexts);
    }

    protected static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** Row i of the list, laid out first. */
    protected static View row(RecyclerView rv, int i) {
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The shown fragment of this type, once pending work on the main looper has run. */
    protected static <F extends Fragment> F shown(FragmentActivity a, Class<F> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && !f.isHidden()) return type.cast(f);
        return null;
    }

    /** The view of the dialog fragment shown under this tag. */
    protected View dialog(FragmentActivity a, String tag) throws Exception {
        Fragment[] f = new Fragment[1];
        await(() -> (f[0] = a.getSupportFragmentManager().findFragmentByTag(tag)) != null && f[0].getView() != null);
        return f[0].getView();
    }
}
