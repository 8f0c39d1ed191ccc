package com.braneza.ezudao.Model;

import android.content.Context;

import com.braneza.ezudao.Protocol.CONTENT;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATE_NEW;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.Protocol.ORDER_INFO;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class OrderModel extends ApiModel {
    /**
     * Replaced by every call that uses orderReply: details, cancel, pay and publish.
     */
    public ORDER_INFO orderInfo;
    public ArrayList<ORDER_INFO> allDataList = new ArrayList<ORDER_INFO>();
    public ArrayList<ORDER_INFO> waitPayDataList = new ArrayList<ORDER_INFO>();
    public ArrayList<ORDER_INFO> waitServiceDataList = new ArrayList<ORDER_INFO>();
    public ArrayList<ORDER_INFO> waitCommentDataList = new ArrayList<ORDER_INFO>();
    public int allMore, waitpayMore, waitSerivceMore, waitCommentMore;

    // WeChat prepay answer of the last wxpayWXBeforePay, read by the pay screens.
    public static String prepayid, noncestr, timestamp, wx_package, sign;

    /** Reads the "order" object of the reply into orderInfo. */
    private final Reply orderReply = new Reply() {
        public void parse(JSONObject jo) throws JSONException {
            ORDER_INFO info = new ORDER_INFO();
            info.fromJson(jo.optJSONObject("order"));
            // Assigned only after fromJson returns, so a JSONException keeps the previous order.
            orderInfo = info;
        }
    };

    public OrderModel(Context context) {
        super(context);
    }

    public void getOrderDetails(int orderId) {
        RequestParams params = session();
        params.put("order_id", orderId);
        post("/order/info", params, orderReply);
    }

    public void cancelOrder(int orderId) {
        RequestParams params = session();
        params.put("order_id", orderId);
        post("/order/cancel", params, orderReply);
    }

    public void orderPay(int orderId, int promoteId, String price, int payCode) {
        RequestParams params = session();
        params.put("order_id", orderId);
        params.put("promote_id", promoteId);
        params.put("price", price);
        params.put("pay_code", payCode);
        post("/order/pay", params, orderReply);
    }

    public void publishOrder(int projectId, String appointmentTime, int hours, String price, CONTENT content,
                             LOCATION location, String contactName, String contactPhone, int technicianId,
                             int serviceType, int people, int trafficPrice, int addBellOrderId) {
        // content and location must not be null. Service orders never set is_shop.
        publish(projectId, appointmentTime, hours, price, content.text, location.name, contactName, contactPhone,
                technicianId, serviceType, people, 0, trafficPrice, addBellOrderId);
    }

    public void publishOrderShop(int shopProjectId, String appointmentTime, int count, String price, String contactName,
                                 String mobile, int shopId, int serviceType, int people, int isShop, String address) {
        // Shop orders send no content, a free-text address and no traffic price or add-bell order.
        // The shop id goes out as employee_id and count as reserved_numerical.
        publish(shopProjectId, appointmentTime, count, price, "", address, contactName, mobile,
                shopId, serviceType, people, isShop, 0, 0);
    }

    /**
     * Both order kinds post to /order/publish, so listeners cannot tell them apart by url.
     */
    private void publish(int projectId, String appointmentTime, int units, String price, String content,
                         String address, String contactName, String contactPhone, int employeeId, int serviceType,
                         int people, int isShop, int trafficPrice, int addBellOrderId) {
        RequestParams params = session();
        params.put("project_id", projectId);
        params.put("appointment_time", appointmentTime);
        params.put("reserved_numerical", units);
        params.put("price", price);
        params.put("content", content);
        params.put("address", address);
        params.put("contact_name", contactName);
        params.put("contact_phone", contactPhone);
        params.put("employee_id", employeeId);
        params.put("service_type", serviceType);
        params.put("people", people);
        params.put("is_shop", isShop);
        params.put("trafficprice", trafficPrice);
        // 0 when the order is not an add-bell order.
        params.put("addbell_order_id", addBellOrderId);
        post("/order/publish", params, orderReply);
    }

    public void getOrderList(int state) {
        orderList(state, false);
    }

    public void getOrderListMore(int state) {
        orderList(state, true);
    }

    /**
     * Any state other than the three waiting states, including the all-orders value, maps to
     * allDataList.
     */
    private ArrayList<ORDER_INFO> listOf(int state) {
        if (state == ENUM_ORDER_STATE_NEW.ORDER_WAITING_PAY.value()) return waitPayDataList;
        if (state == ENUM_ORDER_STATE_NEW.ORDER_WAITING_SERVICE.value()) return waitServiceDataList;
        if (state == ENUM_ORDER_STATE_NEW.ORDER_WAITING_COMMENT.value()) return waitCommentDataList;
        return allDataList;
    }

    private void orderList(final int state, final boolean next) {
        // The list is fixed before the request, so the page number comes from that list's size.
        final ArrayList<ORDER_INFO> list = listOf(state);
        RequestParams params = session();
        params.put("state", state);
        params.put("page", next ? list.size() / COUNT + 1 : 1);
        params.put("count", COUNT);
        post("/order/list2", params, new Reply() {
            public void parse(JSONObject jo) throws JSONException {
                if (!next) list.clear();
                JSONArray array = jo.optJSONArray("orders");
                for (int i = 0; array != null && i < array.length(); i++) {
                    ORDER_INFO info = new ORDER_INFO();
                    info.fromJson(array.getJSONObject(i));
                    list.add(info);
                }
                int more = jo.optInt("more");
                // Compared by identity to pick the "more" field that belongs to this list.
                if (list == waitPayDataList) waitpayMore = more;
                else if (list == waitServiceDataList) waitSerivceMore = more;
                else if (list == waitCommentDataList) waitCommentMore = more;
                else allMore = more;
            }
        });
    }

    public void wxpayWXBeforePay(String amount, String mobile, String tradeNo) {
        RequestParams params = session();
        params.put("amount", amount);
        params.put("mobile", mobile);
        params.put("out_trade_no", tradeNo);
        post("/wxpay/wx-beforepay", params, new Reply() {
            public void parse(JSONObject jo) {
                // Each key becomes an empty string when absent.
                prepayid = jo.optString("prepayid");
                noncestr = jo.optString("noncestr");
                timestamp = jo.optString("timestamp");
                wx_package = jo.optString("package");
                sign = jo.optString("sign");
            }
        });
    }
}
