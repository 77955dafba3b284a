// Stand-in for the app's HTTP backend: shopping (banners and activity blocks by position, Taobao
// search over the catalogue, hot words, item rules and points, go-shop reports and rebate rules,
// shop info, areas, mall categories/shops/search/favourites, the hot/group-buy/travel shop lists,
// 9.9 categories/products/hot words/search/specials and the older taohuasuan paths).
package com.velrono.stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.velrono.stub.server.Reply.fail;
import static com.velrono.stub.server.Reply.ok;
import static com.velrono.stub.server.Server.FUN;
import static com.velrono.stub.server.Server.MAPI;

final class ShopApi {

    static final String MALL = "api.mall.example";

    private final Data data;
    private final State state;
    private final Shapes shapes;

    private ShopApi(Server s) {
        data = s.data;
        state = s.state;
        shapes = s.shapes;
    }

    static void register(Server s) {
        ShopApi a = new ShopApi(s);
        s.route(MAPI, "/app/v2/banner.htm", a::banner);
        s.route(MAPI, "/app/v1/activity.htm", a::activity);
        s.route(FUN, "/api/taobao/searchTaobao", a::searchTaobao);
        s.route(FUN, "/mobileapi/v1/tb/hw", a::taobaoHotwords);
        s.route(FUN, "/api/taobao/getItemIdRules", a::itemIdRules);
        s.route(FUN, "/api/taobao/getItemPoint", a::itemPoint);
        s.route(FUN, "/api/taobao/getHotTagsByCategory", a::hotTags);
        s.route(FUN, "/api/other/init", a::areas);
        s.route(MAPI, "/app/v1/taobao/goshop.htm", a::goshop);
        s.route(FUN, "/mobileapi/v2/shop/getVelronoRule", a::velronoRule);
        s.route(FUN, "/api/shop/getShopInfoByid", a::shopInfo);
        s.route(FUN, "/api/shop/getRullVelrono", a::notes);
        // mall
        s.route(MAPI, "/app/v1/mall/cats.htm", a::mallCats);
        s.route(MAPI, "/app/v1/mall/data.htm", a::mallData);
        s.route(MAPI, "/app/v1/mall/search.htm", a::mallSearch);
        s.route(MAPI, "/app/v1/fav/list.htm", a::favList);
        s.route(MAPI, "/app/v1/fav/add.htm", a::favAdd);
        s.route(MAPI, "/app/v1/fav/cancel.htm", a::favCancel);
        s.route(MALL, "/api/shop/getHotShopsForApp", r -> a.shopList("hot"));
        s.route(MALL, "/api/tuangou/getShopsForApp", r -> a.shopList("tuan"));
        s.route(MALL, "/api/shop/getTravelShops", r -> a.shopList("travel"));
        // 9.9
        s.route(MAPI, "/app/v1/9/cats.htm", a::nineCats);
        s.route(MAPI, "/app/v2/9/products.htm", a::nineProducts);
        s.route(MAPI, "/app/v1/9/hotwords.htm", a::nineHotwords);
        s.route(MAPI, "/app/v1/9/search.htm", a::nineSearch);
        s.route(MAPI, "/app/v1/9/zhuanchang.htm", a::zhuanchangBanner);
        s.route(FUN, "/api/taohuasuan/getAllCates", a::nineCats);
        s.route(FUN, "/api/taohuasuan/getHotItems", a::thsItems);
        s.route(FUN, "/api/taohuasuan/getZhuanchangItems", a::thsZhuanchang);
    }

    // ---- banners and activity blocks

    private Object banner(Req r) {
        return ok(shapes.bannerList(r.p("pos")));
    }

    /** An activity group (ActivityBean) with its images. */
    static Map<String, Object> activityGroup(Shapes shapes, Map<String, Object> g) {
        List<Object> acts = new ArrayList<>();
        long start = shapes.dayStart();
        int sort = 0;
        for (Map<String, Object> a : Json.maps(g.get("activities"))) {
            String c = Json.str(a, "color");
            int w = (int) Json.num(a, "w");
            int h = (int) Json.num(a, "h");
            acts.add(Json.obj("id", Json.num(a, "id"), "title", Json.str(a, "title"), "subTitle", Json.str(a, "subTitle"),
                    "extra", Json.write(Json.obj("countdown", Json.obj("value", start + Shapes.DAY - shapes.dayStart()))),
                    "action", Shapes.action(Json.str(a, "link")), "mainImgs", Shapes.image(c, w, h),
                    "timeInfo", shapes.timeInfo(start, start + 30 * Shapes.DAY), "sort", sort++));
        }
        return Json.obj("id", Json.num(g, "id"), "name", Json.str(g, "name"), "style", Json.num(g, "style"),
                "title", Json.str(g, "title"), "headerW", Json.num(g, "headerW"), "headerH", Json.num(g, "headerH"),
                "iconImg", Shapes.image(Json.str(g, "color"), 40, 40), "activities", acts);
    }

    /** activity.htm: the blocks keyed by position (one pos, or all). */
    private Object activity(Req r) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : Json.map(data.pages.get("activity")).entrySet()) {
            if (!r.p("pos").isEmpty() && !r.p("pos").equals(e.getKey())) {
                continue;
            }
            Map<String, Object> s = Json.map(e.getValue());
            List<Object> groups = new ArrayList<>();
            for (Map<String, Object> g : Json.maps(s.get("groups"))) {
                groups.add(activityGroup(shapes, g));
            }
            out.put(e.getKey(), Json.obj("id", Json.num(s, "id"), "name", Json.str(s, "name"), "pos", e.getKey(),
                    "bgColor", Json.str(s, "bgColor"), "srcvid", Json.num(s, "srcvid"), "groups", groups));
        }
        return ok(out);
    }

    // ---- Taobao search

    private Object searchTaobao(Req r) {
        // The app sends the keyword already URL-encoded (HomeSearchActivity encodes it before the form does).
        String kw = Req.decode(r.p("keywords", "keyword", "q"));
        String tmall = r.p("only_tmall");
        String area = r.p("area");
        double min = 0;
        double max = Double.MAX_VALUE;
        String[] price = r.p("price").split("[_-]");
        if (price.length == 2) {
            try {
                min = Double.parseDouble(price[0]);
                max = Double.parseDouble(price[1]);
            } catch (NumberFormatException ignored) {
                // no price range
            }
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        double lo = Double.MAX_VALUE;
        double hi = 0;
        for (Map<String, Object> p : data.products.values()) {
            if (!Shapes.matches(Json.str(p, "name"), kw)) {
                continue;
            }
            double pr = Json.dbl(p, "price");
            lo = Math.min(lo, pr);
            hi = Math.max(hi, pr);
            if ("1".equals(tmall) && Json.num(p, "tmall") != 1) {
                continue;
            }
            if (!area.isEmpty() && !("_" + area + "_").contains("_" + Json.str(p, "area") + "_")) {
                continue;
            }
            if (pr < min || pr > max) {
                continue;
            }
            hits.add(p);
        }
        String sort = r.p("sort");
        if ("price_asc".equals(sort)) {
            hits.sort(Comparator.comparingDouble(p -> Json.dbl(p, "price")));
        } else if ("price_desc".equals(sort)) {
            hits.sort(Comparator.comparingDouble(p -> -Json.dbl(p, "price")));
        } else if ("total_sales_des".equals(sort)) {
            hits.sort(Comparator.comparingLong(p -> -Json.num(p, "saleNum")));
        }
        int size = Math.max(1, r.i("pagesize", 20));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> p : Shapes.page(hits, r.i("p", 1), size)) {
            items.add(shapes.taobaoItem(p));
        }
        return ok(Json.obj("maxPrice", hits.isEmpty() && hi == 0 ? "" : Util.price(hi),
                "minPrice", lo == Double.MAX_VALUE ? "" : Util.price(lo), "s8gourl", "", "type", 1,
                "pcount", Shapes.pages(hits.size(), size), "total", hits.size(), "product_list", items));
    }

    private Object taobaoHotwords(Req r) {
        return ok(Json.obj("list", Json.list(Json.copy(data.config.get("taobaoHotwords")))));
    }

    private Object itemIdRules(Req r) {
        return ok(Json.copy(data.cfg("itemIdRules")));
    }

    /** The rebate of a Taobao item: the catalogue's rate, or the commission rate given. */
    private Object itemPoint(Req r) {
        Map<String, Object> p = data.product(r.l("pid", -1));
        double price;
        double v;
        if (p != null) {
            price = Json.dbl(p, "price");
            v = shapes.velrono(p);
        } else {
            try {
                price = Double.parseDouble(r.p("price"));
                double rate = Double.parseDouble(r.p("commission_rate"));
                v = Util.round2(price * (rate > 1 ? rate / 100 : rate) * 0.5);
            } catch (NumberFormatException e) {
                return fail("参数错误");
            }
        }
        if (v <= 0) {
            return ok(Json.obj("velrono_content", "该宝贝暂无返利", "velrono", "0"));
        }
        return ok(Json.obj("velrono_content", "约返" + Util.price(v) + "元", "velrono", Util.price(v), "price", Util.price(price)));
    }

    private Object hotTags(Req r) {
        return ok(shapes.splashes(Json.maps(data.config.get("hotTags"))));
    }

    private Object areas(Req r) {
        List<Object> list = new ArrayList<>();
        int id = 1;
        for (Object a : Json.list(data.config.get("areas"))) {
            list.add(Json.obj("id", id++, "name", String.valueOf(a)));
        }
        return ok(Json.obj("version", Json.num(data.config, "areaVersion"), "areas", list));
    }

    // ---- go-shop and rules

    private Object goshop(Req r) {
        String go = r.p("go");
        if (go.isEmpty()) {
            return fail("缺少跳转地址");
        }
        state.goshops.add(Json.obj("go", go, "time", state.nowSec()));
        return ok(1);
    }

    private Map<String, Object> shopByAny(String id, String nick) {
        try {
            Map<String, Object> s = data.shop(Long.parseLong(id));
            if (s != null) {
                return s;
            }
        } catch (NumberFormatException ignored) {
            // look up by nick
        }
        for (Map<String, Object> s : data.shops.values()) {
            if (!nick.isEmpty() && (nick.equals(Json.str(s, "name")) || nick.equals(State.shopName(s)))) {
                return s;
            }
        }
        return null;
    }

    private List<Object> goshopRules() {
        return Json.list(Json.copy(data.config.get("goshopRules")));
    }

    /** GoshopInfoBean: the shop's rebate, and for a super-rebate item its extra rebate. */
    private Object velronoRule(Req r) {
        Map<String, Object> p = data.product(r.l("pid", -1));
        Map<String, Object> shop = p != null ? data.shop(Json.num(p, "shopId")) : shopByAny(r.p("shopid"), r.p("sellernick"));
        Map<String, Object> out = Json.obj("shopId", shop == null ? 0 : Json.num(shop, "id"), "pid", r.p("pid"),
                "sellerNick", shop == null ? r.p("sellernick") : Json.str(shop, "name"));
        if (shop == null) {
            out.put("productHasVelrono", 0);
            out.put("shopVelrono", "");
            out.put("goShopType", 0);
            out.put("velronoTitle", "该店铺暂无返利");
            out.put("goshopTip", "该店铺暂无返利，购买不会获得返利");
            return ok(out);
        }
        String color = Json.str(shop, "color");
        out.put("logoImg", Util.img(color, 120, 60));
        out.put("logoIcon", Util.img(color, 40, 40));
        out.put("shopVelrono", shapes.rateText(shop));
        out.put("sellerVelrono", shapes.rateText(shop));
        out.put("productHasVelrono", 1);
        out.put("shopName", State.shopName(shop));
        out.put("shortDes", "通过本应用下单可获得返利");
        out.put("velronoTitle", shapes.rateText(shop));
        out.put("goshopTip", "正在前往" + State.shopName(shop) + "，下单后返利自动跟踪");
        out.put("tipAction", Shapes.action(Shapes.nativeLink("name=wzfanli")));
        out.put("shopRules", goshopRules());
        // The app's go-shop types: 1/2 super-rebate item of a Taobao store/a mall, 5/6 plain rebate.
        boolean superItem = p != null && Json.num(p, "limited") > 0;
        boolean taobao = Json.str(shop, "url").contains("taobao.com");
        out.put("goShopType", superItem ? (taobao ? 1 : 2) : (taobao ? 5 : 6));
        if (superItem) {
            out.put("superProduct", Json.obj("price", Util.price(Json.dbl(p, "price")),
                    "finalVelrono", Util.price(shapes.velrono(p)), "infoDes", "超级返专享价",
                    "velronoTip", "返" + Util.price(shapes.velrono(p)) + "元", "priceTip", "到手价",
                    "status", shapes.soldOut(p) ? 2 : 1, "velronoTitle", "超级返额外返利",
                    "tipAction", Shapes.action(Shapes.nativeLink("name=sflimit")), "discountTip", shapes.discount(p) + "折",
                    "shareStyle", Json.list(Shapes.productStyle().get("shareStyle")), "shopRules", goshopRules()));
        }
        return ok(out);
    }

    private Object shopInfo(Req r) {
        Map<String, Object> s = shopByAny(r.p("id"), "");
        if (s == null) {
            return fail("店铺不存在");
        }
        StringBuilder gendan = new StringBuilder();
        for (Map<String, Object> g : Json.maps(data.config.get("goshopRules"))) {
            for (Map<String, Object> rule : Json.maps(g.get("rules"))) {
                gendan.append(Json.str(g, "title")).append("：").append(Json.str(rule, "buyCondition"))
                        .append("，").append(Json.str(rule, "velronoRule")).append("\n");
            }
        }
        return ok(Json.obj("name", State.shopName(s), "is_notice_new", "0", "update_time", shapes.time(shapes.dayStart()),
                "gendan", gendan.toString(), "app_special_gendan", "", "wufanli", "",
                "velrono_formatted_app", shapes.rateText(s),
                "app_velrono_url", Shapes.action(Shapes.SCHEME + "web?url=" + Util.enc(Json.str(s, "url")) + "&wb=1")));
    }

    private Object notes(Req r) {
        Map<String, Object> n = Json.copy(data.cfg("notes"));
        n.put("vid", r.p("vid"));
        return ok(n);
    }

    // ---- mall

    private Object mallCats(Req r) {
        List<Object> cats = new ArrayList<>();
        for (Map<String, Object> c : Json.maps(data.catalog.get("mallCats"))) {
            cats.add(shapes.catBean(c));
        }
        return ok(Json.obj("cats", cats));
    }

    private List<Map<String, Object>> mallShops() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> s : data.shops.values()) {
            if (!"brand".equals(Json.str(s, "kind"))) {
                l.add(s);
            }
        }
        return l;
    }

    private Object mallData(Req r) {
        long cid = r.l("cid", 0);
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> s : mallShops()) {
            if (cid <= 0 || Json.num(s, "cid") == cid) {
                result.add(shapes.mallShop(s));
            }
        }
        return ok(Json.obj("result", result));
    }

    private Object mallSearch(Req r) {
        String q = r.p("q", "keyword");
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> s : data.shops.values()) {
            if (!q.isEmpty() && (Shapes.matches(Json.str(s, "name"), q) || Shapes.matches(State.shopName(s), q))) {
                result.add(shapes.mallShop(s));
            }
        }
        return ok(Json.obj("result", result));
    }

    private Object favList(Req r) {
        List<Object> result = new ArrayList<>();
        for (Long id : new ArrayList<>(state.favs(r.p("uid")))) {
            Map<String, Object> s = data.shop(id);
            if (s != null) {
                result.add(shapes.mallShop(s));
            }
        }
        return ok(Json.obj("result", result));
    }

    private Object favAdd(Req r) {
        if (r.p("uid").isEmpty() || "0".equals(r.p("uid"))) {
            return fail("请先登录");
        }
        Map<String, Object> s = data.shop(r.l("shopId", -1));
        if (s == null) {
            return fail("店铺不存在");
        }
        if (!state.favs(r.p("uid")).add(Json.num(s, "id"))) {
            return ok(Json.obj("status", 0, "info", "已经关注过"));
        }
        return ok(Json.obj("status", 1, "info", "关注成功"));
    }

    private Object favCancel(Req r) {
        boolean removed = state.favs(r.p("uid")).remove(r.l("shopId", -1));
        return ok(Json.obj("status", removed ? 1 : 0, "info", removed ? "已取消关注" : "未关注该店铺"));
    }

    private Object shopList(String kind) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : data.shops.values()) {
            if (kind.equals(Json.str(s, "kind"))) {
                list.add(shapes.shopBean(s));
            }
        }
        return ok(Json.obj("shops_list", list));
    }

    // ---- 9.9

    private Object nineCats(Req r) {
        return ok(Json.obj("cats", Json.list(Json.copy(data.catalog.get("nineCats")))));
    }

    private List<Map<String, Object>> nineList(long cid, long zcid) {
        List<Map<String, Object>> l = new ArrayList<>();
        if (zcid > 0) {
            for (Map<String, Object> z : Json.maps(data.catalog.get("zhuanchang"))) {
                if (Json.num(z, "id") == zcid) {
                    for (Object id : Json.list(z.get("products"))) {
                        Map<String, Object> p = data.product(((Number) id).longValue());
                        if (p != null) {
                            l.add(p);
                        }
                    }
                }
            }
            return l;
        }
        for (Map<String, Object> p : data.products.values()) {
            long n = Json.num(p, "nine");
            if (n > 0 && (cid <= 1 || n == cid)) {
                l.add(p);
            }
        }
        return l;
    }

    private long zcOf(long cid) {
        for (Map<String, Object> c : Json.maps(data.catalog.get("nineCats"))) {
            if (Json.num(c, "id") == cid) {
                return Json.num(c, "zc_cid");
            }
        }
        return -1;
    }

    private Map<String, Object> nineAnswer(List<Map<String, Object>> all, int pidx, int psize) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> p : Shapes.page(all, pidx, psize)) {
            items.add(shapes.nineItem(p));
        }
        int today = 0;
        for (Map<String, Object> p : all) {
            if (Json.num(p, "earlier") != 1) {
                today++;
            }
        }
        return Json.obj("totalCount", all.size(), "todayNewTip", "今日上新" + today + "件", "products", items);
    }

    private Object nineProducts(Req r) {
        long cid = r.l("cid", 1);
        long zcid = r.l("zcid", -1);
        if (zcid <= 0) {
            zcid = zcOf(cid);
        }
        return ok(nineAnswer(nineList(cid, zcid), r.i("pidx", 1), Math.max(1, r.i("psize", 20))));
    }

    private Object nineHotwords(Req r) {
        return ok(Json.obj("list", Json.list(Json.copy(data.config.get("nineHotwords")))));
    }

    private Object nineSearch(Req r) {
        List<Map<String, Object>> hits = new ArrayList<>();
        Map<Long, String> catNames = new java.util.HashMap<>();
        for (Map<String, Object> c : Json.maps(data.catalog.get("nineCats"))) {
            catNames.put(Json.num(c, "id"), Json.str(c, "name"));
        }
        for (Map<String, Object> p : nineList(1, -1)) {
            String cat = catNames.getOrDefault(Json.num(p, "nine"), "");
            if (Shapes.matches(Json.str(p, "name"), r.p("keyword")) || Shapes.matches(cat, r.p("keyword"))) {
                hits.add(p);
            }
        }
        return ok(nineAnswer(hits, r.i("pidx", 1), Math.max(1, r.i("psize", 20))));
    }

    private Object zhuanchangBanner(Req r) {
        return ok(shapes.bannerList("zc" + r.p("aid")));
    }

    private Object thsItems(Req r) {
        List<Map<String, Object>> all = nineList(r.l("cat", 1), zcOf(r.l("cat", 1)));
        int size = 20;
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> p : Shapes.page(all, r.i("pidx", 1), size)) {
            items.add(shapes.nineItem(p));
        }
        return ok(Json.obj("total_page", Shapes.pages(all.size(), size), "items", items));
    }

    private Object thsZhuanchang(Req r) {
        long aid = r.l("aid", -1);
        List<Map<String, Object>> all = nineList(1, aid);
        if (all.isEmpty()) {
            return fail("专场不存在");
        }
        int size = 20;
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> p : Shapes.page(all, r.i("pidx", 1), size)) {
            items.add(shapes.nineItem(p));
        }
        String detail = "";
        for (Map<String, Object> z : Json.maps(data.catalog.get("zhuanchang"))) {
            if (Json.num(z, "id") == aid) {
                detail = Json.write(Json.obj("id", aid, "name", Json.str(z, "name"),
                        "image", Json.obj("url", Util.img(Json.str(z, "color"), 640, 240))));
            }
        }
        return ok(Json.obj("total_page", Shapes.pages(all.size(), size), "items", items, "detail", detail));
    }
}
