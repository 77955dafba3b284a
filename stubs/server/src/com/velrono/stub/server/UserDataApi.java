// Stand-in for the app's HTTP backend: a logged-in user's data (orders and their recheck, rebate
// and coin records, cash records, balances, pay accounts and cash-out requests, shop track
// notices, item history and Taobao footprints, share feedback, expired funds, the card assistant,
// uploaded Taobao orders), the help page and the lock-screen paths. Cash-out requests are only
// recorded as pending; nothing is paid.
package com.velrono.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.velrono.stub.server.AccountApi.auth;
import static com.velrono.stub.server.AccountApi.needLogin;
import static com.velrono.stub.server.Reply.fail;
import static com.velrono.stub.server.Reply.ok;
import static com.velrono.stub.server.Server.FUN;
import static com.velrono.stub.server.Server.MAPI;
import static com.velrono.stub.server.Server.PASS;

final class UserDataApi {

    static final String[] ORDER_STATUS = {"", "待返利", "已返利", "无效订单", "复查中"};

    private final Data data;
    private final State state;
    private final Shapes shapes;

    private UserDataApi(Server s) {
        data = s.data;
        state = s.state;
        shapes = s.shapes;
    }

    static void register(Server s) {
        UserDataApi a = new UserDataApi(s);
        s.route(FUN, "/api/user/userOrdersInfo", a::orders);
        s.route(FUN, "/api/shop/invalidOrderRecheck", a::recheck);
        s.route(FUN, "/api/user/userShopTrackNotice", a::tracks);
        s.route(PASS, "/Mobileapi/i/user/getUserVelronoList", r -> a.records(r, true));
        s.route(PASS, "/Mobileapi/i/user/getUserFbiList", r -> a.records(r, false));
        s.route(PASS, "/Mobileapi/i/user/getUserTakeCashList", a::cashRecords);
        s.route(PASS, "/mobileapi/i/payaccount/getDuixianCountByUserid", a::balance);
        s.route(PASS, "/Mobileapi/i/payaccount/prepareCash", a::prepareCash);
        s.route(PASS, "/mobileapi/i/user/bindUserIdentify", a::bindIdentify);
        s.route(PASS, "/mobileapi/i/user/bindRealname", a::bindRealname);
        s.route(PASS, "/mobileapi/i/user/getUserBanks", a::payAccounts);
        s.route(PASS, "/mobileapi/i/payaccount/bindPayaccount", a::bindPayAccount);
        s.route(PASS, "/mobileapi/i/payaccount/autoCashDuixian", a::cashOut);
        s.route(PASS, "/mobileapi/i/payaccount/autoCashAlipayJifen", a::cashJifen);
        s.route(PASS, "/client/tip/getExpireAccountDesc", a::expireDesc);
        s.route(PASS, "/Mobileapi/i/payaccount/refundExpireAccount", a::refundExpire);
        s.route(PASS, "/mobileapi/v1/payaccount/gtci", a::cardAssistant);
        s.route(FUN, "/mobileapi/i/item/userItemHistory", a::itemHistory);
        s.route(FUN, "/mobileapi/v1/tb/fp", a::footprints);
        s.route(FUN, "/mobileapi/i/share/feedback", a::shareFeedback);
        s.route(MAPI, "/app/zd.htm", a::taobaoOrders);
        s.route(MAPI, "/app/v1/help.htm", a::help);
        s.route(MAPI, "/app/v1/lockScreen/config.htm", a::lockConfig);
        s.route(MAPI, "/app/v1/lockScreen/app.htm", a::lockApp);
        s.route(MAPI, "/app/v1/lockScreen/main.htm", a::lockMain);
        s.route(MAPI, "/app/v1/lockScreen/data.htm", a::lockUserNum);
        s.route(MAPI, "/app/v1/lockScreen/velrono.htm", a::lockVelrono);
        s.route(MAPI, "/app/v1/lockScreen/pd.htm", a::lockUnlock);
    }

    static long orderTime(State state, Map<String, Object> o) {
        return o.containsKey("time") ? Json.num(o, "time") : state.nowSec() - Json.num(o, "daysAgo") * Shapes.DAY;
    }

    private long time(Map<String, Object> r) {
        return orderTime(state, r);
    }

    // ---- orders and tracks

    private Map<String, Object> order(Map<String, Object> o) {
        Map<String, Object> shop = data.shop(Json.num(o, "shopId"));
        double amount = 0;
        double velrono = 0;
        List<Object> products = new ArrayList<>();
        for (Map<String, Object> it : Json.maps(o.get("items"))) {
            Map<String, Object> p = data.product(Json.num(it, "pid"));
            long num = Math.max(1, Json.num(it, "num"));
            if (p != null) {
                amount += Json.dbl(p, "price") * num;
                velrono += shapes.velrono(p) * num;
                products.add(Json.obj("name", Json.str(p, "name"), "image", Util.img(Json.str(p, "color"), 180, 180),
                        "price", Util.price(Json.dbl(p, "price")), "num", num));
            }
        }
        int st = (int) Json.num(o, "status");
        return Json.obj("order_id", Json.str(o, "order_id"), "shop_name", shop == null ? "" : State.shopName(shop),
                "time", shapes.time(time(o)), "amount", Util.price(amount),
                "velrono", st == 3 ? "0" : Util.price(velrono), "status", ORDER_STATUS[Math.max(0, Math.min(4, st))],
                "state", st, "products", products);
    }

    private Object orders(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        int want = r.i("state", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (a.orders) {
            for (Map<String, Object> o : a.orders) {
                if (want <= 0 || Json.num(o, "status") == want) {
                    list.add(o);
                }
            }
        }
        list.sort((x, y) -> Long.compare(time(y), time(x)));
        int size = Math.max(1, r.i("pagesize", 20));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : Shapes.page(list, r.i("p", 1), size)) {
            out.add(order(o));
        }
        return ok(Json.obj("pcount", Shapes.pages(list.size(), size), "total", list.size(), "order_list", out));
    }

    /** Raw {status, info} (CheckResultBean): only an invalid order of the user can be rechecked. */
    private Object recheck(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return Json.obj("status", 0, "info", "登录已失效，请重新登录");
        }
        for (Map<String, Object> o : a.orders) {
            if (Json.str(o, "order_id").equals(r.p("order_id"))) {
                if (Json.num(o, "status") != 3) {
                    return Json.obj("status", 0, "info", "只有无效订单可以申请复查");
                }
                o.put("status", 4);
                return Json.obj("status", 1, "info", "已提交复查，我们会在3个工作日内处理");
            }
        }
        return Json.obj("status", 0, "info", "订单不存在");
    }

    private Object tracks(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        List<Object> list = new ArrayList<>();
        synchronized (a.tracks) {
            for (Map<String, Object> t : a.tracks) {
                list.add(Json.obj("shop_name", Json.str(t, "shop_name"), "time", shapes.time(time(t)), "tip", Json.str(t, "tip")));
            }
        }
        return ok(Json.obj("track_list", list));
    }

    // ---- records and balances

    private Object records(Req r, boolean velrono) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        List<Map<String, Object>> src = new ArrayList<>(velrono ? a.velronoRecords : a.fbRecords);
        src.sort((x, y) -> Long.compare(time(y), time(x)));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> rec : Shapes.page(src, r.i("p", 1), Math.max(1, r.i("pagesize", 20)))) {
            list.add(Json.obj("id", Json.str(rec, "id"), "title", Json.str(rec, "title"), "shopName", Json.str(rec, "shopName"),
                    "amount", Json.str(rec, "amount"), "time", shapes.time(time(rec)), "status", Json.str(rec, "status")));
        }
        return ok(Json.obj("total", src.size(), "list", list));
    }

    private Object cashRecords(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        List<Map<String, Object>> src = new ArrayList<>(a.cashRecords);
        src.sort((x, y) -> Long.compare(time(y), time(x)));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : Shapes.page(src, r.i("p", 1), Math.max(1, r.i("pagesize", 20)))) {
            list.add(Json.obj("id", Json.str(c, "id"), "amount", Json.str(c, "amount"), "pay_method", Json.str(c, "pay_method"),
                    "pay_account", Util.mask(Json.str(c, "pay_account")), "time", shapes.time(time(c)), "status", Json.str(c, "status")));
        }
        return ok(Json.obj("total", src.size(), "list", list));
    }

    private Object balance(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        return ok(Json.obj("velrono", Util.round2(a.velrono), "fb", a.fb, "jifenbao", a.jifenbao));
    }

    // ---- pay accounts and cash-out

    private Object prepareCash(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        if (a.mobile.isEmpty()) {
            return fail("请先绑定手机号码");
        }
        double amount;
        try {
            amount = Double.parseDouble(r.p("amount"));
        } catch (NumberFormatException e) {
            return fail("请输入正确的金额");
        }
        boolean coins = "2".equals(r.p("cash_type"));
        if (amount <= 0 || (coins ? amount > a.fb : amount > a.velrono)) {
            return fail("可提现余额不足");
        }
        return ok(Json.obj("need", 1, "mobile", Util.mask(a.mobile)));
    }

    private Object bindIdentify(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        String id = r.p("identify");
        if (!id.matches("\\d{17}[\\dXx]")) {
            return fail("身份证号码格式不正确");
        }
        a.identify = id.toUpperCase();
        return ok(1);
    }

    private Object bindRealname(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        String name = r.p("realname");
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            return fail("请输入真实姓名");
        }
        a.realname = name;
        return ok(1);
    }

    private Object payAccounts(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        return ok(new ArrayList<>(a.payAccounts));
    }

    private Object bindPayAccount(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        String method = r.p("pay_method");
        String account = r.p("pay_account");
        if (!"1".equals(method) && !"2".equals(method)) {
            return fail("不支持的收款方式");
        }
        if (account.isEmpty()) {
            return fail("请输入收款账号");
        }
        if ("1".equals(method) && r.p("pay_bank").isEmpty()) {
            return fail("请选择开户银行");
        }
        synchronized (a.payAccounts) {
            a.payAccounts.removeIf(p -> method.equals(Json.str(p, "pay_method")));
            a.payAccounts.add(Json.obj("pay_method", method, "pay_account", account, "pay_bank", r.p("pay_bank")));
        }
        return ok(1);
    }

    private boolean hasPayAccount(State.Account a, String method, String account) {
        for (Map<String, Object> p : a.payAccounts) {
            if (method.equals(Json.str(p, "pay_method")) && account.equals(Json.str(p, "pay_account"))) {
                return true;
            }
        }
        return false;
    }

    /** A cash-out request: checked and recorded as pending (nothing is paid out here). */
    private Object cashOut(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        double amount;
        try {
            amount = Util.round2(Double.parseDouble(r.p("amount")));
        } catch (NumberFormatException e) {
            return fail("请输入正确的金额");
        }
        String method = r.p("pay_method");
        String account = r.p("pay_account");
        // pay_method 3 (phone fee) tops up the number given; the others go to a bound pay account
        if ("3".equals(method) ? !Util.isMobile(account) : !hasPayAccount(a, method, account)) {
            return fail("3".equals(method) ? "请输入正确的手机号码" : "请先绑定收款账号");
        }
        if (a.mobile.isEmpty() || !state.checkCode(a.mobile, r.p("code"))) {
            return fail("验证码错误或已过期");
        }
        synchronized (a) {
            if (amount <= 0 || amount > a.velrono) {
                return fail("可提现余额不足");
            }
            a.velrono = Util.round2(a.velrono - amount);
            a.cashRecords.add(Json.obj("id", a.cashRecords.size() + 1, "amount", Util.price(amount), "pay_method", method,
                    "pay_account", account, "time", state.nowSec(), "status", "处理中"));
        }
        return ok(1);
    }

    private Object cashJifen(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        long number = r.l("amount", -1);
        if (a.mobile.isEmpty() || !state.checkCode(a.mobile, r.p("code"))) {
            return fail("验证码错误或已过期");
        }
        Map<String, Object> alipay = null;
        for (Map<String, Object> p : a.payAccounts) {
            if ("2".equals(Json.str(p, "pay_method"))) {
                alipay = p;
            }
        }
        if (alipay == null) {
            return fail("请先绑定支付宝账号");
        }
        synchronized (a) {
            if (number <= 0 || number > a.fb) {
                return fail("返币余额不足");
            }
            a.fb -= number;
            a.cashRecords.add(Json.obj("id", a.cashRecords.size() + 1, "amount", number + "集分宝", "pay_method", "2",
                    "pay_account", Json.str(alipay, "pay_account"), "time", state.nowSec(), "status", "处理中"));
        }
        return ok(1);
    }

    private Object expireDesc(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        Map<String, Object> d = Json.copy(data.cfg("expireFund"));
        d.put("amount", Util.price(a.expired));
        return ok(d);
    }

    private Object refundExpire(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        synchronized (a) {
            if (a.expired <= 0) {
                return fail("没有可激活的过期返利");
            }
            double amount = a.expired;
            a.expired = 0;
            a.velrono = Util.round2(a.velrono + amount);
            a.velronoRecords.add(Json.obj("id", a.velronoRecords.size() + 1, "title", "过期返利激活", "shopName", "",
                    "amount", Util.price(amount), "time", state.nowSec(), "status", "已到账"));
            return ok(Json.obj("amount", Util.price(amount), "tip", "已激活" + Util.price(amount) + "元过期返利"));
        }
    }

    /** The card assistant's ci/cp for the user, DES-encoded as the app's AssistantBean reads them. */
    private Object cardAssistant(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        String ci = "u" + a.id + "d" + shapes.dayStart();
        String cp = String.valueOf(Long.parseLong(Util.md5(ci).substring(0, 8), 16) % 1000000);
        return ok(Json.obj("ci", Util.desEncode(Util.CI_KEY, ci.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                "cp", Util.desEncode(Util.CI_KEY, cp.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
    }

    // ---- history, footprints, feedback, uploaded orders

    private List<Long> footprintsOf(State.Account a) {
        List<Long> ids = new ArrayList<>(state.footprints(String.valueOf(a.id)));
        for (Map.Entry<String, Map<String, Object>> d : state.devices.entrySet()) {
            if (String.valueOf(a.id).equals(Json.str(d.getValue(), "userid"))) {
                for (Long id : state.footprints(d.getKey())) {
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        return ids;
    }

    private Object itemHistory(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Long id : footprintsOf(a)) {
            Map<String, Object> p = data.product(id);
            if (p != null) {
                items.add(p);
            }
        }
        int size = Math.max(1, r.i("pagesize", 20));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : Shapes.page(items, r.i("p", 1), size)) {
            // the app reads history rows as ItemBean type 3, where price is the selling price
            Map<String, Object> item = shapes.taobaoItem(p);
            item.remove("promotion_price");
            item.put("price", Json.dbl(p, "price"));
            out.add(item);
        }
        return ok(Json.obj("pcount", Shapes.pages(items.size(), size), "product_list", out));
    }

    /** Taobao items the user looked at: kept as footprints; the super-rebate ones come back. */
    private Object footprints(Req r) {
        String who = r.p("userid", "uid");
        if (who.isEmpty()) {
            who = r.p("devid");
        }
        List<Object> items = new ArrayList<>();
        for (String id : r.p("num_iids").split("[,\\s]+")) {
            try {
                long pid = Long.parseLong(id);
                state.addFootprint(who, pid);
                Map<String, Object> p = data.product(pid);
                if (p != null && Json.num(p, "brandId") > 0) {
                    items.add(shapes.sfProduct(p, null));
                }
            } catch (NumberFormatException ignored) {
                // not an item id
            }
        }
        return ok(Json.obj("items", items));
    }

    private Object shareFeedback(Req r) {
        State.Account a = auth(state, r);
        state.feedbacks.add(Json.obj("userid", a == null ? "" : String.valueOf(a.id), "type", r.p("type"),
                "state", r.p("state"), "target", r.p("target"), "cd", r.p("cd"), "time", state.nowSec()));
        if (a != null && "1".equals(r.p("state"))) {
            a.fb += 10;
            a.fbRecords.add(Json.obj("id", a.fbRecords.size() + 1, "title", "分享奖励", "amount", "10",
                    "time", state.nowSec(), "status", "已到账"));
        }
        return ok(1);
    }

    private Object taobaoOrders(Req r) {
        String text = Util.openBody(r.bodyText());
        if (text.isEmpty()) {
            return fail("订单内容为空");
        }
        state.taobaoOrders.add(Json.obj("uid", r.p("uid"), "time", state.nowSec(), "text", text));
        state.upload(r.host + r.path, "taobao_order", text);
        return ok(1);
    }

    // ---- help and lock screen

    private Object help(Req r) {
        Map<String, Object> h = Json.copy(Json.map(data.pages.get("help")));
        for (Map<String, Object> item : Json.maps(h.get("list"))) {
            String pic = Json.str(item, "pic");
            if (pic.matches("[0-9a-fA-F]{6}")) {
                item.put("pic", Util.img(pic, 200, 200));
            }
        }
        return ok(h);
    }

    private Map<String, Object> lockCfg() {
        return data.cfg("lockScreen");
    }

    private Object lockConfig(Req r) {
        return ok(Json.copy(Json.map(lockCfg().get("config"))));
    }

    private Map<String, Object> lockAppDetail(Map<String, Object> app) {
        long start = shapes.dayStart();
        List<Object> bg = new ArrayList<>();
        for (Object c : Json.list(app.get("bg"))) {
            bg.add(Json.obj("url", Util.img(String.valueOf(c), 720, 1280)));
        }
        return Json.obj("id", Json.num(app, "id"), "timeInfo", Json.obj("startTime", start, "endTime", start + Json.num(app, "days") * Shapes.DAY),
                "onlyShowInActivity", Json.num(app, "onlyShowInActivity"), "bgImages", bg);
    }

    private Object lockApp(Req r) {
        for (Map<String, Object> app : Json.maps(lockCfg().get("apps"))) {
            if (String.valueOf(Json.num(app, "id")).equals(r.p("appid"))) {
                return ok(lockAppDetail(app));
            }
        }
        return fail("应用不存在");
    }

    private Object lockMain(Req r) {
        List<Object> apps = new ArrayList<>();
        for (Map<String, Object> app : Json.maps(lockCfg().get("apps"))) {
            apps.add(lockAppDetail(app));
        }
        return ok(Json.obj("apps", apps));
    }

    private Object lockUserNum(Req r) {
        int users = 0;
        int total = 0;
        for (Map.Entry<String, Integer> e : state.unlocks.entrySet()) {
            if (e.getKey().startsWith("n:")) {
                users++;
                total += e.getValue();
            }
        }
        return ok(Json.obj("userNum", users, "count", total));
    }

    private Object lockVelrono(Req r) {
        String who = r.p("uid");
        int n = state.unlocks.getOrDefault("n:" + who, 0);
        int today = state.unlocks.getOrDefault("d" + shapes.dayStart() + ":" + who, 0);
        long unit = Json.num(Json.map(lockCfg().get("config")), "unitPrice");
        return ok(Json.obj("total", Util.price(n * unit / 100.0), "today", Util.price(today * unit / 100.0), "count", n));
    }

    /** An unlock report: rewarded once per interval and up to a daily count (UnlockVelronoUploadBean). */
    private Object lockUnlock(Req r) {
        Map<String, Object> cfg = Json.map(lockCfg().get("config"));
        String body = Util.openBody(r.bodyText());
        Map<String, Object> b = Json.map(Json.tryParse(body));
        String who = Json.str(b, "uid");
        if (who.isEmpty()) {
            who = r.p("uid", "devid");
        }
        long interval = Json.num(cfg, "intervalTime");
        long now = state.nowSec();
        String lastKey = "t:" + who + ":" + r.p("id");
        int last = state.unlocks.getOrDefault(lastKey, 0);
        String dayKey = "d" + shapes.dayStart() + ":" + who;
        int today = state.unlocks.getOrDefault(dayKey, 0);
        long next = last + interval;
        boolean paid = now >= next && today < Json.num(lockCfg(), "maxPerDay");
        if (paid) {
            state.unlocks.put(lastKey, (int) now);
            state.unlocks.merge(dayKey, 1, Integer::sum);
            state.unlocks.merge("n:" + who, 1, Integer::sum);
            next = now + interval;
        }
        long unit = Json.num(cfg, "unitPrice");
        return Json.obj("status", 1, "info", paid ? "" : "本时段已获得奖励",
                "data", Json.obj("price", paid ? Util.price(unit / 100.0) : "0",
                        "nextEffTime", Json.obj("startTime", next, "endTime", next + interval)));
    }
}
