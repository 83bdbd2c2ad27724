package stubserver;

import static stubserver.StubServer.map;

/** Stands in for the platform's start-up calls: update check, game/zone/server list, tier list. */
public class StartApi {
    /** status 0 when the app's VersionCode is not older than the server's, else the update. */
    public static Object AppUpdate(StubServer.Req r) {
        Store.App a = r.st.app;
        return r.i("VersionCode") >= a.VersionCode ? map("status", 0)
                : map("status", 1, "title", a.title, "url", a.url, "note", a.note, "isforce", a.isforce);
    }

    public static Object GameZoneServerList(StubServer.Req r) {
        return r.st.games;
    }

    public static Object GameTierlist(StubServer.Req r) {
        return r.st.tiers;
    }
}
