package com.gartanix.wz.kingplatform.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.AppTestCase;

import java.lang.reflect.Field;

/** Clicks past xUtils' 300 ms guard against quick repeated clicks; typing into fields. */
abstract class AccountCase extends AppTestCase {
    static void click(View v) throws Exception {
        Field f = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.set(null, 0L);
        v.performClick();
    }

    static void click(Activity a, int id) throws Exception {
        click(a.findViewById(id));
    }

    Intent awaitStarted() throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
