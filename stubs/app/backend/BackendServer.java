// Replacement for the app's backend (the addresses in app.net.vip.ApiUrls), which is not served
// here: a small HTTP server on 127.0.0.1 at a free port. It keeps users in memory (one per device,
// with their VIP flag and free uses left), answers the price list and pay types from its data file
// (app/backend/vip_prices.json), takes one use off on the reduce call, creates orders and keeps
// them unpaid: there is no payment service behind it, so a reported pay result is always unpaid.
// The app reaches it through the system property talsazo.api.url (ApiClient.API_URL_SETTING).
package app.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final String URL_SETTING = "talsazo.api.url";

    /** A user as the backend keeps it. */
    public static class User {
        public final String imID;
        public int isVip;
        public long usageCount;

        User(String imID, long usageCount) {
            this.imID = imID;
            this.usageCount = usageCount;
        }
    }

    /** An order; nothing here can pay it. */
    public static class Order {
        public final String tdid;
        public final String userId;
        public final int payPlatform;
        public final int payType;
        public final double amount;
        /** How often a payment of this order was reported. */
        public volatile int reports;

        Order(String tdid, String userId, int payPlatform, int payType, double amount) {
            this.tdid = tdid;
            this.userId = userId;
            this.payPlatform = payPlatform;
            this.payType = payType;
            this.amount = amount;
        }
    }

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> deviceUsers = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private long nextId = 1000;

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("vip_prices.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    /** Starts a server and points the app at it. */
    public static BackendServer startForApp() throws IOException {
        BackendServer backend = start();
        System.setProperty(URL_SETTING, backend.getUrl());
        return backend;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized User user(String imID) {
        return users.get(imID);
    }

    public synchronized Order order(String tdid) {
        return orders.get(tdid);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            Map<String, String> form = parseForm(exchange);
            answer = answer(exchange.getRequestURI().getPath(), form, exchange.getRemoteAddress().getAddress().getHostAddress());
        } catch (Exception e) {
            answer = entity(500, "server error: " + e.getMessage(), null);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject answer(String path, Map<String, String> form, String remoteIp) {
        switch (path) {
            case "/piclib/account/user_login":
                return login(form.get("device_id"));
            case "/piclib/account/user_info":
                return userAnswer(users.get(form.get("user_id")));
            case "/piclib/vip/reduce":
                return reduce(users.get(form.get("user_id")));
            case "/piclib/purchase/vip_purchase_list":
                return priceList();
            case "/piclib/order/pay/user_pay":
                return createOrder(form);
            case "/piclib/order/pay/result":
                return payResult(form);
            case "/piclib/account/out_ip": {
                JsonObject result = new JsonObject();
                result.addProperty("ip", remoteIp);
                return entity(200, "ok", result);
            }
            default:
                return entity(404, "unknown address " + path, null);
        }
    }

    private JsonObject login(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return entity(400, "device_id missing", null);
        }
        String imID = deviceUsers.get(deviceId);
        if (imID == null) {
            imID = "im" + (++nextId);
            users.put(imID, new User(imID, data.get("free_usage_count").getAsLong()));
            deviceUsers.put(deviceId, imID);
        }
        return userAnswer(users.get(imID));
    }

    /** Takes one free use off a non-VIP user; with none left it refuses. */
    private JsonObject reduce(User user) {
        if (user == null) {
            return entity(404, "no such user", null);
        }
        if (user.isVip != 1) {
            if (user.usageCount <= 0) {
                return entity(403, "no free uses left", null);
            }
            user.usageCount--;
        }
        return userAnswer(user);
    }

    private JsonObject priceList() {
        JsonObject result = new JsonObject();
        result.add("vipPurchaseList", data.get("vipPurchaseList").deepCopy());
        result.add("payTypeList", data.get("payTypeList").deepCopy());
        return entity(200, "ok", result);
    }

    private JsonObject createOrder(Map<String, String> form) {
        User user = users.get(form.get("user_id"));
        if (user == null) {
            return entity(404, "no such user", null);
        }
        int platform = toInt(form.get("pay_platform"));
        int payType = toInt(form.get("pay_type"));
        double amount = toDouble(form.get("amount"));
        if (!listHas("payTypeList", "pay_type", platform)) {
            return entity(400, "unknown pay platform", null);
        }
        if (!listHas("vipPurchaseList", "type", payType)) {
            return entity(400, "unknown price", null);
        }
        if (amount <= 0) {
            return entity(400, "amount must be positive", null);
        }
        String tdid = "T" + (++nextId);
        orders.put(tdid, new Order(tdid, user.imID, platform, payType, amount));

        JsonObject result = new JsonObject();
        result.addProperty("tradeNo", tdid);
        if (platform == 1) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", tdid);
            biz.addProperty("total_amount", String.valueOf(amount));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            // This Alipay order string carries no sign or sign_type parameter, while an app-pay
            // order string from a real merchant server is signed for the Alipay SDK to accept;
            // app_id is the fixed text backend.
            result.addProperty("payInfo", "app_id=backend&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8));
        } else {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            result.addProperty("appid", "wxbackend");
            result.addProperty("partnerid", "backend");
            result.addProperty("prepayid", tdid);
            result.addProperty("package", "Sign=WXPay");
            result.addProperty("noncestr", nonce);
            result.addProperty("timestamp", timestamp);
            // sign is the hex of Java's String hash over trade number, nonce and timestamp, not
            // the merchant-key signature that WeChat Pay checks; appid and partnerid are fixed
            // texts as well.
            result.addProperty("sign", Integer.toHexString((tdid + nonce + timestamp).hashCode()));
        }
        return entity(200, "ok", result);
    }

    /**
     * A reported payment is checked against its order. No payment service here can pay an order,
     * so a known order of the user is always answered unpaid.
     */
    private JsonObject payResult(Map<String, String> form) {
        Order order = orders.get(form.get("tdid"));
        if (order == null) {
            return entity(404, "no such order", null);
        }
        if (!order.userId.equals(form.get("user_id"))) {
            return entity(403, "order of another user", null);
        }
        order.reports++;
        return entity(402, "order unpaid", null);
    }

    private JsonObject userAnswer(User user) {
        if (user == null) {
            return entity(404, "no such user", null);
        }
        JsonObject info = new JsonObject();
        info.addProperty("imID", user.imID);
        info.addProperty("is_vip", user.isVip);
        info.addProperty("usage_count", user.usageCount);
        JsonObject result = new JsonObject();
        result.add("userInfo", info);
        return entity(200, "ok", result);
    }

    private boolean listHas(String list, String key, int value) {
        JsonArray items = data.getAsJsonArray(list);
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject entity(int status, String msg, JsonElement result) {
        JsonObject entity = new JsonObject();
        entity.addProperty("status", status);
        entity.addProperty("msg", msg);
        if (result != null) {
            entity.add("result", result);
        }
        return entity;
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(buffer);
        String body = buffer.toString(StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = new HashMap<>();
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) continue;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                form.put(key, value);
            }
        }
        return form;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
