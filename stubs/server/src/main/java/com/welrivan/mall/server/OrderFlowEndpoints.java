/*
 * Stands in for the mall's HTTP server, which can't be had: the order lifecycle after checkout
 * (lists, detail, log, price change, relet, cancel, receipt, return, complaints, remarks, delete).
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The order lifecycle on the model of {@link OrderEndpoints} (status numbers are listed there).
 * The moves the calls make (buyer / seller):
 * <pre>
 *  1 待付款   cancelOrderByOrderId (buyer) → 0, its payment given back; updatePriceByShop (seller) keeps 1
 *  2, 3      cancelOrderByOrderId (buyer) → 0, what was paid given back and the product freed
 *  3 待收货   confirmReceiveGoods (buyer) → 4, the rental days start
 *  4 租用中   → 5 once the days are over; givebackGoods (buyer): by courier → 6, in person → 8
 *  5 已到期   givebackGoods as 4; submitApplyForRelet (buyer) → 9
 *  6 待运回   comeBack (seller names the address) → 7
 *  7, 8      confirmReceiveGoodsByShop (seller) → 12: the seller receives the rent, the buyer the
 *            rest of what was paid (the deposit); complain (buyer at 6–8, seller at 7–8)
 *  9 续租待确认 confirmRelet (seller) → 4 with the days added; cancelReletByShop (seller) or
 *            cancelOrderByOrderId (buyer) → 5
 *  0, 12     deleteOrder (buyer) / deleteOrderByShop (seller) hide it from that side's list
 * </pre>
 * The relet days are paid from the deposit: an order may be extended by as many days as what was
 * paid beyond the rent so far covers. 2 → 3 (shipping) is the platform's courier's, not a call's.
 * Each change is logged (the delivery log); acks answer {status, remark (status name),
 * statusComment}. Complaints and return addresses are kept in this area's own state.
 */
public class OrderFlowEndpoints {

    static final int PAGE_SIZE = 10;
    static final long DAY = 24L * 3600000L;
    /** The most days a rent-free order may be extended by (the deposit is no limit then). */
    static final int FREE_RELET_DAYS = 365;

    /** A complaint about an order. complainant 0 buyer, 1 seller; complainType 1 lost, 2 damaged, 3 swapped. */
    public static class Complaint {
        public String orderId;
        public String uid;
        public int complainant;
        public int complainType;
        public String content;
        public long createTime;
    }

    /** This area's state: complaints by order, and the address each order is to be sent back to. */
    public static class State {
        public final Map<String, List<Complaint>> complaints = new HashMap<String, List<Complaint>>();
        public final Map<String, String> backAddress = new HashMap<String, String>();
    }

    public static State state(Store store) {
        return store.area("orderFlow", new Supplier<State>() {
            public State get() {
                return new State();
            }
        });
    }

    public static void register(MallServer s) {
        s.on("/order/getOrderList.json", r -> list(r, false));
        s.on("/order/getRentOutOrderList.json", r -> list(r, true));
        s.on("/order/getOrderListByProductCode.json", OrderFlowEndpoints::byProduct);
        s.on("/order/getDetail.json", r -> detail(r, false));
        s.on("/order/getDetailByShop.json", r -> detail(r, true));
        s.on("/order/getOrderLog.json", OrderFlowEndpoints::log);
        s.on("/order/getOrderProductByOrderId.json", OrderFlowEndpoints::terms);
        s.on("/order/updatePriceByShop.json", OrderFlowEndpoints::updatePrice);
        s.on("/order/applyForRelet.json", OrderFlowEndpoints::applyForRelet);
        s.on("/order/submitApplyForRelet.json", OrderFlowEndpoints::submitRelet);
        s.on("/order/confirmRelet.json", OrderFlowEndpoints::confirmRelet);
        s.on("/order/cancelReletByShop.json", r -> {
            OrderEndpoints.Order o = mine(r, true);
            if (o.status != 9) throw new MallServer.Fail("没有待确认的续租申请");
            o.reletDays = 0;
            OrderEndpoints.setStatus(r.store, o, 5, "卖家拒绝了续租申请，请归还宝贝");
            return ack(o);
        });
        s.on("/order/cancelOrderByOrderId.json", OrderFlowEndpoints::cancel);
        s.on("/order/confirmReceiveGoods.json", r -> {
            OrderEndpoints.Order o = mine(r, false);
            if (o.status != 3) throw new MallServer.Fail("宝贝尚未发出，不能确认收货");
            o.chargeTime = r.store.now();
            o.expireTime = o.chargeTime + o.tenancy * DAY;
            OrderEndpoints.setStatus(r.store, o, 4, "买家已确认收货，开始计租" + o.tenancy + "天");
            return ack(o);
        });
        s.on("/order/confirmReceiveGoodsByShop.json", OrderFlowEndpoints::finish);
        s.on("/order/givebackGoods.json", OrderFlowEndpoints::giveback);
        s.on("/order/comeBack.json", r -> {
            OrderEndpoints.Order o = mine(r, true);
            if (o.status != 6) throw new MallServer.Fail("买家尚未申请寄回宝贝");
            String address = r.need("address", "寄回地址");
            state(r.store).backAddress.put(o.id, address);
            OrderEndpoints.setStatus(r.store, o, 7, "卖家已确认寄回地址：" + address + "，等待买家寄回");
            return ack(o);
        });
        s.on("/order/complain.json", OrderFlowEndpoints::complain);
        s.on("/order/deleteOrder.json", r -> delete(r, false));
        s.on("/order/deleteOrderByShop.json", r -> delete(r, true));
        s.on("/order/addComment.json", r -> {
            OrderEndpoints.Order o = mine(r, false);
            o.comment = r.need("comment", "备注");
            return ack(o);
        });
        s.on("/order/addShopComment.json", r -> {
            OrderEndpoints.Order o = mine(r, true);
            o.shopComment = r.need("shopComment", "备注");
            return ack(o);
        });
    }

    // ---------------------------------------------------------------- helpers

    /** Brings time-bound states up to date: unpaid orders lapse, rentals whose days are over expire. */
    static void tick(Store store) throws MallServer.Fail {
        OrderEndpoints.lapse(store);
        long now = store.now();
        for (OrderEndpoints.Order o : OrderEndpoints.orders(store).values()) {
            if (o.status == 4 && o.expireTime > 0 && now > o.expireTime) {
                OrderEndpoints.setStatus(store, o, 5, "租期已到，请归还宝贝或申请续租");
            }
        }
    }

    /** The order orderId as its buyer (shop false) or its seller (shop true) sees it; refused to others and once that side deleted it. */
    static OrderEndpoints.Order mine(Req r, boolean shop) throws MallServer.Fail {
        Store.User me = r.user();
        tick(r.store);
        OrderEndpoints.Order o = OrderEndpoints.orders(r.store).get(r.need("orderId", "订单"));
        if (o == null || !(shop ? o.shopId : o.uid).equals(me.id)) throw new MallServer.Fail("订单不存在");
        if ((shop ? o.isDeleteShop : o.isDelete) == 1) throw new MallServer.Fail("订单已删除");
        return o;
    }

    /** OrderAck: the new status, its name and the line under the product. */
    static JSONObject ack(OrderEndpoints.Order o) {
        JSONObject j = new JSONObject(true);
        j.put("status", o.status);
        j.put("remark", OrderEndpoints.statusName(o.status));
        j.put("statusComment", OrderEndpoints.statusComment(o));
        return j;
    }

    static BigDecimal paid(OrderEndpoints.Order o) {
        return o.balancePaid.add(o.thirdPaid);
    }

    /** How many days the paid money beyond the rent so far still covers. */
    static int reletDaysLeft(OrderEndpoints.Order o) {
        BigDecimal rent = OrderEndpoints.money(o.rentPrice);
        if (rent.signum() <= 0) return FREE_RELET_DAYS;
        BigDecimal left = paid(o).subtract(o.rentTotal());
        return left.signum() <= 0 ? 0 : left.divide(rent, 0, BigDecimal.ROUND_DOWN).intValue();
    }

    private static JSONObject listData(Req r, List<OrderEndpoints.Order> all, boolean shop) {
        JSONArray a = new JSONArray();
        for (OrderEndpoints.Order o : r.pageOf(all, PAGE_SIZE)) a.add(OrderEndpoints.orderJson(r.store, o, shop));
        JSONObject d = new JSONObject(true);
        d.put("orderDataList", a);
        return d;
    }

    private static boolean has(String text, String part) {
        return text != null && text.toLowerCase().contains(part);
    }

    // ---------------------------------------------------------------- endpoints

    /** The buyer's (or the seller's) orders, newest first: by status when given, or those matching keyword. */
    private static Object list(Req r, boolean shop) throws MallServer.Fail {
        Store.User me = r.user();
        tick(r.store);
        String status = r.str("status").trim();
        String keyword = r.str("keyword").trim().toLowerCase();
        List<OrderEndpoints.Order> all = new ArrayList<OrderEndpoints.Order>(OrderEndpoints.orders(r.store).values());
        List<OrderEndpoints.Order> out = new ArrayList<OrderEndpoints.Order>();
        for (int i = all.size() - 1; i >= 0; i--) {
            OrderEndpoints.Order o = all.get(i);
            if (!(shop ? o.shopId : o.uid).equals(me.id) || (shop ? o.isDeleteShop : o.isDelete) == 1) continue;
            if (!status.isEmpty() && !status.equals(String.valueOf(o.status))) continue;
            if (!keyword.isEmpty()) {
                Store.User other = r.store.users.get(shop ? o.uid : o.shopId);
                if (!has(o.productName, keyword) && !has(o.number, keyword) && !has(o.productCode, keyword)
                        && (other == null || !has(other.nickname, keyword))) continue;
            }
            out.add(o);
        }
        return listData(r, out, shop);
    }

    /** The orders of one of the caller's products, newest first. */
    private static Object byProduct(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        tick(r.store);
        Store.Product p = r.store.productByCode(r.need("productCode", "商品编号"));
        if (p == null || !p.userId.equals(me.id)) throw new MallServer.Fail("商品不存在");
        List<OrderEndpoints.Order> all = new ArrayList<OrderEndpoints.Order>(OrderEndpoints.orders(r.store).values());
        List<OrderEndpoints.Order> out = new ArrayList<OrderEndpoints.Order>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).productCode.equals(p.code)) out.add(all.get(i));
        }
        return listData(r, out, true);
    }

    /** The detail; reading it marks the order read for that side. */
    private static Object detail(Req r, boolean shop) throws MallServer.Fail {
        OrderEndpoints.Order o = mine(r, shop);
        if (shop) o.isReadShop = 1;
        else o.isRead = 1;
        return OrderEndpoints.infoJson(r.store, o, shop);
    }

    /** The log, newest first, as the caller's side may see it. */
    private static Object log(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        tick(r.store);
        OrderEndpoints.Order o = OrderEndpoints.orders(r.store).get(r.need("orderId", "订单"));
        boolean shop = o != null && o.shopId.equals(me.id);
        if (o == null || !(shop || o.uid.equals(me.id))) throw new MallServer.Fail("订单不存在");
        JSONArray logs = new JSONArray();
        for (int i = o.logs.size() - 1; i >= 0; i--) {
            OrderEndpoints.Log l = o.logs.get(i);
            if ((shop ? l.isShowShop : l.isShow) == 1) logs.add(OrderEndpoints.logJson(l));
        }
        JSONObject d = new JSONObject(true);
        d.put("orderLogs", logs);
        return d;
    }

    /** The terms the seller may change (or, for a relet, confirm: tenancy = the days applied for). */
    private static Object terms(Req r) throws MallServer.Fail {
        OrderEndpoints.Order o = mine(r, true);
        JSONObject d = new JSONObject(true);
        d.put("productName", o.productName);
        d.put("rentPrice", o.rentPrice);
        d.put("pledgePrice", o.pledgePrice);
        d.put("tenancyMin", String.valueOf(o.tenancyMin));
        d.put("tenancy", String.valueOf(o.status == 9 ? o.reletDays : o.tenancy));
        return d;
    }

    /** The seller changes the terms of an order not paid yet; the deposit must cover the rent for the minimum days. */
    private static Object updatePrice(Req r) throws MallServer.Fail {
        OrderEndpoints.Order o = mine(r, true);
        if (o.status != 1) throw new MallServer.Fail("订单已付款或已关闭，不能修改价格");
        if (paid(o).signum() > 0) throw new MallServer.Fail("买家正在付款，不能修改价格");
        BigDecimal rent, pledge;
        int tenancy, tenancyMin;
        try {
            rent = new BigDecimal(r.need("rentPrice", "租金"));
            pledge = new BigDecimal(r.need("pledgePrice", "押金"));
            tenancy = Integer.parseInt(r.need("tenancy", "租期"));
            tenancyMin = Integer.parseInt(r.need("tenancyMin", "最小租期"));
        } catch (NumberFormatException e) {
            throw new MallServer.Fail("价格或租期格式不正确");
        }
        if (rent.signum() < 0 || pledge.signum() < 0) throw new MallServer.Fail("价格不能为负数");
        if (tenancyMin < 1) throw new MallServer.Fail("最小租期不能小于1天");
        if (tenancy < tenancyMin) throw new MallServer.Fail("本次租期不能小于最小租期");
        if (rent.multiply(new BigDecimal(tenancyMin)).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(pledge) > 0) {
            throw new MallServer.Fail("最小租期*租金不能大于押金");
        }
        o.rentPrice = OrderEndpoints.plain(rent);
        o.pledgePrice = OrderEndpoints.plain(pledge);
        o.tenancy = tenancy;
        o.tenancyMin = tenancyMin;
        OrderEndpoints.setStatus(r.store, o, 1, "卖家修改了价格：租金￥" + o.rentPrice + "/天，押金￥" + o.pledgePrice
                + "，租期" + tenancy + "天，应付￥" + OrderEndpoints.plain(o.due()));
        return ack(o);
    }

    /** What an expired order may be extended by: {orderProduct (OrderInfo / OrderProducts fields, reletDays = the most days), address}. */
    private static Object applyForRelet(Req r) throws MallServer.Fail {
        OrderEndpoints.Order o = mine(r, false);
        if (o.status != 5) throw new MallServer.Fail("租期未到，暂不能续租");
        int max = reletDaysLeft(o);
        if (max < 1) throw new MallServer.Fail("押金不足以续租");
        Store.User seller = r.store.users.get(o.shopId);
        JSONObject p = new JSONObject(true);
        p.put("orderId", o.id);
        p.put("productId", o.productId);
        p.put("productCode", o.productCode);
        p.put("version", String.valueOf(o.productVersion));
        p.put("productName", o.productName);
        p.put("imageUrl", o.imageUrl);
        p.put("userId", o.shopId);
        p.put("nickname", seller == null ? "" : seller.nickname);
        p.put("tinyHeadPortrait", seller == null ? "" : seller.tinyHeadPortrait);
        p.put("rentPrice", o.rentPrice);
        p.put("pledgePrice", o.pledgePrice);
        p.put("number", "1");
        p.put("totalRentPrice", o.rentPrice);
        p.put("totalPledgePrice", o.pledgePrice);
        p.put("tenancy", 1);
        p.put("tenancyMin", 1);
        p.put("selfCarrier", o.selfCarrier);
        p.put("platformExpress", o.platformExpress);
        p.put("expressType", o.expressType);
        p.put("reletDays", max);
        p.put("statusComment", "最多可续租" + max + "天，续租租金从押金中扣除");
        JSONObject a = new JSONObject(true);
        a.put("id", o.addressId);
        a.put("name", o.name);
        a.put("tel", o.tel);
        a.put("provinceName", o.provinceName);
        a.put("cityName", o.cityName);
        a.put("areaName", o.areaName);
        a.put("address", o.address);
        JSONObject d = new JSONObject(true);
        d.put("orderProduct", p);
        d.put("address", a);
        return d;
    }

    /** The buyer applies to extend an expired order by tenancy days (at most what the deposit covers). */
    private static Object submitRelet(Req r) throws MallServer.Fail {
        OrderEndpoints.Order o = mine(r, false);
        if (o.status != 5) throw new MallServer.Fail("租期未到，暂不能续租");
        int days = r.integer("tenancy", 0);
        if (days < 1) throw new MallServer.Fail("续租天数不能小于1天");
        if (days > reletDaysLeft(o)) throw new MallServer.Fail("最多可续租" + reletDaysLeft(o) + "天");
        o.reletDays = days;
        OrderEndpoints.setStatus(r.store, o, 9, "买家申请续租" + days + "天，等待卖家确认");
        return ack(o);
    }

    /** The seller accepts the relet: the days are added and the rental runs again. */
    private static Object confirmRelet(Req r) throws MallServer.Fail {
        OrderEndpoints.Order o = mine(r, true);
        if (o.status != 9) throw new MallServer.Fail("没有待确认的续租申请");
        int days = o.reletDays;
        o.tenancy += days;
        o.expireTime += days * DAY;
        o.reletDays = 0;
        OrderEndpoints.setStatus(r.store, o, 4, "卖家已确认续租" + days + "天，到期时间" + OrderEndpoints.time(o.expireTime));
        return ack(o);
    }

    /** Only the buyer cancels: an unpaid, paid or shipped order is closed (what was paid given back), a relet application withdrawn. */
    private static Object cancel(Req r) throws MallServer.Fail {
        OrderEndpoints.Order o = mine(r, false);
        if (o.status == 1 || o.status == 2 || o.status == 3) {
            OrderEndpoints.close(r.store, o, "买家取消了订单");
        } else if (o.status == 9) {
            o.reletDays = 0;
            OrderEndpoints.setStatus(r.store, o, 5, "买家取消了续租申请，请归还宝贝");
        } else if (o.status == 0) {
            throw new MallServer.Fail("订单已关闭");
        } else {
            throw new MallServer.Fail("订单已付款，不能取消");
        }
        return ack(o);
    }

    /** The buyer gives the item back: 0 by courier (the seller then names the address), 1 in person. */
    private static Object giveback(Req r) throws MallServer.Fail {
        OrderEndpoints.Order o = mine(r, false);
        if (o.status != 4 && o.status != 5) throw new MallServer.Fail("订单当前不能归还");
        int type = r.integer("givebackType", -1);
        if (type != 0 && type != 1) throw new MallServer.Fail("请选择归还方式");
        o.givebackType = type;
        o.givebackTime = r.store.now();
        if (type == 0) {
            OrderEndpoints.setStatus(r.store, o, 6, "买家申请快递寄回，等待卖家确认寄回地址");
        } else {
            OrderEndpoints.setStatus(r.store, o, 8, "买家将上门归还，等待卖家确认收货");
        }
        return ack(o);
    }

    /** The seller has the item back: the order is settled, the seller is paid the rent and the buyer the rest. */
    private static Object finish(Req r) throws MallServer.Fail {
        OrderEndpoints.Order o = mine(r, true);
        if (o.status != 7 && o.status != 8) throw new MallServer.Fail("宝贝尚未归还，不能确认收货");
        BigDecimal paid = paid(o);
        BigDecimal rent = o.rentTotal().min(paid);
        BigDecimal back = paid.subtract(rent).subtract(o.damagePrice).max(BigDecimal.ZERO);
        Store.User seller = r.store.users.get(o.shopId);
        Store.User buyer = r.store.users.get(o.uid);
        if (seller != null && rent.signum() > 0) MoneyEndpoints.change(r.store, seller, rent, "订单" + o.number + "租金");
        if (buyer != null && back.signum() > 0) MoneyEndpoints.change(r.store, buyer, back, "订单" + o.number + "退还押金");
        Store.Product p = r.store.products.get(o.productId);
        if (p != null && p.status == 3) {
            p.status = o.productStatusBefore;
            p.updateTime = r.store.now();
        }
        o.finishTime = r.store.now();
        o.finishType = 1;
        OrderEndpoints.setStatus(r.store, o, 12, "卖家已收回宝贝，订单已结算：租金￥" + OrderEndpoints.plain(rent)
                + "，退还押金￥" + OrderEndpoints.plain(back));
        return ack(o);
    }

    /** A complaint by the buyer (type 0, while it goes back: 6–8) or the seller (type 1, once it is on its way back: 7–8). */
    private static Object complain(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        tick(r.store);
        OrderEndpoints.Order o = OrderEndpoints.orders(r.store).get(r.need("orderId", "订单"));
        if (o == null || !(o.uid.equals(me.id) || o.shopId.equals(me.id))) throw new MallServer.Fail("订单不存在");
        boolean shop = o.shopId.equals(me.id);
        if (!(shop ? Arrays.asList(7, 8) : Arrays.asList(6, 7, 8)).contains(o.status)) {
            throw new MallServer.Fail("订单当前不能申诉");
        }
        int type = r.integer("complainType", 0);
        String[] names = {"", "宝贝丢失", "宝贝损坏", "宝贝调包"};
        if (type < 1 || type > 3) throw new MallServer.Fail("请选择申诉类型");
        Complaint c = new Complaint();
        c.orderId = o.id;
        c.uid = me.id;
        c.complainant = shop ? 1 : 0;
        c.complainType = type;
        c.content = r.need("complainContent", "申诉内容");
        c.createTime = r.store.now();
        List<Complaint> list = state(r.store).complaints.get(o.id);
        if (list == null) {
            list = new ArrayList<Complaint>();
            state(r.store).complaints.put(o.id, list);
        }
        list.add(c);
        o.complainTime = c.createTime;
        OrderEndpoints.setStatus(r.store, o, o.status, (shop ? "卖家" : "买家") + "申诉：" + names[type] + "，" + c.content);
        return ack(o);
    }

    /** Hides a closed or settled order from the caller's side. */
    private static Object delete(Req r, boolean shop) throws MallServer.Fail {
        OrderEndpoints.Order o = mine(r, shop);
        if (o.status != 0 && o.status != 12) throw new MallServer.Fail("订单未完成，不能删除");
        if (shop) o.isDeleteShop = 1;
        else o.isDelete = 1;
        return ack(o);
    }
}
