// Stand-in for the app's HTTP backend: everything it keeps while it runs (accounts and tokens,
// verification codes, devices, subscriptions, favourites, queue codes, uploads, logs, issued share
// codes and short links). Nothing is written to disk.
package com.velrono.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class State {

    /** One user account. */
    public static final class Account {
        public final long id;
        public String username;
        public String email = "";
        public String mobile = "";
        public String pwd = "";
        public String realname = "";
        public String identify = "";
        public double velrono;
        public int fb;
        public long jifenbao;
        public double expired;
        public final long created;
        public final Map<String, String> unions = new LinkedHashMap<>();
        public final List<Map<String, Object>> orders = new ArrayList<>();
        public final List<Map<String, Object>> velronoRecords = new ArrayList<>();
        public final List<Map<String, Object>> fbRecords = new ArrayList<>();
        public final List<Map<String, Object>> cashRecords = new ArrayList<>();
        public final List<Map<String, Object>> payAccounts = new ArrayList<>();
        public final List<Map<String, Object>> tracks = new ArrayList<>();

        Account(long id, long created) {
            this.id = id;
            this.created = created;
        }
    }

    /** A user's super-rebate subscriptions: products (id -> start time), brands, keywords. */
    public static final class Subs {
        public final Map<String, Long> products = new LinkedHashMap<>();
        public final Set<String> brands = new LinkedHashSet<>();
        public final Set<String> keywords = new LinkedHashSet<>();
    }

    static final long CODE_TTL_MS = 10 * 60 * 1000L;

    private final AtomicLong nextUserId = new AtomicLong(20000);
    private final AtomicLong nextDevice = new AtomicLong(1);

    final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    final Map<String, Long> verifiedMobiles = new ConcurrentHashMap<>();
    final Map<String, String> dynamicKeys = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>();
    final Map<String, Subs> subs = new ConcurrentHashMap<>();
    final Map<String, Set<Long>> favs = new ConcurrentHashMap<>();
    final Map<String, Set<String>> usedQcodes = new ConcurrentHashMap<>();
    final Map<String, LinkedList<Long>> footprints = new ConcurrentHashMap<>();
    final Map<String, String> shareCodes = new ConcurrentHashMap<>();
    final Map<String, String> shortLinks = new ConcurrentHashMap<>();
    final Map<String, Integer> unlocks = new ConcurrentHashMap<>();
    final List<Map<String, Object>> uploads = Collections.synchronizedList(new ArrayList<>());
    final List<Map<String, Object>> logs = Collections.synchronizedList(new ArrayList<>());
    final List<Map<String, Object>> feedbacks = Collections.synchronizedList(new ArrayList<>());
    final List<Map<String, Object>> clockStats = Collections.synchronizedList(new ArrayList<>());
    final List<Map<String, Object>> taobaoOrders = Collections.synchronizedList(new ArrayList<>());
    final List<Map<String, Object>> goshops = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Object[]> modified = new ConcurrentHashMap<>();

    /**
     * The server's own clock (ms); tests may move it. It reads java.time's system clock, so a
     * test sandbox that fakes System.currentTimeMillis for the app does not move it.
     */
    private final java.time.Clock clock = java.time.Clock.systemUTC();
    private volatile long clockOffset;

    State(Data data) {
        for (Map<String, Object> a : Json.maps(data.accounts.get("accounts"))) {
            Account acc = new Account(Json.num(a, "id"), now() - 400L * 86400000L);
            acc.username = Json.str(a, "username");
            acc.email = Json.str(a, "email");
            acc.mobile = Json.str(a, "mobile");
            acc.pwd = Util.pwdHash(Json.str(a, "password"));
            acc.velrono = Json.dbl(a, "velrono");
            acc.fb = (int) Json.num(a, "fb");
            acc.jifenbao = Json.num(a, "jifenbao");
            acc.expired = Json.dbl(a, "expired");
            acc.orders.addAll(Json.copy(Json.maps(a.get("orders"))));
            acc.velronoRecords.addAll(Json.copy(Json.maps(a.get("velronoRecords"))));
            acc.fbRecords.addAll(Json.copy(Json.maps(a.get("fbRecords"))));
            acc.cashRecords.addAll(Json.copy(Json.maps(a.get("cashRecords"))));
            acc.payAccounts.addAll(Json.copy(Json.maps(a.get("payAccounts"))));
            for (Map<String, Object> o : acc.orders) {
                Map<String, Object> shop = data.shop(Json.num(o, "shopId"));
                if (shop != null) {
                    acc.tracks.add(Json.obj("shop_name", shopName(shop), "daysAgo", Json.num(o, "daysAgo"),
                            "tip", "已记录您在" + shopName(shop) + "的购物，订单返利将在确认收货后到账"));
                }
            }
            // The Taobao items the user looked at before, most recent first.
            List<Object> viewed = Json.list(a.get("viewed"));
            for (int i = viewed.size() - 1; i >= 0; i--) {
                addFootprint(String.valueOf(acc.id), ((Number) viewed.get(i)).longValue());
            }
            accounts.put(acc.id, acc);
            nextUserId.set(Math.max(nextUserId.get(), acc.id + 1));
        }
    }

    static String shopName(Map<String, Object> shop) {
        String n = Json.str(shop, "shopName");
        return n.isEmpty() ? Json.str(shop, "name") : n;
    }

    // ---- clock

    public long now() {
        return clock.millis() + clockOffset;
    }

    public long nowSec() {
        return now() / 1000;
    }

    /** Test hook: moves the server's clock by ms. */
    public void shiftClock(long ms) {
        clockOffset += ms;
    }

    // ---- accounts

    synchronized Account newAccount(String username) {
        Account a = new Account(nextUserId.getAndIncrement(), now());
        a.username = username;
        accounts.put(a.id, a);
        return a;
    }

    Account byName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (name.equalsIgnoreCase(a.username) || name.equalsIgnoreCase(a.email) || name.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    Account byUsername(String name) {
        for (Account a : accounts.values()) {
            if (a.username != null && a.username.equalsIgnoreCase(name)) {
                return a;
            }
        }
        return null;
    }

    Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (!a.email.isEmpty() && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (!a.mobile.isEmpty() && a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    Account byUnion(String type, String openid) {
        for (Account a : accounts.values()) {
            if (openid.equals(a.unions.get(type))) {
                return a;
            }
        }
        return null;
    }

    Account account(String uid) {
        try {
            return accounts.get(Long.parseLong(uid.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A new login token for the account. */
    String issueToken(Account a) {
        String t = Util.token();
        tokens.put(t, a.id);
        return t;
    }

    /** The account whose token this is (userid must match), or null. */
    Account byToken(String userid, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Long id = tokens.get(token);
        if (id == null || (userid != null && !userid.isEmpty() && !userid.equals(String.valueOf(id)))) {
            return null;
        }
        return accounts.get(id);
    }

    void dropToken(String token) {
        tokens.remove(token);
    }

    // ---- verification codes

    /** Issues a new 6-digit code for a phone, mail or user name, prints it and keeps it. */
    String issueCode(String account) {
        String code = Util.digits(6);
        codes.put(account, new String[]{code, String.valueOf(now() + CODE_TTL_MS)});
        lastCodes.put(account, code);
        System.out.println("[stub-server] 验证码 " + account + " -> " + code);
        return code;
    }

    /** True (and the code is used up) when code is the live code of account. */
    boolean checkCode(String account, String code) {
        String[] c = codes.get(account);
        if (c == null || code == null || !c[0].equals(code.trim()) || Long.parseLong(c[1]) < now()) {
            return false;
        }
        codes.remove(account);
        return true;
    }

    boolean hasLiveCode(String account) {
        String[] c = codes.get(account);
        return c != null && Long.parseLong(c[1]) >= now();
    }

    /** Test hook: the last code issued to account (phone, mail or user name). */
    public String lastCode(String account) {
        return lastCodes.get(account);
    }

    // ---- devices

    String newDeviceId() {
        return "dv" + Long.toString(now(), 36) + nextDevice.getAndIncrement();
    }

    // ---- per-user data

    public Subs subs(String userId) {
        return subs.computeIfAbsent(userId == null ? "" : userId, k -> new Subs());
    }

    Set<Long> favs(String uid) {
        return favs.computeIfAbsent(uid == null ? "" : uid, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    public Set<String> usedQcodes(String uid) {
        return usedQcodes.computeIfAbsent(uid == null ? "" : uid, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    synchronized void addFootprint(String uid, long pid) {
        LinkedList<Long> l = footprints.computeIfAbsent(uid == null ? "" : uid, k -> new LinkedList<>());
        l.remove(pid);
        l.addFirst(pid);
        while (l.size() > 100) {
            l.removeLast();
        }
    }

    synchronized List<Long> footprints(String uid) {
        LinkedList<Long> l = footprints.get(uid == null ? "" : uid);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    /** Test hook: what the app uploaded (path, type, decoded text). */
    public List<Map<String, Object>> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    /** Test hook: the access logs the app sent (log.htm: code, sub, msg, uid, devid ...). */
    public List<Map<String, Object>> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /** Test hook: what the server keeps of a device (registration, update, push token), or null. */
    public Map<String, Object> device(String devid) {
        Map<String, Object> d = devices.get(devid == null ? "" : devid);
        return d == null ? null : new LinkedHashMap<>(d);
    }

    /** Test hook: the go-shop reports the app sent (go, time). */
    public List<Map<String, Object>> goshops() {
        synchronized (goshops) {
            return new ArrayList<>(goshops);
        }
    }

    void upload(String where, String type, String text) {
        uploads.add(Json.obj("path", where, "type", type, "time", nowSec(), "text", text));
    }

    /** The brand-card style the super-rebate tabs are answered for ("a" or "b"). */
    volatile String brandStyle = "a";

    /** Test hook: answers the super-rebate tabs for this brand-card style. */
    public void setBrandStyle(String style) {
        brandStyle = style;
    }

    /** The home page style the quick entries are answered for ("montanus": with entry_montanus). */
    volatile String homeStyle = "";

    /** Test hook: answers the quick entries for this home page style ("montanus" or ""). */
    public void setHomeStyle(String style) {
        homeStyle = style == null ? "" : style;
    }

    /** A newer app version the upgrade check offers ("" = the data file's latestVersion). */
    volatile String releasedVersion = "";

    /** Test hook: releases a newer app version, which the upgrade check then offers. */
    public void releaseVersion(String version) {
        releasedVersion = version == null ? "" : version;
    }

    private final List<Map<String, Object>> interstitials = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> promotions = Collections.synchronizedList(new ArrayList<>());

    /** Test hook: an interstitial (a picture opening link) for one page (scheme name, or "any"); one per id. */
    public void addInterstitial(String id, String page, String link) {
        synchronized (interstitials) {
            interstitials.removeIf(i -> id.equals(i.get("id")));
            interstitials.add(Json.obj("id", id, "page", page, "color", "E74C3C", "link", link, "days", 7));
        }
    }

    /** Test hook: a picture promotion at a position ("launch", "login", "register", "account"); one per id. */
    public void addPromotion(int id, String pos, String link) {
        synchronized (promotions) {
            removePromotion(id);
            promotions.add(Json.obj("pos", pos, "block", 0, "onlyNew", false,
                    "promotion", Json.obj("id", id, "type", 1, "showTimes", 1, "color", "1AAE9F", "link", link)));
        }
    }

    /** Test hook: the promotion with this id is no longer offered. */
    public void removePromotion(int id) {
        synchronized (promotions) {
            promotions.removeIf(p -> Json.num(Json.map(p.get("promotion")), "id") == id);
        }
    }

    List<Map<String, Object>> interstitials() {
        synchronized (interstitials) {
            return new ArrayList<>(interstitials);
        }
    }

    List<Map<String, Object>> promotions() {
        synchronized (promotions) {
            return new ArrayList<>(promotions);
        }
    }

    /** Test hook: issues a share code (the clipboard's <code>) that opens link. */
    public String issueShareCode(String link) {
        String code = "VL" + Util.digits(6);
        shareCodes.put(code, link);
        return code;
    }

    /** Test hook: issues a short link id (slink.htm?sid=) that opens link. */
    public String issueShortLink(String link) {
        String sid = "s" + Long.toString(now(), 36) + Util.digits(2);
        shortLinks.put(sid, link);
        return sid;
    }

    /** Test hook: the id of the account with this user name, mail or phone (-1 if none). */
    public long accountId(String name) {
        Account a = byName(name);
        return a == null ? -1 : a.id;
    }

    /** When an answer under tag first had this ETag (for Last-Modified). */
    long modifiedAt(String tag, String etag) {
        Object[] m = modified.get(tag);
        if (m == null || !etag.equals(m[0])) {
            m = new Object[]{etag, now()};
            modified.put(tag, m);
        }
        return (Long) m[1];
    }
}
