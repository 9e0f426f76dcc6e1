/*
 * Answers the shop app's address, cart, checkout, order, refund and invoice requests from rows
 * kept in Store; each handler first looks up the caller and replies needLogin() or loginFirst()
 * when there is none. Checkout pricing runs lines(), then snapshot(), then total(), then coupon(),
 * couponValue() and scoreMoney(), so calculate() and createOrder() price a basket the same way.
 * createOrder() takes stock, removes the checked-out cart lines, sets the coupon to status 20 and
 * deducts points, and cancel() gives these back. Orders then move by customer_status: 10 to 0 on
 * cancel, 20 to 50 on a refund request, 30 to 40 on receipt and 40 to 60 on comment.
 */
package com.lanrenia.drugstore.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in shop server: addresses, cart, orders and their status moves, refunds, invoices.
 * Payment stand-in: the app has no payment SDK, so a new order stays 待付款 (status 10).
 * Points: 100 points pay 1 yuan, for at most a tenth of an order.
 */
class OrderApi extends Api {

    OrderApi(Store store) {
        super(store);
    }

    @Override
    void register(ShopServer server) {
        server.get("api/litestoreadress/lists", this::addressList);
        server.get("api/litestoreadress/detail", this::addressDetail);
        server.post("api/litestoreadress/add", this::addressAdd);
        server.post("api/litestoreadress/edit", this::addressEdit);
        server.post("api/litestoreadress/setdefault", this::addressDefault);
        server.post("api/litestoreadress/del", this::addressDelete);
        server.get("api/litestorecart/getlists", this::cartList);
        server.post("api/litestorecart/add", this::cartAdd);
        server.post("api/litestorecart/delete", this::cartDelete);
        server.post("api/litestorecart/inc", r -> cartStep(r, 1));
        server.post("api/litestorecart/sub", r -> cartStep(r, -1));
        server.post("api/litestorecart/updateCart", this::cartUpdate);
        server.get("api/litestorecart/confirmOrder", this::confirm);
        server.get("api/litestoreorder/buyNow", this::confirm);
        server.get("api/litestoreorder/calculate", this::calculate);
        server.get("api/litestoreorder/orderpayCalculate", this::payCalculate);
        server.get("api/litestoreorder/getOrderCouponList", this::orderCoupons);
        server.post("api/litestoreorder/buyNow_pay", this::createOrder);
        server.post("api/litestoreorder/cart_pay", this::createOrder);
        server.get("api/litestoreorder/order_list", this::orderList);
        server.get("api/litestoreorder/detail", this::orderDetail);
        server.post("api/litestoreorder/cancel", this::cancel);
        server.post("api/litestoreorder/del_order", this::delete);
        server.post("api/litestoreorder/finish", this::finish);
        server.post("api/litestoreorder/comment", this::comment);
        server.post("api/litestoreorder/apply_return", this::applyRefund);
        server.get("api/litestoreorderrefund/getRefundList", this::refundList);
        server.get("api/litestoreorderrefund/refund_detail", this::refundDetail);
        server.post("api/litestoreorderrefund/cacle_refund", this::cancelRefund);
        server.get("api/litestoreorderinvoice/getInvoiceList", this::invoiceList);
        server.post("api/litestoreorderinvoice/applayInvoice", this::applyInvoice);
    }

    // ---- addresses: exactly one default, listed first ----

    List<JSONObject> addresses(JSONObject user) {
        List<JSONObject> rows = store.select("addresses", a -> a.getIntValue("user_id") == user.getIntValue("id"));
        rows.sort((a, b) -> b.getString("isdefault").compareTo(a.getString("isdefault")));
        return rows;
    }

    JSONObject address(JSONObject user, int id) {
        JSONObject address = store.find("addresses", "address_id", id);
        if (address == null || address.getIntValue("user_id") != user.getIntValue("id")) {
            throw new Refused("地址不存在");
        }
        return address;
    }

    void makeDefault(JSONObject user, JSONObject address) {
        for (JSONObject other : addresses(user)) {
            other.put("isdefault", "0");
        }
        address.put("isdefault", "1");
    }

    static JSONObject addressView(JSONObject address) {
        return row("address_id", address.getIntValue("address_id"), "name", address.getString("name"),
                "phone", address.getString("phone"), "province", address.getString("province"), "city", address.getString("city"),
                "region", address.getString("region"), "detail", address.getString("detail"), "isdefault", address.getString("isdefault"));
    }

    /** The default address first; a user with none gets an empty list. */
    JSONObject addressList(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        JSONArray list = new JSONArray();
        for (JSONObject address : addresses(user)) {
            list.add(addressView(address));
        }
        return ok(row("list", list));
    }

    JSONObject addressDetail(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        return ok(addressView(address(user, request.integer("id", 0))));
    }

    void fillAddress(JSONObject address, Request request) {
        for (String key : Arrays.asList("name", "phone", "province", "city", "region", "detail")) {
            if (request.str(key).isEmpty()) {
                throw new Refused("请填写完整的收货信息");
            }
        }
        for (String key : Arrays.asList("name", "phone", "province", "city", "region", "detail")) {
            address.put(key, request.str(key));
        }
    }

    JSONObject addressAdd(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject address = row("user_id", user.getIntValue("id"), "isdefault", "0");
        fillAddress(address, request);
        boolean first = addresses(user).isEmpty();
        store.insert("addresses", "address_id", address);
        if (first || request.integer("isdefault", 0) == 1) {
            makeDefault(user, address);
        }
        return ok("添加成功", null);
    }

    JSONObject addressEdit(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject address = address(user, request.integer("id", 0));
        fillAddress(address, request);
        if (request.integer("isdefault", 0) == 1) {
            makeDefault(user, address);
        }
        return ok("修改成功", null);
    }

    JSONObject addressDefault(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        makeDefault(user, address(user, request.integer("id", 0)));
        return ok("设置成功", null);
    }

    JSONObject addressDelete(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject address = address(user, request.integer("id", 0));
        store.table("addresses").remove(address);
        List<JSONObject> rest = addresses(user);
        if (address.getString("isdefault").equals("1") && !rest.isEmpty()) {
            makeDefault(user, rest.get(0));
        }
        return ok("删除成功", null);
    }

    // ---- cart ----

    List<JSONObject> cart(JSONObject user) {
        return store.select("cart", c -> c.getIntValue("user_id") == user.getIntValue("id"));
    }

    JSONObject cartLine(JSONObject user, int cartId) {
        JSONObject line = store.find("cart", "cart_id", cartId);
        if (line == null || line.getIntValue("user_id") != user.getIntValue("id")) {
            throw new Refused("购物车商品不存在");
        }
        return line;
    }

    /** The goods and sku of a request, checked for existence and for num pieces of stock. */
    JSONObject[] goodsAndSku(int goodsId, String skuId, int num) {
        JSONObject goods = store.goods(goodsId);
        if (goods == null) {
            throw new Refused("商品不存在");
        }
        JSONObject sku = store.sku(goods, skuId);
        if (sku == null) {
            throw new Refused("请选择商品规格");
        }
        if (num < 1) {
            throw new Refused("购买数量不能小于1");
        }
        if (sku.getIntValue("stock_num") < num) {
            throw new Refused("库存不足");
        }
        return new JSONObject[]{goods, sku};
    }

    JSONObject cartList(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        JSONArray list = new JSONArray();
        for (JSONObject line : cart(user)) {
            JSONObject goods = store.goods(line.getIntValue("goods_id"));
            JSONObject sku = store.sku(goods, line.getString("spec_sku_id"));
            list.add(row("cart_id", line.getIntValue("cart_id"), "goods_id", goods.getIntValue("id"),
                    "goods_name", goods.getString("goods_name"), "image", store.url(goods.getString("image")),
                    "chufang_type", goods.getString("chufang_type"), "spec_sku_id", line.getString("spec_sku_id"),
                    "goods_sku_attr", store.skuText(goods, line.getString("spec_sku_id")),
                    "goods_price", Store.price(store.unitPrice(goods, sku)), "total_num", line.getIntValue("total_num"),
                    "stock_num", sku.getIntValue("stock_num")));
        }
        return ok(row("goods_list", list));
    }

    JSONObject findLine(JSONObject user, int goodsId, String skuId) {
        for (JSONObject line : cart(user)) {
            if (line.getIntValue("goods_id") == goodsId && line.getString("spec_sku_id").equals(skuId)) {
                return line;
            }
        }
        return null;
    }

    JSONObject cartAdd(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        int goodsId = request.integer("goods_id", 0);
        String skuId = request.str("goods_sku_id");
        int num = request.integer("goods_num", 1);
        JSONObject line = findLine(user, goodsId, skuId);
        goodsAndSku(goodsId, skuId, num + (line == null ? 0 : line.getIntValue("total_num")));
        if (line == null) {
            store.insert("cart", "cart_id", row("user_id", user.getIntValue("id"), "goods_id", goodsId,
                    "spec_sku_id", skuId, "total_num", num));
        } else {
            line.put("total_num", line.getIntValue("total_num") + num);
        }
        return ok("加入购物车成功", null);
    }

    JSONObject cartStep(Request request, int step) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject line = cartLine(user, request.integer("cart_id", 0));
        int num = line.getIntValue("total_num") + step;
        if (num < 1) {
            return fail("数量不能小于1");
        }
        goodsAndSku(line.getIntValue("goods_id"), line.getString("spec_sku_id"), num);
        line.put("total_num", num);
        return ok(step > 0 ? "增加成功" : "减少成功", null);
    }

    JSONObject cartDelete(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        List<String> ids = Arrays.asList(request.str("cart_ids").split(","));
        boolean removed = store.table("cart").removeIf(c -> c.getIntValue("user_id") == user.getIntValue("id")
                && ids.contains(String.valueOf(c.getIntValue("cart_id"))));
        return removed ? ok("删除成功", null) : fail("请选择要删除的商品");
    }

    /** Sets the sku and number of a line; a line that becomes equal to another is merged into it. */
    JSONObject cartUpdate(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject line = cartLine(user, request.integer("cart_id", 0));
        String skuId = request.str("goods_sku_id");
        int num = request.integer("goods_num", 1);
        JSONObject same = findLine(user, line.getIntValue("goods_id"), skuId);
        if (same != null && same != line) {
            num += same.getIntValue("total_num");
        }
        goodsAndSku(line.getIntValue("goods_id"), skuId, num);
        if (same != null && same != line) {
            store.table("cart").remove(line);
            line = same;
        }
        line.put("spec_sku_id", skuId);
        line.put("total_num", num);
        return ok("修改成功", null);
    }

    // ---- order preparation: the lines of a buy-now or cart checkout and their price ----

    /** Lines {goods, sku, num, cart} from cart_ids, or from goods_id/goods_num/goods_sku_id. */
    List<JSONObject> lines(JSONObject user, Request request) {
        List<JSONObject> lines = new ArrayList<>();
        if (request.params.containsKey("cart_ids")) {
            if (cart(user).isEmpty()) {
                throw new Refused("购物车为空");
            }
            List<String> ids = Arrays.asList(request.str("cart_ids").split(","));
            for (JSONObject line : cart(user)) {
                if (ids.contains(String.valueOf(line.getIntValue("cart_id")))) {
                    JSONObject[] gs = goodsAndSku(line.getIntValue("goods_id"), line.getString("spec_sku_id"), line.getIntValue("total_num"));
                    lines.add(row("goods", gs[0], "sku", gs[1], "num", line.getIntValue("total_num"), "cart", line));
                }
            }
            if (lines.isEmpty()) {
                throw new Refused("请选择要结算的商品");
            }
        } else {
            int num = request.integer("goods_num", 1);
            JSONObject[] gs = goodsAndSku(request.integer("goods_id", 0), request.str("goods_sku_id"), num);
            lines.add(row("goods", gs[0], "sku", gs[1], "num", num));
        }
        return lines;
    }

    /** The order row snapshot of a line. */
    JSONObject snapshot(JSONObject line) {
        JSONObject goods = line.getJSONObject("goods");
        JSONObject sku = line.getJSONObject("sku");
        return row("goods_id", goods.getIntValue("id"), "spec_sku_id", sku.getString("spec_sku_id"),
                "goods_name", goods.getString("goods_name"), "image", goods.getString("image"),
                "chufang_type", goods.getString("chufang_type"), "goods_attr", store.skuText(goods, sku.getString("spec_sku_id")),
                "goods_price", Store.price(store.unitPrice(goods, sku)), "total_num", line.getIntValue("num"));
    }

    static BigDecimal total(List<JSONObject> snapshots) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject row : snapshots) {
            total = total.add(new BigDecimal(row.getString("goods_price")).multiply(BigDecimal.valueOf(row.getIntValue("total_num"))));
        }
        return total;
    }

    /** An unused, unexpired coupon of the user that the total reaches, or null if none is asked for. */
    JSONObject coupon(JSONObject user, Request request, BigDecimal total) {
        if (request.integer("is_coupon", 0) != 1 || request.str("coupon_id").isEmpty()) {
            return null;
        }
        JSONObject coupon = store.find("user_coupons", "id", request.integer("coupon_id", 0));
        if (coupon == null || coupon.getIntValue("user_id") != user.getIntValue("id") || !store.couponStatus(coupon).equals("10")) {
            throw new Refused("优惠券不可用");
        }
        JSONObject template = store.find("coupons", "id", coupon.getIntValue("coupon_id"));
        if (total.compareTo(new BigDecimal(template.getString("least"))) < 0) {
            throw new Refused("未达到优惠券使用门槛");
        }
        return coupon;
    }

    BigDecimal couponValue(JSONObject coupon, BigDecimal total) {
        if (coupon == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal value = new BigDecimal(store.find("coupons", "id", coupon.getIntValue("coupon_id")).getString("value"));
        return value.min(total);
    }

    /** Points deduction: 100 points a yuan, at most a tenth of what is left after the coupon. */
    BigDecimal scoreMoney(JSONObject user, Request request, BigDecimal amount) {
        if (request.integer("is_score", 0) != 1) {
            return BigDecimal.ZERO;
        }
        BigDecimal byPoints = BigDecimal.valueOf(user.getIntValue("score")).divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN);
        return byPoints.min(amount.divide(BigDecimal.TEN, 2, RoundingMode.DOWN));
    }

    /** buyNow and confirmOrder: the lines and their total. */
    JSONObject confirm(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        JSONArray goods = new JSONArray();
        List<JSONObject> snapshots = new ArrayList<>();
        for (JSONObject line : lines(user, request)) {
            JSONObject row = snapshot(line);
            snapshots.add(row);
            JSONObject view = new JSONObject(row);
            view.put("image", store.url(row.getString("image")));
            view.put("goods_sku_attr", row.getString("goods_attr"));
            goods.add(view);
        }
        return ok(row("goods_list", goods, "order_total_price", Store.price(total(snapshots))));
    }

    JSONObject calculate(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> snapshots = new ArrayList<>();
        for (JSONObject line : lines(user, request)) {
            snapshots.add(snapshot(line));
        }
        BigDecimal total = total(snapshots);
        BigDecimal couponMoney = couponValue(coupon(user, request, total), total);
        BigDecimal scoreMoney = scoreMoney(user, request, total.subtract(couponMoney));
        return ok(row("order_total_price", Store.price(total), "coupon_money", Store.price(couponMoney),
                "max_score_price", Store.price(scoreMoney), "order_pay_money", Store.price(total.subtract(couponMoney).subtract(scoreMoney))));
    }

    /** The price of an unpaid order with another coupon picked; the order itself is not changed. */
    JSONObject payCalculate(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        JSONObject order = store.order(user, request.integer("id", 0));
        if (order == null || order.getIntValue("customer_status") != 10) {
            return fail("订单不存在或已支付");
        }
        BigDecimal total = new BigDecimal(order.getString("total_price"));
        JSONObject picked = coupon(user, request, total);
        BigDecimal couponMoney = picked != null ? couponValue(picked, total) : new BigDecimal(order.getString("coupon_money"));
        BigDecimal scoreMoney = new BigDecimal(order.getString("score_money"));
        BigDecimal pay = total.subtract(couponMoney).subtract(scoreMoney).max(BigDecimal.ZERO);
        return ok(row("order_total_price", Store.price(total), "coupon_money", Store.price(couponMoney),
                "max_score_price", Store.price(scoreMoney), "order_pay_money", Store.price(pay)));
    }

    /** Unused coupons of the user that the goods, cart lines or unpaid order reach. */
    JSONObject orderCoupons(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        BigDecimal total;
        if (request.params.containsKey("order_id")) {
            JSONObject order = store.order(user, request.integer("order_id", 0));
            if (order == null) {
                return fail("订单不存在");
            }
            total = new BigDecimal(order.getString("total_price"));
        } else {
            List<JSONObject> snapshots = new ArrayList<>();
            for (JSONObject line : lines(user, request)) {
                snapshots.add(snapshot(line));
            }
            total = total(snapshots);
        }
        JSONArray list = new JSONArray();
        for (JSONObject coupon : store.select("user_coupons", c -> c.getIntValue("user_id") == user.getIntValue("id"))) {
            JSONObject template = store.find("coupons", "id", coupon.getIntValue("coupon_id"));
            if (store.couponStatus(coupon).equals("10") && total.compareTo(new BigDecimal(template.getString("least"))) >= 0) {
                list.add(row("id", coupon.getIntValue("id"), "title", template.getString("title"), "value", template.getString("value"),
                        "least", template.getString("least"), "end_use_time_text", coupon.getString("end_use_time")));
            }
        }
        return ok(list);
    }

    /** buyNow_pay and cart_pay: an unpaid order; stock, coupon and points are taken now. */
    JSONObject createOrder(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        List<JSONObject> lines = lines(user, request);
        int sendType = request.integer("send_type", 20);
        JSONObject address;
        if (sendType == 10) {
            JSONObject shop = store.seed.getJSONObject("store");
            address = row("address_id", 0, "name", "", "phone", "", "province", "", "city", "", "region", "", "detail", "",
                    "store_name", shop.getString("store_name"), "store_address", shop.getString("store_address"));
        } else {
            if (request.str("adress_id").isEmpty()) {
                return fail("请选择收货地址");
            }
            address = addressView(address(user, request.integer("adress_id", 0)));
            address.remove("isdefault");
            address.put("store_name", "");
            address.put("store_address", "");
        }
        List<JSONObject> snapshots = new ArrayList<>();
        for (JSONObject line : lines) {
            snapshots.add(snapshot(line));
        }
        BigDecimal total = total(snapshots);
        JSONObject coupon = coupon(user, request, total);
        BigDecimal couponMoney = couponValue(coupon, total);
        BigDecimal scoreMoney = scoreMoney(user, request, total.subtract(couponMoney));
        int scoreUsed = scoreMoney.multiply(BigDecimal.valueOf(100)).intValue();

        for (JSONObject line : lines) {
            JSONObject sku = line.getJSONObject("sku");
            sku.put("stock_num", sku.getIntValue("stock_num") - line.getIntValue("num"));
            if (line.containsKey("cart")) {
                store.table("cart").remove(line.getJSONObject("cart"));
            }
        }
        if (coupon != null) {
            coupon.put("status", "20");
        }
        if (scoreUsed > 0) {
            store.addScore(user, -scoreUsed, "订单抵扣");
        }
        JSONObject order = row("user_id", user.getIntValue("id"),
                "order_no", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                        + (1000 + store.random.nextInt(9000)),
                "customer_status", 10, "send_type", sendType, "paytype", request.integer("paytype", 2),
                "remark", request.str("remark"), "address", address,
                "is_coupon", coupon == null ? 0 : 1, "coupon_id", coupon == null ? 0 : coupon.getIntValue("id"),
                "coupon_money", Store.price(couponMoney), "score_money", Store.price(scoreMoney), "score_used", scoreUsed,
                "total_price", Store.price(total), "pay_money", Store.price(total.subtract(couponMoney).subtract(scoreMoney)),
                "hexiaoma", sendType == 10 ? store.randomHex(3).toUpperCase() : "", "createtime", Store.now(),
                "deleted", 0, "goods", new JSONArray(new ArrayList<>(snapshots)));
        int id = store.insert("orders", "id", order);
        return ok("下单成功", row("order_id", id, "order_no", order.getString("order_no"), "pay_money", order.getString("pay_money")));
    }

    // ---- orders ----

    /** type: 0 all, 1 待付款, 2 进行中, 3 已完成 (待评价), 4 已评价. */
    static boolean inTab(int type, int status) {
        switch (type) {
            case 1:
                return status == 10;
            case 2:
                return status == 11 || status == 20 || status == 30;
            case 3:
                return status == 40;
            case 4:
                return status == 60;
            default:
                return true;
        }
    }

    JSONObject orderPage(JSONObject user, int type, int page) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : store.orders(user)) {
            if (inTab(type, order.getIntValue("customer_status"))) {
                rows.add(order);
            }
        }
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject order : Store.page(rows, page)) {
            views.add(store.orderView(order));
        }
        return paged(null, views);
    }

    JSONObject orderList(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        return ok(orderPage(user, request.integer("type", 0), request.page()));
    }

    JSONObject userOrder(JSONObject user, Request request, String key) {
        JSONObject order = store.order(user, request.integer(key, 0));
        if (order == null) {
            throw new Refused("订单不存在");
        }
        return order;
    }

    JSONObject orderDetail(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        return ok(row("order", store.orderView(userOrder(user, request, "id"))));
    }

    /** 待付款 to 已关闭; stock, coupon and points go back. */
    JSONObject cancel(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject order = userOrder(user, request, "id");
        if (order.getIntValue("customer_status") != 10) {
            return fail("只有待付款订单可以取消");
        }
        for (Object o : order.getJSONArray("goods")) {
            JSONObject line = (JSONObject) o;
            JSONObject goods = store.goods(line.getIntValue("goods_id"));
            JSONObject sku = goods == null ? null : store.sku(goods, line.getString("spec_sku_id"));
            if (sku != null) {
                sku.put("stock_num", sku.getIntValue("stock_num") + line.getIntValue("total_num"));
            }
        }
        JSONObject coupon = store.find("user_coupons", "id", order.getIntValue("coupon_id"));
        if (order.getIntValue("is_coupon") == 1 && coupon != null) {
            coupon.put("status", "10");
        }
        if (order.getIntValue("score_used") > 0) {
            store.addScore(user, order.getIntValue("score_used"), "取消订单退回");
        }
        order.put("customer_status", 0);
        return ok("订单取消成功", null);
    }

    /** Closed, finished and refund-settled orders can be deleted; the reply is the first page of all orders. */
    JSONObject delete(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject order = userOrder(user, request, "id");
        int status = order.getIntValue("customer_status");
        if (!Arrays.asList(0, 40, 60, 51, 52).contains(status)) {
            return fail("该订单当前不能删除");
        }
        order.put("deleted", 1);
        return ok("删除成功", orderPage(user, 0, 1));
    }

    /** Receipt confirmed: 待收货 to 待评价. */
    JSONObject finish(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject order = userOrder(user, request, "id");
        if (order.getIntValue("customer_status") != 30) {
            return fail("订单当前不能确认收货");
        }
        order.put("customer_status", 40);
        return ok("确认收货成功", null);
    }

    /** 待评价 to 已评价, with a comment in the comment list. */
    JSONObject comment(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject order = userOrder(user, request, "id");
        if (order.getIntValue("customer_status") != 40) {
            return fail("订单当前不能评价");
        }
        float star = (float) Math.max(0, Math.min(5, Double.parseDouble(request.str("star").isEmpty() ? "0" : request.str("star"))));
        if (star == 0) {
            return fail("请选择评分");
        }
        if (request.str("content").isEmpty()) {
            return fail("请输入评价内容");
        }
        JSONArray images = new JSONArray();
        for (String image : request.str("images").split(",")) {
            if (!image.trim().isEmpty()) {
                images.add(image.trim());
            }
        }
        store.insert("comments", "id", row("order_id", order.getIntValue("id"), "user_id", user.getIntValue("id"),
                "goods_id", order.getJSONArray("goods").getJSONObject(0).getIntValue("goods_id"), "star", star,
                "content", request.str("content"), "images", images, "niming", request.integer("niming", 0),
                "createtime", Store.now()));
        order.put("customer_status", 60);
        return ok("评价成功", null);
    }

    // ---- refunds: check_status 10 审核中, 20 已退款, 30 驳回, 40 withdrawn by the user ----

    JSONObject applyRefund(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject order = userOrder(user, request, "order_id");
        if (order.getIntValue("customer_status") != 20) {
            return fail("只有待发货订单可以申请退款");
        }
        if (request.str("refund_reason").isEmpty()) {
            return fail("请填写退款原因");
        }
        store.insert("refunds", "refundid", row("order_id", order.getIntValue("id"), "user_id", user.getIntValue("id"),
                "refund_reason", request.str("refund_reason"), "images", request.str("images"), "check_status", 10,
                "bohui_reason", "", "prev_status", order.getIntValue("customer_status"), "createtime", Store.now()));
        order.put("customer_status", 50);
        return ok("提交成功", null);
    }

    static final String[] CHECK_TEXT = {"", "审核中", "已退款", "已驳回", "已撤销"};

    JSONObject refundRow(JSONObject refund) {
        JSONObject order = store.find("orders", "id", refund.getIntValue("order_id"));
        return row("refundid", refund.getIntValue("refundid"), "order_id", order.getIntValue("id"),
                "check_status", refund.getIntValue("check_status"),
                "check_status_text", CHECK_TEXT[refund.getIntValue("check_status") / 10],
                "refund_reason", refund.getString("refund_reason"), "bohui_reason", refund.getString("bohui_reason"),
                "createtime_text", refund.getString("createtime"), "order", store.orderView(order));
    }

    JSONObject refundList(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        int type = request.integer("type", 0);
        List<JSONObject> refunds = store.select("refunds", r -> r.getIntValue("user_id") == user.getIntValue("id")
                && r.getIntValue("check_status") != 40 && (type == 0 || r.getIntValue("check_status") == type * 10));
        refunds.sort((a, b) -> a.getString("createtime").equals(b.getString("createtime"))
                ? b.getIntValue("refundid") - a.getIntValue("refundid") : b.getString("createtime").compareTo(a.getString("createtime")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject refund : Store.page(refunds, request.page())) {
            rows.add(refundRow(refund));
        }
        return ok(paged("list", rows));
    }

    JSONObject userRefund(JSONObject user, Request request) {
        JSONObject refund = store.find("refunds", "refundid", request.integer("refundid", 0));
        if (refund == null || refund.getIntValue("user_id") != user.getIntValue("id") || refund.getIntValue("check_status") == 40) {
            throw new Refused("退款记录不存在");
        }
        return refund;
    }

    JSONObject refundDetail(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        return ok(refundRow(userRefund(user, request)));
    }

    /** Withdraws a pending refund; the order goes back to the status it had. */
    JSONObject cancelRefund(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject refund = userRefund(user, request);
        if (refund.getIntValue("check_status") != 10) {
            return fail("退款已处理，不能撤销");
        }
        refund.put("check_status", 40);
        store.find("orders", "id", refund.getIntValue("order_id")).put("customer_status", refund.getIntValue("prev_status"));
        return ok("撤销成功", null);
    }

    // ---- invoices ----

    JSONObject invoiceList(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> invoices = store.select("invoices", i -> i.getIntValue("user_id") == user.getIntValue("id"));
        invoices.sort(Store.NEWEST_FIRST);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject invoice : Store.page(invoices, request.page())) {
            rows.add(row("id", invoice.getIntValue("id"), "order_id", invoice.getIntValue("order_id"),
                    "invoice_type", invoice.getIntValue("invoice_type"), "invoice_name", invoice.getString("invoice_name"),
                    "invoice_money", invoice.getString("invoice_money"), "createtime", invoice.getString("createtime")));
        }
        return ok(paged("list", rows));
    }

    /** One invoice per finished order, for its paid amount. */
    JSONObject applyInvoice(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        JSONObject order = userOrder(user, request, "id");
        int status = order.getIntValue("customer_status");
        if (status != 40 && status != 60) {
            return fail("订单完成后才能开发票");
        }
        if (store.find("invoices", "order_id", order.getIntValue("id")) != null) {
            return fail("该订单已申请过发票");
        }
        if (request.str("invoice_name").isEmpty()) {
            return fail("请填写发票抬头");
        }
        JSONObject invoice = row("user_id", user.getIntValue("id"), "order_id", order.getIntValue("id"),
                "invoice_money", order.getString("pay_money"), "createtime", Store.now());
        for (String key : Arrays.asList("invoice_name", "invoice_duty_paragraph", "invoice_bank", "invoice_bankcode",
                "invoice_address", "invoice_phone", "invoice_email", "invoice_mobile")) {
            invoice.put(key, request.str(key));
        }
        invoice.put("invoice_type", request.integer("invoice_type", 10));
        store.insert("invoices", "id", invoice);
        return ok("提交成功", null);
    }
}
