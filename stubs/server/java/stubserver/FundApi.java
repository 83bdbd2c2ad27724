package stubserver;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.res;

/** Stands in for the platform's fund records, power levels, sparring certification and help calls. */
public class FundApi {
    /** The user's freeze records, newest first; FreezeType (e.g. 13 withdrawals) narrows them. */
    public static Object UserMoneyFreezeList(StubServer.Req r) {
        Store.User u = r.login();
        List<Store.Freeze> l = new ArrayList<>();
        for (Store.Freeze f : r.st.freezes)
            if (f.UserID == u.UserID && (r.s("FreezeType").isEmpty() || f.FreezeType == r.i("FreezeType"))) l.add(0, f);
        return map("UserMoneyFreezeList", l);
    }

    /** Freezes the 100 deposit (type 16) and sets Partner1 (GameID 100) or Partner2 (107) to "11". */
    public static Object UserPartnerApply(StubServer.Req r) {
        Store.User u = r.login();
        int g = r.i("GameID");
        if ("11".equals(g == 100 ? u.Partner1 : u.Partner2)) return res(-1, "您已通过该游戏的陪练认证");
        if (u.SumBal - u.FreezeBal < 100 - 1e-9) return res(-1, "可用余额不足，请先充值");
        r.st.freeze(u, 100, 16, "");
        if (g == 100) u.Partner1 = "11";
        else u.Partner2 = "11";
        return ok();
    }

    public static Object ProblemDetail(StubServer.Req r) {
        for (Store.Article a : r.st.articles) if (a.ID == r.i("ID")) return a;
        return res(-1, "文章不存在");
    }

    /** Keeps the text and the pictures (files Pic0, Pic1 ...). */
    public static Object UserFeedback(StubServer.Req r) {
        Store.User u = r.login();
        if (r.s("Content").trim().isEmpty()) return res(-1, "请输入反馈内容");
        r.st.feedbacks.add(map("UserID", u.UserID, "Content", r.s("Content"), "Pics", new ArrayList<>(r.files.values())));
        return ok();
    }
}
