package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.res;

/** Stands in for the platform's order lists, order progress and order message calls of the order management screens. */
public class OrderListApi {
    /** Orders the user took (IsPublish 0; NickName = publisher) or published (1), newest first, paged. */
    public static Object MyLevelOrderList(StubServer.Req r) {
        Store.User u = r.login();
        boolean pub = r.i("IsPublish") == 1;
        List<JsonObject> l = new ArrayList<>();
        for (int i = r.st.orders.size() - 1; i >= 0; i--) {
            Store.Order o = r.st.orders.get(i);
            if ((pub ? o.CreateUserID : o.TakerID) != u.UserID || !(o.SerialNo + o.Title).contains(r.s("SearchStr"))
                    || r.i("GameID") != 0 && r.st.gameOf(o.ZoneServerID) != r.i("GameID")) continue;
            JsonObject j = StubServer.GSON.toJsonTree(o).getAsJsonObject();
            if (!pub) j.addProperty("NickName", o.CreateUserName);
            l.add(j);
        }
        int size = r.i("PageSize"), from = Math.min(l.size(), (r.i("PageIndex") - 1) * size);
        return map("RecordCount", l.size(), "LevelOrderList", l.subList(from, Math.min(l.size(), from + size)));
    }

    public static Object LevelOrderProgressList(StubServer.Req r) {
        Store.Order o = OrderApi.party(r, r.login());
        List<Store.Progress> l = new ArrayList<>();
        for (Store.Progress p : r.st.progress) if (p.SerialNo.equals(o.SerialNo)) l.add(0, p);
        return map("LevelOrderProgressList", l);
    }

    /** One entry per uploaded picture; the server keeps its bytes and serves them at Img. */
    public static Object LevelOrderProgressAdd(StubServer.Req r) {
        Store.User u = r.login();
        Store.Order o = OrderApi.party(r, u);
        if (r.files.isEmpty()) return res(-1, "请添加截图");
        for (String name : r.files.keySet()) {
            Store.Progress p = new Store.Progress();
            p.SerialNo = o.SerialNo;
            p.NickName = u.NickName.isEmpty() ? u.UID : u.NickName;
            p.Comment = r.s("Comment");
            String img = "img/" + r.st.nextId() + "-" + r.p.get(name);
            r.st.images.put(img, r.files.get(name));
            p.Img = r.srv.url() + img;
            p.CreateDate = Store.now();
            r.st.progress.add(p);
        }
        return ok();
    }
}
