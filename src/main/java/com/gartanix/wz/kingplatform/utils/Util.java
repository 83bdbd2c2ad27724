package com.gartanix.wz.kingplatform.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.gartanix.wz.kingplatform.App.MyApplication;
import com.gartanix.wz.kingplatform.activity.QiyuServiceActivity;
import com.gartanix.wz.kingplatform.activity.user.LoginActivity;
import com.gartanix.wz.kingplatform.view.LoadingDiaLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONObject;
import org.xutils.common.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Util {
    /** Open screens; BaseActivity adds on create and removes on destroy. */
    public static List<Activity> activities = new ArrayList<>();

    private static LoadingDiaLog loading, cancleLoading;
    private static FragmentManager loadingFm, cancleFm;

    /** Non-cancelable loading dialog; a second call replaces the first. */
    public static void showDialog(FragmentManager fm) {
        dismissLoading();
        loading = show(fm, false);
        loadingFm = fm;
    }

    public static void dismissLoading() {
        hide(loadingFm, loading);
        loading = null;
    }

    /** Loading dialog that back may close when cancelable. */
    public static void showCancleDialog(FragmentManager fm, boolean cancelable) {
        dismissCancleLoading();
        cancleLoading = show(fm, cancelable);
        cancleFm = fm;
    }

    public static void dismissCancleLoading() {
        hide(cancleFm, cancleLoading);
        cancleLoading = null;
    }

    private static LoadingDiaLog show(FragmentManager fm, boolean cancelable) {
        LoadingDiaLog dialog = new LoadingDiaLog();
        dialog.setCancelable(cancelable);
        fm.beginTransaction().add(dialog, "loading").commitAllowingStateLoss();
        return dialog;
    }

    // Removed by a transaction, so it also works while the add is still pending.
    private static void hide(FragmentManager fm, LoadingDiaLog dialog) {
        if (dialog != null) {
            fm.beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    /** The stored login answer, empty when nobody is logged in. */
    private static JSONObject userInfo() {
        try {
            return new JSONObject(SPHelper.getDefaultString(MyApplication.getContext(), SPHelper.KEY_USER_INFO, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** 0 when not logged in. */
    public static int getUserId() {
        return userInfo().optInt("UserID");
    }

    public static String getLoginID() {
        return userInfo().optString("LoginID");
    }

    public static String getUid() {
        return userInfo().optString("UID");
    }

    /** Drops the stale session and opens login. */
    public static void ToLogin(Context context) {
        SPHelper.clearSp(MyApplication.getContext());
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static boolean isMobileNO(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    public static boolean isCellphone(String text) {
        return isMobileNO(text);
    }

    /** -1 when text is not a plain non-negative number, else 1. */
    public static int isNumber(String text) {
        return text != null && text.matches("\\d+(\\.\\d+)?") ? 1 : -1;
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Opens a QQ chat with qq; without QQ installed a toast says so. */
    public static void toQQ(Context context, String qq) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1")));
        } catch (Exception e) {
            ToastUtils.showShort("请安装QQ客户端");
        }
    }

    /** Opens url in the app that handles it (browser). */
    public static void toApp(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The file path of a picked picture; a content:// one is copied into the cache first (its path as is when unreadable). */
    public static String pickedPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            File file = File.createTempFile("pick", ".jpg", context.getCacheDir());
            out = new FileOutputStream(file);
            IOUtil.copy(in, out);
            return file.getPath();
        } catch (Exception e) {
            return uri.getPath();
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
        }
    }

    /** Customer service with content as the consult text. */
    public static void toKeFu(Context context, String content, long groupId) {
        context.startActivity(new Intent(context, QiyuServiceActivity.class)
                .putExtra("content", content));
    }

    /** UIL options showing resId while loading, for empty urls and on failure. */
    public static DisplayImageOptions imageOptions(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /** Dark (true) or light status bar text, from API 23 on. */
    public static void setStatusTextColor(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
