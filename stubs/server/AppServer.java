/*
 * Stand-in for the app's back-end server (not available to this project): a small working replacement on the JDK's
 * HTTP server (com.sun.net.httpserver) and fastjson. It listens on this machine's loopback at the address the app's
 * strings name (http://127.0.0.1:7001/, R.string.DEFAULT_URL and PAY_DEFAULT_URL) and answers every call of
 * com.selveza.yhb.http.ApiService (form-encoded POSTs, relative "api/..." and absolute "/api/..." paths alike) in the
 * envelope {status, message, data} with the field names of the app's models. It works from its data file
 * (server/data.json: accounts, the device's config, card rules, visitors with their cards, reservations, relations
 * and QR codes, the current app version, past days' takings and entries) and from what the app sends; its state (tokens, SMS codes, entries, orders,
 * faces, uploaded objects) lives in memory and starts anew on each start().
 * Besides the API it takes the aliyun OSS client's PUT object requests (path style /<bucket>/<key> or host style),
 * serves the update APK it generates (/download/<apk>), the speech engine package (/apk/<ttsEngineApk>), visitors'
 * face pictures (/face/<idcard>.png), the register page (/register) and the order page of a payment QR (/pay/<order_no>).
 * Tests: AppServer.start(7001) ... AppServer.stop(); AppServer.markPaid(orderNo) is the only way an order gets paid.
 * AppServer.renameCard(type, name) changes the device's config (a new configTag) as the scenic spot's admin would.
 * Start command (from the repo root): java -cp <app classes + fastjson + zxing core> server.AppServer [port]
 * Data file: system property appserver.data, else stubs/server/data.json under the working directory, else
 * server/data.json on the class path.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppServer {

    private static final long DAY = 24L * 3600 * 1000;

    private static HttpServer http;
    private static ExecutorService executor;
    private static int port;
    private static JSONObject data;
    private static final Map<String, JSONObject> tokens = new HashMap<>();   // token -> account
    private static final Map<String, String> smsCodes = new HashMap<>();     // phone -> code sent
    private static final List<JSONObject> entries = new ArrayList<>();      // entries recorded
    private static final List<JSONObject> orders = new ArrayList<>();      // orders the app made (saveOrder)
    private static final List<JSONObject> pastTakings = new ArrayList<>(); // past days' takings from the data, no orders
    private static final Map<String, JSONObject> payKeys = new HashMap<>(); // payKey -> payment asked at checkin
    private static final Map<String, byte[]> faces = new HashMap<>();       // faceKey -> picture (null: still awaited)
    private static final Map<String, byte[]> objects = new TreeMap<>();     // "<bucket>/<key>" -> uploaded bytes
    private static final Map<String, String> ossTokens = new HashMap<>();   // security token -> access key id
    private static int heartbeats;                                           // heartbeats answered with a valid token
    private static final SecureRandom random = new SecureRandom();

    // ---------------------------------------------------------------- control (tests and start command)

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 7001);
    }

    public static synchronized void start(int port) throws IOException {
        stop();
        data = JSON.parseObject(readData(), Feature.OrderedField);
        tokens.clear();
        smsCodes.clear();
        entries.clear();
        orders.clear();
        pastTakings.clear();
        payKeys.clear();
        faces.clear();
        objects.clear();
        ossTokens.clear();
        heartbeats = 0;
        pastOrders();
        pastEntries();
        AppServer.port = port;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", AppServer::handle);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        log("listening on " + base());
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            log("stopped");
        }
    }

    /** Marks an order paid (what the payment provider's notice does); false when there is no such order. */
    public static synchronized boolean markPaid(String orderNo) {
        JSONObject order = order(orderNo);
        if (order == null) {
            return false;
        }
        order.put("paid", true);
        order.put("payTime", System.currentTimeMillis());
        log("order " + orderNo + " paid");
        return true;
    }

    /** Renames a card type in the device's config (what the scenic spot's admin does); the config gets a new configTag. */
    public static synchronized void renameCard(String cardType, String cardName) {
        configCard(cardType).put("cardName", cardName);
        config().put("configTag", "cfg-" + hex(4));
    }

    /** The order_no of the last order made, or null. */
    public static synchronized String lastOrderNo() {
        return orders.isEmpty() ? null : orders.get(orders.size() - 1).getString("order_no");
    }

    /** The SMS code last sent to a phone and not used yet (what the phone received), or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The heartbeats received from a logged-in device since start(). */
    public static synchronized int heartbeats() {
        return heartbeats;
    }

    /** Objects uploaded through the OSS PUT requests: "<bucket>/<object key>" -> bytes. */
    public static synchronized Map<String, byte[]> uploadedObjects() {
        return new TreeMap<>(objects);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("PUT".equals(ex.getRequestMethod())) {
                ossPut(ex, path, body);
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
                return;
            }
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            String token = ex.getRequestHeaders().getFirst("x-access-token");
            if (empty(token)) {
                token = form.get("token");
            }
            // "api/v2/x" resolved against the base URL and "/api/v2/x" from the host root both end in api/...
            String target = ex.getRequestURI().toString().split("\\?")[0];
            int i = target.indexOf("api/");
            JSONObject res;
            synchronized (AppServer.class) {
                res = i < 0 ? null : route(target.substring(i), form, token);
            }
            if (res == null) {
                send(ex, 404, "text/plain;charset=utf-8", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                log(path + " -> " + res.getIntValue("status") + " " + res.getString("message"));
                send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject route(String route, Map<String, String> f, String token) {
        switch (route) {
            case "api/v2/init":
                return result(1, "success", obj("loginAlert", data.getString("loginAlert"), "registerUrl", base() + "register"));
            case "api/v2/login":
                return login(f);
            case "api/v2/captcha":
                return loginCaptcha(f.get("phone"));
            // the payment calls are signed with order_sign instead of a token
            case "api/qrcode/saveOrder":
                return saveOrder(f);
            case "api/qrcode/orderInfo":
                return orderInfo(f);
            case "api/qrcode/orderList":
                return orderList(f);
            case "api/qrcode/appShow":
                return appShow(f);
            default:
                break;
        }
        JSONObject user = token == null ? null : tokens.get(token);
        if (user == null) {
            return result(-198, "登录已失效，请重新登录", null);
        }
        switch (route) {
            case "api/v2/config":
                return result(1, "success", config());
            case "api/v2/heartbeat":
                heartbeats++;
                String tag = f.get("configTag");
                if (tag != null && !tag.equals(config().getString("configTag"))) {
                    return result(-411, "设备配置已更新", new JSONObject());
                }
                return result(1, "success", new JSONObject());
            case "api/v2/user/captcha":
                return userCaptcha(user, f.get("user_phone"));
            case "api/v2/user/changeinfo":
                return changeInfo(user, token, f);
            case "api/v2/user/changpwd":
                return changePassword(user, f);
            case "api/v2/checkin":
                return checkin(user, f);
            case "api/v2/verifypay":
                return verifyPay(user, f);
            case "api/v2/relation":
                return relation(f.get("idCard"));
            case "api/v1/app/relation":
                return ids(f.get("idCard"));
            case "api/v2/entercount":
                return enterCount(f);
            case "api/v2/record":
                return record(f);
            case "api/v1/app/record":
                return verifyRecords(f);
            case "api/v1/app/statistic":
                return statistic(f.get("cardType"));
            case "api/v2/checkoffline":
                return checkOffline(user, f.get("offlineData"));
            case "api/v2/offlineface":
                return offlineFace(f.get("face"), f.get("faceKey"));
            case "api/v2/osscredentials":
                return ossCredentials();
            case "api/v2/ocr":
                return ocr(f.get("pic"));
            case "api/v2/checkupdate":
                return checkUpdate(f.get("version"));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private static JSONObject login(Map<String, String> f) {
        String name = f.get("username");
        JSONObject acc;
        if ("2".equals(f.get("loginType"))) {
            acc = find(data.getJSONArray("accounts"), "phone", name);
            String code = smsCodes.get(name);
            if (acc == null || code == null || !code.equals(f.get("verifyCode"))) {
                return result(-101, "验证码错误", null);
            }
            smsCodes.remove(name);
        } else {
            acc = find(data.getJSONArray("accounts"), "username", name);
            if (acc == null) {
                acc = find(data.getJSONArray("accounts"), "phone", name);
            }
            if (acc == null || !acc.getString("password").equals(f.get("password"))) {
                return result(-102, "用户名或密码错误", null);
            }
        }
        String token = hex(16);
        tokens.put(token, acc);
        return result(1, "登录成功", user(acc, token));
    }

    private static JSONObject user(JSONObject acc, String token) {
        return obj("token", token, "userId", acc.getString("userId"), "userName", acc.getString("userName"), "phone", acc.getString("phone"));
    }

    private static JSONObject loginCaptcha(String phone) {
        if (find(data.getJSONArray("accounts"), "phone", phone) == null) {
            return result(-623, "该手机号未开通账号", null);
        }
        return sendSms(phone);
    }

    private static JSONObject userCaptcha(JSONObject user, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return result(-106, "手机号格式有误", null);
        }
        JSONObject other = find(data.getJSONArray("accounts"), "phone", phone);
        if (other != null && other != user) {
            return result(-107, "该手机号已绑定其他账号", null);
        }
        return sendSms(phone);
    }

    private static JSONObject sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": 验证码 " + code);
        return result(1, "发送成功", null);
    }

    private static JSONObject changeInfo(JSONObject user, String token, Map<String, String> f) {
        String phone = f.get("user_phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(f.get("code"))) {
            return result(-101, "验证码错误", null);
        }
        if (empty(f.get("user_name"))) {
            return result(-108, "请输入姓名", null);
        }
        smsCodes.remove(phone);
        user.put("userName", f.get("user_name"));
        user.put("phone", phone);
        return result(1, "修改成功", user(user, token));
    }

    private static JSONObject changePassword(JSONObject user, Map<String, String> f) {
        String pwd = f.get("new");
        if (!user.getString("password").equals(f.get("old"))) {
            return result(-103, "原密码错误", null);
        }
        if (pwd == null || !pwd.equals(f.get("confirm"))) {
            return result(-104, "两次输入的密码不一致", null);
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            return result(-105, "密码长度应为6-20位", null);
        }
        user.put("password", pwd);
        return result(1, "密码修改成功", null);
    }

    // ---------------------------------------------------------------- check-in

    private static JSONObject checkin(JSONObject user, Map<String, String> f) {
        String verifyType = f.get("verifyType");
        String faceKey = f.get("faceKey");
        byte[] picture = base64(f.get("face"));
        if (empty(faceKey) && picture != null) {
            faceKey = "fk" + hex(8);
            faces.put(faceKey, picture);
        }
        JSONObject visitor = null;
        JSONObject card = null;
        String qrCode = null;
        if ("QrCode".equals(verifyType)) {
            qrCode = f.get("qrCode");
            JSONObject qr = readQr(qrCode, System.currentTimeMillis());
            if (qr.containsKey("error")) {
                return checkResult(-201, qr.getString("error"), null, null, faceKey);
            }
            card = cardById(qr.getString("cardId"));
            visitor = card == null ? null : visitor(card.getString("holder"));
        } else if (!empty(f.get("faceIdCard"))) {
            visitor = visitor(f.get("faceIdCard"));
        } else if ("IdCard".equals(verifyType)) {
            visitor = visitor(f.get("idCard"));
        } else if ("Face".equals(verifyType)) {
            List<JSONObject> found = matchFaces(faceKey == null ? null : faces.get(faceKey));
            if (found.size() > 1) {
                JSONArray multi = new JSONArray();
                for (JSONObject m : found) {
                    multi.add(obj("faceurl", faceUrl(m.getString("idcard")), "idcard", m.getString("idcard"), "score", m.getIntValue("score")));
                }
                JSONObject d = checkData(null, null, faceKey, false, "识别到多位相似人员，请选择");
                d.put("multiFace", multi);
                return result(-204, "识别到多位相似人员，请选择", d);
            }
            if (found.isEmpty()) {
                return checkResult(-203, "未识别到已登记的人脸", null, null, faceKey);
            }
            visitor = visitor(found.get(0).getString("idcard"));
        }
        if (visitor == null) {
            return checkResult(-202, "未查询到有效卡", null, null, faceKey);
        }
        if (card == null) {
            String type = empty(f.get("relationCardType")) ? f.get("forceEnterCardType") : f.get("relationCardType");
            card = pickCard(visitor, type);
        }
        if (card == null) {
            return checkResult(-202, "该游客没有可用的卡", visitor, null, faceKey);
        }
        String type = card.getString("cardType");
        JSONObject rule = rule(type);
        if (configCard(type) == null) {
            return checkResult(-206, "当前景区不支持此卡", visitor, card, faceKey);
        }
        if (card.containsKey("validTo") && card.getString("validTo").compareTo(today()) < 0) {
            return checkResult(-205, "卡已过期（有效期至" + card.getString("validTo") + "）", visitor, card, faceKey);
        }
        String reserveTime = null;
        if (rule.getBooleanValue("needReservation")) {
            JSONArray list = new JSONArray();
            JSONObject chosen = null;
            for (JSONObject r : reservations(card)) {
                String date = r.getString("date");
                if (date.equals(today()) || ("1".equals(f.get("allowForceEnter")) && rule.getIntValue("allowForceEnter") == 1
                        && r.getString("id").equals(f.get("reservationid")))) {
                    chosen = r;
                    break;
                }
                list.add(obj("id", r.getLongValue("id"), "time", date + " " + r.getString("time"),
                        "status", date.compareTo(today()) < 0 ? "已过期" : "未到预约日期", "default", list.isEmpty() ? 1 : 0));
            }
            if (chosen == null) {
                String msg = list.isEmpty() ? "该游客没有预约" : "不在预约时间内";
                JSONObject d = checkData(visitor, card, faceKey, false, msg);
                d.put("reservation", obj("allowForceEnter", rule.getIntValue("allowForceEnter"), "reservations", list));
                return result(-207, msg, d);
            }
            reserveTime = chosen.getString("date") + " " + chosen.getString("time");
        }
        int perDay = rule.getIntValue("timesPerDay");
        if (perDay > 0 && entriesToday(card.getString("cardId"), visitor.getString("idcard")) >= perDay) {
            return checkResult(-208, "今日入园次数已达上限（每日" + perDay + "次）", visitor, card, faceKey);
        }
        if (rule.getIntValue("pay") > 0) {
            String payKey = "pk" + hex(8);
            payKeys.put(payKey, obj("idcard", visitor.getString("idcard"), "cardId", card.getString("cardId"), "pay", rule.getIntValue("pay"),
                    "verifyType", verifyType, "faceKey", faceKey, "reserveTime", reserveTime, "qrCode", qrCode));
            JSONObject d = checkData(visitor, card, faceKey, false, "需支付后入园");
            d.put("payinfo", obj("pay", rule.getIntValue("pay"), "payKey", payKey));
            return result(-217, "需支付" + yuan(rule.getIntValue("pay")) + "元后入园", d);
        }
        return enter(user, visitor, card, verifyType, faceKey, reserveTime, qrCode, "验证成功，请入园");
    }

    private static JSONObject verifyPay(JSONObject user, Map<String, String> f) {
        JSONObject pay = payKeys.get(f.get("payKey"));
        if (pay == null) {
            return checkResult(-219, "支付信息无效", null, null, null);
        }
        JSONObject visitor = visitor(pay.getString("idcard"));
        JSONObject card = cardById(pay.getString("cardId"));
        if (pay.getBooleanValue("used")) {
            return checkResult(-219, "该笔支付已入园", visitor, card, pay.getString("faceKey"));
        }
        JSONObject order = order(f.get("orderNo"));
        if (order == null || !f.get("payKey").equals(order.getString("payKey")) || !order.getString("order_type").equals(f.get("orderType"))) {
            return checkResult(-218, "订单不存在", visitor, card, pay.getString("faceKey"));
        }
        // a cash order (type 2) is what the staff took at the gate; an online order (type 1) must have been paid
        if ("1".equals(order.getString("order_type")) && !order.getBooleanValue("paid")) {
            return checkResult(-218, "订单未支付", visitor, card, pay.getString("faceKey"));
        }
        pay.put("used", true);
        return enter(user, visitor, card, pay.getString("verifyType"), pay.getString("faceKey"), pay.getString("reserveTime"),
                pay.getString("qrCode"), "支付成功，请入园");
    }

    private static JSONObject enter(JSONObject user, JSONObject visitor, JSONObject card, String verifyType, String faceKey,
                                    String reserveTime, String qrCode, String message) {
        long now = System.currentTimeMillis();
        record(user.getString("userId"), visitor, card, verifyType, now, false, qrCode);
        JSONObject d = checkData(visitor, card, faceKey, true, message);
        d.put("enterTime", now / 1000);
        if (reserveTime != null) {
            d.put("reservation", obj("reserveTime", reserveTime, "allowForceEnter", 0));
        }
        return result(1, message, d);
    }

    private static void record(String userId, JSONObject visitor, JSONObject card, String verifyType, long time, boolean offline, String qrCode) {
        entries.add(obj("time", time, "cardId", card.getString("cardId"), "cardType", card.getString("cardType"),
                "idcard", visitor.getString("idcard"), "name", visitor.getString("name"), "phone", visitor.getString("phone"),
                "verifyType", verifyType, "userId", userId, "offline", offline, "qrCode", qrCode));
    }

    private static JSONObject checkResult(int status, String message, JSONObject visitor, JSONObject card, String faceKey) {
        return result(status, message, checkData(visitor, card, faceKey, false, message));
    }

    /** CheckInResult; failures carry data too, so the app shows them as results. */
    private static JSONObject checkData(JSONObject visitor, JSONObject card, String faceKey, boolean ok, String message) {
        JSONObject d = new JSONObject(true);
        if (card != null) {
            d.put("cardInfo", obj("id", card.getString("cardId"), "name", configCard(card.getString("cardType")) == null ? ""
                    : configCard(card.getString("cardType")).getString("cardName"), "type", card.getString("cardType")));
        }
        if (visitor != null) {
            d.put("memberInfo", obj("id", visitor.getString("id"), "idcard", visitor.getString("idcard"), "name", visitor.getString("name"),
                    "phone", visitor.getString("phone"), "sex", visitor.getString("sex"), "faceurl", faceUrl(visitor.getString("idcard"))));
        }
        d.put("facekey", faceKey);
        d.put("res", obj("color", ok ? "#0CCF8D" : "#FA4F4F", "icon", 1, "size", 18, "verifyDesc", message));
        return d;
    }

    /** The card of the given type (any when empty) that the visitor holds, or, when a type is given, is named on as a member. */
    private static JSONObject pickCard(JSONObject visitor, String type) {
        for (Object v : data.getJSONArray("visitors")) {
            for (Object o : ((JSONObject) v).getJSONArray("cards")) {
                JSONObject c = (JSONObject) o;
                boolean mine = v == visitor || (!empty(type) && c.containsKey("members") && find(c.getJSONArray("members"), "idcard", visitor.getString("idcard")) != null);
                if (mine && (empty(type) || type.equals(c.getString("cardType")))) {
                    return c;
                }
            }
        }
        return null;
    }

    private static int entriesToday(String cardId, String idcard) {
        int n = 0;
        for (JSONObject e : entries) {
            if (cardId.equals(e.getString("cardId")) && idcard.equals(e.getString("idcard")) && day(e.getLongValue("time")).equals(today())) {
                n++;
            }
        }
        return n;
    }

    /** Reservations of a card with their dates: "day" in the data is days from today. */
    private static List<JSONObject> reservations(JSONObject card) {
        List<JSONObject> list = new ArrayList<>();
        if (card.containsKey("reservations")) {
            for (Object o : card.getJSONArray("reservations")) {
                JSONObject r = (JSONObject) o;
                list.add(obj("id", r.getString("id"), "date", day(System.currentTimeMillis() + r.getIntValue("day") * DAY), "time", r.getString("time")));
            }
        }
        return list;
    }

    /** Visitors whose registered face colour is near the picture's mean colour, best first. */
    private static List<JSONObject> matchFaces(byte[] picture) {
        List<JSONObject> found = new ArrayList<>();
        BufferedImage img = image(picture);
        if (img == null) {
            return found;
        }
        long r = 0, g = 0, b = 0, n = 0;
        int step = Math.max(1, Math.max(img.getWidth(), img.getHeight()) / 100);
        for (int y = 0; y < img.getHeight(); y += step) {
            for (int x = 0; x < img.getWidth(); x += step) {
                int p = img.getRGB(x, y);
                r += (p >> 16) & 255;
                g += (p >> 8) & 255;
                b += p & 255;
                n++;
            }
        }
        for (Object o : data.getJSONArray("visitors")) {
            JSONObject v = (JSONObject) o;
            Color c = Color.decode(v.getString("faceColor"));
            double d = Math.sqrt(Math.pow(c.getRed() - r / n, 2) + Math.pow(c.getGreen() - g / n, 2) + Math.pow(c.getBlue() - b / n, 2));
            if (d < 60) {
                found.add(obj("idcard", v.getString("idcard"), "score", (int) Math.round(100 - d / 2)));
            }
        }
        found.sort((x, y) -> y.getIntValue("score") - x.getIntValue("score"));
        return found;
    }

    // ---------------------------------------------------------------- relations

    private static JSONObject relation(String idCard) {
        JSONObject visitor = visitor(idCard);
        if (visitor == null) {
            return result(-202, "未查询到该证件的有效卡", null);
        }
        boolean hasChild = false;
        JSONArray cards = new JSONArray();
        for (Object o : visitor.getJSONArray("cards")) {
            JSONObject c = (JSONObject) o;
            JSONArray people = new JSONArray();
            people.add(obj("bgcolor", "#1C7CF6", "desc", "本人", "idcard", visitor.getString("idcard"), "name", visitor.getString("name"), "relation", 0));
            if (c.containsKey("members")) {
                for (Object m : c.getJSONArray("members")) {
                    JSONObject member = (JSONObject) m;
                    JSONObject who = visitor(member.getString("idcard"));
                    people.add(obj("bgcolor", "#FF9800", "desc", member.getString("desc"), "idcard", member.getString("idcard"),
                            "name", who == null ? "" : who.getString("name"), "relation", 1));
                    hasChild = true;
                }
            }
            cards.add(obj("cardName", configCard(c.getString("cardType")) == null ? "" : configCard(c.getString("cardType")).getString("cardName"),
                    "cardType", c.getString("cardType"), "relation", people));
        }
        return result(1, "success", obj("hasChild", hasChild, "cards", cards));
    }

    /** The older form: the same people in one list. */
    private static JSONObject ids(String idCard) {
        JSONObject rel = relation(idCard);
        if (rel.getIntValue("status") < 0) {
            return rel;
        }
        JSONArray list = new JSONArray();
        Map<String, Boolean> seen = new HashMap<>();
        for (Object c : rel.getJSONObject("data").getJSONArray("cards")) {
            for (Object p : ((JSONObject) c).getJSONArray("relation")) {
                JSONObject person = (JSONObject) p;
                if (seen.put(person.getString("idcard"), true) == null) {
                    list.add(obj("bgcolor", person.getString("bgcolor"), "useDesc", person.getString("desc") + " · " + ((JSONObject) c).getString("cardName"),
                            "userIdCard", person.getString("idcard"), "userName", person.getString("name")));
                }
            }
        }
        return result(1, "success", obj("hasChild", rel.getJSONObject("data").getBooleanValue("hasChild"), "list", list));
    }

    // ---------------------------------------------------------------- counts and records

    private static JSONObject enterCount(Map<String, String> f) {
        int all = 0, online = 0, offline = 0;
        JSONArray counts = new JSONArray();
        JSONArray cards = new JSONArray();
        for (Object o : config().getJSONArray("cards")) {
            JSONObject c = (JSONObject) o;
            int n = 0, off = 0;
            for (JSONObject e : entries) {
                if (c.getString("cardType").equals(e.getString("cardType")) && day(e.getLongValue("time")).equals(today())) {
                    n++;
                    off += e.getBooleanValue("offline") ? 1 : 0;
                }
            }
            all += n;
            offline += off;
            online += n - off;
            counts.add(obj("cardType", c.getString("cardType"), "enterCount", String.valueOf(n)));
            cards.add(obj("cardName", c.getString("cardName"), "cardType", c.getString("cardType"), "items", new JSONArray(Arrays.<Object>asList(
                    obj("title", "今日入园", "value", String.valueOf(n)), obj("title", "在线验证", "value", String.valueOf(n - off)),
                    obj("title", "离线验证", "value", String.valueOf(off))))));
        }
        return result(1, "success", obj("date", today(), "deviceId", f.get("deviceid"), "entercount", String.valueOf(all),
                "oktCount", String.valueOf(online), "ektCount", String.valueOf(offline), "enterCounts", counts, "cards", cards));
    }

    /** The month's entries of a card type, newest first, one page (pageIndex from 1). */
    private static JSONObject record(Map<String, String> f) {
        String month = f.get("queryMonth");
        String type = f.get("cardType");
        List<JSONObject> list = new ArrayList<>();
        Map<String, Integer> perDay = new HashMap<>();
        for (JSONObject e : entries) {
            if (fmt(e.getLongValue("time"), "yyyyMM").equals(month) && (empty(type) || type.equals(e.getString("cardType")))) {
                list.add(e);
                perDay.merge(day(e.getLongValue("time")), 1, Integer::sum);
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject e : page(list, f.get("pageIndex"), f.get("pageSize"))) {
            JSONObject c = configCard(e.getString("cardType"));
            items.add(obj("date", day(e.getLongValue("time")), "count", perDay.get(day(e.getLongValue("time"))), "name", e.getString("name"),
                    "phone", e.getString("phone"), "type", c == null ? e.getString("cardType") : c.getString("cardName"), "time", e.getLongValue("time")));
        }
        return result(1, "success", obj("list", items));
    }

    /** Entries of a card type that the operator (deviceNo carries the user id) verified, newest first. */
    private static JSONObject verifyRecords(Map<String, String> f) {
        String type = f.get("cardType");
        String operator = f.get("deviceNo");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject e : entries) {
            if ((empty(type) || type.equals(e.getString("cardType"))) && (empty(operator) || operator.equals(e.getString("userId")))) {
                list.add(e);
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject e : page(list, f.get("page"), f.get("pagesize"))) {
            items.add(obj("recordTime", fmt(e.getLongValue("time"), "yyyy-MM-dd HH:mm:ss"), "userName", e.getString("name"),
                    "userPhone", e.getString("phone"), "userIdCard", e.getString("idcard")));
        }
        return result(1, "success", obj("list", items));
    }

    /** Appointments and entries of a card type per date, from 6 days ago to 6 days ahead. */
    private static JSONObject statistic(String type) {
        Map<String, int[]> days = new LinkedHashMap<>();
        for (int i = -6; i <= 6; i++) {
            days.put(day(System.currentTimeMillis() + i * DAY), new int[2]);
        }
        int totalEnter = 0, totalAppointment = 0;
        for (JSONObject e : entries) {
            if (empty(type) || type.equals(e.getString("cardType"))) {
                totalEnter++;
                int[] d = days.get(day(e.getLongValue("time")));
                if (d != null) {
                    d[0]++;
                }
            }
        }
        for (Object v : data.getJSONArray("visitors")) {
            for (Object c : ((JSONObject) v).getJSONArray("cards")) {
                if (empty(type) || type.equals(((JSONObject) c).getString("cardType"))) {
                    for (JSONObject r : reservations((JSONObject) c)) {
                        totalAppointment++;
                        int[] d = days.get(r.getString("date"));
                        if (d != null) {
                            d[1]++;
                        }
                    }
                }
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, int[]> d : days.entrySet()) {
            list.add(obj("date", d.getKey(), "enter", d.getValue()[0], "appointment", d.getValue()[1]));
        }
        return result(1, "success", obj("todayEnter", days.get(today())[0], "totalEnter", totalEnter, "totalAppointment", totalAppointment, "list", list));
    }

    // ---------------------------------------------------------------- offline uploads

    private static JSONObject checkOffline(JSONObject user, String offlineData) {
        JSONObject up;
        try {
            up = JSON.parseObject(decrypt(offlineData));
        } catch (Exception e) {
            return result(-220, "离线数据无法解密", new JSONObject());
        }
        if (!config().getJSONObject("tourInfo").getString("tourKey").equals(up.getString("tourKey"))) {
            return result(-209, "景区不匹配", new JSONObject());
        }
        long time = up.getLongValue("enterTime");
        time = time < 100000000000L ? time * 1000 : time;
        String code = up.getString("qrCode");
        for (JSONObject e : entries) {
            if (e.getBooleanValue("offline") && code.equals(e.getString("qrCode")) && e.getLongValue("time") == time) {
                return result(1, "该记录已上传", new JSONObject());
            }
        }
        JSONObject qr = readQr(code, time);
        if (qr.containsKey("error")) {
            return result(-201, qr.getString("error"), new JSONObject());
        }
        JSONObject card = cardById(qr.getString("cardId"));
        if (card == null) {
            return result(-202, "未查询到有效卡", new JSONObject());
        }
        record(empty(up.getString("userId")) ? user.getString("userId") : up.getString("userId"), visitor(card.getString("holder")), card,
                "QrCode", time, true, code);
        JSONObject d = new JSONObject();
        JSONObject c = configCard(card.getString("cardType"));
        if (c != null && c.getBooleanValue("needPicture")) {
            String faceKey = "fk" + hex(8);
            faces.put(faceKey, null);
            d.put("faceKey", faceKey);
        }
        return result(1, "上传成功", d);
    }

    private static JSONObject offlineFace(String face, String faceKey) {
        byte[] picture = base64(face);
        if (faceKey == null || !faces.containsKey(faceKey)) {
            return result(-210, "faceKey无效", null);
        }
        if (picture == null) {
            return result(-211, "照片为空", null);
        }
        faces.put(faceKey, picture);
        return result(1, "上传成功", new JSONObject());
    }

    // ---------------------------------------------------------------- payments (order_sign instead of token)

    private static JSONObject saveOrder(Map<String, String> f) {
        if (!signed(f)) {
            return result(-1, "签名错误", null);
        }
        JSONObject pay = payKeys.get(f.get("payKey"));
        if (pay == null || pay.getBooleanValue("used")) {
            return result(-2, "支付信息无效", null);
        }
        String type = f.get("order_type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return result(-3, "订单类型错误", null);
        }
        long now = System.currentTimeMillis();
        String no = fmt(now, "yyyyMMddHHmmss") + String.format("%04d", orders.size() + 1);
        JSONObject visitor = visitor(pay.getString("idcard"));
        orders.add(obj("order_no", no, "device_no", f.get("device_no"), "order_type", type, "amount", pay.getIntValue("pay"),
                "payKey", f.get("payKey"), "id_card", f.get("id_card"), "card_code", f.get("card_code"), "tour_key", f.get("tour_key"),
                "user_name", visitor == null ? "" : visitor.getString("name"), "created", now, "paid", false));
        return result(0, "下单成功", obj("code_url", "1".equals(type) ? base() + "pay/" + no : null, "order_no", no));
    }

    /** The entries of past days from the data ("count" entries of a card on "day", yyyy-MM-dd, at 9:00 + 7n minutes). */
    private static void pastEntries() {
        JSONArray past = data.getJSONArray("pastEntries");
        for (int i = 0; past != null && i < past.size(); i++) {
            JSONObject p = past.getJSONObject(i);
            JSONObject card = cardById(p.getString("cardId"));
            for (int n = 0; n < p.getIntValue("count"); n++) {
                long at = java.time.LocalDate.parse(p.getString("day")).atTime(9, 0).plusMinutes(7L * n)
                        .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
                record(null, visitor(card.getString("holder")), card, "QrCode", at, false, null);
            }
        }
    }

    /** The takings of past days from the data ("day": days from today, "count" takings, each at noon + n minutes). */
    private static void pastOrders() {
        JSONArray past = data.getJSONArray("pastOrders");
        for (int i = 0; past != null && i < past.size(); i++) {
            JSONObject p = past.getJSONObject(i);
            for (int n = 0; n < p.getIntValue("count"); n++) {
                long at = java.time.LocalDate.now().plusDays(p.getIntValue("day")).atTime(12, n)
                        .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
                pastTakings.add(obj("device_no", p.getString("device_no"), "order_type", p.getString("order_type"),
                        "amount", p.getIntValue("amount"), "user_name", p.getString("user_name"), "payTime", at));
            }
        }
    }

    private static JSONObject orderInfo(Map<String, String> f) {
        if (!signed(f)) {
            return result(-1, "签名错误", null);
        }
        JSONObject order = order(f.get("order_no"));
        if (order == null || !order.getString("device_no").equals(f.get("device_no"))) {
            return result(-2, "订单不存在", null);
        }
        return order.getBooleanValue("paid") ? result(0, "支付成功", new JSONObject()) : result(-4, "等待支付", null);
    }

    private static JSONObject orderList(Map<String, String> f) {
        if (!signed(f)) {
            return result(-1, "签名错误", null);
        }
        JSONArray list = new JSONArray();
        for (JSONObject o : page(takings(f.get("device_no"), f.get("time")), f.get("page"), f.get("pageSize"))) {
            list.add(obj("aeo_pay_money", yuan(o.getIntValue("amount")), "aeo_order_type", "1".equals(o.getString("order_type")) ? "线上收款" : "线下收款",
                    "pay_time", fmt(o.getLongValue("payTime"), "yyyy-MM-dd HH:mm:ss"), "user_name", o.getString("user_name")));
        }
        return result(0, "success", list);
    }

    private static JSONObject appShow(Map<String, String> f) {
        if (!signed(f)) {
            return result(-1, "签名错误", null);
        }
        int up = 0, upNum = 0, down = 0, downNum = 0;
        for (JSONObject o : takings(f.get("device_no"), f.get("time"))) {
            if ("1".equals(o.getString("order_type"))) {
                up += o.getIntValue("amount");
                upNum++;
            } else {
                down += o.getIntValue("amount");
                downNum++;
            }
        }
        return result(0, "success", obj("money_all", yuan(up + down), "money_up", yuan(up), "money_up_num", String.valueOf(upNum),
                "money_down", yuan(down), "money_down_num", String.valueOf(downNum)));
    }

    /** A device's money of a day (yyyy-MM-dd): past takings, paid online orders and cash orders. */
    private static List<JSONObject> takings(String device, String date) {
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> all = new ArrayList<>(pastTakings);
        all.addAll(orders);
        for (JSONObject o : all) {
            boolean taken = o.containsKey("payTime") || "2".equals(o.getString("order_type"));
            long when = o.containsKey("payTime") ? o.getLongValue("payTime") : o.getLongValue("created");
            if (taken && o.getString("device_no").equals(device) && day(when).equals(date)) {
                JSONObject copy = new JSONObject(o);
                copy.put("payTime", when);
                list.add(copy);
            }
        }
        return list;
    }

    /** order_sign = encryption(encryption(device_no + key)), as the app builds it with EncryptUtils2. */
    private static boolean signed(Map<String, String> f) {
        String sign = md5(md5(f.get("device_no") + data.getString("paySignKey")));
        return sign.equals(f.get("order_sign"));
    }

    // ---------------------------------------------------------------- OSS, OCR, update

    private static JSONObject ossCredentials() {
        String keyId = "STS." + hex(8);
        String token = hex(24);
        ossTokens.put(token, keyId);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return result(1, "success", obj("accessKeyId", keyId, "accessKeySecret", hex(16), "securityToken", token,
                "expiration", iso.format(new Date(System.currentTimeMillis() + 3600 * 1000)), "ossBucket", data.getString("ossBucket"),
                "accessEndPoint", "http://127.0.0.1:" + port));
    }

    private static void ossPut(HttpExchange ex, String path, byte[] body) throws IOException {
        String bucket = data.getString("ossBucket");
        String host = ex.getRequestHeaders().getFirst("Host");
        String key = path.substring(1);
        if (host == null || !host.startsWith(bucket + ".")) {
            if (!key.startsWith(bucket + "/")) {
                ossError(ex, 404, "NoSuchBucket", "The specified bucket does not exist.");
                return;
            }
            key = key.substring(bucket.length() + 1);
        }
        String keyId;
        synchronized (AppServer.class) {
            // The expiration that ossCredentials hands out is never checked, so a security token
            // stays good until the next start(), while OSS refuses a request signed with an
            // expired STS token.
            keyId = ossTokens.get(ex.getRequestHeaders().getFirst("x-oss-security-token"));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Only the key id between "OSS " and the colon is compared; the signature after the colon
        // is neither computed nor checked, whereas OSS recomputes the HMAC-SHA1 of the request's
        // string to sign and answers 403 SignatureDoesNotMatch when it differs.
        if (keyId == null || auth == null || !auth.startsWith("OSS " + keyId + ":")) {
            ossError(ex, 403, "AccessDenied", "The security token or access key id is not valid.");
            return;
        }
        synchronized (AppServer.class) {
            // A Content-MD5 header on the request is ignored and the body is stored as sent, while
            // OSS checks such a header against the body and refuses the upload when they differ.
            objects.put(bucket + "/" + key, body);
        }
        log("OSS PUT " + bucket + "/" + key + " (" + body.length + " bytes)");
        ex.getResponseHeaders().set("ETag", "\"" + md5(body).toUpperCase() + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", hex(12));
        send(ex, 200, null, new byte[0]);
    }

    private static void ossError(HttpExchange ex, int code, String error, String message) throws IOException {
        String id = hex(12);
        ex.getResponseHeaders().set("x-oss-request-id", id);
        send(ex, code, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + error + "</Code><Message>" + message
                + "</Message><RequestId>" + id + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8));
    }

    /** Reads the ID number from a barcode or QR code in the picture. */
    private static JSONObject ocr(String pic) {
        BufferedImage img = image(base64(pic));
        if (img == null) {
            return result(-212, "图片无法识别", null);
        }
        String text;
        try {
            int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels))), hints).getText();
        } catch (Exception e) {
            return result(-213, "未识别到身份证号码", null);
        }
        Matcher m = Pattern.compile("\\d{17}[\\dXx]").matcher(text);
        if (!m.find()) {
            return result(-213, "未识别到身份证号码", null);
        }
        return result(1, "success", obj("idcardResult", m.group().toUpperCase()));
    }

    private static JSONObject checkUpdate(String version) {
        JSONObject v = data.getJSONObject("appVersion");
        boolean newer = v.getIntValue("versionNo") > (empty(version) ? 0 : Integer.parseInt(version));
        return result(1, newer ? v.getString("message") : "当前已是最新版本", obj("versionNo", v.getIntValue("versionNo"),
                "versionName", v.getString("versionName"), "isForce", v.getBooleanValue("isForce"),
                "downloadUrl", base() + "download/" + v.getString("apkName")));
    }

    private static void get(HttpExchange ex, String path) throws IOException {
        byte[] body = null;
        String type = "text/html;charset=utf-8";
        synchronized (AppServer.class) {
            JSONObject v = data.getJSONObject("appVersion");
            if (path.equals("/download/" + v.getString("apkName"))) {
                // a small generated package standing for the new version
                body = apk(v.getString("versionName") + " (" + v.getIntValue("versionNo") + ")\n");
                type = "application/vnd.android.package-archive";
            } else if (path.equals("/apk/" + data.getString("ttsEngineApk"))) {
                // the speech engine package TtsEngineChecker installs (R.string.TTS_ENGINE_URL)
                body = apk(data.getString("ttsEngineApk") + "\n");
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith("/face/") && path.endsWith(".png") && visitor(path.substring(6, path.length() - 4)) != null) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = img.getGraphics();
                g.setColor(Color.decode(visitor(path.substring(6, path.length() - 4)).getString("faceColor")));
                g.fillRect(0, 0, 64, 64);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                body = out.toByteArray();
                type = "image/png";
            } else if (path.equals("/register")) {
                body = ("<html><body><h3>账号注册</h3><p>" + data.getString("registerInfo") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/pay/") && order(path.substring(5)) != null) {
                JSONObject o = order(path.substring(5));
                body = ("<html><body><p>订单 " + o.getString("order_no") + "：" + yuan(o.getIntValue("amount")) + " 元，"
                        + (o.getBooleanValue("paid") ? "已支付" : "待支付") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain;charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, body);
        }
    }

    /** A small generated package (a zip with META-INF/version.txt) standing for an APK. */
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- QR codes and the offline cipher

    /**
     * Checks a ticket QR code at the given time (ms): {cardId} or {error}. The format is the one utils.QrCodeVerifier
     * reads offline: cardType@cardId@tourId@visitDate(yyyyMMdd)@reservationId@expiry(epoch s)@sign, sign = hex
     * HMAC-SHA256 of the part before the last "@" keyed with the config's vSavKey. A code serves from its visit date on
     * until its expiry.
     */
    private static JSONObject readQr(String code, long at) {
        String[] f = code == null ? new String[0] : code.split("@", -1);
        if (f.length != 7 || !f[6].equals(hmac(code.substring(0, code.lastIndexOf('@')), config().getJSONObject("keys").getString("vSavKey")))) {
            return obj("error", "非法二维码");
        }
        if (f[0].isEmpty() || f[1].isEmpty() || !f[3].matches("\\d{8}") || !f[5].matches("\\d+")) {
            return obj("error", "二维码补充信息不足");
        }
        if (!f[2].equals(config().getJSONObject("tourInfo").getString("tourId"))) {
            return obj("error", "景区不匹配");
        }
        if (Long.parseLong(f[5]) < at / 1000) {
            return obj("error", "二维码已过期");
        }
        if (f[3].compareTo(fmt(at, "yyyyMMdd")) > 0) {
            return obj("error", "未到入园日期");
        }
        JSONObject card = cardById(f[1]);
        if (card == null || !f[0].equals(card.getString("cardType"))) {
            return obj("error", "未查询到有效卡");
        }
        return obj("cardId", f[1]);
    }

    /** Reverses utils.EncryptUtils.encrypt: Base64 of AES/ECB/PKCS5Padding with the config's aeskey. */
    private static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(config().getJSONObject("keys").getString("aeskey").getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String hmac(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hexOf(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- data look-ups

    private static JSONObject config() {
        return data.getJSONObject("config");
    }

    private static JSONObject configCard(String type) {
        return find(config().getJSONArray("cards"), "cardType", type);
    }

    private static JSONObject rule(String type) {
        JSONObject r = data.getJSONObject("cardRules").getJSONObject(type);
        return r == null ? new JSONObject() : r;
    }

    private static JSONObject visitor(String idcard) {
        return idcard == null ? null : find(data.getJSONArray("visitors"), "idcard", idcard.toUpperCase());
    }

    /** A card by its id, with "holder" set to its holder's ID number. */
    private static JSONObject cardById(String cardId) {
        for (Object v : data.getJSONArray("visitors")) {
            JSONObject c = find(((JSONObject) v).getJSONArray("cards"), "cardId", cardId);
            if (c != null) {
                c.put("holder", ((JSONObject) v).getString("idcard"));
                return c;
            }
        }
        return null;
    }

    private static JSONObject order(String orderNo) {
        for (JSONObject o : orders) {
            if (o.getString("order_no").equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        if (list != null && value != null) {
            for (Object o : list) {
                if (value.equals(((JSONObject) o).getString(key))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static String readData() throws IOException {
        Path path = Paths.get(System.getProperty("appserver.data", "stubs/server/data.json"));
        if (Files.exists(path)) {
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        }
        try (InputStream in = AppServer.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new FileNotFoundException(path.toAbsolutePath() + " (nor server/data.json on the class path)");
            }
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject result(int status, String message, Object data) {
        return obj("status", status, "message", message, "data", data);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** Newest first, one page of it (page from 1). */
    private static List<JSONObject> page(List<JSONObject> list, String page, String size) {
        List<JSONObject> sorted = new ArrayList<>(list);
        Collections.reverse(sorted);
        int s = empty(size) ? 20 : Integer.parseInt(size);
        int from = ((empty(page) ? 1 : Integer.parseInt(page)) - 1) * s;
        return from >= sorted.size() || from < 0 ? new ArrayList<>() : sorted.subList(from, Math.min(sorted.size(), from + s));
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] base64(String text) {
        try {
            return empty(text) ? null : Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static BufferedImage image(byte[] bytes) {
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            return hexOf(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Random lower-case hex of the given number of bytes. */
    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hexOf(b);
    }

    private static String hexOf(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String yuan(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static String faceUrl(String idcard) {
        return base() + "face/" + idcard + ".png";
    }

    private static String base() {
        return "http://127.0.0.1:" + port + "/";
    }

    private static String today() {
        return day(System.currentTimeMillis());
    }

    private static String day(long ms) {
        return fmt(ms, "yyyy-MM-dd");
    }

    private static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static void log(String msg) {
        System.out.println("[AppServer] " + msg);
    }
}
