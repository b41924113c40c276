/*
 * Stand-in for the app's back end (the handler_ajax.ashx services under /MobileServicePlatform/Handler/
 * and /Coop.Merchant/Handler/ on hosts that do not resolve here), which can't be had. A local HTTP
 * server on a free loopback port, reached through the JVM's http.proxyHost/http.proxyPort (see
 * routeHttpHere), so the app's URLs stay as written. It routes each POST by the last segment of the
 * path, reads the form body, and answers from the members, merchants, orders and coupons of
 * seed.json, keeping their state in memory for the run. GET /images/<name> serves a placeholder image.
 * The SMS gateway is not rebuilt: a code "sent" is written to the log and kept for smsCode(mobile).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BackendServer {
    private static final String IMAGE_URL = "http://merchant.example/images/goods.png";
    private static final String WAITING = "1010";
    private static final String SHIPPED = "1020";
    private static final String USED = "已核销";

    private final HttpServer server;
    private final JsonArray members;
    private final JsonObject merchants;
    private final List<JsonObject> orders = new ArrayList<>();
    private final JsonArray coupons;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private BackendServer() throws IOException {
        JsonObject seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        members = seed.getAsJsonArray("members");
        merchants = seed.getAsJsonObject("merchants");
        coupons = seed.getAsJsonArray("coupons");
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            orders.add(e.getAsJsonObject());
        }
        orders.sort(Comparator.comparing((JsonObject o) -> s(o, "ORDER_DATE")).reversed());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server with a fresh copy of the seed data on a free loopback port. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    /** Sends this JVM's HTTP (HttpURLConnection: Volley's HurlStack, the image loader) to this server. */
    public void routeHttpHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code texted to that mobile, as its phone would show it. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        int status = 200;
        if (path.startsWith("/images/")) {
            try (InputStream in = BackendServer.class.getResourceAsStream("/goods.png")) {
                body = in.readAllBytes();
            }
            type = "image/png";
        } else {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonObject answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
            if (answer == null) {
                status = 404;
                answer = result("404", "unknown action");
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private synchronized JsonObject answer(String action, Map<String, String> p) {
        switch (action) {
            case "GetSMSIdentityCode":
                return sendCode(p.getOrDefault("action_data", ""));
            case "Login":
                return login(p.getOrDefault("mobile", ""), p.getOrDefault("code", ""));
            case "GetMembershipInfo":
                return memberInfo(p.getOrDefault("memberShipId", ""));
            case "GetMallOrderListFB":
                return orderList(p);
            case "getMerchantsBill":
                return bills(p.getOrDefault("merchantsID", ""), p);
            case "GetMallOrderDetail":
                return orderDetail(p);
            case "supplierOrderState":
                return ship(p);
            case "GetCouponDetail":
                return couponDetail(p.getOrDefault("merchantsID", ""), p.getOrDefault("COUPON_CODE", ""));
            case "supplierCouponState":
                return writeOffCoupon(p.getOrDefault("merchantsID", ""), p.getOrDefault("couponSendId", ""), p.getOrDefault("couponSendCode", ""));
            default:
                return null;
        }
    }

    // ---- members and login: the answer of LoginBean is a ResultObject list of one entry

    private JsonObject sendCode(String mobile) {
        if (findMember("MEMBERSHIP_MOBILEPHONE", mobile) == null) {
            return loginResult(result("101", "该手机号未注册"));
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return loginResult(result("100", "验证码已发送"));
    }

    private JsonObject login(String mobile, String code) {
        JsonObject member = findMember("MEMBERSHIP_MOBILEPHONE", mobile);
        if (member == null || code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            return loginResult(result("102", "验证码错误"));
        }
        smsCodes.remove(mobile);
        JsonObject entry = result("100", "登录成功");
        entry.addProperty("MemberShipID", s(member, "MEMBERSHIP_ID"));
        entry.addProperty("FirstParameter", UUID.randomUUID().toString());
        return loginResult(entry);
    }

    private static JsonObject loginResult(JsonObject entry) {
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(entry);
        answer.add("ResultObject", list);
        return answer;
    }

    private JsonObject memberInfo(String memberId) {
        JsonObject member = findMember("MEMBERSHIP_ID", memberId);
        JsonObject answer = new JsonObject();
        if (member != null) {
            JsonObject data = member.deepCopy();
            data.addProperty("MERCHANTS_NAME", merchantName(s(member, "MERCHANTS_ID")));
            answer.add("Data", data);
        }
        return answer;
    }

    private JsonObject findMember(String field, String value) {
        for (JsonElement e : members) {
            if (!value.isEmpty() && value.equals(s(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String merchantName(String merchantId) {
        return merchants.has(merchantId) ? merchants.get(merchantId).getAsString() : "";
    }

    // ---- orders

    private JsonObject orderList(Map<String, String> p) {
        String merchantId = p.getOrDefault("merchantsID", "");
        Predicate<JsonObject> keep = o -> !merchantId.isEmpty() && merchantId.equals(s(o, "MERCHANTS_ID"));
        keep = keep.and(matches("SALEBILL_STATE", p.get("salebillState")))
                .and(matches("CHANNEL_TYPE", p.get("CHANNEL_TYPE")));
        String month = p.get("statisticsMonth");
        if (month != null && !month.isEmpty()) {
            keep = keep.and(o -> month(o).replace("-", "").equals(month));
        }
        List<JsonObject> found = orders.stream().filter(keep).collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (JsonObject o : page(found, p)) {
            JsonObject item = orderFields(o);
            JsonArray images = new JsonArray();
            for (JsonElement g : o.getAsJsonArray("goods")) {
                JsonObject image = new JsonObject();
                image.addProperty("COMMODITY_NAME", g.getAsJsonArray().get(1).getAsString());
                image.addProperty("IMAGE_PATH", IMAGE_URL);
                images.add(image);
            }
            item.add("IMAGELIST", images);
            list.add(item);
        }
        return pageResult(found.size(), list);
    }

    private static Predicate<JsonObject> matches(String field, String wanted) {
        return o -> wanted == null || wanted.isEmpty() || wanted.equals(s(o, field));
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("PageSize", "10"));
        int from = Math.min(all.size(), (Integer.parseInt(p.getOrDefault("PageIndex", "1")) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonObject pageResult(int total, JsonArray list) {
        JsonObject data = new JsonObject();
        data.addProperty("TotalCount", String.valueOf(total));
        data.add("List", list);
        JsonObject answer = result("100", "查询成功");
        answer.add("Data", data);
        return answer;
    }

    /** The fields an order carries in both the list and the detail. */
    private JsonObject orderFields(JsonObject o) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"SALEBILL_ID", "SALEBILL_CHILD_ID", "SALEBILL_CODE", "SALEBILL_STATE",
                "ORDER_DATE", "CHANNEL_TYPE", "MERCHANTS_ID", "MEMBERSHIP_ID"}) {
            item.addProperty(field, s(o, field));
        }
        item.addProperty("SUPPLIER_ID", s(o, "MERCHANTS_ID"));
        item.addProperty("ORDER_AMOUNT", money(amount(o)));
        item.addProperty("PAY_AMOUNT", money(amount(o)));
        return item;
    }

    private static BigDecimal amount(JsonObject order) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement g : order.getAsJsonArray("goods")) {
            JsonArray good = g.getAsJsonArray();
            sum = sum.add(new BigDecimal(good.get(2).getAsString()).multiply(new BigDecimal(good.get(3).getAsString())));
        }
        return sum;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String month(JsonObject order) {
        return s(order, "ORDER_DATE").substring(0, 7);
    }

    private JsonObject findOrder(Predicate<JsonObject> which) {
        return orders.stream().filter(which).findFirst().orElse(null);
    }

    private JsonObject orderDetail(Map<String, String> p) {
        JsonObject o;
        if (p.containsKey("salebillCode")) {
            String merchantId = p.getOrDefault("merchantsID", "");
            o = findOrder(x -> s(x, "SALEBILL_CODE").equals(p.get("salebillCode")) && s(x, "MERCHANTS_ID").equals(merchantId));
        } else {
            o = findOrder(x -> s(x, "SALEBILL_ID").equals(p.get("salebillId")) && s(x, "SALEBILL_CHILD_ID").equals(p.get("salebillChildId")));
        }
        if (o == null) {
            return result("201", "未找到该订单");
        }
        JsonObject data = orderFields(o);
        data.addProperty("CHANNEL_TYPE", "1".equals(s(o, "CHANNEL_TYPE")) ? "饭卡" : "现金");
        JsonObject buyer = findMember("MEMBERSHIP_ID", s(o, "MEMBERSHIP_ID"));
        data.addProperty("USER_NAME", s(buyer, "MEMBERSHIP_NAME"));
        data.addProperty("MOBILEPHONE", s(buyer, "MEMBERSHIP_MOBILEPHONE"));
        data.addProperty("ADDRESS", s(buyer, "ADDRESS"));
        data.addProperty("DOORPLATE", s(buyer, "DOORPLATE"));
        JsonArray goods = new JsonArray();
        for (JsonElement g : o.getAsJsonArray("goods")) {
            JsonArray good = g.getAsJsonArray();
            JsonObject item = new JsonObject();
            item.addProperty("MERCHANTS_NAME", good.get(0).getAsString());
            item.addProperty("COMMODITY_NAME", good.get(1).getAsString());
            item.addProperty("AVERAGE_PRICE", good.get(2).getAsString());
            item.addProperty("ORDER_COUNT", good.get(3).getAsString());
            item.addProperty("IMAGE_PATH", IMAGE_URL);
            goods.add(item);
        }
        data.add("List", goods);
        JsonObject answer = result("100", "查询成功");
        answer.add("Data", data);
        return answer;
    }

    private JsonObject ship(Map<String, String> p) {
        JsonObject o = findOrder(x -> s(x, "SALEBILL_ID").equals(p.get("salebillId"))
                && s(x, "SALEBILL_CHILD_ID").equals(p.get("salebillChildId")));
        if (o == null || !s(o, "MERCHANTS_ID").equals(p.getOrDefault("merchantsID", ""))) {
            return result("201", "未找到该商家的订单");
        }
        if (!WAITING.equals(s(o, "SALEBILL_STATE"))) {
            return result("202", "该订单不是待发货状态");
        }
        o.addProperty("SALEBILL_STATE", SHIPPED);
        return result("100", "发货成功");
    }

    // ---- bills: one entry a month of the merchant's orders, newest first

    private JsonObject bills(String merchantId, Map<String, String> p) {
        Map<String, BigDecimal[]> months = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject o : orders) {
            if (!merchantId.isEmpty() && merchantId.equals(s(o, "MERCHANTS_ID"))) {
                BigDecimal[] m = months.computeIfAbsent(month(o), k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                int payType = "1".equals(s(o, "CHANNEL_TYPE")) ? 1 : 2;
                m[0] = m[0].add(BigDecimal.ONE);
                m[payType] = m[payType].add(amount(o));
            }
        }
        String thisMonth = YearMonth.now().toString();
        List<String> keys = new ArrayList<>(months.keySet());
        JsonArray list = new JsonArray();
        for (String month : page(keys, p)) {
            BigDecimal[] m = months.get(month);
            String settle = month.compareTo(thisMonth) < 0 ? "已结算" : "待结算";
            JsonObject bill = new JsonObject();
            bill.addProperty("Statistics_Month", month);
            bill.addProperty("Order_Count", m[0].toPlainString());
            bill.addProperty("Order_Amount", money(m[1].add(m[2])));
            bill.addProperty("MCard", money(m[1]));
            bill.addProperty("CashPay", money(m[2]));
            bill.addProperty("MCard_Settle", settle);
            bill.addProperty("CashPay_Settle", settle);
            list.add(bill);
        }
        return pageResult(keys.size(), list);
    }

    // ---- coupons

    private JsonObject findCoupon(String merchantId, Predicate<JsonObject> which) {
        for (JsonElement e : coupons) {
            JsonObject c = e.getAsJsonObject();
            if (!merchantId.isEmpty() && merchantId.equals(s(c, "MERCHANTS_ID")) && which.test(c)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject couponDetail(String merchantId, String code) {
        JsonObject c = findCoupon(merchantId, x -> s(x, "COUPON_CODE").equals(code));
        if (c == null) {
            return result("201", "未找到该优惠券");
        }
        JsonObject data = c.deepCopy();
        data.remove("shops");
        JsonObject owner = findMember("MEMBERSHIP_ID", s(c, "MEMBERSHIP_ID"));
        data.addProperty("MEMBERSHIP_NAME", s(owner, "MEMBERSHIP_NAME"));
        data.addProperty("MEMBERSHIP_MOBILEPHONE", s(owner, "MEMBERSHIP_MOBILEPHONE"));
        data.addProperty("MERCHANTS_NAME", merchantName(merchantId));
        JsonArray shops = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("shops")) {
            JsonObject shop = new JsonObject();
            shop.addProperty("SERVERPART_NAME", e.getAsJsonArray().get(0).getAsString());
            shop.addProperty("SHOPNAME", e.getAsJsonArray().get(1).getAsString());
            shops.add(shop);
        }
        data.add("List", shops);
        JsonObject answer = result("100", "查询成功");
        answer.add("Data", data);
        return answer;
    }

    private JsonObject writeOffCoupon(String merchantId, String sendId, String code) {
        JsonObject c = findCoupon(merchantId, x -> s(x, "COUPON_SEND_ID").equals(sendId) && s(x, "COUPON_CODE").equals(code));
        if (c == null) {
            return result("201", "未找到该优惠券");
        }
        if (USED.equals(s(c, "COUPON_STATE"))) {
            return result("202", "该优惠券已核销");
        }
        c.addProperty("COUPON_STATE", USED);
        return result("100", "核销成功");
    }

    private static JsonObject result(String code, String desc) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResultCode", code);
        answer.addProperty("ResultDesc", desc);
        return answer;
    }

    private static String s(JsonObject o, String field) {
        return o != null && o.has(field) ? o.get(field).getAsString() : "";
    }
}
