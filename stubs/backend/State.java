// Small replacement for the app's backend: its in-memory state (accounts, sessions, orders, money, ...),
// the catalogue read from catalogue.json, and the JSON views the app's callers read.
package backend;

import com.braneza.ezudao.APIErrorCode;
import com.braneza.ezudao.Protocol.ENUM_BILL_TYPE;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATUS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

final class State {
    static JSONObject cat;
    static final List<JSONObject> users = new ArrayList<>(), addresses = new ArrayList<>(), orders = new ArrayList<>(),
            tuans = new ArrayList<>(), goodsOrders = new ArrayList<>(), cart = new ArrayList<>(),
            comments = new ArrayList<>(), messages = new ArrayList<>(), bills = new ArrayList<>(),
            recharges = new ArrayList<>(), items = new ArrayList<>(), refunds = new ArrayList<>(),
            payments = new ArrayList<>();
    static final List<List<JSONObject>> ALL = List.of(users, addresses, orders, tuans, goodsOrders, cart, comments,
            messages, bills, recharges, items, refunds, payments);
    static final Map<String, Integer> sessions = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>(), lastCode = new HashMap<>();
    static final Set<String> verified = new HashSet<>(), usedCards = new HashSet<>();
    static final Random random = new Random();
    static int seq;

    static void reset() throws Exception {
        for (List<JSONObject> l : ALL) l.clear();
        sessions.clear();
        codes.clear();
        lastCode.clear();
        verified.clear();
        usedCards.clear();
        seq = 0;
        String file = System.getProperty("backend.catalogue", "stubs/backend/catalogue.json");
        InputStream in = State.class.getResourceAsStream("catalogue.json");
        try (InputStream s = in != null ? in : new FileInputStream(file)) {
            cat = new JSONObject(new String(s.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (JSONObject c : cat("comments")) comments.add(new JSONObject(c.toString()));
    }

    // ---- lookups

    static List<JSONObject> cat(String name) {
        return list(cat.optJSONArray(name));
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    static JSONObject byId(List<JSONObject> l, int id) {
        return find(l, "id", id);
    }

    static JSONObject find(List<JSONObject> l, String key, Object value) {
        for (JSONObject o : l) if (String.valueOf(o.opt(key)).equals(String.valueOf(value))) return o;
        return null;
    }

    static List<JSONObject> where(List<JSONObject> l, Predicate<JSONObject> f) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : l) if (f.test(o)) out.add(o);
        return out;
    }

    static <T> List<T> reversed(List<T> l) {
        List<T> out = new ArrayList<>(l);
        java.util.Collections.reverse(out);
        return out;
    }

    static int next() {
        return ++seq;
    }

    // ---- replies

    static JSONObject ok() {
        try {
            return new JSONObject().put("succeed", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject fail(int code, String desc) {
        try {
            return new JSONObject().put("succeed", 0).put("error_code", code).put("error_desc", desc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject fail(String desc) {
        return fail(400, desc);
    }

    static JSONObject expired() {
        return fail(APIErrorCode.SESSION_EXPIRE, "登录已过期，请重新登录");
    }

    /** One page of rows (params page or by_no, 1-based, and count) under key, plus "more". */
    static JSONObject page(JSONObject reply, String key, List<JSONObject> rows, Backend.Req r,
                           Function<JSONObject, JSONObject> view) throws JSONException {
        int count = r.i("count") > 0 ? r.i("count") : 10;
        int page = Math.max(1, r.p.containsKey("by_no") ? r.i("by_no") : r.i("page"));
        JSONArray a = new JSONArray();
        int from = Math.min(rows.size(), (page - 1) * count), to = Math.min(rows.size(), from + count);
        for (JSONObject o : rows.subList(from, to)) a.put(view.apply(o));
        return reply.put(key, a).put("more", to < rows.size() ? 1 : 0);
    }

    // ---- time and money

    static String fmt(Date d) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(d);
    }

    static String now() {
        return fmt(new Date());
    }

    /** Reads "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH" (H4), "yyyy/MM/dd HH:mm:ss" and the like; null if none fits. */
    static Date time(String s) {
        String t = s.trim().replace('/', '-');
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat p = new SimpleDateFormat(f, Locale.US);
                p.setLenient(false);
                return p.parse(t);
            } catch (ParseException ignored) {
                // next form
            }
        }
        return null;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371;
    }

    // ---- users, sessions, money movements

    /** The user of a valid (uid, sid) session, or null. */
    static JSONObject session(Backend.Req r) {
        Integer uid = sessions.get(r.s("sid"));
        if (uid == null || (r.p.containsKey("uid") && r.i("uid") != uid)) return null;
        return byId(users, uid);
    }

    /** The session's user, else the user named by the id param (direct calls send their user id only). */
    static JSONObject user(Backend.Req r, String idKey) {
        JSONObject u = session(r);
        return u != null ? u : byId(users, r.i(idKey));
    }

    static String login(JSONObject u) {
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(sid, u.optInt("id"));
        return sid;
    }

    static void bill(JSONObject u, ENUM_BILL_TYPE type, double price, JSONObject orderInfo, String payCode, String card)
            throws JSONException {
        bills.add(new JSONObject().put("user_id", u.optInt("id")).put("bill_type", type.value()).put("price", money(price))
                .put("order_info", orderInfo != null ? orderInfo : new JSONObject().put("order_sn", ""))
                .put("pay_code", payCode).put("card_number", card).put("time", now()));
    }

    static void credit(JSONObject u, double v) throws JSONException {
        u.put("balance", round(u.optDouble("balance") + v));
    }

    static void message(int uid, int type, int orderId, String text) throws JSONException {
        messages.add(new JSONObject().put("id", next()).put("user_id", uid).put("content", text).put("created_at", now())
                .put("is_readed", 0).put("order_id", orderId).put("type", type).put("url", ""));
    }

    static String sn() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + (1000 + next());
    }

    // ---- views

    static JSONObject photo(String thumb) throws JSONException {
        return new JSONObject().put("thumb", thumb);
    }

    /** USER, with defaultaddress only while the user has one. */
    static JSONObject userView(JSONObject u) throws JSONException {
        JSONObject v = new JSONObject().put("id", u.optInt("id")).put("nickname", u.optString("nickname"))
                .put("mobile_phone", u.optString("mobile_phone")).put("avatar", photo(u.optString("avatar")));
        for (JSONObject a : addresses) {
            if (a.optInt("user_id") == u.optInt("id") && a.optInt("status") == 1 && a.optInt("is_default") == 1) {
                v.put("defaultaddress", new JSONObject().put("username", a.optString("username"))
                        .put("mobile", a.optString("mobile")).put("address", a.optString("address")));
            }
        }
        return v;
    }

    /** Orders done by this technician or shop. */
    static int served(JSONObject who, boolean shop) {
        int n = who.optInt("served");
        for (JSONObject o : orders) {
            int st = o.optInt("order_status");
            if (o.optInt("employee_id") == who.optInt("id") && o.optInt("is_shop") == (shop ? 1 : 0)
                    && st >= ENUM_ORDER_STATUS.OS_PAY_CONFORMED.value() && st <= ENUM_ORDER_STATUS.OS_FINISHED.value()) n++;
        }
        return n;
    }

    static String goodRate(int technicianId) {
        List<JSONObject> cs = where(comments, c -> c.optInt("technician_id") == technicianId);
        return money(cs.isEmpty() ? 0 : where(cs, c -> c.optInt("rank") >= 4).size() / (double) cs.size());
    }

    /** SIMPLE_USER of a technician (shop = false) or a shop. */
    static JSONObject simpleUser(JSONObject t, boolean shop) throws JSONException {
        return new JSONObject().put("id", t.optInt("id")).put("nickname", t.optString("nickname"))
                .put("mobile_phone", t.optString("mobile_phone")).put("avatar", photo(t.optString("avatar")))
                .put("location", new JSONObject().put("lat", t.optDouble("lat")).put("lon", t.optDouble("lon"))
                        .put("name", t.optString("address")))
                .put("service_times", served(t, shop)).put("workage", t.optInt("workage"))
                .put("service_price", t.optString("service_price")).put("comment_goodrate", goodRate(shop ? -1 : t.optInt("id")))
                .put("brief", t.optString("brief")).put("work_number", t.optString("work_number"))
                .put("aid", t.optString("aid")).put("native_place", t.optString("native_place"));
    }

    /** IMG rows {id, <owner key>, words, src} made from a catalogue entry's "images" words. */
    static JSONArray images(JSONObject o, String ownerKey, String key, int base) throws JSONException {
        JSONArray words = o.optJSONArray(key), a = new JSONArray();
        for (int i = 0; words != null && i < words.length(); i++) {
            a.put(new JSONObject().put("id", base + i).put(ownerKey, o.optInt("id")).put("words", words.optString(i))
                    .put("src", o.optString("thumb", o.optString("src", o.optString("avatar"))).replace(".png", "_" + i + ".png")));
        }
        return a;
    }

    static JSONObject copy(JSONObject o, String... keys) throws JSONException {
        JSONObject c = new JSONObject();
        for (String k : keys) c.put(k, o.opt(k) == null ? "" : o.opt(k));
        return c;
    }

}
