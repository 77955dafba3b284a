// Stand-in for the app's HTTP backend: super-rebate (tabs and categories, the limited slots and
// their product details, the common activity header, user data and queue codes, tab red dots,
// brands by category/day, brand detail/shops/recommendations, search, all brands, reminder clocks,
// subscriptions per user).
package com.velrono.stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.velrono.stub.server.Reply.fail;
import static com.velrono.stub.server.Reply.ok;
import static com.velrono.stub.server.Server.MAPI;

final class SuperApi {

    static final String SHOP_API = "m.api.shop.example";
    /** Queue codes a user may use per day. */
    static final int QCODES_PER_DAY = 3;
    /** Seconds before the start a reminder rings. */
    static final long REMIND_AHEAD = 300;

    private final Server server;
    private final Data data;
    private final State state;
    private final Shapes shapes;

    private SuperApi(Server s) {
        server = s;
        data = s.data;
        state = s.state;
        shapes = s.shapes;
    }

    static void register(Server s) {
        SuperApi a = new SuperApi(s);
        s.route(MAPI, "/app/v3/sf/cats.htm", a::cats);
        s.route(MAPI, "/app/v4/sf/limitedProducts.htm", a::limited);
        s.route(MAPI, "/app/v2/sf/limitedProductsDetail.htm", a::limitedDetail);
        s.route(MAPI, "/app/v2/sf/activity.htm", a::activity);
        s.route(MAPI, "/app/v3/sf/userdata.htm", a::userdata);
        s.route(MAPI, "/app/v1/sf/tabData.htm", a::tabData);
        s.route(MAPI, "/app/v3/sf/brands.htm", r -> a.brands(r, null));
        s.route(SHOP_API, "/app/v2/sf/todayNew.htm", r -> a.brands(r, "today"));
        s.route(SHOP_API, "/app/v1/sf/lastdayBrands.htm", r -> a.brands(r, "lastday"));
        s.route(SHOP_API, "/app/v1/sf/nextDaysBrands.htm", r -> a.brands(r, "next"));
        s.route(MAPI, "/app/v2/sf/brandDetail.htm", a::brandDetail);
        s.route(MAPI, "/app/v2/sf/brandshops.htm", a::brandShops);
        s.route(MAPI, "/app/v3/sf/brandRecommends.htm", a::brandRecommends);
        s.route(MAPI, "/app/v1/sf/productRecommends.htm", a::productRecommends);
        s.route(MAPI, "/app/v1/sf/search.htm", a::search);
        s.route(MAPI, "/app/v1/sf/allBrands.htm", a::allBrands);
        s.route(MAPI, "/app/v1/sf/clockSet.htm", a::clockSet);
        s.route(MAPI, "/app/v1/sf/clockStat.htm", a::clockStat);
        s.route(MAPI, "/app/v1/sf/useQcode.htm", a::useQcode);
        s.route(MAPI, "/app/v1/sub.htm", a::sub);
        s.route(MAPI, "/app/v1/unsub.htm", a::unsub);
        s.route(MAPI, "/app/v1/subInfo.htm", a::subInfo);
        s.route(MAPI, "/app/v1/subInfoDetail.htm", a::subInfoDetail);
    }

    private static boolean noUser(String uid) {
        return uid == null || uid.isEmpty() || "0".equals(uid);
    }

    // ---- tabs and categories

    private List<Object> cats() {
        List<Object> cats = new ArrayList<>();
        cats.add(Json.obj("id", 0, "name", "全部", "shortName", "全部"));
        for (Map<String, Object> c : Json.maps(data.catalog.get("sfCats"))) {
            Map<String, Object> cat = shapes.catBean(c);
            cat.put("adPos", "sfcat" + Json.num(c, "id"));
            cats.add(cat);
        }
        return cats;
    }

    private Object cats(Req r) {
        String[][] tabs = {{"1", "限量秒杀", "limited", "sflimit"}, {"2", "今日上新", "todayNew", "tdbrands"},
                {"3", "最后疯抢", "lastDay", "sflast"}, {"4", "即将上线", "nextDays", "sfnext"}};
        List<Object> tabList = new ArrayList<>();
        for (String[] t : tabs) {
            tabList.add(Json.obj("id", Integer.parseInt(t[0]), "name", t[1], "key", t[2],
                    "action", Shapes.action(Shapes.nativeLink("name=" + t[3])),
                    "defaultIcon", Shapes.image("999999", 48, 48), "selectedIcon", Shapes.image("F04B3C", 48, 48),
                    "selected", "1".equals(t[0]), "redFlag", false, "showActivity", "1".equals(t[0]), "showYyg", "1".equals(t[0])));
        }
        return ok(Json.obj("versionStyle", state.brandStyle, "tabs", tabList, "cats", cats(),
                "attributes", Json.list(Json.copy(data.catalog.get("attributes")))));
    }

    // ---- limited slots

    private List<Map<String, Object>> slotProducts(int slot) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> p : data.products.values()) {
            if (Json.num(p, "limited") == slot) {
                l.add(p);
            }
        }
        return l;
    }

    private Object limited(Req r) {
        int cur = shapes.currentSlot();
        List<Object> groups = new ArrayList<>();
        for (int slot = 1; slot <= 4; slot++) {
            long start = shapes.slotStart(slot);
            List<Map<String, Object>> ps = slotProducts(slot);
            List<Object> products = new ArrayList<>();
            long sale = 0;
            boolean allSold = !ps.isEmpty();
            for (Map<String, Object> p : ps) {
                products.add(shapes.sfProduct(p, null));
                sale += Json.num(p, "saleNum");
                allSold &= shapes.soldOut(p);
            }
            String hour = String.format("%02d:00", Shapes.SLOT_HOURS[slot - 1] % 24);
            boolean started = start <= state.nowSec();
            groups.add(Json.obj("id", slot, "name", Shapes.SLOT_HOURS[slot - 1] >= 24 ? "明日" + hour : hour,
                    "saleNum", (int) sale, "timeInfo", shapes.timeInfo(start, start + Shapes.DAY),
                    "ssorTime", shapes.timeInfo(start, start + Shapes.DAY), "products", products,
                    "allProductsSoldOut", allSold,
                    "proGroup", Json.arr(Json.obj("time", start, "size", products.size(), "name", hour)),
                    "todayNewText", started ? "疯抢中" : "即将开抢", "areaStyle", started ? 1 : 0,
                    "promptMsg", started ? "" : hour + "开抢，先设提醒"));
        }
        long end = cur < 4 ? shapes.slotStart(cur + 1) : shapes.slotStart(cur) + Shapes.DAY;
        Map<String, Object> body = ok(Json.obj("selectedGroupId", cur,
                "tNodeTime", Json.obj("startTime", shapes.slotStart(cur), "endTime", end),
                "productStyle", Shapes.productStyle(), "limitedGroups", groups,
                "areaText", Json.obj("comingSoon", "即将开抢", "onSale", "疯抢中", "nearingCompletion", "即将抢光")));
        return server.conditional(r, "limited", body);
    }

    private Object limitedDetail(Req r) {
        List<Object> products = new ArrayList<>();
        for (String id : r.p("pids").split(",")) {
            try {
                Map<String, Object> p = data.product(Long.parseLong(id.trim()));
                if (p != null) {
                    products.add(shapes.sfProduct(p, null));
                }
            } catch (NumberFormatException ignored) {
                // skip a bad id
            }
        }
        return ok(Json.obj("products", products));
    }

    // ---- activity header, user data, tab dots

    private Object activity(Req r) {
        Map<String, Object> a = Json.map(Json.map(data.pages.get("sfActivity")).get(r.p("pos")));
        if (a.isEmpty()) {
            return ok(Json.obj());
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("banner", shapes.bannerList(Json.str(a, "banner")));
        Map<String, Object> en = Json.map(a.get("entrance"));
        List<Object> items = new ArrayList<>();
        long start = shapes.dayStart();
        int sort = 0;
        for (Map<String, Object> e : Json.maps(en.get("list"))) {
            String c = Json.str(e, "color");
            boolean limited = Json.num(e, "type") == 5;
            long[] w = limited ? new long[]{shapes.slotStart(shapes.currentSlot()), shapes.slotStart(shapes.currentSlot()) + Shapes.DAY}
                    : new long[]{start, start + Shapes.DAY};
            items.add(Json.obj("id", Json.num(e, "id"), "title", Json.str(e, "title"), "subTitle", Json.str(e, "subTitle"),
                    "action", Shapes.action(Json.str(e, "link")), "mainImgs", Shapes.image(c, 320, 200),
                    "timeInfo", shapes.timeInfo(w[0], w[1]), "sort", sort++,
                    "itemImage", Shapes.image(c, 320, 200), "itemSmallerImage", Shapes.image(c, 160, 100),
                    "type", Json.num(e, "type"), "countdownType", Json.num(e, "countdownType")));
        }
        out.put("entrance", Json.obj("id", Json.num(en, "id"), "type", Json.num(en, "type"),
                "action", Shapes.action(Json.str(en, "link")), "list", items));
        Map<String, Object> hot = Json.map(a.get("hotActivity"));
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> g : Json.maps(hot.get("groups"))) {
            groups.add(ShopApi.activityGroup(shapes, g));
        }
        out.put("hotActivity", Json.obj("name", Json.str(hot, "name"), "bgColor", Json.str(hot, "bgColor"), "groups", groups));
        return ok(out);
    }

    /** Queue-code state of a product for a user: 0 none, 1 can use, 2 cannot, 3 used. */
    private int qcodeStats(String uid, Map<String, Object> p) {
        if (Json.num(p, "limited") <= 0 || shapes.window(p)[0] <= state.nowSec()) {
            return 0;
        }
        if (noUser(uid)) {
            return 2;
        }
        if (state.usedQcodes(uid).contains(String.valueOf(Json.num(p, "id")))) {
            return 3;
        }
        return usedToday(uid) < QCODES_PER_DAY && !shapes.soldOut(p) ? 1 : 2;
    }

    private int usedToday(String uid) {
        String today = "day" + shapes.dayStart();
        int n = 0;
        for (String u : state.usedQcodes(uid)) {
            if (u.startsWith(today + ":")) {
                n++;
            }
        }
        return n;
    }

    private Object userdata(Req r) {
        String uid = r.p("uid");
        String keys = r.p("key");
        Map<String, Object> out = new LinkedHashMap<>();
        if (keys.isEmpty() || keys.contains("qcode")) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : data.products.values()) {
                int stats = qcodeStats(uid, p);
                if (Json.num(p, "limited") > 0 && shapes.window(p)[0] > state.nowSec()) {
                    list.add(Json.obj("pid", String.valueOf(Json.num(p, "id")), "stats", stats,
                            "popTip", stats == 1 ? "使用插队码，提前5分钟抢购" : stats == 3 ? "已使用插队码" : "插队码已用完",
                            "statusTip", stats == 1 ? "可插队" : stats == 3 ? "已插队" : "不可插队"));
                }
            }
            out.put("qcode", Json.obj("products", list, "left", noUser(uid) ? 0 : QCODES_PER_DAY - usedToday(uid)));
        }
        if (keys.isEmpty() || keys.contains("yiyuangou")) {
            out.put("yiyuangou", Json.obj("promotions", Json.arr(Json.obj(
                    "images", Json.arr(Shapes.image("F39C12", 640, 200)), "smallerImages", Json.arr(Shapes.image("F39C12", 320, 100)),
                    "action", Shapes.action(Shapes.nativeLink("name=sflimit"))))));
        }
        if (keys.isEmpty() || keys.contains("suspendedActivity")) {
            out.put("suspendedActivity", Json.obj("image", Shapes.image("E74C3C", 120, 120),
                    "action", Shapes.action(Shapes.nativeLink("name=sflimit"))));
        }
        return ok(out);
    }

    private Object tabData(Req r) {
        String key = r.p("key");
        long lat = r.l("lat", 0);
        if (lat > 100000000000L) {
            lat /= 1000;
        }
        long newest = 0;
        if ("limited".equals(key)) {
            newest = shapes.slotStart(shapes.currentSlot());
        } else {
            String day = "todayNew".equals(key) ? "today" : "lastDay".equals(key) ? "lastday" : "next";
            for (Map<String, Object> b : data.brands.values()) {
                if (day.equals(Json.str(b, "day"))) {
                    newest = Math.max(newest, "next".equals(day) ? shapes.dayStart() : Math.min(state.nowSec(), shapes.brandWindow(b)[0]));
                }
            }
        }
        return ok(Json.obj(key, Json.obj("showRedDot", newest > lat && newest <= state.nowSec())));
    }

    // ---- brands

    private List<Map<String, Object>> brandsOf(String day, long cid) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : data.brands.values()) {
            if ((day == null ? !"next".equals(Json.str(b, "day")) : day.equals(Json.str(b, "day")))
                    && (cid <= 0 || Json.num(b, "cid") == cid)) {
                l.add(b);
            }
        }
        return l;
    }

    private static String dayTitle(String day) {
        return "today".equals(day) ? "今日上新" : "lastday".equals(day) ? "最后疯抢" : "next".equals(day) ? "即将上线" : "品牌特卖";
    }

    Map<String, Object> brandStruct(List<Map<String, Object>> brands, String title, long cid, int pidx, int psize) {
        Map<String, List<Object>> byDay = new LinkedHashMap<>();
        for (Map<String, Object> b : Shapes.page(brands, pidx, psize)) {
            byDay.computeIfAbsent(dayTitle(Json.str(b, "day")), k -> new ArrayList<>()).add(shapes.brandBean(b));
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byDay.entrySet()) {
            groups.add(Json.obj("date", e.getKey(), "brands", e.getValue()));
        }
        List<Object> ads = new ArrayList<>();
        int pos = 0;
        for (Object o : Json.list(shapes.bannerList("sfcat" + cid).get("list"))) {
            Map<String, Object> b = Json.map(o);
            ads.add(Json.obj("id", Json.num(b, "id"), "name", Json.str(b, "name"), "pos", pos++,
                    "adImg", Shapes.image(Json.str(b, "bgColor"), 640, 160), "action", b.get("action")));
        }
        return Json.obj("totalCount", brands.size(), "title", title, "brandGroups", groups, "cats", cats(),
                "advertisements", ads);
    }

    private Object brands(Req r, String day) {
        long cid = r.l("cid", 0);
        String title = dayTitle(day);
        if (day == null) {
            for (Map<String, Object> c : Json.maps(data.catalog.get("sfCats"))) {
                if (Json.num(c, "id") == cid) {
                    title = Json.str(c, "name");
                }
            }
        }
        return ok(brandStruct(brandsOf(day, cid), title, cid, r.i("pidx", 1), Math.max(1, r.i("psize", 20))));
    }

    private Map<String, Object> brandParam(Req r) {
        return data.brand(r.l("bid", r.l("brandId", -1)));
    }

    private Object brandDetail(Req r) {
        Map<String, Object> b = brandParam(r);
        if (b == null) {
            return fail("品牌不存在或已下线");
        }
        long id = Json.num(b, "id");
        long[] w = shapes.brandWindow(b);
        String c = Json.str(b, "color");
        List<Object> hot = new ArrayList<>();
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> p : shapes.brandProducts(id)) {
            Map<String, Object> sp = shapes.sfProduct(p, null);
            (Json.num(p, "limited") > 0 ? hot : all).add(sp);
        }
        List<Object> floors = new ArrayList<>();
        if (!hot.isEmpty()) {
            floors.add(Json.obj("name", "限量秒杀", "products", hot));
        }
        if (!all.isEmpty()) {
            floors.add(Json.obj("name", "全部商品", "products", all));
        }
        Map<String, Object> cat = Json.obj("id", Json.num(b, "cid"), "name", "", "shortName", "");
        for (Map<String, Object> sc : Json.maps(data.catalog.get("sfCats"))) {
            if (Json.num(sc, "id") == Json.num(b, "cid")) {
                cat = shapes.catBean(sc);
            }
        }
        // the brand's share: an entry for each target the share dialog offers (no "default" fallback there)
        Map<String, Object> style = Shapes.productStyle();
        List<Object> share = new ArrayList<>();
        for (String target : new String[] {"weibo", "wx_session", "wx_timeline", "qzone", "tencent", "copy"}) {
            share.add(Json.obj("key", target, "title", "${brandName}品牌特卖", "content", "${brandName}品牌特卖：${productName} 超级返 ¥${price}",
                    "link", "http://m.velrono.com/super/brand?bid=${bid}", "image", "${imgUrl}"));
        }
        style.put("shareStyle", share);
        return ok(Json.obj("id", id, "name", Json.str(b, "name"), "discountType", 1,
                "mainImg", Shapes.image(c, 640, 320), "logoImg", Shapes.image(c, 120, 60),
                "featureIconImg", Shapes.image(c, 40, 40), "activities", Json.arr(),
                "featureBannerImg", Shapes.image(c, 640, 120), "timeInfo", shapes.timeInfo(w[0], w[1]),
                "intro", Json.obj("brief", Json.str(b, "intro"), "detailLink", "", "detailTip", "品牌介绍", "desc", Json.str(b, "intro")),
                "productStyle", style,
                "velronoInfo", Json.obj("value", Shapes.rateRange(b), "prefixTip", "", "suffixTip", ""),
                "discountInfo", Json.obj("value", Json.str(b, "discount"), "prefixTip", "", "suffixTip", "折起"),
                "coupons", Json.arr(Json.obj("name", "满199减20", "condition", "满199元可用", "url", "http://m.velrono.com/coupon?bid=" + id)),
                "cat", cat, "tNodeTime", Json.obj("startTime", w[0], "endTime", w[1]),
                "circleImg", Shapes.image(c, 80, 80), "floors", floors,
                "couponInfo", "满199减20", "shortCouponInfo", "满199减20", "couponInfoDesc", "品牌优惠券，下单时领取"));
    }

    private Object brandShops(Req r) {
        Map<String, Object> b = brandParam(r);
        if (b == null) {
            return fail("品牌不存在或已下线");
        }
        List<Object> shops = new ArrayList<>();
        for (Object sid : Json.list(b.get("shops"))) {
            Map<String, Object> s = data.shop(((Number) sid).longValue());
            if (s != null) {
                Map<String, Object> info = shapes.shopInfo(s);
                info.put("id", Json.num(s, "id"));
                info.put("action", Shapes.action(Shapes.SCHEME + "web?url=" + Util.enc(Json.str(s, "url")) + "&wb=1"));
                shops.add(info);
            }
        }
        return ok(Json.obj("shops", shops));
    }

    /** Other brands on sale, the same category first. */
    private List<Map<String, Object>> related(Map<String, Object> b) {
        List<Map<String, Object>> l = brandsOf(null, 0);
        l.removeIf(x -> Json.num(x, "id") == Json.num(b, "id"));
        l.sort(Comparator.comparingInt(x -> Json.num(x, "cid") == Json.num(b, "cid") ? 0 : 1));
        return l;
    }

    private Object brandRecommends(Req r) {
        Map<String, Object> b = brandParam(r);
        if (b == null) {
            return fail("品牌不存在或已下线");
        }
        List<Map<String, Object>> rel = related(b);
        return ok(brandStruct(rel.subList(0, Math.min(4, rel.size())), "相关品牌", 0, 1, 4));
    }

    private Object productRecommends(Req r) {
        Map<String, Object> b = brandParam(r);
        if (b == null) {
            return fail("品牌不存在或已下线");
        }
        List<Object> products = new ArrayList<>();
        for (Map<String, Object> other : related(b)) {
            for (Map<String, Object> p : shapes.brandProducts(Json.num(other, "id"))) {
                if (products.size() < 6 && !shapes.soldOut(p)) {
                    products.add(shapes.sfProduct(p, null));
                }
            }
        }
        Map<String, Object> style = Shapes.productStyle();
        style.put("velronoTip", "额外返利");
        return ok(Json.obj("products", products, "totalCount", products.size(), "productStyle", style));
    }

    // ---- search and all brands

    private Object search(Req r) {
        String kw = r.p("keyword");
        long bid = r.l("bid", 0);
        long cid = r.l("cid", 0);
        Map<String, Object> brandHit = null;
        for (Map<String, Object> b : data.brands.values()) {
            if (!kw.isEmpty() && Json.str(b, "name").equalsIgnoreCase(kw)) {
                brandHit = b;
            }
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        Map<Long, Map<String, Object>> hitBrands = new TreeMap<>();
        for (Map<String, Object> p : data.products.values()) {
            Map<String, Object> b = data.brand(Json.num(p, "brandId"));
            if (b == null || "next".equals(Json.str(b, "day"))) {
                continue;
            }
            boolean match = Shapes.matches(Json.str(p, "name"), kw) || Shapes.matches(Json.str(b, "name"), kw);
            if (!match || (cid > 0 && Json.num(p, "cid") != cid)) {
                continue;
            }
            hitBrands.put(Json.num(b, "id"), b);
            if (bid > 0 && Json.num(b, "id") != bid) {
                continue;
            }
            hits.add(p);
        }
        String sort = r.p("sort");
        if (sort.startsWith("price")) {
            hits.sort(Comparator.comparingDouble(p -> Json.dbl(p, "price")));
        } else if ("discount".equals(sort)) {
            hits.sort(Comparator.comparingDouble(p -> Json.dbl(p, "price") / Math.max(1, Json.dbl(p, "originalPrice"))));
        } else if ("saleNum".equals(sort)) {
            hits.sort(Comparator.comparingLong(p -> -Json.num(p, "saleNum")));
        }
        if (sort.endsWith("_desc")) {
            java.util.Collections.reverse(hits);
        }
        List<Object> products = new ArrayList<>();
        for (Map<String, Object> p : Shapes.page(hits, r.i("pidx", 1), Math.max(1, r.i("psize", 20)))) {
            products.add(shapes.sfProduct(p, null));
        }
        List<Object> brandConds = new ArrayList<>();
        List<Object> suggest = new ArrayList<>();
        for (Map<String, Object> b : hitBrands.values()) {
            brandConds.add(Json.obj("name", Json.str(b, "name"), "id", Json.num(b, "id"), "sort", ""));
            suggest.add(Json.obj("id", Json.num(b, "id"), "name", Json.str(b, "name"), "slogan", Json.str(b, "intro"),
                    "velrono", Json.str(b, "velronoRange"), "discount", Json.str(b, "discount"),
                    "logoImg", Shapes.image(Json.str(b, "color"), 120, 60), "action", Shapes.brandAction(Json.num(b, "id"))));
        }
        return ok(Json.obj("brands", brandConds,
                "searchKeyWords", Json.obj("key", kw, "isBrand", brandHit == null ? 0 : 1,
                        "brandId", brandHit == null ? "" : String.valueOf(Json.num(brandHit, "id"))),
                "sorts", Json.arr(Json.obj("name", "综合", "sort", ""), Json.obj("name", "价格", "sort", "price"),
                        Json.obj("name", "折扣", "sort", "discount"), Json.obj("name", "销量", "sort", "saleNum")),
                "products", products, "totalCount", hits.size(), "productStyle", Shapes.productStyle(),
                "searchBrands", suggest));
    }

    private Object allBrands(Req r) {
        List<Object> top = new ArrayList<>();
        List<Object> hot = new ArrayList<>();
        List<Object> all = new ArrayList<>();
        List<Map<String, Object>> sorted = new ArrayList<>(data.brands.values());
        sorted.sort(Comparator.comparing(b -> Json.str(b, "letter")));
        for (Map<String, Object> b : sorted) {
            Map<String, Object> brand = Json.obj("name", Json.str(b, "name"), "index", Json.str(b, "letter"),
                    "id", Json.num(b, "id"), "action", Shapes.brandAction(Json.num(b, "id")));
            all.add(brand);
            if ("today".equals(Json.str(b, "day"))) {
                hot.add(brand);
            }
        }
        top.add(Json.obj("title", "热门品牌", "index", "热", "brands", hot));
        return ok(Json.obj("top", top, "brands", all));
    }

    // ---- reminders, queue codes, subscriptions

    /** A reminder: ahead is the server time (s) it rings at, REMIND_AHEAD before the start (0: none). */
    private Map<String, Object> clock(Map<String, Object> brand, String what, long start) {
        String name = brand == null ? "" : Json.str(brand, "name");
        return Json.obj("allow", 1, "ahead", start > 0 ? start - REMIND_AHEAD : 0,
                "pushMessage", "${brand}的" + what + "还有5分钟开抢，快去看看吧",
                "tip", "将在开抢前5分钟提醒你 ${wildcards}", "wildcards", what,
                "brandId", brand == null ? 0 : Json.num(brand, "id"), "brandName", name);
    }

    private Object clockSet(Req r) {
        Map<String, Object> p = data.product(r.l("pid", -1));
        Map<String, Object> b = data.brand(r.l("bid", p == null ? -1 : Json.num(p, "brandId")));
        if (p == null && b == null) {
            return fail("商品不存在");
        }
        // set=1 files the product among the user's reminders, set=0 drops it
        String uid = r.p("userId");
        if (p != null && !noUser(uid) && "0".equals(r.p("set"))) {
            state.subs(uid).products.remove(String.valueOf(Json.num(p, "id")));
        }
        if (p != null && shapes.window(p)[0] <= state.nowSec()) {
            return ok(Json.obj("allow", 0, "ahead", 0, "tip", "商品已开抢，无需设置提醒"));
        }
        if (p != null && !noUser(uid) && "1".equals(r.p("set"))) {
            state.subs(uid).products.put(String.valueOf(Json.num(p, "id")), shapes.window(p)[0]);
        }
        return ok(clock(b, p == null ? "商品" : Json.str(p, "name"), p == null ? shapes.brandWindow(b)[0] : shapes.window(p)[0]));
    }

    private Object clockStat(Req r) {
        String body = r.bodyText();
        if (body.isEmpty()) {
            return fail("内容为空");
        }
        state.clockStats.add(Json.obj("uid", r.p("uid"), "time", state.nowSec(), "body", Util.openBody(body)));
        return ok(1);
    }

    private Object useQcode(Req r) {
        String uid = r.p("uid");
        if (noUser(uid)) {
            return fail("请先登录");
        }
        Map<String, Object> p = data.product(r.l("pid", -1));
        if (p == null) {
            return fail("商品不存在");
        }
        int stats = qcodeStats(uid, p);
        if (stats == 1) {
            state.usedQcodes(uid).add(String.valueOf(Json.num(p, "id")));
            state.usedQcodes(uid).add("day" + shapes.dayStart() + ":" + Json.num(p, "id"));
            return ok(Json.obj("status", 1, "tip", "插队成功，开抢前5分钟即可购买"));
        }
        String tip = stats == 3 ? "该商品已使用过插队码" : stats == 0 ? "商品已开抢，无需插队"
                : shapes.soldOut(p) ? "商品已抢光" : "今日插队码已用完";
        return ok(Json.obj("status", 0, "tip", tip));
    }

    private Object sub(Req r) {
        String uid = r.p("userId", "uid");
        if (noUser(uid)) {
            return fail("请先登录");
        }
        State.Subs s = state.subs(uid);
        String type = r.p("type");
        if ("1".equals(type)) {
            Map<String, Object> p = data.product(r.l("productId", -1));
            if (p == null) {
                return fail("商品不存在");
            }
            long start = shapes.window(p)[0];
            if (start <= state.nowSec()) {
                return fail("商品已开抢，无需提醒");
            }
            s.products.put(String.valueOf(Json.num(p, "id")), start);
            return ok(clock(data.brand(Json.num(p, "brandId")), Json.str(p, "name"), start));
        }
        if ("2".equals(type)) {
            Map<String, Object> b = data.brand(r.l("brandId", -1));
            if (b == null) {
                return fail("品牌不存在");
            }
            s.brands.add(String.valueOf(Json.num(b, "id")));
            return ok(clock(b, "品牌", shapes.brandWindow(b)[0]));
        }
        if ("3".equals(type)) {
            String kw = r.p("keyWord");
            if (kw.isEmpty()) {
                return fail("关键词为空");
            }
            s.keywords.add(kw);
            return ok(clock(null, kw, 0));
        }
        return fail("订阅类型错误");
    }

    private Object unsub(Req r) {
        String uid = r.p("userId", "uid");
        if (noUser(uid)) {
            return fail("请先登录");
        }
        State.Subs s = state.subs(uid);
        String type = r.p("type");
        boolean removed;
        if ("1".equals(type)) {
            removed = s.products.remove(r.p("productId")) != null;
        } else if ("2".equals(type)) {
            removed = s.brands.remove(r.p("brandId"));
        } else if ("3".equals(type)) {
            removed = s.keywords.remove(r.p("keyWord"));
        } else {
            return fail("订阅类型错误");
        }
        return removed ? ok(1) : fail("未订阅");
    }

    private Object subInfo(Req r) {
        String uid = r.p("userId", "uid");
        if (noUser(uid)) {
            return fail("请先登录");
        }
        State.Subs s = state.subs(uid);
        String key = r.p("key").isEmpty() ? "subProduct,subBrand,subKW" : r.p("key");
        Map<String, Object> out = new LinkedHashMap<>();
        if (key.contains("subProduct")) {
            List<Object> l = new ArrayList<>();
            for (String id : s.products.keySet()) {
                l.add(Json.obj("id", id));
            }
            out.put("subProduct", Json.obj("list", l));
        }
        if (key.contains("subBrand")) {
            List<Object> l = new ArrayList<>();
            for (String id : s.brands) {
                l.add(Json.obj("id", id));
            }
            out.put("subBrand", Json.obj("list", l));
        }
        if (key.contains("subKW")) {
            List<Object> l = new ArrayList<>();
            for (String kw : s.keywords) {
                l.add(Json.obj("key", kw));
            }
            out.put("subKW", Json.obj("list", l));
        }
        return ok(out);
    }

    private Object subInfoDetail(Req r) {
        String uid = r.p("userId", "uid");
        if (noUser(uid)) {
            return fail("请先登录");
        }
        State.Subs s = state.subs(uid);
        String type = r.p("type");
        if ("1".equals(type)) {
            List<Map<String, Object>> ps = new ArrayList<>();
            for (String id : s.products.keySet()) {
                Map<String, Object> p = data.product(Long.parseLong(id));
                if (p != null) {
                    ps.add(p);
                }
            }
            List<Object> products = new ArrayList<>();
            for (Map<String, Object> p : Shapes.page(ps, r.i("pidx", 1), Math.max(1, r.i("psize", 20)))) {
                products.add(shapes.sfProduct(p, uid));
            }
            return ok(Json.obj("products", products, "productStyle", Shapes.productStyle(), "totalCount", ps.size()));
        }
        List<Object> l = new ArrayList<>();
        if ("2".equals(type)) {
            for (String id : s.brands) {
                Map<String, Object> b = data.brand(Long.parseLong(id));
                Map<String, Object> e = b == null ? Json.obj("id", id) : shapes.brandBean(b);
                l.add(e);
            }
        } else if ("3".equals(type)) {
            for (String kw : s.keywords) {
                l.add(Json.obj("key", kw));
            }
        } else {
            return fail("订阅类型错误");
        }
        return ok(Json.obj("list", l, "totalCount", l.size()));
    }
}
