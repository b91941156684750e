// Stand-in for the app's HTTP API server (the real one is not available), used by the launcher and the tests.
package stub.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Small in-memory implementation of the app's account, version and gift-shop API.
 * All state lives in this object and is guarded by its monitor.
 */
public final class ApiServer {

    private static final String P = "Phone.Account/api/";
    private static final String TIME = P + "ServerDateTime/GetServiceDateTime";
    private static final String LOGOUT = P + "Account/LogOut";

    private static final int PURPOSE_LOGIN = 27;
    private static final int PURPOSE_RESET = 18;
    private static final long TIME_WINDOW_MS = 5 * 60 * 1000L;
    private static final String SALT = "DIGEST_SALT_PLACEHOLDER";
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    /** POST routes (path without leading '/') to their handlers; all of them need a valid Digest. */
    private final Map<String, BiFunction<JsonObject, Headers, Reply>> posts = Map.of(
            P + "VerCode/GetAppRegOrLoginVerCode", (b, h) -> sendCode(b, PURPOSE_LOGIN),
            P + "VerCode/GetAppRegisterOrResetPassVerCode", (b, h) -> sendCode(b, PURPOSE_RESET),
            P + "Account/AppRegOrMobileLogin", (b, h) -> codeLogin(b),
            P + "Account/Register", (b, h) -> register(b),
            P + "Account/AppLogin", (b, h) -> passwordLogin(b),
            P + "Account/ResetAppPassWord", (b, h) -> resetPassword(b),
            P + "Account/GetGrantAccess", (b, h) -> grantAccess(h.getFirst("Session-ID")),
            P + "UserCenter/GetNewVersionData", (b, h) -> newVersion(h.getFirst("Request_Now_Version")),
            P + "RedemptionGift/GetShopGroupList", (b, h) -> shopGroups(),
            P + "RedemptionGift/GetGoldShopList", (b, h) -> goldShops(b));

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Long> handedTimes = new HashMap<>();
    private final Map<Integer, String> groups = new LinkedHashMap<>();
    private final List<Shop> shops = new ArrayList<>();
    private long nextAccountId = 10001;
    private int pageSize = 10;

    private Release release = new Release(1, 21052614, 0, "1.0.1", "", "", 0, List.of(), now());

    /** A registered phone; password is null for accounts created by code login. */
    private static final class Account {
        final long id;
        String password;

        Account(long id, String password) {
            this.id = id;
            this.password = password;
        }
    }

    /** The published app release; id counts setRelease calls. */
    private record Release(int id, int latestBuild, int oldestBuild, String versionName, String content,
                           String downloadUrl, int isAuditing, List<String> appShops, String modifyTime) {
    }

    /** One catalogue item. */
    private record Shop(int groupId, int id, String name, String introduce, int gold, boolean hot) {
    }

    /** A request refused with a Code != 0 business error. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message, null, false, false);
        }
    }

    /** Status, JSON body and extra headers (name, value pairs) of one answer. */
    private record Reply(int status, JsonElement json, List<String[]> headers) {
        Reply(int status, JsonElement json) {
            this(status, json, new ArrayList<>());
        }
    }

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static ApiServer start() throws IOException {
        return start(0);
    }

    /** Starts a server on 127.0.0.1 and the given port (0 = free port). */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.server.start();
        return s;
    }

    /** Base URL ending in '/', e.g. "http://127.0.0.1:38001/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Stops listening and releases the worker threads. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Most recent code issued to the phone for any purpose, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Seeds an account with a password. */
    public synchronized void addAccount(String phone, String password) {
        accounts.put(phone, new Account(nextAccountId++, password));
    }

    /** Replaces the release record answered by GetNewVersionData and LogOut. */
    public synchronized void setRelease(int latestBuild, int oldestBuild, String versionName, String content,
                                        String downloadUrl, int isAuditing, String... appShops) {
        release = new Release(release.id() + 1, latestBuild, oldestBuild, versionName, content, downloadUrl,
                isAuditing, List.of(appShops), now());
    }

    /** Adds (or renames) a shop group; groups keep insertion order. */
    public synchronized void addShopGroup(int id, String name) {
        groups.put(id, name);
    }

    /** Adds an item to an existing group. */
    public synchronized void addShop(int groupId, int shopId, String name, String introduce, int gold, boolean hot) {
        if (!groups.containsKey(groupId)) {
            throw new IllegalArgumentException("unknown shop group " + groupId);
        }
        shops.add(new Shop(groupId, shopId, name, introduce, gold, hot));
    }

    /** Sets the GetGoldShopList page size (default 10). */
    public synchronized void setPageSize(int size) {
        if (size < 1) {
            throw new IllegalArgumentException("page size must be positive");
        }
        pageSize = size;
    }

    /** Runs the server alone: port from args[0] if given, else a free one; prints the base URL. */
    public static void main(String[] args) {
        try {
            ApiServer s = args.length > 0 ? start(Integer.parseInt(args[0])) : start();
            System.out.println(s.baseUrl());
        } catch (IOException | NumberFormatException e) {
            System.err.println("cannot start API stand-in: " + e);
            System.exit(1);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Reply r;
            try {
                String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                r = dispatch(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestHeaders(), raw);
            } catch (RuntimeException e) {
                r = new Reply(500, result(1, "服务器内部错误: " + e));
            }
            byte[] out = GSON.toJson(r.json()).getBytes(StandardCharsets.UTF_8);
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", "application/json; charset=utf-8");
            for (String[] kv : r.headers()) {
                h.add(kv[0], kv[1]);
            }
            ex.sendResponseHeaders(r.status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized Reply dispatch(String method, String path, Headers hdr, String raw) {
        String p = path.replaceFirst("^/+", "");
        if ("GET".equals(method) && TIME.equals(p)) {
            return serverTime();
        }
        if ("GET".equals(method) && LOGOUT.equals(p)) {
            return logOut(hdr.getFirst("Session-ID"));
        }
        BiFunction<JsonObject, Headers, Reply> route = "POST".equals(method) ? posts.get(p) : null;
        if (route == null) {
            return new Reply(404, result(404, "接口不存在: " + method + " /" + p));
        }
        JsonObject body = parseObject(raw);
        if (body == null) {
            return new Reply(200, result(1, "请求格式错误"));
        }
        String digest = hdr.getFirst("Digest");
        if (digest == null || !sign(body.toString()).equals(digest.trim())) {
            return new Reply(200, result(1, "签名错误"));
        }
        try {
            return route.apply(body, hdr);
        } catch (Refusal e) {
            return new Reply(200, result(1, e.getMessage()));
        }
    }

    private Reply serverTime() {
        long nowMs = System.currentTimeMillis();
        handedTimes.values().removeIf(t -> nowMs - t > TIME_WINDOW_MS);
        String time = now();
        handedTimes.put(time, nowMs);
        return new Reply(200, GSON.toJsonTree(time));
    }

    private Reply logOut(String sessionId) {
        boolean ended = sessionId != null && sessions.remove(sessionId) != null;
        JsonObject o = result(0, ended ? "已退出登录" : "当前未登录");
        o.add("appShops", GSON.toJsonTree(release.appShops()));
        return new Reply(200, o);
    }

    private Reply sendCode(JsonObject body, int purpose) {
        String phone = str(body, "Mobile");
        requirePhone(phone);
        Integer type = parseInt(str(body, "TypeService"));
        require(type == null || type == purpose, "业务类型有误");
        require(purpose != PURPOSE_RESET || accounts.containsKey(phone), "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone + "#" + purpose, code);
        lastCodes.put(phone, code);
        System.out.println("[SMS stand-in] " + phone + " code " + code + " (" + purpose + ")");
        return new Reply(200, result(0, "验证码已发送"));
    }

    private Reply codeLogin(JsonObject body) {
        String phone = str(body, "Username");
        requirePhone(phone);
        checkCode(phone, PURPOSE_LOGIN, str(body, "VerCode"), true);
        Account a = accounts.computeIfAbsent(phone, k -> new Account(nextAccountId++, null));
        return newSession(a, "登录成功");
    }

    private Reply register(JsonObject body) {
        String phone = str(body, "Mobile");
        requirePhone(phone);
        checkCode(phone, PURPOSE_LOGIN, str(body, "VCode"), false);
        require(!accounts.containsKey(phone), "该手机号已注册");
        String password = decrypt(str(body, "Password"));
        require(password != null, "密码解密失败");
        require(!password.isEmpty(), "密码不能为空");
        checkCode(phone, PURPOSE_LOGIN, str(body, "VCode"), true);
        Account a = new Account(nextAccountId++, password);
        accounts.put(phone, a);
        return newSession(a, "注册成功");
    }

    private Reply passwordLogin(JsonObject body) {
        String password = timedSecret(str(body, "Password"));
        Account a = accounts.get(str(body, "Username"));
        require(a != null && a.password != null && a.password.equals(password), "账号或密码错误");
        return newSession(a, "登录成功");
    }

    private Reply resetPassword(JsonObject body) {
        String phone = str(body, "Mobile");
        Account a = accounts.get(phone);
        require(a != null, "该手机号未注册");
        checkCode(phone, PURPOSE_RESET, str(body, "VerCode"), false);
        String password = timedSecret(str(body, "NewPassWord"));
        require(!password.isEmpty(), "密码不能为空");
        checkCode(phone, PURPOSE_RESET, str(body, "VerCode"), true);
        a.password = password;
        return new Reply(200, result(0, "密码已重置"));
    }

    private Reply grantAccess(String sessionId) {
        Account a = sessionId == null ? null : sessions.get(sessionId);
        if (a == null) {
            return new Reply(401, new JsonObject());
        }
        JsonObject o = result(0, "授权成功");
        o.add("AuthId", GSON.toJsonTree(String.valueOf(a.id)));
        o.add("AuthKey", GSON.toJsonTree(token()));
        return new Reply(200, o);
    }

    private Reply newVersion(String nowVersion) {
        String[] parts = nowVersion == null ? new String[0] : nowVersion.split("_");
        Integer parsed = parts.length > 2 ? parseInt(parts[2]) : null;
        int build = parsed == null ? 0 : parsed;
        Release r = release;
        int state = build >= r.latestBuild() ? 0 : build < r.oldestBuild() ? 2 : 1;
        JsonObject o = result(0, "获取成功");
        o.add("AppVersionData", obj("Id", r.id(), "AppType", 1, "Content", r.content(),
                "DownloadUrl", r.downloadUrl(), "IsAuditing", r.isAuditing(), "InSvnNo", r.latestBuild(),
                "OutSvnNo", r.versionName(), "ModifyTime", r.modifyTime(), "State", state));
        return new Reply(200, o);
    }

    private Reply shopGroups() {
        List<JsonObject> list = new ArrayList<>();
        groups.forEach((id, name) -> list.add(obj("ShopGroupId", id, "ShopGroupName", name)));
        return new Reply(200, obj("a", 0, "b", list));
    }

    private Reply goldShops(JsonObject body) {
        Integer groupId = parseInt(str(body, "ShopGroupId"));
        boolean hotOnly = bool(body, "IsHot");
        Integer pageArg = parseInt(str(body, "PageIndex"));
        int page = pageArg == null || pageArg < 1 ? 1 : pageArg;
        boolean known = groupId != null && groups.containsKey(groupId);
        List<Shop> matching = new ArrayList<>();
        for (Shop s : shops) {
            if (known && s.groupId() == groupId && (!hotOnly || s.hot())) {
                matching.add(s);
            }
        }
        List<JsonObject> items = new ArrayList<>();
        long from = (long) (page - 1) * pageSize;
        for (long i = from; i < Math.min(matching.size(), from + pageSize); i++) {
            Shop s = matching.get((int) i);
            items.add(obj("ShopId", s.id(), "ShopName", s.name(), "PicUrl", "", "GoldNumbers", s.gold(),
                    "ShopIntroduce", s.introduce()));
        }
        int pages = (matching.size() + pageSize - 1) / pageSize;
        return new Reply(200, obj("a", known ? 0 : 1,
                "b", obj("a", matching.size(), "b", groups.size(), "c", page, "d", pages), "c", items));
    }

    private Reply newSession(Account a, String message) {
        String sid = token();
        sessions.put(sid, a);
        return new Reply(200, result(0, message), List.of(new String[]{"Session-ID", sid},
                new String[]{"Set-Cookie", "token=" + token() + "; Path=/"},
                new String[]{"Set-Cookie", "appToken=" + token() + "; Path=/"}));
    }

    /** Refuses unless the stored code for phone and purpose equals the given one; optionally uses it up. */
    private void checkCode(String phone, int purpose, String code, boolean useUp) {
        String expected = codes.get(phone + "#" + purpose);
        require(expected != null, "请先获取验证码");
        require(expected.equals(code == null ? null : code.trim()), "验证码错误");
        if (useUp) {
            codes.remove(phone + "#" + purpose);
        }
    }

    /** Decrypts "<time>_<secret>" and returns the secret if the time was handed out lately. */
    private String timedSecret(String cipherText) {
        String plain = decrypt(cipherText);
        require(plain != null, "密码解密失败");
        int cut = plain.indexOf('_');
        require(cut > 0, "密码格式错误");
        Long handed = handedTimes.get(plain.substring(0, cut));
        require(handed != null && System.currentTimeMillis() - handed <= TIME_WINDOW_MS, "请求时间已过期，请重试");
        return plain.substring(cut + 1);
    }

    /** DES/CBC/PKCS5 decrypt of Android Base64 text into strict UTF-8; null when anything fails. */
    static String decrypt(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(eight("YOUR_DES_KEY"))),
                    new IvParameterSpec(eight("YOUR_DES_IV")));
            byte[] clear = c.doFinal(Base64.getMimeDecoder().decode(base64));
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(clear)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Truncates or space-pads to 8 characters, as the app does for its DES key and IV. */
    private static byte[] eight(String s) {
        String k = s.length() > 8 ? s.substring(0, 8) : String.format("%-8s", s);
        return k.getBytes(StandardCharsets.UTF_8);
    }

    /** SHA-1 of data + salt as uppercase hex bytes joined by '-', like DigestUtil.signPayload. */
    static String sign(String data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest((data + SALT).getBytes(StandardCharsets.UTF_8));
            return HexFormat.ofDelimiter("-").withUpperCase().formatHex(d);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject parseObject(String raw) {
        try {
            JsonElement e = JsonParser.parseString(raw);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static Integer parseInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    private static JsonObject result(int code, String message) {
        return obj("Code", code, "Message", message);
    }

    /** Builds a JSON object from key/value pairs, keeping their order. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static void requirePhone(String phone) {
        require(phone != null && phone.matches("\\d{11}"), "手机号有误");
    }

    private static void require(boolean ok, String message) {
        if (!ok) {
            throw new Refusal(message);
        }
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String now() {
        return LocalDateTime.now().format(FMT);
    }
}
