/*
 * Robolectric tests of the seller's side: the product form AddProductActivity (publish, preview,
 * draft, checks and edit), the seller's own product lists in MySelfProductActivity, and the
 * trusteeship request for a rented-out product. Tests log in as the SELLER account and drive the
 * screens by clicks and typing. Start-up products and orders are written straight into the server
 * store with seed() and order(). Results are checked both in the store's product, order and
 * deposit records and in the list rows. The form keeps its fields in the static
 * AddProductActivity.products, so emptyForm() replaces it before each test.
 */
package com.welrivan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSONObject;
import com.welrivan.mall.activity.AddProductActivity;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.MainActivity;
import com.welrivan.mall.activity.MyRentOrderActivity;
import com.welrivan.mall.activity.MySelfProductActivity;
import com.welrivan.mall.activity.ProductsDetailsActivity;
import com.welrivan.mall.activity.ProductsDetailsEditActivity;
import com.welrivan.mall.entity.Constant;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.server.Dictionary;
import com.welrivan.mall.server.MallServer;
import com.welrivan.mall.server.OrderEndpoints;
import com.welrivan.mall.server.ProductEndpoints;
import com.welrivan.mall.server.Store;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.List;

/** Selling: publish, edit and manage products, my product lists, trusteeship. */
public class SellingJobsTest extends MallTestBase {

    /**
     * The logged-in account; user() creates it with password secret1 if it is missing, matching
     * the login in seller().
     */
    private static final String SELLER = "13900000001";

    @Before
    public void emptyForm() {
        // The form's shared state; the app clears it when the screen is destroyed.
        AddProductActivity.products = new Products();
    }

    // ------------------------------------------------------------------ helpers

    /** MainActivity with the seller logged in. */
    private MainActivity seller() {
        // MainActivity is started before the login, and the screens opened later show the seller's
        // data.
        MainActivity main = startMain();
        login(SELLER, "secret1");
        return main;
    }

    private Store.User user(String account) {
        // Returns the existing user when the account is already known, so repeated calls give the
        // same user and its products.
        Store.User u = server.store().userByAccount(account);
        return u != null ? u : server.addUser(account, "secret1");
    }

    /** A product of owner's on the server, with one picture, as a starting point. */
    private Store.Product seed(Store.User owner, String title, int status) throws Exception {
        Store store = server.store();
        // The product is built under the store lock; addImage gives it one picture, whose URL
        // editAndPutUpMyProduct expects to keep.
        synchronized (store) {
            Store.Product p = product(owner, title, "5", "100", 2, status);
            p.description = "好用";
            p.originalPrice = "300";
            p.categoryId = "101";
            p.categoryName = "数码";
            p.shoppingCenterId = "11010501";
            p.shoppingCenter = "三里屯商圈";
            p.address = "工体北路1号";
            addImage(p);
            return p;
        }
    }

    /** The "me" page entry's product list (me_share / me_rented). */
    private MySelfProductActivity myList(MainActivity main, int entry) {
        click(main, R.id.tab_me);
        click(main, entry);
        return next(main, MySelfProductActivity.class);
    }

    private static List<View> rows(Activity list) {
        // A row is any child holding rl_product_view; row() below returns null when no title
        // matches, which takeDownDeleteAndHostMyProducts relies on.
        return rows(list.findViewById(R.id.recyclerviewMall), R.id.rl_product_view);
    }

    private static View row(Activity list, String title) {
        return row(list.findViewById(R.id.recyclerviewMall), R.id.tv_pro_title, title);
    }

    private static String state(View row) {
        return text(row, R.id.tv_pro_state);
    }

    /** The publish sheet of MainActivity → the product form. */
    private ActivityController<AddProductActivity> openForm(MainActivity main) {
        // The publish tab opens a sheet whose 发布宝贝 item starts the form; the controller lets a
        // test pause, resume and recreate it.
        click(main, R.id.tab_publish);
        clickInDialog("发布宝贝");
        return nextController(main, AddProductActivity.class);
    }

    /** Fills the whole form: pictures, title, description (its own screen), prices, pickers, address. */
    private void fillForm(ActivityController<AddProductActivity> form, String title) throws Exception {
        // Two pictures, so a publish stores 2 images.
        pickPictures(form.get(), picture("p1.jpg", 0xff0000), picture("p2.jpg", 0x00ff00));
        fillFields(form, title);
    }

    private void fillFields(ActivityController<AddProductActivity> form, String title) {
        AddProductActivity add = form.get();
        type(add, R.id.tv_productName, title);
        click(add, R.id.tv_productDescription);
        // The form is paused while the description screen is up and resumed after it closes, so
        // the form's resume path runs before the description is read back.
        form.pause();
        BaseSwipeBackActivity des = next(add, BaseSwipeBackActivity.class);
        type(des, R.id.edit_remark, "九成新，带原装充电器");
        click(des, R.id.title_left_area);
        assertTrue(des.isFinishing());
        form.resume();
        settle();
        type(add, R.id.tv_productOriginalPrice, "2000");
        type(add, R.id.tv_productPledgePrice, "800");
        type(add, R.id.tv_productRentPrice, "25");
        type(add, R.id.tv_productMinRentDay, "3");
        click(add, R.id.tv_productCategoryName);
        // The category picked here is stored as 101 and shown as 数码.
        wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0).setValue(1); // the dictionary's first category is "全部分类"
        clickInDialog("确定");
        click(add, R.id.tv_productShoppingCenter);
        // The shopping-centre picker is confirmed with its first choice, which publishing stores
        // as 11010501 and shows as 北京市朝阳区三里屯商圈.
        clickInDialog("确定");
        type(add, R.id.tv_Address, "工体北路8号");
        // Chooses pick-up by the buyer, stored as selfCarrier 1.
        click(add, R.id.btn_productSelfCarrier);
    }

    private Store.Product only(Store.User owner) {
        Store.Product found = null;
        // Scans every product and fails on none or on more than one of owner's.
        for (Store.Product p : server.store().products.values()) {
            if (p.userId.equals(owner.id)) {
                assertNull("more than one product", found);
                found = p;
            }
        }
        assertNotNull("no product", found);
        return found;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void publishFromTheForm() throws Exception {
        MainActivity main = seller();
        ActivityController<AddProductActivity> form = openForm(main);
        AddProductActivity add = form.get();
        // Each help icon shows its text from the dictionary.
        JSONObject help = Dictionary.data().getJSONObject("productFormInfo");
        int[] icons = {R.id.img_productRentPrice, R.id.img_productPledgePrice, R.id.img_productMinRentDay,
                R.id.img_productPlatformExpress, R.id.img_productSelfCarrier};
        String[] keys = {"rentPrice", "pledgePrice", "minRentDay", "platformExpress", "selfCarrier"};
        // icons[i] is checked against keys[i], so the two arrays must stay the same length and
        // order.
        for (int i = 0; i < icons.length; i++) {
            click(add, icons[i]);
            assertEquals(help.getString(keys[i]), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }
        fillForm(form, "索尼相机");
        assertEquals("九成新，带原装充电器", text(add, R.id.tv_productDescription));
        assertEquals("数码", text(add, R.id.tv_productCategoryName));
        assertEquals("北京市朝阳区三里屯商圈", text(add, R.id.tv_productShoppingCenter));

        // Publishing from the form's title button asks for confirmation, then stores the product
        // listed (status 1) with both pictures uploaded.
        click(add, R.id.title_right_area);
        clickInDialog("确定");
        assertEquals("发布成功", lastToast());
        assertTrue(add.isFinishing());

        Store.Product p = only(user(SELLER));
        assertEquals(1, p.status);
        assertEquals("索尼相机", p.title);
        assertEquals("九成新，带原装充电器", p.description);
        assertEquals("25", p.rentPrice);
        assertEquals(3, p.minRentDay);
        assertEquals("101", p.categoryId);
        assertEquals("11010501", p.shoppingCenterId);
        assertEquals("工体北路8号", p.address);
        assertEquals(1, p.selfCarrier);
        assertEquals(2, p.images.size());
        assertTrue(p.mainImage.startsWith(server.baseUrl() + "/upload/product/"));
        // The new title also shows in the home fragment's list.
        assertNotNull(find(MainActivity.quMallFragment.getView(), TextView.class, "索尼相机"));
    }

    @Test
    public void previewThenPublish() throws Exception {
        MainActivity main = seller();
        ActivityController<AddProductActivity> form = openForm(main);
        AddProductActivity add = form.get();
        fillForm(form, "任天堂游戏机");
        click(add, R.id.btn_preview);
        ProductsDetailsActivity preview = next(add, ProductsDetailsActivity.class);
        assertEquals("preview", preview.getIntent().getStringExtra("preview"));
        assertEquals("任天堂游戏机", text(preview, R.id.tv_pro_title));
        assertEquals("发布", text(preview, R.id.title_right));

        // Publishing from the preview finishes both the preview and the form, and shows 添加成功
        // instead of 发布成功.
        click(preview, R.id.title_right_area);
        clickInDialog("确定");
        assertEquals("添加成功", lastToast());
        assertTrue(preview.isFinishing());
        assertTrue(add.isFinishing());
        Store.Product p = only(user(SELLER));
        assertEquals(1, p.status);
        assertEquals("任天堂游戏机", p.title);
        assertEquals(2, p.images.size());
        assertNotNull(find(MainActivity.quMallFragment.getView(), TextView.class, "任天堂游戏机"));
    }

    @Test
    public void draftIsKeptAndOfferedAgain() throws Exception {
        MainActivity main = seller();
        AddProductActivity add = openForm(main).get();
        type(add, R.id.tv_productName, "登山包");
        type(add, R.id.tv_productRentPrice, "8");
        // Leaving a half-filled form and confirming keeps it as one Constant row of type
        // addproduct.
        click(add, R.id.title_left_area);
        clickInDialog("确定");
        assertTrue(add.isFinishing());
        assertEquals(1, new Select().from(Constant.class).where(" type =  ? ", "addproduct").execute().size());

        // Reopening the form restores the draft and removes the row; nothing reaches the server,
        // and the shopping centre, never picked, stays empty.
        AddProductActivity again = openForm(main).get();
        assertEquals("登山包", text(again, R.id.tv_productName));
        assertEquals("8", text(again, R.id.tv_productRentPrice));
        assertEquals("", text(again, R.id.tv_productShoppingCenter));
        assertEquals(0, new Select().from(Constant.class).execute().size());
        assertTrue(server.store().products.isEmpty());
    }

    @Test
    public void formRefusesAMissingField() throws Exception {
        ActivityController<AddProductActivity> form = openForm(seller());
        AddProductActivity add = form.get();
        type(add, R.id.tv_productName, "自行车");
        // The checks run in turn: with only a title the description is missing; after the fields
        // the pictures are; after a picture the emptied address is.
        click(add, R.id.btn_preview);
        assertEquals("商品描述不能为空", lastToast());
        fillFields(form, "自行车");
        click(add, R.id.title_right_area);
        assertEquals("商品图片不能为空", lastToast());
        pickPictures(add, picture("p1.jpg", 0xff0000));
        type(add, R.id.tv_Address, "");
        click(add, R.id.btn_save);
        assertEquals("提货地址不能为空", lastToast());
        assertFalse(add.isFinishing());
        assertTrue(server.store().products.isEmpty());
    }

    @Test
    public void editAndPutUpMyProduct() throws Exception {
        Store.Product p = seed(user(SELLER), "电钻", 2);
        String picture = p.mainImage;
        MainActivity main = seller();
        MySelfProductActivity list = myList(main, R.id.me_share);
        // A seeded product of status 2 shows as 已下架.
        assertEquals("已下架", state(row(list, "电钻")));

        click(row(list, "电钻"));
        ProductsDetailsEditActivity detail = next(list, ProductsDetailsEditActivity.class);
        assertEquals("上架", text(detail, R.id.title_right));
        assertNotNull(((ImageView) detail.findViewById(R.id.title_right_btn)).getDrawable());
        assertEquals(Dictionary.explains().getString("explainSafety"), text(detail, R.id.tv_s_des4));
        // The detail's title button offers 上架 and opens the form in edit mode, titled 编辑.
        click(detail, R.id.title_right_area);
        ActivityController<AddProductActivity> form = nextController(detail, AddProductActivity.class);
        AddProductActivity add = form.get();
        assertEquals("编辑", text(add, R.id.title_middle));
        assertEquals("电钻", text(add, R.id.tv_productName));
        type(add, R.id.tv_productName, "博世电钻");
        type(add, R.id.tv_productRentPrice, "6");
        // Turned twice: the edits, the one picture and the picked ids stay.
        form.recreate();
        form.recreate();
        settle();
        add = form.get();
        assertEquals("博世电钻", text(add, R.id.tv_productName));
        click(add, R.id.title_right_area);
        clickInDialog("确定");
        assertEquals("发布成功", lastToast());
        assertTrue(add.isFinishing());
        assertTrue(detail.isFinishing());

        // The edit leaves the product at version 2, listed (status 1), with the seeded picture
        // kept as its only image.
        assertEquals(2, p.version);
        assertEquals(1, p.status);
        assertEquals("博世电钻", p.title);
        assertEquals("6", p.rentPrice);
        assertEquals("101", p.categoryId);
        assertEquals("11010501", p.shoppingCenterId);
        assertEquals(1, p.images.size());
        assertEquals(picture, p.mainImage);
        list.finish();
        // The list is reopened to show the new title as 未出租.
        list = myList(main, R.id.me_share);
        assertEquals("未出租", state(row(list, "博世电钻")));
    }

    /** A row of my list → its detail screen (the list pauses behind it). */
    private ProductsDetailsEditActivity detail(ActivityController<MySelfProductActivity> list, String title) {
        // Pausing the list by hand lets backTo() resume it, so the list reloads as after a return.
        click(row(list.get(), title));
        ProductsDetailsEditActivity detail = next(list.get(), ProductsDetailsEditActivity.class);
        list.pause();
        return detail;
    }

    /** Back on the list once the detail screen has closed: it reloads. */
    private void backTo(ActivityController<MySelfProductActivity> list, Activity detail) {
        assertTrue(detail.isFinishing());
        list.resume();
        settle();
    }

    @Test
    public void takeDownDeleteAndHostMyProducts() throws Exception {
        Store.Product lamp = seed(user(SELLER), "台灯", 1);
        Store.Product tent = seed(user(SELLER), "帐篷", 2);
        MainActivity main = seller();
        click(main, R.id.tab_me);
        click(main, R.id.me_share);
        ActivityController<MySelfProductActivity> list = nextController(main, MySelfProductActivity.class);

        ProductsDetailsEditActivity detail = detail(list, "台灯");
        // A listed product offers take-down but no delete; taking it down sets status 2.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_delete).getVisibility());
        click(detail, R.id.btn_down);
        clickInDialog("确定");
        assertEquals(2, lamp.status);
        backTo(list, detail);
        assertEquals("已下架", state(row(list.get(), "台灯")));

        detail = detail(list, "帐篷");
        click(detail, R.id.btn_delete);
        clickInDialog("确定");
        assertEquals("编辑成功", lastToast());
        // Delete sets status -1, and the reloaded list leaves the product out.
        assertEquals(-1, tent.status);
        backTo(list, detail);
        assertNull(row(list.get(), "帐篷"));

        detail = detail(list, "台灯");
        click(detail, R.id.btn_hosting);
        clickInDialog("确定");
        assertEquals("申请托管成功！", lastToast());
        // Trusteeship sets status 10, shown as 申请托管中 without the history button; the tent being
        // gone, one row is left.
        assertEquals(10, lamp.status);
        backTo(list, detail);
        assertEquals(1, rows(list.get()).size());
        View row = row(list.get(), "台灯");
        assertEquals("申请托管中", state(row));
        assertEquals(View.GONE, row.findViewById(R.id.btn_history).getVisibility());
    }

    @Test
    public void mySharedAndRentedInProducts() throws Exception {
        Store.User me = user(SELLER);
        Store.User other = user("13900000002");
        OrderEndpoints.Order settled = order(seed(me, "吉他", 1), other, 4);
        // This order is made settled with its product listed again, so the guitar counts as shared
        // but not rented out.
        settled.status = 12;
        server.store().products.get(settled.productId).status = 1;
        // A product of status -1 stays out of the shared list, which has only 吉他.
        seed(me, "旧吉他", -1);
        Store.Product drone = seed(other, "无人机", 1);
        seed(other, "滑板", 1);
        // Of the other user's two products only the drone is rented to me, so 我租到的宝贝 shows only
        // it.
        order(drone, me, 4);
        MainActivity main = seller();

        MySelfProductActivity shared = myList(main, R.id.me_share);
        assertEquals("我的分享", text(shared, R.id.title_middle));
        assertEquals(1, rows(shared).size());
        View guitar = row(shared, "吉他");
        assertEquals("未出租", state(guitar));
        assertEquals("租金：￥5/天", text(guitar, R.id.tv_rentPrice));
        // ￥15.00 is the order's 3 days at ￥5 a day.
        assertEquals("￥15.00", text(guitar, R.id.tv_price));
        assertEquals(View.VISIBLE, guitar.findViewById(R.id.btn_edits).getVisibility());

        shared.finish();
        MySelfProductActivity rented = myList(main, R.id.me_rented);
        assertEquals("我租到的宝贝", text(rented, R.id.title_middle));
        assertEquals(1, rows(rented).size());
        assertEquals("出租中", state(row(rented, "无人机")));
        // The lllll view is hidden on rows of the rented-in list.
        assertEquals(View.GONE, row(rented, "无人机").findViewById(R.id.lllll).getVisibility());
    }

    @Test
    public void myListPagingStopsAtTheLastPage() throws Exception {
        Store.User me = user(SELLER);
        // Fifteen products; the first page holds 10, newest (宝贝15) first.
        for (int i = 1; i <= 15; i++) seed(me, "宝贝" + i, 1);
        MySelfProductActivity list = myList(seller(), R.id.me_share);
        assertEquals(10, rows(list).size());
        assertEquals("宝贝15", text(rows(list).get(0), R.id.tv_pro_title));

        EndlessRecyclerView recycler = (EndlessRecyclerView) list.findViewById(R.id.recyclerviewMall);
        recycler.scrollTo(0, 1000000);
        settle();
        assertEquals(15, rows(list).size());
        // The second page brings the last 5 and the footer reads 已加载全部数据.
        assertNotNull(find(recycler, TextView.class, "已加载全部数据"));

        // Once the list has reached its end it loads no more, even though 10 more products now
        // exist.
        for (int i = 16; i <= 25; i++) seed(me, "宝贝" + i, 1);
        recycler.scrollTo(0, 0);
        recycler.scrollTo(0, 1000000);
        settle();
        assertEquals(15, rows(list).size());
    }

    @Test
    public void applyForTrusteeshipOfARentedOutProduct() throws Exception {
        Store.Product p = seed(user(SELLER), "投影仪", 1);
        OrderEndpoints.Order o = order(p, user("13900000003"), 4);
        MainActivity main = seller();
        // me_rentorders is clicked without first switching to the "me" tab.
        click(main, R.id.me_rentorders);
        MyRentOrderActivity rentOut = next(main, MyRentOrderActivity.class);
        View row = ((EndlessRecyclerView) rentOut.findViewById(R.id.recyclerviewMall)).getChildAt(0);
        click(row.findViewById(R.id.btn_hosting));
        // The intent is only peeked here so the same trusteeship screen can be opened again below.
        Intent intent = shadowOf(rentOut).peekNextStartedActivity();
        BaseSwipeBackActivity hosting = next(rentOut, BaseSwipeBackActivity.class);
        assertEquals("申请托管", text(hosting, R.id.title_middle));
        String page = shadowOf((WebView) hosting.findViewById(R.id.web)).getLastLoadedUrl();
        // The page address carries its path in a URL-encoded v parameter that MallServer.decrypt
        // turns back into the agreement path.
        String v = URLDecoder.decode(page.substring(page.indexOf("v=") + 2), "UTF-8");
        assertTrue(MallServer.decrypt(v).startsWith("/order/depositAgreement.htm"));

        click(hosting, R.id.btn_ok);
        // An empty scrap price is refused; 150 is then stored as one deposit record and the
        // product moves to status 3.
        assertEquals("请填写宝贝残值", lastToast());
        type(hosting, R.id.edit_price, "150");
        click(hosting, R.id.btn_ok);
        assertEquals("申请托管成功", lastToast());
        assertTrue(hosting.isFinishing());
        assertEquals(1, ProductEndpoints.deposits(server.store()).size());
        assertEquals("150", ProductEndpoints.deposits(server.store()).get(0).scrapPrice);
        assertTrue(ProductEndpoints.depositApplied(server.store(), o.id));
        assertEquals(3, p.status);

        BaseSwipeBackActivity again = open(BaseSwipeBackActivity.class, intent);
        type(again, R.id.edit_price, "150");
        click(again, R.id.btn_ok);
        // A second request for the same order is refused and the screen stays open, so there is
        // still one deposit record.
        assertEquals("已申请托管，请等待审核", lastToast());
        assertFalse(again.isFinishing());
        assertEquals(1, ProductEndpoints.deposits(server.store()).size());
    }
}
