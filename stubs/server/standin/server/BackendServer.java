/*
 * Stand-in for the app's backend, which can't be had: the signed router at serviceUrl
 * (POST /router), the VAS host at lifepayVas (GET /vas/home, POST /vas/memberlogin/save.do) and the H5 pages at
 * lifePayH5Domain (/h5/...). It checks app_key and the MD5 sign, issues access tokens, and answers every method the
 * app sends from state kept in memory and computed from the requests: users, sessions, codes, terminals and their
 * keys, cards, quick-pay signs, orders, balance and ledger, certification. Only the catalogue (banks and BINs,
 * branches, biz models, home page entries, notices and docs) is fixed. There is no SMS gateway: each code it issues
 * is printed to stdout and handed out by GET /codes?phone=...
 * Run alone: java -cp <test-classes>:<gson jar> standin.server.BackendServer [port]   (port 18088 by default)
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the router, home, H5, VAS login and code lookup over the JDK HTTP server, each handler
 * wrapped by guarded so an exception tries to answer 500. A router call parses the form body and,
 * holding the server's lock, stores it in p, which arg reads, then runs answer: app key, version
 * and sign method, the MD5 sign, and a live session for methods outside OPEN, before handle
 * switches on the method. A Refusal becomes a success "false" map, and the answer goes out keyed
 * by the method with dots as underscores plus "_response". Orders start as WAIT_PAY until pay
 * settles them.
 */
public class BackendServer {

    public static final String APP_KEY = "lifepay-app";
    public static final String SECRET = "lifepay-secret-0001";
    /** Terminal master key of the readers (the reader stand-ins hold the same one); work keys go out under it. */
    public static final String TMK = "0123456789ABCDEFFEDCBA9876543210";

    /** Methods sent without access_token; every other one needs a live session. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("dorsalin.user.oauth.login",
            "dorsalin.user.password.forgot.smscode.get", "dorsalin.user.password.forgot.smscode.verify",
            "dorsalin.user.password.forgot.reset", "dorsalin.user.register", "dorsalin.user.activation",
            "dorsalin.member.register.voice.code"));

    // ---- catalogue ----
    /** bank code, name, quick-pay status, quick-pay limit per payment */
    static final String[][] BANKS = {{"102", "中国工商银行", "OPEN", "50000"}, {"103", "中国农业银行", "OPEN", "50000"},
            {"104", "中国银行", "OPEN", "20000"}, {"105", "中国建设银行", "OPEN", "50000"}, {"301", "交通银行", "OPEN", "20000"},
            {"302", "中信银行", "OPEN", "20000"}, {"303", "中国光大银行", "OPEN", "20000"}, {"305", "中国民生银行", "CLOSE", "0"},
            {"308", "招商银行", "OPEN", "50000"}, {"309", "兴业银行", "OPEN", "20000"}, {"310", "上海浦东发展银行", "OPEN", "20000"},
            {"403", "中国邮政储蓄银行", "OPEN", "10000"}};
    /** card BIN (first six digits), bank code, DC (debit) or CC (credit) */
    static final String[][] BINS = {{"622202", "102", "DC"}, {"621226", "102", "DC"}, {"427020", "102", "CC"},
            {"622848", "103", "DC"}, {"622836", "103", "CC"}, {"621661", "104", "DC"}, {"518378", "104", "CC"},
            {"621700", "105", "DC"}, {"436742", "105", "CC"}, {"622262", "301", "DC"}, {"458123", "301", "CC"},
            {"621768", "302", "DC"}, {"622690", "302", "CC"}, {"622660", "303", "DC"}, {"622666", "303", "CC"},
            {"622615", "305", "DC"}, {"622588", "308", "DC"}, {"622575", "308", "CC"}, {"439225", "308", "CC"},
            {"622908", "309", "DC"}, {"622909", "309", "CC"}, {"622516", "310", "DC"}, {"622521", "310", "CC"},
            {"621799", "403", "DC"}};
    static final String[][] CITIES = {{"1000", "北京"}, {"2900", "上海"}, {"5810", "广州"}, {"5840", "深圳"},
            {"3310", "杭州"}, {"3010", "南京"}, {"6510", "成都"}, {"5210", "武汉"}};
    static final String[] BRANCH_KINDS = {"分行营业部", "城东支行", "城西支行"};
    /** biz code, name, minimum, maximum (caps), fee percent, fixed fee, order kind */
    static final String[][] BIZ = {{"10001", "T1收款", "10.00", "50000.00", "0.60", "0.00", "t1"},
            {"10002", "余额提现", "10.00", "50000.00", "0.00", "2.00", "withdraw"},
            {"10010", "购买卡头", "199.00", "199.00", "0.00", "0.00", "deposit"},
            {"10020", "VIP押金", "99.00", "99.00", "0.00", "0.00", "deposit"},
            {"10021", "VIP收款", "10.00", "50000.00", "0.55", "2.00", "d0"},
            {"10055", "闪付", "1.00", "1000.00", "0.38", "0.00", "d0"},
            {"10077", "快捷无卡", "10.00", "20000.00", "0.60", "1.00", "d0"},
            {"10078", "快捷有卡", "10.00", "20000.00", "0.60", "1.00", "d0"}};
    /** model type (BizCodeEnum: 1 T1, 2 withdrawal, 3 D0, 5 deposit) to biz code */
    static final Map<String, String> MODEL_TYPES = new HashMap<>();
    static {
        MODEL_TYPES.put("1", "10001");
        MODEL_TYPES.put("2", "10002");
        MODEL_TYPES.put("3", "10021");
        MODEL_TYPES.put("5", "10020");
    }
    static final String[][] NOTICES = {{"0", "系统公告", "欢迎使用生活付。收款资金当日到账,如有疑问请联系客服。"},
            {"1", "收款须知", "刷卡收款须本人持卡,单笔金额以页面提示为准。"},
            {"2", "快捷收款须知", "快捷收款仅支持已签约的本人信用卡。"},
            {"3", "闪付须知", "闪付仅支持非接触式银联卡,单笔不超过1000元。"}};
    static final String[][] DOCS = {{"1", "D0收款费率0.55%+2元/笔,T1收款费率0.60%。"},
            {"2", "快捷收款费率0.60%+1元/笔,须先签约信用卡。"}, {"3", "闪付费率0.38%,单笔1元至1000元。"}};
    static final String PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    // ---- settings a test may change ----
    public long tokenLifeMillis = 12 * 3600 * 1000L;
    public long codeLifeMillis = 10 * 60 * 1000L;
    /** How long a manual certification review takes before user.oauth.get shows its verdict. */
    public long reviewMillis = 2000;
    /** user.face.useable: whether the face path (liveness) is offered; otherwise manual review. */
    public boolean faceUsable = true;
    public String latestVersion = "4.2.3";
    public boolean enforceUpdate = false;
    /** false: GET /vas/home answers 503, as when the VAS host is down. */
    public boolean homeUp = true;

    // ---- state ----
    public static class User {
        public String phone, loginPwd, payPwdMd5, name, peopleId, merchantNo;
        public boolean activated, oldMember, vip;
        public String authStatus = "1", authMsg = "未认证", verdict, verdictMsg;
        public long reviewAt;
        /** settlement card: bank_name, bank_branch_code, card_no, card_holder, card_holder_mobile; null while none */
        public Map<String, String> card;
        public BigDecimal balance = new BigDecimal("0.00");
        public final List<Map<String, Object>> ledger = new ArrayList<>();
        public final List<Map<String, String>> creditCards = new ArrayList<>();
        public final List<Map<String, String>> signs = new ArrayList<>();
        public final Set<String> droppedCards = new HashSet<>();
    }

    static class Code {
        String code;
        long expires;
        int tries;
    }

    public final Map<String, User> users = new HashMap<>();
    /** access_token to {phone, expiry in epoch ms} */
    public final Map<String, Object[]> sessions = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    /** last code issued to a phone, whatever it is for (GET /codes) */
    final Map<String, String> lastCodes = new HashMap<>();
    /** pos_id (device serial / KSN) to terminal record */
    public final Map<String, Map<String, String>> terminals = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    final Map<String, String[]> faceTokens = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int sequence;
    private HttpServer http;
    /** The request being answered: the router answers one call at a time. */
    private Map<String, String> p;
    private String base;

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18088);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.port());
    }

    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/router", guarded(this::router));
        http.createContext("/vas/home", guarded(ex -> send(ex, homeUp ? 200 : 503, "application/json;charset=UTF-8", gson.toJson(home(ex)))));
        http.createContext("/vas/memberlogin/save.do", guarded(this::vasLogin));
        http.createContext("/h5/", guarded(this::h5));
        http.createContext("/codes", guarded(this::codes));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return this;
    }

    /** A registered and activated user, as user.register and user.activation leave one: tests and runs start from it. */
    public synchronized User addUser(String phone, String loginPwd) {
        User user = new User();
        user.phone = phone;
        user.loginPwd = loginPwd;
        user.payPwdMd5 = md5(loginPwd);
        user.activated = true;
        users.put(phone, user);
        return user;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- HTTP ----

    private HttpHandler guarded(HttpHandler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    send(ex, 500, "text/plain", String.valueOf(e));
                } catch (IOException ignored) {
                    // the answer had already begun
                }
            } finally {
                ex.close();
            }
        };
    }

    private void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private void router(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "POST only");
            return;
        }
        Map<String, String> form = parseForm(readBody(ex));
        String method = form.containsKey("method") ? form.get("method") : "";
        Map<String, Object> answer;
        synchronized (this) {
            p = form;
            base = "http://" + ex.getRequestHeaders().getFirst("Host");
            answer = answer(method);
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put((method.isEmpty() ? "error" : method.replace('.', '_')) + "_response", answer);
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(envelope));
    }

    private void vasLogin(HttpExchange ex) throws IOException {
        Map<String, Object> record;
        try {
            record = gson.fromJson(readBody(ex), Map.class);
        } catch (RuntimeException e) {
            record = null;
        }
        send(ex, 200, "application/json;charset=UTF-8", "{\"flag\":" + (record != null) + "}");
    }

    private void codes(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String code;
        synchronized (this) {
            code = lastCodes.get(query == null ? "" : parseForm(query).get("phone"));
        }
        send(ex, code == null ? 404 : 200, "text/plain;charset=UTF-8", code == null ? "no code" : code);
    }

    private void h5(HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getPath().substring("/h5/".length());
        String[][] pages = {{"protocol.html", "用户服务协议", "使用生活付即表示您同意本协议。本平台为您提供收款、账单与结算服务。"},
                {"help.html", "帮助中心", "绑定刷卡器、完成实名认证并绑定结算卡后即可收款。如有疑问请联系客服。"},
                {"PrivacyProtocol", "隐私政策", "我们仅为提供收款服务收集必要的信息,不会向第三方出售您的个人信息。"},
                {"privacy.html", "隐私政策", "我们仅为提供收款服务收集必要的信息,不会向第三方出售您的个人信息。"}};
        for (String[] each : pages) {
            if (each[0].equals(page)) {
                send(ex, 200, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + each[1] + "</title></head><body><h1>" + each[1] + "</h1><p>" + each[2] + "</p></body></html>");
                return;
            }
        }
        if (page.startsWith("img/")) {
            send(ex, 200, "image/png", Base64.getDecoder().decode(PNG_1X1));
        } else if (page.startsWith("download/") && page.endsWith(".apk")) {
            // the update package: a small zip named as the version that terminal.client.update.check announces
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(apk);
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(latestVersion.getBytes(StandardCharsets.UTF_8));
            zip.close();
            send(ex, 200, "application/vnd.android.package-archive", apk.toByteArray());
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    /** V1: the home page, raw JSON with a real boolean flag and int skipType. */
    private Map<String, Object> home(HttpExchange ex) {
        String h5 = "http://" + ex.getRequestHeaders().getFirst("Host") + "/h5/";
        List<Object> banners = list(map("picUrl", h5 + "img/banner1.png", "skipUrl", h5 + "help.html"),
                map("picUrl", h5 + "img/banner2.png", "skipUrl", h5 + "protocol.html"));
        List<Object> proceeds = list(entry(h5, "quick", "快捷收款", null, 1, "VIP_COLLECTION"),
                entry(h5, "flash", "闪付收款", null, 1, "UNIONPAY"), entry(h5, "card", "刷卡收款", null, 1, "COMMON_COLLECTION"));
        List<Object> functions = list(entry(h5, "bill", "我的账单", "交易记录查询", 1, "MY_BILL"),
                entry(h5, "debit", "结算卡管理", "绑定或更换结算卡", 1, "CARD_MANAGE"),
                entry(h5, "credit", "快捷卡管理", "信用卡快捷签约", 1, "CARD_BINDING"),
                entry(h5, "auth", "实名认证", "认证后即可收款", 1, "NAME_AUTH"),
                entry(h5, "help", "帮助中心", "常见问题", 2, h5 + "help.html"));
        return map("flag", true, "data", map("banners", banners, "proceeds", proceeds, "quickFunctions", functions,
                "appVersion", map("version", latestVersion, "versionExplains", "修复已知问题,提升收款体验")));
    }

    private Map<String, Object> entry(String h5, String image, String title, String subhead, int skipType, String skipUrl) {
        return map("picture", h5 + "img/" + image + ".png", "title", title, "subhead", subhead,
                "skipType", skipType, "skipUrl", skipUrl);
    }

    // ---- the router ----

    /** A refused call: answered with success "false", its result code and message. */
    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static void check(boolean ok, String message) {
        if (!ok) {
            throw new Refusal("REQUEST_PARAMETER_ERROR", message);
        }
    }

    private Map<String, Object> answer(String method) {
        try {
            if (!APP_KEY.equals(p.get("app_key")) || !"1.1".equals(p.get("v")) || !"md5".equals(p.get("sign_method"))) {
                throw new Refusal("INVALID_APP_KEY", "app_key、协议版本或签名方式有误");
            }
            if (!signOk()) {
                throw new Refusal("INVALID_SIGN", "签名错误");
            }
            User u = null;
            if (!OPEN.contains(method)) {
                Object[] session = sessions.get(arg("access_token"));
                if (session == null || (Long) session[1] < System.currentTimeMillis()) {
                    sessions.remove(arg("access_token"));
                    throw new Refusal("29", "登录已失效,请重新登录");
                }
                u = users.get((String) session[0]);
                decideReview(u);
            }
            return handle(method, u);
        } catch (Refusal r) {
            System.out.println("backend stand-in refused " + method + ": " + r.code + " " + r.getMessage());
            return fail(r.code, r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail("SYSTEM_EXCEPTION", "系统异常:" + e);
        }
    }

    /**
     * MD5 (upper-case hex) over SECRET + each k+v in key order + SECRET, the extra image fields unsigned. The app
     * sends a null or "null" value as empty but signs it as "null", so empty values are also tried as "null".
     */
    private boolean signOk() {
        List<String> keys = new ArrayList<>(new TreeSet<>(p.keySet()));
        keys.removeAll(Arrays.asList("sign", "head_img", "id_img"));
        List<String> blanks = new ArrayList<>();
        for (String k : keys) {
            if (p.get(k).isEmpty()) {
                blanks.add(k);
            }
        }
        int n = Math.min(blanks.size(), 8);
        for (int mask = 0; mask < 1 << n; mask++) {
            StringBuilder plain = new StringBuilder(SECRET);
            for (String k : keys) {
                int i = blanks.indexOf(k);
                plain.append(k).append(i >= 0 && i < n && (mask >> i & 1) == 1 ? "null" : p.get(k));
            }
            if (md5(plain.append(SECRET).toString()).equals(p.get("sign"))) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> handle(String method, User u) {
        switch (method) {
            // -- account --
            case "dorsalin.user.oauth.login": {
                User user = users.get(arg("member_id"));
                check(user != null && user.activated, "该手机号未注册");
                check(user.loginPwd.equals(arg("password")), "登录密码错误");
                String token = hex(16);
                long expires = System.currentTimeMillis() + tokenLifeMillis;
                sessions.put(token, new Object[]{user.phone, expires});
                return ok("token", map("access_token", token, "expires_in", String.valueOf(expires)),
                        "authenticate", authenticate(user));
            }
            case "dorsalin.user.password.forgot.smscode.get": {
                User user = users.get(arg("member_id"));
                check(user != null && user.activated, "该手机号未注册");
                issueCode(user.phone, "forgot password");
                return ok();
            }
            case "dorsalin.user.password.forgot.smscode.verify":
                check(users.containsKey(arg("member_id")), "该手机号未注册");
                useCode(arg("member_id"), arg("code"), false);
                return ok();
            case "dorsalin.user.password.forgot.reset": {
                User user = users.get(arg("member_id"));
                check(user != null && user.activated, "该手机号未注册");
                check(!arg("password").trim().isEmpty(), "请输入新密码");
                useCode(user.phone, arg("code"), true);
                // The app's pay-password reset screen sends this method too, so it sets both passwords.
                user.loginPwd = arg("password");
                user.payPwdMd5 = md5(arg("password"));
                return ok();
            }
            case "dorsalin.user.register": {
                String phone = arg("member_id");
                check(phone.matches("1\\d{10}"), "手机号格式有误");
                check(!arg("login_pwd").trim().isEmpty(), "请输入登录密码");
                User user = users.get(phone);
                check(user == null || !user.activated, "该手机号已注册");
                if (user == null) {
                    user = new User();
                    user.phone = phone;
                    users.put(phone, user);
                }
                // No screen sets a first pay password: it starts as the login password given at registration.
                user.loginPwd = arg("login_pwd");
                user.payPwdMd5 = md5(user.loginPwd);
                issueCode(phone, "registration");
                return ok();
            }
            case "dorsalin.user.activation": {
                User user = users.get(arg("member_id"));
                check(user != null, "请先获取验证码");
                check(!user.activated, "该手机号已激活");
                useCode(user.phone, arg("code"), true);
                user.activated = true;
                return ok();
            }
            case "dorsalin.member.register.voice.code":
                check(users.containsKey(arg("member_no")), "该手机号未注册");
                issueCode(arg("member_no"), "voice");
                return ok();
            case "dorsalin.user.oauth.get": {
                Map<String, Object> member = map("member_no", u.phone, "phone", u.phone, "name", u.name,
                        "people_id", u.peopleId, "to_cash_amount", u.balance.toPlainString());
                if (u.card != null) {
                    member.putAll(u.card);
                }
                return ok("member", member, "authenticate", authenticate(u));
            }
            case "dorsalin.user.loginpassword.update":
                check(u.loginPwd.equals(arg("old_login_pwd")), "原登录密码错误");
                check(!arg("new_login_pwd").trim().isEmpty(), "请输入新密码");
                u.loginPwd = arg("new_login_pwd");
                sessions.values().removeIf(s -> u.phone.equals(s[0]));
                return ok();
            case "dorsalin.user.paypassword.update":
                check(md5(arg("old_pay_pwd")).equals(u.payPwdMd5), "原支付密码错误");
                check(!arg("new_pay_pwd").trim().isEmpty(), "请输入新密码");
                u.payPwdMd5 = md5(arg("new_pay_pwd"));
                return ok();

            // -- start-up data --
            case "dorsalin.terminal.bluetooth.info.query": {
                List<Object> models = new ArrayList<>();
                for (Map<String, String> t : terminalsOf(u)) {
                    models.add(map("blue_tooth_mac", t.get("blue_tooth_mac"), "blue_tooth_name", t.get("blue_tooth_name"),
                            "term_id", t.get("term_id"), "term_mac", t.get("term_mac"),
                            "qdcrm_user_id", t.get("merchant_no"), "merchant_no", t.get("merchant_no"),
                            "term_pos_no", t.get("term_pos_no"), "gmt_create", t.get("gmt_create"),
                            "gmt_modified", t.get("gmt_modified")));
                }
                return ok("model_list", models);
            }
            case "dorsalin.app.notice.get": {
                List<Object> notices = new ArrayList<>();
                for (String[] n : NOTICES) {
                    notices.add(map("type", n[0], "title", n[1], "content", n[2]));
                }
                return ok("notices", notices);
            }
            case "dorsalin.app.trade.doc": {
                List<Object> docs = new ArrayList<>();
                for (String[] d : DOCS) {
                    docs.add(map("type", d[0], "content", d[1]));
                }
                return ok("docs", docs);
            }
            case "dorsalin.terminal.client.update.check": {
                boolean latest = compareVersions(arg("version"), latestVersion) >= 0;
                return ok("is_final_version", String.valueOf(latest), "final_version", latestVersion,
                        "is_enforce_update", String.valueOf(!latest && enforceUpdate),
                        "download_url", base + "/h5/download/lifepay-" + latestVersion + ".apk",
                        "memo", latest ? "已是最新版本" : "发现新版本 " + latestVersion);
            }

            // -- certification --
            case "dorsalin.user.face.useable":
                return ok("face_use_able", String.valueOf(faceUsable));
            case "dorsalin.user.face.analyse":
                check(hasData(arg("image_base64_string")), "身份证照片无法识别");
                check(!arg("member_name").trim().isEmpty(), "请输入姓名");
                check(validIdNumber(arg("id_card_no")), "身份证号码有误");
                return ok("id_card_infol", map("name", arg("member_name"), "id_card_number", arg("id_card_no").toUpperCase()));
            case "dorsalin.user.face.token": {
                check(!arg("id_card_name").trim().isEmpty(), "请输入姓名");
                check(validIdNumber(arg("id_card_number")), "身份证号码有误");
                notCertifiedElsewhere(u, arg("id_card_number"));
                String token = hex(16);
                faceTokens.put(token, new String[]{u.phone, arg("id_card_name"), arg("id_card_number").toUpperCase()});
                return ok("biz_token", token);
            }
            case "dorsalin.user.face.verify": {
                String[] token = faceTokens.remove(arg("biz_token"));
                check(token != null && token[0].equals(u.phone), "biz_token无效,请重新认证");
                boolean passed = hasData(arg("meglive_data_base64"));
                if (passed) {
                    u.name = token[1];
                    u.peopleId = token[2];
                    u.authStatus = "4";
                    u.authMsg = "已认证";
                }
                return ok("verify_result_info", map("face_request_id", hex(8), "verify_result", String.valueOf(passed)));
            }
            case "dorsalin.user.auth.image.upload": {
                check(!"4".equals(u.authStatus), "已完成实名认证");
                check(!arg("member_name").trim().isEmpty(), "请输入姓名");
                check(validIdNumber(arg("people_id")), "身份证号码有误");
                u.name = arg("member_name");
                u.peopleId = arg("people_id").toUpperCase();
                u.authStatus = "2";
                u.authMsg = "审核中";
                u.reviewAt = System.currentTimeMillis() + reviewMillis;
                boolean photos = hasData(arg("head_img")) && hasData(arg("id_img"));
                boolean taken = false;
                for (User other : users.values()) {
                    taken |= other != u && "4".equals(other.authStatus) && u.peopleId.equals(other.peopleId);
                }
                u.verdict = photos && !taken ? "4" : "3";
                u.verdictMsg = !photos ? "照片无法识别,请重新上传" : taken ? "该身份证已被其他账号认证" : "已认证";
                return ok();
            }

            // -- terminals --
            case "dorsalin.terminal.new.ipos.activation": {
                String posId = arg("pos_id");
                check(!posId.trim().isEmpty(), "设备序列号为空");
                Map<String, String> t = terminals.get(posId);
                check(t == null || u.phone.equals(t.get("owner")), "该设备已被其他用户绑定");
                if (t == null) {
                    if (u.merchantNo == null) {
                        u.merchantNo = String.format("89831000%07d", ++sequence);
                    }
                    t = new LinkedHashMap<>();
                    t.put("owner", u.phone);
                    t.put("pos_id", posId);
                    t.put("term_id", String.format("1%07d", ++sequence));
                    t.put("term_mac", hex(8));
                    t.put("merchant_no", u.merchantNo);
                    t.put("term_pos_no", posId);
                    t.put("pin_key", hex(16));
                    t.put("track_key", hex(16));
                    t.put("excluded", "false");
                    t.put("gmt_create", now());
                    terminals.put(posId, t);
                }
                t.put("device_id", arg("device_id"));
                t.put("gmt_modified", now());
                return ok("terminal", map("term_id", t.get("term_id"), "term_mac", t.get("term_mac"),
                        "merchant_no", t.get("merchant_no")));
            }
            case "dorsalin.terminal.bluetooth.info.add": {
                Map<String, String> t = terminal(u);
                t.put("blue_tooth_mac", arg("blue_tooth_mac"));
                t.put("blue_tooth_name", arg("blue_tooth_name"));
                if (!arg("term_pos_no").isEmpty()) {
                    t.put("term_pos_no", arg("term_pos_no"));
                }
                t.put("gmt_modified", now());
                return ok();
            }
            case "dorsalin.terminal.ipos.sign": {
                Map<String, String> t = terminals.get(arg("pos_id"));
                check(t != null && u.phone.equals(t.get("owner")), "终端未激活");
                byte[] pinKey = unhex(t.get("pin_key")), trackKey = unhex(t.get("track_key"));
                return ok("tmk_pin", hex(des3(Cipher.ENCRYPT_MODE, unhex(TMK), pinKey)),
                        "tmk_pin_check_value", hex(des3(Cipher.ENCRYPT_MODE, pinKey, new byte[8])),
                        "tmk_tarck", hex(des3(Cipher.ENCRYPT_MODE, unhex(TMK), trackKey)),
                        "tmk_tarck_check_value", hex(des3(Cipher.ENCRYPT_MODE, trackKey, new byte[8])));
            }
            case "dorsalin.trade.terminal.exclude.query": {
                List<Map<String, String>> own = terminalsOf(u);
                if (own.isEmpty()) {
                    return fail("CAN_NOT_FIND_ANY_ELIGIBLE_RECORDS", "请先绑定刷卡器");
                }
                return ok("excluded", own.get(0).get("excluded"));
            }
            case "dorsalin.terminal.pos.model.query": {
                Map<String, String> t = terminals.get(arg("pos_no"));
                check(t != null && u.phone.equals(t.get("owner")), "终端未绑定");
                String[] biz = biz(MODEL_TYPES.get(arg("type")));
                return ok("model", map("biz_code", biz[0], "biz_name", biz[1]));
            }
            case "dorsalin.merchant.new.biz.query": {
                String[] biz = biz(arg("biz_code"));
                check(arg("merchant_no").equals(u.merchantNo), "商户号有误");
                return ok("biz_model", map("biz_code", biz[0], "biz_name", biz[1], "biz", list(map(
                        "limits", map("limits_amount", biz[2], "limits_cent", cents(new BigDecimal(biz[2]))),
                        "caps", map("caps_acount", biz[3], "caps_cent", cents(new BigDecimal(biz[3]))),
                        "fixed", map("fixed_amount", biz[5], "fixed_cent", cents(new BigDecimal(biz[5]))),
                        "percent", map("percent_amount", biz[4], "perchent_cent", biz[4]),
                        "only_card", map("only_card_amount", biz[3], "only_card_cent", cents(new BigDecimal(biz[3]))),
                        "every_day", map("every_day_amount", "100000.00", "every_day_cent", "10000000")))));
            }
            case "dorsalin.trade.zixuan.relation.query":
                biz(arg("bizCode"));
                // no optional-merchant relation is kept: the user's own model applies with no increase
                return ok("zixuan_biz_code", arg("bizCode"), "fee_increase", "0.00");
            case "dorsalin.merchant.pos.self.type":
                // the merchant types a T1 collection may be booked under; a closed one cannot be chosen
                return ok("zixuan_type_models", list(map("code", "5812", "name", "餐饮", "status", "OPEN"),
                        map("code", "5411", "name", "超市", "status", "OPEN"), map("code", "7011", "name", "酒店", "status", "CLOSE")));
            case "dorsalin.merchant.pos.self.query": {
                // the merchant and terminal the slip shows; query_json may name the terminal (termId)
                String termId = "";
                try {
                    JsonObject query = gson.fromJson(arg("query_json"), JsonObject.class);
                    termId = query != null && query.has("termId") ? query.get("termId").getAsString() : "";
                } catch (RuntimeException ignored) {
                    // an unreadable query names no terminal
                }
                List<Map<String, String>> own = terminalsOf(u);
                check(!own.isEmpty(), "请先绑定刷卡器");
                Map<String, String> t = own.get(0);
                for (Map<String, String> each : own) {
                    t = each.get("term_id").equals(termId) ? each : t;
                }
                return ok("pos_acq_model", map("merchant_id", t.get("merchant_no"),
                        "quick_merchant_id", "Q" + t.get("merchant_no"), "terminal_no", t.get("term_id"),
                        "acq_no", "48020000", "batch_no", "000001", "terminal_sn", t.get("term_pos_no"), "card_org", "CUP"));
            }

            // -- cards --
            case "dorsalin.member.card.bin.query": {
                String[] bank = bankOfCard(arg("card_no"));
                return ok("card_model", map("bank_code", bank[0], "bank_name", bank[1], "card_type", bank[4]));
            }
            case "dorsalin.user.bankbind.update": {
                check("4".equals(u.authStatus), "请先完成实名认证");
                String[] bank = bankOfCard(arg("card_no"));
                check("DC".equals(bank[4]), "结算卡须为借记卡");
                check(arg("card_holder").equals(u.name), "持卡人须与认证姓名一致");
                check(arg("card_holder_mobile").matches("1\\d{10}"), "预留手机号有误");
                check(branchName(arg("bank_branch_code"), bank[0]) != null, "开户支行有误");
                Map<String, String> card = new LinkedHashMap<>();
                card.put("bank_name", bank[1]);
                card.put("bank_branch_code", arg("bank_branch_code"));
                card.put("card_no", arg("card_no"));
                card.put("card_holder", u.name);
                card.put("card_holder_mobile", arg("card_holder_mobile"));
                u.card = card;
                return ok("result_code_msg", "结算卡绑定成功");
            }
            case "dorsalin.util.bank.branch.get": {
                String[] bank = bank(arg("bank_code"));
                List<Object> found = new ArrayList<>();
                for (String[] city : CITIES) {
                    for (int k = 0; k < BRANCH_KINDS.length; k++) {
                        String code = branchCode(bank[0], city[0], k);
                        String name = branchName(code, bank[0]);
                        if (name.contains(arg("keyword").trim())) {
                            found.add(map("code", code, "name", name));
                        }
                    }
                }
                return ok("branchs", slice(found));
            }
            case "dorsalin.member.creditcard.t0.v2.querypaging": {
                List<Object> cards = new ArrayList<>();
                for (Map<String, String> c : u.creditCards) {
                    cards.add(map("card_id", c.get("card_id"), "card_no", c.get("card_no"), "bank_code", c.get("bank_code"),
                            "bank_name", c.get("bank_name"), "card_holder", c.get("card_holder")));
                }
                return ok("cards", slice(cards));
            }
            case "dorsalin.member.creditcard.t0.v2.add": {
                String[] bank = bankOfCard(arg("card_no"));
                check(!"DC".equals(bank[4]), "请使用信用卡");
                check("4".equals(u.authStatus), "请先完成实名认证");
                check(arg("card_holder").equals(u.name), "持卡人须与认证姓名一致");
                check(arg("card_holder_id").equalsIgnoreCase(u.peopleId), "身份证号与认证信息不一致");
                check(creditCard(u, "card_no", arg("card_no")) == null, "该卡已添加");
                Map<String, String> c = new LinkedHashMap<>();
                c.put("card_id", String.valueOf(++sequence));
                c.put("card_no", arg("card_no"));
                c.put("card_holder", arg("card_holder"));
                c.put("card_holder_id", arg("card_holder_id"));
                c.put("phone", arg("phone"));
                c.put("bank_code", bank[0]);
                c.put("bank_name", bank[1]);
                c.put("term_id", arg("term_id"));
                c.put("approval_type", arg("approval_type"));
                u.creditCards.add(c);
                return ok("card_id", c.get("card_id"));
            }
            case "dorsalin.trade.quick.payment.card.sign.query": {
                List<Object> found = new ArrayList<>();
                for (Map<String, String> s : u.signs) {
                    if ((arg("account_no").isEmpty() || arg("account_no").equals(s.get("account_no")))
                            && (arg("status").isEmpty() || arg("status").equals(s.get("status")))) {
                        found.add(map("account_no", s.get("account_no"), "bank_code", s.get("bank_code"),
                                "bank_name", s.get("bank_name"), "status", s.get("status"),
                                "biz_protocol_id", s.get("biz_protocol_id"), "id_card_no", s.get("id_card_no")));
                    }
                }
                if (found.isEmpty()) {
                    return fail("CAN_NOT_FIND_ANY_ELIGIBLE_RECORDS", "没有符合条件的签约记录");
                }
                return ok("model_list", found);
            }
            case "dorsalin.trade.quick.payment.card.sign": {
                String[] bank = bankOfCard(arg("account_no"));
                check(!"DC".equals(bank[4]), "请使用信用卡");
                check("4".equals(u.authStatus), "请先完成实名认证");
                check(arg("name").equals(u.name) && arg("id_card_no").equalsIgnoreCase(u.peopleId), "持卡人须为认证本人");
                check(arg("card_available_date").matches("\\d{4}"), "有效期有误");
                check(arg("cvv2").matches("\\d{3}"), "安全码有误");
                check(arg("mobile_no").matches("1\\d{10}"), "预留手机号有误");
                Map<String, String> s = sign(u, "account_no", arg("account_no"));
                check(s == null || !"SUCCESS".equals(s.get("status")), "该卡已签约");
                if (s == null) {
                    s = new LinkedHashMap<>();
                    u.signs.add(s);
                }
                s.put("request_flow_no", "QS" + hex(8));
                s.put("account_no", arg("account_no"));
                s.put("bank_code", bank[0]);
                s.put("bank_name", bank[1]);
                s.put("id_card_no", arg("id_card_no"));
                s.put("mobile_no", arg("mobile_no"));
                s.put("name", arg("name"));
                s.put("card_available_date", arg("card_available_date"));
                s.put("status", "START");
                s.put("biz_protocol_id", "");
                s.put("sms_code", issueCode(arg("mobile_no"), "quick-pay signing").code);
                s.put("tries", "0");
                return ok("model", map("request_flow_no", s.get("request_flow_no")));
            }
            case "dorsalin.trade.quick.payment.card.sign.confirm": {
                Map<String, String> s = sign(u, "request_flow_no", arg("request_flow_no"));
                check(s != null && "START".equals(s.get("status")), "签约流水不存在,请重新获取验证码");
                if (!s.get("sms_code").equals(arg("sms_code"))) {
                    int tries = Integer.parseInt(s.get("tries")) + 1;
                    s.put("tries", String.valueOf(tries));
                    if (tries >= 5) {
                        s.put("status", "FAIL");
                    }
                    throw new Refusal("REQUEST_PARAMETER_ERROR", "验证码错误");
                }
                s.put("status", "SUCCESS");
                s.put("biz_protocol_id", "BP" + hex(8));
                return ok();
            }
            case "dorsalin.trade.quick.payment.bank.status.query": {
                String[] bank = bank(arg("bank_code"));
                BigDecimal limit = new BigDecimal(bank[3]).setScale(2);
                return ok("model", map("status", bank[2], "amount_limit", money(limit)));
            }
            case "dorsalin.trade.quick.payment.card.drop.query":
                return ok("can_sign", String.valueOf(!u.droppedCards.contains(arg("card_no"))));
            case "dorsalin.trade.quick.payment.card.drop.add":
                u.droppedCards.add(arg("card_no"));
                return ok();

            // -- orders and payments --
            case "dorsalin.query.member.old":
                return u.oldMember ? ok() : fail("CAN_NOT_FIND_ANY_ELIGIBLE_RECORDS", "非老用户");
            case "dorsalin.trade.query.qrder.by.user.id":
                return u.vip ? ok() : fail("100", "您尚未购买押金");
            case "dorsalin.trade.order.create": {
                Map<String, String> t = terminal(u);
                String[] biz = biz(arg("biz_code"));
                check(!"d0".equals(biz[6]), "该业务不能下单");
                BigDecimal amount = amount(biz);
                if ("withdraw".equals(biz[6])) {
                    check(u.card != null, "请先绑定结算卡");
                    check(amount.compareTo(u.balance) <= 0, "余额不足");
                }
                Map<String, String> order = newOrder(u, t, biz, amount);
                order.put("summary", arg("summary"));
                order.put("order_detail_json", arg("order_detail_json"));
                return ok("order", map("trade_no", order.get("trade_no"), "amount", money(amount),
                        "biz_code", biz[0], "biz_name", biz[1], "status", order.get("status")));
            }
            case "dorsalin.member.withdraw.t0.v2.create": {
                Map<String, String> t = terminal(u);
                String[] biz = biz(arg("biz_code"));
                check("d0".equals(biz[6]), "该业务不能下单");
                check(u.card != null && arg("card_no").equals(u.card.get("card_no")), "结算卡信息有误");
                check(arg("credit_card_id").isEmpty() || creditCard(u, "card_id", arg("credit_card_id")) != null, "信用卡未认证");
                Map<String, String> s = arg("protocol_id").isEmpty() ? null : sign(u, "biz_protocol_id", arg("protocol_id"));
                check(arg("protocol_id").isEmpty() || s != null && "SUCCESS".equals(s.get("status")), "快捷签约无效");
                BigDecimal amount = amount(biz);
                Map<String, String> order = newOrder(u, t, biz, amount);
                order.put("summary", biz[1]);
                order.put("settle_card_no", arg("card_no"));
                order.put("credit_card_id", arg("credit_card_id"));
                order.put("protocol_id", arg("protocol_id"));
                order.put("point_service", arg("card_type"));
                return ok("withdraw_order", map("trade_no", order.get("trade_no"), "amount", money(amount),
                        "fee", money(new BigDecimal(order.get("fee"))), "status", order.get("status")));
            }
            case "dorsalin.trade.order.pay":
                return pay(u);
            case "dorsalin.trade.order.querypaging": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, String> o : orders.values()) {
                    if (u.phone.equals(o.get("owner")) && inWindow(o.get("gmt_create"))) {
                        rows.add(0, map("trade_no", o.get("trade_no"), "biz_name", o.get("biz_name"),
                                "gmt_create", o.get("gmt_create"), "amount", money(new BigDecimal(o.get("amount"))),
                                "status", o.get("status"), "status_msg", o.get("status_msg")));
                    }
                }
                return paged(rows, "orders");
            }
            case "dorsalin.trade.user.accountreport.querypaging": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> row : u.ledger) {
                    if (inWindow((String) row.get("gmt_create"))) {
                        rows.add(0, row);
                    }
                }
                return paged(rows, "accountreports");
            }
            default:
                return fail("INVALID_METHOD", "不支持的接口:" + method);
        }
    }

    /** trade.order.pay: pays a waiting order of the caller, by channel. */
    private Map<String, Object> pay(User u) {
        Map<String, String> order = orders.get(arg("trade_no"));
        check(order != null && u.phone.equals(order.get("owner")), "订单不存在");
        check("WAIT_PAY".equals(order.get("status")), "订单已处理");
        check(order.get("term_id").equals(arg("term_id")) && order.get("term_mac").equals(arg("term_mac")), "终端信息有误");
        JsonObject detail;
        try {
            detail = gson.fromJson(arg("pay_detail_json"), JsonObject.class);
        } catch (RuntimeException e) {
            detail = null;
        }
        check(detail != null, "支付信息有误");
        String channel = arg("pay_channel"), kind = order.get("kind");
        BigDecimal amount = new BigDecimal(order.get("amount"));
        if ("PAY_MEMBER".equals(channel)) {
            check("withdraw".equals(kind), "该订单不能用余额支付");
            check(field(detail, "paymentPwd").equalsIgnoreCase(u.payPwdMd5), "支付密码错误");
            check(amount.compareTo(u.balance) <= 0, "余额不足");
            u.balance = u.balance.subtract(amount);
            ledger(u, order, "5", "余额提现", amount);
        } else if ("PAY_IPOS".equals(channel) || "PAY_NEW_NO_CARD".equals(channel)) {
            check(!"withdraw".equals(kind), "该订单须用余额支付");
            boolean present = "PAY_IPOS".equals(channel);
            String cardNo = field(detail, present ? "cardNo" : "payCardNo");
            check(cardNo.matches("\\d{13,19}"), "卡号有误");
            bankOfCard(cardNo);
            if (present) {
                String pointService = field(detail, "pointService"), encPin = field(detail, "encPin");
                boolean pinNeeded = pointService.startsWith("02") || pointService.endsWith("1");
                if (pinNeeded || !encPin.isEmpty()) {
                    if (!pinOk(terminalById(order.get("term_id")), encPin, cardNo)) {
                        order.put("status", "FAIL");
                        order.put("status_msg", "密码错误");
                        throw new Refusal("PIN_ERROR", "密码错误,交易失败");
                    }
                }
            } else {
                Map<String, String> s = sign(u, "account_no", cardNo);
                check(s != null && "SUCCESS".equals(s.get("status")), "该卡未签约快捷支付");
            }
            if ("deposit".equals(kind)) {
                u.vip = true;
            } else if ("t1".equals(kind)) {
                BigDecimal credit = amount.subtract(new BigDecimal(order.get("fee")));
                u.balance = u.balance.add(credit);
                ledger(u, order, "4", "T1收款", credit);
            }
            order.put("card_no", cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4));
        } else {
            throw new Refusal("REQUEST_PARAMETER_ERROR", "不支持的支付方式");
        }
        order.put("status", "SUCCESS");
        order.put("status_msg", "交易成功");
        order.put("pay_channel", channel);
        order.put("coordinates", arg("coordinates"));
        order.put("gmt_modified", now());
        return ok("result_code_msg", "交易成功", "trade_no", order.get("trade_no"), "status", "SUCCESS");
    }

    // ---- state helpers ----

    private String arg(String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private Code issueCode(String phone, String purpose) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = System.currentTimeMillis() + codeLifeMillis;
        codes.put(phone, c);
        lastCodes.put(phone, c.code);
        System.out.println("backend stand-in: code " + c.code + " for " + phone + " (" + purpose + ")");
        return c;
    }

    /** Checks the phone's last code; five wrong tries spend it. */
    private void useCode(String phone, String given, boolean consume) {
        Code c = codes.get(phone);
        check(c != null && c.expires > System.currentTimeMillis(), "验证码已失效,请重新获取");
        if (!c.code.equals(given)) {
            if (++c.tries >= 5) {
                codes.remove(phone);
            }
            throw new Refusal("REQUEST_PARAMETER_ERROR", "验证码错误");
        }
        if (consume) {
            codes.remove(phone);
        }
    }

    private void decideReview(User u) {
        if ("2".equals(u.authStatus) && u.verdict != null && u.reviewAt <= System.currentTimeMillis()) {
            u.authStatus = u.verdict;
            u.authMsg = u.verdictMsg;
            u.verdict = null;
        }
    }

    private Map<String, Object> authenticate(User u) {
        return map("status", u.authStatus, "status_msg", u.authMsg, "head_image_url", "");
    }

    private void notCertifiedElsewhere(User u, String id) {
        for (User other : users.values()) {
            check(other == u || !"4".equals(other.authStatus) || !id.equalsIgnoreCase(other.peopleId), "该身份证已被其他账号认证");
        }
    }

    /** The caller's terminals, the most recently bound first. */
    private List<Map<String, String>> terminalsOf(User u) {
        List<Map<String, String>> own = new ArrayList<>();
        for (Map<String, String> t : terminals.values()) {
            if (u.phone.equals(t.get("owner"))) {
                own.add(t);
            }
        }
        own.sort((a, b) -> b.get("gmt_modified").compareTo(a.get("gmt_modified")));
        return own;
    }

    /** The caller's terminal named by term_id and term_mac. */
    private Map<String, String> terminal(User u) {
        Map<String, String> t = terminalById(arg("term_id"));
        check(t != null && u.phone.equals(t.get("owner")) && t.get("term_mac").equals(arg("term_mac")), "终端信息有误");
        return t;
    }

    private Map<String, String> terminalById(String termId) {
        for (Map<String, String> t : terminals.values()) {
            if (t.get("term_id").equals(termId)) {
                return t;
            }
        }
        return null;
    }

    private static Map<String, String> creditCard(User u, String key, String value) {
        for (Map<String, String> c : u.creditCards) {
            if (value.equals(c.get(key))) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, String> sign(User u, String key, String value) {
        for (Map<String, String> s : u.signs) {
            if (value.equals(s.get(key))) {
                return s;
            }
        }
        return null;
    }

    private static String[] bank(String code) {
        for (String[] b : BANKS) {
            if (b[0].equals(code)) {
                return b;
            }
        }
        throw new Refusal("REQUEST_PARAMETER_ERROR", "不支持该银行");
    }

    /** {bank code, name, quick status, quick limit, DC/CC} of a card number, by its BIN. */
    private static String[] bankOfCard(String cardNo) {
        check(cardNo.matches("\\d{13,19}"), "卡号格式有误");
        for (String[] bin : BINS) {
            if (cardNo.startsWith(bin[0])) {
                String[] b = bank(bin[1]);
                return new String[]{b[0], b[1], b[2], b[3], bin[2]};
            }
        }
        throw new Refusal("REQUEST_PARAMETER_ERROR", "暂不支持该银行卡");
    }

    /** A 12-digit branch code: bank, area, sequence, check digit. */
    private static String branchCode(String bank, String area, int kind) {
        String code = bank + area + String.format("%04d", kind + 1);
        int sum = 0;
        for (char ch : code.toCharArray()) {
            sum += ch - '0';
        }
        return code + sum % 10;
    }

    private static String branchName(String code, String bankCode) {
        for (String[] city : CITIES) {
            for (int k = 0; k < BRANCH_KINDS.length; k++) {
                if (branchCode(bankCode, city[0], k).equals(code)) {
                    return bank(bankCode)[1] + city[1] + BRANCH_KINDS[k];
                }
            }
        }
        return null;
    }

    private static String[] biz(String code) {
        for (String[] b : BIZ) {
            if (b[0].equals(code)) {
                return b;
            }
        }
        throw new Refusal("REQUEST_PARAMETER_ERROR", "业务编码有误");
    }

    /** The request's amount, within the biz model's minimum and cap. */
    private BigDecimal amount(String[] biz) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(arg("amount")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new Refusal("REQUEST_PARAMETER_ERROR", "金额有误");
        }
        check(amount.compareTo(new BigDecimal(biz[2])) >= 0 && amount.compareTo(new BigDecimal(biz[3])) <= 0,
                "金额须在" + biz[2] + "元至" + biz[3] + "元之间");
        return amount;
    }

    private Map<String, String> newOrder(User u, Map<String, String> t, String[] biz, BigDecimal amount) {
        BigDecimal fee = amount.multiply(new BigDecimal(biz[4])).movePointLeft(2).add(new BigDecimal(biz[5]))
                .setScale(2, RoundingMode.HALF_UP);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("trade_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", ++sequence));
        order.put("owner", u.phone);
        order.put("kind", biz[6]);
        order.put("biz_code", biz[0]);
        order.put("biz_name", biz[1]);
        order.put("amount", amount.toPlainString());
        order.put("fee", fee.toPlainString());
        order.put("term_id", t.get("term_id"));
        order.put("term_mac", t.get("term_mac"));
        order.put("status", "WAIT_PAY");
        order.put("status_msg", "待支付");
        order.put("gmt_create", now());
        orders.put(order.get("trade_no"), order);
        return order;
    }

    private void ledger(User u, Map<String, String> order, String type, String summary, BigDecimal amount) {
        u.ledger.add(map("trade_no", order.get("trade_no"), "trade_type", type, "trade_type_msg", "4".equals(type) ? "收入" : "支出",
                "amount", money(amount), "balance", money(u.balance), "summary", summary, "memo", order.get("biz_name"),
                "account", u.phone, "gmt_create", now()));
    }

    /** ISO 9564 format 0 PIN block under the terminal's PIN key, for this card. */
    private static boolean pinOk(Map<String, String> t, String encPin, String pan) {
        if (t == null || !encPin.matches("[0-9A-Fa-f]{16}")) {
            return false;
        }
        byte[] block = des3(Cipher.DECRYPT_MODE, unhex(t.get("pin_key")), unhex(encPin));
        byte[] panField = unhex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= panField[i];
        }
        String field = hex(block);
        int n = Character.digit(field.charAt(1), 16);
        return field.charAt(0) == '0' && n >= 4 && n <= 12 && field.substring(2, 2 + n).matches("\\d+")
                && field.substring(2 + n).matches("F*");
    }

    private boolean inWindow(String time) {
        return (arg("gmt_start").isEmpty() || time.compareTo(arg("gmt_start")) >= 0)
                && (arg("gmt_end").isEmpty() || time.compareTo(arg("gmt_end")) <= 0);
    }

    private int intArg(String key, int otherwise) {
        try {
            return Math.max(1, Integer.parseInt(arg(key)));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The requested page (page, page_size) of the rows; past the end, an empty list. */
    private List<Object> slice(List<Object> rows) {
        int size = intArg("page_size", 10), from = (intArg("page", 1) - 1) * size;
        return from >= rows.size() ? Collections.emptyList() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** A page with its paginator; past the last page, paginator.page is the last page, never the one asked. */
    private Map<String, Object> paged(List<Object> rows, String key) {
        int size = intArg("page_size", 10), last = Math.max(1, (rows.size() + size - 1) / size);
        return ok("paginator", map("page", String.valueOf(Math.min(intArg("page", 1), last)),
                "page_size", String.valueOf(size), "items", String.valueOf(rows.size())), key, slice(rows));
    }

    private static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0,
                    i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // ---- values ----

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("success", "true", "result_code", "SUCCESS", "result_code_msg", "成功");
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> fail(String code, String message) {
        return map("success", "false", "result_code", code, "result_code_msg", message, "result_message", message);
    }

    private static Map<String, Object> money(BigDecimal amount) {
        return map("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString(), "cent", cents(amount));
    }

    private static String cents(BigDecimal amount) {
        return amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    private static String field(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private String now() {
        return timeFormat.format(new Date());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x & 0xFF));
        }
        return s.toString();
    }

    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Whether Base64 as the app sends it (with or without line breaks) holds any data. */
    private static boolean hasData(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Two-key 3DES, ECB, as the readers use. */
    static byte[] des3(int mode, byte[] key16, byte[] data) {
        try {
            byte[] key = Arrays.copyOf(key16, 24);
            System.arraycopy(key16, 0, key, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
