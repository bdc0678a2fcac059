/*
 * Runs the home screen: tab buttons for mall, discovery, cart and me, plus a publish button. The
 * first three tabs are fragments placed in main_container. Each is added once through
 * FragmentControl and later shown again, with fragmentList recording what was added; the me tab is
 * a panel in this layout. Static fields let other code pick the tab for the next onResume
 * (showindex) and toggle the cart badge (newcar). Entries that need a user go through openEntry,
 * which parks the click and opens login, and onResume replays it. Start-up also downloads the
 * filter dictionary into local tables.
 */
package com.welrivan.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.api.DictionaryApi;
import com.welrivan.mall.entity.Area;
import com.welrivan.mall.entity.Category;
import com.welrivan.mall.entity.ProductFormInfo;
import com.welrivan.mall.entity.Query;
import com.welrivan.mall.entity.Sort;
import com.welrivan.mall.fragment.FragmentControl;
import com.welrivan.mall.fragment.QuChatFragment_found;
import com.welrivan.mall.fragment.QuMallFragment;
import com.welrivan.mall.fragment.QuShoppingCarFragment;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页：商城、发现、购物车、我的四个页签和发布入口；启动时加载筛选字典
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so other classes can reach the live fragments. Each onCreate creates a new mall
     * fragment and clears the discovery one, so a new MainActivity never reuses the previous
     * instance's fragments.
     */
    public static QuMallFragment quMallFragment;
    public static QuChatFragment_found quChatFragment;
    /**
     * The tab to show when this screen starts or comes back ("0" mall, "1" discovery, "2" cart,
     * "3" me); it is cleared once applied.
     */
    public static String showindex;
    /**
     * Static so newcar can work without an instance. It points at the latest MainActivity's badge
     * view, and newcar does nothing until an onCreate has set it.
     */
    private static ImageView img_car_badge;

    private QuShoppingCarFragment quShoppingCarFragment;
    /**
     * Fragments already added to the container. showTab checks membership here to choose between
     * showing and adding, so it adds each fragment at most once.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private FragmentManager fragmentManager;
    private TextView[] tabs;
    private View sv_me;
    private TextView tv_me_name, tv_me_account;
    private ImageView img_me_head;
    /**
     * The "me" entry held back until after login; onResume runs it once a user is stored.
     */
    private int action = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        // The array index is the tab index used by showTab and showindex, so this order must stay
        // mall, discovery, cart, me.
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_mall), (TextView) findViewById(R.id.tab_found),
                (TextView) findViewById(R.id.tab_car), (TextView) findViewById(R.id.tab_me)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.tab_publish).setOnClickListener(this);
        img_car_badge = (ImageView) findViewById(R.id.img_car_badge);
        sv_me = findViewById(R.id.sv_me);
        tv_me_name = (TextView) findViewById(R.id.tv_me_name);
        tv_me_account = (TextView) findViewById(R.id.tv_me_account);
        img_me_head = (ImageView) findViewById(R.id.img_me_head);
        // None of these ids has its own case in onClick, so each one reaches openEntry through the
        // default branch.
        int[] entries = {R.id.ll_me_head, R.id.me_orders, R.id.me_rentorders, R.id.me_share, R.id.me_rented,
                R.id.me_collection, R.id.me_found, R.id.me_comment, R.id.me_money, R.id.me_address,
                R.id.me_contacts, R.id.me_setting};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
        quMallFragment = new QuMallFragment();
        quChatFragment = null;
        // The cart tab's fragment is added at start, hidden, so that it sets the badge from then on.
        showTab(2);
        // Showing the mall tab second leaves the cart fragment added but not selected.
        showTab(0);
        loadDictionary();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when this activity comes back with a new intent; the tab itself
        // is chosen through showindex in onResume.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showindex != null) {
            // showindex must hold a digit from 0 to 3. Any other number selects no tab button but
            // still shows the cart fragment, through the final else branch of showTab.
            showTab(Integer.parseInt(showindex));
            // Cleared so that later resumes keep whatever tab the user is on.
            showindex = null;
        }
        // Run on every resume so the me panel picks up a login or logout made on another screen.
        showUser();
        if (action != 0 && isLogin()) {
            // action is cleared before openEntry runs so the entry opens only once. isLogin has
            // just passed, so openEntry will not park it again.
            int pending = action;
            action = 0;
            openEntry(pending);
        }
    }

    /**
     * 购物车角标
     */
    public static void newcar(boolean hasNew) {
        // Null until some MainActivity has run onCreate; calls made before then have no effect.
        if (img_car_badge != null) {
            img_car_badge.setVisibility(hasNew ? View.VISIBLE : View.GONE);
        }
    }

    private void showTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        sv_me.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
        // The me tab changes no fragment; it only shows the panel and refreshes the user data.
        if (index == 3) {
            showUser();
            return;
        }
        Fragment fragment;
        if (index == 0) {
            fragment = quMallFragment;
        } else if (index == 1) {
            // Discovery and cart fragments are created the first time their tab is chosen and are
            // reused after that.
            if (quChatFragment == null) {
                quChatFragment = new QuChatFragment_found();
            }
            fragment = quChatFragment;
        } else {
            if (quShoppingCarFragment == null) {
                quShoppingCarFragment = new QuShoppingCarFragment();
            }
            fragment = quShoppingCarFragment;
        }
        if (fragmentList.contains(fragment)) {
            FragmentControl.getInstance().mainFragmentShow(fragment, fragmentList, fragmentManager);
        } else {
            FragmentControl.getInstance().mainFragmentAdd(R.id.main_container, fragmentList, fragment, fragmentManager);
            fragmentList.add(fragment);
        }
    }

    private boolean isLogin() {
        // A missing user_id key reads as "" and so counts as logged out.
        return !MyApplication.getInstance().getPreferences().getString("user_id", "").equals("");
    }

    private void showUser() {
        if (isLogin()) {
            tv_me_name.setText(MyApplication.getInstance().getPreferences().getString("user_name", ""));
            tv_me_account.setText(MyApplication.getInstance().getPreferences().getString("user_account", ""));
            String headurl = MyApplication.getInstance().getPreferences().getString("user_headurl", "");
            // An empty head URL falls back to the bundled default avatar, as does the logged-out
            // state below.
            if (!headurl.equals("")) {
                ImageLoader.getInstance().displayImage(headurl, img_me_head);
            } else {
                img_me_head.setImageResource(R.mipmap.user_default_avatar);
            }
        } else {
            tv_me_name.setText("点击登录");
            tv_me_account.setText("");
            img_me_head.setImageResource(R.mipmap.user_default_avatar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_mall:
                showTab(0);
                break;
            case R.id.tab_found:
                showTab(1);
                break;
            case R.id.tab_car:
                showTab(2);
                break;
            case R.id.tab_me:
                showTab(3);
                break;
            case R.id.tab_publish:
                // Both sheet items go through openEntry, with the tab_publish and tab_found ids
                // standing for the two publish screens. The login check there applies to
                // publishing as well.
                new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("发布宝贝", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                openEntry(R.id.tab_publish);
                            }
                        })
                        .addSheetItem("发布发现", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                openEntry(R.id.tab_found);
                            }
                        }).show();
                break;
            default:
                openEntry(v.getId());
                break;
        }
    }

    /**
     * Opens a "me" entry or a publish screen; without a stored user the login screen comes first
     * (settings manage that themselves).
     */
    private void openEntry(int id) {
        // Only the last parked id is kept, so a second click while logged out replaces the first.
        if (id != R.id.me_setting && !isLogin()) {
            action = id;
            startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        Intent intent;
        switch (id) {
            case R.id.tab_publish:
                intent = new Intent(activity, AddProductActivity.class);
                break;
            case R.id.tab_found:
                intent = new Intent(activity, AddFoundActivity.class);
                break;
            case R.id.ll_me_head:
                intent = new Intent(activity, MyselfInfoActivity.class);
                break;
            case R.id.me_orders:
                intent = new Intent(activity, MyOrdersActivity.class);
                break;
            case R.id.me_rentorders:
                intent = new Intent(activity, MyRentOrderActivity.class);
                break;
            case R.id.me_share:
                intent = new Intent(activity, MySelfProductActivity.class);
                intent.putExtra("type", "myselfproduct");
                break;
            case R.id.me_rented:
                intent = new Intent(activity, MySelfProductActivity.class);
                intent.putExtra("type", "myrentproduct");
                break;
            case R.id.me_collection:
                intent = new Intent(activity, MyselfCollectionActivity.class);
                break;
            case R.id.me_address:
                intent = new Intent(activity, MyAddressActivity.class);
                break;
            case R.id.me_found:
                intent = swipeBack("myselffound");
                intent.putExtra("title", "我的发现");
                intent.putExtra("type", "myreview");
                break;
            case R.id.me_comment:
                intent = swipeBack("myselffound");
                intent.putExtra("title", "我评论的发现");
                intent.putExtra("type", "mycomment");
                break;
            case R.id.me_money:
                intent = swipeBack("mymoney");
                break;
            case R.id.me_contacts:
                intent = swipeBack("address");
                break;
            // me_setting, and any id not listed above, opens the settings page.
            default:
                intent = swipeBack("setting");
                break;
        }
        startActivity(intent);
    }

    private Intent swipeBack(String tag) {
        Intent intent = new Intent(activity, BaseSwipeBackActivity.class);
        // The tag goes in the tagFalg extra, the same key UserProfileActivity uses for its
        // swipe-back pages.
        intent.putExtra("tagFalg", tag);
        return intent;
    }

    /**
     * 加载筛选字典，存入排序、分类、筛选、区域、商圈和发布表单说明表
     */
    private void loadDictionary() {
        try {
            new DictionaryApi().query(activity, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        // The data must hold all five keys: productFormInfo, sortList,
                        // categoryList, queryList and areaList. A missing key gives null, and its
                        // toString throws.
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        // Deletes and inserts share one transaction. If any parse or save throws,
                        // endTransaction runs without setTransactionSuccessful and the previous
                        // rows stay.
                        ActiveAndroid.beginTransaction();
                        try {
                            // Every table is cleared first so the new dictionary fully replaces
                            // the old one rather than merging with it.
                            new Delete().from(Sort.class).execute();
                            new Delete().from(Category.class).execute();
                            new Delete().from(Query.class).execute();
                            new Delete().from(Area.class).execute();
                            new Delete().from(Area.ShoppingCenterListEntity.class).execute();
                            new Delete().from(ProductFormInfo.class).execute();
                            jsonUtil.getObject(resultmap.get("productFormInfo").toString(), ProductFormInfo.class).save();
                            for (Sort sort : jsonUtil.getObjects(resultmap.get("sortList").toString(), Sort.class)) {
                                sort.save();
                            }
                            for (Category category : jsonUtil.getObjects(resultmap.get("categoryList").toString(), Category.class)) {
                                category.save();
                            }
                            for (Query query : jsonUtil.getObjects(resultmap.get("queryList").toString(), Query.class)) {
                                query.save();
                            }
                            String areas = resultmap.get("areaList").toString();
                            List<Area> areaList = jsonUtil.getObjects(areas, Area.class);
                            // The area list is parsed twice, once into Area objects and once as a
                            // raw array. This lets each area's nested shoppingCenterList be read
                            // at the same index i; both come from one string, so the indexes line
                            // up.
                            JSONArray areaArray = JSON.parseArray(areas);
                            for (int i = 0; i < areaList.size(); i++) {
                                areaList.get(i).save();
                                for (Area.ShoppingCenterListEntity center : jsonUtil.getObjects(
                                        areaArray.getJSONObject(i).getString("shoppingCenterList"), Area.ShoppingCenterListEntity.class)) {
                                    center.save();
                                }
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }
}
