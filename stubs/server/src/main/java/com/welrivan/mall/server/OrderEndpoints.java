/*
 * Stands in for the mall's HTTP server, which can't be had: the orders (their model, checkout from
 * the cart and payment).
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The order area: the order model (kept through {@code store.area("orders", …)}, read with
 * {@link #orders(Store)}), the JSON the app's Order / OrderInfo / OrderLog entities read
 * ({@link #orderJson}, {@link #infoJson}), and the checkout endpoints gotoOrder, saveOrder and
 * toPay. The order lifecycle (lists, detail, cancel, receipt, return, relet…) is built on this
 * model in OrderFlowEndpoints.
 *
 * <p>One order holds one product (the app shows one product per order row and detail); one
 * saveOrder makes one order per product, all sharing one tradeNo, paid together by tradeNo or one
 * by one by orderId.
 *
 * <p>Order status numbers, as OrderListAdapter, OrderInfoFragment and the tabs of
 * MyOrdersActivity / MyRentOrderActivity read them (buttons: buyer side / seller side):
 * <pre>
 *  0 已关闭   cancelled, or lapsed unpaid (an hour after orderTime); delete / delete
 *  1 待付款   made by saveOrder, not paid yet; cancel + pay / add note + change price
 *  2 待发货   paid by toPay, the seller is to ship it; cancel / add note
 *  3 待收货   shipped; cancel + confirm receipt / add note
 *  4 租用中   received, the rental runs; give back / add note
 *  5 已到期   the rental period is over; give back + relet / add note
 *  6 待运回   (app label 待评单) the seller is to name the address it goes back to; complain / ship back (comeBack)
 *  7 归还中   (app label 拍卖中) on its way back; complain / complain + confirm receipt
 *  8 归还中   (app label 拍卖成功) as 7; complain / complain + confirm receipt
 *  9 续租待确认 the buyer applied to extend (reletDays); cancel / cancel relet + confirm or change price
 * 12 已结算   finished and settled; delete / -
 * </pre>
 * This area sets 1 (saveOrder), 2 (toPay) and 0 (an unpaid order that lapsed); every other
 * change belongs to the lifecycle area and goes through {@link #setStatus}. While an order is
 * paid and not closed its product has status 3 (rented out); {@link #close} puts it back.
 */
public class OrderEndpoints {

    /** An unpaid order lapses this long after orderTime (PayTypeFragment counts down one hour). */
    public static final long PAY_WINDOW = 3600000L;

    /** One entry of an order's log (the app's OrderLog). */
    public static class Log {
        public String id;
        public String orderId;
        public int beforeStatus;
        public int currentStatus;
        /** The status name after the change. */
        public String explanation = "";
        /** What happened, as the app shows it. */
        public String comment = "";
        public int isShow = 1;
        public int isShowShop = 1;
        public long createTime;
    }

    /** One order: one product rented by a buyer (uid) from a seller (shopId). */
    public static class Order {
        public String id;
        /** The order number the app shows. */
        public String number;
        /** The trade the order was made in (one per saveOrder); toPay by tradeNo pays all its unpaid orders. */
        public String tradeNo;
        /** The buyer. */
        public String uid;
        /** The seller (the product's owner). */
        public String shopId;
        public String productId;
        public String productCode;
        public int productVersion;
        public String productName = "";
        public String imageUrl = "";
        /** Rent per day and the deposit, as the product had them when ordered. */
        public String rentPrice = "0";
        public String pledgePrice = "0";
        /** Rental days, and the product's minimum. */
        public int tenancy;
        public int tenancyMin;
        /** 0 courier (自营快递), 1 pick up (上门自提). */
        public int expressType;
        public int selfCarrier;
        public int platformExpress;
        /** The buyer's note and the seller's note. */
        public String comment = "";
        public String shopComment = "";
        /** The delivery address, copied from the buyer's address at saveOrder. */
        public String addressId = "";
        public String name = "";
        public String tel = "";
        public String provinceName = "";
        public String cityName = "";
        public String areaName = "";
        public String address = "";
        /** Where the product is picked up (the product's address). */
        public String receiveAddress = "";
        public int status = 1;
        /** -1 not paid; 0 balance only; 1 Alipay; 2 WeChat (the third party of a mixed payment). */
        public int payType = -1;
        /** Paid from the balance (also while the rest is still due by a third party). */
        public BigDecimal balancePaid = BigDecimal.ZERO;
        /**
         * Paid by Alipay / WeChat: set only by the platform's own notice of payment, which can't
         * reach this stand-in, so it stays 0 here.
         */
        public BigDecimal thirdPaid = BigDecimal.ZERO;
        public BigDecimal damagePrice = BigDecimal.ZERO;
        public int reletDays;
        /** 0 by courier, 1 in person. */
        public int givebackType;
        public int finishType;
        public int refundType;
        public int isRead;
        public int isReadShop;
        public int isDelete;
        public int isDeleteShop;
        /** The product's status before it was rented out, restored by {@link #close}. */
        public int productStatusBefore = 1;
        public long orderTime;
        public long payTime;
        public long expressTime;
        public long chargeTime;
        public long expireTime;
        public long givebackTime;
        public long finishTime;
        public long cancelTime;
        public long complainTime;
        /** Oldest first. */
        public List<Log> logs = new ArrayList<Log>();

        /** Rent for the whole tenancy. */
        public BigDecimal rentTotal() {
            return money(rentPrice).multiply(new BigDecimal(tenancy)).setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        /** What the order costs: the rent for the tenancy plus the deposit. */
        public BigDecimal amount() {
            return rentTotal().add(money(pledgePrice)).setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        /** What is still to pay. */
        public BigDecimal due() {
            BigDecimal d = amount().subtract(balancePaid).subtract(thirdPaid);
            return d.signum() < 0 ? BigDecimal.ZERO.setScale(2) : d.setScale(2, BigDecimal.ROUND_HALF_UP);
        }
    }

    /** All orders by id, oldest first. */
    public static Map<String, Order> orders(Store store) {
        return store.area("orders", new Supplier<Map<String, Order>>() {
            public Map<String, Order> get() {
                return new LinkedHashMap<String, Order>();
            }
        });
    }

    /** The status names the app shows (Order.remark, OrderLog.explanation). */
    public static String statusName(int status) {
        switch (status) {
            case 0: return "已关闭";
            case 1: return "待付款";
            case 2: return "待发货";
            case 3: return "待收货";
            case 4: return "租用中";
            case 5: return "已到期";
            case 6: return "待运回";
            case 7:
            case 8: return "归还中";
            case 9: return "续租待确认";
            case 12: return "已结算";
            default: return "";
        }
    }

    /** Sets an order's status and logs the change with the given comment. */
    public static void setStatus(Store store, Order o, int status, String comment) {
        Log l = new Log();
        l.id = store.nextId();
        l.orderId = o.id;
        l.beforeStatus = o.status;
        l.currentStatus = status;
        l.explanation = statusName(status);
        l.comment = comment;
        l.createTime = store.now();
        o.status = status;
        o.isRead = 0;
        o.isReadShop = 0;
        o.logs.add(l);
    }

    /**
     * Closes an order (status 0): gives back what was paid to the buyer's balance and puts a
     * rented-out product back to its status before the order.
     */
    public static void close(Store store, Order o, String comment) throws MallServer.Fail {
        BigDecimal back = o.balancePaid.add(o.thirdPaid);
        if (back.signum() > 0) {
            Store.User buyer = store.users.get(o.uid);
            if (buyer != null) MoneyEndpoints.change(store, buyer, back, "订单" + o.number + "退款");
            o.balancePaid = BigDecimal.ZERO;
            o.thirdPaid = BigDecimal.ZERO;
        }
        Store.Product p = store.products.get(o.productId);
        if (o.payTime > 0 && p != null && p.status == 3) {
            p.status = o.productStatusBefore;
            p.updateTime = store.now();
        }
        o.cancelTime = store.now();
        setStatus(store, o, 0, comment);
    }

    /** Closes the unpaid orders whose hour to pay is over. */
    public static void lapse(Store store) throws MallServer.Fail {
        long now = store.now();
        for (Order o : orders(store).values()) {
            if (o.status == 1 && now - o.orderTime > PAY_WINDOW) close(store, o, "超时未付款，订单已关闭");
        }
    }

    /** The ids of the products a user has paid orders for, newest first. */
    static List<String> rentedProductIds(Store store, String uid) {
        List<String> ids = new ArrayList<String>();
        List<Order> all = new ArrayList<Order>(orders(store).values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Order o = all.get(i);
            if (o.uid.equals(uid) && o.payTime > 0 && o.status != 0 && !ids.contains(o.productId)) ids.add(o.productId);
        }
        return ids;
    }

    // ---------------------------------------------------------------- JSON

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String plain(BigDecimal d) {
        return d.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static String time(long t) {
        return t <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    /** The other party of an order: the seller for the buyer's view, the buyer for the seller's. */
    private static Store.User other(Store store, Order o, boolean shopView) {
        Store.User u = store.users.get(shopView ? o.uid : o.shopId);
        return u == null ? new Store.User() : u;
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    /** The line under the product (statusComment). */
    static String statusComment(Order o) {
        switch (o.status) {
            case 1: return "请在" + time(o.orderTime + PAY_WINDOW) + "前付款，逾期订单自动关闭";
            case 9: return "申请续租" + o.reletDays + "天";
            default: return "租期" + o.tenancy + "天，租金合计￥" + plain(o.rentTotal()) + "，押金￥" + plain(money(o.pledgePrice));
        }
    }

    /** The last log entry, or null. */
    static Log lastLog(Order o) {
        return o.logs.isEmpty() ? null : o.logs.get(o.logs.size() - 1);
    }

    /**
     * An order as the app's Order entity reads it (list rows): the other party's name, head and
     * contact for the viewer (shopView: the seller's own list), remark = status name, comment /
     * receiveTimeStr = the latest log entry, productPrice = the whole amount, totalPrice = still
     * due while unpaid, else the whole amount.
     */
    public static JSONObject orderJson(Store store, Order o, boolean shopView) {
        Store.User other = other(store, o, shopView);
        Log last = lastLog(o);
        JSONObject j = new JSONObject(true);
        j.put("orderId", o.id);
        j.put("number", o.number);
        j.put("tradeNo", o.tradeNo);
        j.put("uid", o.uid);
        j.put("shopId", o.shopId);
        j.put("account", s(other.account));
        j.put("nickname", s(other.nickname));
        j.put("tinyHeadPortrait", s(other.tinyHeadPortrait));
        j.put("huanxinId", s(other.huanxinId));
        j.put("quliaoCode", s(other.quliaoCode));
        j.put("orderTime", o.orderTime);
        j.put("status", o.status);
        j.put("remark", statusName(o.status));
        j.put("statusComment", statusComment(o));
        j.put("explanation", statusName(o.status));
        j.put("comment", last == null ? "" : last.comment);
        j.put("receiveTimeStr", last == null ? "" : time(last.createTime));
        j.put("pointComment", "");
        j.put("payComment", (o.status == 1 ? "需付款：￥" : "实付款：￥") + plain(o.status == 1 ? o.due() : o.amount()));
        j.put("productId", o.productId);
        j.put("productCode", o.productCode);
        j.put("productName", o.productName);
        j.put("productType", 0);
        j.put("standard", "");
        j.put("productRemark", "");
        Store.Product p = store.products.get(o.productId);
        j.put("productStatus", p == null ? -1 : p.status);
        j.put("imageUrl", o.imageUrl);
        j.put("rentPrice", o.rentPrice);
        j.put("pledgePrice", o.pledgePrice);
        j.put("tenancy", String.valueOf(o.tenancy));
        j.put("tenancyMin", String.valueOf(o.tenancyMin));
        j.put("productPrice", plain(o.amount()));
        j.put("totalPrice", plain(o.status == 1 ? o.due() : o.amount()));
        j.put("finishType", o.finishType);
        j.put("givebackType", o.givebackType);
        j.put("isDelete", o.isDelete);
        j.put("isDeleteShop", o.isDeleteShop);
        j.put("isRead", o.isRead);
        j.put("isReadShop", o.isReadShop);
        j.put("showDeposit", shopView && depositOffered(store, o) ? 1 : 0);
        return j;
    }

    /** The seller may claim the deposit while a paid order runs, once per order. */
    static boolean depositOffered(Store store, Order o) {
        return o.payTime > 0 && o.status != 0 && o.status != 12 && !ProductEndpoints.depositApplied(store, o.id);
    }

    /** A log entry as the app's OrderLog reads it. */
    public static JSONObject logJson(Log l) {
        JSONObject j = new JSONObject(true);
        j.put("id", l.id);
        j.put("orderId", l.orderId);
        j.put("beforeStatus", String.valueOf(l.beforeStatus));
        j.put("currentStatus", l.currentStatus);
        j.put("explanation", l.explanation);
        j.put("comment", l.comment);
        j.put("isShow", l.isShow);
        j.put("isShowShop", l.isShowShop);
        j.put("createTime", l.createTime);
        return j;
    }

    /**
     * An order as the app's OrderInfo reads it (the detail): rentPrice = the rent for the whole
     * tenancy, dayPrice = per day, orderLogs newest first (never empty), every time also as text
     * ("" while it has not happened).
     */
    public static JSONObject infoJson(Store store, Order o, boolean shopView) {
        Store.User other = other(store, o, shopView);
        Store.User seller = store.users.get(o.shopId);
        JSONObject j = new JSONObject(true);
        j.put("id", o.id);
        j.put("orderId", o.id);
        j.put("number", o.number);
        j.put("tradeNo", o.tradeNo);
        j.put("uid", o.uid);
        j.put("shopId", o.shopId);
        j.put("shopName", seller == null ? "" : s(seller.nickname));
        j.put("account", s(other.account));
        j.put("nickname", s(other.nickname));
        j.put("huanxinId", s(other.huanxinId));
        j.put("sex", other.sex);
        j.put("payType", o.payType);
        j.put("comment", o.comment);
        j.put("shopcomment", o.shopComment);
        j.put("remark", o.comment);
        j.put("expressType", o.expressType);
        j.put("status", o.status);
        j.put("statusComment", statusComment(o));
        j.put("orderTime", o.orderTime);
        j.put("orderTimeStr", time(o.orderTime));
        j.put("payTimeStr", time(o.payTime));
        j.put("expressTime", o.expressTime);
        j.put("expressTimeStr", time(o.expressTime));
        j.put("chargeTimeStr", time(o.chargeTime));
        j.put("expireTime", o.expireTime);
        j.put("expireTimeStr", time(o.expireTime));
        j.put("givebackTimeStr", time(o.givebackTime));
        j.put("givebackType", o.givebackType);
        j.put("finishTimeStr", time(o.finishTime));
        j.put("finishType", o.finishType);
        j.put("cancelTimeStr", time(o.cancelTime));
        j.put("complainTimeStr", time(o.complainTime));
        j.put("complainTimeShopStr", "");
        j.put("refundTimeStr", "");
        j.put("refundType", o.refundType);
        j.put("refundFinishTimeStr", "");
        j.put("provinceName", o.provinceName);
        j.put("cityName", o.cityName);
        j.put("areaName", o.areaName);
        j.put("address", o.address);
        j.put("addressId", o.addressId);
        j.put("name", o.name);
        j.put("tel", o.tel);
        j.put("receiveAddress", o.receiveAddress);
        j.put("productId", o.productId);
        j.put("productCode", o.productCode);
        j.put("productName", o.productName);
        j.put("productType", 0);
        j.put("standard", "");
        j.put("imageUrl", o.imageUrl);
        j.put("dayPrice", o.rentPrice);
        j.put("rentPrice", plain(o.rentTotal()));
        j.put("pledgePrice", o.pledgePrice);
        j.put("damagePrice", o.damagePrice.signum() == 0 ? "0" : plain(o.damagePrice));
        j.put("price", plain(o.amount()));
        j.put("productPrice", plain(o.amount()));
        j.put("totalPrice", plain(o.status == 1 ? o.due() : o.amount()));
        j.put("refundPrice", "0");
        j.put("tenancy", String.valueOf(o.tenancy));
        j.put("tenancyMin", String.valueOf(o.tenancyMin));
        j.put("reletDays", o.reletDays);
        j.put("balancePayComment", o.balancePaid.signum() > 0 ? "余额支付：￥" + plain(o.balancePaid) : "");
        j.put("thirdPayComment", o.thirdPaid.signum() > 0
                ? (o.payType == 2 ? "微信支付：￥" : "支付宝支付：￥") + plain(o.thirdPaid) : "");
        j.put("alreadyRentComment", "");
        j.put("expireCommentl", "");
        j.put("showDeposit", shopView && depositOffered(store, o) ? 1 : 0);
        JSONArray logs = new JSONArray();
        for (int i = o.logs.size() - 1; i >= 0; i--) logs.add(logJson(o.logs.get(i)));
        j.put("orderLogs", logs);
        return j;
    }

    // ---------------------------------------------------------------- endpoints

    private static JSONArray jsonArray(Req r, String key, String label) throws MallServer.Fail {
        try {
            JSONArray a = JSON.parseArray(r.need(key, label));
            if (a == null || a.isEmpty()) throw new MallServer.Fail("请选择要租的宝贝");
            return a;
        } catch (JSONException | ClassCastException e) {
            throw new MallServer.Fail(label + "格式不正确");
        }
    }

    /**
     * Whether a new order of p by uid is a relet: p is rented out under uid's own running or
     * expired order (the detail's and the search's 续租 save such an order).
     */
    static boolean relet(Store store, String uid, Store.Product p) {
        for (Order o : orders(store).values()) {
            if (p != null && p.status == 3 && o.uid.equals(uid) && o.productId.equals(p.id) && (o.status == 4 || o.status == 5)) return true;
        }
        return false;
    }

    /** The product of a line, refused when it can't be rented by me now (unless it is my relet). */
    private static Store.Product rentable(Req r, Store.User me, String productId) throws MallServer.Fail {
        Store.Product p = r.store.products.get(productId);
        String why = CartEndpoints.explain(p);
        if (!why.isEmpty() && !relet(r.store, me.id, p)) throw new MallServer.Fail((p == null ? "该宝贝" : "“" + p.title + "”") + why + "，不能下单");
        if (p.userId.equals(me.id)) throw new MallServer.Fail("不能租自己的宝贝");
        return p;
    }

    /**
     * data = the cart lines (ConfirmOrder[]): answers {order:{addr (the default address, left out
     * when there is none), totalPrice (rent for the minimum days plus deposits), money (balance),
     * productList: OrderProducts[] grouped by seller, with running per-seller totals}}.
     */
    private static Object gotoOrder(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        JSONArray lines = jsonArray(r, "data", "订单数据");
        List<Store.Product> products = new ArrayList<Store.Product>();
        for (Object line : lines) {
            Store.Product p = rentable(r, me, ((JSONObject) line).getString("productId"));
            if (!products.contains(p)) products.add(p);
        }
        List<Store.Product> bySeller = new ArrayList<Store.Product>();
        for (Store.Product first : products) {
            if (bySeller.contains(first)) continue;
            for (Store.Product p : products) {
                if (p.userId.equals(first.userId)) bySeller.add(p);
            }
        }
        JSONArray list = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal sellerRent = BigDecimal.ZERO;
        BigDecimal sellerPledge = BigDecimal.ZERO;
        String seller = null;
        for (Store.Product p : bySeller) {
            if (!p.userId.equals(seller)) {
                seller = p.userId;
                sellerRent = BigDecimal.ZERO;
                sellerPledge = BigDecimal.ZERO;
            }
            int days = Math.max(1, p.minRentDay);
            BigDecimal rent = money(p.rentPrice).multiply(new BigDecimal(days));
            sellerRent = sellerRent.add(rent);
            sellerPledge = sellerPledge.add(money(p.pledgePrice));
            total = total.add(rent).add(money(p.pledgePrice));
            Store.User owner = r.store.users.get(p.userId);
            JSONObject j = new JSONObject(true);
            j.put("productId", p.id);
            j.put("productCode", p.code);
            j.put("version", String.valueOf(p.version));
            j.put("productName", p.title);
            j.put("imageUrl", p.tinyMainImage);
            j.put("userId", p.userId);
            j.put("nickname", owner == null ? "" : owner.nickname);
            j.put("tinyHeadPortrait", owner == null ? "" : owner.tinyHeadPortrait);
            j.put("rentPrice", p.rentPrice);
            j.put("pledgePrice", p.pledgePrice);
            j.put("number", "1");
            j.put("totalRentPrice", plain(sellerRent));
            j.put("totalPledgePrice", plain(sellerPledge));
            j.put("tenancy", days);
            j.put("tenancyMin", days);
            j.put("selfCarrier", p.selfCarrier);
            j.put("platformExpress", p.platformExpress);
            j.put("expressType", 0);
            j.put("comment", "");
            list.add(j);
        }
        JSONObject order = new JSONObject(true);
        JSONObject addr = AddressEndpoints.defaultAddress(r.store, me.id);
        if (addr != null) order.put("addr", addr);
        order.put("totalPrice", plain(total));
        order.put("money", plain(me.money));
        order.put("productList", list);
        JSONObject d = new JSONObject(true);
        d.put("order", order);
        return d;
    }

    /**
     * data = OrderSave {addressId, orderProducts[{productId, version, tenancy, expressType,
     * comment…}]}: makes one unpaid order (status 1) per product under one new tradeNo, takes those
     * products out of the buyer's cart and answers {order:{tradeNo, orderTime, totalPrice}}.
     */
    private static Object saveOrder(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        JSONObject save;
        try {
            save = JSON.parseObject(r.need("data", "订单数据"));
        } catch (JSONException e) {
            throw new MallServer.Fail("订单数据格式不正确");
        }
        String addressId = save.getString("addressId");
        JSONObject addr = null;
        for (JSONObject a : AddressEndpoints.addresses(r.store, me.id)) {
            if (a.getString("id") != null && a.getString("id").equals(addressId)) addr = a;
        }
        if (addr == null) throw new MallServer.Fail("请选择收货地址");
        JSONArray lines = save.getJSONArray("orderProducts");
        if (lines == null || lines.isEmpty()) throw new MallServer.Fail("请选择要租的宝贝");
        List<Order> made = new ArrayList<Order>();
        List<String> seen = new ArrayList<String>();
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            Store.Product p = rentable(r, me, line.getString("productId"));
            if (seen.contains(p.id)) throw new MallServer.Fail("“" + p.title + "”重复下单");
            seen.add(p.id);
            if (!String.valueOf(p.version).equals(line.getString("version"))) {
                throw new MallServer.Fail("“" + p.title + "”的信息已更新，请重新下单");
            }
            int tenancy = line.getIntValue("tenancy");
            int min = relet(r.store, me.id, p) ? 1 : Math.max(1, p.minRentDay);
            if (tenancy < min) throw new MallServer.Fail("“" + p.title + "”起租" + min + "天");
            int expressType = line.getIntValue("expressType");
            if (expressType == 1 && p.selfCarrier != 1) throw new MallServer.Fail("“" + p.title + "”不支持上门自提");
            Order ord = new Order();
            ord.uid = me.id;
            ord.shopId = p.userId;
            ord.productId = p.id;
            ord.productCode = p.code;
            ord.productVersion = p.version;
            ord.productName = p.title;
            ord.imageUrl = p.tinyMainImage;
            ord.rentPrice = p.rentPrice;
            ord.pledgePrice = p.pledgePrice;
            ord.tenancy = tenancy;
            ord.tenancyMin = min;
            ord.expressType = expressType;
            ord.selfCarrier = p.selfCarrier;
            ord.platformExpress = p.platformExpress;
            ord.comment = line.getString("comment") == null ? "" : line.getString("comment");
            ord.receiveAddress = p.shoppingCenter + p.address;
            made.add(ord);
        }
        long now = r.store.now();
        String tradeNo = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + r.store.nextId();
        BigDecimal total = BigDecimal.ZERO;
        for (Order o : made) {
            o.id = r.store.nextId();
            o.number = new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + (100000 + Long.parseLong(o.id));
            o.tradeNo = tradeNo;
            o.addressId = addressId;
            o.name = s(addr.getString("name"));
            o.tel = s(addr.getString("tel"));
            o.provinceName = s(addr.getString("provinceName"));
            o.cityName = s(addr.getString("cityName"));
            o.areaName = s(addr.getString("areaName"));
            o.address = s(addr.getString("address"));
            o.orderTime = now;
            setStatus(r.store, o, 1, "订单已提交，等待买家付款");
            o.isRead = 1;
            orders(r.store).put(o.id, o);
            total = total.add(o.amount());
            for (int i = r.store.carts.size() - 1; i >= 0; i--) {
                Store.CartItem c = r.store.carts.get(i);
                if (c.uid.equals(me.id) && c.productId.equals(o.productId)) r.store.carts.remove(i);
            }
        }
        JSONObject order = new JSONObject(true);
        order.put("tradeNo", tradeNo);
        order.put("orderTime", now);
        order.put("totalPrice", plain(total));
        JSONObject d = new JSONObject(true);
        d.put("order", order);
        return d;
    }

    /** Marks an order paid (status 2): the product is rented out. */
    private static void paid(Store store, Order o, int payType) {
        Store.Product p = store.products.get(o.productId);
        if (p != null) {
            o.productStatusBefore = p.status;
            p.status = 3;
            p.updateTime = store.now();
        }
        o.payType = payType;
        o.payTime = store.now();
        setStatus(store, o, 2, "买家已付款，等待卖家发货");
        o.isRead = 1;
    }

    /**
     * Pays the unpaid order orderId, else the unpaid orders of tradeNo. payType 0: the balance
     * pays all that is due (balancePrice must cover it) and the orders are paid. 1 Alipay / 2
     * WeChat: a balancePrice part is taken from the balance now and kept on the orders, and the
     * rest is answered as the pay data for the platform; the orders stay unpaid until it is paid.
     * Answers {pay:{tradeNo, totalPrice (still due), balancePrice (taken from the balance), and for
     * WeChat appid, partnerid, prepayId, nonceStr, timeStamp, package1, sign}}.
     */
    private static Object toPay(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        int payType = r.integer("payType", -1);
        if (payType < 0 || payType > 2) throw new MallServer.Fail("请选择支付方式");
        lapse(r.store);
        String orderId = r.str("orderId").trim();
        String tradeNo = r.str("tradeNo").trim();
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders(r.store).values()) {
            if (!o.uid.equals(me.id)) continue;
            if (orderId.isEmpty() ? o.tradeNo.equals(tradeNo) && !tradeNo.isEmpty() : o.id.equals(orderId)) list.add(o);
        }
        if (list.isEmpty()) throw new MallServer.Fail("订单不存在");
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).status != 1) list.remove(i);
        }
        if (list.isEmpty()) throw new MallServer.Fail("订单已支付或已关闭");
        BigDecimal due = BigDecimal.ZERO;
        for (Order o : list) {
            Store.Product p = r.store.products.get(o.productId);
            if (p == null || (p.status != 1 && p.status != 11 && !relet(r.store, me.id, p))) throw new MallServer.Fail("“" + o.productName + "”已被租走或已下架");
            due = due.add(o.due());
        }
        BigDecimal balance = r.str("balancePrice").trim().isEmpty() ? BigDecimal.ZERO : money(r.str("balancePrice"));
        if (balance.signum() < 0) throw new MallServer.Fail("余额金额不正确");
        if (payType == 0) {
            if (balance.compareTo(due) < 0) throw new MallServer.Fail("余额金额不足以支付订单");
            balance = due;
        } else if (balance.compareTo(due) > 0) {
            throw new MallServer.Fail("余额金额不能大于需支付金额");
        }
        balance = balance.setScale(2, BigDecimal.ROUND_DOWN);
        if (balance.signum() > 0) {
            MoneyEndpoints.change(r.store, me, balance.negate(), "订单支付");
            BigDecimal left = balance;
            for (Order o : list) {
                BigDecimal part = left.min(o.due());
                o.balancePaid = o.balancePaid.add(part);
                left = left.subtract(part);
            }
        }
        BigDecimal rest = BigDecimal.ZERO;
        BigDecimal fromBalance = BigDecimal.ZERO;
        for (Order o : list) {
            if (o.due().signum() == 0) paid(r.store, o, payType == 0 || o.thirdPaid.signum() == 0 ? 0 : payType);
            rest = rest.add(o.due());
            fromBalance = fromBalance.add(o.balancePaid);
        }
        JSONObject pay = new JSONObject(true);
        pay.put("tradeNo", list.get(0).tradeNo);
        pay.put("totalPrice", plain(rest));
        pay.put("balancePrice", fromBalance.signum() == 0 ? "0" : plain(fromBalance));
        if (payType == 2 && rest.signum() > 0) {
            pay.put("appid", "wx-mall");
            pay.put("partnerid", "mall-partner");
            pay.put("prepayId", "wx" + r.store.nextId());
            pay.put("nonceStr", Long.toHexString(r.store.now()) + r.store.nextId());
            pay.put("timeStamp", String.valueOf(r.store.now() / 1000));
            pay.put("package1", "Sign=WXPay");
            pay.put("sign", md5("appid=" + pay.getString("appid") + "&noncestr=" + pay.getString("nonceStr")
                    + "&package=Sign=WXPay&partnerid=" + pay.getString("partnerid") + "&prepayid="
                    + pay.getString("prepayId") + "&timestamp=" + pay.getString("timeStamp")));
        }
        JSONObject d = new JSONObject(true);
        d.put("pay", pay);
        return d;
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(MallServer.UTF8))) {
                b.append(String.format("%02X", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }


    public static void register(MallServer s) {
        final Store store = s.store();
        store.rentedProductIds = new Function<String, List<String>>() {
            public List<String> apply(String uid) {
                return rentedProductIds(store, uid);
            }
        };
        s.on("/order/gotoOrder.json", OrderEndpoints::gotoOrder);
        s.on("/order/saveOrder.json", OrderEndpoints::saveOrder);
        s.on("/order/toPay.json", OrderEndpoints::toPay);
        // /order/getMoney.json (data.money, the balance) is answered by MoneyEndpoints.
    }
}
