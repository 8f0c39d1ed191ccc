// Small replacement for the app's backend: accounts, sign-in, verify codes, addresses, balance and bills,
// coupons and cards, recharges, messages and the update check.
package backend;

import static backend.State.*;

import com.braneza.ezudao.APIErrorCode;
import com.braneza.ezudao.Protocol.ENUM_BILL_TYPE;
import com.braneza.ezudao.Protocol.ENUM_MESSAGE_TYPE;
import com.braneza.ezudao.Protocol.ENUM_VERIFYCODE_TYPE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;
import java.util.Locale;

final class UserApi {
    private static final int REGISTR = ENUM_VERIFYCODE_TYPE.REGISTR.value();

    static void routes() {
        Backend.ROUTES.put("/user/verifycode", UserApi::verifyCode);
        Backend.ROUTES.put("/user/validcode", UserApi::validCode);
        Backend.ROUTES.put("/user/signup", UserApi::signup);
        Backend.ROUTES.put("/user/signin", UserApi::signin);
        Backend.ROUTES.put("/user/thirdsign", UserApi::thirdSign);
        Backend.ROUTES.put("/user/reset-password", UserApi::resetPassword);
        Backend.ROUTES.put("/user/change-password", UserApi::changePassword);
        Backend.ROUTES.put("/user/balance", UserApi::balance);
        Backend.ROUTES.put("/user/profile", UserApi::profile);
        Backend.ROUTES.put("/user/ota", r -> new JSONObject(cat.getJSONObject("ota").toString()).put("succeed", 1));
        Backend.ROUTES.put("/user/feedback", UserApi::feedback);
        Backend.ROUTES.put("/account/details", UserApi::accountDetails);
        Backend.ROUTES.put("/address/list", UserApi::addressList);
        Backend.ROUTES.put("/address/save-info", UserApi::saveAddress);
        Backend.ROUTES.put("/address/default-v2", UserApi::defaultAddress);
        Backend.ROUTES.put("/address/update-status", UserApi::deleteAddress);
        Backend.ROUTES.put("/promote/item-list", UserApi::couponList);
        Backend.ROUTES.put("/promote/create", UserApi::redeemCoupon);
        Backend.ROUTES.put("/coupon/receive", UserApi::receiveCard);
        Backend.ROUTES.put("/recharge/rule-list", UserApi::rechargeRules);
        Backend.ROUTES.put("/recharge/list", UserApi::rechargeList);
        Backend.ROUTES.put("/recharge/update-address", UserApi::rechargeAddress);
        Backend.ROUTES.put("/message/unread-count", UserApi::unreadCount);
        Backend.ROUTES.put("/message/list", UserApi::messageList);
        Backend.ROUTES.put("/message/syslist", UserApi::systemMessages);
        Backend.ROUTES.put("/message/read", UserApi::readMessage);
    }

    // ---- accounts

    static JSONObject byMobile(String mobile) {
        return find(users, "mobile_phone", mobile);
    }

    static JSONObject verifyCode(Backend.Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        boolean exists = byMobile(mobile) != null;
        if (r.i("type") == REGISTR && exists && r.i("tag") != 2) return fail(APIErrorCode.MOBILE_EXIST, "该手机号已注册");
        if (r.i("type") != REGISTR && !exists) return fail(APIErrorCode.MOBILE_NOT_EXIST, "该手机号未注册");
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(r.i("type") + ":" + mobile, code);
        lastCode.put(mobile, code);
        System.out.println("backend: verify code for " + mobile + " is " + code);
        return ok();
    }

    static JSONObject validCode(Backend.Req r) {
        String mobile = r.s("mobile");
        if (r.s("code").isEmpty() || !r.s("code").equals(codes.get(r.i("type") + ":" + mobile))) return fail("验证码错误");
        if (r.i("type") == REGISTR) verified.add(mobile);
        return ok();
    }

    static JSONObject newUser(String mobile, String password, String nickname, String invite) throws JSONException {
        JSONObject u = new JSONObject().put("id", next()).put("mobile_phone", mobile).put("password", password)
                .put("nickname", nickname).put("avatar", "").put("balance", 0.0).put("invite_code", invite)
                .put("created_at", now());
        users.add(u);
        return u;
    }

    static JSONObject signup(Backend.Req r) throws JSONException {
        String mobile = r.s("mobile"), password = r.s("password"), nickname = r.s("nickname").trim();
        if (byMobile(mobile) != null) return fail(APIErrorCode.MOBILE_EXIST, "该手机号已注册");
        if (!verified.contains(mobile)) return fail("请先验证手机号");
        if (password.length() < 6 || password.length() > 20) return fail("密码长度为6-20位");
        if (nickname.isEmpty()) return fail("请输入昵称");
        if (find(users, "nickname", nickname) != null) return fail(APIErrorCode.NICKNAME_EXIST, "该昵称已被使用");
        verified.remove(mobile);
        return ok().put("user", userView(newUser(mobile, password, nickname, r.s("invite_code"))));
    }

    static JSONObject signin(Backend.Req r) throws JSONException {
        JSONObject u = byMobile(r.s("mobile").isEmpty() ? r.s("mobile_phone") : r.s("mobile"));
        if (u == null) return fail(APIErrorCode.MOBILE_NOT_EXIST, "该手机号未注册");
        if (!u.optString("password").equals(r.s("password"))) return fail(APIErrorCode.ERROR_PASSWORD, "密码错误");
        return ok().put("user", userView(u)).put("sid", login(u));
    }

    /** Binds a WeChat/QQ account to the verified mobile: op 1 for an existing user, 2 for a new one (password 123456). */
    static JSONObject thirdSign(Backend.Req r) throws JSONException {
        String mobile = r.s("mobile");
        if (!verified.remove(mobile)) return fail("请先验证手机号");
        JSONObject u = byMobile(mobile);
        int op = u != null ? 1 : 2;
        if (u == null) {
            String nick = r.s("nickname").isEmpty() ? "用户" + mobile.substring(7) : r.s("nickname");
            while (find(users, "nickname", nick) != null) nick += random.nextInt(10);
            u = newUser(mobile, "123456", nick, "");
        }
        u.put("openid_" + r.i("thirdtype"), r.s("openid"));
        return ok().put("op", op).put("user", userView(u)).put("sid", login(u));
    }

    static JSONObject resetPassword(Backend.Req r) {
        String mobile = r.s("mobile"), password = r.s("password"), key = ENUM_VERIFYCODE_TYPE.FINDPASSWORD.value() + ":" + mobile;
        JSONObject u = byMobile(mobile);
        if (u == null) return fail(APIErrorCode.MOBILE_NOT_EXIST, "该手机号未注册");
        if (r.s("code").isEmpty() || !r.s("code").equals(codes.get(key))) return fail("验证码错误");
        if (password.length() < 6 || password.length() > 20) return fail("密码长度为6-20位");
        codes.remove(key);
        return set(u, "password", password);
    }

    static JSONObject changePassword(Backend.Req r) {
        JSONObject u = session(r);
        if (u == null) return expired();
        if (!u.optString("password").equals(r.s("old_password"))) return fail(APIErrorCode.ERROR_PASSWORD, "原密码错误");
        if (r.s("new_password").length() < 6 || r.s("new_password").length() > 20) return fail("密码长度为6-20位");
        sessions.values().removeIf(id -> id == u.optInt("id"));
        return set(u, "password", r.s("new_password"));
    }

    private static JSONObject set(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
            return ok();
        } catch (JSONException e) {
            return fail(e.getMessage());
        }
    }

    /** E1_FeedbackActivity's opinion, kept with the user's other data. */
    static JSONObject feedback(Backend.Req r) throws JSONException {
        JSONObject u = byId(users, r.i("user_id"));
        if (u == null) return fail("用户不存在");
        if (r.s("content").trim().isEmpty()) return fail("请输入您的意见");
        u.append("feedback", r.s("content").trim());
        return ok();
    }

    static JSONObject balance(Backend.Req r) throws JSONException {
        JSONObject u = session(r);
        return u == null ? expired() : ok().put("balance", money(u.optDouble("balance")));
    }

    static JSONObject profile(Backend.Req r) throws JSONException {
        JSONObject u = session(r);
        return u == null ? expired() : ok().put("user", userView(u));
    }

    static JSONObject accountDetails(Backend.Req r) throws JSONException {
        JSONObject u = session(r);
        if (u == null) return expired();
        return page(ok(), "details", reversed(where(bills, b -> b.optInt("user_id") == u.optInt("id"))), r,
                b -> b);
    }

    // ---- addresses

    static List<JSONObject> liveAddresses(int uid) {
        return where(addresses, a -> a.optInt("user_id") == uid && a.optInt("status") == 1);
    }

    static JSONObject addressView(JSONObject a) {
        try {
            return copy(a, "id", "user_id", "username", "mobile", "address", "is_default", "created_at", "updated_at");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject addressList(Backend.Req r) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : liveAddresses(r.i("user_id"))) a.put(addressView(o));
        return ok().put("addresss", a);
    }

    static JSONObject saveAddress(Backend.Req r) throws JSONException {
        int uid = r.i("user_id");
        if (byId(users, uid) == null) return fail("用户不存在");
        if (r.s("username").trim().isEmpty() || r.s("mobile").trim().isEmpty() || r.s("address").trim().isEmpty()) {
            return fail("请填写完整的联系人、电话和地址");
        }
        JSONObject a;
        if (r.i("id") > 0) {
            a = byId(liveAddresses(uid), r.i("id"));
            if (a == null) return fail("地址不存在");
        } else {
            a = new JSONObject().put("id", next()).put("user_id", uid).put("status", 1).put("created_at", now())
                    .put("is_default", liveAddresses(uid).isEmpty() ? 1 : 0);
            addresses.add(a);
        }
        a.put("username", r.s("username").trim()).put("mobile", r.s("mobile").trim()).put("address", r.s("address").trim())
                .put("updated_at", now());
        return ok().put("address", addressView(a));
    }

    static JSONObject defaultAddress(Backend.Req r) throws JSONException {
        List<JSONObject> live = liveAddresses(r.i("user_id"));
        if (byId(live, r.i("id")) == null) return fail("地址不存在");
        for (JSONObject a : live) a.put("is_default", a.optInt("id") == r.i("id") ? 1 : 0);
        return addressList(r);
    }

    static JSONObject deleteAddress(Backend.Req r) throws JSONException {
        JSONObject a = byId(liveAddresses(r.i("user_id")), r.i("id"));
        if (a == null) return fail("地址不存在");
        a.put("status", 0).put("is_default", 0).put("updated_at", now());
        return ok().put("address", addressView(a));
    }

    // ---- coupons and cards

    static boolean expiredPromote(JSONObject p) {
        Date d = time(p.optString("deadline"));
        return d != null && d.before(new Date());
    }

    static String itemState(JSONObject item) {
        if (item.optInt("used") == 1) return "used";
        return expiredPromote(byId(cat("promotes"), item.optInt("promote_id"))) ? "expired" : "abled";
    }

    /** The value of a user's coupon item for an order of this module type and price; -1 when it does not apply. */
    static int couponValue(JSONObject u, int itemId, int module, double price) {
        JSONObject item = byId(items, itemId);
        if (item == null || item.optInt("user_id") != u.optInt("id") || !"abled".equals(itemState(item))) return -1;
        JSONObject p = byId(cat("promotes"), item.optInt("promote_id"));
        if ((p.optInt("moduletype") != 0 && p.optInt("moduletype") != module) || price < p.optInt("restrict_order_price_min")) {
            return -1;
        }
        return p.optInt("price");
    }

    static JSONObject promoteItem(JSONObject item) throws JSONException {
        JSONObject p = byId(cat("promotes"), item.optInt("promote_id"));
        return new JSONObject().put("id", item.optInt("id")).put("state", itemState(item)).put("currentused", 0)
                .put("promote_info", copy(p, "title", "price", "restrict_order_price_min", "deadline", "status", "rangedesc"));
    }

    /** Price of the order this sn names, for module 1 (service), 4 (group) or any goods order; -1 if none. */
    static double orderPrice(String sn, int module) {
        List<JSONObject> l = module == 1 ? orders : module == 4 ? tuans : goodsOrders;
        JSONObject o = find(l, module == 1 || module == 4 ? "order_sn" : "ordersn", sn);
        return o == null ? -1 : o.optDouble(module == 1 || module == 4 ? "transaction_price" : "price");
    }

    static JSONObject couponList(Backend.Req r) throws JSONException {
        JSONObject u = user(r, "user_id");
        if (u == null) return fail("用户不存在");
        String state = r.s("state").isEmpty() ? "abled" : r.s("state");
        double price = r.s("ordersn").isEmpty() ? -1 : orderPrice(r.s("ordersn"), r.i("moduletype"));
        JSONArray a = new JSONArray();
        for (JSONObject item : reversed(items)) {
            if (item.optInt("user_id") != u.optInt("id") || !state.equals(itemState(item))) continue;
            JSONObject v = promoteItem(item);
            if (price >= 0) v.put("currentused", couponValue(u, item.optInt("id"), r.i("moduletype"), price) >= 0 ? 1 : 0);
            a.put(v);
        }
        return ok().put("promoteItems", a);
    }

    static JSONObject redeemCoupon(Backend.Req r) throws JSONException {
        JSONObject u = user(r, "user_id");
        if (u == null) return fail("用户不存在");
        JSONObject p = null;
        for (JSONObject c : cat("promotes")) if (c.optString("code").equalsIgnoreCase(r.s("promote_code").trim())) p = c;
        if (p == null) return fail("优惠码无效");
        if (expiredPromote(p)) return fail("优惠码已过期");
        for (JSONObject i : items) {
            if (i.optInt("user_id") == u.optInt("id") && i.optInt("promote_id") == p.optInt("id")) return fail("您已领取过该优惠券");
        }
        JSONObject item = new JSONObject().put("id", next()).put("user_id", u.optInt("id")).put("promote_id", p.optInt("id"))
                .put("used", 0).put("created_at", now());
        items.add(item);
        return ok().put("promoteItem", promoteItem(item));
    }

    static JSONObject receiveCard(Backend.Req r) throws JSONException {
        JSONObject u = user(r, "uid");
        if (u == null) return fail("用户不存在");
        String number = r.s("card_number").trim();
        JSONObject card = find(cat("cards"), "card_number", number);
        if (card == null) return fail("卡号无效");
        if (!usedCards.add(number)) return fail("该卡已被使用");
        credit(u, card.optDouble("value"));
        bill(u, ENUM_BILL_TYPE.BILL_REWARD_TYPE, card.optDouble("value"), null, "", number);
        message(u.optInt("id"), ENUM_MESSAGE_TYPE.OTHER.value(), 0, "卡号" + number + "已激活，" + card.optInt("value") + "元已存入余额");
        return ok().put("balance", money(u.optDouble("balance")));
    }

    // ---- recharges (made by OrderApi.settle)

    static JSONObject rechargeRules(Backend.Req r) throws JSONException {
        JSONObject c = cat.getJSONObject("recharge");
        return ok().put("priceTips", c.optString("priceTips")).put("systemMin", c.optString("systemMin"))
                .put("rechargeRules", c.getJSONArray("rules"));
    }

    static JSONObject rechargeView(JSONObject x) {
        try {
            JSONObject rule = byId(list(cat.getJSONObject("recharge").getJSONArray("rules")), x.optInt("rule_id"));
            JSONObject info = rule == null ? new JSONObject().put("id", JSONObject.NULL).put("title", "").put("descriptions", "")
                    : copy(rule, "id", "title", "descriptions");
            return copy(x, "id", "type", "presenter", "price", "created_at", "address_id", "is_complete", "is_platform_definition")
                    .put("ruleInfo", info);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject rechargeList(Backend.Req r) throws JSONException {
        JSONObject u = user(r, "uid");
        if (u == null) return fail("用户不存在").put("more", 0);
        return page(ok(), "recharges", reversed(where(recharges, x -> x.optInt("user_id") == u.optInt("id"))), r,
                UserApi::rechargeView);
    }

    static JSONObject rechargeAddress(Backend.Req r) throws JSONException {
        JSONObject x = byId(recharges, r.i("id"));
        if (x == null || x.optInt("user_id") != r.i("user_id")) return fail("充值记录不存在");
        if (byId(liveAddresses(r.i("user_id")), r.i("address_id")) == null) return fail("地址不存在");
        x.put("address_id", r.i("address_id"));
        return ok().put("recharge", rechargeView(x));
    }

    // ---- messages

    static JSONObject unreadCount(Backend.Req r) throws JSONException {
        JSONObject u = session(r);
        if (u == null) return expired();
        return ok().put("unread_count", where(messages, m -> m.optInt("user_id") == u.optInt("id") && m.optInt("is_readed") == 0).size());
    }

    static JSONObject messageList(Backend.Req r) throws JSONException {
        JSONObject u = session(r);
        if (u == null) return expired();
        boolean readOnly = r.i("type") == 1;
        return page(ok(), "messages", reversed(where(messages, m -> m.optInt("user_id") == u.optInt("id")
                && (!readOnly || m.optInt("is_readed") == 1))), r, m -> m);
    }

    static JSONObject systemMessages(Backend.Req r) throws JSONException {
        if (session(r) == null) return expired();
        return page(ok(), "messages", cat("sysmessages"), r, m -> {
            try {
                return copy(m, "id", "content", "created_at", "url").put("is_readed", 1).put("order_id", 0)
                        .put("type", ENUM_MESSAGE_TYPE.OTHER.value());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static JSONObject readMessage(Backend.Req r) throws JSONException {
        JSONObject u = session(r);
        if (u == null) return expired();
        JSONObject m = byId(messages, r.i("message_id"));
        if (m == null || m.optInt("user_id") != u.optInt("id")) return fail("消息不存在");
        m.put("is_readed", 1);
        return ok();
    }
}
