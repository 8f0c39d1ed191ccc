// Small replacement for the app's backend: shops, goods, cart, delivery, goods orders, ads and home tiles,
// web pages, and a stand-in for the Baidu web API (place suggestion, geocoder) over the catalogue's places.
package backend;

import static backend.State.*;

import com.braneza.ezudao.Protocol.ENUM_BILL_TYPE;
import com.braneza.ezudao.Protocol.ENUM_MESSAGE_TYPE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the shop, goods, cart and goods-order routes from in-memory catalogue and state lists,
 * and answers the Baidu place-suggestion and geocoder requests from the catalogue's places, not
 * from Baidu's service.
 */
final class ShopApi {

    static void routes() {
        Backend.ROUTES.put("/ad/list", r -> {
            int module = r.p.containsKey("module") ? r.i("module") : 1;
            return ok().put("ad", array(where(cat("ads"), a -> a.optInt("module") == module), a -> copy(a, "src", "link")));
        });
        Backend.ROUTES.put("/custommodule/list", r -> {
            String module = r.s("module").isEmpty() ? "service" : r.s("module");
            return ok().put("custommodules", array(where(cat("custommodules"), m -> module.equals(m.optString("module"))),
                    m -> copy(m, "id", "src", "androidparam", "jumptype")));
        });
        Backend.ROUTES.put("/shop/category-list", r -> ok().put("shopcategory", array(cat("shopcategories"), c -> c)));
        Backend.ROUTES.put("/shop/shop-list", ShopApi::shopList);
        Backend.ROUTES.put("/shop/shop-info", r -> {
            JSONObject s = byId(cat("shops"), r.i("id"));
            return s == null ? fail("门店不存在") : ok().put("shop", shop(s).put("projects", s.getJSONArray("projects")));
        });
        Backend.ROUTES.put("/shoppinggoods/list", r -> page(ok(), "comments",
                where(cat("goods"), g -> !r.p.containsKey("isrecommand") || g.optInt("isrecommand") == r.i("isrecommand")), r, ShopApi::goods));
        Backend.ROUTES.put("/shoppinggoods/detail", r -> {
            JSONObject g = byId(cat("goods"), r.i("id"));
            if (g == null) return fail("商品不存在");
            JSONObject content = new JSONObject().put("id", g.optInt("id")).put("goodsid", g.optInt("id"))
                    .put("words", g.optString("title")).put("src", "http://app.shop.example/goods/" + g.optInt("id"));
            return ok().put("goodsdetail", goods(g).put("goodads", images(g, "goodsid", "images", g.optInt("id") * 100))
                    .put("goodcontent", new JSONArray().put(content)));
        });
        Backend.ROUTES.put("/shoppingcart/list", r -> cartReply(r.i("user_id")));
        Backend.ROUTES.put("/shoppingcart/create", ShopApi::cartAdd);
        Backend.ROUTES.put("/shoppingcart/edit", ShopApi::cartEdit);
        Backend.ROUTES.put("/shoppingcart/deletes", ShopApi::cartDelete);
        Backend.ROUTES.put("/shoppingdispatch/list", r -> ok().put("shoppingdispatch", cat.getJSONArray("dispatch")));
        Backend.ROUTES.put("/shoppingorder/create", ShopApi::orderCreate);
        Backend.ROUTES.put("/shoppingorder/list", ShopApi::orderList);
        Backend.ROUTES.put("/shoppingorder/info", r -> withOrder(r, o -> ok().put("shoppingorder_info", orderView(o))));
        Backend.ROUTES.put("/shoppingorder/cancel", r -> withOrder(r, ShopApi::orderCancel));
        Backend.ROUTES.put("/shoppingorder/delete", r -> withOrder(r, o -> {
            if (o.optInt("status") != -1 && o.optInt("status") != 3) return fail("只能删除已取消或已完成的订单");
            o.put("status", -2);
            return ok().put("shoppingorder_info", new JSONObject().put("id", o.optInt("id")).put("status", -2));
        }));
        Backend.ROUTES.put("/shoppingorder/pay", r -> withOrder(r, ShopApi::payGoods));
    }

    interface View {
        JSONObject apply(JSONObject o) throws JSONException;
    }

    static JSONArray array(List<JSONObject> l, View v) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : l) a.put(v.apply(o));
        return a;
    }

    // ---- shops

    static JSONObject shop(JSONObject s) throws JSONException {
        return copy(s, "id", "nickname", "service_price", "native_place", "mobile_phone", "brief", "address", "signature")
                .put("service_times", served(s, true)).put("avatar", photo(s.optString("avatar")))
                .put("location", new JSONObject().put("lat", s.optDouble("lat")).put("lon", s.optDouble("lon")))
                .put("Projectimages", images(s, "project_id", "images", s.optInt("id") * 100));
    }

    /** Shops of a category (pcate, 0 = all), nearest first (sort_by 3 or 0), cheapest (4) or most served (6). */
    static JSONObject shopList(Backend.Req r) throws JSONException {
        double[] at = OrderApi.spot(r);
        List<JSONObject> l = where(cat("shops"), s -> r.i("pcate") == 0 || s.optInt("pcate") == r.i("pcate"));
        int sort = r.i("sort_by");
        if (sort == 4) l.sort(Comparator.comparingInt(s -> s.optInt("service_price")));
        else if (sort == 6) l.sort(Comparator.comparingInt(s -> -served(s, true)));
        else l = OrderApi.nearest(l, at);
        return page(ok(), "shop", l, r, s -> {
            try {
                return shop(s);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    // ---- goods and cart

    static int sold(int goodsId) {
        int n = 0;
        for (JSONObject o : goodsOrders) {
            if (o.optInt("status") < 1) continue;
            for (JSONObject g : list(o.optJSONArray("goods"))) if (g.optInt("id") == goodsId) n += g.optInt("total");
        }
        return n;
    }

    static JSONObject goods(JSONObject g) {
        try {
            return copy(g, "id", "title", "thumb", "marketprice", "productprice", "weight", "type")
                    .put("hasoption", g.optInt("sales") + sold(g.optInt("id")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<JSONObject> cartOf(int uid) {
        return where(cart, c -> c.optInt("user_id") == uid);
    }

    static JSONObject cartReply(int uid) throws JSONException {
        if (byId(users, uid) == null) return fail("用户不存在");
        JSONArray a = new JSONArray();
        int num = 0;
        double price = 0;
        for (JSONObject c : cartOf(uid)) {
            JSONObject g = byId(cat("goods"), c.optInt("goods_id"));
            a.put(new JSONObject().put("id", c.optInt("id")).put("total", c.optInt("total"))
                    .put("goods", copy(g, "id", "title", "thumb", "marketprice", "productprice", "weight", "type")));
            num += c.optInt("total");
            price += g.optDouble("marketprice") * c.optInt("total");
        }
        return ok().put("shoppingcart", a).put("totalnum", num).put("totalprice", price);
    }

    static JSONObject cartAdd(Backend.Req r) throws JSONException {
        int uid = r.i("user_id"), total = r.i("total");
        if (byId(users, uid) == null) return fail("用户不存在");
        if (byId(cat("goods"), r.i("goodsid")) == null) return fail("商品不存在");
        if (total < 1 || total > 100) return fail("数量应为1-100");
        JSONObject c = find(cartOf(uid), "goods_id", r.i("goodsid"));
        if (c == null) cart.add(c = new JSONObject().put("id", next()).put("user_id", uid).put("goods_id", r.i("goodsid")).put("total", 0));
        c.put("total", Math.min(100, c.optInt("total") + total));
        return cartReply(uid);
    }

    static JSONObject cartEdit(Backend.Req r) throws JSONException {
        JSONObject c = byId(cartOf(r.i("user_id")), r.i("id"));
        if (c == null) return fail("购物车中没有该商品");
        if (r.i("total") < 1) cart.remove(c);
        else c.put("total", Math.min(100, r.i("total")));
        return cartReply(r.i("user_id"));
    }

    /** Drops the lines named by ids, or with publish=1 the goods of the user's latest order. */
    static JSONObject cartDelete(Backend.Req r) throws JSONException {
        int uid = r.i("user_id");
        List<Integer> goods = new ArrayList<>();
        for (String id : r.s("ids").replaceAll("[\\[\\]\" ]", "").split(",")) {
            JSONObject c = id.isEmpty() ? null : byId(cartOf(uid), Integer.parseInt(id));
            if (c != null) goods.add(c.optInt("goods_id"));
        }
        List<JSONObject> mine = where(goodsOrders, o -> o.optInt("user_id") == uid);
        if (r.i("publish") == 1 && !mine.isEmpty()) {
            for (JSONObject g : list(mine.get(mine.size() - 1).optJSONArray("goods"))) goods.add(g.optInt("id"));
        }
        cart.removeIf(c -> c.optInt("user_id") == uid && goods.contains(c.optInt("goods_id")));
        return cartReply(uid);
    }

    // ---- goods orders

    interface Step {
        JSONObject apply(JSONObject order) throws JSONException;
    }

    static JSONObject withOrder(Backend.Req r, Step step) throws JSONException {
        JSONObject u = user(r, "uid"), o = byId(goodsOrders, r.i("order_id"));
        if (u == null) return fail("用户不存在");
        if (o == null || o.optInt("user_id") != u.optInt("id") || o.optInt("status") == -2) return fail("订单不存在");
        return step.apply(o);
    }

    static JSONObject orderView(JSONObject o) {
        try {
            return copy(o, "id", "status", "price", "ordersn", "goodsprice", "dispatchprice", "goodsnum", "username", "phone",
                    "address", "created_at", "goods");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static int dispatchFee(JSONObject d, int weight) {
        if (weight <= d.optInt("firstweight")) return d.optInt("firstprice");
        return d.optInt("firstprice") + (weight - d.optInt("firstweight") + d.optInt("secondweight") - 1) / d.optInt("secondweight") * d.optInt("secondprice");
    }

    static JSONObject orderCreate(Backend.Req r) throws JSONException {
        JSONObject u = user(r, "uid");
        if (u == null) return fail("用户不存在");
        List<JSONObject> lines = new ArrayList<>();
        try {
            lines = list(new JSONArray(r.s("goodslist")));
        } catch (JSONException e) {
            for (JSONObject c : cartOf(u.optInt("id"))) lines.add(new JSONObject().put("goodsid", c.optInt("goods_id")).put("total", c.optInt("total")));
        }
        if (lines.isEmpty()) return fail("请选择商品");
        JSONArray goods = new JSONArray();
        double goodsPrice = 0;
        int num = 0, weight = 0;
        boolean physical = false;
        for (JSONObject l : lines) {
            JSONObject g = byId(cat("goods"), l.optInt("goodsid"));
            if (g == null || l.optInt("total") < 1) return fail("商品不存在");
            goods.put(new JSONObject().put("id", g.optInt("id")).put("total", l.optInt("total")).put("goodtitle", g.optString("title"))
                    .put("goodsthumb", g.optString("thumb")).put("goodsweight", g.optInt("weight"))
                    .put("price", g.optDouble("marketprice")).put("goodstype", g.optInt("type")));
            goodsPrice += g.optDouble("marketprice") * l.optInt("total");
            num += l.optInt("total");
            weight += g.optInt("weight") * l.optInt("total");
            physical |= g.optInt("type") == 1;
        }
        int fee = 0;
        if (physical) {
            JSONObject d = byId(cat("dispatch"), r.i("dispatch"));
            if (d == null) return fail("请选择配送方式");
            if (r.s("username").trim().isEmpty() || r.s("phone").trim().isEmpty() || r.s("address").trim().isEmpty()) {
                return fail("请填写收货地址");
            }
            fee = dispatchFee(d, weight);
        }
        JSONObject o = new JSONObject().put("id", next()).put("ordersn", sn()).put("user_id", u.optInt("id")).put("status", 0)
                .put("goodsprice", goodsPrice).put("dispatchprice", fee).put("price", goodsPrice + fee).put("goodsnum", num)
                .put("username", physical ? r.s("username") : "").put("phone", physical ? r.s("phone") : u.optString("mobile_phone"))
                .put("address", physical ? r.s("address") : "").put("dispatch", physical ? r.i("dispatch") : 0)
                .put("remark", r.s("remark")).put("referee", r.s("referee")).put("created_at", now()).put("goods", goods);
        goodsOrders.add(o);
        return ok().put("shoppingorder_info", orderView(o));
    }

    static JSONObject orderList(Backend.Req r) throws JSONException {
        int st = r.p.containsKey("order_status") ? r.i("order_status") : 4;
        List<JSONObject> l = reversed(where(goodsOrders, o -> o.optInt("user_id") == r.i("uid") && o.optInt("status") != -2
                && (st == 4 || o.optInt("status") == st)));
        return page(ok(), "shoppingorder_info", l, r, ShopApi::orderView);
    }

    static JSONObject orderCancel(JSONObject o) throws JSONException {
        int st = o.optInt("status");
        if (st < 0 || st > 2) return fail("该订单不能取消");
        o.put("status", -1);
        if (st > 0) {
            refunds.add(new JSONObject().put("id", next()).put("type", 2).put("order_id", o.optInt("id")).put("user_id", o.optInt("user_id"))
                    .put("status", 0).put("price", money(o.optDouble("price"))).put("created_at", now()));
        }
        return ok().put("shoppingorder_info", orderView(o));
    }

    /** Balance payment of a goods order (also the end of a top-up made for it). */
    static JSONObject payGoods(JSONObject o) throws JSONException {
        JSONObject u = byId(users, o.optInt("user_id"));
        if (o.optInt("status") != 0) return fail("订单不是待支付状态");
        double price = o.optDouble("price");
        if (u.optDouble("balance") < price) return fail("余额不足，请先充值");
        credit(u, -price);
        bill(u, ENUM_BILL_TYPE.BILL_CONSUMPTION_TYPE, price, new JSONObject().put("order_sn", o.optString("ordersn")), "balance", "");
        o.put("status", 1);
        message(u.optInt("id"), ENUM_MESSAGE_TYPE.OTHER.value(), 0, "商品订单" + o.optString("ordersn") + "已支付，等待发货");
        return ok().put("pomoteinfo", "").put("shoppingorder_info", orderView(o));
    }

    // ---- web pages and the Baidu web API

    static String html(String path) {
        JSONObject p = cat.optJSONObject("pages").optJSONObject(path);
        Matcher m = Pattern.compile("/goods/(\\d+)").matcher(path);
        JSONObject g = m.matches() ? byId(cat("goods"), Integer.parseInt(m.group(1))) : null;
        String title = p != null ? p.optString("title") : g != null ? g.optString("title") : "404";
        String body = p != null ? p.optString("body") : g != null ? g.optString("content") : "页面不存在";
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>" + body + "</p></body></html>";
    }

    /** The app update the catalogue names ("ota"): 16 KiB made from its path, starting "PK" as a package does. */
    static byte[] updatePackage(String path) {
        byte[] data = new byte[16 * 1024];
        new Random(path.hashCode()).nextBytes(data);
        data[0] = 'P';
        data[1] = 'K';
        return data;
    }

    /**
     * Baidu's web API rejects requests that lack a valid ak key, but this stub reads no key. It
     * also treats every path other than place suggestion as a geocoder lookup.
     */
    static JSONObject baidu(Backend.Req r) throws JSONException {
        JSONArray result = new JSONArray();
        if (r.path.startsWith("/place/v2/suggestion")) {
            // Baidu's suggestion service limits results by its region parameter, but this stub
            // ignores region. It only strips a leading 深圳 or 深圳市 from the query, then returns
            // every catalogue place whose name, district or business contains the rest, so an
            // empty query matches all places.
            String q = r.s("query").replaceFirst("^深圳(市)?", "").trim();
            for (JSONObject p : cat("places")) {
                if (p.optString("name").contains(q) || p.optString("district").contains(q) || p.optString("business").contains(q)) {
                    result.put(copy(p, "name", "uid", "city", "district", "business", "cityid")
                            .put("location", new JSONObject().put("lat", p.optDouble("lat")).put("lng", p.optDouble("lng"))));
                }
            }
            return new JSONObject().put("status", 0).put("message", "ok").put("result", result);
        }
        String a = r.s("address").trim();
        for (JSONObject p : cat("places")) {
            String n = p.optString("name");
            // Baidu's geocoder rates how well each address matched. This stub instead answers with
            // the first catalogue place whose name contains the address or lies within it, always
            // with precise 1 and confidence 80. It also adds the place name inside location, a
            // field that Baidu's location object does not carry.
            if (!a.isEmpty() && (n.contains(a) || a.contains(n))) {
                return new JSONObject().put("status", 0).put("result", new JSONObject().put("precise", 1).put("confidence", 80)
                        .put("location", new JSONObject().put("lat", p.optDouble("lat")).put("lng", p.optDouble("lng")).put("name", n)));
            }
        }
        return new JSONObject().put("status", 1).put("msg", "无相关结果").put("results", result);
    }
}
