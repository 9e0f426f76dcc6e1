package com.lanrenia.drugstore.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Stand-in shop server: accounts (SMS codes, login, register, profile, upload), sign-ins and
 * points, invitations, feedback, and the shop's fixed texts (agreements, areas, store, version).
 * SMS stand-in: codes are printed to stdout, never sent.
 */
class UserApi extends Api {

    static final int SIGN_SCORE = 5;
    final Path uploadDir;

    UserApi(Store store, Path uploadDir) {
        super(store);
        this.uploadDir = uploadDir;
    }

    @Override
    void register(ShopServer server) {
        server.post("api/sms/send", this::sendCode);
        server.post("api/user/login", this::login);
        server.post("api/user/mobilelogin", this::codeLogin);
        server.post("api/user/register", this::register);
        server.post("api/user/resetpwd", this::resetPassword);
        server.post("api/user/changemobile", this::changeMobile);
        server.post("api/user/logout", this::logout);
        server.get("api/user/index", this::userIndex);
        server.post("api/user/profile", this::profile);
        server.post("api/common/upload", this::upload);
        server.get("api/signin/index", this::signData);
        server.post("api/signin/dosign", this::sign);
        server.post("api/signin/fillup", this::signFill);
        server.get("api/user/getScoreLog", this::scoreLog);
        server.get("api/user/getHaibao", this::poster);
        server.get("api/user/getUnionList", this::unionList);
        server.get("api/index/addFeedback", this::feedback);
        server.get("api/index/getUserProtocol", r -> ok(store.seed.getString("protocol")));
        server.get("api/index/getPrivacyPolicy", r -> ok(store.seed.getString("privacy")));
        server.get("api/index/getStoreinfo", r -> ok(store.seed.getJSONObject("store")));
        server.get("api/common/getAreaList", r -> ok(new JSONArray(new java.util.ArrayList<>(store.table("areas")))));
        server.get("api/version/checkvesion", this::version);
    }

    JSONObject sendCode(Request request) {
        String mobile = request.str("mobile");
        String event = request.str("event");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        boolean known = store.userByMobile(mobile) != null;
        if ((event.equals("register") || event.equals("changemobile")) && known) {
            return fail("该手机号已注册");
        }
        if (event.equals("resetpwd") && !known) {
            return fail("该手机号未注册");
        }
        store.sendSms(mobile, event);
        return ok("发送成功", null);
    }

    JSONObject loggedIn(JSONObject user, String msg) {
        JSONObject info = row("id", user.getIntValue("id"), "user_id", user.getIntValue("id"),
                "nickname", user.getString("nickname"), "mobile", user.getString("mobile"),
                "avatar", store.url(user.getString("avatar")), "score", user.getIntValue("score"),
                "token", store.login(user));
        return ok(msg, row("userinfo", info));
    }

    JSONObject login(Request request) {
        JSONObject user = store.userByMobile(request.str("account"));
        if (user == null || !user.getString("password").equals(request.str("password"))) {
            return fail("账号或密码错误");
        }
        return loggedIn(user, "登录成功");
    }

    JSONObject codeLogin(Request request) {
        String mobile = request.str("mobile");
        if (!store.checkSms(mobile, "mobilelogin", request.str("captcha"))) {
            return fail("验证码不正确");
        }
        JSONObject user = store.userByMobile(mobile);
        if (user == null) {
            user = store.newUser(mobile, "");
        }
        return loggedIn(user, "登录成功");
    }

    JSONObject register(Request request) {
        String mobile = request.str("mobile");
        if (store.userByMobile(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (request.str("password").length() < 6) {
            return fail("密码长度不能少于6位");
        }
        if (!store.checkSms(mobile, "register", request.str("code"))) {
            return fail("验证码不正确");
        }
        return loggedIn(store.newUser(mobile, request.str("password")), "注册成功");
    }

    JSONObject resetPassword(Request request) {
        JSONObject user = store.userByMobile(request.str("mobile"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (request.str("newpassword").length() < 6) {
            return fail("密码长度不能少于6位");
        }
        if (!store.checkSms(request.str("mobile"), "resetpwd", request.str("captcha"))) {
            return fail("验证码不正确");
        }
        user.put("password", request.str("newpassword"));
        return ok("重置密码成功", null);
    }

    JSONObject changeMobile(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        String mobile = request.str("mobile");
        if (store.userByMobile(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (!store.checkSms(mobile, "changemobile", request.str("captcha"))) {
            return fail("验证码不正确");
        }
        user.put("mobile", mobile);
        return ok("修改成功", null);
    }

    /** Always code 1: the app only clears its token on success. */
    JSONObject logout(Request request) {
        store.tokens.remove(request.token);
        return ok("退出成功", null);
    }

    /** Logged out: HTTP 401, which makes the mine tab show its login button with its figures reset. */
    JSONObject userIndex(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            throw new Unauthorized();
        }
        String mobile = user.getString("mobile");
        JSONObject info = row("id", user.getIntValue("id"), "nickname", user.getString("nickname"),
                "avatar", store.url(user.getString("avatar")), "mobile", mobile,
                "mobile_hide", mobile.substring(0, 3) + "****" + mobile.substring(7),
                "jingyanzhi", user.getIntValue("jingyanzhi"), "money", user.getString("money"),
                "score", user.getIntValue("score"), "is_vip", store.isVip(user) ? 1 : 0);
        int nopay = 0, underway = 0, success = 0, nocomment = 0, refund = 0;
        for (JSONObject order : store.orders(user)) {
            int status = order.getIntValue("customer_status");
            nopay += status == 10 ? 1 : 0;
            underway += status == 11 || status == 20 || status == 30 ? 1 : 0;
            success += status == 40 || status == 60 ? 1 : 0;
            nocomment += status == 40 ? 1 : 0;
            refund += status == 50 ? 1 : 0;
        }
        int coupons = store.select("user_coupons", c -> c.getIntValue("user_id") == user.getIntValue("id")
                && store.couponStatus(c).equals("10")).size();
        return ok(row("userinfo", info, "user_coupon_number", coupons,
                "orderInfo", row("nopay_num", nopay, "underway_num", underway, "success_num", success,
                        "nocomment_num", nocomment, "return_num", refund)));
    }

    JSONObject profile(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        if (request.str("nickname").isEmpty()) {
            return fail("请输入昵称");
        }
        user.put("nickname", request.str("nickname"));
        if (!request.str("avatar").isEmpty()) {
            String avatar = request.str("avatar");
            user.put("avatar", avatar.startsWith(store.baseUrl) ? avatar.substring(store.baseUrl.length() - 1) : avatar);
        }
        return ok("修改成功", null);
    }

    /** Stores the "file" part under the upload folder; it is served back at /uploads/. */
    JSONObject upload(Request request) throws IOException {
        if (user(request) == null) {
            return loginFirst();
        }
        if (request.fileBytes == null) {
            return fail("请选择文件");
        }
        String name = request.fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
        String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        String path = day + "/" + store.randomHex(8) + ext.replaceAll("[^.a-z0-9]", "");
        Files.createDirectories(uploadDir.resolve(day));
        Files.write(uploadDir.resolve(path), request.fileBytes);
        return ok("上传成功", row("url", "/uploads/" + path, "fullurl", store.url("/uploads/" + path)));
    }

    // ---- sign-ins: 5 points a day; a missed day of this week may be made up ----

    boolean signed(JSONObject user, String date) {
        return !store.select("signins", s -> s.getIntValue("user_id") == user.getIntValue("id")
                && s.getString("date").equals(date)).isEmpty();
    }

    JSONObject signData(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        LocalDate today = LocalDate.now();
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        JSONArray week = new JSONArray();
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            int state = signed(user, day.toString()) ? 20 : day.isBefore(today) ? 30 : 10;
            week.add(row("date", day.toString(), "shortdate", day.equals(today) ? "今天" : day.format(DateTimeFormatter.ofPattern("MM.dd")),
                    "signed", state, "score", "+" + SIGN_SCORE));
        }
        LocalDate day = signed(user, today.toString()) ? today : today.minusDays(1);
        int successions = 0;
        while (signed(user, day.toString())) {
            successions++;
            day = day.minusDays(1);
        }
        return ok(row("successions", successions, "today_signed", signed(user, today.toString()) ? 20 : 10,
                "signin_isfillup", "1", "thisweek_days", week));
    }

    JSONObject sign(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        String today = LocalDate.now().toString();
        if (signed(user, today)) {
            return fail("今天已签到");
        }
        store.table("signins").add(row("user_id", user.getIntValue("id"), "date", today));
        store.addScore(user, SIGN_SCORE, "每日签到");
        return ok("签到成功", null);
    }

    JSONObject signFill(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        LocalDate today = LocalDate.now();
        LocalDate date;
        try {
            date = LocalDate.parse(request.str("date"));
        } catch (RuntimeException e) {
            return fail("日期不正确");
        }
        if (!date.isBefore(today) || date.isBefore(today.minusDays(today.getDayOfWeek().getValue() - 1))) {
            return fail("只能补签本周已过的日期");
        }
        if (signed(user, date.toString())) {
            return fail("该日已签到");
        }
        store.table("signins").add(row("user_id", user.getIntValue("id"), "date", date.toString()));
        store.addScore(user, SIGN_SCORE, "补签");
        return ok("补签成功", null);
    }

    JSONObject scoreLog(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        int type = request.integer("type", 0);
        List<JSONObject> rows = store.select("score_log", s -> s.getIntValue("user_id") == user.getIntValue("id")
                && (type == 0 || s.getIntValue("type") == type));
        List<JSONObject> page = new java.util.ArrayList<>();
        for (JSONObject log : Store.page(rows, request.page())) {
            page.add(row("type", log.getIntValue("type"), "score", log.getIntValue("score"),
                    "source_text", log.getString("source_text"), "createtime_text", log.getString("createtime")));
        }
        JSONObject data = paged("list", page);
        data.put("user_score", user.getIntValue("score"));
        return ok(data);
    }

    JSONObject poster(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        return ok(row("haibao", store.url(store.seed.getString("poster")) + "?invite=" + user.getIntValue("id")));
    }

    /** The users this user invited. */
    JSONObject unionList(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> rows = new java.util.ArrayList<>();
        for (JSONObject invited : store.select("users", u -> u.getIntValue("inviter_id") == user.getIntValue("id"))) {
            rows.add(row("avatar", store.url(invited.getString("avatar")), "nickname", invited.getString("nickname"),
                    "createtime", invited.getString("createtime").substring(0, 10)));
        }
        return ok(paged("list", Store.page(rows, request.page())));
    }

    JSONObject feedback(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        if (request.str("content").isEmpty()) {
            return fail("请输入反馈内容");
        }
        store.insert("feedback", "id", row("user_id", user.getIntValue("id"), "contact", request.str("contact"),
                "content", request.str("content"), "images", request.str("images"), "createtime", Store.now()));
        return ok("提交成功", null);
    }

    /**
     * No newer version (the default): data null. A newer one (setLatestVersion or the system
     * property shop.latest_version): its number, notes and a download URL on this server.
     */
    JSONObject version(Request request) {
        String latest = store.latestVersion;
        if (latest == null || latest.isEmpty() || compareVersions(latest, request.str("version")) <= 0) {
            return ok("已是最新版本", null);
        }
        return ok("发现新版本", row("newversion", latest, "content", store.seed.getString("version_content"),
                "downloadurl", store.url("/download/app-" + latest + ".apk"), "enforce", 0));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static int parse(String number) {
        try {
            return Integer.parseInt(number.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
