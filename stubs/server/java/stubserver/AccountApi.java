package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.res;

/** Stands in for the platform's account calls: login, SMS, register, passwords, user info. */
public class AccountApi {
    /**
     * LoginID (login id, UID or phone) + Pass. LoginMode 11/12 first answers -5 with LoginVerifyType
     * and Tip; the retry carries the answer / SMS code in VerifyStr. Success: user info + Token.
     */
    public static Object UserLogin(StubServer.Req r) {
        Store.User u = r.st.user(r.s("LoginID"));
        if (u == null || !u.Pass.equals(r.s("Pass"))) return res(-2, "账号或密码错误");
        String v = r.s("VerifyStr");
        boolean byQuestion = u.LoginMode.equals("11");
        if (!u.LoginMode.equals("10")) {
            if (v.isEmpty()) return map("Result", -5, "LoginVerifyType", byQuestion ? 11 : 12, "Tip", byQuestion ? u.Question
                    : u.BindMobile.replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2"), "UserID", u.UserID, "UID", u.UID, "BindMobile", u.BindMobile);
            if (byQuestion ? !v.equals(u.Answer) : !r.st.checkSms(u.BindMobile, v)) return res(-6, byQuestion ? "密保答案错误" : "验证码错误");
        }
        JsonObject o = r.st.info(u);
        o.addProperty("Result", 1);
        o.addProperty("Token", r.st.login(u));
        return o;
    }

    public static Object GetLoginID(StubServer.Req r) {
        Store.User u = r.st.user(r.s("Mobile"));
        return u == null ? res(-1, "该手机号未注册") : map("UserID", u.UserID, "UID", u.UID, "LoginID", u.LoginID);
    }

    /** Stores a new code for Mobile (printed); SmsType 17 (register) needs a free number. */
    public static Object sendsms(StubServer.Req r) {
        String m = r.s("Mobile");
        if (!m.matches("1\\d{10}")) return res(-1, "手机号码格式不正确");
        if (r.i("SmsType") == 17 && r.st.user(m) != null) return res(-1, "该手机已被注册");
        r.st.sendSms(m, r.s("SmsType"));
        return ok();
    }

    /** 1 when no account uses Mobile yet. */
    public static Object DataValid(StubServer.Req r) {
        return r.st.user(r.s("Mobile")) == null ? ok() : res(-1, "该手机已被注册");
    }

    /** Needs the SMS code sent to Mobile in VerifyStr. The new LoginID is "kp" + UID. */
    public static Object UserRegister(StubServer.Req r) {
        String m = r.s("Mobile");
        if (r.st.user(m) != null) return res(-1, "该手机已被注册");
        if (r.s("Pass").isEmpty() || r.s("PayPassword").isEmpty()) return res(-1, "密码不能为空");
        if (!r.st.checkSms(m, r.s("VerifyStr"))) return res(-3, "验证码错误");
        Store.User u = new Store.User();
        u.UserID = r.st.nextId();
        u.UID = "" + (100000 + u.UserID);
        u.LoginID = "kp" + u.UID;
        u.Pass = r.s("Pass");
        u.PayPass = r.s("PayPassword");
        u.BindMobile = m;
        u.Question = r.s("Question");
        u.Answer = r.s("Answer");
        u.QQ = r.s("QQ");
        r.st.users.add(u);
        return ok();
    }

    /**
     * ChangeType "0": logged in, VerifyStr = old password. Otherwise VerifyStr = SMS code sent to the
     * phone of the account named by UserID, LoginID, UID or Mobile (no login needed).
     */
    public static Object UserChangePassword(StubServer.Req r) {
        Store.User u;
        if (r.s("ChangeType").equals("0")) {
            u = r.login();
            if (!u.Pass.equals(r.s("VerifyStr"))) return res(-4, "原登录密码错误");
        } else {
            u = r.st.byId(r.i("UserID"));
            for (String k : new String[]{"LoginID", "UID", "Mobile"}) if (u == null && !r.s(k).isEmpty()) u = r.st.user(r.s(k));
            if (u == null) return res(-1, "账号不存在");
            if (!r.st.checkSms(u.BindMobile, r.s("VerifyStr"))) return res(-3, "验证码错误");
        }
        if (r.s("NewPassword").isEmpty()) return res(-1, "新密码不能为空");
        u.Pass = r.s("NewPassword");
        return ok();
    }

    /** ChangeType "0": VerifyStr = old pay password, else the SMS code sent to the bound phone. */
    public static Object UserChangePayPassword(StubServer.Req r) {
        Store.User u = r.login();
        String v = r.s("VerifyStr"), np = r.s("NewPassword");
        boolean old = r.s("ChangeType").equals("0");
        if (old ? !u.PayPass.equals(v) : !r.st.checkSms(u.BindMobile, v)) return res(old ? -4 : -3, old ? "原支付密码错误" : "验证码错误");
        if (np.isEmpty() || np.equals(u.Pass)) return res(-1, "支付密码不能为空，也不能与登录密码相同");
        u.PayPass = np;
        return res(1, "修改支付密码成功");
    }

    public static Object UserChangeSecQuestion(StubServer.Req r) {
        Store.User u = r.login();
        if (!u.Question.equals(r.s("OldQuestion")) || !u.Answer.equals(r.s("OldAnswer"))) return res(-4, "原密保答案错误");
        if (r.s("NewQuestion").isEmpty() || r.s("NewAnswer").isEmpty()) return res(-1, "密保问题和答案不能为空");
        u.Question = r.s("NewQuestion");
        u.Answer = r.s("NewAnswer");
        return ok();
    }

    public static Object GetUserInfoList(StubServer.Req r) {
        return r.st.info(r.login());
    }

    /** How many sparring certifications (Partner1/Partner2) are "11". */
    public static Object PartnerCount(StubServer.Req r) {
        Store.User u = r.login();
        return map("PartnerCount", ("11".equals(u.Partner1) ? 1 : 0) + ("11".equals(u.Partner2) ? 1 : 0));
    }

    public static Object ClientIdUpdate(StubServer.Req r) {
        r.login().ClientID = r.s("ClientID");
        return ok();
    }
}
