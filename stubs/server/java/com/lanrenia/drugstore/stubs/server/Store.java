package com.lanrenia.drugstore.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in shop server: its whole state, kept in memory and loaded from seed.json at start.
 * Rows are fastjson objects with the keys of seed.json; lists hold them in seed order.
 */
public class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int PAGE_SIZE = 10;
    /** By createtime, then by id, latest first. */
    static final java.util.Comparator<JSONObject> NEWEST_FIRST = (a, b) -> {
        int byTime = b.getString("createtime").compareTo(a.getString("createtime"));
        return byTime != 0 ? byTime : b.getIntValue("id") - a.getIntValue("id");
    };

    final JSONObject seed;
    final Map<String, List<JSONObject>> tables = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    String baseUrl = "";
    String latestVersion;

    public Store(JSONObject seed) {
        this.seed = seed;
        for (String key : seed.keySet()) {
            if (seed.get(key) instanceof JSONArray) {
                List<JSONObject> rows = new ArrayList<>();
                for (Object row : seed.getJSONArray(key)) {
                    rows.add((JSONObject) row);
                }
                tables.put(key, rows);
            }
        }
        // seed sign-ins are given as days before today, so the week view always has some
        List<JSONObject> signins = new ArrayList<>();
        for (JSONObject row : table("signins")) {
            for (Object daysAgo : row.getJSONArray("days_ago")) {
                JSONObject day = new JSONObject();
                day.put("user_id", row.getIntValue("user_id"));
                day.put("date", LocalDate.now().minusDays(((Number) daysAgo).longValue()).toString());
                signins.add(day);
            }
        }
        tables.put("signins", signins);
    }

    public static Store load(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return new Store(JSON.parseObject(text));
    }

    List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JSONObject find(String table, String key, int id) {
        for (JSONObject row : table(table)) {
            if (row.getIntValue(key) == id) {
                return row;
            }
        }
        return null;
    }

    List<JSONObject> select(String table, Predicate<JSONObject> test) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds the row with the next id under key and returns the id. */
    int insert(String table, String key, JSONObject row) {
        // The new id is one past the largest key present: ids 3 and 7 give 8, and an empty table
        // gives 1.
        int id = 0;
        for (JSONObject r : table(table)) {
            id = Math.max(id, r.getIntValue(key));
        }
        row.put(key, id + 1);
        table(table).add(row);
        return id + 1;
    }

    // ---- users and tokens ----

    JSONObject userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    JSONObject userByMobile(String mobile) {
        for (JSONObject user : table("users")) {
            if (user.getString("mobile").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    String login(JSONObject user) {
        String token = randomHex(16);
        tokens.put(token, user.getIntValue("id"));
        return token;
    }

    JSONObject newUser(String mobile, String password) {
        JSONObject user = new JSONObject();
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("nickname", "用户" + mobile.substring(mobile.length() - 4));
        user.put("avatar", "/static/avatar.png");
        user.put("money", "0.00");
        user.put("score", 0);
        user.put("jingyanzhi", 0);
        user.put("vip_expire", "");
        user.put("inviter_id", 0);
        user.put("draw_times", 1);
        user.put("createtime", now());
        insert("users", "id", user);
        return user;
    }

    boolean isVip(JSONObject user) {
        String expire = user.getString("vip_expire");
        return !expire.isEmpty() && expire.compareTo(now()) > 0;
    }

    void addScore(JSONObject user, int score, String source) {
        user.put("score", user.getIntValue("score") + score);
        JSONObject log = new JSONObject();
        log.put("user_id", user.getIntValue("id"));
        log.put("type", score >= 0 ? 1 : 2);
        log.put("score", Math.abs(score));
        log.put("source_text", source);
        log.put("createtime", now());
        table("score_log").add(0, log);
    }

    void addMoney(JSONObject user, BigDecimal money, String source) {
        user.put("money", price(new BigDecimal(user.getString("money")).add(money)));
        JSONObject log = new JSONObject();
        log.put("user_id", user.getIntValue("id"));
        log.put("type", money.signum() >= 0 ? 1 : 2);
        log.put("money", price(money.abs()));
        log.put("source_text", source);
        log.put("createtime", now());
        table("money_log").add(0, log);
    }

    // ---- SMS (stand-in: the code is written to stdout instead of being sent) ----

    String sendSms(String mobile, String event) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile + "|" + event, code);
        System.out.println("[sms] " + mobile + " " + event + " code " + code);
        return code;
    }

    /** True when the code matches the last one sent for mobile and event; a match uses it up. */
    boolean checkSms(String mobile, String event, String code) {
        String key = mobile + "|" + event;
        if (code != null && !code.isEmpty() && code.equals(smsCodes.get(key))) {
            smsCodes.remove(key);
            return true;
        }
        return false;
    }

    // ---- goods ----

    JSONObject goods(int id) {
        return find("goods", "id", id);
    }

    JSONObject sku(JSONObject goods, String skuId) {
        for (Object sku : goods.getJSONArray("skus")) {
            if (((JSONObject) sku).getString("spec_sku_id").equals(skuId == null ? "" : skuId)) {
                return (JSONObject) sku;
            }
        }
        return null;
    }

    /** The spec values of a sku, e.g. "60片,橙味" for "1_3"; "" for a single-spec goods. */
    String skuText(JSONObject goods, String skuId) {
        if (skuId == null || skuId.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String itemId : skuId.split("_")) {
            for (Object group : goods.getJSONArray("specs")) {
                for (Object item : ((JSONObject) group).getJSONArray("items")) {
                    if (String.valueOf(((JSONObject) item).getIntValue("item_id")).equals(itemId)) {
                        text.append(text.length() > 0 ? "," : "").append(((JSONObject) item).getString("spec_value"));
                    }
                }
            }
        }
        return text.toString();
    }

    String minPrice(JSONObject goods) {
        BigDecimal min = null;
        for (Object sku : goods.getJSONArray("skus")) {
            BigDecimal price = new BigDecimal(((JSONObject) sku).getString("goods_price"));
            min = min == null || price.compareTo(min) < 0 ? price : min;
        }
        return price(min);
    }

    int stock(JSONObject goods) {
        int stock = 0;
        for (Object sku : goods.getJSONArray("skus")) {
            stock += ((JSONObject) sku).getIntValue("stock_num");
        }
        return stock;
    }

    /** The seckill entry of a goods, or null. */
    JSONObject seckill(int goodsId) {
        return find("seckill_goods", "goods_id", goodsId);
    }

    /**
     * Slot status by the clock: each slot runs from its time to the next slot's time (the last
     * one to midnight). 0 ended, 1 ongoing, 2 upcoming.
     */
    int slotStatus(JSONObject slot) {
        // Takes now as HH:mm, for example "09:30". A slot at "09:00" whose next slot is at "12:00"
        // is then ongoing (1). At "12:00" or later it has ended (0), and before "09:00" it is
        // upcoming (2).
        String now = LocalDateTime.now().toLocalTime().toString().substring(0, 5);
        String next = "24:00";
        for (JSONObject other : table("seckill_slots")) {
            String time = other.getString("time");
            if (time.compareTo(slot.getString("time")) > 0 && time.compareTo(next) < 0) {
                next = time;
            }
        }
        if (now.compareTo(slot.getString("time")) < 0) {
            return 2;
        }
        return now.compareTo(next) < 0 ? 1 : 0;
    }

    /** Unix seconds when a slot ends today. */
    long slotEnd(JSONObject slot) {
        LocalDate today = LocalDate.now();
        LocalDateTime end = today.plusDays(1).atStartOfDay();
        for (JSONObject other : table("seckill_slots")) {
            LocalDateTime start = today.atTime(java.time.LocalTime.parse(other.getString("time")));
            LocalDateTime own = today.atTime(java.time.LocalTime.parse(slot.getString("time")));
            if (start.isAfter(own) && start.isBefore(end)) {
                end = start;
            }
        }
        return end.atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    /** Unit price of a goods now: the seckill price while its slot is on, else the sku price. */
    BigDecimal unitPrice(JSONObject goods, JSONObject sku) {
        JSONObject kill = seckill(goods.getIntValue("id"));
        if (kill != null && slotStatus(find("seckill_slots", "id", kill.getIntValue("time_id"))) == 1) {
            return new BigDecimal(kill.getString("seckill_price"));
        }
        return new BigDecimal(sku.getString("goods_price"));
    }

    // ---- orders ----

    static final Map<Integer, String> STATUS_TEXT = new HashMap<>();

    static {
        STATUS_TEXT.put(0, "已关闭");
        STATUS_TEXT.put(10, "待付款");
        STATUS_TEXT.put(11, "待核销");
        STATUS_TEXT.put(20, "待发货");
        STATUS_TEXT.put(30, "待收货");
        STATUS_TEXT.put(40, "待评价");
        STATUS_TEXT.put(60, "已完成");
        STATUS_TEXT.put(50, "退款审核中");
        STATUS_TEXT.put(51, "已退款");
        STATUS_TEXT.put(52, "退款驳回");
    }

    /** The user's order with this id, or null (deleted ones are gone). */
    JSONObject order(JSONObject user, int id) {
        JSONObject order = find("orders", "id", id);
        if (order == null || order.getIntValue("user_id") != user.getIntValue("id") || order.getIntValue("deleted") == 1) {
            return null;
        }
        return order;
    }

    List<JSONObject> orders(JSONObject user) {
        List<JSONObject> rows = select("orders",
                o -> o.getIntValue("user_id") == user.getIntValue("id") && o.getIntValue("deleted") == 0);
        rows.sort(NEWEST_FIRST);
        return rows;
    }

    /** An order as the order screens read it (list rows and detail share the shape). */
    JSONObject orderView(JSONObject order) {
        JSONObject view = new JSONObject();
        int status = order.getIntValue("customer_status");
        int sendType = order.getIntValue("send_type");
        view.put("id", order.getIntValue("id"));
        view.put("order_no", order.getString("order_no"));
        view.put("customer_status", status);
        view.put("customer_status_text", STATUS_TEXT.get(status));
        view.put("send_type", sendType);
        view.put("send_type_text", sendType == 10 ? "到店自提" : "跑腿配送");
        view.put("paytype", order.getIntValue("paytype"));
        view.put("paytype_text", order.getIntValue("paytype") == 1 ? "支付宝" : "微信支付");
        view.put("remark", order.getString("remark"));
        view.put("hexiaoma", status == 11 ? order.getString("hexiaoma") : "");
        view.put("is_coupon", order.getIntValue("is_coupon"));
        view.put("coupon_money", order.getString("coupon_money"));
        view.put("score_money", order.getString("score_money"));
        view.put("total_price", order.getString("total_price"));
        view.put("pay_money", order.getString("pay_money"));
        view.put("creattime_text", order.getString("createtime"));
        JSONArray goods = new JSONArray();
        int totalNum = 0;
        for (Object o : order.getJSONArray("goods")) {
            JSONObject line = (JSONObject) o;
            JSONObject row = new JSONObject();
            row.put("goods_id", line.getIntValue("goods_id"));
            row.put("goods_name", line.getString("goods_name"));
            row.put("image", url(line.getString("image")));
            row.put("chufang_type", line.getString("chufang_type"));
            row.put("goods_attr", line.getString("goods_attr"));
            row.put("goods_price", line.getString("goods_price"));
            row.put("total_num", line.getIntValue("total_num"));
            goods.add(row);
            totalNum += line.getIntValue("total_num");
        }
        view.put("goods", goods);
        view.put("total_num", totalNum);
        view.put("address", order.getJSONObject("address"));
        return view;
    }

    // ---- coupons ----

    /** "10" unused, "20" used, "30" expired (an unused coupon past its end date). */
    String couponStatus(JSONObject userCoupon) {
        String status = userCoupon.getString("status");
        if (status.equals("10") && userCoupon.getString("end_use_time").compareTo(LocalDate.now().toString()) < 0) {
            return "30";
        }
        return status;
    }

    // ---- formatting ----

    static String price(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    String randomHex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", random.nextInt(256)));
        }
        return hex.toString();
    }

    /** Absolute URL of a stored image path such as "/static/goods1.png" or "/uploads/x.jpg". */
    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path == null ? "" : path;
        }
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** The rows of the requested page (from 1); an empty list past the end. */
    static <T> List<T> page(List<T> rows, int page) {
        // Page 2 starts at row 10, and a page of 0 or below counts as page 1.
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())));
    }
}
