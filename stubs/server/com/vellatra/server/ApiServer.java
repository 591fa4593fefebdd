/*
 * Stand-in for the app's API server (the GetXxx.aspx services, the PingAn lead form and the iLoan
 * picture list), which can't be had. An in-JVM server (JDK com.sun.net.httpserver) on a free port
 * of 127.0.0.1; get() sets the system property "api.base" so OkHttpUtils sends every request here.
 * State is kept in memory, seeded from seed.json beside this class ("{base}" there becomes this
 * server's address). Form posts are answered by path and "action" with the reply keys the app
 * reads; every reply has "ret" ("1" ok, else "0" with "msg"). Lists page with page/pageCount and
 * return maxId (the largest id of the matching rows; the maxId sent is not used). Image paths
 * (/img/...) are served as small solid PNGs, /apk/... as a few bytes, /page/... as a tiny page.
 * Signatures ("sign") are not checked.
 */
package com.vellatra.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

    private static final String DES_KEY = "YOUR_DES_KEY";
    private static ApiServer instance;

    private final HttpServer http;
    private final String base;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();

    private Map<String, Object> seed;
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final java.util.Set<String> failing = new java.util.HashSet<>();

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApiServer");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Throwable t) {
                t.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        reset();
    }

    /** The one server (started on first use); points the system property api.base at it. */
    public static synchronized ApiServer get() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("api.base", instance.base);
        return instance;
    }

    public String base() {
        return base;
    }

    /** Back to the seed data; recorded requests, codes and uploads are forgotten. */
    public synchronized void reset() {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, Object>>() {
                    }.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        lastParams.clear();
        counts.clear();
        codes.clear();
        uploads.clear();
        failing.clear();
    }

    /** Requests with this action, or with a path under this one ("/img/"), are answered 500 until reset or fail(x, false). */
    public synchronized void fail(String action, boolean on) {
        if (on) {
            failing.add(action);
        } else {
            failing.remove(action);
        }
    }

    /**
     * Form parameters of the last request with this action, or null. Requests are also recorded
     * under "path#action", e.g. "/pingansx/m/Ajax.aspx#UserInfo" (two paths share an action name).
     */
    public synchronized Map<String, String> last(String action) {
        return lastParams.get(action);
    }

    /** Requests with this action (or "path#action") since the last reset. */
    public synchronized int count(String action) {
        Integer n = counts.get(action);
        return n == null ? 0 : n;
    }

    /** The server's record of the user with this mobile (id, name, mobile, password plain, ...), or null. */
    public synchronized Map<String, Object> user(String mobile) {
        Map<String, Object> user = find(list("users"), "mobile", mobile);
        return user == null ? null : withBase(user);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (this) {
            for (String f : failing) {
                if (f.startsWith("/") && path.startsWith(f)) {
                    send(ex, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        if (path.startsWith("/img/")) {
            byte[] upload;
            synchronized (this) {
                upload = uploads.get(path);
            }
            send(ex, 200, "image/png", upload != null ? upload : png(48, 48, path.hashCode() & 0xffffff));
            return;
        }
        if (path.startsWith("/apk/")) {
            byte[] apk = new byte[4096];
            new Random(1).nextBytes(apk);
            send(ex, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        if (path.startsWith("/page/")) {
            String name = path.substring("/page/".length());
            String html = "<html><head><title>" + name + "</title></head><body>" + name + "</body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        String action = params.containsKey("action") ? params.get("action") : "";
        String json;
        boolean fails;
        synchronized (this) {
            fails = failing.contains(action);
            record(action, params);
            record(path + "#" + action, params);
            Map<String, Object> reply = fails ? null : answer(path.toLowerCase(), action, params);
            json = reply == null ? null : gson.toJson(reply).replace("{base}", base);
        }
        if (fails) {
            send(ex, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (json == null) {
            send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void record(String key, Map<String, String> params) {
        lastParams.put(key, params);
        counts.put(key, count(key) + 1);
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }

    // ------------------------------------------------------------------ actions

    /** The reply for path (lower case) and action; null for an unknown path. */
    private Map<String, Object> answer(String path, String action, Map<String, String> p) {
        switch (path) {
            case "/api/getmainpageinfo.aspx":
                switch (action) {
                    case "GetBannerList":
                        return ok().with("bannerInfoList", list("banners"));
                    case "GetBannerProAllList":
                        return ok().with("bannerInfoList", list("bigImages"));
                    case "GetFoundList":
                        return ok().with("foundInfoList", list("found"));
                    case "GetInsuranceList":
                        return ok().with("foundInfoList", list("insurance"));
                }
                break;
            case "/api/getnews.aspx":
                if (action.equals("GetNewsList")) {
                    return paged(list("news"), p, "newsInfoList");
                }
                break;
            case "/api/getproduct.aspx":
                return product(action, p);
            case "/api/getcard.aspx":
                return card(action, p);
            case "/api/getinfo.aspx":
                return info(action, p);
            case "/api/getmessage.aspx":
                if (action.equals("GetMessageList")) {
                    return paged(filter(list("messages"), "uId", p.get("uId")), p, "messageInfoList");
                }
                break;
            case "/api/getversion.aspx":
                if (action.equals("GetVersionInfo")) {
                    return ok().with("versionInfo", seed.get("version"));
                }
                break;
            case "/api/getfeedback.aspx":
                if (action.equals("GetFeedback")) {
                    if (empty(p.get("fContent"))) {
                        return error("反馈内容不能为空");
                    }
                    return ok("感谢您的反馈");
                }
                break;
            case "/pingansx/m/ajax.aspx":
                if (action.equals("UserInfo")) {
                    return ok("提交成功");
                }
                break;
            case "/iloanapp/m/ajax.aspx":
                if (action.equals("GetProductList")) {
                    return ok().with("picInfoList", list("iLoanPics"));
                }
                break;
            default:
                return null;
        }
        return error("未知的请求: " + action);
    }

    private Map<String, Object> product(String action, Map<String, String> p) {
        switch (action) {
            case "GetProductList":
            case "GetRecomProductList": {
                List<Map<String, Object>> rows = new ArrayList<>();
                double loanOp = number(p.get("loanOp"));
                for (Map<String, Object> product : list("products")) {
                    String kind = p.get("kind");
                    if (!empty(kind) && !kind.equals("0")
                            && !Arrays.asList(str(product, "kind").split(",")).contains(kind)) {
                        continue;
                    }
                    if (loanOp > 0 && number(str(product, "loanOp")) > loanOp) {
                        continue;
                    }
                    if (!empty(p.get("key")) && !str(product, "name").contains(p.get("key"))) {
                        continue;
                    }
                    rows.add(product);
                }
                return paged(rows, p, "productInfoList");
            }
            case "GetKindProductList":
                return ok().with("productKindInfoList", kinds(list("kindProducts")));
            case "GetKindOtherProductList":
                return ok().with("productKindInfoList", kinds(list("kindOtherProducts")));
            case "GetMyProductList": {
                List<Map<String, Object>> rows = filter(list("applications"), "uId", p.get("uId"));
                return paged(rows, p, "myProInfoList").with("total", String.valueOf(rows.size()));
            }
            case "GetProductInfo": {
                Map<String, Object> product = find(list("products"), "id", p.get("id"));
                return product == null ? error("产品不存在") : ok().with("productInfo", product);
            }
            case "GetCollectList": {
                Map<String, Object> collection = find(list("collections"), "uId", p.get("uId"));
                return paged(collection == null ? new ArrayList<Map<String, Object>>() : products(str(collection, "ids")),
                        p, "productInfoList");
            }
        }
        return error("未知的请求: " + action);
    }

    private Map<String, Object> card(String action, Map<String, String> p) {
        switch (action) {
            case "CardList": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> card : list("cards")) {
                    String bankId = p.get("bankId");
                    if (!empty(bankId) && !bankId.equals("0") && !bankId.equals(str(card, "bankId"))) {
                        continue;
                    }
                    if (!empty(p.get("cType")) && !p.get("cType").equals(str(card, "cType"))) {
                        continue;
                    }
                    if (!empty(p.get("kind")) && !p.get("kind").equals(str(card, "kind"))) {
                        continue;
                    }
                    rows.add(card);
                }
                return paged(rows, p, "cardInfoList");
            }
            case "GetBankListPro":
            case "GetBankListNew":
                return ok().with("bankInfoList", list("banks"));
            case "GetBankList":
                return paged(list("banks"), p, "bankInfoList");
        }
        return error("未知的请求: " + action);
    }

    private Map<String, Object> info(String action, Map<String, String> p) {
        String mobile = p.get("mobile");
        Map<String, Object> user = find(list("users"), "mobile", mobile);
        switch (action) {
            case "SendCode": {
                if (empty(mobile)) {
                    return error("请输入手机号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                return ok(code);
            }
            case "RegUser": {
                if (empty(mobile) || codes.get(mobile) == null || !codes.get(mobile).equals(p.get("code"))) {
                    return error("验证码错误");
                }
                if (user != null) {
                    return error("该手机号已注册");
                }
                String password = decrypt(p.get("password"));
                if (password == null) {
                    return error("密码错误");
                }
                codes.remove(mobile);
                int id = 0;
                for (Map<String, Object> u : list("users")) {
                    id = Math.max(id, Integer.parseInt(str(u, "id")));
                }
                user = new LinkedHashMap<>();
                user.put("id", String.valueOf(id + 1));
                user.put("name", p.containsKey("name") ? p.get("name") : "");
                user.put("mobile", mobile);
                user.put("password", password);
                user.put("gender", "");
                user.put("province", "");
                user.put("city", "");
                user.put("pic", "{base}/img/portrait_" + (id + 1) + ".png");
                list("users").add(user);
                return ok("注册成功");
            }
            case "Login": {
                if (user == null) {
                    return error("该用户不存在");
                }
                if (!str(user, "password").equals(decrypt(p.get("password")))) {
                    return error("密码错误");
                }
                return ok("登录成功").with("userInfo", userInfo(user));
            }
            case "UpdatePwd": {
                if (user == null) {
                    return error("该用户不存在");
                }
                if (!str(user, "password").equals(decrypt(p.get("oldPassword")))) {
                    return error("原密码错误");
                }
                String password = decrypt(p.get("newPassword"));
                if (empty(password)) {
                    return error("新密码错误");
                }
                user.put("password", password);
                return ok("修改成功");
            }
            case "ModifyInfo": {
                if (user == null) {
                    return error("该用户不存在");
                }
                for (String key : new String[]{"name", "gender", "province", "city"}) {
                    if (!empty(p.get(key))) {
                        user.put(key, p.get(key));
                    }
                }
                if (!empty(p.get("pic"))) {
                    String path = "/img/upload/" + str(user, "id") + "_" + (uploads.size() + 1) + ".png";
                    uploads.put(path, Base64.getMimeDecoder().decode(p.get("pic")));
                    user.put("pic", "{base}" + path);
                }
                return ok("修改成功");
            }
            case "UserInfo":
                return user == null ? error("该用户不存在") : ok().with("userInfo", userInfo(user));
        }
        return error("未知的请求: " + action);
    }

    // ------------------------------------------------------------------ helpers

    /** A reply map whose with() chains. */
    private static class Reply extends LinkedHashMap<String, Object> {
        Reply with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    private static Reply ok() {
        return ok("成功");
    }

    private static Reply ok(String msg) {
        return new Reply().with("ret", "1").with("msg", msg);
    }

    private static Reply error(String msg) {
        return new Reply().with("ret", "0").with("msg", msg);
    }

    /** One page of rows (page from 1, pageCount rows; all when no pageCount) and maxId. */
    private static Reply paged(List<Map<String, Object>> rows, Map<String, String> p, String key) {
        int page = Math.max(1, (int) number(p.get("page")));
        int pageCount = (int) number(p.get("pageCount"));
        if (pageCount <= 0) {
            pageCount = Math.max(1, rows.size());
        }
        int from = Math.min(rows.size(), (page - 1) * pageCount);
        int to = Math.min(rows.size(), from + pageCount);
        long maxId = 0;
        for (Map<String, Object> row : rows) {
            maxId = Math.max(maxId, (long) number(str(row, "id")));
        }
        return ok().with("maxId", String.valueOf(maxId)).with(key, new ArrayList<>(rows.subList(from, to)));
    }

    /** Sections {kind, productInfoList} from seed rows {kind, ids}. */
    private List<Map<String, Object>> kinds(List<Map<String, Object>> sections) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> section : sections) {
            Map<String, Object> kind = new LinkedHashMap<>();
            kind.put("kind", str(section, "kind"));
            kind.put("productInfoList", products(str(section, "ids")));
            result.add(kind);
        }
        return result;
    }

    private List<Map<String, Object>> products(String ids) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (String id : ids.split(",")) {
            Map<String, Object> product = find(list("products"), "id", id);
            if (product != null) {
                result.add(product);
            }
        }
        return result;
    }

    private static Map<String, Object> userInfo(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>(user);
        info.remove("password");
        return info;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) seed.get(name);
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> row : rows) {
            if (str(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> rows, String key, String value) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (str(row, key).equals(value)) {
                result.add(row);
            }
        }
        return result;
    }

    private Map<String, Object> withBase(Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            Object v = e.getValue();
            copy.put(e.getKey(), v instanceof String ? ((String) v).replace("{base}", base) : v);
        }
        return copy;
    }

    private static String str(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? "" : v.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The app's Des2: DES/CBC/PKCS5Padding, key and IV the first 8 UTF-8 bytes of the key, Base64. Null when it fails. */
    static String decrypt(String base64) {
        try {
            byte[] key = Arrays.copyOf(DES_KEY.getBytes(StandardCharsets.UTF_8), 8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        byte[] ihdr = {0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int len = data.length;
        out.write(new byte[]{(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
