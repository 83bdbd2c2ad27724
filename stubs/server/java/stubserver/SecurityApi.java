package stubserver;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.res;

/** Stands in for the platform's account security calls (passwords, question, bound phone, login verification). */
public class SecurityApi {
    /** Binds Mobile to the logged-in user; VerifyStr = the SMS code sent to Mobile. */
    public static Object UserBindMobile(StubServer.Req r) {
        Store.User u = r.login(), owner = r.st.user(r.s("Mobile"));
        if (owner != null && owner != u) return res(-1, "该手机已被绑定");
        if (!r.st.checkSms(r.s("Mobile"), r.s("VerifyStr"))) return res(-3, "验证码错误");
        u.BindMobile = r.s("Mobile");
        return ok();
    }

    /** LoginMode 10 none, 11 security question, 12 SMS code to the bound phone. */
    public static Object UserChangeLoginMode(StubServer.Req r) {
        Store.User u = r.login();
        String m = r.s("LoginMode");
        if (!m.matches("1[012]")) return res(-1, "验证方式错误");
        if (m.equals("12") && u.BindMobile.isEmpty()) return res(-1, "请先绑定手机");
        u.LoginMode = m;
        return ok();
    }
}
