package com.lanrenia.drugstore.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in shop server: the catalogue (home, categories, goods, promotion, seckill), articles,
 * notices, and what the user keeps of goods (collections, browse history) plus the comment list.
 */
class GoodsApi extends Api {

    GoodsApi(Store store) {
        super(store);
    }

    @Override
    void register(ShopServer server) {
        server.get("api/litestoregoods/index", this::home);
        server.get("api/litestoregoods/category_list", r -> ok(row("categorydata", categories(store.table("categories")))));
        server.get("api/litestoregoods/goods_list", this::goodsList);
        server.get("api/litestoregoods/detail", this::detail);
        server.get("api/litestoregoods/cuxiao_goods_list", this::promoteList);
        server.get("api/seckill/index", this::seckillTimes);
        server.get("api/seckill/getHomeSeckillList", this::homeSeckill);
        server.get("api/seckill/getListByTime", this::seckillList);
        server.get("api/seckill/detail", this::seckillDetail);
        server.get("api/article/category_list", r -> ok(row("categorydata", categories(store.table("article_categories")))));
        server.get("api/article/index", this::articleList);
        server.get("api/article/getNotice", this::articleDetail);
        server.get("api/notice/index", this::noticeList);
        server.get("api/notice/getNotice", this::noticeDetail);
        server.get("api/litestorecollection/getCollectionList", this::collectionList);
        server.post("api/litestorecollection/addCollection", this::collect);
        server.post("api/litestorecollection/cacleCollection", this::cancelCollections);
        server.get("api/litestorebrowsehistory/getBrowsehistoryList", this::browseList);
        server.post("api/litestorebrowsehistory/batchdelete", this::deleteBrowse);
        server.get("api/litestoreordercomment/getCommentList", this::commentList);
    }

    JSONArray categories(List<JSONObject> rows) {
        JSONArray list = new JSONArray();
        for (JSONObject category : rows) {
            JSONObject view = new JSONObject(category);
            if (category.containsKey("image")) {
                view.put("image", store.url(category.getString("image")));
            }
            list.add(view);
        }
        return list;
    }

    /** A goods as the list screens read it. */
    JSONObject goodsRow(JSONObject goods) {
        return row("id", goods.getIntValue("id"), "goods_id", goods.getIntValue("id"),
                "goods_name", goods.getString("goods_name"), "image", store.url(goods.getString("image")),
                "chufang_type", goods.getString("chufang_type"), "goods_min_price", store.minPrice(goods),
                "goods_max_line_price", goods.getString("line_price"), "goods_sales", goods.getIntValue("sales"));
    }

    JSONObject home(Request request) {
        JSONArray banners = new JSONArray();
        for (JSONObject banner : store.table("banners")) {
            banners.add(row("image", store.url(banner.getString("image")), "goods_id", banner.getIntValue("goods_id")));
        }
        JSONArray categories = new JSONArray();
        for (JSONObject category : store.table("categories")) {
            categories.add(row("id", category.getIntValue("id"), "name", category.getString("name"),
                    "image", store.url(category.getString("image"))));
        }
        JSONArray promotion = new JSONArray();
        for (JSONObject goods : store.select("goods", g -> g.getIntValue("cuxiao") == 1)) {
            promotion.add(goodsRow(goods));
        }
        return ok(row("homeBannerList", banners, "firstCategoryList", categories, "cuxiaoGoodsList", promotion));
    }

    /** Filters: categoryid (a second-level id, or a first-level one for all its children), title, prices; sortType. */
    JSONObject goodsList(Request request) {
        int category = request.integer("categoryid", 0);
        List<Integer> categories = new ArrayList<>();
        categories.add(category);
        JSONObject parent = store.find("categories", "id", category);
        if (parent != null) {
            for (Object child : parent.getJSONArray("childlist")) {
                categories.add(((JSONObject) child).getIntValue("id"));
            }
        }
        String title = request.str("title");
        BigDecimal min = request.str("min_price").isEmpty() ? null : new BigDecimal(request.str("min_price"));
        BigDecimal max = request.str("max_price").isEmpty() ? null : new BigDecimal(request.str("max_price"));
        List<JSONObject> rows = store.select("goods", g -> {
            BigDecimal price = new BigDecimal(store.minPrice(g));
            return (category == 0 || categories.contains(g.getIntValue("category_id")))
                    && g.getString("goods_name").contains(title)
                    && (min == null || price.compareTo(min) >= 0) && (max == null || price.compareTo(max) <= 0);
        });
        switch (request.str("sortType")) {
            case "sales":
                rows.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("sales")).reversed());
                break;
            case "price_asc":
                rows.sort(Comparator.comparing((JSONObject g) -> new BigDecimal(store.minPrice(g))));
                break;
            case "price_desc":
                rows.sort(Comparator.comparing((JSONObject g) -> new BigDecimal(store.minPrice(g))).reversed());
                break;
            default:
                break;
        }
        return ok(row("pagedata", pagedGoods(rows, request.page())));
    }

    JSONObject pagedGoods(List<JSONObject> goods, int page) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : Store.page(goods, page)) {
            rows.add(goodsRow(g));
        }
        return paged(null, rows);
    }

    JSONObject promoteList(Request request) {
        String title = request.str("title");
        List<JSONObject> rows = store.select("goods", g -> g.getIntValue("cuxiao") == 1 && g.getString("goods_name").contains(title));
        return ok(row("pagedata", pagedGoods(rows, request.page())));
    }

    /** data.detail and data.specData (null for a single-spec goods) of the detail screens. */
    JSONObject detailData(JSONObject goods, JSONObject user) {
        JSONArray images = new JSONArray();
        for (Object image : goods.getJSONArray("imgs")) {
            images.add(store.url((String) image));
        }
        boolean collected = user != null && !store.select("collections", c -> c.getIntValue("user_id") == user.getIntValue("id")
                && c.getIntValue("goods_id") == goods.getIntValue("id")).isEmpty();
        boolean multi = !goods.getJSONArray("specs").isEmpty();
        JSONObject detail = goodsRow(goods);
        detail.put("imgs_url", images);
        detail.put("z_stock_num", store.stock(goods));
        detail.put("is_collection", collected ? 1 : 0);
        detail.put("basic", goods.getJSONArray("basic"));
        detail.put("content", goods.getString("content"));
        detail.put("spec_type", multi ? "20" : "10");
        JSONObject specData = null;
        if (multi) {
            JSONArray attrs = new JSONArray();
            for (Object o : goods.getJSONArray("specs")) {
                JSONObject group = (JSONObject) o;
                JSONArray items = new JSONArray();
                for (Object item : group.getJSONArray("items")) {
                    items.add(row("item_id", ((JSONObject) item).getIntValue("item_id"),
                            "spec_value", ((JSONObject) item).getString("spec_value"), "status", "1"));
                }
                attrs.add(row("group_name", group.getString("group_name"), "spec_items", items));
            }
            JSONArray skus = new JSONArray();
            for (Object o : goods.getJSONArray("skus")) {
                JSONObject sku = (JSONObject) o;
                skus.add(row("spec_sku_id", sku.getString("spec_sku_id"), "form", row("goods_price", sku.getString("goods_price"),
                        "stock_num", sku.getIntValue("stock_num"), "spec_image", store.url(sku.getString("spec_image")))));
            }
            specData = row("spec_attr", attrs, "spec_list", skus);
        }
        return row("detail", detail, "specData", specData);
    }

    /** A logged-in view is recorded in the browse history (latest first, one row per goods). */
    JSONObject detail(Request request) {
        JSONObject goods = store.goods(request.integer("goods_id", 0));
        if (goods == null) {
            return fail("商品不存在");
        }
        JSONObject user = user(request);
        if (user != null) {
            int userId = user.getIntValue("id");
            store.table("browse").removeIf(b -> b.getIntValue("user_id") == userId && b.getIntValue("goods_id") == goods.getIntValue("id"));
            store.insert("browse", "browsehistory_id", row("user_id", userId, "goods_id", goods.getIntValue("id"), "createtime", Store.now()));
        }
        return ok(detailData(goods, user));
    }

    // ---- seckill: three slots a day, status by the clock (see Store.slotStatus) ----

    static String slotState(int status) {
        return status == 1 ? "抢购中" : status == 0 ? "已结束" : "即将开始";
    }

    JSONObject seckillTimes(Request request) {
        JSONArray slots = new JSONArray();
        for (JSONObject slot : store.table("seckill_slots")) {
            int status = store.slotStatus(slot);
            slots.add(row("id", slot.getIntValue("id"), "time", slot.getString("time"), "state", slotState(status), "status", status));
        }
        return ok(row("seckillTime", slots));
    }

    JSONObject seckillRow(JSONObject kill) {
        JSONObject row = goodsRow(store.goods(kill.getIntValue("goods_id")));
        row.put("goods_min_price", kill.getString("seckill_price"));
        row.put("seckill_status", store.slotStatus(store.find("seckill_slots", "id", kill.getIntValue("time_id"))));
        return row;
    }

    JSONObject seckillList(Request request) {
        int slot = request.integer("time_id", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject kill : Store.page(store.select("seckill_goods", k -> k.getIntValue("time_id") == slot), request.page())) {
            rows.add(seckillRow(kill));
        }
        return ok(row("pagedata", paged(null, rows)));
    }

    /** The goods of the slot that is on now. */
    JSONObject homeSeckill(Request request) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject kill : store.table("seckill_goods")) {
            if (store.slotStatus(store.find("seckill_slots", "id", kill.getIntValue("time_id"))) == 1) {
                rows.add(seckillRow(kill));
            }
        }
        return ok(row("pagedata", paged(null, rows)));
    }

    JSONObject seckillDetail(Request request) {
        JSONObject kill = store.seckill(request.integer("goods_id", 0));
        if (kill == null) {
            return fail("秒杀商品不存在");
        }
        JSONObject goods = store.goods(kill.getIntValue("goods_id"));
        JSONObject slot = store.find("seckill_slots", "id", kill.getIntValue("time_id"));
        int status = store.slotStatus(slot);
        JSONObject data = detailData(goods, user(request));
        JSONObject detail = data.getJSONObject("detail");
        detail.put("goods_min_price", kill.getString("seckill_price"));
        detail.put("seckill_status", status);
        detail.put("seckill_text", status == 1 ? "立即抢购" : slotState(status));
        detail.put("stop_time", store.slotEnd(slot));
        return ok(data);
    }

    // ---- articles and notices ----

    JSONObject articleList(Request request) {
        int parent = request.integer("category_pid", 0);
        int category = request.integer("category_id", 0);
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> articles = store.select("articles", a -> (parent == 0 || a.getIntValue("category_pid") == parent)
                && (category == 0 || a.getIntValue("category_id") == category));
        for (JSONObject article : Store.page(articles, request.page())) {
            rows.add(row("id", article.getIntValue("id"), "title", article.getString("title"),
                    "description", article.getString("description"), "image", store.url(article.getString("image")),
                    "views", article.getIntValue("views"), "createtime_text", article.getString("createtime")));
        }
        return ok(paged(null, rows));
    }

    JSONObject articleDetail(Request request) {
        JSONObject article = store.find("articles", "id", request.integer("article_id", 0));
        if (article == null) {
            return fail("文章不存在");
        }
        article.put("views", article.getIntValue("views") + 1);
        return ok(row("article", row("id", article.getIntValue("id"), "title", article.getString("title"),
                "content", article.getString("content"), "views", article.getIntValue("views"),
                "createtime_text", article.getString("createtime"))));
    }

    JSONObject noticeList(Request request) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject notice : Store.page(store.table("notices"), request.page())) {
            rows.add(row("id", notice.getIntValue("id"), "title", notice.getString("title"),
                    "image", store.url(notice.getString("image")), "createtime_text", notice.getString("createtime")));
        }
        return ok(paged(null, rows));
    }

    JSONObject noticeDetail(Request request) {
        JSONObject notice = store.find("notices", "id", request.integer("notice_id", 0));
        if (notice == null) {
            return fail("公告不存在");
        }
        return ok(row("notice", row("id", notice.getIntValue("id"), "title", notice.getString("title"),
                "content", notice.getString("content"), "createtime_text", notice.getString("createtime"))));
    }

    // ---- collections and browse history ----

    JSONObject collectionList(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> collections = store.select("collections", c -> c.getIntValue("user_id") == user.getIntValue("id"));
        java.util.Collections.reverse(collections);
        for (JSONObject collection : Store.page(collections, request.page())) {
            rows.add(goodsRow(store.goods(collection.getIntValue("goods_id"))));
        }
        return ok(row("pagedata", paged(null, rows)));
    }

    /** Adds the goods, or removes it when already collected (the detail screens have one button). */
    JSONObject collect(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        int goodsId = request.integer("goods_id", 0);
        if (store.goods(goodsId) == null) {
            return fail("商品不存在");
        }
        boolean removed = store.table("collections").removeIf(c -> c.getIntValue("user_id") == user.getIntValue("id")
                && c.getIntValue("goods_id") == goodsId);
        if (removed) {
            return ok("取消收藏", null);
        }
        store.table("collections").add(row("user_id", user.getIntValue("id"), "goods_id", goodsId));
        return ok("收藏成功", null);
    }

    JSONObject cancelCollections(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        List<String> ids = java.util.Arrays.asList(request.str("goods_ids").split(","));
        boolean removed = store.table("collections").removeIf(c -> c.getIntValue("user_id") == user.getIntValue("id")
                && ids.contains(String.valueOf(c.getIntValue("goods_id"))));
        return removed ? ok("取消收藏成功", null) : fail("请选择商品");
    }

    JSONObject browseList(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> browse = store.select("browse", b -> b.getIntValue("user_id") == user.getIntValue("id"));
        browse.sort((a, b) -> b.getIntValue("browsehistory_id") - a.getIntValue("browsehistory_id"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject entry : Store.page(browse, request.page())) {
            JSONObject row = goodsRow(store.goods(entry.getIntValue("goods_id")));
            row.put("browsehistory_id", entry.getIntValue("browsehistory_id"));
            rows.add(row);
        }
        return ok(row("pagedata", paged(null, rows)));
    }

    JSONObject deleteBrowse(Request request) {
        JSONObject user = user(request);
        if (user == null) {
            return loginFirst();
        }
        List<String> ids = java.util.Arrays.asList(request.str("browsehistory_id").split(","));
        boolean removed = store.table("browse").removeIf(b -> b.getIntValue("user_id") == user.getIntValue("id")
                && ids.contains(String.valueOf(b.getIntValue("browsehistory_id"))));
        return removed ? ok("删除成功", null) : fail("请选择要删除的记录");
    }

    /** All comments, newest first (the app sends no goods or order filter). */
    JSONObject commentList(Request request) {
        List<JSONObject> comments = new ArrayList<>(store.table("comments"));
        comments.sort(Store.NEWEST_FIRST);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject comment : Store.page(comments, request.page())) {
            JSONObject author = store.find("users", "id", comment.getIntValue("user_id"));
            boolean anonymous = comment.getIntValue("niming") == 1;
            JSONArray images = new JSONArray();
            for (Object image : comment.getJSONArray("images")) {
                images.add(store.url((String) image));
            }
            rows.add(row("id", comment.getIntValue("id"),
                    "userInfo", row("avatar", store.url(anonymous ? "/static/avatar.png" : author.getString("avatar")),
                            "nickname", anonymous ? "匿名用户" : author.getString("nickname")),
                    "createtime", comment.getString("createtime").substring(0, 16), "content", comment.getString("content"),
                    "star", comment.getFloatValue("star"), "imgs_url", images));
        }
        return ok(paged("list", rows));
    }
}
