// Stand-in for the app's HTTP backend: the catalogue seen in the shapes the app's parsers read
// (super-rebate products and brands, Taobao search items, 9.9 items, shops, images, actions,
// time windows). Times are seconds on the server's own clock, days in China time.
package com.velrono.stub.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class Shapes {

    static final String SCHEME = "ifanli://m.velrono.com/app/show/";
    /** Start hours (China time) of the four super-rebate slots: today 10, 14, 20, tomorrow 10. */
    static final int[] SLOT_HOURS = {10, 14, 20, 34};
    static final long DAY = 86400L;

    private final Data data;
    private final State state;

    Shapes(Data data, State state) {
        this.data = data;
        this.state = state;
    }

    // ---- time

    /** Start of today (China time), seconds. */
    long dayStart() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        c.setTimeInMillis(state.now());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    long slotStart(int slot) {
        return dayStart() + SLOT_HOURS[Math.max(0, Math.min(3, slot - 1))] * 3600L;
    }

    /** The slot now on sale: the last one started (1 when none has). */
    int currentSlot() {
        long now = state.nowSec();
        int cur = 1;
        for (int s = 1; s <= 4; s++) {
            if (slotStart(s) <= now) {
                cur = s;
            }
        }
        return cur;
    }

    Map<String, Object> timeInfo(long start, long end) {
        return Json.obj("startTime", start, "endTime", end, "sEffectiveTime", start, "eEffectiveTime", end,
                "startTip", "距开始", "EndTip", "距结束");
    }

    String time(long sec) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new java.util.Date(sec * 1000));
    }

    // ---- images and actions

    static Map<String, Object> image(String color, int w, int h) {
        return Json.obj("url", Util.img(color, w, h), "urlLD", Util.img(color, w / 2, h / 2),
                "w", w, "h", h, "widthLD", w / 2, "heightLD", h / 2, "clickUrl", "");
    }

    static Map<String, Object> action(String link) {
        return Json.obj("type", 2, "info", "", "link", link);
    }

    static String nativeLink(String query) {
        return SCHEME + "native?" + query;
    }

    static String itemUrl(long pid) {
        return "http://a.m.taobao.com/i" + pid + ".htm";
    }

    static Map<String, Object> itemAction(long pid) {
        return action(SCHEME + "web?url=" + Util.enc(itemUrl(pid)) + "&wb=1&num_id=" + pid);
    }

    static Map<String, Object> brandAction(long bid) {
        return action(nativeLink("name=sfbrand&bid=" + bid));
    }

    // ---- products

    double velrono(Map<String, Object> p) {
        return Util.round2(Json.dbl(p, "price") * Json.dbl(p, "rate") / 100.0);
    }

    String discount(Map<String, Object> p) {
        double o = Json.dbl(p, "originalPrice");
        return o <= 0 ? "10" : String.format("%.1f", Json.dbl(p, "price") * 10 / o);
    }

    boolean soldOut(Map<String, Object> p) {
        return Json.num(p, "stock") <= 0;
    }

    /** Start/end of a product's sale: its slot, its brand's window, or always on. */
    long[] window(Map<String, Object> p) {
        int slot = (int) Json.num(p, "limited");
        if (slot > 0) {
            long s = slotStart(slot);
            return new long[]{s, s + DAY};
        }
        Map<String, Object> b = data.brand(Json.num(p, "brandId"));
        if (b != null) {
            return brandWindow(b);
        }
        long d = dayStart();
        return new long[]{d - 7 * DAY, d + 30 * DAY};
    }

    Map<String, Object> shopInfo(Map<String, Object> shop) {
        String c = shop == null ? "999999" : Json.str(shop, "color");
        return Json.obj("name", shop == null ? "" : Json.str(shop, "name"),
                "shopName", shop == null ? "" : State.shopName(shop),
                "logoImg", image(c, 120, 120), "score", Json.obj("delivery", "4.8", "item", "4.9", "service", "4.8"),
                "tinyLogo", image(c, 40, 40), "icon", image(c, 60, 60), "greyTinyLogo", image("BBBBBB", 40, 40));
    }

    /** A super-rebate product (SuperfanStreamParser.parseProductList). */
    Map<String, Object> sfProduct(Map<String, Object> p, String uid) {
        long id = Json.num(p, "id");
        long[] w = window(p);
        boolean sold = soldOut(p);
        String color = Json.str(p, "color");
        Map<String, Object> brand = data.brand(Json.num(p, "brandId"));
        int slot = (int) Json.num(p, "limited");
        long stock = Json.num(p, "stock");
        long sale = Json.num(p, "saleNum");
        boolean used = uid != null && state.usedQcodes(uid).contains(String.valueOf(id));
        boolean started = w[0] <= state.nowSec();
        return Json.obj(
                "id", String.valueOf(id),
                "name", Json.str(p, "name"),
                "originalPrice", Util.price(Json.dbl(p, "originalPrice")),
                "price", Util.price(Json.dbl(p, "price")),
                "velrono", Util.price(velrono(p)),
                "status", sold ? "2" : "1",
                "discount", discount(p),
                "popTip", sold ? "已抢光" : "返" + Util.price(velrono(p)) + "元",
                "prePopTip", "开抢提醒",
                "shopId", Json.num(p, "shopId"),
                "saleNum", String.valueOf(sale),
                "shop", shopInfo(data.shop(Json.num(p, "shopId"))),
                "favorableRate", "98%",
                "timeInfo", timeInfo(w[0], w[1]),
                "inventoryStatus", sold ? "已抢光" : stock < 100 ? "仅剩" + stock + "件" : "",
                "mainImgs", Json.arr(image(color, 400, 400)),
                "squareImgs", Json.arr(image(color, 300, 300)),
                "action", itemAction(id),
                "preAction", itemAction(id),
                "brand", Json.obj("name", brand == null ? "" : Json.str(brand, "name"), "id", Json.num(p, "brandId")),
                "queueCode", Json.obj("isAbleQueue", !started && slot > 0 && !used ? 1 : 0, "isEmpty", sold ? 1 : 0),
                "cid", Json.num(p, "cid"),
                "partial", 0,
                "tid", slot,
                "expired", w[1] < state.nowSec() ? 1 : 0,
                "saleOutRate", sold ? 100 : (int) Math.min(99, sale * 100 / Math.max(1, sale + stock)),
                "attributeIds", Json.list(p.get("attrs")),
                "soldOutTime", sold ? w[0] + 3600 : 0,
                "isLimited", slot > 0 ? 1 : 0);
    }

    static Map<String, Object> productStyle() {
        return Json.obj(
                "discountStyle", Json.obj("prefixTip", "", "suffixTip", "折"),
                "velronoStyle", Json.obj("prefixTip", "返", "suffixTip", "元"),
                "priceStyle", Json.obj("prefixTip", "¥", "suffixTip", ""),
                "shareStyle", Json.arr(
                        Json.obj("key", "default", "title", "${brandName} ${productName}", "content", "超级返 ¥${price}，再返${fanli}元", "link", "http://m.velrono.com/super?pid=${pid}", "image", "${imgUrl}"),
                        Json.obj("key", "wx_timeline", "title", "超级返：${productName} 仅¥${actualPrice}", "content", "大牌低至3折，再拿额外返利", "link", "http://m.velrono.com/super?pid=${pid}", "image", "${imgUrl}")));
    }

    /** A Taobao search item (ItemBean type 2: price is the original price, promotion_price the selling one). */
    Map<String, Object> taobaoItem(Map<String, Object> p) {
        long id = Json.num(p, "id");
        Map<String, Object> shop = data.shop(Json.num(p, "shopId"));
        String v = Util.price(velrono(p)) + "元";
        return Json.obj("pid", id, "title", Json.str(p, "name"), "shopname", shop == null ? "" : State.shopName(shop),
                "promotion_price", Json.dbl(p, "price"), "price", Json.dbl(p, "originalPrice"),
                "pic", Util.img(Json.str(p, "color"), 250, 250),
                "action", itemAction(id), "velrono_content", "返" + v, "velrono", v,
                "city", Json.str(p, "area"), "is_tmall", Json.num(p, "tmall"),
                "url", itemUrl(id), "orig_url", itemUrl(id), "volume", Json.num(p, "saleNum"));
    }

    /** A 9.9 item (NineDotNineProductItemBean, ItemTHSBean). */
    Map<String, Object> nineItem(Map<String, Object> p) {
        long id = Json.num(p, "id");
        return Json.obj("id", id, "name", Json.str(p, "name"),
                "mainImgs", Json.arr(Json.obj("url", Util.img(Json.str(p, "color"), 300, 300))),
                "url", itemUrl(id),
                "price", Json.dbl(p, "price"), "originalPrice", Json.dbl(p, "originalPrice"),
                "saleNum", Json.num(p, "saleNum"), "soldout", soldOut(p) ? 1 : 0,
                "newprotag", "", "bouyouImg", "", "lc", "9k9", "shopId", Json.num(p, "shopId"),
                "shop", shopInfo(data.shop(Json.num(p, "shopId"))),
                "productStyle", Json.obj("priceStyle", Json.obj("prefixTip", "¥", "suffixTip", "包邮")),
                "action", nineAction(p));
    }

    /** Opens the item; an item with a notice (not on sale yet) shows it first, with one choice. */
    private static Map<String, Object> nineAction(Map<String, Object> p) {
        long id = Json.num(p, "id");
        Object link = itemAction(id).get("link");
        String notice = Json.str(p, "notice");
        if (notice.isEmpty()) {
            return Json.obj("type", 2, "link", link, "info", "", "sClick", itemUrl(id), "choices", Json.arr());
        }
        return Json.obj("type", 1, "link", "", "info", notice, "sClick", itemUrl(id),
                "choices", Json.arr(Json.obj("name", "先去看看", "link", link)));
    }

    /** Splash posters with their image URLs, the images' MD5 and a time window from today. */
    List<Object> splashes(List<Map<String, Object>> list) {
        List<Object> out = new ArrayList<>();
        long start = dayStart();
        for (Map<String, Object> s : list) {
            try {
                String fg = Util.img(Json.str(s, "fg"), 640, 960);
                String bg = Util.img(Json.str(s, "bg"), 640, 960);
                out.add(Json.obj("id", Json.str(s, "id"), "adUrl", fg, "bgUrl", bg,
                        "fgFileMd5", Util.hexMd5(Images.png(Integer.parseInt(Json.str(s, "fg"), 16), 640, 960)),
                        "bgFileMd5", Util.hexMd5(Images.png(Integer.parseInt(Json.str(s, "bg"), 16), 640, 960)),
                        "startTime", String.valueOf(start),
                        "endTime", String.valueOf(start + Json.num(s, "days") * DAY),
                        "skip", Json.num(s, "skip"), "displayTime", Json.num(s, "displayTime"),
                        "actionType", Json.str(s, "actionType"), "actionLink", Json.str(s, "actionLink")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    /** Interstitials (InterstitialBean): page name, image, link and a window of some days from today. */
    List<Object> interstitials(List<Map<String, Object>> list) {
        List<Object> out = new ArrayList<>();
        long start = dayStart();
        for (Map<String, Object> i : list) {
            try {
                String color = Json.str(i, "color");
                out.add(Json.obj("id", Json.str(i, "id"), "pageName", Json.str(i, "page"),
                        "imgUrl", Util.img(color, 560, 700),
                        "imgMd5", Util.hexMd5(Images.png(Integer.parseInt(color, 16), 560, 700)),
                        "linkUrl", Json.str(i, "link"),
                        "timeOfBegin", start, "timeOfEnd", start + Json.num(i, "days") * DAY));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    /** BannerList of a position: the images, actions and a window around today. */
    Map<String, Object> bannerList(String pos) {
        Map<String, Object> b = Json.map(data.banners.get(pos));
        int w = (int) Json.num(b, "width");
        int h = (int) Json.num(b, "height");
        long start = dayStart() - DAY;
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> e : Json.maps(b.get("list"))) {
            list.add(Json.obj("id", Json.num(e, "id"), "name", Json.str(e, "name"),
                    "image", Json.obj("url", Util.img(Json.str(e, "color"), w, h)),
                    "timeInfo", Json.obj("startTime", start, "endTime", start + 31 * DAY),
                    "action", action(Json.str(e, "link")), "bgColor", Json.str(e, "color")));
        }
        return Json.obj("width", w, "height", h, "topHeight", 0, "bottomHeight", 0, "list", list);
    }

    // ---- brands

    long[] brandWindow(Map<String, Object> b) {
        long d = dayStart();
        switch (Json.str(b, "day")) {
            case "lastday": return new long[]{d - 2 * DAY + 10 * 3600, d + DAY};
            case "next": return new long[]{d + DAY + 10 * 3600, d + 4 * DAY};
            default: return new long[]{d + 10 * 3600 - DAY, d + 3 * DAY};
        }
    }

    List<Map<String, Object>> brandProducts(long bid) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> p : data.products.values()) {
            if (Json.num(p, "brandId") == bid) {
                l.add(p);
            }
        }
        return l;
    }

    /** A brand card (BrandBean). */
    Map<String, Object> brandBean(Map<String, Object> b) {
        long id = Json.num(b, "id");
        long[] w = brandWindow(b);
        String c = Json.str(b, "color");
        long sale = 0;
        for (Map<String, Object> p : brandProducts(id)) {
            sale += Json.num(p, "saleNum");
        }
        return Json.obj("id", String.valueOf(id), "name", Json.str(b, "name"), "saleNum", String.valueOf(sale),
                "discount", Json.str(b, "discount"), "velronoRange", rateRange(b), "discountType", 1,
                "shortCouponInfo", "满199减20", "introBrief", Json.str(b, "intro"),
                "intro", Json.obj("brief", Json.str(b, "intro")), "timeInfo", timeInfo(w[0], w[1]),
                "newMainImg", image(c, 640, 320), "mainImg", image(c, 640, 320), "logoImg", image(c, 120, 60),
                "featureImg", image(c, 200, 200), "action", brandAction(id), "featureIconImg", image(c, 40, 40),
                "customerNumber", (int) (sale / 3), "brief", Json.str(b, "intro"));
    }

    /** A brand's rebate range as the app shows it before its own "%": "返5%-8%" gives "5-8". */
    static String rateRange(Map<String, Object> b) {
        return Json.str(b, "velronoRange").replace("返", "").replace("%", "");
    }

    Map<String, Object> catBean(Map<String, Object> c) {
        return Json.obj("id", Json.num(c, "id"), "name", Json.str(c, "name"), "shortName", Json.str(c, "shortName"),
                "defaultIcon", Util.img("999999", 48, 48), "selectedIcon", Util.img(Json.str(c, "color").isEmpty() ? "F04B3C" : Json.str(c, "color"), 48, 48));
    }

    // ---- shops

    String rateText(Map<String, Object> s) {
        return "最高返" + Json.num(s, "rate") + "%";
    }

    /** A mall shop (Shop: id, name, type, action). */
    Map<String, Object> mallShop(Map<String, Object> s) {
        return Json.obj("id", Json.num(s, "id"), "name", Json.str(s, "name"), "type", 1,
                "action", action(SCHEME + "web?url=" + Util.enc(Json.str(s, "url")) + "&wb=1"),
                "velrono", rateText(s), "logo", Util.img(Json.str(s, "color"), 120, 60));
    }

    /** A mall list shop (ShopBean). */
    Map<String, Object> shopBean(Map<String, Object> s) {
        return Json.obj("id", Json.num(s, "id"), "name", Json.str(s, "name"), "url", Json.str(s, "url"),
                "thumb", Util.img(Json.str(s, "color"), 120, 60), "velrono", rateText(s), "iswap", 1,
                "shopType", "hot".equals(Json.str(s, "kind")) ? 1 : "tuan".equals(Json.str(s, "kind")) ? 2 : 3);
    }

    /** Keyword match over a product name (every space-separated word must occur). */
    static boolean matches(String name, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String n = name.toLowerCase();
        for (String w : keyword.toLowerCase().trim().split("\\s+")) {
            if (!n.contains(w)) {
                return false;
            }
        }
        return true;
    }

    static <T> List<T> page(List<T> all, int pidx, int psize) {
        int from = Math.max(0, (Math.max(1, pidx) - 1) * psize);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + psize)));
    }

    static int pages(int total, int psize) {
        return psize <= 0 ? 1 : (total + psize - 1) / psize;
    }
}
