// Small replacement for the app's backend: projects, technicians, traffic fees, service orders, group
// orders (tuan), comments, refunds and payments (WeChat prepay and its settlement).
package backend;

import static backend.State.*;

import com.braneza.ezudao.Protocol.ENUM_BILL_TYPE;
import com.braneza.ezudao.Protocol.ENUM_MESSAGE_TYPE;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATE_NEW;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATUS;
import com.braneza.ezudao.Protocol.ENUM_PAY_CODE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class OrderApi {
    static final int PUBLISHED = ENUM_ORDER_STATUS.OS_PUBLISHED.value(), KNOCK_DOWN = ENUM_ORDER_STATUS.OS_KNOCK_DOWN.value(),
            STARTED = ENUM_ORDER_STATUS.OS_STARTED.value(), WORK_DONE = ENUM_ORDER_STATUS.OS_WORK_DONE.value(),
            PAYED = ENUM_ORDER_STATUS.OS_PAYED.value(), CONFORMED = ENUM_ORDER_STATUS.OS_PAY_CONFORMED.value(),
            EMPLOYER_COMMENTED = ENUM_ORDER_STATUS.OS_EMPLOYER_COMMENTED.value(),
            EMPLOYEE_COMMENTED = ENUM_ORDER_STATUS.OS_EMPLOYEE_COMMENTED.value(),
            FINISHED = ENUM_ORDER_STATUS.OS_FINISHED.value(), CANCELED = ENUM_ORDER_STATUS.OS_CANCELED.value(),
            DENIED = ENUM_ORDER_STATUS.OS_EMPLOYEE_DENIED.value(), GROUP = 5; // MESSAGE.type of a group order

    static void routes() {
        Backend.ROUTES.put("/project/list", r -> projects(cat("projects")));
        Backend.ROUTES.put("/project/project", r -> {
            JSONObject t = byId(cat("technicians"), r.i("id"));
            return t == null ? fail("技师不存在") : projects(offered(t));
        });
        Backend.ROUTES.put("/project/detail", OrderApi::projectDetail);
        Backend.ROUTES.put("/project/city", r -> ok().put("project", cat.getJSONArray("cities")));
        Backend.ROUTES.put("/project/technician", OrderApi::findTechnician);
        Backend.ROUTES.put("/technician/list", OrderApi::technicians);
        Backend.ROUTES.put("/technician/free", OrderApi::busyHours);
        Backend.ROUTES.put("/location/info", OrderApi::locationInfo);
        Backend.ROUTES.put("/traffic/trafficprice", OrderApi::trafficPrice);
        Backend.ROUTES.put("/order/publish", OrderApi::publish);
        Backend.ROUTES.put("/order/info", r -> withOrder(r, o -> ok().put("order", orderView(o))));
        Backend.ROUTES.put("/order/cancel", r -> withOrder(r, OrderApi::cancel));
        Backend.ROUTES.put("/order/pay", OrderApi::pay);
        Backend.ROUTES.put("/order/list2", OrderApi::orderList);
        Backend.ROUTES.put("/wxpay/wx-beforepay", OrderApi::prepay);
        Backend.ROUTES.put("/comment/list", OrderApi::commentList);
        Backend.ROUTES.put("/comment/send", r -> withOrder(r, o -> comment(o, r)));
        Backend.ROUTES.put("/tuan/publish", OrderApi::tuanPublish);
        Backend.ROUTES.put("/tuan/info", r -> {
            JSONObject t = byId(tuans, r.i("id"));
            return t == null ? fail("订单不存在") : ok().put("tuan", tuanView(t));
        });
        Backend.ROUTES.put("/tuan/pay", OrderApi::tuanPayCall);
        Backend.ROUTES.put("/tuan/cancel", OrderApi::tuanCancel);
        Backend.ROUTES.put("/tuan/list", OrderApi::tuanList);
        Backend.ROUTES.put("/refund/refund", OrderApi::refund);
    }

    // ---- projects and technicians

    static JSONObject project(JSONObject p) throws JSONException {
        return copy(p, "id", "name", "unit", "numerical", "price", "src", "status", "updated_at", "service_content", "anti",
                "tips", "max_unit", "max_people", "min_unit", "min_people", "primary_price", "content", "payonline")
                .put("project_image", images(p, "project_id", "images", p.optInt("id") * 100));
    }

    static JSONObject projects(List<JSONObject> l) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject p : l) a.put(project(p));
        return ok().put("project", a);
    }

    static List<JSONObject> offered(JSONObject tech) {
        JSONArray ids = tech.optJSONArray("projects");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) out.add(byId(cat("projects"), ids.optInt(i)));
        return out;
    }

    static JSONObject projectDetail(Backend.Req r) throws JSONException {
        JSONObject p = byId(cat("projects"), r.i("id"));
        if (p == null) return fail("项目不存在");
        return ok().put("project", project(p).put("project_processimage", images(p, "project_id", "steps", p.optInt("id") * 100 + 50)));
    }

    /** The lat/lon a request names (a LOCATION JSON param, or lat and lon), or null. */
    static double[] spot(Backend.Req r) {
        JSONObject l = r.json("location");
        double lat = l != null ? l.optDouble("lat", 0) : r.d("lat"), lon = l != null ? l.optDouble("lon", 0) : r.d("lon");
        return lat == 0 && lon == 0 ? null : new double[]{lat, lon};
    }

    static double km(JSONObject t, double[] at) {
        return at == null ? 0 : State.km(at[0], at[1], t.optDouble("lat"), t.optDouble("lon"));
    }

    static List<JSONObject> nearest(List<JSONObject> l, double[] at) {
        List<JSONObject> out = new ArrayList<>(l);
        if (at != null) out.sort(Comparator.comparingDouble(t -> km(t, at)));
        return out;
    }

    static JSONObject technicians(Backend.Req r) throws JSONException {
        return page(ok(), "technicians", nearest(cat("technicians"), spot(r)), r, t -> view(t, false));
    }

    static JSONObject view(JSONObject t, boolean shop) {
        try {
            return simpleUser(t, shop);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the technician has an active order overlapping [from, to). */
    static boolean busy(int techId, Date from, Date to) {
        for (JSONObject o : orders) {
            int st = o.optInt("order_status");
            if (o.optInt("is_shop") == 0 && o.optInt("employee_id") == techId && st >= PUBLISHED && st <= STARTED
                    && time(o.optString("appointment_time")).before(to) && from.before(time(o.optString("tempfinishtime")))) {
                return true;
            }
        }
        return false;
    }

    static Date plusMinutes(Date d, int minutes) {
        return new Date(d.getTime() + minutes * 60000L);
    }

    static int minutes(JSONObject project, int units) {
        return units * Integer.parseInt(project.optString("numerical", "60"));
    }

    static JSONObject findTechnician(Backend.Req r) throws JSONException {
        JSONObject p = byId(cat("projects"), r.i("pid"));
        Date at = time(r.s("work_date"));
        if (p == null || at == null || r.i("last") < 1) return fail("暂时找不到可服务技师");
        Date end = plusMinutes(at, minutes(p, r.i("last")));
        double[] loc = spot(r);
        for (JSONObject t : nearest(cat("technicians"), loc)) {
            if (find(offered(t), "id", p.optInt("id")) != null && !busy(t.optInt("id"), at, end)) {
                return traffic(t, loc, at, 1).put("technician", simpleUser(t, false));
            }
        }
        return fail("暂时找不到可服务技师");
    }

    static JSONObject busyHours(Backend.Req r) throws JSONException {
        if (byId(cat("technicians"), r.i("employee")) == null) return fail("技师不存在");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        JSONArray free = new JSONArray();
        for (int i = 0; i < 4; i++, day.add(Calendar.DATE, 1)) {
            JSONArray hours = new JSONArray();
            for (int h = 12; h <= 22; h++) {
                Date from = plusMinutes(day.getTime(), h * 60);
                if (busy(r.i("employee"), from, plusMinutes(from, 60))) hours.put(h);
            }
            free.put(hours);
        }
        return ok().put("free", free);
    }

    static JSONObject locationInfo(Backend.Req r) throws JSONException {
        double[] at = spot(r);
        JSONObject best = null;
        for (JSONObject p : cat("places")) {
            if (at != null && (best == null || State.km(at[0], at[1], p.optDouble("lat"), p.optDouble("lng"))
                    < State.km(at[0], at[1], best.optDouble("lat"), best.optDouble("lng")))) best = p;
        }
        return ok().put("location", new JSONObject().put("name", best == null ? "" : best.optString("name"))
                .put("lat", at == null ? 0 : at[0]).put("lon", at == null ? 0 : at[1]));
    }

    // ---- traffic fee

    /** {succeed, trafficprice, info}: distance beyond free_km at per_km yuan, plus a night fee, per technician. */
    static JSONObject traffic(JSONObject tech, double[] loc, Date at, int people) throws JSONException {
        JSONObject c = cat.getJSONObject("traffic");
        double d = tech == null ? 0 : km(tech, loc);
        Calendar cal = Calendar.getInstance();
        cal.setTime(at);
        int h = cal.get(Calendar.HOUR_OF_DAY);
        boolean night = h >= c.optInt("night_from") || h < c.optInt("night_to");
        int each = (int) Math.ceil(Math.max(0, d - c.optDouble("free_km")) * c.optDouble("per_km")) + (night ? c.optInt("night_fee") : 0);
        int fee = each * Math.max(1, people);
        String why = (d > c.optDouble("free_km") ? String.format("距离约%.1f公里，", d) : "") + (night ? "夜间服务，" : "");
        String info = fee == 0 ? "无需交通费" : why + "需支付交通费" + fee + "元，是否继续下单？";
        return ok().put("trafficprice", fee).put("info", info);
    }

    static JSONObject trafficPrice(Backend.Req r) throws JSONException {
        Date at = time(r.s("appointment_time"));
        if (at == null) return fail("预约时间不正确");
        int people = r.p.containsKey("technician_num") ? r.i("technician_num") : 1;
        return traffic(byId(cat("technicians"), r.i("default_receiver_id")), spot(r), at, people);
    }

    // ---- service orders

    interface OrderStep {
        JSONObject apply(JSONObject order) throws Exception;
    }

    /** Runs the step on the session user's order named by order_id. */
    static JSONObject withOrder(Backend.Req r, OrderStep step) throws Exception {
        JSONObject u = session(r), o = byId(orders, r.i("order_id"));
        if (u == null) return expired();
        if (o == null || o.optInt("user_id") != u.optInt("id")) return fail("订单不存在");
        return step.apply(o);
    }

    static JSONObject employee(JSONObject o) {
        return byId(cat(o.optInt("is_shop") == 1 ? "shops" : "technicians"), o.optInt("employee_id"));
    }

    static JSONObject projectOf(JSONObject o) {
        return o.optInt("is_shop") == 1 ? byId(list(employee(o).optJSONArray("projects")), o.optInt("pid"))
                : o.optInt("pid") == 0 ? hourly(employee(o)) : byId(cat("projects"), o.optInt("pid"));
    }

    /** Project 0: the technician's own service by the hour at service_price (the old D3_PublishOrderActivity form). */
    static JSONObject hourly(JSONObject tech) {
        try {
            return new JSONObject().put("id", 0).put("name", "上门服务").put("unit", "小时").put("numerical", "60")
                    .put("price", Integer.parseInt(tech.optString("service_price"))).put("src", tech.optString("avatar"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject orderView(JSONObject o) throws JSONException {
        JSONObject emp = employee(o), p = projectOf(o), u = byId(users, o.optInt("user_id"));
        JSONObject v = copy(o, "id", "order_sn", "order_status", "pay_status", "is_shop", "order_version", "pid", "addbelled",
                "trafficprice", "created_at", "appointment_time", "accept_time", "contact_name", "contact_phone", "tempfinishtime")
                .put("transaction_price", money(o.optDouble("transaction_price")))
                .put("reserved_numerical", String.valueOf(minutes(p, o.optInt("units")))).put("reserved_unit", p.optString("unit"))
                .put("content", new JSONObject().put("text", o.optString("content")))
                .put("location", new JSONObject().put("name", o.optString("address")).put("lat", 0).put("lon", 0))
                .put("employee", simpleUser(emp, o.optInt("is_shop") == 1))
                .put("employer", copy(userView(u), "id", "nickname", "mobile_phone", "avatar"))
                .put("project", copy(p, "name", "src", "price").put("payonline", p.optInt("payonline", 1)));
        JSONObject item = byId(items, o.optInt("promote_id"));
        if (item != null) v.put("promoteitem", new JSONObject().put("promote_info",
                copy(byId(cat("promotes"), item.optInt("promote_id")), "title", "price")));
        return v;
    }

    static JSONObject publish(Backend.Req r) throws JSONException {
        JSONObject u = session(r);
        if (u == null) return expired();
        boolean shop = r.i("is_shop") == 1;
        JSONObject emp = byId(cat(shop ? "shops" : "technicians"), r.i("employee_id"));
        if (emp == null) return fail(shop ? "门店不存在" : "技师不存在");
        JSONObject p = !shop && r.i("project_id") == 0 ? hourly(emp)
                : byId(shop ? list(emp.optJSONArray("projects")) : offered(emp), r.i("project_id"));
        if (p == null) return fail("项目不存在");
        Date at = time(r.s("appointment_time"));
        int units = r.i("reserved_numerical");
        if (at == null || at.before(plusMinutes(new Date(), -5))) return fail("预约时间不正确");
        if (units < 1) return fail("请选择服务时长");
        Date end = plusMinutes(at, minutes(p, units));
        if (!shop && busy(emp.optInt("id"), at, end)) return fail("该技师在此时间段已有预约");
        JSONObject parent = byId(orders, r.i("addbell_order_id"));
        if (r.i("addbell_order_id") > 0 && (parent == null || parent.optInt("user_id") != u.optInt("id"))) return fail("原订单不存在");
        double price = p.optInt("price") * units;
        int traffic = Math.max(0, r.i("trafficprice"));
        JSONObject o = new JSONObject().put("id", next()).put("order_sn", sn()).put("user_id", u.optInt("id"))
                .put("employee_id", emp.optInt("id")).put("is_shop", shop ? 1 : 0).put("pid", p.optInt("id")).put("units", units)
                .put("trafficprice", traffic).put("transaction_price", price + traffic).put("appointment_time", fmt(at))
                .put("tempfinishtime", fmt(end)).put("created_at", now()).put("accept_time", "")
                .put("contact_name", r.s("contact_name")).put("contact_phone", r.s("contact_phone"))
                .put("address", r.s("address")).put("content", r.s("content")).put("order_status", PUBLISHED)
                .put("pay_status", 0).put("order_version", 2).put("addbelled", 0).put("parent_id", r.i("addbell_order_id"))
                .put("promote_id", 0).put("paid", 0.0);
        orders.add(o);
        if (parent != null) parent.put("addbelled", 1);
        message(u.optInt("id"), ENUM_MESSAGE_TYPE.ORDER.value(), o.optInt("id"), "订单" + o.optString("order_sn") + "已提交，等待" + emp.optString("nickname") + "接单");
        return ok().put("order", orderView(o));
    }

    static JSONObject cancel(JSONObject o) throws JSONException {
        int st = o.optInt("order_status");
        if (st != PUBLISHED && st != KNOCK_DOWN) return fail("订单当前状态不能取消");
        long min = (new Date().getTime() - time(o.optString("created_at")).getTime()) / 60000;
        o.put("order_status", CANCELED).put("cancel_fee_rate", min > 5 && min <= 10 ? 0.5 : min > 10 && min <= 30 ? 0.2 : 0);
        message(o.optInt("user_id"), ENUM_MESSAGE_TYPE.ORDER.value(), o.optInt("id"), "订单" + o.optString("order_sn") + "已取消");
        return ok().put("order", orderView(o));
    }

    static JSONObject pay(Backend.Req r) throws Exception {
        return withOrder(r, o -> payOrder(o, r.i("promote_id"), r.i("pay_code")));
    }

    /** Pays a service order from the balance (a coupon item taken off); cash for a finished service paid offline. */
    static JSONObject payOrder(JSONObject o, int itemId, int payCode) throws JSONException {
        JSONObject u = byId(users, o.optInt("user_id"));
        int st = o.optInt("order_status");
        if (o.optInt("pay_status") == 1 || st == PAYED) return fail("订单已支付");
        if (st > WORK_DONE) return fail("订单当前状态不能支付");
        int off = itemId > 0 ? UserApi.couponValue(u, itemId, 1, o.optDouble("transaction_price")) : 0;
        if (off < 0) return fail("优惠券不可用");
        double due = Math.max(0, o.optDouble("transaction_price") - off);
        boolean offline = payCode == ENUM_PAY_CODE.PAY_OFFLINE.value() && st == WORK_DONE; // cash after the service
        if (!offline && u.optDouble("balance") >= due) {
            credit(u, -due);
            bill(u, ENUM_BILL_TYPE.BILL_CONSUMPTION_TYPE, due, new JSONObject().put("order_sn", o.optString("order_sn")), "balance", "");
            o.put("pay_status", 1).put("paid", due).put("promote_id", itemId);
            if (itemId > 0) byId(items, itemId).put("used", 1);
        } else if (!offline) {
            return fail("余额不足，请先充值");
        }
        if (st == WORK_DONE) o.put("order_status", PAYED);
        message(u.optInt("id"), ENUM_MESSAGE_TYPE.ORDER.value(), o.optInt("id"), "订单" + o.optString("order_sn")
                + (o.optInt("pay_status") == 1 ? "已支付" + money(due) + "元" : "选择了线下支付"));
        return ok().put("order", orderView(o));
    }

    static boolean inState(JSONObject o, int state) {
        int st = o.optInt("order_status");
        boolean open = st != CANCELED && st != DENIED;
        if (state == ENUM_ORDER_STATE_NEW.ORDER_WAITING_PAY.value()) return open && o.optInt("pay_status") == 0 && (st == PUBLISHED || st == WORK_DONE);
        if (state == ENUM_ORDER_STATE_NEW.ORDER_WAITING_SERVICE.value()) return st == KNOCK_DOWN || st == STARTED || (st == PUBLISHED && o.optInt("pay_status") == 1);
        if (state == ENUM_ORDER_STATE_NEW.ORDER_WAITING_COMMENT.value()) return st == CONFORMED || st == EMPLOYEE_COMMENTED;
        return true;
    }

    static JSONObject orderList(Backend.Req r) throws JSONException {
        JSONObject u = session(r);
        if (u == null) return expired();
        return page(ok(), "orders", reversed(where(orders, o -> o.optInt("user_id") == u.optInt("id") && inState(o, r.i("state")))),
                r, o -> {
                    try {
                        return orderView(o);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                });
    }

    /** The technician's side (Backend.setOrderStatus): accept, start, finish, confirm payment, deny. */
    static void setStatus(JSONObject o, int status) {
        try {
            o.put("order_status", status);
            if (status == KNOCK_DOWN) o.put("accept_time", now());
            message(o.optInt("user_id"), ENUM_MESSAGE_TYPE.ORDER.value(), o.optInt("id"), "订单" + o.optString("order_sn")
                    + new String[]{"已发布", "已被接单", "服务已开始", "服务已完成", "已支付", "已确认收款，请评价", "已评价",
                    "技师已评价", "已完成", "已取消", "已被拒绝"}[status]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- comments

    static JSONObject commentList(Backend.Req r) throws JSONException {
        List<JSONObject> cs = reversed(where(comments, c -> c.optInt("technician_id") == r.i("technician_id")));
        return page(ok().put("total", cs.size()), "comments", cs, r, c -> {
            try {
                return new JSONObject().put("user", new JSONObject().put("mobile_phone", c.optString("mobile_phone")))
                        .put("created_at", c.optString("created_at")).put("rank", c.optInt("rank"))
                        .put("content", new JSONObject().put("text", c.optString("text")));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static JSONObject comment(JSONObject o, Backend.Req r) throws JSONException {
        int st = o.optInt("order_status");
        if (st != CONFORMED && st != EMPLOYEE_COMMENTED) return fail("订单当前状态不能评价");
        if (r.i("rank") < 1 || r.i("rank") > 5) return fail("请选择评分");
        comments.add(new JSONObject().put("technician_id", o.optInt("is_shop") == 1 ? 0 : o.optInt("employee_id"))
                .put("order_id", o.optInt("id")).put("mobile_phone", byId(users, o.optInt("user_id")).optString("mobile_phone"))
                .put("rank", r.i("rank")).put("text", r.s("content")).put("created_at", now()));
        o.put("order_status", st == EMPLOYEE_COMMENTED ? FINISHED : EMPLOYER_COMMENTED);
        return ok();
    }

    // ---- group orders (tuan)

    static JSONObject tuanView(JSONObject t) throws JSONException {
        JSONObject p = byId(cat("projects"), t.optInt("project_id"));
        JSONObject v = copy(t, "id", "user_id", "contact_phone", "contact_name", "order_sn", "pay_status", "status", "address",
                "technician_num", "appointment_time", "trafficprice", "created_at")
                .put("reserved_numerical", String.valueOf(minutes(p, t.optInt("units")))).put("reserved_unit", p.optString("unit"))
                .put("projectInfo", copy(p, "name", "numerical", "unit", "src", "price"))
                .put("transaction_price", money(t.optDouble("transaction_price")));
        JSONObject item = byId(items, t.optInt("promote_id"));
        if (item != null) v.put("promoteitem", new JSONObject().put("promote_info",
                copy(byId(cat("promotes"), item.optInt("promote_id")), "title", "price")));
        return v;
    }

    static JSONObject tuanPublish(Backend.Req r) throws JSONException {
        JSONObject u = user(r, "user_id"), p = byId(cat("projects"), r.i("project_id"));
        if (u == null) return fail("用户不存在");
        if (p == null) return fail("项目不存在");
        int num = r.i("technician_num"), units = r.i("reserved_time");
        Date at = time(r.s("appointment_time"));
        if (at == null || at.before(new Date())) return fail("预约时间不正确");
        if (num < 1 || num > p.optInt("max_people")) return fail("技师人数应为1-" + p.optInt("max_people") + "人");
        if (units < p.optInt("min_unit") || units > p.optInt("max_unit")) return fail("服务时长不在可选范围内");
        if (r.s("address").trim().isEmpty() || r.s("contact_phone").trim().isEmpty()) return fail("请填写联系人和地址");
        int traffic = Math.max(0, r.i("trafficprice"));
        JSONObject t = new JSONObject().put("id", next()).put("order_sn", sn()).put("user_id", u.optInt("id"))
                .put("project_id", p.optInt("id")).put("contact_phone", r.s("contact_phone")).put("contact_name", r.s("contact_name"))
                .put("technician_num", num).put("units", units).put("appointment_time", r.s("appointment_time").trim())
                .put("address", r.s("address")).put("trafficprice", traffic)
                .put("transaction_price", p.optInt("price") * units * num + traffic).put("pay_status", 0).put("status", 0)
                .put("promote_id", 0).put("created_at", now());
        tuans.add(t);
        message(u.optInt("id"), GROUP, t.optInt("id"), "团单" + t.optString("order_sn") + "已提交，请尽快支付");
        return ok().put("tuan", tuanView(t));
    }

    static JSONObject tuanPay(JSONObject t, int itemId) throws JSONException {
        JSONObject u = byId(users, t.optInt("user_id"));
        if (t.optInt("status") != 0) return fail("订单已取消");
        if (t.optInt("pay_status") == 1) return fail("订单已支付");
        int off = itemId > 0 ? UserApi.couponValue(u, itemId, 4, t.optDouble("transaction_price")) : 0;
        if (off < 0) return fail("优惠券不可用");
        double due = Math.max(0, t.optDouble("transaction_price") - off);
        if (u.optDouble("balance") < due) return fail("余额不足，请先充值");
        credit(u, -due);
        bill(u, ENUM_BILL_TYPE.BILL_CONSUMPTION_TYPE, due, new JSONObject().put("order_sn", t.optString("order_sn")), "balance", "");
        t.put("pay_status", 1).put("paid", due).put("promote_id", itemId);
        if (itemId > 0) byId(items, itemId).put("used", 1);
        message(u.optInt("id"), GROUP, t.optInt("id"), "团单" + t.optString("order_sn") + "已支付" + money(due) + "元");
        return ok().put("tuan", tuanView(t));
    }

    static JSONObject tuanPayCall(Backend.Req r) throws JSONException {
        JSONObject t = byId(tuans, r.i("id"));
        if (t == null || t.optInt("user_id") != r.i("uid")) return fail("订单不存在");
        return tuanPay(t, r.i("promoteitem_id"));
    }

    static JSONObject tuanCancel(Backend.Req r) throws JSONException {
        JSONObject t = byId(tuans, r.i("id"));
        if (t == null || t.optInt("user_id") != r.i("uid")) return fail("订单不存在");
        if (t.optInt("status") == -2) return fail("订单已取消");
        t.put("status", -2);
        message(t.optInt("user_id"), GROUP, t.optInt("id"), "团单" + t.optString("order_sn") + "已取消");
        return ok().put("tuan", tuanView(t));
    }

    static JSONObject tuanList(Backend.Req r) throws JSONException {
        if (byId(users, r.i("uid")) == null) return fail("用户不存在").put("more", 0);
        return page(ok(), "tuans", reversed(where(tuans, t -> t.optInt("user_id") == r.i("uid"))), r, t -> {
            try {
                return tuanView(t);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A refund request for a cancelled, paid service order (type 1) or group order (type 3). */
    static JSONObject refund(Backend.Req r) throws JSONException {
        boolean group = r.i("type") == 3;
        JSONObject o = byId(group ? tuans : orders, r.i("orderid"));
        if (o == null || o.optInt("user_id") != r.i("uid")) return fail("订单不存在");
        boolean canceled = group ? o.optInt("status") == -2 : o.optInt("order_status") == CANCELED;
        if (!canceled || o.optInt("pay_status") != 1) return fail("只有已支付并已取消的订单可以退款");
        for (JSONObject f : refunds) {
            if (f.optInt("type") == r.i("type") && f.optInt("order_id") == o.optInt("id")) return fail("已申请过退款");
        }
        JSONObject f = new JSONObject().put("id", next()).put("type", group ? 3 : 1).put("order_id", o.optInt("id"))
                .put("user_id", o.optInt("user_id")).put("status", 0).put("created_at", now())
                .put("price", money(o.optDouble("paid") * (1 - o.optDouble("cancel_fee_rate", 0))));
        refunds.add(f);
        return ok().put("refund", f);
    }

    // ---- payments

    static JSONObject prepay(Backend.Req r) throws Exception {
        JSONObject u = session(r);
        if (u == null) return expired();
        if (r.d("amount") <= 0) return fail("支付金额不正确");
        String id = "wx" + Long.toHexString(random.nextLong() & Long.MAX_VALUE), nonce = Long.toHexString(random.nextLong());
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        payments.add(new JSONObject().put("prepayid", id).put("user_id", u.optInt("id")).put("amount", round(r.d("amount")))
                .put("trade_no", r.s("out_trade_no")).put("type", 1).put("paid", 0));
        StringBuilder sign = new StringBuilder();
        // This sign is the uppercase MD5 hex of prepay id, nonce and timestamp run together, with
        // no app id, partner id or key. WeChat Pay instead signs the sorted key=value parameters,
        // joined with the merchant's API key, so a real SDK check of this sign would not pass.
        for (byte b : MessageDigest.getInstance("MD5").digest((id + nonce + ts).getBytes("UTF-8"))) sign.append(String.format("%02X", b));
        return ok().put("prepayid", id).put("noncestr", nonce).put("timestamp", ts).put("package", "Sign=WXPay")
                .put("sign", sign.toString());
    }

    /** An Alipay payment of this user's (no prepay step): settled like a WeChat one. */
    static boolean alipay(String mobile, double amount, String tradeNo) {
        try {
            JSONObject u = UserApi.byMobile(mobile);
            if (u == null || amount <= 0) return false;
            String id = "ali" + next();
            payments.add(new JSONObject().put("prepayid", id).put("user_id", u.optInt("id")).put("amount", round(amount))
                    .put("trade_no", tradeNo == null ? "" : tradeNo).put("type", 2).put("paid", 0));
            return settle(id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A payment came through: the amount goes to the balance (a recharge), then pays the order its trade no names. */
    static boolean settle(String prepayId) {
        try {
            JSONObject pay = find(payments, "prepayid", prepayId);
            if (pay == null || pay.optInt("paid") == 1) return false;
            pay.put("paid", 1);
            JSONObject u = byId(users, pay.optInt("user_id"));
            double amount = pay.optDouble("amount");
            JSONObject rule = null;
            for (JSONObject x : list(cat.getJSONObject("recharge").getJSONArray("rules"))) if (x.optDouble("recharge") == amount) rule = x;
            int bonus = rule == null ? 0 : rule.optInt("presentation");
            recharges.add(new JSONObject().put("id", next()).put("user_id", u.optInt("id")).put("type", pay.optInt("type"))
                    .put("price", amount).put("presenter", bonus).put("rule_id", rule == null ? 0 : rule.optInt("id"))
                    .put("is_platform_definition", rule == null ? 0 : 1).put("address_id", 0).put("is_complete", 0)
                    .put("created_at", now()));
            credit(u, amount + bonus);
            bill(u, ENUM_BILL_TYPE.BILL_RECHARGE_TYPE, amount, null, pay.optInt("type") == 2 ? "alipay" : "wxpay", "");
            if (bonus > 0) bill(u, ENUM_BILL_TYPE.BILL_REWARD_TYPE, bonus, null, "", "");
            String no = pay.optString("trade_no");
            if (no.length() > 1 && "STE".indexOf(no.charAt(0)) >= 0) {
                int cut = no.indexOf('_');
                int item = cut > 1 ? Integer.parseInt(no.substring(1, cut)) : 0;
                String sn = no.substring(cut > 0 ? cut + 1 : 1);
                JSONObject o;
                if (no.charAt(0) == 'S' && (o = find(orders, "order_sn", sn)) != null) payOrder(o, item, ENUM_PAY_CODE.PAY_ONLINE.value());
                if (no.charAt(0) == 'T' && (o = find(tuans, "order_sn", sn)) != null) tuanPay(o, item);
                if (no.charAt(0) == 'E' && (o = find(goodsOrders, "ordersn", sn)) != null) ShopApi.payGoods(o);
            }
            return true;
        } catch (JSONException | NumberFormatException e) {
            throw new IllegalStateException(e);
        }
    }
}
