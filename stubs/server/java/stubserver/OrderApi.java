package stubserver;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.res;

/** Stands in for the platform's order calls: details, taking an order, order messages, share links. */
public class OrderApi {
    /** The order hall: every open order (Status 11), each with its Stamp. */
    public static Object LevelOrderHall(StubServer.Req r) {
        List<Store.Order> l = new ArrayList<>();
        for (Store.Order o : r.st.orders) if (o.Status == 11) l.add(o);
        return map("LevelOrderList", l);
    }

    /** IsPublish 2: any order (order hall); otherwise only its publisher or taker. */
    public static Object LevelOrderDetail(StubServer.Req r) {
        Store.Order o = r.st.order(r.s("SerialNo"));
        if (o == null) return res(-1, "订单不存在");
        return r.i("IsPublish") == 2 ? o : party(r, r.login());
    }

    /** Pass = pay password. Freezes Ensure1 + Ensure2 and marks the order taken (Status 12, new Stamp). */
    public static Object LevelOrderAccept(StubServer.Req r) {
        Store.User u = r.login();
        Store.Order o = r.st.order(r.s("SerialNo"));
        if (o == null || o.Status != 11 || !r.s("Stamp").equals("" + o.Stamp)) return res(-5, "订单已变状态，无法接手");
        if (o.CreateUserID == u.UserID) return res(-1, "不能接手自己发布的订单");
        if (o.IsPub == 2 && !u.Quality) return res(-11, "用户未成为优质下家,无法接手优质订单");
        if (o.IsPub == 3 && !"11".equals(r.st.gameOf(o.ZoneServerID) == 100 ? u.Partner1 : u.Partner2)) return res(-1, "您还没有通过该游戏的陪练认证");
        if (!u.PayPass.equals(r.s("Pass"))) return res(-4, "用户密码不正确");
        if (u.SumBal - u.FreezeBal < o.Ensure1 + o.Ensure2) return res(-1, "可用余额不足，请先充值");
        r.st.freeze(u, o.Ensure1, 11, o.SerialNo);
        r.st.freeze(u, o.Ensure2, 12, o.SerialNo);
        o.Status = 12;
        o.TakerID = u.UserID;
        o.NickName = u.NickName.isEmpty() ? u.UID : u.NickName;
        o.Stamp++;
        return ok();
    }

    /** Messages with ID > SID (the last Max of them when Max > 0). */
    public static Object LevelOrderMessageList(StubServer.Req r) {
        Store.Order o = party(r, r.login());
        List<Store.Msg> l = new ArrayList<>();
        for (Store.Msg m : r.st.messages) if (m.SerialNo.equals(o.SerialNo) && m.ID > r.i("SID")) l.add(m);
        int max = r.i("Max");
        return map("LevelOrderMessageList", max > 0 && l.size() > max ? l.subList(l.size() - max, l.size()) : l);
    }

    public static Object LevelOrderMessageAdd(StubServer.Req r) {
        Store.User u = r.login();
        Store.Order o = party(r, u);
        if (r.s("Msg").trim().isEmpty()) return res(-1, "消息不能为空");
        Store.Msg m = new Store.Msg();
        m.ID = r.st.nextId();
        m.UserID = u.UserID;
        m.SerialNo = o.SerialNo;
        m.NickName = u.UserID == o.TakerID ? "接单者" : "发单者";
        m.Msg = r.s("Msg");
        m.CreateDate = Store.now();
        r.st.messages.add(m);
        return ok();
    }

    /** {"url": short link}; the code after the last "/" names the shared url. */
    public static Object getShareUrl(StubServer.Req r) {
        String code = Integer.toString(46656 + r.st.shortUrls.size(), 36);
        r.st.shortUrls.put(code, r.s("url"));
        return map("url", r.srv.url() + "s/" + code);
    }

    /** The order SerialNo if u published or took it; else answers -1. */
    static Store.Order party(StubServer.Req r, Store.User u) {
        Store.Order o = r.st.order(r.s("SerialNo"));
        if (o == null || (o.CreateUserID != u.UserID && o.TakerID != u.UserID)) throw new StubServer.Fail(-1, "订单不存在或无权查看");
        return o;
    }
}
