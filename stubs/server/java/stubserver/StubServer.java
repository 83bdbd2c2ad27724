package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the platform's web API. POST /Name runs the public static method Name(Req) of one
 * of the *Api classes on the in-memory Store and answers its result as JSON (a String as text).
 * Form-urlencoded and multipart bodies are both read. A GET of an uploaded picture's path answers its bytes.
 * Run: java stubserver.StubServer [port].
 */
public class StubServer {
    static final Gson GSON = new Gson();
    static final Class<?>[] APIS = {StartApi.class, AccountApi.class, MoneyApi.class, OrderApi.class, MailApi.class,
            SecurityApi.class, FundApi.class, OrderListApi.class, MiscApi.class};

    public final Store store;
    private final Map<String, Method> routes = new HashMap<>();
    private HttpServer http;

    public StubServer() throws IOException {
        this(Store.load());
    }

    public StubServer(Store store) {
        this.store = store;
        for (Class<?> c : APIS)
            for (Method m : c.getDeclaredMethods())
                if (Modifier.isPublic(m.getModifiers()) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Req.class)
                    routes.put(m.getName(), m);
    }

    /** Port 0 picks a free port; see url(). */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
        http.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stub server at " + s.url());
        Thread.currentThread().join();
    }

    private void answer(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1);
        byte[] img = store.images.get(name);
        if (img != null) {
            ex.sendResponseHeaders(200, img.length);
            ex.getResponseBody().write(img);
            ex.close();
            return;
        }
        Method m = routes.get(name);
        Object out;
        int code = 200;
        try {
            Req r = new Req(this);
            read(ex, r);
            System.out.println("[stub] " + name + " " + r.p);
            out = m == null ? res(-1, "no such call: " + name) : m.invoke(null, r);
            code = m == null ? 404 : 200;
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Fail) {
                out = ((Fail) e.getCause()).body;
            } else {
                e.getCause().printStackTrace();
                out = res(-1, "服务器错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = res(-1, "服务器错误");
        }
        boolean text = out instanceof String;
        byte[] b = (text ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (text ? "text/plain" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static void read(HttpExchange ex, Req r) throws IOException {
        form(ex.getRequestURI().getRawQuery(), r.p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.startsWith("multipart/")) {
            form(new String(bo.toByteArray(), StandardCharsets.UTF_8), r.p);
            return;
        }
        String boundary = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String body = new String(bo.toByteArray(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (h < 0 || !name.find() || name.start() > h) continue;
            String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            if (file.find()) {
                r.files.put(name.group(1), v.getBytes(StandardCharsets.ISO_8859_1));
                r.p.put(name.group(1), file.group(1));
            } else {
                r.p.put(name.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** {"Result":code} plus "Err" when err is not null. */
    static Map<String, Object> res(int code, String err) {
        return err == null ? map("Result", code) : map("Result", code, "Err", err);
    }

    static Map<String, Object> ok() {
        return res(1, null);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Thrown by a handler to answer body at once (e.g. -102). */
    static class Fail extends RuntimeException {
        final Object body;

        Fail(int code, String err) {
            super(err, null, false, false);
            body = res(code, err);
        }
    }

    /** One request: its fields, uploaded files and the logged-in user. */
    public static class Req {
        public final StubServer srv;
        public final Store st;
        public final Map<String, String> p = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Req(StubServer srv) {
            this.srv = srv;
            st = srv.store;
        }

        public String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        public int i(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** NaN when not a number. */
        public double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }

        /** The user whose UserID/Token pair is logged in, else null. */
        public Store.User user() {
            Integer id = st.tokens.get(s("Token"));
            return id != null && id == i("UserID") ? st.byId(id) : null;
        }

        /** Like user(), but answers -102 when not logged in. */
        public Store.User login() {
            Store.User u = user();
            if (u == null) throw new Fail(-102, "登录已失效，请重新登录");
            return u;
        }
    }
}
