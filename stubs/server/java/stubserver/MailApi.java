package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.res;

/** Stands in for the platform's system messages (mails) of the logged-in user. */
public class MailApi {
    /** Page PageIndex (from 1) of PageSize mails, newest first when Sort is "desc". */
    public static Object MailList(StubServer.Req r) {
        Store.User u = r.login();
        List<Store.Mail> l = new ArrayList<>();
        for (Store.Mail m : r.st.mails) if (m.UserID == u.UserID) l.add(m);
        if ("desc".equals(r.s("Sort"))) Collections.reverse(l);
        int size = Math.max(1, r.i("PageSize")), from = Math.min(l.size(), (Math.max(1, r.i("PageIndex")) - 1) * size);
        return map("RecordCount", l.size(), "MailList", l.subList(from, Math.min(l.size(), from + size)));
    }

    /** The unread count in Result. */
    public static Object MailUnRead(StubServer.Req r) {
        Store.User u = r.login();
        int n = 0;
        for (Store.Mail m : r.st.mails) if (m.UserID == u.UserID && !m.IsRead) n++;
        return res(n, null);
    }

    public static Object MailHaveRead(StubServer.Req r) {
        Store.User u = r.login();
        for (Store.Mail m : r.st.mails)
            if (m.UserID == u.UserID && m.ID == r.i("MailID")) {
                m.IsRead = true;
                return ok();
            }
        return res(-1, "消息不存在");
    }
}
