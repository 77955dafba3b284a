// Stand-in for the app's HTTP backend: configuration and plumbing (resource.htm, quick entries,
// mapping rules, lua patch, server clock, upgrade, promotions, dispatch, access log and the upload
// paths, share codes, short links, entry info texts).
package com.velrono.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.velrono.stub.server.Reply.fail;
import static com.velrono.stub.server.Reply.ok;
import static com.velrono.stub.server.Server.FUN;
import static com.velrono.stub.server.Server.MAPI;
import static com.velrono.stub.server.Server.PASS;

final class ConfigApi {

    private final Server server;
    private final Data data;
    private final State state;
    private final Shapes shapes;

    private ConfigApi(Server s) {
        server = s;
        data = s.data;
        state = s.state;
        shapes = s.shapes;
        for (Map.Entry<String, Object> e : data.cfg("shareCodes").entrySet()) {
            state.shareCodes.put(e.getKey(), String.valueOf(e.getValue()));
        }
        for (Map.Entry<String, Object> e : data.cfg("shortLinks").entrySet()) {
            state.shortLinks.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    static void register(Server s) {
        ConfigApi a = new ConfigApi(s);
        s.route(MAPI, "/app/v1/resource.htm", a::resource);
        s.route(FUN, "/mobileapi/v1/device/getQuickEntry", a::quickEntry);
        s.route(MAPI, "/app/v1/entryInfo.htm", a::entryInfo);
        s.route(MAPI, "/app/v1/protocol/ifanlimapping.htm", a::mapping);
        s.route(MAPI, "/app/v1/protocol/luascript.htm", a::luascript);
        s.route(MAPI, "/app/v1/systemTime.htm", a::systemTime);
        s.route(PASS, "/mobileapi/v2/app/checkUpgrade", a::checkUpgrade);
        s.route(MAPI, "/app/v1/promotion.htm", a::promotion);
        s.route(MAPI, "/app/v1/dispatch.htm", a::dispatch);
        s.route(MAPI, "/app/v1/upload.htm", a::upload);
        s.route("m.api.shop-rebate.example", "/app/v1/pd.htm", a::upload);
        s.route(FUN, "/mobileapi/i/upload/urlTracking", a::urlTracking);
        s.route(MAPI, "/app/s/log.htm", a::accessLog);
        s.route(MAPI, "/app/v1/shareCode.htm", a::shareCode);
        s.route(MAPI, "/app/v1/slink.htm", a::shortLink);
    }

    // ---- resource.htm

    /** Every section as {content: "<JSON text>"} (item_id_rule: an object); key=a,b picks some. */
    private Object resource(Req r) {
        Map<String, Object> sections = new LinkedHashMap<>();
        String keys = "," + r.p("key") + ",";
        for (Map.Entry<String, Object> e : data.cfg("resource").entrySet()) {
            String name = e.getKey();
            if (!r.p("key").isEmpty() && !keys.contains("," + name + ",")) {
                continue;
            }
            Object v = resolve(e.getValue());
            if ("splash_infos".equals(name)) {
                v = shapes.splashes(Json.maps(v));
            }
            if ("item_id_rule".equals(name)) {
                sections.put(name, Json.obj("content", v));
            } else {
                sections.put(name, Json.obj("content", v instanceof String ? v : Json.write(v)));
            }
        }
        return server.conditional(r, "resource" + r.p("key"), ok(sections));
    }

    /** "@name" stands for a block of pages.json (an entry list). */
    private Object resolve(Object v) {
        if (v instanceof String && ((String) v).startsWith("@")) {
            String name = ((String) v).substring(1);
            Object block = data.pages.get(name);
            if (block == null) {
                block = Json.map(data.pages.get("entries")).get(name);
            }
            return entryList(Json.map(block));
        }
        return Json.copy(v);
    }

    // ---- quick entries

    private Object quickEntry(Req r) {
        Map<String, Object> groups = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : Json.map(data.pages.get("entries")).entrySet()) {
            groups.put(e.getKey(), entryList(Json.map(e.getValue())));
        }
        return server.conditional(r, "entries", ok(groups));
    }

    /** An entry list with colours in "pic" turned into image URLs. */
    static Map<String, Object> entryList(Map<String, Object> list) {
        Map<String, Object> l = Json.copy(list);
        pics(Json.maps(l.get("entry_list")));
        return l;
    }

    private static void pics(List<Map<String, Object>> entries) {
        for (Map<String, Object> e : entries) {
            String pic = Json.str(e, "pic");
            if (pic.matches("[0-9a-fA-F]{6}")) {
                e.put("pic", Util.img(pic, 96, 96));
            }
            pics(Json.maps(e.get("sub_entry_list")));
        }
    }

    /** Info text of an entry (SuperInfoBean): what is new since the user's last visit. */
    private Object entryInfo(Req r) {
        String key = r.p("key");
        long since = r.l("last_visit_api_time", 0);
        if (since > 100000000000L) {
            since /= 1000;
        }
        int count = 0;
        String text = "";
        if ("superfan".equals(key)) {
            for (Map<String, Object> b : data.brands.values()) {
                long start = shapes.brandWindow(b)[0];
                if ("today".equals(Json.str(b, "day")) && start > since && start <= state.nowSec()) {
                    count++;
                }
            }
            text = count > 0 ? "上新" + count + "个品牌" : "";
        } else if ("order".equals(key)) {
            State.Account a = state.account(r.p("uid"));
            if (a != null) {
                for (Map<String, Object> o : a.orders) {
                    if (UserDataApi.orderTime(state, o) > since) {
                        count++;
                    }
                }
            }
            text = count > 0 ? count + "个新订单" : "";
        } else if ("reminder".equals(key)) {
            State.Subs s = state.subs.get(r.p("uid"));
            if (s != null) {
                for (Long start : s.products.values()) {
                    if (start > state.nowSec() && start < state.nowSec() + Shapes.DAY) {
                        count++;
                    }
                }
            }
            text = count > 0 ? count + "个商品即将开抢" : "";
        } else {
            return fail("未知入口");
        }
        return ok(Json.obj("count", count, "info_text", text));
    }

    // ---- small configuration answers

    private Object mapping(Req r) {
        return ok(Json.copy(data.cfg("mapping")));
    }

    /** The patch script; without a newer one the client's own version comes back with no link. */
    private Object luascript(Req r) {
        Map<String, Object> lua = Json.copy(data.cfg("luascript"));
        if (Json.str(lua, "link").isEmpty()) {
            lua.put("v", r.p("luav"));
        }
        return ok(lua);
    }

    private Object systemTime(Req r) {
        return ok(Json.obj("systemTime", state.now(), "t", r.p("t")));
    }

    private Object checkUpgrade(Req r) {
        Map<String, Object> latest = data.cfg("latestVersion");
        String have = r.p("v", "c_v");
        if (compareVersions(have, Json.str(latest, "mversion")) < 0) {
            return ok(Json.copy(latest));
        }
        return ok(Json.obj("mversion", have));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long p = k < x.length && !x[k].isEmpty() ? Long.parseLong(x[k]) : 0;
            long q = k < y.length && !y[k].isEmpty() ? Long.parseLong(y[k]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private Object promotion(Req r) {
        String pos = r.p("pos");
        boolean isNew = "1".equals(r.p("isnew")) || "true".equalsIgnoreCase(r.p("isnew"));
        List<Object> list = new ArrayList<>();
        long start = shapes.dayStart();
        for (Map<String, Object> p : Json.maps(data.config.get("promotions"))) {
            if (!pos.isEmpty() && !pos.equals(Json.str(p, "pos"))) {
                continue;
            }
            if (Boolean.TRUE.equals(p.get("onlyNew")) && !isNew) {
                continue;
            }
            Map<String, Object> pr = Json.map(p.get("promotion"));
            String color = Json.str(pr, "color");
            String md5;
            try {
                md5 = Util.hexMd5(Images.png(Integer.parseInt(color, 16), 560, 700));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            list.add(Json.obj("pos", Json.str(p, "pos"), "block", Json.num(p, "block"), "promotion", Json.obj(
                    "id", Json.num(pr, "id"), "type", Json.num(pr, "type"),
                    "timeInfo", Json.obj("startTime", start, "endTime", start + 30 * Shapes.DAY),
                    "images", Json.arr(Json.obj("url", Util.img(color, 560, 700), "md5", md5, "link", Json.str(pr, "link"))),
                    "action", Json.obj("type", 2, "link", Json.str(pr, "link")),
                    "showTimes", Json.num(pr, "showTimes"))));
        }
        return ok(Json.obj("exsit", list.isEmpty() ? 0 : 1, "list", list));
    }

    private Object dispatch(Req r) {
        Map<String, Object> d = Json.copy(data.cfg("dispatch"));
        d.put("type", r.p("type"));
        return ok(d);
    }

    // ---- uploads and logs

    /** An upload (t, type, smg + the DES/gzip body); the decoded text is kept. */
    private Object upload(Req r) {
        String text = Util.openBody(r.bodyText());
        if (text.isEmpty()) {
            return fail("上传内容为空");
        }
        state.upload(r.host + r.path, r.p("type"), text);
        return ok(1);
    }

    private Object urlTracking(Req r) {
        State.Account a = AccountApi.auth(state, r);
        String text = r.p("content").isEmpty() ? Util.openBody(r.bodyText()) : Util.openBody(r.p("content"));
        state.upload(r.host + r.path, "urltracking", text);
        if (a != null) {
            for (Map<String, Object> s : data.shops.values()) {
                String url = Json.str(s, "url");
                String host = url.replaceFirst("^https?://", "").replaceFirst("/.*$", "");
                if (!host.isEmpty() && text.contains(host)) {
                    a.tracks.add(0, Json.obj("shop_name", State.shopName(s), "time", state.nowSec(),
                            "tip", "已记录您在" + State.shopName(s) + "的购物行为"));
                }
            }
        }
        return ok("1");
    }

    private Object accessLog(Req r) {
        state.logs.add(Json.obj("code", r.p("code"), "sub", r.p("sub"), "msg", r.p("msg"), "uid", r.p("uid"),
                "devid", r.p("devid"), "t", r.p("t"), "time", state.nowSec()));
        return ok("");
    }

    // ---- codes and links

    private Object shareCode(Req r) {
        String code = r.p("code").replaceAll("[<>\\s]", "");
        String link = state.shareCodes.get(code);
        if (link == null) {
            return fail("口令不存在或已失效");
        }
        return ok(Json.obj("action", Shapes.action(link)));
    }

    private Object shortLink(Req r) {
        String link = state.shortLinks.get(r.p("sid"));
        if (link == null) {
            return fail("链接不存在或已失效");
        }
        return ok(Json.obj("action", Shapes.action(link)));
    }
}
