package com.gartanix.wz.kingplatform.orders;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.AppTestCase;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.order.ShareOrderDetails;
import com.gartanix.wz.kingplatform.entity.OrderListBean;
import com.gartanix.wz.kingplatform.utils.DBUtils;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the order tests. */
public abstract class OrderTestCase extends AppTestCase {

    static void click(View v) throws InterruptedException {
        Thread.sleep(350); // xUtils drops @Event clicks within 300 ms of the last one
        v.performClick();
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    String startedClass() {
        return nextStarted().getComponent().getClassName();
    }

    /** The service areas, stored as the start chain does. */
    void areas() {
        DBUtils.AddServiceArea(server.store.games.toString());
    }

    /** The details of serial, opened as the hall does. */
    ShareOrderDetails open(String serial) throws Exception {
        areas();
        Gson gson = new Gson();
        OrderListBean.LevelOrderListBean bean = gson.fromJson(gson.toJson(server.store.order(serial)), OrderListBean.LevelOrderListBean.class);
        return loaded(launch(ShareOrderDetails.class, new Intent().putExtra("bean", bean)));
    }

    ShareOrderDetails loaded(ShareOrderDetails a) throws Exception {
        await(() -> text(a, R.id.tv_details_area).length() > 0);
        return a;
    }

    View dialog(ShareOrderDetails a, String tag) throws Exception {
        Fragment[] f = new Fragment[1];
        await(() -> (f[0] = a.getSupportFragmentManager().findFragmentByTag(tag)) != null && f[0].getView() != null);
        return f[0].getView();
    }
}
