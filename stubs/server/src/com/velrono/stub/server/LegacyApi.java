// Stand-in for the app's HTTP backend: the two older screens nothing in the app opens any more,
// the item detail (ProductActivity, VelronoApi.getItemInfo) and the brand search result
// (SearchBrandResultActivity, VelronoApi.search), answered from the catalogue.
package com.velrono.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.velrono.stub.server.Reply.fail;
import static com.velrono.stub.server.Reply.ok;
import static com.velrono.stub.server.Server.FUN;
import static com.velrono.stub.server.Server.MAPI;

final class LegacyApi {

    /** Item type of a Taobao item (ProductActivity: page type 2). */
    static final int TYPE_TAOBAO = 2;

    private final Data data;
    private final Shapes shapes;

    private LegacyApi(Server s) {
        data = s.data;
        shapes = s.shapes;
    }

    static void register(Server s) {
        LegacyApi a = new LegacyApi(s);
        s.route(FUN, "/api/item/getItemInfo", a::itemInfo);
        s.route(MAPI, "/app/v1/sf/brandSearch.htm", a::brandSearch);
    }

    /** One item: title, price, its shop as the vendor, the rebate text, pictures and shop URLs. */
    private Object itemInfo(Req r) {
        Map<String, Object> p = data.product(r.l("id", -1));
        if (p == null) {
            return fail("商品不存在");
        }
        Map<String, Object> shop = data.shop(Json.num(p, "shopId"));
        String url = Shapes.itemUrl(Json.num(p, "id"));
        return ok(Json.obj(
                "title", Json.str(p, "name"),
                "price", Util.price(Json.dbl(p, "price")),
                "vendor_id", Json.num(p, "shopId"),
                "vendor_name", r.i("type", 0) == TYPE_TAOBAO || shop == null ? "淘宝" : Json.str(shop, "name"),
                "velrono_desp", "返" + Util.price(shapes.velrono(p)) + "元",
                "pics", Json.arr(Util.img(Json.str(p, "color"), 400, 400)),
                "weburl", url,
                "wapurl", url,
                "org_weburl", url,
                "is_wap_velrono", 1,
                "union_support", 0));
    }

    /** Products whose name or brand name holds the keyword, a page at a time, with the total. */
    private Object brandSearch(Req r) {
        String kw = r.p("keyword");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : data.products.values()) {
            Map<String, Object> b = data.brand(Json.num(p, "brandId"));
            if (Shapes.matches(Json.str(p, "name"), kw) || (b != null && Shapes.matches(Json.str(b, "name"), kw))) {
                hits.add(p);
            }
        }
        List<Object> products = new ArrayList<>();
        for (Map<String, Object> p : Shapes.page(hits, r.i("pidx", 1), Math.max(1, r.i("psize", 20)))) {
            // This list shows the discount as written ("3.5折"), without a product style.
            Map<String, Object> product = shapes.sfProduct(p, null);
            product.put("discount", shapes.discount(p) + "折");
            products.add(product);
        }
        return ok(Json.obj("products", products, "productStyle", Shapes.productStyle(), "totalCount", hits.size()));
    }
}
