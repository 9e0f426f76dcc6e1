/*
 * Maps shop API paths to handlers that read and change in-memory Store tables for the user
 * resolved from the request, and wrap results with the ok, fail and paging helpers inherited from
 * Api. The coupon list is the one handler that runs without a user; there a missing user only
 * makes every coupon claimable. Every other handler stops first with a login reply. A withdrawal
 * takes the money off the balance as soon as it is recorded. Recharge and VIP orders are stored
 * with paid set to 0, and both order lists show only paid rows, so new orders do not appear in
 * them. A draw picks a prize by cumulative weight, lowers draw_times on the user object, and may
 * add score and a coupon through giveCoupon, the same path a claim uses.
 */
package com.lanrenia.drugstore.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in shop server: wallet (money log, recharge, withdraw), VIP plans, coupons, lucky draw.
 * Payment stand-in: the app has no payment SDK, so recharge and VIP orders are recorded unpaid
 * and change neither the balance nor the membership.
 */
class WalletApi extends Api {

    WalletApi(Store store) {
        super(store);
    }

    @Override
    void register(ShopServer server) {
        server.get("api/wallet/getMoneyLog", this::moneyLog);
        server.get("api/wallet/getRechargeConfig", this::rechargeConfig);
        server.get("api/wallet/rechargeorderList", this::rechargeList);
        server.post("api/wallet/createRechargeorder", this::recharge);
        server.post("api/wallet/addWithdraw", this::withdraw);
        server.get("api/vip/getVipsetList", this::vipList);
        server.post("api/vip/buyVipPay", this::vipPay);
        server.get("api/vip/orderList", this::vipOrders);
        server.get("api/coupon/coupon_list", this::couponList);
        server.get("api/coupon/user_coupon_list", this::userCoupons);
        server.post("api/coupon/coupon_lead", this::claimCoupon);
        server.get("api/draw/goods_list", this::prizes);
        server.get("api/draw/getLucky", this::draw);
    }

    static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw new Refused("请输入正确的金额");
        }
    }

    // ---- wallet ----

    /** type 1 income, 2 expense; with the balance and income totals. */
    JSONObject moneyLog(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        int type = request.integer("type", 1);
        String month = LocalDate.now().toString().substring(0, 7);
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal thisMonth = BigDecimal.ZERO;
        List<JSONObject> logs = new ArrayList<>();
        for (JSONObject log : store.select("money_log", l -> l.getIntValue("user_id") == user.getIntValue("id"))) {
            if (log.getIntValue("type") == 1) {
                total = total.add(new BigDecimal(log.getString("money")));
                if (log.getString("createtime").startsWith(month)) {
                    thisMonth = thisMonth.add(new BigDecimal(log.getString("money")));
                }
            }
            if (log.getIntValue("type") == type) {
                logs.add(row("type", log.getIntValue("type"), "money", log.getString("money"),
                        "source_text", log.getString("source_text"), "createtime_text", log.getString("createtime")));
            }
        }
        JSONObject data = paged("list", Store.page(logs, request.page()));
        data.put("user_money", user.getString("money"));
        data.put("shouru_total", Store.price(total));
        data.put("shouru_month", Store.price(thisMonth));
        return ok(data);
    }

    JSONObject rechargeConfig(Request request) {
        if (user(request) == null) {
            return needLogin();
        }
        return ok(row("recharge_minmoney", store.seed.getString("recharge_minmoney"),
                "recharge_moneylist", store.table("recharge_moneylist")));
    }

    /** Paid recharges only (the screen shows the pay time). */
    JSONObject rechargeList(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> paid = store.select("recharge_orders", r -> r.getIntValue("user_id") == user.getIntValue("id")
                && r.getIntValue("paid") == 1);
        paid.sort((a, b) -> b.getString("paytime").compareTo(a.getString("paytime")));
        for (JSONObject order : Store.page(paid, request.page())) {
            rows.add(row("order_no", order.getString("order_no"), "paytime_text", order.getString("paytime"),
                    "payamount", order.getString("money")));
        }
        return ok(paged(null, rows));
    }

    /** Records an unpaid recharge order; recharge_iscustommoney is 1 for an amount not in the preset list. */
    JSONObject recharge(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        BigDecimal money = amount(request.str("money"));
        if (money.compareTo(new BigDecimal(store.seed.getString("recharge_minmoney"))) < 0) {
            return fail("充值金额不能低于" + store.seed.getString("recharge_minmoney") + "元");
        }
        int custom = 1;
        for (JSONObject preset : store.table("recharge_moneylist")) {
            if (new BigDecimal(preset.getString("money")).compareTo(money) == 0) {
                custom = 0;
            }
        }
        JSONObject order = row("user_id", user.getIntValue("id"), "order_no", "R" + System.currentTimeMillis(),
                "money", Store.price(money), "paytype", request.integer("paytype", 2), "paid", 0, "paytime", "",
                "createtime", Store.now());
        store.insert("recharge_orders", "id", order);
        return ok("订单已创建", row("order_no", order.getString("order_no"), "money", order.getString("money"),
                "paytype", order.getIntValue("paytype"), "recharge_iscustommoney", custom));
    }

    JSONObject withdraw(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        if (request.str("account").isEmpty() || request.str("name").isEmpty()) {
            return fail("请填写提现账号和姓名");
        }
        BigDecimal money = amount(request.str("money"));
        if (money.signum() <= 0) {
            return fail("请输入正确的金额");
        }
        if (money.compareTo(new BigDecimal(user.getString("money"))) > 0) {
            return fail("余额不足");
        }
        store.insert("withdraws", "id", row("user_id", user.getIntValue("id"), "type", request.integer("type", 2),
                "account", request.str("account"), "name", request.str("name"), "money", Store.price(money),
                "memo", request.str("memo"), "status", "待审核", "createtime", Store.now()));
        store.addMoney(user, money.negate(), "余额提现");
        return ok("提现申请已提交", null);
    }

    // ---- VIP ----

    JSONObject vipList(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        JSONArray plans = new JSONArray();
        for (JSONObject plan : store.table("vipsets")) {
            plans.add(row("id", plan.getIntValue("id"), "title", plan.getString("title"), "prices", plan.getString("prices"),
                    "line_prices", plan.getString("line_prices"), "days", plan.getIntValue("days")));
        }
        JSONArray rights = new JSONArray();
        for (JSONObject right : store.table("vip_quanyi")) {
            rights.add(row("image", store.url(right.getString("image")), "title", right.getString("title")));
        }
        String expire = store.isVip(user) ? user.getString("vip_expire").substring(0, 10) : "未开通";
        return ok(row("vip_expire_time_text", expire, "listdata", plans, "vip_quanyi", rights));
    }

    /** Records an unpaid VIP order with the paytype picked. */
    JSONObject vipPay(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject plan = store.find("vipsets", "id", request.integer("vipset_id", 0));
        if (plan == null) {
            return fail("请选择会员套餐");
        }
        JSONObject order = row("user_id", user.getIntValue("id"), "vipset_id", plan.getIntValue("id"), "title", plan.getString("title"),
                "order_no", "V" + System.currentTimeMillis(), "pay_money", plan.getString("prices"), "paid", 0, "paytype", request.integer("paytype", 2),
                "vipbegintime", "", "vipendtime", "", "createtime", Store.now());
        store.insert("vip_orders", "id", order);
        return ok("订单已创建", row("order_no", order.getString("order_no"), "pay_money", order.getString("pay_money"),
                "vipset_id", plan.getIntValue("id")));
    }

    /** Paid VIP orders, i.e. the memberships opened. */
    JSONObject vipOrders(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> paid = store.select("vip_orders", o -> o.getIntValue("user_id") == user.getIntValue("id")
                && o.getIntValue("paid") == 1);
        for (JSONObject order : Store.page(paid, request.page())) {
            rows.add(row("title", order.getString("title"), "vipbegintime_text", order.getString("vipbegintime"),
                    "vipendtime_text", order.getString("vipendtime")));
        }
        return ok(paged(null, rows));
    }

    // ---- coupons: user coupon status "10" unused, "20" used, "30" expired ----

    boolean claimed(JSONObject user, int couponId) {
        return user != null && !store.select("user_coupons", c -> c.getIntValue("user_id") == user.getIntValue("id")
                && c.getIntValue("coupon_id") == couponId).isEmpty();
    }

    JSONObject couponList(Request request) {
        JSONObject user = user(request);
        String today = LocalDate.now().toString();
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> open = store.select("coupons", c -> c.getString("end_time").compareTo(today) >= 0);
        for (JSONObject coupon : Store.page(open, request.page())) {
            rows.add(row("id", coupon.getIntValue("id"), "title", coupon.getString("title"), "value", coupon.getString("value"),
                    "least", coupon.getString("least"), "end_time_text", coupon.getString("end_time"),
                    "instructions", coupon.getString("instructions"), "shiyong", coupon.getString("shiyong"),
                    "is_can_lingqu", claimed(user, coupon.getIntValue("id")) ? 0 : 1));
        }
        return ok(paged(null, rows));
    }

    JSONObject userCoupons(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        String status = request.str("status");
        List<JSONObject> coupons = store.select("user_coupons", c -> c.getIntValue("user_id") == user.getIntValue("id")
                && (status.isEmpty() || status.equals("0") || store.couponStatus(c).equals(status)));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject coupon : Store.page(coupons, request.page())) {
            JSONObject template = store.find("coupons", "id", coupon.getIntValue("coupon_id"));
            rows.add(row("id", coupon.getIntValue("id"), "title", template.getString("title"), "value", template.getString("value"),
                    "least", template.getString("least"), "end_use_time_text", coupon.getString("end_use_time"),
                    "shiyong", template.getString("shiyong"), "status", store.couponStatus(coupon)));
        }
        return ok(paged(null, rows));
    }

    void giveCoupon(JSONObject user, JSONObject coupon) {
        store.insert("user_coupons", "id", row("user_id", user.getIntValue("id"), "coupon_id", coupon.getIntValue("id"),
                "status", "10", "end_use_time", coupon.getString("end_time")));
    }

    JSONObject claimCoupon(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject coupon = store.find("coupons", "id", request.integer("coupon_id", 0));
        if (coupon == null || coupon.getString("end_time").compareTo(LocalDate.now().toString()) < 0) {
            return fail("优惠券不存在或已过期");
        }
        if (claimed(user, coupon.getIntValue("id"))) {
            return fail("您已领取过该优惠券");
        }
        giveCoupon(user, coupon);
        return ok("领取成功", null);
    }

    // ---- lucky draw: the server picks a prize by weight; each draw uses one of the user's chances ----

    JSONObject prizes(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        JSONArray list = new JSONArray();
        for (JSONObject prize : store.table("prizes")) {
            list.add(row("id", prize.getIntValue("id"), "title", prize.getString("title"), "image", store.url(prize.getString("image"))));
        }
        return ok(row("listdata", list, "luckydraw_explain", store.seed.getString("draw_explain"),
                "draw_times", user.getIntValue("draw_times")));
    }

    JSONObject draw(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        if (user.getIntValue("draw_times") <= 0) {
            return fail("抽奖次数已用完");
        }
        int weights = 0;
        for (JSONObject prize : store.table("prizes")) {
            weights += prize.getIntValue("weight");
        }
        int pick = store.random.nextInt(weights);
        JSONObject won = null;
        for (JSONObject prize : store.table("prizes")) {
            pick -= prize.getIntValue("weight");
            if (pick < 0) {
                won = prize;
                break;
            }
        }
        user.put("draw_times", user.getIntValue("draw_times") - 1);
        if (won.getIntValue("score") > 0) {
            store.addScore(user, won.getIntValue("score"), "抽奖获得");
        }
        if (won.getIntValue("coupon_id") > 0) {
            giveCoupon(user, store.find("coupons", "id", won.getIntValue("coupon_id")));
        }
        store.insert("draws", "id", row("user_id", user.getIntValue("id"), "prize_id", won.getIntValue("id"),
                "title", won.getString("title"), "createtime", Store.now()));
        return ok("抽奖成功", row("key", won.getIntValue("id"), "title", won.getString("title"),
                "draw_times", user.getIntValue("draw_times")));
    }
}
