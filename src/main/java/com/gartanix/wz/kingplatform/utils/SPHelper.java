package com.gartanix.wz.kingplatform.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartanix.wz.kingplatform.entity.UserBean;
import com.gartanix.wz.kingplatform.entity.UserInfoListBean;

/**
 * Preferences. "Default" ones (user data, flags) are wiped by clearSp on log out; "fixed" ones
 * (e.g. the push client id) survive it. User info is kept as the raw JSON the server sent.
 */
public class SPHelper {
    private static final String DEFAULT = "kingplatform_sp";
    private static final String FIXED = "kingplatform_fixed";
    /** Login answer (UserID, UID, LoginID, Token ...). */
    public static final String KEY_USER_INFO = "UserInfo";
    /** GetUserInfoList answer. */
    public static final String KEY_USER_INFO_LIST = "UserInfoList";
    /** Account found for a phone number. */
    public static final String KEY_USER_ACCOUNT = "UserAccountMes";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(DEFAULT, Context.MODE_PRIVATE);
    }

    private static SharedPreferences fixed(Context context) {
        return context.getSharedPreferences(FIXED, Context.MODE_PRIVATE);
    }

    public static void clearSp(Context context) {
        sp(context).edit().clear().commit();
    }

    public static void saveUserInfo(Context context, String json) {
        sp(context).edit().putString(KEY_USER_INFO, json).commit();
    }

    /** Null when nobody is logged in. */
    public static UserBean getUserInfo(Context context) {
        return GsonTools.changeGsonToBean(sp(context).getString(KEY_USER_INFO, null), UserBean.class);
    }

    public static void saveUserInfoList(Context context, String json) {
        sp(context).edit().putString(KEY_USER_INFO_LIST, json).commit();
    }

    /** Null until GetUserInfoList has been stored. */
    public static UserInfoListBean getUserInfoList(Context context) {
        return GsonTools.changeGsonToBean(sp(context).getString(KEY_USER_INFO_LIST, null), UserInfoListBean.class);
    }

    public static void saveUserAccountMes(Context context, String json) {
        sp(context).edit().putString(KEY_USER_ACCOUNT, json).commit();
    }

    public static void putDefaultInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static void putDefaultBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static String getDefaultString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void removetDefault(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }

    public static void putFixedString(Context context, String key, String value) {
        fixed(context).edit().putString(key, value).commit();
    }

    public static String getFixedString(Context context, String key, String def) {
        return fixed(context).getString(key, def);
    }
}
