// Stand-in for the app's HTTP backend: accounts, login, registration, verification codes, union
// (third-party) logins and devices (passport.velrono.com, fun.velrono.com/api/user/*).
// Passwords arrive as the MD5 the app makes; codes are printed and kept for State.lastCode.
package com.velrono.stub.server;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import static com.velrono.stub.server.Reply.fail;
import static com.velrono.stub.server.Reply.ok;
import static com.velrono.stub.server.Server.FUN;
import static com.velrono.stub.server.Server.PASS;

final class AccountApi {

    /** Passport status of a union login whose account is not bound yet (the app then registers). */
    static final int UNION_UNBOUND = 40007;

    private final State state;
    private volatile byte[] cert;

    private AccountApi(Server s) {
        this.state = s.state;
    }

    static void register(Server s) {
        AccountApi a = new AccountApi(s);
        // devices
        s.route(PASS, "/client/device/regist", a::deviceRegist);
        s.route(PASS, "/mobileapi/i/device/update", a::deviceUpdate);
        s.route(PASS, "/mobileapi/i/device/tokenRegist", a::tokenRegist);
        // codes and phones
        s.route(PASS, "/mobileapi/i/mobile/sendVerifyMessage", a::sendVerifyMessage);
        s.route(PASS, "/mobileapi/i/mobile/checkVerifyMessage", a::checkVerifyMessage);
        s.route(PASS, "/mobileapi/i/mobile/bindPhone", a::bindPhone);
        s.route(PASS, "/mobileapi/i/user/checkMobileAccount", a::checkMobileAccount);
        s.route(PASS, "/mobileapi/i/user/mobileLogin", a::mobileLogin);
        s.route(PASS, "/mobileapi/i/user/mobileFastReg", a::mobileFastReg);
        s.route(PASS, "/mobileapi/v2/mobile/sendVerifyCodeForReset", a::resetCodeByMobile);
        s.route(PASS, "/mobileapi/i/email/sendVerifyCodeForReset", a::resetCodeByMail);
        s.route(PASS, "/mobileapi/i/user/resetPassword", a::resetPassword);
        s.route(PASS, "/client/user/getDynamicKey", a::getDynamicKey);
        s.route(PASS, "/client/user/loginByDynamicKey", a::loginByDynamicKey);
        // login, registration, session
        s.route(FUN, "/api/user/userLogin", a::userLogin);
        s.route(FUN, "/api/user/userReg", a::userReg);
        s.route(FUN, "/api/user/renew", a::renew);
        s.route(PASS, "/mobileapi/i/user/logout", a::logout);
        s.route(PASS, "/mobileapi/v4/user/getUserInfo", a::getUserInfo);
        s.route(PASS, "/mobileapi/v1/applogin/un", a::appLoginUn);
        // union logins
        s.route(PASS, "/client/oauth/unionLogin", a::unionLogin);
        s.route(PASS, "/client/oauth/authorize", a::authorize);
        s.route(PASS, "/client/oauth/unionreg", a::unionReg);
        s.route(PASS, "/client/oauth/unionbind", a::unionBind);
    }

    // ---- shared

    /** The logged-in account of a request (userid + verify_code), or null. */
    static State.Account auth(State state, Req r) {
        return state.byToken(r.p("userid"), r.p("verify_code"));
    }

    static Map<String, Object> needLogin() {
        return fail(0, "登录已失效，请重新登录", "");
    }

    /** The login answer: user id, a new token and the account's names. */
    Map<String, Object> user(State.Account a) {
        return Json.obj("userid", a.id, "verify_code", state.issueToken(a), "loginType", 0,
                "username", a.username, "useremail", a.email, "mobile", a.mobile,
                "show_welcome_page", 0, "welcome_page", "");
    }

    /** The answer to a registration: the login answer (no welcome page is configured). */
    private Map<String, Object> newUser(State.Account a) {
        return user(a);
    }

    private String checkNewName(String username) {
        if (username.isEmpty()) {
            return "请输入用户名";
        }
        if (username.length() < 2 || username.length() > 20) {
            return "用户名长度为2-20个字符";
        }
        if (state.byUsername(username) != null) {
            return "该用户名已被注册";
        }
        return null;
    }

    private String uniqueName(String base) {
        String name = base.isEmpty() ? "用户" : base;
        String n = name;
        for (int k = 1; state.byUsername(n) != null; k++) {
            n = name + k;
        }
        return n;
    }

    // ---- devices

    private Object deviceRegist(Req r) throws Exception {
        String devid = r.p("devid");
        if (devid.isEmpty() || !state.devices.containsKey(devid)) {
            devid = state.newDeviceId();
        }
        Map<String, Object> d = state.devices.computeIfAbsent(devid, k -> new java.util.LinkedHashMap<>());
        d.put("deviceno", r.p("deviceno"));
        d.put("model", r.p("model"));
        d.put("osv", r.p("osv"));
        d.put("mc", r.p("mc"));
        d.put("registered", state.nowSec());
        return ok(Json.obj("devid", devid, "cert", Base64.getEncoder().encodeToString(cert()), "targetPage", ""));
    }

    /**
     * The PKCS12 (password KEYSTORE_PASSWORD) the app signs requests with: data/device-cert.json,
     * or one made with the JDK's keytool when that file is absent.
     */
    byte[] cert() throws Exception {
        byte[] c = cert;
        if (c == null) {
            if (Data.exists("device-cert.json")) {
                c = Base64.getMimeDecoder().decode(Json.str(Data.file("device-cert.json"), "p12"));
            } else {
                File f = File.createTempFile("stub-cert", ".p12");
                f.delete();
                String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "velrono-device", "-keyalg", "RSA",
                        "-keysize", "2048", "-sigalg", "SHA256withRSA", "-validity", "3650",
                        "-dname", "CN=Velrono Stub Device, O=Velrono Stub Server, C=CN", "-storetype", "PKCS12",
                        "-keystore", f.getAbsolutePath(), "-storepass", "KEYSTORE_PASSWORD", "-keypass", "KEYSTORE_PASSWORD")
                        .redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                p.waitFor();
                c = Files.readAllBytes(f.toPath());
                f.delete();
            }
            cert = c;
        }
        return c;
    }

    private Object deviceUpdate(Req r) {
        String devid = r.p("devid");
        if (devid.isEmpty()) {
            return fail("设备未注册");
        }
        Map<String, Object> d = state.devices.computeIfAbsent(devid, k -> new java.util.LinkedHashMap<>());
        d.put("lastappver", r.p("lastappver"));
        d.put("jailbreak", r.p("jailbreak"));
        d.put("userid", r.p("userid"));
        d.put("updated", state.nowSec());
        if (!r.p("info").isEmpty()) {
            d.put("info", Util.openBody(r.p("info")));
        }
        return ok(1);
    }

    private Object tokenRegist(Req r) {
        String devid = r.p("devid");
        if (r.p("token").isEmpty()) {
            return fail(0, "token为空", 0);
        }
        Map<String, Object> d = state.devices.computeIfAbsent(devid, k -> new java.util.LinkedHashMap<>());
        d.put("pushToken", r.p("token"));
        d.put("pushType", r.p("type"));
        d.put("pushState", r.p("state"));
        return ok(1);
    }

    // ---- codes and phones

    /** Sends a code; a masked number (as prepareCash shows it) means the logged-in user's own phone. */
    private Object sendVerifyMessage(Req r) {
        String mobile = r.p("mobile");
        if (mobile.contains("*")) {
            State.Account a = auth(state, r);
            if (a != null && !a.mobile.isEmpty() && Util.mask(a.mobile).equals(mobile)) {
                mobile = a.mobile;
            }
        }
        if (!Util.isMobile(mobile)) {
            return fail("请输入正确的手机号码");
        }
        state.issueCode(mobile);
        return ok(Json.obj("verify_type", "message", "mobile", Util.mask(mobile)));
    }

    private Object checkVerifyMessage(Req r) {
        String mobile = r.p("mobile");
        if (!state.checkCode(mobile, r.p("code"))) {
            return fail("验证码错误或已过期");
        }
        state.verifiedMobiles.put(mobile, state.now() + State.CODE_TTL_MS);
        return ok(1);
    }

    private Object bindPhone(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        String mobile = r.p("mobile");
        Long until = state.verifiedMobiles.get(mobile);
        if (until == null || until < state.now()) {
            return fail("请先验证手机号码");
        }
        State.Account other = state.byMobile(mobile);
        if (other != null && other.id != a.id) {
            return fail("该手机号已绑定其他账号");
        }
        state.verifiedMobiles.remove(mobile);
        a.mobile = mobile;
        return ok(1);
    }

    private Object checkMobileAccount(Req r) {
        String mobile = r.p("mobile");
        if (!Util.isMobile(mobile)) {
            return fail("请输入正确的手机号码");
        }
        State.Account a = state.byMobile(mobile);
        return ok(Json.obj("binded", a == null ? 0 : 1, "username", a == null ? "" : a.username));
    }

    private Object mobileLogin(Req r) {
        String mobile = r.p("mobile");
        State.Account a = state.byMobile(mobile);
        if (a == null) {
            return fail("该手机号尚未注册");
        }
        if (!state.checkCode(mobile, r.p("code"))) {
            return fail("验证码错误或已过期");
        }
        return ok(user(a));
    }

    /** Phone registration: mobilestep 1 sends the code; step 2 (or a code) registers. */
    private Object mobileFastReg(Req r) {
        String mobile = r.p("mobile");
        if (!Util.isMobile(mobile)) {
            return fail("请输入正确的手机号码");
        }
        if (state.byMobile(mobile) != null) {
            return fail("该手机号已注册，请直接登录");
        }
        if ("1".equals(r.p("mobilestep"))) {
            state.issueCode(mobile);
            return ok("");
        }
        String pwd = r.p("userpassword");
        if (pwd.isEmpty()) {
            return fail("请设置登录密码");
        }
        if (!state.checkCode(mobile, r.p("rand_code", "code"))) {
            return fail("验证码错误或已过期");
        }
        State.Account a = state.newAccount(uniqueName(mobile));
        a.mobile = mobile;
        a.pwd = Util.pwdHash(pwd);
        return ok(newUser(a));
    }

    private Object resetCodeByMobile(Req r) {
        String mobile = r.p("mobile");
        if (state.byMobile(mobile) == null) {
            return fail("该手机号未绑定账号");
        }
        state.issueCode(mobile);
        return ok(1);
    }

    private Object resetCodeByMail(Req r) {
        String email = r.p("useremail");
        State.Account a = !email.isEmpty() ? state.byEmail(email) : state.byUsername(r.p("username"));
        if (a == null) {
            return fail(email.isEmpty() ? "用户名不存在" : "该邮箱未注册");
        }
        if (a.email.isEmpty()) {
            return fail("该账号未绑定邮箱");
        }
        state.issueCode(email.isEmpty() ? a.username : a.email);
        return ok(Json.obj("useremail", Util.mask(a.email)));
    }

    private Object resetPassword(Req r) {
        String type = r.p("type");
        String key;
        State.Account a;
        if ("1".equals(type)) {
            key = r.p("mobile");
            a = state.byMobile(key);
        } else if ("2".equals(type)) {
            key = r.p("useremail");
            a = state.byEmail(key);
        } else {
            key = r.p("username");
            a = state.byUsername(key);
        }
        if (a == null) {
            return fail("账号不存在");
        }
        String pwd = r.p("userpassword");
        if (pwd.isEmpty()) {
            return fail("请输入新密码");
        }
        if (!state.checkCode(key, r.p("code"))) {
            return fail("验证码错误或已过期");
        }
        a.pwd = Util.pwdHash(pwd);
        return ok(1);
    }

    private Object getDynamicKey(Req r) {
        String mobile = r.p("mobile");
        if (state.byMobile(mobile) == null) {
            return fail("该手机号尚未注册");
        }
        String key = Util.token();
        state.dynamicKeys.put(mobile, key);
        return ok(key);
    }

    private Object loginByDynamicKey(Req r) {
        String mobile = r.p("mobile");
        String key = state.dynamicKeys.get(mobile);
        State.Account a = state.byMobile(mobile);
        if (a == null || key == null || !key.equals(r.p("key"))) {
            return fail("登录凭证无效，请重新登录");
        }
        state.dynamicKeys.remove(mobile);
        return ok(user(a));
    }

    // ---- login, registration, session

    private Object userLogin(Req r) {
        String name = r.p("username");
        String pwd = r.p("pwd", "userpw", "password");
        if (name.isEmpty() || pwd.isEmpty()) {
            return fail("请输入用户名和密码");
        }
        State.Account a = state.byName(name);
        if (a == null || a.pwd.isEmpty() || !a.pwd.equalsIgnoreCase(Util.pwdHash(pwd))) {
            return fail("用户名或密码错误");
        }
        return ok(user(a));
    }

    private Object userReg(Req r) {
        String username = r.p("username");
        String email = r.p("useremail");
        String pwd = r.p("userpw");
        String bad = checkNewName(username);
        if (bad != null) {
            return fail(bad);
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("邮箱格式不正确");
        }
        if (!email.isEmpty() && state.byEmail(email) != null) {
            return fail("该邮箱已被注册");
        }
        if (pwd.isEmpty()) {
            return fail("请输入密码");
        }
        State.Account a = state.newAccount(username);
        a.email = email;
        a.pwd = Util.pwdHash(pwd);
        return ok(newUser(a));
    }

    private Object renew(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        return ok(Json.obj("userid", a.id, "verify_code", r.p("verify_code"), "loginType", 0, "username", a.username));
    }

    private Object logout(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        state.dropToken(r.p("verify_code"));
        return ok(1);
    }

    private Object getUserInfo(Req r) {
        State.Account a = auth(state, r);
        if (a == null) {
            return needLogin();
        }
        double got = 0;
        for (Map<String, Object> c : a.cashRecords) {
            got += Json.dbl(c, "amount");
        }
        return ok(Json.obj("username", a.username, "velronoTotal", Util.round2(a.velrono + got),
                "velronoGot", Util.round2(a.velrono), "velronoFb", a.fb, "orderTotal", a.orders.size(),
                "mobile", Util.mask(a.mobile), "useremail", a.email));
    }

    /** Account login answering uid/token DES-encoded with the device key (md5(devid), 8 chars). */
    private Object appLoginUn(Req r) {
        State.Account a = state.byName(r.p("ac"));
        String pwd = r.p("pwd");
        if (a == null || pwd.isEmpty() || !a.pwd.equalsIgnoreCase(Util.pwdHash(pwd))) {
            return fail("账号或密码错误");
        }
        String key = Util.md5(r.p("devid")).substring(0, 8);
        return ok(Json.obj("uid", Util.desEncode(key, String.valueOf(a.id).getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                "token", Util.desEncode(key, state.issueToken(a).getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                "useridcode", 1));
    }

    // ---- union logins

    private Object unionLogin(Req r) {
        String type = r.p("type");
        String openid = r.p("openid");
        if (openid.isEmpty() || r.p("oauth_token").isEmpty()) {
            return fail(0, "授权失败，请重试", String.valueOf(20007));
        }
        State.Account a = state.byUnion(type, openid);
        if (a == null) {
            return fail(0, "该账号尚未绑定", String.valueOf(UNION_UNBOUND));
        }
        return ok(user(a));
    }

    /** Registers a union login without a mail. */
    private Object authorize(Req r) {
        String type = r.p("type");
        String openid = r.p("openid");
        if (openid.isEmpty() || r.p("oauth_token").isEmpty()) {
            return fail(20007, "授权失败，请重试", "");
        }
        State.Account a = state.byUnion(type, openid);
        if (a == null) {
            a = state.newAccount(uniqueName(r.p("username")));
            a.unions.put(type, openid);
            return ok(newUser(a));
        }
        return ok(user(a));
    }

    private Object unionReg(Req r) {
        String type = r.p("type");
        String openid = r.p("openid");
        if (openid.isEmpty() || r.p("oauth_token").isEmpty()) {
            return fail(20007, "授权失败，请重试", "");
        }
        if (state.byUnion(type, openid) != null) {
            return fail("该账号已绑定，请直接登录");
        }
        String username = r.p("username");
        String bad = checkNewName(username);
        if (bad != null) {
            return fail(bad);
        }
        String email = r.p("useremail");
        if (!email.isEmpty() && state.byEmail(email) != null) {
            return fail(10004, "该邮箱已被使用", "");
        }
        State.Account a = state.newAccount(username);
        a.email = email;
        a.unions.put(type, openid);
        Map<String, Object> u = newUser(a);
        u.put("abtest", Json.obj("items", Json.arr()));
        return ok(u);
    }

    /** Binds a union login to an account whose name and password are given. */
    private Object unionBind(Req r) {
        String type = r.p("type");
        String openid = r.p("openid");
        if (openid.isEmpty()) {
            return fail(20007, "授权失败，请重试", "");
        }
        State.Account a = state.byName(r.p("username"));
        String pwd = r.p("userpw");
        if (a == null || pwd.isEmpty() || !a.pwd.equalsIgnoreCase(Util.pwdHash(pwd))) {
            return fail("用户名或密码错误");
        }
        State.Account other = state.byUnion(type, openid);
        if (other != null && other.id != a.id) {
            return fail(50002, "该第三方账号已绑定其他账号", "");
        }
        a.unions.put(type, openid);
        return ok(user(a));
    }
}
