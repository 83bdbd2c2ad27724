package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the platform's database: the web API's state, loaded from stubs/server/seed.json
 * (or the file named by -Dstub.seed). Field names are the JSON keys of the seed and of the answers.
 * Public so tests can read and change it.
 */
public class Store {
    public static class App {
        public int VersionCode;
        public String title, url, note, isforce;
    }

    public static class User {
        public int UserID;
        public String UID, LoginID, Pass, PayPass, BindMobile = "", Question = "", Answer = "", QQ = "";
        public String NickName = "", IconUrl = "", BankID = "", BankAcc = "", BankUser = "", ClientID = "";
        /** 10 no check, 11 security question, 12 SMS code. */
        public String LoginMode = "10", PowerLevel = "1", Partner1 = "0", Partner2 = "0";
        public double SumBal, FreezeBal;
        /** May take quality orders (IsPub 2). */
        public boolean Quality;
    }

    /** Status 11 open; 12 taken. IsPub 0 internal, 1 public, 2 quality, 3 sparring. */
    public static class Order {
        public String SerialNo, Title, ZoneServerID, CreateDate, CreateUserName = "", NickName = "", CurrInfo = "", Require = "";
        public String Overdays = "0", PubCancel = "0%", SettleHour = "24";
        public int IsPub, Status = 11, CancelStatus = 10, TimeLimit, Ensure1, Ensure2, PubCount, CreateUserID, TakerID;
        public long Stamp;
        public double Price;
    }

    public static class Msg {
        public int ID, UserID;
        public String SerialNo, NickName, Msg, CreateDate;
    }

    public static class Progress {
        public String SerialNo, NickName, Comment, Img, CreateDate;
    }

    public static class Mail {
        public int ID, UserID;
        public String Title, Content, CreateDate;
        public boolean IsRead;
    }

    /** Status 10 frozen, 11 released; FreezeType 10..16 (11 order deposit, 12 efficiency deposit, 13 withdrawal). */
    public static class Freeze {
        public int ID, UserID, FreezeType, Status = 10;
        public double FreezeBal;
        public String FreezeDate, SerialNo;
    }

    public static class Payment {
        public String TradeNo, PayID;
        public int UserID;
        public double Amount;
        public boolean Paid;
    }

    public static class Article {
        public int ID;
        public String Title, Content;
    }

    public App app = new App();
    public JsonArray games = new JsonArray(), tiers = new JsonArray(), heroes = new JsonArray();
    public List<User> users = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Msg> messages = new ArrayList<>();
    public List<Mail> mails = new ArrayList<>();
    public List<Progress> progress = new ArrayList<>();
    public List<Freeze> freezes = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Payment> payments = new ArrayList<>();
    /** Last SMS code sent to each phone. */
    public Map<String, String> sms = new HashMap<>();
    /** Login token -> UserID. */
    public Map<String, Integer> tokens = new HashMap<>();
    /** Short code -> shared URL. */
    public Map<String, String> shortUrls = new HashMap<>();
    /** Uploaded progress pictures: path ("img/<id>-<name>") -> bytes, answered to a GET of that path. */
    public Map<String, byte[]> images = new HashMap<>();
    /** Feedback sent by users: UserID, Content, Pics (list of file bytes). */
    public List<Map<String, Object>> feedbacks = new ArrayList<>();
    private transient int nextId = 1000;
    private static final Random random = new Random();

    public static Store load() throws IOException {
        String path = System.getProperty("stub.seed", "stubs/server/seed.json");
        return StubServer.GSON.fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), Store.class);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public synchronized int nextId() {
        return ++nextId;
    }

    public User byId(int id) {
        for (User u : users) if (u.UserID == id) return u;
        return null;
    }

    /** By LoginID, UID or bound phone. */
    public User user(String key) {
        if (key.isEmpty()) return null;
        for (User u : users) if (key.equals(u.LoginID) || key.equals(u.UID) || key.equals(u.BindMobile)) return u;
        return null;
    }

    public Order order(String serialNo) {
        for (Order o : orders) if (o.SerialNo.equals(serialNo)) return o;
        return null;
    }

    /** Logs u in and returns the new token (tests may use it to skip the login screen). */
    public String login(User u) {
        String t = Long.toHexString(random.nextLong()) + u.UserID;
        tokens.put(t, u.UserID);
        return t;
    }

    public String sendSms(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, code);
        System.out.println("[stub sms] to " + phone + " type " + type + " code " + code);
        return code;
    }

    /** True when code is the last one sent to phone; a matched code is used up. */
    public boolean checkSms(String phone, String code) {
        boolean ok = !code.isEmpty() && code.equals(sms.get(phone));
        if (ok) sms.remove(phone);
        return ok;
    }

    /** Freezes amt of u's balance, recorded as a freeze of the given type. */
    public void freeze(User u, double amt, int type, String serialNo) {
        if (amt <= 0) return;
        u.FreezeBal += amt;
        Freeze f = new Freeze();
        f.ID = nextId();
        f.UserID = u.UserID;
        f.FreezeType = type;
        f.FreezeBal = amt;
        f.FreezeDate = now();
        f.SerialNo = serialNo;
        freezes.add(f);
    }

    public Payment pay(User u, double amount, String payId) {
        Payment p = new Payment();
        p.TradeNo = "KP" + nextId();
        p.UserID = u.UserID;
        p.Amount = amount;
        p.PayID = payId;
        payments.add(p);
        return p;
    }

    /** Test hook: the payment arrives; the user's balance grows once. */
    public Payment markPaid(String tradeNo) {
        for (Payment p : payments)
            if (p.TradeNo.equals(tradeNo) && !p.Paid) {
                p.Paid = true;
                byId(p.UserID).SumBal += p.Amount;
                return p;
            }
        return null;
    }

    public Payment lastPayment() {
        return payments.isEmpty() ? null : payments.get(payments.size() - 1);
    }

    /** Test hook: the server's app version; a higher code than the app's offers the update (isforce "1" = forced). */
    public void setAppVersion(int versionCode, boolean force) {
        app.VersionCode = versionCode;
        app.isforce = force ? "1" : "0";
    }

    /** Test hook: a new unread mail for userId. */
    public Mail mail(int userId, String title, String content) {
        Mail m = new Mail();
        m.ID = nextId();
        m.UserID = userId;
        m.Title = title;
        m.Content = content;
        m.CreateDate = now();
        mails.add(m);
        return m;
    }

    /** GameID of the game that holds server serverId, 0 if none. */
    public int gameOf(String serverId) {
        for (JsonElement g : games)
            for (JsonElement z : g.getAsJsonObject().getAsJsonArray("ZoneList"))
                for (JsonElement s : z.getAsJsonObject().getAsJsonArray("ServerList"))
                    if (s.getAsJsonObject().get("ServerID").getAsString().equals(serverId))
                        return g.getAsJsonObject().get("GameID").getAsInt();
        return 0;
    }

    /** User info as answered to the app: every field but the secrets. */
    public JsonObject info(User u) {
        JsonObject o = StubServer.GSON.toJsonTree(u).getAsJsonObject();
        o.remove("Pass");
        o.remove("PayPass");
        o.remove("Answer");
        return o;
    }
}
