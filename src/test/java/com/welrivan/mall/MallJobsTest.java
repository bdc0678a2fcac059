/*
 * Tests the mall side of the app from the mall tab of MainActivity: the feed with banner, paging
 * and refresh, the filter bars, search with history, and product details with photos. It also
 * covers the cart, collections, chat with the seller, sharing, and the rules for products changed
 * or withdrawn after the feed loaded. Products are seeded through publish, which fills a store
 * product under the store's monitor. Results are checked on screen, in local ActiveAndroid tables
 * such as Cart and ProductHistory, and in the store's cart and collection lists. Some tests keep
 * ActivityControllers so they can pause and resume MainActivity while another screen is in front.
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
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.ChatActivity;
import com.welrivan.mall.activity.LoginActivity;
import com.welrivan.mall.activity.MainActivity;
import com.welrivan.mall.activity.MyselfCollectionActivity;
import com.welrivan.mall.activity.ProductsDetailsActivity;
import com.welrivan.mall.activity.SearchActivity;
import com.welrivan.mall.entity.Cart;
import com.welrivan.mall.entity.ProductHistory;
import com.welrivan.mall.server.Dictionary;
import com.welrivan.mall.server.Store;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The mall jobs, from the mall tab of MainActivity to the server stand-in and back on screen. */
public class MallJobsTest extends MallTestBase {

    // ------------------------------------------------------------------ helpers

    /**
     * An on-sale product of the seller's on the server, as a starting state, with the given number
     * of pictures served back by URL; category and shopping centre are dictionary ids.
     */
    private Store.Product publish(Store.User seller, String title, String rent, String categoryDictId,
                                  String centerId, int platformExpress, int pictures) throws Exception {
        // The remaining product fields are set while holding the store's monitor, because the
        // store is read concurrently when the app's requests are answered.
        Store.Product p = product(seller, title, rent, "50", 1, 1);
        synchronized (server.store()) {
            p.description = title + "的描述";
            p.categoryId = categoryDictId;
            p.shoppingCenterId = centerId;
            // The centre's display name is looked up from the dictionary by id, so the details
            // screen's address shows the name rather than the id.
            p.shoppingCenter = Dictionary.shoppingCenter(centerId).getString("shoppingCenter");
            p.platformExpress = platformExpress;
            // The two delivery flags always complement each other: 1 for platform delivery gives
            // selfCarrier 0, and 0 gives 1. The filter test depends on this.
            p.selfCarrier = 1 - platformExpress;
            for (int i = 0; i < pictures; i++) addImage(p);
            return p;
        }
    }

    private Store.Product publish(Store.User seller, String title) throws Exception {
        // Fills in defaults for tests where only the seller and title matter: rent 10, platform
        // delivery and one picture.
        return publish(seller, title, "10", "101", "11010501", 1, 1);
    }

    private static RecyclerView feed() {
        // The mall fragment is held in a static field of MainActivity, so the feed is found
        // through the fragment's view.
        return (RecyclerView) MainActivity.quMallFragment.getView().findViewById(R.id.recyclerviewMall);
    }

    /** The product titles a list shows, top to bottom. */
    private static List<String> titles(ViewGroup list) {
        List<String> out = new ArrayList<String>();
        // Only rows carrying tv_pro_title are read, so a header without a title, such as the
        // banner, adds no entry.
        for (View r : rows(list, R.id.tv_pro_title)) out.add(text(r, R.id.tv_pro_title));
        return out;
    }

    /** The row of a list that shows the product with this title. */
    private static View row(ViewGroup list, String title) {
        View r = row(list, R.id.tv_pro_title, title);
        // On failure the message lists every title shown, so a missing row reports what the list
        // did hold.
        if (r == null) throw new AssertionError("no row " + title + " in " + titles(list));
        return r;
    }

    /** Picks the option with this text in the filter pop-up that the bar opened. */
    private void pick(int bar, String option) {
        // The bar's click opens a pop-up. The option is then searched for in the latest pop-up's
        // content, and the assert names the option if it is absent.
        click(MainActivity.quMallFragment.getView().findViewById(bar));
        TextView t = find(latestPopup().getContentView(), TextView.class, option);
        assertNotNull(option, t);
        click(t);
    }

    /** A pull-down on the mall feed. */
    private void pullToRefresh(View layout) {
        // Builds one gesture from a single start time: a down at y 100, moves to 200 and 400, and
        // an up at 400, 10 ms apart. This is a 300-pixel drag downward. settle then lets the
        // reload finish.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
        settle();
    }

    /** Taps the product's row in the feed and opens the details screen it starts. */
    private ActivityController<ProductsDetailsActivity> details(MainActivity main, String title) {
        click(row(feed(), title).findViewById(R.id.rl_product_view));
        // Returns the controller rather than the activity so a test can pause or resume the
        // details screen around a login.
        return nextController(main, ProductsDetailsActivity.class);
    }

    private List<String> serverCart(Store.User u) {
        List<String> ids = new ArrayList<String>();
        synchronized (server.store()) {
            // Product ids are returned in store order, so the cart test can also check which item
            // was added first.
            for (Store.CartItem c : server.store().carts) {
                if (c.uid.equals(u.id)) ids.add(c.productId);
            }
        }
        return ids;
    }

    private List<String> collections(Store.User u) {
        List<String> codes = new ArrayList<String>();
        synchronized (server.store()) {
            for (Store.Collection c : server.store().collections) {
                // Collections are matched by product code, not product id.
                if (c.uid.equals(u.id)) codes.add(c.productCode);
            }
        }
        return codes;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void browseFeedWithBannerRefreshAndPaging() throws Exception {
        Store.User seller = server.addUser("13900000001", "pw1");
        for (int i = 1; i <= 12; i++) publish(seller, "宝贝" + i);
        MainActivity main = startMain();
        RecyclerView list = feed();
        // The banner lives in the list's first child and is expected to page through 5 items.
        ViewPager banner = (ViewPager) list.getChildAt(0).findViewById(R.id.banner_viewpager);
        assertEquals(5, banner.getAdapter().getCount());
        assertEquals(Arrays.asList("宝贝12", "宝贝11", "宝贝10", "宝贝9", "宝贝8", "宝贝7", "宝贝6", "宝贝5", "宝贝4", "宝贝3"), titles(list));

        list.scrollTo(0, 100000);
        settle();
        assertEquals(12, titles(list).size());
        assertEquals("宝贝1", titles(list).get(11));
        // After the last page, the end-of-data text is shown.
        assertNotNull(find(list, TextView.class, "已加载全部数据"));

        // The new product appears only after the pull. Refreshing returns to one page of 10 with
        // the newest product on top.
        publish(seller, "宝贝13");
        list.scrollTo(0, 0);
        pullToRefresh(MainActivity.quMallFragment.getView().findViewById(R.id.rl_refreshMall));
        assertEquals("宝贝13", titles(list).get(0));
        assertEquals(10, titles(list).size());
    }

    /**
     * Covers filter combinations on three products that differ in rent, category, centre and
     * delivery. Each pick narrows the feed together with the bars already set.
     */
    @Test
    public void filterBySortAreaScreeningAndCategory() throws Exception {
        Store.User seller = server.addUser("13900000001", "pw1");
        publish(seller, "相机", "30", "101", "11010501", 1, 1);
        publish(seller, "衬衫", "10", "102", "11010801", 0, 1);
        publish(seller, "小说", "20", "103", "11010502", 1, 1);
        startMain();
        View mall = MainActivity.quMallFragment.getView();

        click(mall.findViewById(R.id.rl_region_bar));
        // The region pop-up works in two steps, district then centre. Choosing 中关村商圈 leaves only
        // 衬衫, whose centre id differs from the other two.
        click(find(latestPopup().getContentView(), TextView.class, "海淀区"));
        click(find(latestPopup().getContentView(), TextView.class, "中关村商圈"));
        assertEquals(Arrays.asList("衬衫"), titles(feed()));
        assertEquals("中关村商圈", text(mall, R.id.tv_region_bar));
        click(mall.findViewById(R.id.rl_region_bar));
        // Picking 地区 clears the region filter and brings back all three products.
        click(find(latestPopup().getContentView(), TextView.class, "地区"));
        assertEquals(3, titles(feed()).size());

        pick(R.id.rl_sort_bar, "租金从低到高");
        // Ascending rent orders the products 10, 20, 30.
        assertEquals(Arrays.asList("衬衫", "小说", "相机"), titles(feed()));
        assertEquals("租金从低到高", text(mall, R.id.tv_sort_bar));
        pick(R.id.rl_screening_bar, "平台配送");
        // Platform delivery drops 衬衫, the only product seeded with platformExpress 0.
        assertEquals(Arrays.asList("小说", "相机"), titles(feed()));
        pick(R.id.rl_catgory_bar, "数码");
        assertEquals(Arrays.asList("相机"), titles(feed()));
        assertEquals("数码", text(mall, R.id.tv_catgory_bar));

        // Nothing matches: the empty text shows.
        pick(R.id.rl_screening_bar, "自提");
        assertEquals(0, titles(feed()).size());
        assertEquals(View.VISIBLE, mall.findViewById(R.id.tv_product_nodata).getVisibility());
        // Picking 全部 lifts the screening filter only; the category bar still limits the feed to
        // 相机, and the bar's label returns to 筛选.
        pick(R.id.rl_screening_bar, "全部");
        assertEquals(Arrays.asList("相机"), titles(feed()));
        assertEquals("筛选", text(mall, R.id.tv_screening_bar));
        assertEquals(View.GONE, mall.findViewById(R.id.tv_product_nodata).getVisibility());
    }

    @Test
    public void searchProductsWithHistory() throws Exception {
        Store.User seller = server.addUser("13900000001", "pw1");
        publish(seller, "蓝牙耳机");
        publish(seller, "登山包");
        publish(seller, "头戴耳机");
        MainActivity main = startMain();
        click(main, R.id.tv_found_search);
        SearchActivity search = next(main, SearchActivity.class);
        search(search, "耳机");
        ViewGroup results = (ViewGroup) search.findViewById(R.id.recyclerview);
        // Results come newest first, so 头戴耳机, published after 蓝牙耳机, is listed first.
        assertEquals(Arrays.asList("头戴耳机", "蓝牙耳机"), titles(results));

        // Nothing found: the empty text shows.
        search(search, "钢琴");
        assertEquals(0, titles(results).size());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_nodata).getVisibility());
        search.finish();

        // The history is kept, newest first, and a tap searches again.
        click(main, R.id.tv_found_search);
        search = next(main, SearchActivity.class);
        ListView history = (ListView) search.findViewById(R.id.search_listView);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("钢琴", ((ProductHistory) history.getAdapter().getItem(0)).getKeyword());
        assertEquals("耳机", ((ProductHistory) history.getAdapter().getItem(1)).getKeyword());
        // Tapping history entry 1 puts its keyword into the search box, hides the history and runs
        // the search again.
        history.performItemClick(history.getAdapter().getView(1, null, history), 1, 1);
        settle();
        assertEquals("耳机", text(search, R.id.edit_search));
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(Arrays.asList("头戴耳机", "蓝牙耳机"), titles((ViewGroup) search.findViewById(R.id.recyclerview)));
        // After the repeated search, the newest ProductHistory row by createTime holds 耳机 again.
        assertEquals("耳机", new Select().from(ProductHistory.class).orderBy("createTime DESC").<ProductHistory>executeSingle().getKeyword());
    }

    @Test
    public void productDetailsWithPhotos() throws Exception {
        Store.User seller = server.addUser("13900000001", "pw1");
        Store.Product p = publish(seller, "相机", "30", "101", "11010501", 1, 3);
        MainActivity main = startMain();
        ProductsDetailsActivity d = details(main, "相机").get();
        assertEquals("相机", text(d, R.id.tv_pro_title));
        // The rent is shown per day, with a prefix and a currency sign around the seeded 30.
        assertEquals("租金: ￥30/天", text(d, R.id.tv_rentPrice));
        assertTrue(text(d, R.id.tv_pro_address).contains("三里屯商圈"));
        assertEquals(seller.nickname, text(d, R.id.tv_shopuser));
        com.alibaba.fastjson.JSONObject notes = Dictionary.explains();
        // Each of the four notes on the details screen must match the matching field of the
        // dictionary's explains object.
        assertEquals(notes.getString("explainExceptions"), text(d, R.id.tv_s_des1));
        assertEquals(notes.getString("explainCleaning"), text(d, R.id.tv_s_des2));
        assertEquals(notes.getString("explainLogistics"), text(d, R.id.tv_s_des3));
        assertEquals(notes.getString("explainSafety"), text(d, R.id.tv_s_des4));
        ViewPager pager = (ViewPager) d.findViewById(R.id.photo_viewpager);
        assertEquals(3, pager.getAdapter().getCount());

        // Tapping an image opens the photo viewer at page 0 and passes the whole list in the
        // imagesList extra; entry 2 must carry the server's third image URL.
        click(pager.findViewById(R.id.image_release));
        BaseSwipeBackActivity photo = next(d, BaseSwipeBackActivity.class);
        ViewPager photos = (ViewPager) photo.findViewById(R.id.photo_viewpager);
        assertEquals(3, photos.getAdapter().getCount());
        assertEquals(0, photos.getCurrentItem());
        ArrayList<?> images = (ArrayList<?>) photo.getIntent().getSerializableExtra("imagesList");
        assertEquals(p.images.get(2).imageUrl, ((com.welrivan.mall.entity.commentImages) images.get(2)).getUrl());
        photos.beginFakeDrag();
        // Dragging left by 80 percent of the width passes the page boundary, and idling the main
        // looper for a second lets the pager settle on page 1.
        photos.fakeDragBy(-photos.getWidth() * 0.8f);
        photos.endFakeDrag();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, photos.getCurrentItem());
        // A tap on a page closes the viewer.
        click(photos.getChildAt(0));
        assertTrue(photo.isFinishing());
    }

    /** The product names the cart tab shows. */
    private static List<String> cartNames(Activity main) {
        List<String> out = new ArrayList<String>();
        // Only rows carrying tv_productName in the cart tab's list are read, top to bottom.
        for (View r : rows(main.findViewById(R.id.recyclerview_car), R.id.tv_productName)) out.add(text(r, R.id.tv_productName));
        return out;
    }

    /**
     * Covers the cart before and after login. A guest's items go to the local Cart table and are
     * uploaded on login. Later items go straight to the server's cart, and the badge follows both.
     */
    @Test
    public void addToCartAsGuestThenLoggedIn() throws Exception {
        Store.User seller = server.addUser("13900000001", "pw1");
        Store.Product camera = publish(seller, "相机");
        Store.Product bag = publish(seller, "背包");
        server.addUser("13900000002", "pw2");
        ActivityController<MainActivity> mc = startMainController();
        MainActivity main = mc.get();

        // A guest's cart is the local Cart table, shown on the cart tab with the badge, which shows
        // from the first add on, before the tab was ever opened.
        assertEquals(View.GONE, main.findViewById(R.id.img_car_badge).getVisibility());
        ActivityController<ProductsDetailsActivity> d = details(main, "相机");
        // MainActivity is paused while the details screen is in front and resumed after that
        // screen finishes; the badge is checked only after the resume and a settle.
        mc.pause();
        click(d.get(), R.id.btn_joinCar);
        assertEquals("添加成功", lastToast());
        // As a guest, the item is stored only as a local Cart row holding the product id.
        assertEquals(camera.id, new Select().from(Cart.class).<Cart>executeSingle().getProductId());
        d.get().finish();
        mc.resume();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_car_badge).getVisibility());
        click(main, R.id.tab_car);
        assertEquals(Arrays.asList("相机"), cartNames(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_car_badge).getVisibility());

        // Logging in uploads it to the server.
        click(main, R.id.tab_me);
        click(main, R.id.ll_me_head);
        mc.pause();
        // Logging in from the me tab must move the local item into the server's cart, so the
        // camera is there before the bag is added.
        loginOn(next(main, LoginActivity.class), "13900000002", "pw2");
        Store.User buyer = server.store().userByAccount("13900000002");

        // Logged in, the details screen adds to the server's cart.
        click(main, R.id.tab_mall);
        d = details(main, "背包");
        click(d.get(), R.id.btn_joinCar);
        assertEquals("添加成功", lastToast());
        // The server keeps the cart items in the order they were added: first the camera uploaded
        // at login, then the bag.
        assertEquals(Arrays.asList(camera.id, bag.id), serverCart(buyer));
        d.get().finish();
        mc.resume();
        settle();
        click(main, R.id.tab_car);
        // The cart tab lists items newest first.
        assertEquals(Arrays.asList("背包", "相机"), cartNames(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_car_badge).getVisibility());

        // A start with the server's cart holding items shows the badge at once.
        assertEquals(View.VISIBLE, startMain().findViewById(R.id.img_car_badge).getVisibility());
    }

    /**
     * A guest tapping collect is sent to LoginActivity. After logging in and resuming the details
     * screen, the collection is recorded under the product's code.
     */
    @Test
    public void collectAfterLoginAndUncollectFromMyCollections() throws Exception {
        Store.User seller = server.addUser("13900000001", "pw1");
        Store.Product camera = publish(seller, "相机");
        Store.User buyer = server.addUser("13900000002", "pw2");
        MainActivity main = startMain();
        ActivityController<ProductsDetailsActivity> d = details(main, "相机");
        click(d.get(), R.id.btn_collection);
        d.pause();
        loginOn(next(d.get(), LoginActivity.class), "13900000002", "pw2");
        d.resume();
        settle();
        assertEquals(Arrays.asList(camera.code), collections(buyer));
        d.get().finish();

        click(main, R.id.tab_me);
        click(main, R.id.me_collection);
        MyselfCollectionActivity mine = next(main, MyselfCollectionActivity.class);
        ViewGroup list = (ViewGroup) mine.findViewById(R.id.recyclerviewMall);
        assertEquals(Arrays.asList("相机"), titles(list));
        // A long-press on a collected product, confirmed in the dialog, removes it from the list
        // and from the store, and the empty-list text shows.
        row(list, "相机").findViewById(R.id.rl_product_view).performLongClick();
        clickInDialog("确定");
        assertEquals("取消成功", lastToast());
        assertEquals(0, titles(list).size());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_collect_nodata).getVisibility());
        assertEquals(0, collections(buyer).size());
    }

    @Test
    public void contactSellerFromFeedAndDetails() throws Exception {
        Store.User seller = server.addUser("13900000001", "pw1");
        publish(seller, "相机");
        Store.User buyer = server.addUser("13900000002", "pw2");
        login("13900000002", "pw2");
        MainActivity main = startMain();

        // The feed row's seller area opens a chat that shows the product's description and creates
        // a contact between buyer and seller in the store.
        click(row(feed(), "相机").findViewById(R.id.user_info));
        ChatActivity chat = next(main, ChatActivity.class);
        assertNotNull(find(chat.getWindow().getDecorView(), TextView.class, "相机的描述"));
        assertNotNull(com.welrivan.mall.server.ContactEndpoints.contact(server.store(), buyer.id, seller.id));

        ProductsDetailsActivity d = details(main, "相机").get();
        click(d, R.id.rl_shopuser);
        chat = next(d, ChatActivity.class);
        // From the details screen, the chat gets the seller's id in the sId extra and shows the
        // product's title.
        assertEquals(seller.id, chat.getIntent().getStringExtra("sId"));
        assertNotNull(find(chat.getWindow().getDecorView(), TextView.class, "相机"));
    }

    @Test
    public void shareProductAndApp() throws Exception {
        Store.Product camera = publish(server.addUser("13900000001", "pw1"), "相机");
        MainActivity main = startMain();
        cn.sharesdk.framework.Platform.testComplete = true;
        // The share flag is lowered in finally, so a failed assert cannot leave it raised for
        // later tests.
        try {
            // A product to WeChat, then to a friend inside the app.
            ProductsDetailsActivity d = details(main, "相机").get();
            click(d, R.id.title_right_area);
            PopupWindow share = latestPopup();
            assertTrue(share.isShowing());
            // While the share pop-up is open, the details screen shows its dimming background;
            // sharing closes both.
            assertEquals(View.VISIBLE, d.findViewById(R.id.img_actinfo_bg).getVisibility());
            click(share.getContentView().findViewById(R.id.share_btn_weixin));
            assertFalse(share.isShowing());
            assertEquals(View.GONE, d.findViewById(R.id.img_actinfo_bg).getVisibility());
            click(d, R.id.title_right_area);
            click(latestPopup().getContentView().findViewById(R.id.share_btn_internal));
            // The in-app share starts an activity whose extras name the product: the tag
            // address_share, the product id as quId and the type product.
            Intent friend = shadowOf(d).getNextStartedActivity();
            assertEquals("address_share", friend.getStringExtra("tagFalg"));
            assertEquals(camera.id, friend.getStringExtra("quId"));
            assertEquals("product", friend.getStringExtra("qutype"));
            open(BaseSwipeBackActivity.class, friend);

            // The app, from the settings: no friend inside the app to share it with.
            click(settings(main), R.id.tv_share_app);
            share = latestPopup();
            // Sharing the app from the settings hides the in-app share button, since there is no
            // product to send to a friend.
            assertEquals(View.GONE, share.getContentView().findViewById(R.id.share_btn_internal).getVisibility());
            click(share.getContentView().findViewById(R.id.share_btn_qq));
            assertFalse(share.isShowing());
        } finally {
            cn.sharesdk.framework.Platform.testComplete = false;
        }
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void detailsOpenOnlyWhileTheProductIsForRent() throws Exception {
        Store.User seller = server.addUser("13900000001", "pw1");
        Store.Product shelf = publish(seller, "下架的");
        Store.Product edited = publish(seller, "旧标题");
        MainActivity main = startMain();
        synchronized (server.store()) {
            // The product is changed after the feed loaded, so the feed still shows the old data.
            // Status 2 must block opening with a toast, and version 2 must make the details screen
            // reload and announce the update.
            shelf.status = 2;
            edited.title = "新标题";
            edited.version = 2;
        }
        click(row(feed(), "下架的").findViewById(R.id.rl_product_view));
        assertEquals("该宝贝已下架", lastToast());
        // No activity is started for the withdrawn product.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Changed since the feed loaded: it opens with the new data and says so.
        ProductsDetailsActivity d = details(main, "旧标题").get();
        assertEquals("宝贝信息已更新", lastToast());
        assertEquals("新标题", text(d, R.id.tv_pro_title));

        pullToRefresh(MainActivity.quMallFragment.getView().findViewById(R.id.rl_refreshMall));
        // A refresh then shows only the new title. 下架的 is gone from the feed, since only 新标题 is
        // listed.
        assertEquals(Arrays.asList("新标题"), titles(feed()));
    }

    /**
     * Two taps on the cart button leave one local Cart row. Once the seller is logged in, the
     * seller's own details screen hides its bottom bar with the cart button.
     */
    @Test
    public void cartHoldsEachProductOnceAndNeverTheUsersOwn() throws Exception {
        publish(server.addUser("13900000001", "pw1"), "相机");
        MainActivity main = startMain();

        // Added twice by a guest, it is in the local cart once.
        ProductsDetailsActivity d = details(main, "相机").get();
        click(d, R.id.btn_joinCar);
        click(d, R.id.btn_joinCar);
        assertEquals(1, new Select().from(Cart.class).execute().size());
        // The seller's own details screen offers no cart button.
        login("13900000001", "pw1");
        d = details(main, "相机").get();
        assertEquals(View.GONE, d.findViewById(R.id.rl_bottomView).getVisibility());
    }

    /**
     * The product's status is set to -1 after the details screen opened. A later collect must be
     * refused with a toast and must add nothing to the buyer's collections.
     */
    @Test
    public void collectingAProductGoneMeanwhileIsRefused() throws Exception {
        Store.User seller = server.addUser("13900000001", "pw1");
        Store.Product camera = publish(seller, "相机");
        Store.User buyer = server.addUser("13900000002", "pw2");
        login("13900000002", "pw2");
        MainActivity main = startMain();
        ProductsDetailsActivity d = details(main, "相机").get();
        synchronized (server.store()) {
            camera.status = -1;
        }
        click(d, R.id.btn_collection);
        assertEquals("商品不存在", lastToast());
        assertEquals(0, collections(buyer).size());
    }
}
