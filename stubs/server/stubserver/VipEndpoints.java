// Part of the stand-in for the app's API server: the vip/* endpoints (catalogue, pay methods, unpaid orders).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders are made and handed pay parameters, but nothing is ever paid: an order stays "unpaid" and
 * VIP comes only from {@link Store#setVip}.
 */
public final class VipEndpoints {

    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    static final long PAY_WINDOW = 15 * 60;

    /** The server's catalogue: id, name, months, days, price, original price, hot. */
    private static final Object[][] PACKAGES = {
        {1, "月度会员", 1, 30, 12.0, 18.0, false},
        {2, "季度会员", 3, 90, 30.0, 54.0, false},
        {3, "年度会员", 12, 365, 98.0, 216.0, true},
    };

    private static final class Order {
        final int id;
        final String orderNo;
        final int userId;
        final Object[] pkg;
        final long createTime;
        String payType = "";

        Order(int id, String orderNo, int userId, Object[] pkg) {
            this.id = id;
            this.orderNo = orderNo;
            this.userId = userId;
            this.pkg = pkg;
            this.createTime = Store.now();
        }
    }

    /** The vip area's data: the orders and the pay methods on offer. */
    private static final class Data {
        final Map<String, Order> orders = new LinkedHashMap<>();
        int nextOrderId = 1;
        final List<String> payMethods = new ArrayList<>(List.of("wechat", "alipay"));
    }

    private VipEndpoints() {
    }

    static void register(ApiServer s) {
        s.signedIn("GET", "vip/myinfo", VipEndpoints::myInfo);
        s.signedIn("GET", "vip/packages", req -> packages());
        s.signedIn("GET", "vip/payMethods", VipEndpoints::payMethods);
        s.signedIn("POST", "vip/createorder", VipEndpoints::createOrder);
        s.signedIn("POST", "vip/payOrder", VipEndpoints::payOrder);
        s.signedIn("GET", "vip/queryOrder", VipEndpoints::queryOrder);
    }

    /** Sets the pay methods the server offers ("wechat", "alipay"; none at all is allowed). */
    public static void setPayMethods(Store store, String... payTypes) {
        synchronized (store) {
            List<String> methods = store.area(Data.class).payMethods;
            methods.clear();
            methods.addAll(List.of(payTypes));
        }
    }

    /** VipInfo: the user's VIP state and expiry. */
    private static Object myInfo(ApiRequest req) {
        Map<String, Object> info = req.user().info();
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[] {"is_vip", "vip_expire_text", "vip_days_left", "vip_type", "vip_type_text"}) {
            m.put(key, info.get(key));
        }
        return m;
    }

    private static Object packages() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] p : PACKAGES) {
            list.add(packageJson(p));
        }
        return list;
    }

    private static Map<String, Object> packageJson(Object[] p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p[0]);
        m.put("name", p[1]);
        m.put("duration", p[2]);
        m.put("days", p[3]);
        m.put("price", p[4]);
        m.put("original_price", p[5]);
        m.put("price_per_day", String.format("%.2f", (Double) p[4] / (Integer) p[3]));
        m.put("is_hot", p[6]);
        return m;
    }

    private static Object payMethods(ApiRequest req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String type : req.store().area(Data.class).payMethods) {
            list.add(Map.of("pay_type", type, "name", type.equals("wechat") ? "微信支付" : "支付宝"));
        }
        return list;
    }

    private static Object createOrder(ApiRequest req) {
        int packageId = req.integer("package_id", 0);
        Object[] pkg = null;
        for (Object[] p : PACKAGES) {
            if ((Integer) p[0] == packageId) {
                pkg = p;
            }
        }
        if (pkg == null) {
            throw ApiError.bad("套餐不存在");
        }
        Data data = req.store().area(Data.class);
        Order order = new Order(data.nextOrderId++, "VIP" + Store.now() + Store.randomHex(4), req.user().id, pkg);
        data.orders.put(order.orderNo, order);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_no", order.orderNo);
        m.put("order_id", order.id);
        m.put("package_name", pkg[1]);
        m.put("days", pkg[3]);
        m.put("price", pkg[4]);
        m.put("pay_expire_time", order.createTime + PAY_WINDOW);
        return ApiServer.ok("订单已创建", m);
    }

    /** The user's own order named by order_no. */
    private static Order ownOrder(ApiRequest req) {
        Order order = req.store().area(Data.class).orders.get(req.need("order_no"));
        if (order == null || order.userId != req.user().id) {
            throw new ApiError(404, "订单不存在");
        }
        return order;
    }

    /** VipPayResult: what the chosen pay method needs to pay the order (it is never paid here). */
    private static Object payOrder(ApiRequest req) {
        Order order = ownOrder(req);
        String payType = req.need("pay_type");
        if (!req.store().area(Data.class).payMethods.contains(payType)) {
            throw ApiError.bad("不支持的支付方式");
        }
        if (Store.now() > order.createTime + PAY_WINDOW) {
            throw ApiError.bad("订单已过期，请重新下单");
        }
        order.payType = payType;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_no", order.orderNo);
        m.put("pay_type", payType);
        m.put("pay_url", "");
        m.put("qr_code", "");
        if (payType.equals("alipay")) {
            m.put("order_info", "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + order.orderNo
                    + "&total_amount=" + order.pkg[4] + "&sign=" + Store.randomHex(16));
            m.put("wechat_pay_params", null);
        } else {
            Map<String, Object> wx = new LinkedHashMap<>();
            wx.put("appId", WECHAT_APP_ID);
            wx.put("partnerId", "1900000109");
            wx.put("prepayId", "wx" + Store.randomHex(14));
            wx.put("nonceStr", Store.randomHex(16));
            wx.put("timeStamp", String.valueOf(Store.now()));
            wx.put("packageValue", "Sign=WXPay");
            wx.put("sign", Store.randomHex(16));
            wx.put("signType", "RSA");
            m.put("order_info", "");
            m.put("wechat_pay_params", wx);
        }
        return m;
    }

    private static Object queryOrder(ApiRequest req) {
        Order order = ownOrder(req);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_no", order.orderNo);
        m.put("status", "unpaid");
        m.put("pay_type", order.payType);
        m.put("paid_at", "");
        return m;
    }
}
