/*
 * Shows a short toast on the application context, so callers need no Activity.
 */
package com.gartanix.wz.kingplatform.utils;

import android.widget.Toast;

import com.gartanix.wz.kingplatform.App.MyApplication;

public class ToastUtils {
    public static void showShort(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
