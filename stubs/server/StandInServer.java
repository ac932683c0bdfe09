/*
 * Stand-in for the game's server: a plain HTTP server on 127.0.0.1 that keeps its state in memory
 * and answers every path the SDK calls with the fields its callers read. It checks the request
 * signature (SdkDrive's md5 over the sorted fields and the app key) and the orders it created.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Random;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    public static final int PORT = 18766;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    private final String appKey;
    private final Random random = new Random();
    private HttpServer http;

    /** Every path served, in order. */
    public final List<String> calls = new ArrayList<>();
    /** Orders by order_id; the value is the order's request plus "paid". */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Roles reported, by role_id. */
    public final Map<String, JSONObject> roles = new ConcurrentHashMap<>();
    /** Accounts by name: uid, upass, phone. */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** Login tokens to account names. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Orders already told of by event_check. */
    private final Set<String> announced = ConcurrentHashMap.newKeySet();
    /** Open ids of the players who came through a store channel. */
    public final Set<String> channelUsers = ConcurrentHashMap.newKeySet();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Settings a test, or the start's server command, may change. */
    public int privacyOpen = 1;
    public int skin = 8;
    public int sdkFloatOn = 0;
    public int switchLogin = 0;
    public String loginNotice = "";
    public String afterLoginNotice = "";
    public int onlineReportInterval = 0;
    public int eventCheckInterval = 0;
    /** When set, role/online answers that play time is up (anti-addiction). */
    public boolean playTimeUp;
    /** The page a store channel shows after login (show_url_after_login); empty for none. */
    public String realNameUrl = "";
    /** Devices seen at a channel login; a device's first one is its activation (is_active). */
    public final Set<String> devices = ConcurrentHashMap.newKeySet();

    public StandInServer(String appKey) {
        this.appKey = appKey;
    }

    public synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET")) {
            page(exchange, path);
            return;
        }
        JSONObject answer;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            synchronized (calls) {
                calls.add(path);
            }
            System.out.println("[server] " + path);
            answer = answer(path, body);
        } catch (JSONException e) {
            answer = result(400, "bad request: " + e.getMessage(), null);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject body) throws JSONException {
        if (path.equals("/v2/privacy/getPrivacy")) {
            return result(0, "ok", new JSONObject().put("is_open_privacy", privacyOpen)
                    .put("content", "<p>用户协议与隐私政策</p>"));
        }
        if (!sign(body).equals(body.optString("sign"))) {
            return result(400, "签名错误", null);
        }
        switch (path) {
            case "/v1/app/init":
                return result(0, "ok", init());
            case "/v1/user/channelLogin":
                return channelLogin(body);
            case "/v1/od/create":
            case "/v1/od/wxMiniGameCreate":
                return createOrder(path, body);
            case "/v1/role/report":
                roles.put(body.optString("role_id"), body);
                return result(0, "ok", null);
            case "/v1/role/online":
                return playTimeUp ? result(-1039, "今日游戏时间已用完", null) : result(0, "ok", null);
            case "/v1/report/event_check":
                return eventCheck();
            case "/v1/report/channel":
                return result(0, "ok", null);
            case "/v1/user/guestLogin":
                String guest = "guest" + (accounts.size() + 1);
                return session(guest, account(guest, String.format("%06d", random.nextInt(1000000)), "").getString("upass"));
            case "/v1/user/register":
                String name = body.optString("uname");
                if (name.isEmpty() || body.optString("upass").isEmpty()) {
                    return result(-1, "账号或密码不能为空", null);
                }
                if (accounts.containsKey(name)) {
                    return result(-1, "账号已存在", null);
                }
                return result(0, "注册成功", new JSONObject().put("uid", account(name, body.optString("upass"), "").getString("uid")));
            case "/v1/user/login":
                JSONObject known = accounts.get(body.optString("uname"));
                if (known == null || !known.getString("upass").equals(body.optString("upass"))) {
                    return result(-1, "账号或密码错误", null);
                }
                return session(body.optString("uname"), "");
            case "/v1/user/sendSms":
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(body.optString("phone"), code);
                System.out.println("[sms] " + body.optString("phone") + " " + code);
                return result(0, "验证码已发送", null);
            case "/v1/user/phoneLogin":
                String phone = body.optString("phone");
                if (!body.optString("captcha").equals(smsCodes.get(phone))) {
                    return result(-1, "验证码错误", null);
                }
                smsCodes.remove(phone);
                if (!accounts.containsKey(phone)) {
                    account(phone, "", phone);
                }
                return session(phone, "");
            case "/v1/user/tokenLogin":
                String owner = tokens.get(body.optString("token"));
                return owner == null ? result(-1, "登录已过期，请重新登录", null) : session(owner, "");
            case "/v1/user/logout":
                return result(0, "ok", null);
            case "/v1/od/query":
                JSONObject order = orders.get(body.optString("order_id"));
                return order == null ? result(-1, "订单不存在", null)
                        : result(0, "ok", new JSONObject().put("paid", order.optBoolean("paid")));
            default:
                return result(404, "no such path " + path, null);
        }
    }

    private JSONObject account(String name, String upass, String phone) throws JSONException {
        JSONObject account = new JSONObject().put("uid", "u" + (accounts.size() + 1000)).put("upass", upass).put("phone", phone);
        accounts.put(name, account);
        return account;
    }

    /** A login answer for the account, with a new token; a new guest also gets its password. */
    private JSONObject session(String name, String password) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, name);
        return result(0, "登录成功", new JSONObject().put("uid", accounts.get(name).getString("uid"))
                .put("uname", name).put("token", token).put("password", password)
                .put("login_notice", loginNotice).put("after_login_notice", afterLoginNotice));
    }

    /** Tells of each order once (event 1), so the SDK polls it; else event 0. */
    private JSONObject eventCheck() throws JSONException {
        for (Map.Entry<String, JSONObject> order : orders.entrySet()) {
            if (announced.add(order.getKey())) {
                String info = new JSONObject().put("order_id", order.getKey())
                        .put("amount", order.getValue().optInt("amount"))
                        .put("product_name", order.getValue().optString("order_name")).toString();
                return result(0, "ok", new JSONObject().put("event", 1).put("event_info", info));
            }
        }
        return result(0, "ok", new JSONObject().put("event", 0).put("event_info", ""));
    }

    /** A test's own call: the player paid the order. */
    public void markPaid(String orderId) throws JSONException {
        orders.get(orderId).put("paid", true);
    }

    /** Pages and images: the placeholder drawables by name, any other path a plain page. */
    private void page(HttpExchange exchange, String path) throws IOException {
        File image = new File("src/main/res/drawable", path.substring(path.lastIndexOf('/') + 1));
        byte[] bytes = path.startsWith("/img/") && image.isFile() ? Files.readAllBytes(image.toPath())
                : ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject init() throws JSONException {
        return new JSONObject()
                .put("access_token", UUID.randomUUID().toString())
                .put("skin", skin)
                .put("is_sdk_float_on", sdkFloatOn)
                .put("is_visitor_on", 1)
                .put("is_account_reg_on", 1)
                .put("switch_login", switchLogin)
                .put("float_icon_url", b64(BASE + "/img/qs_core_float_ball.png"))
                .put("web_loading_url", b64(BASE + "/img/qs_core_loading_img2.gif"))
                .put("forget_password_url", b64(BASE + "/forget"))
                .put("user_agreement_url", b64(BASE + "/agreement"))
                .put("customer_service_url", b64(BASE + "/service"))
                .put("online_report_interval", onlineReportInterval)
                .put("event_check_interval", eventCheckInterval);
    }

    private JSONObject channelLogin(JSONObject body) throws JSONException {
        String loginData;
        try {
            loginData = URLDecoder.decode(body.optString("login_data"), "UTF-8");
        } catch (IOException e) {
            return result(400, e.getMessage(), null);
        }
        if (loginData.isEmpty()) {
            return result(-1, "登录数据为空", null);
        }
        String openId = "qs" + md5(loginData).substring(0, 14);
        boolean isNew = channelUsers.add(openId);
        JSONObject resp = new JSONObject().put("openid", openId).put("sdk_open_id", openId)
                .put("is_active", devices.add(body.optString("device_id")) ? 1 : 0).put("is_reg", isNew ? 1 : 0);
        if (!realNameUrl.isEmpty()) {
            resp.put("show_url_after_login", b64(realNameUrl));
        }
        return result(0, "ok", new JSONObject().put("openid", openId)
                .put("game_token", UUID.randomUUID().toString())
                .put("channel_login_resp", resp.toString()));
    }

    private JSONObject createOrder(String path, JSONObject body) throws JSONException {
        if (body.optString("openid").isEmpty() || body.optInt("amount") <= 0) {
            return result(-1, "订单参数错误", null);
        }
        String orderId = "od" + System.nanoTime();
        orders.put(orderId, body.put("paid", false));
        if (path.endsWith("wxMiniGameCreate")) {
            return result(0, "ok", new JSONObject().put("order_id", orderId)
                    .put("official_pay_info", new JSONObject().put("mode", "game").put("env", 0)
                            .put("currencyType", "CNY").put("zoneId", "1")
                            .put("buyQuantity", body.optInt("amount") / 10).put("customId", orderId)));
        }
        return result(0, "ok", new JSONObject().put("order_id", orderId).put("o_type", 1)
                .put("real_name_need", 0).put("o_content", BASE + "/cashier?order_id=" + orderId)
                .put("callback_url", BASE + "/v1/od/notify").put("user_reg_date", "").put("target", ""));
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject result(int code, String msg, JSONObject data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).putOpt("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String sign(JSONObject body) throws JSONException {
        StringBuilder sb = new StringBuilder();
        TreeSet<String> keys = new TreeSet<>();
        body.keys().forEachRemaining(keys::add);
        keys.remove("sign");
        for (String key : keys) {
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(body.get(key));
        }
        return md5(sb.append("&key=").append(appKey).toString());
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
