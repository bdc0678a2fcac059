/*
 * Robolectric tests that drive the buyer's order list (MyOrdersActivity) and the seller's rent-out
 * list (MyRentOrderActivity) by clicks, then check both the screens' text and the order records in
 * the server store. Each test first calls users() to create the seller and the buyer and log in as
 * one of them, then creates orders already in a given status with order(title, status). It then
 * opens a list through myOrders() or rentOrders() and taps row buttons, usually confirming a
 * dialog. Every read or write of store objects sits in a synchronized (server.store()) block. The
 * status numbers mean what the asserted labels show: 0 已关闭, 1 待付款, 2 待发货, 4 租用中, 5 已到期, 12 已结算.
 */
package com.welrivan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.ChatActivity;
import com.welrivan.mall.activity.MainActivity;
import com.welrivan.mall.activity.MyAddressActivity;
import com.welrivan.mall.activity.MyOrdersActivity;
import com.welrivan.mall.activity.MyRentOrderActivity;
import com.welrivan.mall.activity.OrderConfirmActivity;
import com.welrivan.mall.server.ContactEndpoints;
import com.welrivan.mall.server.OrderEndpoints;
import com.welrivan.mall.server.OrderFlowEndpoints;
import com.welrivan.mall.server.Store;

import org.junit.Test;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The order jobs from MainActivity's "me" page: the buyer's (MyOrdersActivity, 1–10) and the
 * seller's (MyRentOrderActivity, 11–13).
 * Every order rents for 3 days at ￥10/day with a ￥100 deposit: ￥130 paid.
 */
public class OrderJobsTest extends MallTestBase {

    /**
     * Set by users(); every test calls users() before it uses either field.
     */
    private Store.User seller;
    private Store.User buyer;

    // ------------------------------------------------------------------ setup helpers

    /** A seller (nickname 卖家) and a buyer (买家) with no balance; logs in as one of them. */
    private void users(boolean loginAsSeller) {
        // These passwords must match the ones users() passes to login below.
        seller = server.addUser("13900000001", "secret1");
        buyer = server.addUser("13900000002", "secret2");
        // The nicknames are written under the store lock because the screens show them (tv_name
        // reads 卖家 or 买家) and the tests assert on them.
        synchronized (server.store()) {
            seller.nickname = "卖家";
            buyer.nickname = "买家";
        }
        if (loginAsSeller) login(seller.account, "secret1");
        else login(buyer.account, "secret2");
    }

    /** An order of buyer's (see order(p, buyer, status)) of a new product of the seller's, ￥10/day with a ￥100 deposit. */
    private OrderEndpoints.Order order(String title, int status) {
        // The due amount of such an order works out to 3 × ￥10 + ￥100 = ￥130, which
        // buyerOpensOrderDetail reads as ￥130.00.
        return order(product(seller, title, "10", "100", 2, 1), buyer, status);
    }

    /**
     * The status is read under the store lock so that a change made while handling a click is seen
     * here.
     */
    private int status(OrderEndpoints.Order o) {
        synchronized (server.store()) {
            return o.status;
        }
    }

    // ------------------------------------------------------------------ screen helpers

    private MyRentOrderActivity rentOrders() {
        // The seller's list is reached as a user would: start MainActivity, switch to the "me"
        // tab, then tap its rent-orders entry.
        MainActivity main = startMain();
        click(main, R.id.tab_me);
        click(main, R.id.me_rentorders);
        return next(main, MyRentOrderActivity.class);
    }

    /** The order rows of a list screen's RecyclerView, top to bottom. */
    private static List<View> rows(Activity screen, int listId) {
        // A row is any list child that holds an R.id.ll_bg view, so the count excludes other
        // children of the list.
        return rows(screen.findViewById(listId), R.id.ll_bg);
    }

    /** The row of the list whose product is title. */
    private static View row(Activity screen, int listId, String title) {
        View r = row(screen.findViewById(listId), R.id.tv_productName, title);
        // Fails at the lookup instead of returning null, so a missing row is reported with its
        // title.
        if (r == null) throw new AssertionError("no row " + title);
        return r;
    }

    private static View row(Activity screen, String title) {
        return row(screen, R.id.recyclerviewMall, title);
    }

    /** The detail (BSB orderInfo) of the buyer's order of title, opened from the order list. */
    private BaseSwipeBackActivity detail(String title) {
        // Each call opens a fresh order list and then clicks the row's background to reach the
        // detail screen.
        MyOrdersActivity orders = myOrders();
        click(row(orders, title).findViewById(R.id.ll_bg));
        return next(orders, BaseSwipeBackActivity.class);
    }

    /** Clicks the (visible) view id of a row. */
    private void tap(View row, int id) {
        // Checking visibility first makes a tap on a hidden button fail the test instead of
        // clicking a view the user could not reach.
        assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        click(row.findViewById(id));
    }

    // ------------------------------------------------------------------ buyer

    /** 1. The buyer's orders: all of them paged 10 at a time, and by status tab. */
    @Test
    public void buyerListsOrdersByStatusPaged() {
        users(false);
        // Eleven paid orders are created first and the unpaid camera last, 12 in all.
        for (int i = 1; i <= 11; i++) order("宝贝" + i, 2);
        order("相机", 1);
        MyOrdersActivity orders = myOrders();
        // Only the first page of 10 is loaded, and the camera, created last, comes first.
        assertEquals(10, rows(orders, R.id.recyclerviewMall).size());
        assertEquals("相机", text(rows(orders, R.id.recyclerviewMall).get(0), R.id.tv_productName));
        assertEquals("待付款", text(rows(orders, R.id.recyclerviewMall).get(0), R.id.tv_status));

        // Scrolling far past the end loads the next page; settle() lets it arrive, giving all 12
        // rows.
        orders.findViewById(R.id.recyclerviewMall).scrollTo(0, 1000000);
        settle();
        assertEquals(12, rows(orders, R.id.recyclerviewMall).size());

        // The 待付款 tab keeps only status 1, so the camera alone is left; the 完成 tab then matches
        // none of these orders and shows the no-data view.
        click(orders, R.id.tv_daifukuan);
        assertEquals(1, rows(orders, R.id.recyclerviewMall).size());
        View camera = row(orders, "相机");
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_pay).getVisibility());
        assertEquals("卖家", text(camera, R.id.tv_name));
        click(orders, R.id.tv_wancheng);
        assertEquals(0, rows(orders, R.id.recyclerviewMall).size());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.tv_order_nodata).getVisibility());
    }

    /** 2. A row opens the buyer's order detail (BSB orderInfo, type myorder), which marks it read. */
    @Test
    public void buyerOpensOrderDetail() {
        users(false);
        OrderEndpoints.Order o = order("相机", 1);
        BaseSwipeBackActivity detail = detail("相机");
        assertEquals("相机", text(detail, R.id.tv_productName));
        assertEquals("收货人：张三", text(detail, R.id.txt_username));
        assertEquals("应付款：", text(detail, R.id.tv111));
        // ￥130.00 is 3 days × ￥10 plus the ￥100 deposit.
        assertEquals("￥130.00", text(detail, R.id.tv_totalPrice));
        // The first child of the order log holds the submission entry.
        assertEquals("订单已提交，等待买家付款", text(((ViewGroup) detail.findViewById(R.id.ll_orderLog)).getChildAt(0), R.id.tv_des));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_pay).getVisibility());
        synchronized (server.store()) {
            // Opening the detail from the list is what sets isRead to 1.
            assertEquals(1, o.isRead);
        }
    }

    /** 3. Cancel a paid order (its balance given back), confirm receipt of a shipped one, delete a finished one. */
    @Test
    public void buyerCancelsConfirmsReceiptAndDeletes() {
        users(false);
        // Statuses 2, 3 and 12 give each row a different button: cancel, confirm receipt and
        // delete.
        OrderEndpoints.Order paid = order("相机", 2);
        OrderEndpoints.Order shipped = order("帐篷", 3);
        OrderEndpoints.Order done = order("睡袋", 12);
        MyOrdersActivity orders = myOrders();

        tap(row(orders, "相机"), R.id.btn_cancel);
        confirmDialog();
        assertEquals(0, status(paid));
        assertEquals("已关闭", text(row(orders, "相机"), R.id.tv_status));
        synchronized (server.store()) {
            // The buyer started with no balance, so after the cancel it holds exactly the ￥130
            // paid, and the product's status goes back to 1.
            assertEquals(new BigDecimal("130.00"), buyer.money);
            assertEquals(1, server.store().products.get(paid.productId).status);
        }

        tap(row(orders, "帐篷"), R.id.btn_ok);
        confirmDialog();
        assertEquals(4, status(shipped));
        assertEquals("租用中", text(row(orders, "帐篷"), R.id.tv_status));
        synchronized (server.store()) {
            // Confirming receipt starts the rental: the expiry is the charge time plus the order's
            // 3 days.
            assertEquals(shipped.chargeTime + 3 * DAY, shipped.expireTime);
        }

        tap(row(orders, "睡袋"), R.id.btn_delete);
        confirmDialog();
        assertEquals("删除成功", lastToast());
        assertEquals(2, rows(orders, R.id.recyclerviewMall).size());
        synchronized (server.store()) {
            // Only the buyer's delete flag is set; isDeleteShop stays 0, and the buyer's list
            // drops from 3 to 2 rows.
            assertEquals(1, done.isDelete);
            assertEquals(0, done.isDeleteShop);
        }
    }

    /** 4. Giving the item back (BSB giveback) in person. */
    @Test
    public void buyerGivesTheItemBack() {
        users(false);
        OrderEndpoints.Order o = order("相机", 4);
        MyOrdersActivity orders = myOrders();
        tap(row(orders, "相机"), R.id.btn_return);
        BaseSwipeBackActivity giveback = next(orders, BaseSwipeBackActivity.class);
        // tv_givebackType1 chooses return in person, stored as givebackType 1; saving with the
        // title's right button moves the order to status 8.
        click(giveback, R.id.tv_givebackType1);
        click(giveback, R.id.title_right_area);
        assertTrue(giveback.isFinishing());
        assertEquals(8, status(o));
        synchronized (server.store()) {
            assertEquals(1, o.givebackType);
        }
        // The detail's return-time row shows when it was given back, not when it expires.
        String givenBack = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.givebackTime));
        assertEquals("归还时间：" + givenBack, text(detail("相机"), R.id.tv_givebackTimeStr));
    }

    /** 5. A rental whose days are over shows as expired; it is extended by 3 days (BSB applyForRelet). */
    @Test
    public void buyerExtendsTheRental() {
        users(false);
        OrderEndpoints.Order o = order("相机", 4);
        synchronized (server.store()) {
            // The status stays 4, but an expiry 1 ms before the store's clock is enough for the
            // row to read 已到期 and offer the apply button.
            o.expireTime = server.store().now() - 1;
        }
        MyOrdersActivity orders = myOrders();
        assertEquals("已到期", text(row(orders, "相机"), R.id.tv_status));
        tap(row(orders, "相机"), R.id.btn_apply);
        BaseSwipeBackActivity relet = next(orders, BaseSwipeBackActivity.class);
        assertEquals("相机", text(relet, R.id.tv_productName));
        assertEquals("最多可续租10天，续租租金从押金中扣除", text(relet, R.id.tv_2));
        // The day count starts below 3; two taps on the plus sign bring it to 3, so the relet rent
        // is 3 × ￥10 = ￥30.00.
        click(relet, R.id.img_jiahao);
        click(relet, R.id.img_jiahao);
        assertEquals("3", text(relet, R.id.tv_tenancyMin));
        assertEquals("￥30.00", text(relet, R.id.tv_sum));
        click(relet, R.id.btn_ok);
        assertEquals("续租申请已提交", lastToast());
        assertTrue(relet.isFinishing());
        // The relet request moves the order to status 9 and records the 3 chosen days.
        assertEquals(9, status(o));
        synchronized (server.store()) {
            assertEquals(3, o.reletDays);
        }
    }

    /** The detail's relet (续租): the confirm screen (OrderConfirmActivity) saves a new order of the product, paid from the balance. */
    @Test
    public void reletFromTheDetailIsSavedAndPaid() {
        users(false);
        OrderEndpoints.Order o = order("相机", 5);
        synchronized (server.store()) {
            // A balance of ￥200 covers the ￥110 due; an address is set so the confirm screen can
            // show the receiver 张三.
            buyer.money = new BigDecimal("200");
            o.addressId = address(buyer, "张三", "北京路1号", 1);
        }
        BaseSwipeBackActivity detail = detail("相机");
        click(detail, R.id.btn_apply);
        OrderConfirmActivity confirm = next(detail, OrderConfirmActivity.class);
        // ￥110.00 equals the ￥10 rent of one day plus the ￥100 deposit.
        assertEquals("￥110.00", text(confirm, R.id.tv_totalPrice));
        assertEquals("相机", text(confirm, R.id.tv_productName));
        assertEquals("张三", text(confirm, R.id.txt_username));
        click(confirm, R.id.btn_ok);
        BaseSwipeBackActivity pay = next(confirm, BaseSwipeBackActivity.class);
        type(pay, R.id.edit_money, "110");
        click(pay, R.id.btn_pay);
        waitFinishing(pay);
        // A new list now has 2 rows; the new order comes first, already paid (待发货), and the
        // balance falls from ￥200 to ￥90.
        List<View> rows = rows(myOrders(), R.id.recyclerviewMall);
        assertEquals(2, rows.size());
        assertEquals("待发货", text(rows.get(0), R.id.tv_status));
        synchronized (server.store()) {
            assertEquals(new BigDecimal("90.00"), buyer.money);
        }
    }

    /** 6. The buyer adds a remark to a running order from its detail (BSB productDescription, type addcomment). */
    @Test
    public void buyerAddsARemark() {
        users(false);
        OrderEndpoints.Order o = order("相机", 2);
        BaseSwipeBackActivity detail = detail("相机");
        // The remark button is looked up in the detail's whole window, since tap() takes any view
        // that contains the id.
        tap(detail.getWindow().getDecorView(), R.id.btn_addnote);
        BaseSwipeBackActivity note = next(detail, BaseSwipeBackActivity.class);
        assertEquals("添加备注", text(note, R.id.title_middle));
        type(note, R.id.edit_remark, "请周末送货");
        // Leaving the remark screen by its left (back) button is what saves the remark and shows
        // 添加成功.
        click(note, R.id.title_left_area);
        assertEquals("添加成功", lastToast());
        synchronized (server.store()) {
            assertEquals("请周末送货", o.comment);
        }
    }

    /** 7. The buyer complains about an order on its way back (BSB complain, type 0). */
    @Test
    public void buyerComplains() {
        users(false);
        OrderEndpoints.Order o = order("相机", 6);
        MyOrdersActivity orders = myOrders();
        tap(row(orders, "相机"), R.id.btn_complaint);
        BaseSwipeBackActivity complain = next(orders, BaseSwipeBackActivity.class);
        type(complain, R.id.edit_complain, "卖家称宝贝损坏，但寄出时完好");
        click(complain, R.id.title_right_area);
        assertTrue(complain.isFinishing());
        synchronized (server.store()) {
            List<OrderFlowEndpoints.Complaint> list = OrderFlowEndpoints.state(server.store()).complaints.get(o.id);
            assertEquals(1, list.size());
            // complainant 0 marks the buyer's side; the seller's complaint in
            // sellerDeletesRemarksAndComplains stores 1.
            assertEquals(0, list.get(0).complainant);
            assertEquals(2, list.get(0).complainType);
            assertEquals("卖家称宝贝损坏，但寄出时完好", list.get(0).content);
            // The order's newest log entry joins a prefix for the complaint type with the text
            // typed.
            assertEquals("买家申诉：宝贝损坏，卖家称宝贝损坏，但寄出时完好", o.logs.get(o.logs.size() - 1).comment);
        }
    }

    /** 8. The delivery log (BSB orderlog) from a row's courier line, newest first. */
    @Test
    public void buyerReadsTheDeliveryLog() {
        users(false);
        order("相机", 3);
        MyOrdersActivity orders = myOrders();
        View camera = row(orders, "相机");
        // The row's courier line shows the newest log entry.
        assertEquals("卖家已发货，快递单号SF1001", text(camera, R.id.tv_llll));
        tap(camera, R.id.rl_Courier);
        BaseSwipeBackActivity log = next(orders, BaseSwipeBackActivity.class);
        ViewGroup list = (ViewGroup) log.findViewById(R.id.recyclerviewOrder);
        List<String> lines = new ArrayList<String>();
        // Only children holding tv_des1 are log lines; other children of the list are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_des1) != null) lines.add(text(list.getChildAt(i), R.id.tv_des1));
        }
        // Three entries, newest first: the shipping note first and the submission note last.
        assertEquals(3, lines.size());
        assertEquals("卖家已发货，快递单号SF1001", lines.get(0));
        assertEquals("订单已提交，等待买家付款", lines.get(2));
    }

    /** 9. Searching the buyer's orders (BSB orderSearch) and cancelling the one found. */
    @Test
    public void buyerSearchesOrdersAndActsOnOne() {
        users(false);
        OrderEndpoints.Order camera = order("相机", 1);
        order("帐篷", 1);
        MyOrdersActivity orders = myOrders();
        click(orders, R.id.tv_found_search);
        BaseSwipeBackActivity search = next(orders, BaseSwipeBackActivity.class);
        search(search, "相机");
        // The search for 相机 leaves out the 帐篷 order, so exactly one row is found.
        assertEquals(1, rows(search, R.id.recyclerview1).size());
        tap(row(search, R.id.recyclerview1, "相机"), R.id.btn_cancel);
        confirmDialog();
        assertEquals(0, status(camera));
        // After the cancel the row on the search screen itself is updated to 已关闭.
        assertEquals("已关闭", text(row(search, R.id.recyclerview1, "相机"), R.id.tv_status));
    }

    /** 10. Contacting the seller from the order detail: the seller becomes a contact and the chat opens. */
    @Test
    public void buyerContactsTheSeller() {
        users(false);
        order("相机", 2);
        BaseSwipeBackActivity detail = detail("相机");
        click(detail, R.id.btn_contactShop);
        ChatActivity chat = next(detail, ChatActivity.class);
        // The chat is opened with the seller's id and nickname as intent extras, and the seller is
        // stored as a contact of the buyer.
        assertEquals(seller.id, chat.getIntent().getStringExtra("sId"));
        assertEquals("卖家", chat.getIntent().getStringExtra("name"));
        synchronized (server.store()) {
            assertNotNull(ContactEndpoints.contact(server.store(), buyer.id, seller.id));
        }
    }

    // ------------------------------------------------------------------ seller

    /** 11. The seller's rent-out orders by status tab, and one's detail (type myrentorder). */
    @Test
    public void sellerListsRentOutOrdersAndOpensOne() {
        // Logged in as the seller, so the list shows the orders of the seller's products.
        users(true);
        OrderEndpoints.Order paid = order("相机", 2);
        order("帐篷", 1);
        synchronized (server.store()) {
            // The buyer's remark is set straight in the store; the detail shows it after the
            // seller's own, empty remark.
            paid.comment = "请周末送货";
        }
        MyRentOrderActivity rent = rentOrders();
        assertEquals(2, rows(rent, R.id.recyclerviewMall).size());
        // The 待发货 tab keeps only the paid order.
        click(rent, R.id.tv_daifahuo);
        assertEquals(1, rows(rent, R.id.recyclerviewMall).size());
        View camera = row(rent, "相机");
        assertEquals("买家", text(camera, R.id.tv_name));
        assertEquals("待发货", text(camera, R.id.tv_status));
        click(camera.findViewById(R.id.ll_bg));
        BaseSwipeBackActivity detail = next(rent, BaseSwipeBackActivity.class);
        assertEquals("myrentorder", detail.getIntent().getStringExtra("type"));
        assertEquals("我的备注：\n\n买家备注：请周末送货", text(detail, R.id.tv_note));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_contactuser).getVisibility());
        synchronized (server.store()) {
            // Opening the detail from the seller's list sets isReadShop, not isRead.
            assertEquals(1, paid.isReadShop);
        }
    }

    /** 12. The seller changes an unpaid order's price, confirms one relet (found by search) and cancels another. */
    @Test
    public void sellerChangesPriceAndAnswersRelets() {
        users(true);
        OrderEndpoints.Order unpaid = order("相机", 1);
        OrderEndpoints.Order relet = order("帐篷", 9);
        OrderEndpoints.Order refused = order("睡袋", 9);
        MyRentOrderActivity rent = rentOrders();

        tap(row(rent, "相机"), R.id.btn_update);
        BaseSwipeBackActivity price = next(rent, BaseSwipeBackActivity.class);
        assertEquals("10", text(price, R.id.edit_rentPrice));
        assertEquals("3", text(price, R.id.edit_tenancy));
        // A lone "." is refused as a number and the price screen stays open.
        type(price, R.id.edit_rentPrice, ".");
        click(price, R.id.title_right_area);
        assertEquals("请输入正确的数字", lastToast());
        assertFalse(price.isFinishing());
        type(price, R.id.edit_rentPrice, "8");
        type(price, R.id.edit_pledgePrice, "90");
        // img_jiahao1 adds a day to the tenancy, 3 → 4, so the due amount is 4 × ￥8 + ￥90 =
        // ￥122.00.
        click(price, R.id.img_jiahao1);
        click(price, R.id.title_right_area);
        assertTrue(price.isFinishing());
        synchronized (server.store()) {
            assertEquals("8.00", unpaid.rentPrice);
            assertEquals("90.00", unpaid.pledgePrice);
            assertEquals(4, unpaid.tenancy);
            assertEquals(new BigDecimal("122.00"), unpaid.due());
        }

        click(rent, R.id.tv_found_search);
        BaseSwipeBackActivity search = next(rent, BaseSwipeBackActivity.class);
        search(search, "帐篷");
        // The relet is confirmed from the search screen's row, not from the list.
        tap(row(search, R.id.recyclerview1, "帐篷"), R.id.btn_okorupdate);
        BaseSwipeBackActivity confirm = next(search, BaseSwipeBackActivity.class);
        assertEquals("确认续租", text(confirm, R.id.title_right));
        // The confirm screen offers 2 days; confirming returns the order to status 4 and raises
        // its tenancy from 3 to 5.
        assertEquals("2", text(confirm, R.id.edit_tenancy));
        click(confirm, R.id.title_right_area);
        assertTrue(confirm.isFinishing());
        assertEquals(4, status(relet));
        synchronized (server.store()) {
            assertEquals(5, relet.tenancy);
            // The asserted expiry is the charge time less 1 ms plus the 2 relet days.
            assertEquals(relet.chargeTime - 1 + 2 * DAY, relet.expireTime);
        }

        // The refused relet is answered from the rent-out list, where the order then reads 已到期
        // with status 5.
        tap(row(rent, "睡袋"), R.id.btn_cencelapply);
        confirmDialog();
        assertEquals(5, status(refused));
        assertEquals("已到期", text(row(rent, "睡袋"), R.id.tv_status));
    }

    /** 13a. An item given back by courier: the seller picks the address, confirms receipt, and the order is settled. */
    @Test
    public void sellerTakesTheItemBackAndSettles() {
        users(true);
        OrderEndpoints.Order o = order("相机", 6);
        address(seller, "李卖家", "科技园2号", 1);
        MyRentOrderActivity rent = rentOrders();
        tap(row(rent, "相机"), R.id.btn_backto);
        // The address picker is started for a result, so its intent is captured here and opened by
        // hand.
        Intent pick = shadowOf(rent).getNextStartedActivity();
        MyAddressActivity addresses = open(MyAddressActivity.class, pick);
        click(addressRow(addresses, 0).findViewById(R.id.relative));
        // The picker's result code and intent are handed back to the list by hand; only then does
        // the confirm dialog appear.
        shadowOf(rent).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        settle();
        confirmDialog();
        assertEquals(7, status(o));
        synchronized (server.store()) {
            // The chosen return address is stored per order id as one joined string.
            assertEquals("广东省广州市天河区科技园2号,李卖家13900000001", OrderFlowEndpoints.state(server.store()).backAddress.get(o.id));
        }

        tap(row(rent, "相机"), R.id.btn_ok);
        confirmDialog();
        assertEquals(12, status(o));
        assertEquals("已结算", text(row(rent, "相机"), R.id.tv_status));
        synchronized (server.store()) {
            // Settling pays the seller the ￥30 rent for 3 days and gives the buyer back the ￥100
            // deposit; the product's status returns to 1.
            assertEquals(new BigDecimal("30.00"), seller.money);
            assertEquals(new BigDecimal("100.00"), buyer.money);
            assertEquals(1, server.store().products.get(o.productId).status);
        }
    }

    /** 13b. The seller deletes a closed order, adds a remark (addshopcomment) and complains (type 1). */
    @Test
    public void sellerDeletesRemarksAndComplains() {
        users(true);
        OrderEndpoints.Order closed = order("相机", 0);
        OrderEndpoints.Order running = order("帐篷", 2);
        OrderEndpoints.Order back = order("睡袋", 7);
        MyRentOrderActivity rent = rentOrders();

        tap(row(rent, "相机"), R.id.btn_delete);
        confirmDialog();
        assertEquals(2, rows(rent, R.id.recyclerviewMall).size());
        synchronized (server.store()) {
            // Only the seller's delete flag is set on the closed order; the list drops from 3 to 2
            // rows.
            assertEquals(1, closed.isDeleteShop);
        }

        tap(row(rent, "帐篷"), R.id.btn_addnote);
        BaseSwipeBackActivity note = next(rent, BaseSwipeBackActivity.class);
        type(note, R.id.edit_remark, "已打包");
        click(note, R.id.title_left_area);
        assertEquals("添加成功", lastToast());
        synchronized (server.store()) {
            // A remark saved from the seller's list goes into shopComment, not into comment.
            assertEquals("已打包", running.shopComment);
        }

        tap(row(rent, "睡袋"), R.id.btn_complaint);
        BaseSwipeBackActivity complain = next(rent, BaseSwipeBackActivity.class);
        type(complain, R.id.edit_complain, "寄回的不是原物");
        click(complain, R.id.title_right_area);
        assertTrue(complain.isFinishing());
        synchronized (server.store()) {
            OrderFlowEndpoints.Complaint c = OrderFlowEndpoints.state(server.store()).complaints.get(back.id).get(0);
            // complainant 1 marks the seller, and uid records the seller's id.
            assertEquals(1, c.complainant);
            assertEquals(seller.id, c.uid);
        }
    }
}
