/*
 * Stand-in for the merchant app's backend (the server behind Constant.URL). It serves every address the
 * app calls as http://127.0.0.1:<port>/<address>?<query>, keeps its state in memory seeded from
 * stubs/server/data.json, and answers the envelope {returnResult, returnDetail, returnData} with
 * returnData as JSON text. getValidateCode stands in for the SMS gateway: codes go to log() and stdout.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class MerchantServer {
    static final int PAGE_SIZE = 10;
    static final String[][] IMAGE_KEYS = {{"idCardFaceKey", "idCardFaceimagePath"}, {"idCardConKey", "idCardConimagePath"},
            {"licenseKey", "licenseimagePath"}, {"holdIdCardKey", "holdIdCardKeyimagePath"},
            {"storefrontKey", "storefrontKeyimagePath"}, {"storefrontHeadKey", "storefrontHeadKeyimagePath"}};

    interface Handler {
        Object run(Req r);
    }

    /** A refused request: answered with returnResult 500 and the message as returnDetail. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** One call: its parameters, the path id (no_info), and for token addresses the account. */
    static class Req {
        final Map<String, String> params;
        final String id;
        String token;
        JSONObject m;
        String detail = "成功";

        Req(Map<String, String> params, String id) {
            this.params = params;
            this.id = id;
        }

        String p(String key) {
            return params.get(key);
        }

        boolean has(String key) {
            return params.get(key) != null && !params.get(key).trim().isEmpty();
        }

        String need(String key, String message) {
            if (!has(key)) throw new Fail(message);
            return params.get(key).trim();
        }

        int num(String key, String message) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                throw new Fail(message);
            }
        }
    }

    private final int port;
    private final JSONObject st;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Handler> table = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Random random = new Random();
    private HttpServer server;
    private String base;

    public MerchantServer(int port) {
        this(port, "stubs/server/data.json");
    }

    public MerchantServer(int port, String dataFile) {
        this.port = port;
        try {
            st = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        seed(System.currentTimeMillis());
        routes();
    }

    public static void main(String[] args) {
        MerchantServer s = new MerchantServer(args.length > 0 ? Integer.parseInt(args[0]) : 18089,
                args.length > 1 ? args[1] : "stubs/server/data.json");
        s.start();
        System.out.println("MerchantServer listening on " + s.base);
    }

    public void start() {
        try {
            // The server listens on the loopback address only, so only clients on the same machine
            // can reach it, unlike a backend that phones reach over the network.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public List<String> log() {
        return log;
    }

    public JSONObject state() {
        return st;
    }

    // ---------------------------------------------------------------- seeding

    /** Turns the seed's relative times into dates and adds the session and code tables. */
    private void seed(long now) {
        st.put("sessions", new JSONObject());
        st.put("codes", new JSONObject());
        for (JSONObject m : list(st.getJSONArray("accounts"))) {
            for (JSONObject o : list(m.getJSONArray("orders"))) {
                long created = now - o.getLongValue("minutesAgo") * 60000L;
                o.remove("minutesAgo");
                o.put("created", created);
                o.put("orderNumber", fmt(created, "yyyyMMdd") + o.getIntValue("id"));
                JSONArray flow = new JSONArray();
                int status = o.getIntValue("status");
                int[] steps = status == 7 ? new int[]{2, 7} : range(2, status);
                for (int i = 0; i < steps.length; i++) flow.add(flowEntry(steps[i], Math.min(now, created + i * 15 * 60000L)));
                o.put("flow", flow);
            }
            for (JSONObject e : list(m.getJSONArray("statements"))) {
                Calendar c = Calendar.getInstance();
                int today = c.get(Calendar.DAY_OF_MONTH);
                c.add(Calendar.MONTH, e.getIntValue("monthOffset"));
                int day = Math.min(e.getIntValue("day"), e.getIntValue("monthOffset") == 0 ? today : c.getActualMaximum(Calendar.DAY_OF_MONTH));
                String[] t = e.getString("time").split(":");
                c.set(Calendar.DAY_OF_MONTH, day);
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
                c.set(Calendar.MINUTE, Integer.parseInt(t[1]));
                c.set(Calendar.SECOND, Integer.parseInt(t[2]));
                long created = Math.min(now, c.getTimeInMillis());
                e.put("created", created);
                e.put("arrival", created + e.getIntValue("arrivalDays") * 86400000L);
                for (String k : new String[]{"monthOffset", "day", "time", "arrivalDays"}) e.remove(k);
            }
            for (JSONObject u : list(m.getJSONArray("users"))) u.put("created", now - u.getLongValue("daysAgo") * 86400000L);
            for (JSONObject g : list(m.getJSONArray("messages"))) g.put("created", now - g.getLongValue("minutesAgo") * 60000L);
        }
    }

    private static int[] range(int from, int to) {
        int[] r = new int[Math.max(0, to - from + 1)];
        for (int i = 0; i < r.length; i++) r[i] = from + i;
        return r;
    }

    // ---------------------------------------------------------------- http

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            if (path.startsWith("files/")) {
                byte[] data;
                synchronized (this) {
                    data = fileBytes(path.substring(6));
                }
                send(ex, data == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", data == null ? new byte[0] : data);
            } else if (path.startsWith("pages/") && st.getJSONObject("pages").containsKey(path.substring(6).replace(".html", ""))) {
                JSONObject page = st.getJSONObject("pages").getJSONObject(path.substring(6).replace(".html", ""));
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.getString("title") + "</title></head><body><h3>"
                        + page.getString("title") + "</h3>" + page.getString("body") + "</body></html>";
                send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("download/obmerchant.apk")) {
                String apk = System.getProperty("obmerchant.apk");
                send(ex, 200, "application/vnd.android.package-archive",
                        apk != null ? Files.readAllBytes(Paths.get(apk)) : "obmerchant placeholder apk".getBytes(StandardCharsets.UTF_8));
            } else {
                String name = path, id = null;
                if (!table.containsKey(name) && path.lastIndexOf('/') >= 0) {
                    name = path.substring(0, path.lastIndexOf('/') + 1);
                    id = path.substring(path.lastIndexOf('/') + 1);
                }
                if (!table.containsKey(name)) {
                    send(ex, 404, "text/plain;charset=UTF-8", ("no address " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String reply;
                synchronized (this) {
                    reply = call(name, new Req(params, id));
                }
                send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String call(String name, Req r) {
        JSONObject env = new JSONObject(true);
        try {
            if (!open.contains(name)) {
                r.token = r.p("token");
                Integer accountId = r.token == null ? null : st.getJSONObject("sessions").getInteger(r.token);
                r.m = accountId == null ? null : byId(st.getJSONArray("accounts"), accountId);
                if (r.m == null) {
                    env.put("returnResult", 30004);
                    env.put("returnDetail", "登录已失效，请重新登录");
                    env.put("returnData", "");
                    return env.toJSONString();
                }
            }
            Object data = table.get(name).run(r);
            env.put("returnResult", 200);
            env.put("returnDetail", r.detail);
            env.put("returnData", data == null ? "" : JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect));
        } catch (Fail f) {
            env.put("returnResult", 500);
            env.put("returnDetail", f.getMessage());
            env.put("returnData", "");
        }
        return env.toJSONString();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) map.put(URLDecoder.decode(pair, "UTF-8"), "");
            else map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    // ---------------------------------------------------------------- files

    private JSONObject fileByKey(String key) {
        for (JSONObject f : list(st.getJSONArray("files"))) if (f.getString("fileKey").equals(key)) return f;
        return null;
    }

    private boolean fileExists(String key) {
        return key != null && (fileByKey(key) != null || st.getJSONObject("images").containsKey(key));
    }

    /** Uploaded files give back their bytes; seed images are drawn as plain PNGs from their "WxH #color" spec. */
    private byte[] fileBytes(String key) {
        JSONObject f = fileByKey(key);
        if (f != null && f.getString("fileData") != null) return Base64.getMimeDecoder().decode(f.getString("fileData"));
        String spec = st.getJSONObject("images").getString(key);
        if (spec == null) return null;
        String[] parts = spec.split("[x #]+");
        return png(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2], 16));
    }

    private static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (w * 3 + 1)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    // ---------------------------------------------------------------- helpers

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : a) l.add((JSONObject) o);
        return l;
    }

    static JSONObject byId(JSONArray a, int id) {
        for (JSONObject o : list(a)) if (o.getIntValue("id") == id) return o;
        return null;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private String url(String key) {
        return key == null || key.isEmpty() ? "" : base + "files/" + key;
    }

    private int nextId() {
        int id = st.getIntValue("nextId");
        st.put("nextId", id + 1);
        return id;
    }

    private JSONObject account(String phone) {
        for (JSONObject m : list(st.getJSONArray("accounts"))) if (m.getString("phone").equals(phone)) return m;
        return null;
    }

    private String initValue(String key) {
        return st.getJSONObject("init").getJSONArray(key).getJSONObject(0).getString("value");
    }

    private JSONObject city(int id) {
        for (JSONObject c : list(st.getJSONObject("init").getJSONArray("city_level"))) if (c.getIntValue("cityId") == id) return c;
        return null;
    }

    private String cityName(int id) {
        JSONObject c = city(id);
        return c == null ? "" : c.getString("name");
    }

    private JSONObject category(int value) {
        for (JSONObject c : list(st.getJSONObject("init").getJSONArray("merchant_dp_fl"))) if (c.getIntValue("value") == value) return c;
        return null;
    }

    private JSONObject orderState(int value) {
        for (JSONObject s : list(st.getJSONArray("orderStates"))) if (s.getIntValue("value") == value) return s;
        return new JSONObject();
    }

    private JSONObject flowEntry(int status, long time) {
        JSONObject s = orderState(status);
        return obj("title", s.getString("title"), "createTime", fmt(time, "yyyy-MM-dd HH:mm:ss"), "info", s.getString("info"));
    }

    /** Splits a list into pages of ten: {pageNo, pageCount, data}; pageNo defaults to 1. */
    private JSONObject page(List<JSONObject> all, Req r) {
        int pageNo = r.has("pageNo") ? r.num("pageNo", "页码有误") : 1;
        if (pageNo < 1) throw new Fail("页码有误");
        int n = all.size();
        List<Object> rows = new ArrayList<Object>(all.subList(Math.min(n, (pageNo - 1) * PAGE_SIZE), Math.min(n, pageNo * PAGE_SIZE)));
        return obj("pageNo", pageNo, "pageCount", Math.max(1, (n + PAGE_SIZE - 1) / PAGE_SIZE), "data", new JSONArray(rows));
    }

    private static void newestFirst(List<JSONObject> l) {
        l.sort((a, b) -> Long.compare(b.getLongValue("created"), a.getLongValue("created")));
    }

    private JSONObject localModel(JSONObject m, String token) {
        return obj("token", token, "sendId", "merchant_" + m.getIntValue("id"), "phone", m.getString("phone"),
                "status", m.getIntValue("status"), "qrCodePath", url(m.getString("qrcode")));
    }

    private void checkCode(String phone, int sendType, String code) {
        String kept = st.getJSONObject("codes").getString(phone + "/" + sendType);
        if (kept == null || !kept.equals(code)) throw new Fail("验证码错误");
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    // ---------------------------------------------------------------- orders and wallet

    private double orderTotal(JSONObject o) {
        double t = 0;
        for (JSONObject i : list(o.getJSONArray("items"))) t += i.getIntValue("commodityNum") * Double.parseDouble(i.getString("commodityPrice"));
        return t;
    }

    private boolean paid(JSONObject o) {
        int s = o.getIntValue("status");
        return s >= 3 && s <= 6;
    }

    private JSONObject order(JSONObject m, Req r, String key) {
        JSONObject o = byId(m.getJSONArray("orders"), r.num(key, "订单不存在"));
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    private double sum(JSONObject m, int type, String kind) {
        double s = 0;
        for (JSONObject e : list(m.getJSONArray("statements")))
            if (e.getIntValue("type") == type && (kind == null || kind.equals(e.getString("kind")))) s += e.getDoubleValue("money");
        return s;
    }

    private double cargo(JSONObject m) {
        return sum(m, 4, null) - sum(m, 2, "cargo");
    }

    private double fenRun(JSONObject m) {
        return sum(m, 3, null) - sum(m, 2, "fenrun");
    }

    private String bankName(JSONObject bank) {
        for (JSONObject b : list(st.getJSONObject("init").getJSONArray("bank")))
            if (bank != null && b.getString("value").equals(bank.getString("bankValue"))) return b.getString("name");
        return "";
    }

    private static String maskCard(JSONObject bank) {
        String c = bank == null ? "" : bank.getString("cardNumber");
        return c.length() <= 4 ? c : "**** **** **** " + c.substring(c.length() - 4);
    }

    // ---------------------------------------------------------------- products

    private JSONObject product(JSONObject m, int id) {
        JSONObject p = byId(m.getJSONArray("products"), id);
        if (p == null) throw new Fail("商品不存在");
        return p;
    }

    private int productCount(JSONObject m, int typeId, int state) {
        int n = 0;
        for (JSONObject p : list(m.getJSONArray("products")))
            if ((typeId < 0 || p.getIntValue("typeId") == typeId) && (state < 0 || p.getIntValue("state") == state)) n++;
        return n;
    }

    private JSONArray units(JSONObject m) {
        JSONArray all = new JSONArray();
        all.addAll(st.getJSONObject("init").getJSONArray("merchant_dp_dw"));
        all.addAll(m.getJSONArray("units"));
        return all;
    }

    private void checkName(JSONArray existing, String name, int selfId, String what) {
        if (name.length() > 10) throw new Fail(what + "名称不能超过10个字");
        for (JSONObject o : list(existing))
            if (o.getString("name").equals(name) && o.getIntValue("id") != selfId) throw new Fail("该" + what + "已存在");
    }

    /** Reads the product form shared by addProduct and updateProductInfo into p. */
    private void fillProduct(JSONObject m, JSONObject p, Req r) {
        String imageKey = r.need("imageKey", "请上传商品图片");
        if (!fileExists(imageKey)) throw new Fail("请上传商品图片");
        String name = r.need("name", "请输入商品名称");
        double price;
        try {
            price = Double.parseDouble(r.need("commodityPrice", "请输入商品价格"));
        } catch (NumberFormatException e) {
            throw new Fail("商品价格有误");
        }
        if (price < 0) throw new Fail("商品价格有误");
        int typeId = r.num("commodityType.id", "请选择分类");
        if (byId(m.getJSONArray("productTypes"), typeId) == null) throw new Fail("请选择分类");
        int unitId = r.num("merchantCompany.id", "请选择单位");
        if (byId(units(m), unitId) == null) throw new Fail("请选择单位");
        int number = r.has("commodityNumber") ? r.num("commodityNumber", "库存数量有误") : 0;
        JSONArray depict = new JSONArray();
        for (int i = 0; r.p("depictImage[" + i + "].id") != null; i++) {
            int fileId = r.num("depictImage[" + i + "].id", "详情图片不存在");
            if (byId(st.getJSONArray("files"), fileId) == null) throw new Fail("详情图片不存在");
            depict.add(fileId);
        }
        p.put("name", name);
        p.put("typeId", typeId);
        p.put("unitId", unitId);
        p.put("commodityPrice", money(price));
        p.put("commodityInfo", r.p("commodityInfo") == null ? "" : r.p("commodityInfo"));
        p.put("commodityNumber", number);
        p.put("imageKey", imageKey);
        p.put("depictImage", depict);
    }

    // ---------------------------------------------------------------- addresses

    private void routes() {
        // ---- start and account (no token)
        open("getInitDataVersion", r -> st.getIntValue("initDataVersion"));
        open("getInitData", r -> {
            JSONArray out = new JSONArray();
            JSONObject init = st.getJSONObject("init");
            for (String key : init.keySet())
                out.add(obj("datakey", key, "datavalue", JSON.toJSONString(init.get(key)).replace("{base}", base)));
            JSONArray statuses = new JSONArray();
            statuses.add(obj("name", "全部", "value", "1"));
            for (JSONObject s : list(st.getJSONArray("orderStates"))) statuses.add(obj("name", s.getString("name"), "value", s.getString("value")));
            out.add(obj("datakey", "merchant_order_status", "datavalue", statuses.toJSONString()));
            return out;
        });
        open("checkVerision", r -> {
            JSONObject v = st.getJSONObject("version");
            return obj("versionCode", v.getString("versionCode"), "ifForce", v.getString("ifForce"),
                    "versionDescribe", v.getString("versionDescribe"), "path", base + "download/obmerchant.apk");
        });
        open("login", r -> {
            JSONObject m = account(r.need("phone", "请输入手机号"));
            if (m == null) throw new Fail("该手机号未注册");
            if (!m.getString("password").equals(r.p("password"))) throw new Fail("密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            st.getJSONObject("sessions").put(token, m.getIntValue("id"));
            r.detail = "登录成功";
            return localModel(m, token);
        });
        open("getValidateCode", r -> {
            String phone = r.p("phone");
            if (!isPhone(phone)) throw new Fail("请输入正确的手机号码");
            int sendType = r.num("sendType", "验证码类型有误");
            if (sendType < 1 || sendType > 3) throw new Fail("验证码类型有误");
            if (sendType == 1 && account(phone) != null) throw new Fail("该手机号已注册");
            if (sendType != 1 && account(phone) == null) throw new Fail("该手机号未注册");
            // The server sends no SMS: the code only goes into log() and standard output, where a
            // real backend would text it to the phone.
            String code = String.valueOf(100000 + random.nextInt(900000));
            st.getJSONObject("codes").put(phone + "/" + sendType, code);
            String line = "SMS phone=" + phone + " sendType=" + sendType + " code=" + code;
            log.add(line);
            System.out.println(line);
            r.detail = "验证码已发送";
            return null;
        });
        open("register", r -> {
            String phone = r.p("phone");
            if (!isPhone(phone)) throw new Fail("请输入正确的手机号码");
            if (account(phone) != null) throw new Fail("该手机号已注册");
            String password = r.need("password", "请输入密码");
            checkCode(phone, 1, r.p("verifyCode"));
            st.getJSONObject("codes").remove(phone + "/1");
            JSONObject shop = obj("name", "", "category", 0, "provinceId", -1, "cityId", -1, "areaId", -1,
                    "detailedAddress", "", "beginTime", "09:00", "endTime", "21:00", "signature", "");
            st.getJSONArray("accounts").add(obj("id", nextId(), "phone", phone, "password", password, "payPassword", "",
                    "status", 1, "errorInfo", "", "name", "", "idCardNo", "", "contactPhone", "", "shop", shop,
                    "images", new JSONObject(), "qrcode", "qrcode.png", "bank", null, "productTypes", new JSONArray(),
                    "units", new JSONArray(), "products", new JSONArray(), "orders", new JSONArray(), "customers", new JSONArray(),
                    "users", new JSONArray(), "messages", new JSONArray(), "statements", new JSONArray()));
            r.detail = "注册成功";
            return null;
        });
        open("reSetPassword", r -> {
            String phone = r.p("phone");
            JSONObject m = phone == null ? null : account(phone);
            if (m == null) throw new Fail("该手机号未注册");
            String password = r.need("password", "请输入新密码");
            checkCode(phone, 2, r.p("verifyCode"));
            st.getJSONObject("codes").remove(phone + "/2");
            m.put("password", password);
            r.detail = "密码重置成功";
            return null;
        });

        // ---- session and passwords
        on("updateLocalModelInfo", r -> localModel(r.m, r.token));
        on("updatePassowrd", r -> {
            if (!r.m.getString("password").equals(r.p("password"))) throw new Fail("当前密码错误");
            r.m.put("password", r.need("newPassword", "请输入新密码"));
            r.detail = "密码修改成功";
            return null;
        });
        on("checkVerifyCode", r -> {
            checkCode(r.m.getString("phone"), 3, r.p("verifyCode"));
            r.detail = "验证成功";
            return null;
        });
        on("setPayPassowrd", r -> {
            checkCode(r.m.getString("phone"), 3, r.p("verifyCode"));
            String pay = r.p("paymentPassword");
            if (pay == null || !pay.matches("\\d{6}")) throw new Fail("支付密码必须为6位数字");
            r.m.put("payPassword", pay);
            st.getJSONObject("codes").remove(r.m.getString("phone") + "/3");
            r.detail = "设置成功";
            return null;
        });

        // ---- home
        on("getMerchantSum", r -> {
            double total = 0, today = 0;
            String day = fmt(System.currentTimeMillis(), "yyyyMMdd");
            for (JSONObject o : list(r.m.getJSONArray("orders"))) {
                if (!paid(o)) continue;
                total += orderTotal(o);
                if (fmt(o.getLongValue("created"), "yyyyMMdd").equals(day)) today += orderTotal(o);
            }
            return obj("total", money(total), "dailyAmount", money(today), "merchantShopName", r.m.getJSONObject("shop").getString("name"),
                    "status", r.m.getIntValue("status"), "storefrontKeyimagePath", url(r.m.getJSONObject("images").getString("storefrontKey")));
        });
        on("getBanners", r -> {
            JSONArray out = new JSONArray();
            for (Object key : st.getJSONArray("banners")) out.add(obj("imagePath", url((String) key)));
            return out;
        });

        // ---- audit data and shop profile
        on("getMerchantDataInfo", r -> {
            JSONObject m = r.m, shop = m.getJSONObject("shop"), images = m.getJSONObject("images");
            JSONObject cat = category(shop.getIntValue("category"));
            JSONObject o = obj("id", m.getIntValue("id"), "status", m.getIntValue("status"), "errorInfo", m.getString("errorInfo"),
                    "name", m.getString("name"), "phone", m.getString("contactPhone"), "iDCardNo", m.getString("idCardNo"),
                    "merchantShopName", shop.getString("name"),
                    "provinceCityId", shop.getString("provinceId"), "cityId", shop.getString("cityId"), "areaCityId", shop.getString("areaId"),
                    "provinceCityName", cityName(shop.getIntValue("provinceId")), "cityName", cityName(shop.getIntValue("cityId")),
                    "areaCityName", cityName(shop.getIntValue("areaId")),
                    "merchantChannelDatavalue", shop.getString("category"), "merchantChannelDataname", cat == null ? "" : cat.getString("name"));
            for (String[] k : IMAGE_KEYS) {
                String key = images.getString(k[0]);
                o.put(k[0], key == null ? "" : key);
                o.put(k[1], url(key));
            }
            return o;
        });
        on("updateMerchantDataInfo", r -> {
            JSONObject m = r.m, shop = m.getJSONObject("shop");
            if (m.getIntValue("status") == 3) throw new Fail("资料审核已通过，不能再次修改");
            String name = r.need("name", "请输入姓名");
            String idCard = r.p("iDCardNo");
            if (idCard == null || !idCard.trim().matches("\\d{15}|\\d{17}[\\dXx]")) throw new Fail("请输入正确的身份证号码");
            if (!isPhone(r.p("phone"))) throw new Fail("请输入正确的手机号码");
            String shopName = r.need("merchantShop.name", "请输入正确的店铺名称");
            int pro = r.num("merchantShop.provinceCity.id", "请选择城市"), cityId = r.num("merchantShop.city.id", "请选择城市");
            int area = r.has("merchantShop.areaCity.id") ? r.num("merchantShop.areaCity.id", "请选择城市") : -1;
            if (city(pro) == null || city(cityId) == null || (area != -1 && city(area) == null)) throw new Fail("请选择城市");
            int cat = r.num("merchantShop.initValueFx.datavalue", "请选择分类");
            if (category(cat) == null) throw new Fail("请选择分类");
            for (String[] k : IMAGE_KEYS) if (!fileExists(r.p(k[0]))) throw new Fail("请设置所有图片");
            for (String[] k : IMAGE_KEYS) m.getJSONObject("images").put(k[0], r.p(k[0]));
            m.put("name", name);
            m.put("idCardNo", idCard.trim());
            m.put("contactPhone", r.p("phone"));
            shop.put("name", shopName);
            shop.put("provinceId", pro);
            shop.put("cityId", cityId);
            shop.put("areaId", area);
            shop.put("category", cat);
            m.put("status", 2);
            m.put("errorInfo", "");
            r.detail = "资料已提交，请等待审核";
            return null;
        });
        on("getMerchantInfo", r -> {
            JSONObject shop = r.m.getJSONObject("shop");
            JSONObject cat = category(shop.getIntValue("category"));
            return obj("name", shop.getString("name"), "provinceCityId", shop.getIntValue("provinceId"), "cityId", shop.getIntValue("cityId"),
                    "areaCityId", shop.getIntValue("areaId"), "provinceCityName", cityName(shop.getIntValue("provinceId")),
                    "cityName", cityName(shop.getIntValue("cityId")), "areaCityName", cityName(shop.getIntValue("areaId")),
                    "detailedAddress", shop.getString("detailedAddress"), "contactPhone", r.m.getString("contactPhone"),
                    "shopBeginTime", shop.getString("beginTime"), "shopEndTime", shop.getString("endTime"), "signature", shop.getString("signature"),
                    "merchantChannelDatavalue", shop.getIntValue("category"), "merchantChannelDataname", cat == null ? "" : cat.getString("name"),
                    "storefrontPath", url(r.m.getJSONObject("images").getString("storefrontKey")), "qcode", url(r.m.getString("qrcode")));
        });
        on("updateMerchantInfo", r -> {
            JSONObject shop = r.m.getJSONObject("shop");
            int pro = r.num("provinceCity.id", "请选择城市"), cityId = r.num("city.id", "请选择城市");
            int area = r.has("areaCity.id") ? r.num("areaCity.id", "请选择城市") : -1;
            if (city(pro) == null || city(cityId) == null || (area != -1 && city(area) == null)) throw new Fail("请选择城市");
            int cat = r.num("initValueFx.datavalue", "请选择分类");
            if (category(cat) == null) throw new Fail("请选择分类");
            String begin = r.p("shopBeginTime"), end = r.p("shopEndTime");
            if (begin == null || end == null || !begin.matches("\\d\\d:\\d\\d") || !end.matches("\\d\\d:\\d\\d")) throw new Fail("请选择营业时间");
            shop.put("provinceId", pro);
            shop.put("cityId", cityId);
            shop.put("areaId", area);
            shop.put("category", cat);
            shop.put("beginTime", begin);
            shop.put("endTime", end);
            shop.put("detailedAddress", r.p("detailedAddress") == null ? "" : r.p("detailedAddress"));
            shop.put("signature", r.p("signature") == null ? "" : r.p("signature"));
            r.m.put("contactPhone", r.p("merchantShopInformation.phone") == null ? "" : r.p("merchantShopInformation.phone"));
            r.detail = "修改成功";
            return null;
        });
        on("uploadFile", r -> {
            JSONArray files;
            try {
                files = JSON.parseArray(r.p("file"));
            } catch (RuntimeException e) {
                files = null;
            }
            if (files == null || files.isEmpty()) throw new Fail("请选择图片");
            JSONArray out = new JSONArray();
            for (JSONObject f : list(files)) {
                try {
                    Base64.getMimeDecoder().decode(f.getString("fileData"));
                } catch (RuntimeException e) {
                    throw new Fail("图片数据有误");
                }
                int id = nextId();
                String key = "f" + id + "." + (f.getString("fileType") == null ? "jpg" : f.getString("fileType"));
                st.getJSONArray("files").add(obj("id", id, "fileKey", key, "fileType", f.getString("fileType"),
                        "ascription", f.getString("ascription"), "fileData", f.getString("fileData")));
                out.add(obj("id", id, "fileKey", key, "filePath", url(key)));
            }
            r.detail = "上传成功";
            return out;
        });

        // ---- QR code, customers, users, messages
        on("share/get", r -> {
            JSONObject s = st.getJSONObject("share");
            String shop = r.m.getJSONObject("shop").getString("name");
            return obj("qrcode_headimg", url(s.getString("qrcode_headimg")), "share_url", s.getString("share_url").replace("{base}", base),
                    "share_title", s.getString("share_title").replace("{shop}", shop), "share_content", s.getString("share_content").replace("{shop}", shop));
        });
        on("getCustomermanage", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : list(r.m.getJSONArray("customers")))
                rows.add(obj("headImgPath", url(c.getString("headImg")), "name", c.getString("name"), "autograph", c.getString("autograph"), "sex", c.getString("sex")));
            return page(rows, r);
        });
        on("getMyUser", r -> {
            List<JSONObject> users = list(r.m.getJSONArray("users")), rows = new ArrayList<>();
            newestFirst(users);
            for (JSONObject u : users)
                rows.add(obj("level", u.getIntValue("level"), "headImgPath", url(u.getString("headImg")), "name", u.getString("name"),
                        "createDate", fmt(u.getLongValue("created"), "yyyy-MM-dd")));
            JSONObject out = page(rows, r);
            out.put("recordCount", rows.size());
            return out;
        });
        on("getMessageList", r -> {
            List<JSONObject> messages = list(r.m.getJSONArray("messages"));
            newestFirst(messages);
            JSONArray out = new JSONArray();
            for (JSONObject g : messages)
                out.add(obj("dateTime", fmt(g.getLongValue("created"), "yyyy-MM-dd HH:mm"), "content", g.getString("content"),
                        "title", g.getString("title"), "type", g.getIntValue("type"), "orderId", g.getIntValue("orderId")));
            return out;
        });

        // ---- orders
        on("getMerchantOrderList", r -> {
            String status = r.p("status");
            boolean all = status == null || status.isEmpty() || status.equals("1");
            int wanted = all ? 0 : r.num("status", "订单状态有误");
            List<JSONObject> orders = list(r.m.getJSONArray("orders")), rows = new ArrayList<>();
            newestFirst(orders);
            for (JSONObject o : orders)
                if (all || o.getIntValue("status") == wanted)
                    rows.add(obj("orderid", o.getString("id"), "orderNumber", o.getString("orderNumber"),
                            "orderTime", fmt(o.getLongValue("created"), "yyyy-MM-dd HH:mm:ss"), "orderTotal", money(orderTotal(o)),
                            "status", orderState(o.getIntValue("status")).getString("name")));
            return page(rows, r);
        });
        on("getOrderDetailById", r -> {
            JSONObject o = order(r.m, r, "orderid"), s = orderState(o.getIntValue("status"));
            return obj("status", s.getString("name"), "phone", o.getString("phone"), "orderTime", fmt(o.getLongValue("created"), "yyyy-MM-dd HH:mm:ss"),
                    "orderNumber", o.getString("orderNumber"), "personalUserInfoName", o.getString("customer"),
                    "orderTotal", money(orderTotal(o)), "detail", o.getJSONArray("items"), "button", s.getJSONArray("buttons"));
        });
        on("updateOrderStatusById", r -> {
            JSONObject o = order(r.m, r, "id");
            int status = r.num("status", "订单状态有误");
            boolean allowed = false;
            for (JSONObject b : list(orderState(o.getIntValue("status")).getJSONArray("buttons"))) allowed |= b.getIntValue("value") == status;
            if (!allowed) throw new Fail("当前订单状态不能进行此操作");
            o.put("status", status);
            o.getJSONArray("flow").add(flowEntry(status, System.currentTimeMillis()));
            r.detail = "操作成功";
            return null;
        });
        on("deleteOrderInfoById", r -> {
            r.m.getJSONArray("orders").remove(order(r.m, r, "orderid"));
            r.detail = "删除成功";
            return null;
        });
        on("getOrderFlow", r -> {
            JSONArray flow = new JSONArray(new ArrayList<Object>(order(r.m, r, "orderid").getJSONArray("flow")));
            Collections.reverse(flow);
            return flow;
        });

        // ---- wallet and bank card
        on("getWalletInfo", r -> obj("status", r.m.getIntValue("status"), "subsidiesMoney", money(sum(r.m, 5, null)),
                "thisMonth", fmt(System.currentTimeMillis(), "yyyy/M"), "ifBindBankCard", r.m.get("bank") != null,
                "paymentPassword", !r.m.getString("payPassword").isEmpty(), "reconciliationMoney", money(sum(r.m, 1, null)),
                "withdrawalMoney", money(cargo(r.m) + fenRun(r.m)), "withdrawalCargoMoney", money(cargo(r.m)),
                "withdrawalFenRunMoney", money(fenRun(r.m))));
        on("getWalletDetailInfo", r -> {
            int type = r.num("type", "类型有误");
            if (type < 1 || type > 5) throw new Fail("类型有误");
            String month = r.has("thisMonth") ? r.p("thisMonth").trim() : fmt(System.currentTimeMillis(), "yyyy/M");
            if (!month.matches("\\d{4}/\\d{1,2}")) throw new Fail("月份有误");
            month = Integer.parseInt(month.split("/")[0]) + "/" + Integer.parseInt(month.split("/")[1]);
            List<JSONObject> entries = list(r.m.getJSONArray("statements")), rows = new ArrayList<>();
            newestFirst(entries);
            for (JSONObject e : entries) {
                if (e.getIntValue("type") != type || !fmt(e.getLongValue("created"), "yyyy/M").equals(month)) continue;
                rows.add(obj("orderNumber", e.getString("orderNumber"), "money", money(e.getDoubleValue("money")),
                        "createDate", fmt(e.getLongValue("created"), "yyyy-MM-dd"), "createTimeH", fmt(e.getLongValue("created"), "HH:mm:ss"),
                        "arrivalDate", fmt(e.getLongValue("arrival"), "yyyy-MM-dd"), "arrivalTimeH", fmt(e.getLongValue("arrival"), "HH:mm:ss"),
                        "info", e.getString("info")));
            }
            return page(rows, r);
        });
        on("getWithDrawInfo", r -> {
            JSONObject bank = r.m.getJSONObject("bank");
            return obj("bankTypeValue", bank == null ? "" : bank.getString("bankValue"), "realName", r.m.getString("name"),
                    "bankType", bankName(bank), "cardNumber", maskCard(bank), "withdrawalMoney", money(cargo(r.m) + fenRun(r.m)),
                    "withdrawalFenRunMoney", money(fenRun(r.m)), "withdrawalCargoMoney", money(cargo(r.m)));
        });
        on("confirmWithDraw", r -> {
            String kind = "3".equals(r.p("type")) ? "cargo" : "1".equals(r.p("type")) ? "fenrun" : null;
            if (kind == null) throw new Fail("请选择提现类型");
            JSONObject bank = r.m.getJSONObject("bank");
            if (bank == null) throw new Fail("请先绑定银行卡");
            if (r.m.getString("payPassword").isEmpty()) throw new Fail("请先设置支付密码");
            if (!r.m.getString("payPassword").equals(r.p("paymentPassword"))) throw new Fail("支付密码错误");
            double amount;
            try {
                amount = Double.parseDouble(r.need("money", "请输入提现金额"));
            } catch (NumberFormatException e) {
                throw new Fail("提现金额有误");
            }
            double min = Double.parseDouble(initValue(kind.equals("cargo") ? "merchant_payment_withdrawal_money" : "user_recommended_freeze_withdrawal_money"));
            if (amount <= 0 || amount < min) throw new Fail("提现金额必须大于最小提现额度");
            if (amount > (kind.equals("cargo") ? cargo(r.m) : fenRun(r.m)) + 0.001) throw new Fail("当前提现金额已超出可提现金额");
            long now = System.currentTimeMillis();
            String card = bank.getString("cardNumber");
            r.m.getJSONArray("statements").add(obj("type", 2, "kind", kind, "money", Double.parseDouble(money(amount)),
                    "orderNumber", "TX" + fmt(now, "yyyyMMdd") + nextId(), "created", now,
                    "arrival", now + Integer.parseInt(initValue("withdraw_man_day")) * 86400000L,
                    "info", (kind.equals("cargo") ? "货款提现" : "分润提现") + "至" + bankName(bank) + "(尾号" + card.substring(Math.max(0, card.length() - 4)) + ")"));
            r.detail = "提现申请已提交";
            return null;
        });
        on("getBankInfo", r -> {
            JSONObject bank = r.m.getJSONObject("bank");
            return obj("realName", r.m.getString("name"), "bankType", bankName(bank), "cardNumber", maskCard(bank));
        });
        on("addBankInfo", r -> {
            if (r.m.get("bank") != null) throw new Fail("已绑定银行卡，请先解除绑定");
            if (!isPhone(r.p("bankPhone"))) throw new Fail("请输入正确的手机号码");
            String card = r.need("cardNumber", "请输入银行卡号");
            if (!card.matches("\\d{12,19}")) throw new Fail("银行卡号格式有误");
            String value = r.p("initValueBank.datavalue");
            if (bankName(obj("bankValue", value)).isEmpty()) throw new Fail("请选择开户银行");
            String branch = r.need("bankBranch", "请输入开户支行名称");
            int pro = r.num("provinceCity.id", "请选择开户行地址"), cityId = r.num("city.id", "请选择开户行地址");
            int area = r.has("areaCity.id") ? r.num("areaCity.id", "请选择开户行地址") : -1;
            if (city(pro) == null || city(cityId) == null || (area != -1 && city(area) == null)) throw new Fail("请选择开户行地址");
            r.m.put("bank", obj("bankValue", value, "cardNumber", card, "bankPhone", r.p("bankPhone"), "bankBranch", branch,
                    "detailedAddress", r.need("detailedAddress", "请输入详细地址"), "provinceId", pro, "cityId", cityId, "areaId", area));
            r.detail = "绑定成功";
            return null;
        });
        on("deleteBankInfo", r -> {
            if (r.m.get("bank") == null) throw new Fail("尚未绑定银行卡");
            r.m.put("bank", null);
            r.detail = "银行卡解除绑定成功";
            return null;
        });

        // ---- products, categories, units
        on("getProductTypeByMerchantId", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject t : list(r.m.getJSONArray("productTypes")))
                out.add(obj("id", t.getIntValue("id"), "name", t.getString("name"), "number", productCount(r.m, t.getIntValue("id"), 0)));
            if ("2".equals(r.p("type"))) out.add(obj("id", 0, "name", "下架商品", "number", productCount(r.m, -1, 1)));
            return out;
        });
        on("getProductByProductType/", r -> {
            int typeId;
            try {
                typeId = Integer.parseInt(r.id);
            } catch (RuntimeException e) {
                throw new Fail("分类不存在");
            }
            if (typeId != 0 && byId(r.m.getJSONArray("productTypes"), typeId) == null) throw new Fail("分类不存在");
            JSONArray out = new JSONArray();
            for (JSONObject p : list(r.m.getJSONArray("products")))
                if (typeId == 0 ? p.getIntValue("state") == 1 : p.getIntValue("state") == 0 && p.getIntValue("typeId") == typeId)
                    out.add(obj("id", p.getIntValue("id"), "name", p.getString("name"), "salesVolume", p.getIntValue("salesVolume"),
                            "commodityPrice", p.getString("commodityPrice"), "imagePath", url(p.getString("imageKey"))));
            return out;
        });
        on("addProductType", r -> {
            String name = r.need("Name", "请输入分类名称");
            checkName(r.m.getJSONArray("productTypes"), name, -1, "分类");
            r.m.getJSONArray("productTypes").add(obj("id", nextId(), "name", name));
            r.detail = "添加成功";
            return null;
        });
        on("updateProductTypeName", r -> {
            JSONObject t = byId(r.m.getJSONArray("productTypes"), r.num("Id", "分类不存在"));
            if (t == null) throw new Fail("分类不存在");
            String name = r.need("name", "请输入分类名称");
            checkName(r.m.getJSONArray("productTypes"), name, t.getIntValue("id"), "分类");
            t.put("name", name);
            r.detail = "修改成功";
            return null;
        });
        on("deleteProductType", r -> {
            JSONObject t = byId(r.m.getJSONArray("productTypes"), r.num("id", "分类不存在"));
            if (t == null) throw new Fail("分类不存在");
            if (productCount(r.m, t.getIntValue("id"), 0) > 0) throw new Fail("请先下架该分类下所有商品再进行删除分类");
            r.m.getJSONArray("productTypes").remove(t);
            r.detail = "删除成功";
            return null;
        });
        on("getMerchantUnit", r -> units(r.m));
        on("addMerchantUnit", r -> {
            String name = r.need("name", "请输入单位名称");
            checkName(units(r.m), name, -1, "单位");
            r.m.getJSONArray("units").add(obj("id", nextId(), "name", name));
            r.detail = "添加成功";
            return null;
        });
        on("getProductInfoById/", r -> {
            JSONObject p;
            try {
                p = product(r.m, Integer.parseInt(r.id));
            } catch (NumberFormatException e) {
                throw new Fail("商品不存在");
            }
            JSONObject type = byId(r.m.getJSONArray("productTypes"), p.getIntValue("typeId"));
            JSONObject unit = byId(units(r.m), p.getIntValue("unitId"));
            JSONArray depict = new JSONArray();
            for (Object fileId : p.getJSONArray("depictImage")) {
                JSONObject f = byId(st.getJSONArray("files"), (Integer) fileId);
                depict.add(obj("id", f.getIntValue("id"), "imageKey", f.getString("fileKey"), "imagePath", url(f.getString("fileKey"))));
            }
            return obj("id", p.getIntValue("id"), "name", p.getString("name"), "commodityInfo", p.getString("commodityInfo"),
                    "commodityPrice", p.getString("commodityPrice"), "commodityNumber", p.getIntValue("commodityNumber"),
                    "merchantCompanyName", unit == null ? "" : unit.getString("name"), "merchantCompanyId", p.getIntValue("unitId"),
                    "commodityTypeName", type == null ? "" : type.getString("name"), "imagePath", url(p.getString("imageKey")),
                    "imageKey", p.getString("imageKey"), "depictImage", depict, "salesVolume", p.getIntValue("salesVolume"));
        });
        on("addProduct", r -> {
            JSONObject p = obj("id", 0, "salesVolume", 0, "state", 0);
            fillProduct(r.m, p, r);
            p.put("id", nextId());
            r.m.getJSONArray("products").add(p);
            r.detail = "添加成功";
            return null;
        });
        on("updateProductInfo", r -> {
            fillProduct(r.m, product(r.m, r.num("id", "商品不存在")), r);
            r.detail = "修改完成";
            return null;
        });
        on("updateProductState", r -> {
            JSONObject p = product(r.m, r.num("id", "商品不存在"));
            int state = r.num("state", "商品状态有误");
            if (state != 0 && state != 1) throw new Fail("商品状态有误");
            if (state == 0 && byId(r.m.getJSONArray("productTypes"), p.getIntValue("typeId")) == null) throw new Fail("该商品所属分类已删除，无法上架");
            p.put("state", state);
            r.detail = state == 1 ? "商品已下架" : "商品已上架";
            return null;
        });
    }

    private void on(String address, Handler h) {
        table.put(address, h);
    }

    private void open(String address, Handler h) {
        table.put(address, h);
        open.add(address);
    }
}
