package com.welrivan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.easemob.chat.EMChatManager;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.LoginActivity;
import com.welrivan.mall.activity.MainActivity;
import com.welrivan.mall.activity.MyOrdersActivity;
import com.welrivan.mall.api.BaseApi;
import com.welrivan.mall.api.PayApi;
import com.welrivan.mall.httpUtils.RequestManager;
import com.welrivan.mall.server.AddressEndpoints;
import com.welrivan.mall.server.MallServer;
import com.welrivan.mall.server.OrderEndpoints;
import com.welrivan.mall.server.Store;
import com.welrivan.mall.server.Upload;
import com.welrivan.mall.utils.tools;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Starts the mall server stand-in on a free loopback port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTestBase {

    /**
     * One day in milliseconds (86,400,000). The long literals keep multiples such as 3 * DAY in
     * long arithmetic.
     */
    protected static final long DAY = 24L * 3600000L;

    protected MallServer server;

    @Before
    public void startServer() throws Exception {
        server = new MallServer();
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one.
        server.start(0);
        // HostPath is built from HostName, so HostName must be set first. Both are static, so each
        // test's server replaces the last one's.
        BaseApi.HostName = server.baseUrl();
        BaseApi.HostPath = BaseApi.HostName + BaseApi.Path;
        PayApi.WxHostName = server.baseUrl();
    }

    /**
     * Runs before every test because the chat manager is static and keeps its state between tests.
     */
    @Before
    public void signOutOfChat() {
        // The chat stand-in is a static singleton: a sign-in from an earlier test must not count.
        EMChatManager.getInstance().logout();
    }

    @Before
    public void startTapClock() {
        // Taps closer than half a second are dropped as double taps: each test starts its own count.
        tools.isFastDoubleClick();
    }

    @After
    public void stopServer() {
        // The app's shared request queue is stopped before the server, so its dispatchers are not
        // sending to a port that is closing.
        RequestManager.getRequestQueue().stop();
        server.stop();
    }

    /** Runs the main looper until no request of the app is pending and nothing is left to run. */
    protected void settle() {
        // Volley removes a request from its current set only once the response has been delivered
        // on the main looper. Idling inside the loop is what lets the count fall.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return pendingRequests() == 0;
            }
        });
        // One more idle runs whatever the delivered responses posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds, for at most 15 seconds. */
    protected void waitUntil(Callable<Boolean> cond) {
        // This uses the wall clock, not SystemClock. Robolectric's SystemClock only moves when
        // told to, so it would never reach the deadline.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // Idles before each check so main-looper work queued by other threads is run.
                shadowOf(Looper.getMainLooper()).idle();
                if (cond.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // fail throws an Error, which the catch below does not take, so a timeout
                    // passes through unwrapped.
                    fail("timed out waiting");
                }
                // Yields real time to the network and server threads.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception thrown by cond is turned into a test failure.
            throw new AssertionError(e);
        }
    }

    private static int pendingRequests() throws Exception {
        RequestQueue queue = RequestManager.getRequestQueue();
        // Reads Volley's private set of unfinished requests. If that field is renamed, this fails
        // with NoSuchFieldException.
        Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
        f.setAccessible(true);
        Set<?> current = (Set<?>) f.get(queue);
        // Volley adds to and removes from this set while holding its lock.
        synchronized (current) {
            return current.size();
        }
    }

    /** MainActivity started as the launcher starts it, with its first calls answered. */
    protected MainActivity startMain() {
        return startMainController().get();
    }

    /** startMain() kept with its controller, to pause and resume it. */
    protected ActivityController<MainActivity> startMainController() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main;
    }

    /** The screen that from started last, started with its intent, its calls answered. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        return nextController(from, cls).get();
    }

    /** next(from, cls) kept with its controller, to pause and resume it. */
    protected <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> cls) {
        // Robolectric removes the intent it returns, so a second call sees the screen started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return openController(cls, intent);
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return openController(cls, intent).get();
    }

    /** open(cls, intent) kept with its controller, to pause and resume it. */
    protected <T extends Activity> ActivityController<T> openController(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller;
    }

    protected void click(View view) {
        // 500 ms matches the half-second double-tap window started in startTapClock. Without it, a
        // second quick click would be dropped.
        SystemClock.sleep(500); // a person's pace; the clock is Robolectric's, so nothing waits
        view.performClick();
        settle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * Sets the text only and does not settle, because no request is expected.
     */
    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the last toast, whether made with makeText or the app's own toast view. */
    protected String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // This text is null when the toast was given its own view. In that case the text is read
        // from its tv_toast.
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /**
     * Logs in through the login screen as a user the server knows (made here when new), and
     * waits until the screen has closed.
     */
    protected void login(String account, String password) {
        // A user is made only when the account is unknown. An existing user keeps their password,
        // and the login uses the one passed here.
        if (server.store().userByAccount(account) == null) {
            server.addUser(account, password);
        }
        loginOn(open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), account, password);
    }

    /** Logs in on a login screen already shown and waits until it has closed. */
    protected void loginOn(LoginActivity login, String account, String password) {
        type(login, R.id.login_username, account);
        type(login, R.id.login_password, password);
        click(login, R.id.login_btn);
        waitFinishing(login);
    }

    /** Runs the main looper until the screen is finishing, then settles. */
    protected void waitFinishing(final Activity a) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        settle();
    }

    /** The buyer's order list, opened from the "me" page of a new MainActivity. */
    protected MyOrdersActivity myOrders() {
        // Each call opens a new MainActivity.
        MainActivity main = startMain();
        click(main, R.id.tab_me);
        click(main, R.id.me_orders);
        return next(main, MyOrdersActivity.class);
    }

    /** The settings page (BSB setting), opened from the "me" page of main. */
    protected BaseSwipeBackActivity settings(MainActivity main) {
        click(main, R.id.tab_me);
        click(main, R.id.me_setting);
        return next(main, BaseSwipeBackActivity.class);
    }

    /** Types text into a screen's search box (edit_search) and presses the keyboard's search key. */
    protected void search(Activity screen, String text) {
        EditText edit = (EditText) screen.findViewById(R.id.edit_search);
        edit.setText(text);
        // Calls the editor-action listener as if the search key had been pressed.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    // ------------------------------------------------------------------ reading the screen

    /** The text of the TextView id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView id of a screen. */
    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Every text under v run together, the buttons' left out (e.g. a dialog's message). */
    protected static String texts(View v) {
        // Button is a TextView too, so it must be checked before the TextView case to stay left
        // out.
        if (v instanceof Button) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The first view of the type under root that shows exactly text, or null. */
    protected static <T extends TextView> T find(View root, Class<T> type, String text) {
        // A view that is GONE or INVISIBLE is skipped together with everything under it, so hidden
        // copies of a label never match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root) && ((TextView) root).getText().toString().equals(text)) {
            return type.cast(root);
        }
        // Depth first, in child order, so the first match in layout order is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows of a list (a RecyclerView's children) that hold a view with this id; a footer is left out. */
    protected static List<View> rows(View list, int idInRow) {
        // Only the list's current children are looked at. Rows not laid out are not included, and
        // a footer is dropped because it lacks idInRow.
        ViewGroup g = (ViewGroup) list;
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i).findViewById(idInRow) != null) {
                rows.add(g.getChildAt(i));
            }
        }
        return rows;
    }

    /** The row of a list whose TextView textId shows exactly text, or null. */
    protected static View row(View list, int textId, String text) {
        for (View r : rows(list, textId)) {
            if (text(r, textId).equals(text)) {
                return r;
            }
        }
        return null;
    }

    /** Row i of an address list screen (MyAddressActivity) as the list shows it. */
    protected static View addressRow(Activity list, int i) {
        ListView lv = (ListView) list.findViewById(R.id.listView_address);
        // The adapter builds a new view with no view to reuse, so any position can be read whether
        // or not it is on screen.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The NumberPickers under root (the wheels of a picker dialog), in order. */
    protected static List<NumberPicker> wheels(View root) {
        List<NumberPicker> out = new ArrayList<NumberPicker>();
        if (root instanceof NumberPicker) {
            out.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(wheels(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The pop-up window shown last. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // ------------------------------------------------------------------ dialogs

    /** Clicks the view showing this text in the dialog shown last (action sheets, pickers, alerts). */
    protected void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View v = find(dialog.getWindow().getDecorView(), TextView.class, text);
        assertNotNull("no \"" + text + "\" in the dialog", v);
        click(v);
    }

    /** Answers the dialog shown last with its "确定" button and returns its message. */
    protected String confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog must still be showing, not only the last one created.
        assertTrue("no dialog", d != null && d.isShowing());
        // The message is read before the click, because the click may dismiss the dialog.
        String msg = texts(d.getWindow().getDecorView());
        click(find(d.getWindow().getDecorView(), Button.class, "确定"));
        return msg;
    }

    // ------------------------------------------------------------------ starting state

    /** A product of owner's on the server (status 1 is on sale), as a starting state. */
    protected Store.Product product(Store.User owner, String title, String rent, String pledge, int minRentDay, int status) {
        // Locked on the store because the server may read it from its own threads while the test
        // changes it.
        synchronized (server.store()) {
            Store store = server.store();
            Store.Product p = new Store.Product();
            p.id = store.nextId();
            // ids come from nextId, so codes are unique, e.g. id 7 gives "SP7".
            p.code = "SP" + p.id;
            p.userId = owner.id;
            p.title = title;
            p.rentPrice = rent;
            p.pledgePrice = pledge;
            p.minRentDay = minRentDay;
            p.status = status;
            p.createTime = p.updateTime = p.releaseTime = store.now();
            store.products.put(p.id, p);
            return p;
        }
    }

    /** The product put into user's server cart, as a starting state. */
    protected void addToCart(Store.User user, Store.Product p) {
        synchronized (server.store()) {
            Store store = server.store();
            Store.CartItem c = new Store.CartItem();
            c.id = store.nextId();
            c.uid = user.id;
            c.productId = p.id;
            c.version = "1";
            c.createTime = store.now();
            store.carts.add(c);
        }
    }

    /** An address of user's in 广东省广州市天河区 on the server, as a starting state; returns its id. */
    protected String address(Store.User user, String name, String street, int isDefault) {
        synchronized (server.store()) {
            // true makes fastjson keep insertion order, so the keys are written in the order put
            // here.
            JSONObject a = new JSONObject(true);
            a.put("id", server.store().nextId());
            // Region ids and the shopping centre are left empty; only the names are filled in.
            for (String k : new String[]{"provinceId", "cityId", "areaId", "shoppingCenterId", "shoppingCenter", "postcode"}) {
                a.put(k, "");
            }
            a.put("provinceName", "广东省");
            a.put("cityName", "广州市");
            a.put("areaName", "天河区");
            a.put("address", street);
            a.put("name", name);
            // The address phone is the user's account.
            a.put("tel", user.account);
            a.put("isDefault", isDefault);
            a.put("isDelete", 0);
            AddressEndpoints.addresses(server.store(), user.id).add(a);
            return a.getString("id");
        }
    }

    /**
     * An order of buyer's for 3 days of p, brought to the status as the calls would: submitted,
     * paid (≥2), shipped (≥3), received (≥4; expired when status ≥ 5), then the status.
     */
    protected OrderEndpoints.Order order(Store.Product p, Store.User buyer, int status) {
        // Locked on the store because the server may read it from its own threads while the test
        // changes it.
        synchronized (server.store()) {
            Store store = server.store();
            OrderEndpoints.Order o = new OrderEndpoints.Order();
            o.id = store.nextId();
            // e.g. id 7 gives number "20247" and tradeNo "T7".
            o.number = "2024" + o.id;
            o.tradeNo = "T" + o.id;
            o.uid = buyer.id;
            o.shopId = p.userId;
            o.productId = p.id;
            o.productCode = p.code;
            o.productVersion = 1;
            o.productName = p.title;
            o.rentPrice = p.rentPrice;
            o.pledgePrice = p.pledgePrice;
            o.tenancy = 3;
            o.tenancyMin = p.minRentDay;
            o.name = "张三";
            o.tel = "13900000002";
            o.provinceName = "广东省";
            o.cityName = "广州市";
            o.areaName = "天河区";
            o.address = "北京路1号";
            o.orderTime = store.now();
            // Every order passes through status 1 before being stored. Status 1 itself stops here,
            // and status 0 then cancels it.
            OrderEndpoints.setStatus(store, o, 1, "订单已提交，等待买家付款");
            OrderEndpoints.orders(store).put(o.id, o);
            if (status == 0) OrderEndpoints.setStatus(store, o, 0, "买家取消了订单");
            if (status >= 2) {
                // amount() is taken after the prices and tenancy above are set.
                o.balancePaid = o.amount();
                o.payTime = store.now();
                // Paying marks the product 3. A cancelled or unpaid order leaves the product's
                // status as it was.
                p.status = 3;
                OrderEndpoints.setStatus(store, o, 2, "买家已付款，等待卖家发货");
            }
            if (status >= 3) {
                o.expressTime = store.now();
                OrderEndpoints.setStatus(store, o, 3, "卖家已发货，快递单号SF1001");
            }
            if (status >= 4) {
                o.chargeTime = store.now();
                // At status 4 the order expires 3 days after receipt (chargeTime + 259,200,000
                // ms). At 5 and above it expired 1 ms before receipt.
                o.expireTime = status == 4 ? o.chargeTime + 3 * DAY : o.chargeTime - 1;
                OrderEndpoints.setStatus(store, o, 4, "买家已确认收货");
            }
            if (status >= 5) {
                // Only status 9 gets reletDays.
                if (status == 9) o.reletDays = 2;
                // Statuses 5 to 9 are set directly after 4, with a generic remark.
                OrderEndpoints.setStatus(store, o, status, "状态" + status);
            }
            return o;
        }
    }

    /** A picture of p's kept by the server and served back by URL, as a starting state. */
    protected void addImage(Store.Product p) throws Exception {
        Store.Image im = new Store.Image();
        im.imageUrl = im.listImageUrl = server.fileUrl(server.store().keepFile(new Upload("detailImages", "a.jpg", jpeg(0x3366cc)), "product"));
        // sort is the 1-based position in the list.
        im.sort = p.images.size() + 1;
        p.images.add(im);
        // The main and tiny images always point at the first picture, whichever one is added.
        p.mainImage = p.tinyMainImage = p.images.get(0).imageUrl;
    }

    /** A small real JPEG. */
    protected static byte[] jpeg(int rgb) throws Exception {
        // TYPE_INT_RGB has no alpha, which ImageIO's JPEG writer does not take.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** A device picture in the app's files dir. */
    protected static String picture(String name, int rgb) throws Exception {
        // The file is written under the app's files dir, so each test's files stay with that
        // test's app.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(jpeg(rgb));
        out.close();
        return f.getPath();
    }

    /** Picks pictures from the image selector stand-in and hands them back to the screen. */
    protected void pickPictures(Activity add, String... paths) {
        click(add, R.id.images);
        clickInDialog("从手机相册选择");
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        // Checks that the screen went to the multi-image selector before answering it.
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", request.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>();
        for (String p : paths) picked.add(p);
        // The paths go back under the extra "select_result", as RESULT_OK.
        shadowOf(add).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        settle();
    }

    /** A code that differs from the one sent. */
    protected static String wrong(String code) {
        // Always six digits, and never equal to code.
        return code.equals("000000") ? "111111" : "000000";
    }

}
