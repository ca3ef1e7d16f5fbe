package stub.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
        public String name;
        public String password;
        public final int memberid;
        public final String guid = UUID.randomUUID().toString();
        public double balance;
        /** 1 when a third-party login still has to bind a real account. */
        public int oauthState;
        /** The introducer that the binding named. */
        public String pid;

        User(String name, String password, int memberid)
        {
            this.name = name;
            this.password = password;
            this.memberid = memberid;
        }
    }

    /** A recharge order: PAYING until a test's own call marks it PAID or FAILED. */
    public static class Order
    {
        public final String no;
        public final User user;
        public final double amount;
        public final int channel;
        public final String time;
        public String status = "PAYING";

        Order(String no, User user, double amount, int channel, String time)
        {
            this.no = no;
            this.user = user;
            this.amount = amount;
            this.channel = channel;
            this.time = time;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, BiFunction<Map<String, String>, User, Object>> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    /** Tokens: anonymous ones map to null, session ones to their user. */
    private final Map<String, User> tokens = new HashMap<>();
    private final List<Map<String, Object>> channels = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private double firstRate = 0.015, rate = 0.01;
    private final Map<String, Integer> hits = new HashMap<>();
    private final List<Map<String, Object>> draws = new ArrayList<>();
    private final Map<User, List<Map<String, Object>>> rebates = new HashMap<>();
    private String latestVersion = "1.0";
    private String htmlUrl;

    public BackendServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        routes.put("/token", (p, u) -> token(p));
        routes.put("/api/GetCheckState", (p, u) -> checkState(p));
        routes.put("/api/Login", (p, u) -> login(p));
        routes.put("/api/GetPayState", loggedIn((p, u) -> answer(1, "", channels)));
        routes.put("/api/Recharge", loggedIn(this::recharge));
        routes.put("/pay/", (p, u) -> payPage(p.get("path")));
        routes.put("/qr/", (p, u) -> qrImage(p.get("path")));
        routes.put("/api/GetUserAmount", loggedIn((p, u) -> answer(1, "", String.format("%.2f", u.balance))));
        routes.put("/api/GetRechargeStatus", loggedIn(this::rechargeStatus));
        routes.put("/api/GetTransBankRate", loggedIn(this::transBankRate));
        routes.put("/api/GetOauthUserState", loggedIn((p, u) -> {
            Map<String, Object> m = answer(1, "", null);
            m.put("state", u.oauthState);
            return m;
        }));
        routes.put("/api/ChangeUserInfo", loggedIn(this::changeUserInfo));
        routes.put("/api/GetRechargeRecords", loggedIn(this::rechargeRecords));
        routes.put("/api/GetIssueList", (p, u) -> {
            List<Map<String, Object>> latest = new ArrayList<>(draws);
            Collections.reverse(latest);
            return answer(1, "", latest);
        });
        routes.put("/api/GetReturnwater", loggedIn((p, u) -> answer(1, "", rebates.getOrDefault(u, new ArrayList<>()))));
    }

    public static void main(String[] args) throws IOException
    {
        BackendServer s = new BackendServer(Integer.parseInt(args[0]));
        s.addUser("test01", "123456", 100);
        s.addChannel(2, 12, "微信扫码", 1, "10", "3000", 1, null);
        s.addChannel(2, 17, "支付宝扫码", 2, "10", "5000", 0, null);
        s.addChannel(2, 4, "银联支付", 3, "10", "50000", 0, null);
        s.addChannel(1, 3, "银行转账", 1, "100", "500000", 0, "6222 0000 1111 2222");
        s.addDraw("880001", "3,5,8");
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

    /**
     * Adds a payment channel: type 2 online, 1 offline; id is the channel number the app switches
     * on (IsSdkEffective); order sorts the list (KfPartnerID).
     */
    public synchronized void addChannel(int type, int id, String title, int order, String min, String max, int resolveType, String account)
    {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", channels.size() + 1);
        c.put("type", type);
        c.put("title", title);
        c.put("ReceivableAccount", account);
        c.put("IsEffective", "1");
        c.put("KfPartnerID", String.valueOf(order));
        c.put("IsSdkEffective", String.valueOf(id));
        c.put("min_paymoney", min);
        c.put("max_paymoney", max);
        c.put("ResolveType", resolveType);
        channels.add(c);
    }

    /** The payment service's notice that an order is paid: the balance grows. For tests. */
    public synchronized void markPaid(String orderNo)
    {
        Order o = orders.get(orderNo);
        o.status = "PAID";
        o.user.balance += o.amount;
    }

    /** The payment service's notice that an order failed. For tests. */
    public synchronized void markFailed(String orderNo)
    {
        orders.get(orderNo).status = "FAILED";
    }

    /** Records a draw of three numbers, "3,5,8": its sum and what it wins (大/小, 单/双). */
    public synchronized void addDraw(String issue, String result)
    {
        int sum = 0;
        for (String n : result.split(","))
        {
            sum += Integer.parseInt(n.trim());
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("Id", draws.size() + 1);
        d.put("Issue", issue);
        d.put("Result", result);
        d.put("RealResult", result);
        d.put("SumValue", String.valueOf(sum));
        d.put("RealWin", (sum >= 14 ? "大" : "小") + "," + (sum % 2 == 0 ? "双" : "单"));
        d.put("Status", 1);
        draws.add(d);
    }

    /**
     * Records a day's stakes and winnings of a user. The loss earns a rebate at a rate by its
     * size: 1% from 100, 1.2% from 1000, 1.5% from 10000, and none below 100.
     */
    public synchronized void addRebate(User user, String day, double stakes, double bonus)
    {
        double loss = Math.max(0, stakes - bonus);
        double rate = loss >= 10000 ? 0.015 : loss >= 1000 ? 0.012 : loss >= 100 ? 0.01 : 0;
        List<Map<String, Object>> list = rebates.computeIfAbsent(user, k -> new ArrayList<>());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("row_number", String.valueOf(list.size() + 1));
        r.put("days", day);
        r.put("totalmoney", String.valueOf(stakes));
        r.put("totalbonus", String.valueOf(bonus));
        r.put("lossmoney", String.valueOf(loss));
        r.put("rate", String.valueOf(rate));
        list.add(r);
    }

    /** How many requests a path has answered. */
    public synchronized int hits(String path)
    {
        return hits.getOrDefault(path, 0);
    }

    public synchronized Order lastOrder()
    {
        Order last = null;
        for (Order o : orders.values())
        {
            last = o;
        }
        return last;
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

    private void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        BiFunction<Map<String, String>, User, Object> handler = routes.get(path);
        if (handler == null && path.indexOf('/', 1) > 0)
        {
            handler = routes.get(path.substring(0, path.indexOf('/', 1) + 1));
        }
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
            params.put("path", path.substring(path.lastIndexOf('/') + 1));
            Object answer;
            synchronized (this)
            {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                User user = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
                hits.merge(path, 1, Integer::sum);
                answer = handler.apply(params, user);
            }
            if (answer == null)
            {
                code = 404;
                body = "not found".getBytes("UTF-8");
            }
            else if (answer instanceof byte[])
            {
                type = "image/png";
                body = (byte[]) answer;
            }
            else if (answer instanceof String)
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
    private static Map<String, Object> expired()
    {
        return answer(-4, "登录已过期", null);
    }

    private static Map<String, Object> answer(int flag, String msg, Object result)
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

    /** A handler for a call that needs the session of the user that the request names; else -4. */
    private BiFunction<Map<String, String>, User, Object> loggedIn(BiFunction<Map<String, String>, User, Object> handler)
    {
        return (p, session) -> {
            User user = sessionUser(p, session);
            return user == null ? expired() : handler.apply(p, user);
        };
    }

    /** The user that the request names by guid or memberid, when its session is that user's. */
    private User sessionUser(Map<String, String> p, User session)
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


    private Map<String, Object> channel(int id)
    {
        for (Map<String, Object> c : channels)
        {
            if (String.valueOf(id).equals(c.get("IsSdkEffective")))
            {
                return c;
            }
        }
        return null;
    }

    private Object recharge(Map<String, String> p, User user)
    {
        Map<String, Object> c = channel(Integer.parseInt(p.get("payment_id")));
        if (c == null)
        {
            return answer(0, "此充值方式已关闭", null);
        }
        double amount = Double.parseDouble(p.get("amount"));
        if (amount < Double.parseDouble((String) c.get("min_paymoney")) || amount > Double.parseDouble((String) c.get("max_paymoney")))
        {
            return answer(0, "充值金额应在" + c.get("min_paymoney") + "-" + c.get("max_paymoney") + "元之间", null);
        }
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + orders.size());
        orders.put(no, new Order(no, user, amount, Integer.parseInt(p.get("payment_id")), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        Map<String, Object> m = answer(1, "", no);
        m.put("payurl", "http://127.0.0.1:" + getPort() + "/pay/" + no);
        return m;
    }

    /**
     * The payment page of an order: the payment code as text for a code channel, the QR image's
     * address for a page channel, else an HTML page with the QR image.
     */
    private Object payPage(String no)
    {
        Order o = orders.get(no);
        if (o == null)
        {
            return null;
        }
        int resolve = (Integer) channel(o.channel).get("ResolveType");
        String qr = "http://127.0.0.1:" + getPort() + "/qr/" + no + ".png";
        if (o.channel >= 12 && o.channel <= 16 || o.channel >= 18 && resolve == 1)
        {
            return payCode(o);
        }
        if (o.channel == 17 || o.channel >= 18 && resolve == 2)
        {
            return qr;
        }
        return "<html><body><p>订单 " + no + "：" + o.amount + "元</p><img src=\"" + qr + "?o=" + no + "\"/></body></html>";
    }

    private static String payCode(Order o)
    {
        return "pay://127.0.0.1/order/" + o.no + "?amount=" + o.amount;
    }

    private Object qrImage(String file)
    {
        Order o = orders.get(file.replaceFirst("\\.png$", ""));
        if (o == null)
        {
            return null;
        }
        try
        {
            BitMatrix m = new QRCodeWriter().encode(payCode(o), BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
            {
                for (int x = 0; x < m.getWidth(); x++)
                {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private Object rechargeStatus(Map<String, String> p, User user)
    {
        Order o = orders.get(p.get("orderid"));
        if (o == null || o.user != user)
        {
            return answer(0, "订单不存在", null);
        }
        if (o.status.equals("PAID"))
        {
            return answer(1, "充值成功", null);
        }
        return answer(0, o.status.equals("FAILED") ? "充值失败" : "充值中，请稍候", null);
    }

    /** The recharge tip, its text made from the rates. */
    private Object transBankRate(Map<String, String> p, User user)
    {
        Map<String, Object> m = answer(1, "首次充值赠送" + firstRate * 100 + "%，再次充值赠送" + rate * 100 + "%", null);
        m.put("title", "充值优惠");
        m.put("first_rate", String.valueOf(firstRate));
        m.put("rate", String.valueOf(rate));
        return m;
    }

    private Object changeUserInfo(Map<String, String> p, User user)
    {
        String name = p.get("user_name");
        String password = p.get("password");
        if (name == null || !name.matches("[A-Za-z0-9]{6,12}") || password == null || password.isEmpty())
        {
            return answer(0, "账号或密码格式不正确", null);
        }
        if (users.containsKey(name))
        {
            return answer(0, "账号已存在", null);
        }
        users.remove(user.name);
        user.name = name;
        user.password = password;
        user.oauthState = 0;
        user.pid = p.get("pid");
        users.put(name, user);
        return answer(1, "绑定成功", null);
    }

    private Object rechargeRecords(Map<String, String> p, User user)
    {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : orders.values())
        {
            if (o.user == user)
            {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", String.valueOf(rows.size() + 1));
                r.put("recharge_no", o.no);
                r.put("amount", String.format("%.2f", o.amount));
                r.put("add_time", o.time);
                r.put("payment_id", String.valueOf(o.channel));
                r.put("user_name", user.name);
                r.put("status", o.status.equals("PAID") ? "充值成功" : o.status.equals("FAILED") ? "充值失败" : "充值中");
                rows.add(r);
            }
        }
        Map<String, Object> m = answer(1, "", rows);
        m.put("total", rows.size());
        m.put("pages", 1);
        return m;
    }
}
