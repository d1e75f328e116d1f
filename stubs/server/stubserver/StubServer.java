// Stands in for the app's remote server (/Ship_Server/app/<action>), the outside ship tracker
// (/shiptracker/...), the SMS gateway (codes are logged and kept) and JPush delivery (pushes are kept).
// Seed data: stubs/server/seed.json; state lives in memory for the run.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs one HttpServer on loopback, and every request goes through the synchronized handle. That
 * method serves stored files as they are, answers tracker paths with bare JSON, and wraps each app
 * action's result in resCode, resData and errCode. All data lives in in-memory tables of mutable
 * JSONObject rows seeded from seed.json. The public synchronized methods let code in the same
 * process read or change that state.
 */
public class StubServer {
    /**
     * Parameter names that add and copy write into a ship row and that getShipById returns through
     * pick. A name added here is therefore stored, updated and returned together.
     */
    private static final String[] SHIP = {"shipName", "shipType", "tonnage", "transportType", "freePalce", "start", "end",
            "operator", "tel", "weChatNo", "shopName", "freeTime", "shipNo", "shipHandle", "shipRegister"};
    /**
     * One list serves both the logisticsCompany and shopCompany tables, for add and for update.
     */
    private static final String[] COMPANY = {"companyName", "companyDesc", "contacts", "tel", "address", "chatNo", "webPath", "logoImg", "flag"};
    private static final String[] RECRUIT = {"lv3", "shipName", "belong", "workTime", "shopName", "trafficType", "lv1", "lv2",
            "shipType", "tonnage", "money", "name", "tel"};
    /**
     * Jobwanted rows also get a photo, which is set apart from this list from the image upload.
     */
    private static final String[] JOB = {"name", "phone", "idNo", "workDesc", "trafficType", "lv1", "lv2", "lv3", "shipType",
            "tonnage", "money", "workTime"};

    private HttpServer http;
    private String base;
    private JSONObject seed;
    /**
     * Table name to rows, created on first use by rows(). Rows are shared by reference, so a put
     * on a row from find or where changes the stored row.
     */
    private final Map<String, List<JSONObject>> db = new HashMap<>();
    /**
     * URL path to bytes, which handle serves before any parameter parsing. It starts with the
     * placeholder image and archive, and each multipart upload adds to it.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Phone to {code, issue time in millis, used marker}. An empty third element means the code
     * has not been used yet.
     */
    private final Map<String, String[]> codes = new HashMap<>();
    /**
     * Keyed by phone plus day; counts are never cleared while the server runs.
     */
    private final Map<String, Integer> telChecks = new HashMap<>();
    private final List<JSONObject> pushes = new ArrayList<>();
    private final Random random = new Random();
    /**
     * One counter for row ids, pushMsg ids, upload file names and logisticsShip seq values, so
     * generated values never repeat across tables. The first one handed out is 1000.
     */
    private int nextId = 1000;
    /**
     * p and x hold the current request; they are set at the start of handle and read by p(), me(),
     * params() and send(). They are valid only because handle is synchronized, so only one request
     * runs at a time.
     */
    private Map<String, String> p;
    private HttpExchange x;

    /**
     * handle turns this into resCode 1, with the message as errCode and data as resData.
     */
    static class Fail extends RuntimeException {
        final Object data;

        Fail(String errCode, Object data) {
            super(errCode);
            this.data = data;
        }
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer();
            // Port 0 lets the system pick a free port, and base uses the port actually bound, so
            // start(0) works.
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
            // load must come after base is set, because it puts base in place of ${base} in the
            // seed text.
            s.load();
            s.http.createContext("/", s::handle);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        // Port comes from the first argument, else 8123.
        System.out.println("stub server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8123).base());
    }

    public String base() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code made for this phone (register or find-password), or null. */
    public synchronized String smsCode(String phone) {
        // Gives the code even after check has marked it used.
        return codes.containsKey(phone) ? codes.get(phone)[0] : null;
    }

    /** Pushes sent to this userId (the JPush alias): {title, message, extra}; extra is the EXTRA_EXTRA JSON with msgId. */
    public synchronized List<JSONObject> pushes(String userId) {
        List<JSONObject> l = new ArrayList<>();
        // Kept in the order msg sent them.
        for (JSONObject o : pushes) if (o.optString("userId").equals(userId)) l.add(o);
        return l;
    }

    /** The jpushId the user last registered through /user/updateJpush ("" if none). */
    public synchronized String jpushId(String userId) {
        JSONObject u = find("users", "id", userId);
        // An unknown user gives null; a known user without a registration gives "" from optString.
        return u == null ? null : u.optString("jpushId");
    }

    /** Sets the latest version /version/info answers and its level ("important" forces the update). */
    public synchronized void setVersion(String version, String level) {
        // Changes the seed's version object in place, so the next /version/info returns the new
        // values.
        put(seed.optJSONObject("version"), "version", version, "level", level);
    }

    /** A copy of a stored table, e.g. users, ships, feedback, applyMonitor, viewMonitor, pushMsg. */
    public synchronized JSONArray table(String name) {
        try {
            // Serialising and parsing again gives a deep copy, so the caller's edits never reach
            // the stored rows.
            return new JSONArray(new JSONArray(rows(name)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load() throws IOException {
        try {
            // The path is relative, so the process must run from the folder that holds stubs/. The
            // ${base} text is replaced before parsing so that URLs in the seed point at this
            // server.
            seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8).replace("${base}", base));
            JSONObject t = seed.getJSONObject("tables");
            for (Iterator<String> i = t.keys(); i.hasNext(); ) {
                String k = i.next();
                JSONArray a = t.getJSONArray(k);
                // Rows go in seed order; because where returns newest first, the last seed row of
                // a table is listed first.
                for (int j = 0; j < a.length(); j++) rows(k).add(a.getJSONObject(j));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        BufferedImage im = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        // Fills all 64×32 pixels, one per index: i % 64 is the column and i / 64 the row.
        for (int i = 0; i < 64 * 32; i++) im.setRGB(i % 64, i / 64, 0xB0C4DE);
        ByteArrayOutputStream png = new ByteArrayOutputStream(), apk = new ByteArrayOutputStream();
        ImageIO.write(im, "png", png);
        files.put("/files/placeholder.png", png.toByteArray());
        try (ZipOutputStream z = new ZipOutputStream(apk)) {
            // The archive holds one empty entry.
            z.putNextEntry(new ZipEntry("placeholder"));
        }
        files.put("/files/app.apk", apk.toByteArray());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        x = ex;
        String path = ex.getRequestURI().getPath();
        // Files are matched on the exact path and served before the body is read. The type comes
        // only from the extension, so uploads with other extensions go out as octet-stream.
        byte[] f = files.get(path);
        if (f != null) {
            send(path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", f);
            return;
        }
        // Parsed before the tracker branch, because tracker also reads p.
        p = params();
        JSONObject r = new JSONObject();
        try {
            if (path.startsWith("/shiptracker/")) {
                // Tracker answers skip the resCode envelope; an exception thrown here still falls
                // through to the envelope below.
                send("application/json;charset=UTF-8", tracker(path).toString().getBytes(UTF_8));
                return;
            }
            // Only a leading /Ship_Server/app is stripped, e.g. /Ship_Server/app/login/doLogin
            // becomes /login/doLogin. A path without the prefix reaches app unchanged.
            put(r, "resCode", 0, "resData", app(path.replaceFirst("^/Ship_Server/app", "")), "errCode", "");
        } catch (Fail e) {
            // Fail data can be an object, as with checkViewMonitor, not only "".
            put(r, "resCode", 1, "resData", e.data, "errCode", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception becomes errCode 1001; the HTTP status is 200 either way.
            put(r, "resCode", 1, "resData", "", "errCode", "1001");
        }
        send("application/json;charset=UTF-8", r.toString().getBytes(UTF_8));
    }

    /**
     * Each case returns the resData value or throws Fail; an action matching no case ends in 1001
     * below.
     */
    private Object app(String a) throws Exception {
        JSONObject u, r;
        switch (a) {
            case "/login/doLogin":
                // The checks run in this order: empty fields, then an unknown phone, then a wrong
                // password.
                if (p("userName").isEmpty() || p("password").isEmpty()) throw fail("1201");
                u = find("users", "phone", p("userName"));
                if (u == null) throw fail("1208");
                if (!u.optString("password").equals(p("password"))) throw fail("1209");
                // A fresh sign on each login makes the previous one fail in me(), which compares
                // the header with the stored value.
                put(u, "userSign", UUID.randomUUID().toString());
                r = own(u);
                // userType "0" users have a ship as their company, so the ship's shipName and
                // shipNo fill the company fields.
                boolean ship = u.optString("userType").equals("0");
                return put(pick(u, "phone", "name", "userSign", "userType", "photo"), "userId", id(u),
                        "companyId", r == null ? "" : id(r), "companyName", r == null ? "" : r.optString(ship ? "shipName" : "companyName"),
                        "shipNo", r != null && ship ? r.optString("shipNo") : "",
                        "existJobwanted", find("jobwanted", "userId", id(u)) != null);
            case "/login/doLogout":
                // me() rejects an empty header sign, so the cleared value can never match again.
                put(me(), "userSign", "");
                return "";
            case "/user/updateJpush":
                put(me(), "jpushId", p("jpushId"));
                return "";
            case "/user/updatePwd":
                u = me();
                if (!u.optString("password").equals(p("oldPassword"))) throw fail("1209");
                // The new password must equal prePassword; the old one is checked first.
                if (!p("password").equals(p("prePassword"))) throw fail("1207");
                put(u, "password", p("password"));
                return "";
            case "/user/updateName":
                put(me(), "name", p("name"));
                return "";
            case "/user/updatePhoto":
                // For a multipart upload, params() has already replaced the image with its served
                // URL.
                put(me(), "photo", p("image"));
                return p("image");
            case "/regist/sendCode":
                // Exactly 11 digits starting with 1, e.g. 13800000000; a phone already registered
                // gives 1202.
                if (!p("phone").matches("1\\d{10}")) throw fail("1203");
                if (find("users", "phone", p("phone")) != null) throw fail("1202");
                // The code is not in the response; it is printed and readable through smsCode.
                return code(p("phone"));
            case "/regist/doRegist":
                if (find("users", "phone", p("phone")) != null) throw fail("1202");
                if (p("name").isEmpty() || p("password").isEmpty() || !p("userType").matches("[0-3]")) throw fail("1002");
                // check runs after the field checks and marks the code used only if they all pass.
                check();
                add("users", "phone", "password", "name", "userType");
                return "";
            case "/findpwd/sendCode":
                // Reset codes go only to registered phones, the reverse of the registration rule.
                if (find("users", "phone", p("phone")) == null) throw fail("1203");
                return code(p("phone"));
            case "/findpwd/reset":
                check();
                put(find("users", "phone", p("phone")), "password", p("password"));
                return "";
            case "/version/info":
                return seed.getJSONObject("version");
            case "/banner/showList": {
                List<JSONObject> l = where("banners", eq("locationId", p("locationId")));
                // List.sort is stable, so banners with equal sort keep where's newest-first order.
                l.sort(Comparator.comparingInt(b -> b.optInt("sort")));
                return new JSONArray(l);
            }
            case "/data/queryList": {
                // dataType names a key of the seed's dict object; an unknown key gives 1004.
                JSONArray d = seed.getJSONObject("dict").optJSONArray(p("dataType"));
                if (d == null) throw fail("1004");
                return d;
            }
            case "/feedBack/addInfo":
                add("feedback", "model", "mobile", "appVersion", "content");
                return "";

            case "/ship/getShipList":
                // Only free ships (freeStatus "0") are listed. Each empty filter parameter matches
                // all, and tonnage goes through the dictionary range check.
                return page(where("ships", eq("freeStatus", "0").and(eq("shipType", p("shipType"))).and(eq("transportType", p("transportType")))
                        .and(eq("freePalce", p("freePalce"))).and(this::tonnage)), this::shipRow);
            case "/ship/getShipById":
                r = get("ships", p("shipId"));
                return put(pick(r, SHIP), "shipId", id(r), "freeStatus", r.optString("freeStatus"),
                        "shipTypeTxt", txt(101, r.optString("shipType")), "transportTypeTxt", txt(108, r.optString("transportType")));
            case "/ship/addShip":
                u = me();
                // freeStatus "0" makes the new ship appear in getShipList right away. The reply is
                // shaped like a company reply.
                r = put(add("ships", SHIP), "userId", id(u), "freeStatus", "0");
                return put(new JSONObject(), "companyId", id(r), "companyName", r.optString("shipName"), "shipNo", r.optString("shipNo"));
            case "/ship/updateShip":
                // Only the owner may update. Every SHIP field is overwritten, and a parameter left
                // out becomes "".
                copy(mineGet("ships", p("shipId")), SHIP);
                return "";
            case "/ship/getShipByName": {
                // Looks for a tracker entry whose first info element is the given name; shipNo
                // comes from its second element.
                JSONObject t = tracked(e -> e.optJSONArray("info").optString(0).equals(p("shipName")));
                return put(new JSONObject(), "dbIsExist", find("ships", "shipName", p("shipName")) == null ? 0 : 1,
                        "webIsExist", t == null ? 0 : 1, "shipNo", t == null ? "" : t.optJSONArray("info").optString(1));
            }
            case "/ship/getIsExistTel": {
                // One count per phone and day. It answers "1" once the count passes phoneLimit:
                // with limit 3, calls 1 to 3 give "0" and the fourth gives "1". With no phoneLimit
                // in the seed, the limit is 0 and the first call already gives "1".
                String k = p("phone") + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                telChecks.merge(k, 1, Integer::sum);
                return telChecks.get(k) > seed.optInt("phoneLimit") ? "1" : "0";
            }
            case "/ship/onwerShipList":
                // Unlike getShipList, this lists the owner's ships whatever their freeStatus.
                return page(where("ships", mine()), s -> put(shipRow(s), "freeStatus", s.optString("freeStatus"), "shipNo", s.optString("shipNo")));
            case "/ship/deleteShip":
                // Removal is by the same object that mineGet found, after the ownership check.
                rows("ships").remove(mineGet("ships", p("shipId")));
                return "";
            case "/ship/updateFreeShip":
                // Only these three fields change; the rest of the ship row stays.
                copy(mineGet("ships", p("shipId")), "freeStatus", "freePalce", "freeTime");
                return "";

            case "/freightInfo/getFreightInfoList":
                return page(where("freight", eq("logisticsCompanyId", p("logisticsCompanyId"))), this::freight);
            case "/freightInfo/getFreightInfoById":
                return freight(get("freight", p("id")));
            case "/freightInfo/addFreightInfo":
                put(add("freight", "goodsName", "shipper", "tonnage", "start", "end", "freightDate", "logisticsCompanyId", "flag", "tel"), "userId", id(me()));
                return "";
            case "/freightInfo/deleteFreightInfo":
                rows("freight").remove(mineGet("freight", p("id")));
                return "";
            case "/freightInfoShip/getFreightInfoShipList": {
                JSONObject fr = get("freight", p("freightInfoId"));
                // Candidate ships are free and sit where the freight starts. cooperationNum comes
                // from the company–ship link row, or "0" when there is none.
                return page(where("ships", s -> s.optString("freeStatus").equals("0") && s.optString("freePalce").equals(fr.optString("start"))),
                        s -> put(pick(s, "shipName", "freePalce", "freeTime", "operator", "tel"), "freightInfoId", id(fr),
                                "cooperationNum", coop(fr.optString("logisticsCompanyId"), s).optString("cooperationNum", "0")));
            }
            case "/freightInfoShip/ownerFreightInfoShipList": {
                JSONObject c = own(me());
                String cid = c == null ? "" : id(c);
                // contains("") is true, so an empty shipName lists all ships.
                List<JSONObject> l = where("ships", s -> s.optString("shipName").contains(p("shipName")));
                // Highest seq first, which is the most recently updated cooperation. Ships without
                // a link read seq 0 and sort last.
                l.sort(Comparator.comparingInt((JSONObject s) -> coop(cid, s).optInt("seq")).reversed());
                return page(l, s -> put(pick(s, "shipName", "operator", "shipNo"), "shipId", id(s), "cooperationNum", coop(cid, s).optString("cooperationNum", "0")));
            }
            case "/logisticsShip/updateLogisticsShip": {
                // Called only to require a valid session.
                me();
                r = coop(p("logisticsCompanyId"), get("ships", p("shipId")));
                // coop returns an empty object when there is no link, so a missing id means a new
                // link row is added.
                if (!r.has("id")) r = add("logisticsShip", "logisticsCompanyId", "shipId");
                // Taking seq from nextId makes each later update sort ahead in
                // ownerFreightInfoShipList.
                put(r, "cooperationNum", p("cooperationNum"), "seq", nextId++);
                return "";
            }

            case "/logisticsCompany/ownerLogisticsCompany":
            case "/shopCompany/ownerShopCompany":
                r = own(me());
                // A user with no company gets an empty object, not an error.
                return r == null ? new JSONObject() : r;
            case "/logisticsCompany/addLogisticsCompany":
            case "/shopCompany/addShopCompany":
                u = me();
                // The path prefix picks the table, so one case serves both company kinds.
                r = put(add(a.startsWith("/shop") ? "shopCompany" : "logisticsCompany", COMPANY), "userId", id(u), "createTime", now());
                return put(new JSONObject(), "companyId", id(r), "companyName", r.optString("companyName"), "shipNo", "");
            case "/logisticsCompany/updateLogisticsCompany":
            case "/shopCompany/updateShopCompany":
                copy(mineGet(a.startsWith("/shop") ? "shopCompany" : "logisticsCompany", p("id")), COMPANY);
                return "";
            case "/shopCompany/getShopCompanyList":
                // Only id and name are returned; an empty companyName lists all companies.
                return page(where("shopCompany", s -> s.optString("companyName").contains(p("companyName"))), s -> pick(s, "id", "companyName"));
            case "/shopCompany/getShopCompanyById":
                return get("shopCompany", p("id"));

            case "/shopShip/getShopShipList":
                me();
                return page(where("shopShip", eq("shopId", p("shopId"))), s -> s);
            case "/shopShip/addShopShip":
                me();
                add("shopShip", "shipName", "contacts", "tel", "shopId", "state");
                return "";
            case "/pushMsg/affiliatedSend": {
                u = me();
                // userIds is a JSON array of shopShip row ids. The LinkedHashSet keeps each
                // recipient once, in the order found.
                Set<String> ids = ids(p("userIds")), to = new LinkedHashSet<>();
                for (JSONObject s : where("shopShip", eq("shopId", p("shopId")).and(t -> ids.contains(id(t))))) {
                    // Recipients are the users whose phone equals the shopShip tel, plus the
                    // owners of ships with the same name.
                    for (JSONObject o : where("users", eq("phone", s.optString("tel")))) to.add(id(o));
                    for (JSONObject o : where("ships", eq("shipName", s.optString("shipName")))) if (!o.optString("userId").isEmpty()) to.add(o.optString("userId"));
                }
                JSONObject c = find("shopCompany", "id", p("shopId"));
                // The title is the company name, with the type name as fallback when the shopId
                // names no company.
                for (String t : to) msg(t, "1001", "挂靠通知", c == null ? "挂靠通知" : c.optString("companyName"), p("content"), u);
                return "";
            }

            case "/pushMsg/queryOwnerList":
                // An empty state lists both read and unread messages.
                return page(where("pushMsg", mine().and(eq("state", p("state")))), s -> s);
            case "/pushMsg/delete":
                return delete("pushMsg");
            case "/pushMsg/noticeById":
                // Marks the message read and returns the updated row.
                return put(mineGet("pushMsg", p("msgId")), "state", "1");
            case "/pushMsg/applyViewMonitor": {
                u = me();
                JSONObject s = get("ships", p("shipId")), owner = find("users", "id", p("replyUserId"));
                // get has already made sure the ship exists; the addressed owner must exist too.
                if (owner == null) throw fail("1004");
                r = put(add("viewMonitor", "replyUserId", "shipId", "content"), "userId", id(u), "status", "0", "time", System.currentTimeMillis());
                msg(id(owner), "1005", "查看申请", "摄像头查看申请", p("content"), u, "viewMonitorId", id(r), "shipName", s.optString("shipName"),
                        "shipId", id(s), "shipNo", s.optString("shipNo"), "replyStatus", "0");
                return "";
            }
            case "/pushMsg/replyViewMonitor": {
                u = me();
                r = get("viewMonitor", p("viewMonitorId"));
                // Only the user the request was addressed to may reply.
                if (!r.optString("replyUserId").equals(id(u))) throw fail("1004");
                // Only the exact text "true" agrees.
                boolean ok = p("agree").equals("true");
                String st = ok ? "1" : "2";
                // The deadline is set on refusal too. viewDays defaults to 10 when missing or not
                // a number; viewDays=3 gives now plus 259200000 ms.
                put(r, "status", st, "until", System.currentTimeMillis() + num(p("viewDays"), 10) * 86400000L);
                // Earlier messages about this request get the new replyStatus, so lists show the
                // outcome.
                for (JSONObject m : where("pushMsg", eq("viewMonitorId", id(r)))) put(m, "replyStatus", st);
                JSONObject s = get("ships", r.optString("shipId"));
                msg(r.optString("userId"), "1006", "申请回复", ok ? "查看申请已同意" : "查看申请被拒绝",
                        ok ? "船主同意您查看摄像头" + num(p("viewDays"), 10) + "天" : "船主拒绝了您的查看申请", u, "viewMonitorId", id(r),
                        "shipName", s.optString("shipName"), "shipId", id(s), "shipNo", s.optString("shipNo"), "replyStatus", st);
                return "";
            }
            case "/authority/checkViewMonitor": {
                JSONObject s = find("ships", "shipName", p("shipName"));
                // The ship must exist and have at least one monitor row, else 1004.
                if (s == null || where("monitors", eq("shipName", p("shipName"))).isEmpty()) throw fail("1004");
                List<JSONObject> l = where("viewMonitor", mine().and(eq("shipId", id(s))));
                // where lists newest first, so this is the caller's latest request for the ship.
                JSONObject v = l.isEmpty() ? null : l.get(0);
                JSONObject d = put(new JSONObject(), "second", v == null ? 0 : (System.currentTimeMillis() - v.optLong("time")) / 1000,
                        "ship", put(pick(s, "shipName", "userId"), "shipId", id(s)));
                // No request gives 1211, a pending request ("0") 1212, a refused request ("2")
                // 1213, and an agreed request past until 1214. The Fail still carries d, so the
                // app gets the ship and elapsed seconds.
                String e = v == null ? "1211" : v.optString("status").equals("0") ? "1212" : v.optString("status").equals("2") ? "1213"
                        : v.optLong("until") < System.currentTimeMillis() ? "1214" : null;
                if (e != null) throw new Fail(e, d);
                return d;
            }
            case "/shipMonitor/getShipMonitorList":
                // Only type "0" users must own a ship of that name; other users see any ship's
                // monitors.
                if (me().optString("userType").equals("0") && where("ships", mine().and(eq("shipName", p("shipName")))).isEmpty())
                    throw fail("1217");
                return page(where("monitors", eq("shipName", p("shipName"))), s -> s);
            case "/applyMonitor/addApplyMonitor":
                // The userId header is taken without a session check; without the header it is
                // stored as "".
                put(add("applyMonitor", "tel", "name", "applyDesc"), "userId", Objects.toString(x.getRequestHeaders().getFirst("userId"), ""));
                return "";

            case "/recruitment/queryList":
                // Empty lv1, lv2 or lv3 parameters match every row.
                return page(where("recruitment", levels()), this::crew);
            case "/recruitment/ownerList":
                return page(where("recruitment", mine().and(levels())), this::crew);
            case "/recruitment/queryById":
                return crew(get("recruitment", p("id")));
            case "/recruitment/add":
                put(add("recruitment", RECRUIT), "userId", id(me()));
                return "";
            case "/recruitment/update":
                copy(mineGet("recruitment", p("id")), RECRUIT);
                return "";
            case "/recruitment/delete":
                return delete("recruitment");
            case "/jobwanted/queryList":
                return page(where("jobwanted", levels()), this::crew);
            case "/jobwanted/ownerList":
                return page(where("jobwanted", mine().and(levels())), this::crew);
            case "/jobwanted/queryById":
                return crew(get("jobwanted", p("id")));
            case "/jobwanted/add":
                // photo is the uploaded image URL, or "" when nothing was uploaded.
                put(add("jobwanted", JOB), "userId", id(me()), "photo", p("image"));
                return "";
            case "/jobwanted/update":
                // A new upload wins; otherwise the photo parameter is kept, which lets the app
                // send back the current URL.
                put(copy(mineGet("jobwanted", p("id")), JOB), "photo", p("image").isEmpty() ? p("photo") : p("image"));
                return "";

            case "/shipParts/getShipPartsCollectionList":
                // Each collection row is joined to its part through partId; the list id is the
                // part's and collectionId is the row's own.
                return page(where("partsCollections", mine()), c -> put(pick(find("parts", "id", c.optString("partId")), "id", "partImg", "partTitle", "partDesc"), "collectionId", id(c)));
            case "/shipParts/deleteShipPartsCollection":
                rows("partsCollections").remove(mineGet("partsCollections", p("id")));
                return "";
            case "/shipPartsCompany/getShipPartsCompanyCollectionList":
                return page(where("shopCollections", mine()), c -> put(pick(find("partsCompanies", "id", c.optString("companyId")), "id", "logoImg", "companyName", "companyDesc", "flag"), "collectionId", id(c)));
            case "/shipPartsCompany/deleteShipPartsCompanyCollection":
                rows("shopCollections").remove(mineGet("shopCollections", p("id")));
                return "";
        }
        throw fail("1001");
    }

    // The ship tracker: search by pinyin/name/MMSI, ship info by MMSI, track points within [begindate, enddate].
    private JSONArray tracker(String path) {
        JSONArray out = new JSONArray();
        if (path.endsWith("/newshipquery.do")) {
            // The key is lowercased and cut to ASCII letters and digits, e.g. "Hai Yun-1" becomes
            // "haiyun1". Text of Chinese characters alone leaves an empty key.
            String k = p("cnqp").toLowerCase().replaceAll("[^a-z0-9]", "");
            // An exact hit is a matching pinyin or MMSI on the normalised key, or a name equal to
            // the raw query.
            Predicate<JSONObject> exact = e -> e.optString("pinyin").equals(k) || e.optJSONArray("info").optString(0).equals(p("cnqp"))
                    || e.optJSONArray("info").optString(1).equals(k);
            List<JSONObject> l = trackedAll(exact);
            // Loose matching (pinyin substring or MMSI prefix) runs only when nothing matched
            // exactly and the key is not empty.
            if (l.isEmpty() && !k.isEmpty())
                l = trackedAll(e -> e.optString("pinyin").contains(k) || e.optJSONArray("info").optString(1).startsWith(k));
            // Each hit is a [name, MMSI] pair.
            for (JSONObject e : l) out.put(new JSONArray().put(e.optJSONArray("info").optString(0)).put(e.optJSONArray("info").optString(1)));
        } else if (p("method").equals("shipInfo")) {
            JSONObject e = tracked(t -> t.optJSONArray("info").optString(1).equals(p("userid")));
            // No match falls through to the empty array.
            if (e != null) return e.optJSONArray("info");
        } else {
            JSONObject e = tracked(t -> t.optJSONArray("info").optString(1).equals(p("shipid")));
            JSONArray t = e == null ? new JSONArray() : e.optJSONArray("track");
            for (int i = 0; i < t.length(); i++) {
                String d = t.optJSONArray(i).optString(0);
                // Dates compare as strings, so the bounds need the track's own format. Both ends
                // are inclusive, and a missing enddate of "" matches only points whose date is
                // empty.
                if (d.compareTo(p("begindate")) >= 0 && d.compareTo(p("enddate")) <= 0) out.put(t.optJSONArray(i));
            }
        }
        return out;
    }

    private List<JSONObject> trackedAll(Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = seed.optJSONArray("tracker");
        // Seed order is kept, so tracked returns the first seed entry that matches.
        for (int i = 0; i < a.length(); i++) if (f.test(a.optJSONObject(i))) l.add(a.optJSONObject(i));
        return l;
    }

    private JSONObject tracked(Predicate<JSONObject> f) {
        List<JSONObject> l = trackedAll(f);
        return l.isEmpty() ? null : l.get(0);
    }

    // --- views ---

    private JSONObject shipRow(JSONObject s) {
        // shipType is sent as its text from dictionary 101, not as the stored key.
        return put(pick(s, "shipName", "start", "end", "freePalce", "freeTime", "tonnage"), "shipId", id(s), "shipType", txt(101, s.optString("shipType")));
    }

    private JSONObject freight(JSONObject f) {
        JSONObject c = find("logisticsCompany", "id", f.optString("logisticsCompanyId"));
        // Company fields are "" when the freight's company row is not found.
        return put(pick(f, "id", "shipper", "goodsName", "tonnage", "start", "end", "freightDate", "tel"), "companyDesc", c == null ? "" : c.optString("companyDesc"),
                "webPath", c == null ? "" : c.optString("webPath"), "chatNo", c == null ? "" : c.optString("chatNo"), "address", c == null ? "" : c.optString("address"));
    }

    // Recruitment and jobwanted: the dictionary fields as texts under their names and as ids under *Id.
    private JSONObject crew(JSONObject r) {
        JSONObject o = pick(r, "id", "shipName", "belong", "workTime", "shopName", "tonnage", "money", "name", "tel", "phone", "workDesc", "idNo", "photo", "createDate");
        int[] types = {106, 108, 107, 104, 101};
        String[] keys = {"lv3", "trafficType", "lv1", "lv2", "shipType"};
        // Each key is written twice: its text under the key and its number under key+"Id". For
        // example, a stored lv1 of "3" gives lv1 = keyName of keyId "3" in dictionary 107 and
        // lv1Id = 3, and a value that is not a number gives 0.
        for (int i = 0; i < keys.length; i++) put(o, keys[i], txt(types[i], r.optString(keys[i])), keys[i] + "Id", num(r.optString(keys[i]), 0));
        return o;
    }

    private Predicate<JSONObject> levels() {
        return eq("lv1", p("lv1")).and(eq("lv2", p("lv2"))).and(eq("lv3", p("lv3")));
    }

    private boolean tonnage(JSONObject s) {
        if (p("tonnage").isEmpty()) return true;
        JSONObject k = null;
        // The tonnage parameter is a keyId in dictionary 102, whose entry holds min and max.
        JSONArray d = seed.optJSONObject("dict").optJSONArray("102");
        for (int i = 0; i < d.length(); i++) if (d.optJSONObject(i).optString("keyId").equals(p("tonnage"))) k = d.optJSONObject(i);
        // The first number in the ship's tonnage text is used, e.g. "1500 t" gives 1500. Text with
        // no number gives -1, which fails any range whose min is 0 or more.
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(s.optString("tonnage"));
        double t = m.find() ? Double.parseDouble(m.group()) : -1;
        // The range includes min and excludes max. An unknown keyId filters out every ship.
        return k != null && t >= k.optDouble("min", 0) && t < k.optDouble("max", Double.MAX_VALUE);
    }

    private String txt(int type, String id) {
        JSONArray d = seed.optJSONObject("dict").optJSONArray(String.valueOf(type));
        // A key not found gives "".
        for (int i = 0; i < d.length(); i++) if (d.optJSONObject(i).optString("keyId").equals(id)) return d.optJSONObject(i).optString("keyName");
        return "";
    }

    // The logistics company (type 2), shop company (type 3) or latest ship (type 0) of a user.
    private JSONObject own(JSONObject u) {
        // Type "1" and any other value own nothing.
        String t = switch (u.optString("userType")) {
            case "0" -> "ships";
            case "2" -> "logisticsCompany";
            case "3" -> "shopCompany";
            default -> null;
        };
        List<JSONObject> l = t == null ? List.of() : where(t, eq("userId", id(u)));
        // where lists newest first, so a ship user gets the latest ship added.
        return l.isEmpty() ? null : l.get(0);
    }

    private JSONObject coop(String companyId, JSONObject ship) {
        JSONObject r = null;
        // If several link rows match, the last one stored wins.
        for (JSONObject c : where("logisticsShip", eq("shipId", id(ship)))) if (c.optString("logisticsCompanyId").equals(companyId)) r = c;
        return r == null ? new JSONObject() : r;
    }

    /**
     * Stores a pushMsg row with state "0" and records a push to the recipient's jpushId as it is
     * at send time.
     */
    private JSONObject msg(String to, String type, String typeName, String title, String content, JSONObject from, Object... more) {
        JSONObject u = find("users", "id", to);
        String name = u == null ? "" : u.optString("name");
        JSONObject m = put(new JSONObject(), "id", String.valueOf(nextId++), "tag", "", "typeId", type, "typeName", typeName, "style", "", "title", title,
                "content", content, "imgUrl", "", "url", "", "userId", to, "userName", name, "sendUserId", id(from), "sendUserName", from.optString("name"),
                "state", "0", "createDate", now());
        // The extra pairs are applied after the base fields, so they can add fields or override
        // them.
        put(m, more);
        rows("pushMsg").add(m);
        pushes.add(put(new JSONObject(), "userId", to, "jpushId", u == null ? "" : u.optString("jpushId"), "title", title, "message", content,
                "extra", put(new JSONObject(), "msgId", id(m)).toString()));
        return m;
    }

    // --- SMS codes ---

    private String code(String phone) {
        // Six digits with zero padding, e.g. 42 becomes "000042".
        String c = String.format("%06d", random.nextInt(1000000));
        // A new code replaces the old one, resets the used marker and restarts the ten minutes.
        codes.put(phone, new String[]{c, String.valueOf(System.currentTimeMillis()), ""});
        System.out.println("SMS code for " + phone + ": " + c);
        return "";
    }

    private void check() {
        String[] c = codes.get(p("phone"));
        // A wrong code and a used code both give 1205, which is checked before age.
        if (c == null || !c[0].equals(p("code")) || !c[2].isEmpty()) throw fail("1205");
        if (System.currentTimeMillis() - Long.parseLong(c[1]) > 10 * 60 * 1000) throw fail("1206");
        // The mismatch check comes before marking the code used, so a failed attempt leaves the
        // code usable.
        if (!p("password").equals(p("prePassword"))) throw fail("1207");
        c[2] = "used";
    }

    // --- store ---

    private List<JSONObject> rows(String t) {
        // An unknown table reads as empty rather than null.
        return db.computeIfAbsent(t, k -> new ArrayList<>());
    }

    // Newest first.
    private List<JSONObject> where(String t, Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        // Inserting each match at the front reverses storage order, so the last added row comes
        // first.
        for (JSONObject r : rows(t)) if (f.test(r)) l.add(0, r);
        return l;
    }

    private JSONObject find(String t, String k, String v) {
        // Unlike where, this scans in storage order, so the oldest match wins.
        for (JSONObject r : rows(t)) if (r.optString(k).equals(v)) return r;
        return null;
    }

    private JSONObject get(String t, String id) {
        JSONObject r = find(t, "id", id);
        if (r == null) throw fail("1004");
        return r;
    }

    private JSONObject mineGet(String t, String id) {
        JSONObject r = get(t, id);
        // Another user's row gives the same 1004 as a missing row.
        if (!r.optString("userId").equals(id(me()))) throw fail("1004");
        return r;
    }

    private JSONObject add(String t, String... keys) {
        // id and createDate are set first, then each listed parameter, with "" for any that is
        // absent.
        JSONObject r = copy(put(new JSONObject(), "id", String.valueOf(nextId++), "createDate", now()), keys);
        rows(t).add(r);
        return r;
    }

    private JSONObject copy(JSONObject r, String... keys) {
        for (String k : keys) put(r, k, p(k));
        return r;
    }

    // Rows of the user the headers name (1216 when the session is not valid).
    private Predicate<JSONObject> mine() {
        // me() runs when the predicate is built, so a bad session fails before any filtering.
        return eq("userId", id(me()));
    }

    // Deletes the user's rows whose ids are in the JSON array param "ids".
    private String delete(String t) {
        Predicate<JSONObject> m = mine();
        Set<String> ids = ids(p("ids"));
        // Ids the user does not own are skipped without error.
        rows(t).removeIf(m.and(r -> ids.contains(id(r))));
        return "";
    }

    private static Predicate<JSONObject> eq(String k, String v) {
        // An empty value matches every row; that is how optional filters are left off.
        return r -> v.isEmpty() || r.optString(k).equals(v);
    }

    private JSONObject page(List<JSONObject> l, Function<JSONObject, JSONObject> view) {
        // begin defaults to 0 and count to all rows, and both are clamped to the list size. The
        // long sum keeps a huge count from overflowing. With 12 rows, begin=10 and count=5 give
        // rows 10 and 11, while sum stays 12.
        int b = Math.min(num(p("begin"), 0), l.size()), e = (int) Math.min((long) b + num(p("count"), l.size()), l.size());
        JSONArray a = new JSONArray();
        for (JSONObject r : l.subList(b, e)) a.put(view.apply(r));
        return put(new JSONObject(), "sum", l.size(), "list", a);
    }

    private JSONObject me() {
        JSONObject u = find("users", "id", x.getRequestHeaders().getFirst("userId"));
        String sign = x.getRequestHeaders().getFirst("userSign");
        // An absent or empty sign is refused, so a logged-out user whose stored sign is "" cannot
        // match.
        if (u == null || sign == null || sign.isEmpty() || !sign.equals(u.optString("userSign"))) throw fail("1216");
        return u;
    }

    private static String id(JSONObject r) {
        return r.optString("id");
    }

    private static Set<String> ids(String json) {
        Set<String> s = new HashSet<>();
        try {
            // An empty parameter gives an empty set; text that is not a JSON array gives 1002.
            JSONArray a = new JSONArray(json.isEmpty() ? "[]" : json);
            for (int i = 0; i < a.length(); i++) s.add(a.optString(i));
        } catch (JSONException e) {
            throw fail("1002");
        }
        return s;
    }

    private static JSONObject pick(JSONObject r, String... keys) {
        JSONObject o = new JSONObject();
        // Every value is copied as a string, and a missing key becomes "".
        for (String k : keys) put(o, k, r.optString(k));
        return o;
    }

    private static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static Fail fail(String errCode) {
        return new Fail(errCode, "");
    }

    private static int num(String s, int def) {
        try {
            // Spaces are trimmed, so " 7 " gives 7. Text that is not a number gives def, and so
            // does null, since the NullPointerException is a RuntimeException.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    // --- HTTP ---

    private String p(String k) {
        // A missing parameter reads as "", which eq and the other checks treat as "not given".
        return p.getOrDefault(k, "");
    }

    // Query string, then a form or multipart body; uploaded files are kept and their URL is the value.
    private Map<String, String> params() throws IOException {
        Map<String, String> m = new HashMap<>();
        // The query string goes first, so a body field with the same name overrides it.
        form(x.getRequestURI().getRawQuery(), m);
        byte[] b = x.getRequestBody().readAllBytes();
        // String.valueOf turns a missing header into "null", which sends the body down the form
        // path.
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (!ct.startsWith("multipart/")) {
            form(new String(b, UTF_8), m);
            return m;
        }
        // Takes the boundary with or without quotes.
        String boundary = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps each byte to one char, so file bytes survive the split unchanged.
        for (String part : new String(b, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            // Parts without a header block or a name, such as the preamble and the closing "--",
            // are skipped.
            if (!n.find()) continue;
            // Dropping the last two chars removes the CRLF that comes before the next boundary.
            String head = part.substring(0, h), value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            // Captures the extension, e.g. filename="a.jpg" gives ".jpg" and a stored path like
            // /files/1003.jpg.
            Matcher fn = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(head);
            if (fn.find()) {
                // An empty file part leaves its parameter unset, so it reads as "".
                if (value.isEmpty()) continue;
                String path = "/files/" + nextId++ + (fn.group(1) == null ? "" : fn.group(1));
                files.put(path, value.getBytes(ISO_8859_1));
                m.put(n.group(1), base + path);
            } else m.put(n.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
        }
        return m;
    }

    private static void form(String s, Map<String, String> m) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            // A pair without '=' gets the value "", and a repeated key keeps the last value.
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private void send(String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        // Always status 200 with the exact length; closing the body ends the exchange.
        x.sendResponseHeaders(200, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }
}
