/*
 * Builds and sends every server call as an xUtils POST whose result goes straight to the caller's
 * callback, usually an Answer. Most methods pass name/value pairs to post, which appends the
 * logged-in UserID unless the caller supplied one, and always the stored Token. The two upload
 * methods build multipart requests themselves and add the same two fields by hand. The token is
 * read from the saved login answer on every call, so a login or logout takes effect on the next
 * request without any state held here.
 */
package com.gartanix.wz.kingplatform.App;

import android.content.Context;

import com.gartanix.wz.kingplatform.utils.Constants;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.Util;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One POST per server call: URL = Constants.HOST + call name, form fields named as the server
 * reads them, plus UserID and Token of the logged-in user.
 */
public class Http {

    /** kv = name, value, name, value ...; UserID is only added when the caller did not pass one. */
    private static void post(String name, Callback.CommonCallback<String> callback, Object... kv) {
        // The call name is appended to Constants.HOST as is, e.g. "MailUnRead" gives HOST +
        // "MailUnRead".
        RequestParams params = new RequestParams(Constants.HOST + name);
        boolean hasUser = false;
        // Pairs are read two at a time, so kv must have an even length; an odd one fails on kv[i +
        // 1]. Null values go out as "", numbers as their decimal text, e.g. SmsType 2 becomes "2".
        for (int i = 0; i < kv.length; i += 2) {
            params.addBodyParameter((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
            hasUser |= "UserID".equals(kv[i]);
        }
        // With sendsms(Mobile, SmsType, UserID, cb) the caller's UserID is the only one sent;
        // every call without it carries Util.getUserId() instead.
        if (!hasUser) {
            params.addBodyParameter("UserID", "" + Util.getUserId());
        }
        // Sent with every call from post; before login it is "".
        params.addBodyParameter("Token", token());
        // The request runs asynchronously; the callback's onSuccess or onError and then onFinished
        // report the result.
        x.http().post(params, callback);
    }

    /** Token of the stored login answer, "" when nobody is logged in. */
    private static String token() {
        try {
            // The stored login answer defaults to "{}", whose missing Token makes optString return
            // ""; an unreadable stored value falls to the catch and also gives "".
            return new JSONObject(SPHelper.getDefaultString(MyApplication.getContext(), SPHelper.KEY_USER_INFO, "{}")).optString("Token");
        } catch (Exception e) {
            return "";
        }
    }

    // start
    public static void AppUpdate(Callback.CommonCallback<String> callback) {
        int code = 0;
        try {
            Context c = MyApplication.getContext();
            // The installed versionCode is the only field; if the package lookup throws, 0 is
            // sent.
            code = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        post("AppUpdate", callback, "VersionCode", code);
    }

    public static void GameZoneServerList(Callback.CommonCallback<String> callback) {
        post("GameZoneServerList", callback);
    }

    public static void GameTierlist(Callback.CommonCallback<String> callback) {
        post("GameTierlist", callback);
    }

    // account
    public static void UserLogin(String LoginID, String Pass, String VerifyStr, Callback.CommonCallback<String> callback) {
        post("UserLogin", callback, "LoginID", LoginID, "Pass", Pass, "VerifyStr", VerifyStr);
    }

    public static void GetLoginID(String Mobile, Callback.CommonCallback<String> callback) {
        post("GetLoginID", callback, "Mobile", Mobile);
    }

    public static void sendsms(String Mobile, int SmsType, Callback.CommonCallback<String> callback) {
        post("sendsms", callback, "Mobile", Mobile, "SmsType", SmsType);
    }

    public static void sendsms(String Mobile, int SmsType, String UserID, Callback.CommonCallback<String> callback) {
        // Same call as the two-argument form but with the caller's UserID, which replaces the
        // logged-in one.
        post("sendsms", callback, "Mobile", Mobile, "SmsType", SmsType, "UserID", UserID);
    }

    public static void DataValid(String Mobile, Callback.CommonCallback<String> callback) {
        post("DataValid", callback, "Mobile", Mobile);
    }

    public static void UserRegister(String Mobile, String Pass, String VerifyStr, String PayPassword, String Question, String Answer, String QQ, Callback.CommonCallback<String> callback) {
        post("UserRegister", callback, "Mobile", Mobile, "Pass", Pass, "VerifyStr", VerifyStr, "PayPassword", PayPassword,
                "Question", Question, "Answer", Answer, "QQ", QQ);
    }

    public static void UserChangePassword(String ChangeType, String VerifyStr, String NewPassword, String UserID, String LoginID, String UID, Callback.CommonCallback<String> callback) {
        // UserID is passed explicitly, so post sends this value and skips Util.getUserId().
        post("UserChangePassword", callback, "ChangeType", ChangeType, "VerifyStr", VerifyStr, "NewPassword", NewPassword,
                "UserID", UserID, "LoginID", LoginID, "UID", UID);
    }

    public static void UserChangePayPassword(String ChangeType, String VerifyStr, String NewPassword, Callback.CommonCallback<String> callback) {
        post("UserChangePayPassword", callback, "ChangeType", ChangeType, "VerifyStr", VerifyStr, "NewPassword", NewPassword);
    }

    public static void UserChangeSecQuestion(String OldQuestion, String OldAnswer, String NewQuestion, String NewAnswer, Callback.CommonCallback<String> callback) {
        post("UserChangeSecQuestion", callback, "OldQuestion", OldQuestion, "OldAnswer", OldAnswer, "NewQuestion", NewQuestion, "NewAnswer", NewAnswer);
    }

    public static void GetUserInfoList(Callback.CommonCallback<String> callback) {
        post("GetUserInfoList", callback);
    }

    public static void PartnerCount(Callback.CommonCallback<String> callback) {
        post("PartnerCount", callback);
    }

    public static void ClientIdUpdate(String ClientID, Callback.CommonCallback<String> callback) {
        post("ClientIdUpdate", callback, "ClientID", ClientID);
    }

    // security
    public static void UserBindMobile(String Mobile, String VerifyStr, Callback.CommonCallback<String> callback) {
        post("UserBindMobile", callback, "Mobile", Mobile, "VerifyStr", VerifyStr);
    }

    public static void UserChangeLoginMode(int LoginMode, Callback.CommonCallback<String> callback) {
        post("UserChangeLoginMode", callback, "LoginMode", LoginMode);
    }

    // money
    public static void UserBankUpdate(String BankID, String BankAcc, String BankUser, String PayPass, Callback.CommonCallback<String> callback) {
        post("UserBankUpdate", callback, "BankID", BankID, "BankAcc", BankAcc, "BankUser", BankUser, "PayPass", PayPass);
    }

    public static void GetPayInfo(String PayID, String Amount, Callback.CommonCallback<String> callback) {
        // Amount travels as the caller's text, with no parsing or check here.
        post("GetPayInfo", callback, "PayID", PayID, "Amount", Amount);
    }

    public static void GetH5Payparams(String Amount, Callback.CommonCallback<String> callback) {
        post("GetH5Payparams", callback, "Amount", Amount);
    }

    public static void UserWithdrawApply(String Bal, String PayPass, Callback.CommonCallback<String> callback) {
        post("UserWithdrawApply", callback, "Bal", Bal, "PayPass", PayPass);
    }

    // funds
    public static void UserMoneyFreezeList(String FreezeType, Callback.CommonCallback<String> callback) {
        post("UserMoneyFreezeList", callback, "FreezeType", FreezeType);
    }

    public static void UserPartnerApply(int GameID, Callback.CommonCallback<String> callback) {
        // GameID as an int becomes its decimal text; ID in ProblemDetail is sent the same way.
        post("UserPartnerApply", callback, "GameID", GameID);
    }

    public static void ProblemDetail(int ID, Callback.CommonCallback<String> callback) {
        post("ProblemDetail", callback, "ID", ID);
    }

    /** Multipart (post() sends text only). */
    public static void UserFeedback(String Content, java.util.List<String> paths, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(Constants.HOST + "UserFeedback");
        // Files need a multipart body, which post never builds, so UserID and Token are added here
        // by hand in the same way.
        params.setMultipart(true);
        params.addBodyParameter("UserID", "" + Util.getUserId());
        params.addBodyParameter("Token", token());
        params.addBodyParameter("Content", Content);
        for (int i = 0; i < paths.size(); i++) {
            // Pictures are numbered from zero in list order, so two paths go out as Pic0 and Pic1;
            // an empty list sends only the text fields.
            params.addBodyParameter("Pic" + i, new java.io.File(paths.get(i)));
        }
        x.http().post(params, callback);
    }

    // orders
    public static void LevelOrderHall(Callback.CommonCallback<String> callback) {
        post("LevelOrderHall", callback);
    }

    public static void LevelOrderDetail(String SerialNo, int IsPublish, Callback.CommonCallback<String> callback) {
        // IsPublish is sent as given; OrderProgressActivity passes its "Publish" extra, 0 when
        // absent.
        post("LevelOrderDetail", callback, "SerialNo", SerialNo, "IsPublish", IsPublish);
    }

    public static void LevelOrderCheck(String SerialNo, String Stamp, Callback.CommonCallback<String> callback) {
        post("LevelOrderCheck", callback, "SerialNo", SerialNo, "Stamp", Stamp);
    }

    public static void LevelOrderAccept(String SerialNo, String Stamp, String Pass, Callback.CommonCallback<String> callback) {
        post("LevelOrderAccept", callback, "SerialNo", SerialNo, "Stamp", Stamp, "Pass", Pass);
    }

    public static void LevelOrderMessageList(String SerialNo, int Max, int SID, Callback.CommonCallback<String> callback) {
        // Max and SID are sent as numbers; OrderProgressActivity asks with Max 1 and SID 0.
        post("LevelOrderMessageList", callback, "SerialNo", SerialNo, "Max", Max, "SID", SID);
    }

    public static void LevelOrderMessageAdd(String SerialNo, String Msg, Callback.CommonCallback<String> callback) {
        post("LevelOrderMessageAdd", callback, "SerialNo", SerialNo, "Msg", Msg);
    }

    public static void getShareUrl(String url, Callback.CommonCallback<String> callback) {
        post("getShareUrl", callback, "url", url);
    }

    // order lists
    public static void MyLevelOrderList(int IsPublish, int PageIndex, int PageSize, String SearchStr, int GameID, Callback.CommonCallback<String> callback) {
        // Every filter is sent even when unset: a null SearchStr goes out as "".
        post("MyLevelOrderList", callback, "IsPublish", IsPublish, "PageIndex", PageIndex, "PageSize", PageSize, "SearchStr", SearchStr, "GameID", GameID);
    }

    public static void LevelOrderProgressList(String SerialNo, Callback.CommonCallback<String> callback) {
        post("LevelOrderProgressList", callback, "SerialNo", SerialNo);
    }

    public static void LevelOrderProgressAdd(String SerialNo, String Comment, java.util.List<String> Imgs, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(Constants.HOST + "LevelOrderProgressAdd");
        params.setMultipart(true);
        for (int i = 0; i < Imgs.size(); i++) {
            // Images go first as Img0, Img1 and so on, then the text fields, with UserID and Token
            // added by hand as in UserFeedback.
            params.addBodyParameter("Img" + i, new java.io.File(Imgs.get(i)));
        }
        params.addBodyParameter("SerialNo", SerialNo);
        params.addBodyParameter("Comment", Comment);
        params.addBodyParameter("UserID", "" + Util.getUserId());
        params.addBodyParameter("Token", token());
        x.http().post(params, callback);
    }

    // mail
    public static void HeroList(Callback.CommonCallback<String> callback) {
        post("HeroList", callback);
    }

    public static void MailList(int PageIndex, int PageSize, String Sort, Callback.CommonCallback<String> callback) {
        // Paging values go out as text, e.g. PageIndex 1 and PageSize 20 become "1" and "20"; Sort
        // is sent as given, or "" when null.
        post("MailList", callback, "PageIndex", PageIndex, "PageSize", PageSize, "Sort", Sort);
    }

    public static void MailUnRead(Callback.CommonCallback<String> callback) {
        post("MailUnRead", callback);
    }

    public static void MailHaveRead(String MailID, Callback.CommonCallback<String> callback) {
        // The unread count shown in MainActivity changes only after MailUnRead is requested again,
        // as it is on each resume.
        post("MailHaveRead", callback, "MailID", MailID);
    }
}
