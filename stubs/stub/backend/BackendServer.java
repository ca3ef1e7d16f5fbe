package stub.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the app's backend, which can't be had here. An HTTP server on 127.0.0.1 that
 * answers each AppConstants URL that the app calls, in the JSON the app parses, from what the
 * request carries and an in-memory store of users, balances and orders.
 * Start: java stub.backend.BackendServer PORT
 */
public class BackendServer
{
    /** The package the check-state call must name. */
    public static final String APP_PACKAGE = "com.bririvan.packagenine";

    /** A user of the store. */
    public static class User
    {
        public final String name;
        public String password;
        public final int memberid;
        public final String guid = UUID.randomUUID().toString();
        public double balance;
        /** 1 when a third-party login still has to bind a real account. */
        public int oauthState;

        User(String name, String password, int memberid)
        {
            this.name = name;
            this.password = password;
            this.memberid = memberid;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, BiFunction<Map<String, String>, User, Object>> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    /** Tokens: anonymous ones map to null, session ones to their user. */
    private final Map<String, User> tokens = new HashMap<>();
    private String latestVersion = "1.0";
    private String htmlUrl;

    public BackendServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        routes.put("/token", (p, u) -> token(p));
        routes.put("/api/GetCheckState", (p, u) -> checkState(p));
        routes.put("/api/Login", (p, u) -> login(p));
    }

    public static void main(String[] args) throws IOException
    {
        BackendServer s = new BackendServer(Integer.parseInt(args[0]));
        s.addUser("test01", "123456", 100);
        s.start();
        System.out.println("backend stand-in on http://127.0.0.1:" + s.getPort() + ", user test01/123456");
    }

    public BackendServer start()
    {
        server.start();
        return this;
    }

    public void stop()
    {
        server.stop(0);
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public synchronized User addUser(String name, String password, double balance)
    {
        User u = new User(name, password, 1000 + users.size());
        u.balance = balance;
        users.put(name, u);
        return u;
    }

    /** Versions below this one are told to upgrade. */
    public synchronized void setLatestVersion(String version)
    {
        latestVersion = version;
    }

    /** While set, the check-state call sends the app to this page. */
    public synchronized void setHtmlUrl(String url)
    {
        htmlUrl = url;
    }

    /** Ends every login session: calls that need one answer flag -4. */
    public synchronized void expireSessions()
    {
        tokens.values().removeIf(u -> u != null);
    }

    /** Adds an answer for a path; the handler gets the parameters and the session's user. */
    protected void route(String path, BiFunction<Map<String, String>, User, Object> handler)
    {
        routes.put(path, handler);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        BiFunction<Map<String, String>, User, Object> handler = routes.get(path);
        byte[] body;
        int code = 200;
        String type = "application/json; charset=utf-8";
        if (handler == null)
        {
            code = 404;
            body = "not found".getBytes("UTF-8");
        }
        else
        {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            Object answer;
            synchronized (this)
            {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                User user = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
                answer = handler.apply(params, user);
            }
            if (answer instanceof String)
            {
                type = "text/html; charset=utf-8";
                body = ((String) answer).getBytes("UTF-8");
            }
            else
            {
                body = gson.toJson(answer).getBytes("UTF-8");
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;)
        {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parse(String query) throws IOException
    {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty())
        {
            for (String pair : query.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /** The answer to a call that needs a login session that the request lacks. */
    protected static Map<String, Object> expired()
    {
        return answer(-4, "登录已过期", null);
    }

    protected static Map<String, Object> answer(int flag, String msg, Object result)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", flag);
        m.put("msg", msg);
        if (result != null)
        {
            m.put("result", result);
        }
        return m;
    }

    private Object token(Map<String, String> p)
    {
        if (!"client_credentials".equals(p.get("grant_type")))
        {
            return answer(0, "unsupported_grant_type", null);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, null);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", token);
        m.put("token_type", "bearer");
        m.put("expires_in", 7200);
        return m;
    }

    private Object checkState(Map<String, String> p)
    {
        if (!APP_PACKAGE.equals(p.get("type")))
        {
            return answer(0, "未知的应用", null);
        }
        Map<String, Object> m = answer(1, "", null);
        if (htmlUrl != null)
        {
            m.put("state", 2);
            m.put("url", htmlUrl);
        }
        else
        {
            m.put("state", compareVersions(p.get("version"), latestVersion) < 0 ? 1 : 0);
        }
        return m;
    }

    static int compareVersions(String a, String b)
    {
        String[] x = (a == null || a.isEmpty() ? "0" : a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++)
        {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0)
            {
                return d;
            }
        }
        return 0;
    }

    private Object login(Map<String, String> p)
    {
        User u = users.get(p.get("user_name"));
        if (u == null || !u.password.equals(p.get("password")))
        {
            return answer(0, "用户名或密码错误", null);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("user_name", u.name);
        bean.put("nick_name", u.name);
        bean.put("memberid", u.memberid);
        bean.put("guid", u.guid);
        bean.put("payId", String.valueOf(u.memberid));
        bean.put("accessToken", token);
        return answer(1, "", bean);
    }

    /** The user that the request names by guid or memberid, when its session is that user's. */
    protected User sessionUser(Map<String, String> p, User session)
    {
        if (session == null)
        {
            return null;
        }
        String guid = p.get("guid");
        String memberid = p.get("memberid");
        boolean same = (guid == null || guid.equals(session.guid)) && (memberid == null || memberid.equals(String.valueOf(session.memberid)));
        return same ? session : null;
    }

    protected synchronized User user(String name)
    {
        return users.get(name);
    }
}
