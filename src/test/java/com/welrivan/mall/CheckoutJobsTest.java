/*
 * Exercises the cart, order confirmation and payment screens against the test server. Each test
 * seeds a seller, a buyer with a balance and a default address, and products in the buyer's server
 * cart. It then drives the screens and checks both the shown prices and the orders, balances and
 * product states in the store. Store fields are mostly read and changed inside synchronized blocks
 * on server.store(). Payment answers come from static flags on PayTask, WXAPIFactory and
 * PayTypeFragment, which an @After method sets back after every test. checkout() and pay() carry a
 * test from the cart to the pay screen and on to the result screen.
 */
package com.welrivan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.MainActivity;
import com.welrivan.mall.activity.MyAddressActivity;
import com.welrivan.mall.activity.MyOrdersActivity;
import com.welrivan.mall.activity.OrderConfirmActivity;
import com.welrivan.mall.activity.OrderSuccessActivity;
import com.welrivan.mall.fragment.PayTypeFragment;
import com.welrivan.mall.server.AddressEndpoints;
import com.welrivan.mall.server.OrderEndpoints;
import com.welrivan.mall.server.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CheckoutJobsTest extends MallTestBase {

    /**
     * Set by users(): the seller owns the products, and the buyer logs in, holds the cart and
     * pays.
     */
    private Store.User seller;
    private Store.User buyer;

    @After
    public void resetPayStandIns() {
        // These flags are static and so outlive a test; with both false, the PayTask and WXAPI
        // payments answer unpaid until a test sets them.
        PayTask.testPaid = false;
        WXAPIFactory.testPayPaid = false;
        PayTypeFragment.errCode = 100;
    }

    // ------------------------------------------------------------------ setup helpers

    /** A seller, and a buyer with the given balance and a default address ("家"). */
    private void users(String balance) {
        seller = server.addUser("13900000001", "secret1");
        buyer = server.addUser("13900000002", "secret2");
        synchronized (server.store()) {
            seller.nickname = "卖家";
            // BigDecimal built from the string keeps the scale given, e.g. "200" in the balance
            // tests.
            buyer.money = new BigDecimal(balance);
            // The last argument is 1 for this default address; the second address added in one
            // test passes 0.
            address(buyer, "家", "北京路1号", 1);
        }
    }

    /** A product of the seller on sale, put into the buyer's server cart. */
    private Store.Product inCart(String title, String rent, String pledge, int minDays, int status) {
        // Status 1 puts the product on sale; tests pass 2 for one taken off the shelf, which the
        // cart shows as 已下架.
        Store.Product p = product(seller, title, rent, pledge, minDays, status);
        addToCart(buyer, p);
        return p;
    }

    private List<OrderEndpoints.Order> orders() {
        synchronized (server.store()) {
            // Copied under the lock, so callers can walk the orders without holding it.
            return new ArrayList<OrderEndpoints.Order>(OrderEndpoints.orders(server.store()).values());
        }
    }

    // ------------------------------------------------------------------ screen helpers

    /** The cart tab of a started MainActivity. */
    private View cartTab(MainActivity main) {
        click(main, R.id.tab_car);
        // The root view is returned so that the tab's price, edit and select-all views can be
        // found from it.
        return main.findViewById(R.id.recyclerview_car).getRootView();
    }

    /**
     * Checks out the whole cart from the start: cart tab, 去结算, the confirm screen with the
     * default address, 提交订单; returns the pay screen (BSB saveOrder).
     */
    private ActivityController<BaseSwipeBackActivity> checkout() {
        // Always logs in as the buyer made by users().
        login("13900000002", "secret2");
        MainActivity main = startMain();
        cartTab(main);
        click(main, R.id.btn_action);
        OrderConfirmActivity confirm = next(main, OrderConfirmActivity.class);
        click(confirm, R.id.btn_ok);
        // Returns a controller, not just the activity, so a test can pause and resume the pay
        // screen.
        return openController(BaseSwipeBackActivity.class, shadowOf(confirm).getNextStartedActivity());
    }

    /** Pays on the pay screen and returns the result screen it opened. */
    private OrderSuccessActivity pay(BaseSwipeBackActivity payScreen, int channel, String balance) {
        // A null balance types nothing, and channel 0 clicks no channel, which pays from the
        // balance alone.
        if (balance != null) type(payScreen, R.id.edit_money, balance);
        if (channel != 0) click(payScreen, channel);
        click(payScreen, R.id.btn_pay);
        // The pay screen finishes once payment is done; only then is the result screen it started
        // taken.
        waitFinishing(payScreen);
        return next(payScreen, OrderSuccessActivity.class);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void viewAndEditTheCart() {
        users("0");
        inCart("帐篷", "10", "100", 2, 1);
        inCart("睡袋", "5", "50", 1, 1);
        inCart("炉子", "3", "30", 1, 2);
        login("13900000002", "secret2");
        ActivityController<MainActivity> c = startMainController();
        MainActivity main = c.get();
        View tab = cartTab(main);
        View list = tab.findViewById(R.id.recyclerview_car);
        // All three products are listed, the off-shelf stove included.
        assertEquals(3, rows(list, R.id.btn_product).size());
        assertEquals("已下\n架", text(row(list, R.id.tv_productName, "炉子"), R.id.tv_state));
        // The total equals the pledges of the two on-sale products, 100 + 50 = 150; the stove's 30
        // is left out.
        assertEquals("￥150.00", text(tab, R.id.tv_price));

        click(row(list, R.id.tv_productName, "帐篷").findViewById(R.id.btn_product));
        // Unticking the tent leaves the sleeping bag's 50.
        assertEquals("￥50.00", text(tab, R.id.tv_price));

        // In edit mode, select-all and then the action button delete every row from the server
        // cart once the dialog is confirmed.
        click(tab.findViewById(R.id.btn_edit));
        click(tab.findViewById(R.id.tv_selectAll));
        click(tab.findViewById(R.id.btn_action));
        confirmDialog();
        synchronized (server.store()) {
            assertTrue(server.store().carts.isEmpty());
        }
        // The tab reloads the cart at once, while the removal may still be on its way; coming
        // back to it shows the server's cart.
        c.pause().resume();
        settle();
        // The empty-cart hint tv_tishi shows, and the cart badge on the main screen is hidden.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_tishi).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.img_car_badge).getVisibility());
    }

    /** A day added and a note typed, then another address picked: the order keeps them and asks for its real total. */
    @Test
    public void checkOutWithAnotherAddress() {
        users("300");
        address(buyer, "公司", "珠江路8号", 0);
        Store.Product tent = inCart("帐篷", "10", "100", 2, 1);
        inCart("睡袋", "5", "50", 1, 1);
        login("13900000002", "secret2");
        MainActivity main = startMain();
        cartTab(main);
        click(main, R.id.btn_action);
        ActivityController<OrderConfirmActivity> c = nextController(main, OrderConfirmActivity.class);
        OrderConfirmActivity confirm = c.get();
        View list = confirm.findViewById(R.id.recyclerviewOrder);
        assertTrue(texts(list), texts(list).contains("广东省广州市天河区北京路1号"));
        // Rent times days plus pledge, summed: tent 10 × 2 + 100 = 120, sleeping bag 5 × 1 + 50 =
        // 55, so 175 in all.
        assertEquals("￥175.00", text(confirm, R.id.tv_totalPrice));
        // img_jiahao adds a day to the tent: 10 × 3 + 100 = 130, which raises the total to 185.
        click(row(list, R.id.tv_productName, "帐篷").findViewById(R.id.img_jiahao));
        ((EditText) row(list, R.id.tv_productName, "睡袋").findViewById(R.id.edit_note)).setText("请放门口");
        assertEquals("￥185.00", text(confirm, R.id.tv_totalPrice));

        click(list.findViewById(R.id.relative));
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        // The address list is opened in picking mode, with isReturn set.
        assertTrue(pick.getBooleanExtra("isReturn", false));
        // The confirm screen is stopped while the address list is on top and restarted before the
        // result arrives, following the usual lifecycle; the added day and the note must survive
        // this.
        c.pause().stop();
        MyAddressActivity addresses = open(MyAddressActivity.class, pick);
        // Picking an address finishes the list with that address as its result; the orders below
        // expect the 公司 one.
        click(addressRow(addresses, 1).findViewById(R.id.relative));
        c.restart();
        shadowOf(confirm).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        c.resume();
        settle();
        assertTrue(texts(list).contains("珠江路8号"));
        // The tent's day count is still 3 after coming back.
        assertEquals("3", text(row(list, R.id.tv_productName, "帐篷"), R.id.tv_tenancyMin));

        click(confirm, R.id.btn_ok);
        BaseSwipeBackActivity payScreen = next(confirm, BaseSwipeBackActivity.class);
        assertEquals("saveOrder", payScreen.getIntent().getStringExtra("tagFalg"));
        // The pay screen shows the same 185 with one decimal place, unlike the confirm screen's
        // two.
        assertEquals("￥185.0", text(payScreen, R.id.tv_totalPrice));

        List<OrderEndpoints.Order> orders = orders();
        // One order per product, both unpaid (status 1), sharing the trade number the pay screen
        // was opened with.
        assertEquals(2, orders.size());
        for (OrderEndpoints.Order o : orders) {
            assertEquals(1, o.status);
            assertEquals("公司", o.name);
            assertEquals(o.tradeNo, payScreen.getIntent().getStringExtra("tradeNo"));
            // The tent keeps its added day, and the note typed for the sleeping bag goes only onto
            // its own order.
            assertEquals(o.productId.equals(tent.id) ? 3 : 1, o.tenancy);
            assertEquals(o.productId.equals(tent.id) ? "" : "请放门口", o.comment);
        }
        synchronized (server.store()) {
            // Submitting the order empties the server cart.
            assertTrue(server.store().carts.isEmpty());
        }
    }

    @Test
    public void payFromTheBalanceAndLeaveTheResultScreen() {
        users("200");
        Store.Product tent = inCart("帐篷", "10", "100", 2, 1);
        BaseSwipeBackActivity payScreen = checkout().get();
        // The pay screen shows the buyer's balance with two decimals.
        assertEquals("￥200.00", text(payScreen, R.id.tv_nowmoney));
        type(payScreen, R.id.edit_money, "."); // the start of ".5" is no number yet

        // 120 from the balance covers the whole order, 10 × 2 + 100, so no channel is clicked.
        OrderSuccessActivity done = pay(payScreen, 0, "120");
        assertEquals("支付成功", text(done, R.id.tv_msg));
        assertEquals(View.GONE, done.findViewById(R.id.btn_pay).getVisibility());
        OrderEndpoints.Order o = orders().get(0);
        assertEquals(2, o.status);
        synchronized (server.store()) {
            // 200 − 120 = 80.00; the paid order turns status 2, the tent turns status 3, and the
            // tent is listed as rented by the buyer.
            assertEquals(new BigDecimal("80.00"), buyer.money);
            assertEquals(3, tent.status);
            assertEquals(tent.id, server.store().rentedProductIds.apply(buyer.id).get(0));
        }

        click(done, R.id.btn_queryorder);
        assertEquals(MyOrdersActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        // A new result screen is built from the same intent, because the first one has already
        // started the order list.
        OrderSuccessActivity again = Robolectric.buildActivity(OrderSuccessActivity.class, done.getIntent()).setup().get();
        click(again, R.id.btn_backhome);
        MainActivity home = next(again, MainActivity.class);
        assertTrue(home.findViewById(R.id.tab_mall).isSelected());
        // Going home selects the mall tab and leaves MainActivity.showindex null.
        assertEquals(null, MainActivity.showindex);
    }

    @Test
    public void balanceThatNoLongerCoversTheOrderIsRefused() {
        users("200");
        inCart("帐篷", "10", "100", 2, 1);
        BaseSwipeBackActivity payScreen = checkout().get();
        // The typed 120 matches the balance the screen showed when it opened.
        type(payScreen, R.id.edit_money, "120");
        synchronized (server.store()) {
            // Cut below the order total after the screen has loaded, so only the server's check
            // can refuse the payment.
            buyer.money = new BigDecimal("50");
        }
        click(payScreen, R.id.btn_pay);
        assertEquals("余额不足", lastToast());
        assertFalse(payScreen.isFinishing());
        assertEquals(1, orders().get(0).status);
        synchronized (server.store()) {
            // A refused payment leaves the balance, the order status and the screen as they were.
            assertEquals(new BigDecimal("50"), buyer.money);
        }
    }

    @Test
    public void payTappedTwiceAtOncePaysOnce() {
        users("200");
        inCart("帐篷", "10", "100", 2, 1);
        BaseSwipeBackActivity payScreen = checkout().get();
        type(payScreen, R.id.edit_money, "120");
        click(payScreen, R.id.btn_pay);
        // The second tap goes straight to performClick, before the first payment has answered.
        payScreen.findViewById(R.id.btn_pay).performClick();
        waitFinishing(payScreen);
        assertEquals("支付成功", lastToast());
        assertEquals(OrderSuccessActivity.class.getName(), shadowOf(payScreen).getNextStartedActivity().getComponent().getClassName());
        // Exactly one result screen was started; a second start would appear here.
        assertEquals(null, shadowOf(payScreen).getNextStartedActivity());
    }

    @Test
    public void alipayAnswersUnpaidUnlessATestSaysPaid() {
        users("0");
        inCart("帐篷", "10", "100", 2, 1);
        // With the paid flag off, paying through the Alipay channel shows the failure screen and
        // the order stays unpaid.
        OrderSuccessActivity failed = pay(checkout().get(), R.id.tv_alipay, null);
        assertEquals("支付失败", text(failed, R.id.tv_msg));
        assertEquals(1, orders().get(0).status);

        // The failure screen's pay button reopens the pay screen for the same trade number.
        click(failed, R.id.btn_pay);
        BaseSwipeBackActivity payAgain = next(failed, BaseSwipeBackActivity.class);
        assertEquals(orders().get(0).tradeNo, payAgain.getIntent().getStringExtra("tradeNo"));
        // Set before the second attempt, so only this payment succeeds.
        PayTask.testPaid = true;
        OrderSuccessActivity paid = pay(payAgain, R.id.tv_alipay, null);
        assertEquals("支付成功", text(paid, R.id.tv_msg));
    }

    @Test
    public void wechatPayAnswersUnpaidUnlessATestSaysPaid() {
        users("0");
        inCart("帐篷", "10", "100", 2, 1);
        ActivityController<BaseSwipeBackActivity> payScreen = checkout();
        click(payScreen.get(), R.id.tv_weixin);
        click(payScreen.get(), R.id.btn_pay);
        // The result screen is looked for only after the pay screen has been paused and resumed.
        payScreen.pause().resume();
        OrderSuccessActivity failed = next(payScreen.get(), OrderSuccessActivity.class);
        assertEquals("支付失败", text(failed, R.id.tv_msg));
        assertEquals(1, orders().get(0).status);

        WXAPIFactory.testPayPaid = true;
        click(failed, R.id.btn_pay);
        ActivityController<BaseSwipeBackActivity> payAgain = openController(BaseSwipeBackActivity.class, shadowOf(failed).getNextStartedActivity());
        click(payAgain.get(), R.id.tv_weixin);
        click(payAgain.get(), R.id.btn_pay);
        payAgain.pause().resume();
        assertEquals("支付成功", text(next(payAgain.get(), OrderSuccessActivity.class), R.id.tv_msg));
    }

    @Test
    public void payAnUnpaidOrderLaterFromMyOrders() {
        users("200");
        inCart("帐篷", "10", "100", 2, 1);
        // 20 of the balance goes with an Alipay payment; Alipay answers unpaid, yet the 20 stays
        // taken, leaving 180.00 and the order still unpaid.
        assertEquals("支付失败", text(pay(checkout().get(), R.id.tv_alipay, "20"), R.id.tv_msg));
        OrderEndpoints.Order o = orders().get(0);
        assertEquals(1, o.status);
        synchronized (server.store()) {
            assertEquals(new BigDecimal("180.00"), buyer.money);
        }

        MyOrdersActivity list = myOrders();
        View row = rows(list.findViewById(R.id.recyclerviewMall), R.id.btn_pay).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_pay).getVisibility());
        click(row.findViewById(R.id.btn_pay));
        BaseSwipeBackActivity payScreen = next(list, BaseSwipeBackActivity.class);
        // The later pay screen shows the 20 already paid and the rest due: 120 − 20 = 100.
        assertEquals("￥20.00", text(payScreen, R.id.tv_balancePrice));
        assertEquals("￥100.0", text(payScreen, R.id.tv_totalPrice));
        // Paying the 100 from the balance gives 180 − 100 = 80.00, and the order turns status 2.
        assertEquals("支付成功", text(pay(payScreen, 0, "100"), R.id.tv_msg));
        assertEquals(2, o.status);
        synchronized (server.store()) {
            assertEquals(new BigDecimal("80.00"), buyer.money);
        }
    }

    /** Leaving the pay screen warns of the hour the unpaid order has left, counted from orderTime. */
    private void backWarnsOfTheLapse(BaseSwipeBackActivity payScreen) {
        click(payScreen, R.id.title_left_area);
        assertTrue(confirmDialog().contains("分钟后取消"));
        assertTrue(payScreen.isFinishing());
    }

    @Test
    public void payButtonsOfTheDetailAndTheSearchOpenThePayScreenWithTheOrderTime() {
        users("0");
        inCart("帐篷", "10", "100", 2, 1);
        checkout();
        MyOrdersActivity list = myOrders();
        // Tapping the row body (ll_bg) opens the order detail, whose pay button opens the pay
        // screen.
        click(rows(list.findViewById(R.id.recyclerviewMall), R.id.ll_bg).get(0).findViewById(R.id.ll_bg));
        BaseSwipeBackActivity detail = next(list, BaseSwipeBackActivity.class);
        click(detail, R.id.btn_pay);
        backWarnsOfTheLapse(next(detail, BaseSwipeBackActivity.class));

        // The order search, opened from the order list, finds the order by its product title and
        // opens a pay screen for one order.
        click(list, R.id.tv_found_search);
        BaseSwipeBackActivity search = next(list, BaseSwipeBackActivity.class);
        search(search, "帐篷");
        click(rows(search.findViewById(R.id.recyclerview1), R.id.btn_pay).get(0).findViewById(R.id.btn_pay));
        BaseSwipeBackActivity payScreen = next(search, BaseSwipeBackActivity.class);
        assertEquals("1", payScreen.getIntent().getStringExtra("size"));
        backWarnsOfTheLapse(payScreen);
    }

    @Test
    public void checkoutRefusesAGoneProductAndAMissingAddress() {
        users("0");
        Store.Product tent = inCart("帐篷", "10", "100", 2, 1);
        synchronized (server.store()) {
            // Clearing the buyer's addresses leaves the confirm screen with none to send.
            AddressEndpoints.addresses(server.store(), buyer.id).clear();
        }
        login("13900000002", "secret2");
        MainActivity main = startMain();
        cartTab(main);
        click(main, R.id.btn_action);
        OrderConfirmActivity confirm = next(main, OrderConfirmActivity.class);
        click(confirm, R.id.btn_ok);
        assertEquals("请选择收货地址", lastToast());
        // No order is saved while the address is missing.
        assertTrue(orders().isEmpty());

        synchronized (server.store()) {
            // Taken off sale after it went into the cart, so checkout must now stop at the cart
            // itself.
            tent.status = 2;
        }
        click(main, R.id.btn_action);
        assertEquals("“帐篷”已下架，不能下单", lastToast());
        // The refusal starts no screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
