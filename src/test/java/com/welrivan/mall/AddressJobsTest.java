/*
 * Checks address management from the "me" page and address picking from order confirmation,
 * comparing the screens' text with the addresses the server stored. saved() reads the stored JSON
 * for the current user, so user must be set first, by mePage or by the test itself, before saved
 * or productInCart run. Screens covered by another activity are brought back with back(), which
 * replays the stop-restart-resume lifecycle so they reload.
 */
package com.welrivan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welrivan.mall.activity.MainActivity;
import com.welrivan.mall.activity.MyAddressActivity;
import com.welrivan.mall.activity.MyAddress_Edit_Activity;
import com.welrivan.mall.activity.MyAddress_Info_Activity;
import com.welrivan.mall.activity.OrderConfirmActivity;
import com.welrivan.mall.server.AddressEndpoints;
import com.welrivan.mall.server.Store;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The address jobs: manage the addresses from the "me" page, and pick one for an order. */
public class AddressJobsTest extends MallTestBase {

    private static final String ACCOUNT = "13800000031";

    private Store.User user;

    /** Logs in and opens the started MainActivity's "me" page. */
    private MainActivity mePage() {
        // The user record is looked up only after login, so any helper using user must run after
        // this.
        login(ACCOUNT, "secret1");
        user = server.store().userByAccount(ACCOUNT);
        MainActivity main = startMain();
        click(main, R.id.tab_me);
        return main;
    }

    /** A product of another user on sale, in the user's server cart. */
    private void productInCart() {
        Store.User seller = server.addUser("13900000001", "secret1");
        // The product belongs to a second user, so the buyer can order it.
        addToCart(user, product(seller, "帐篷", "10", "100", 1, 1));
    }

    private List<JSONObject> saved() {
        // The copy is taken under the store's lock so callers index a snapshot that cannot change
        // while it is made.
        synchronized (server.store()) {
            return new ArrayList<JSONObject>(AddressEndpoints.addresses(server.store(), user.id));
        }
    }

    /** Comes back to a screen that another one covered. */
    private void back(ActivityController<?> screen) {
        // Runs the lifecycle a screen goes through when the activity covering it finishes, so it
        // reloads its data on return.
        screen.pause().stop().restart().resume();
        settle();
    }

    /** Types the fields of the address form (the area is picked apart). */
    private void fill(Activity form, String name, String tel, String street, String postcode) {
        type(form, R.id.editText_name, name);
        type(form, R.id.editText_phone, tel);
        type(form, R.id.editText_address_info, street);
        type(form, R.id.editText_code, postcode);
    }

    /** Opens the area picker, turns the shopping-centre wheel of the first district to centre and confirms. */
    private void pickArea(Activity form, int centre) {
        click(form, R.id.textView_area_content);
        // The third wheel of the dialog is the shopping-centre one; with centre 1 the form shows
        // "北京朝阳区国贸商圈".
        wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(2).setValue(centre);
        clickInDialog("确定");
    }

    @Test
    public void manageAddresses() {
        MainActivity main = mePage();
        // The seeded address takes row 0, so the one added next is row 1 in both the list and
        // saved().
        address(user, "王五", "北京路1号", 1);
        click(main, R.id.me_address);
        ActivityController<MyAddressActivity> list = nextController(main, MyAddressActivity.class);
        assertEquals("管理收货地址", text(list.get(), R.id.title_middle));

        click(list.get(), R.id.btn_add);
        MyAddress_Edit_Activity add = next(list.get(), MyAddress_Edit_Activity.class);
        fill(add, "李四", "13900000000", "光华路1号", "100020");
        pickArea(add, 1);
        assertEquals("北京朝阳区国贸商圈", text(add, R.id.textView_area_content));
        click(add, R.id.btn_save);
        assertEquals("添加成功！", lastToast());
        assertTrue(add.isFinishing());
        back(list);
        // The row joins the area and street but leaves out the shopping centre, which is stored
        // separately with its id.
        assertEquals("北京北京朝阳区光华路1号", text(addressRow(list.get(), 1), R.id.txt_address));
        JSONObject added = saved().get(1);
        assertEquals("国贸商圈", added.getString("shoppingCenter"));
        assertEquals("11010502", added.getString("shoppingCenterId"));

        click(addressRow(list.get(), 1).findViewById(R.id.relative));
        ActivityController<MyAddress_Info_Activity> info = nextController(list.get(), MyAddress_Info_Activity.class);
        click(info.get(), R.id.title_right_area);
        MyAddress_Edit_Activity edit = next(info.get(), MyAddress_Edit_Activity.class);
        type(edit, R.id.editText_address_info, "光华路2号");
        click(edit, R.id.btn_save);
        assertEquals("修改成功！", lastToast());
        back(info);
        assertEquals("光华路2号", text(info.get(), R.id.editText_address_info));

        click(info.get(), R.id.btn_default);
        // Setting the default closes the detail screen.
        assertTrue(info.get().isFinishing());
        back(list);
        // The new default gets the "   [默认]" suffix, and the first address's flag drops to 0,
        // leaving one default.
        assertEquals("北京北京朝阳区光华路2号   [默认]", text(addressRow(list.get(), 1), R.id.txt_address));
        assertEquals(0, saved().get(0).getIntValue("isDefault"));
        assertEquals(1, saved().get(1).getIntValue("isDefault"));

        click(addressRow(list.get(), 0).findViewById(R.id.relative));
        MyAddress_Info_Activity old = next(list.get(), MyAddress_Info_Activity.class);
        click(old, R.id.btn_delete);
        assertEquals("删除成功！", lastToast());
        back(list);
        // After deleting the old address only the added one is left in the list and on the server.
        assertEquals(1, ((ListView) list.get().findViewById(R.id.listView_address)).getAdapter().getCount());
        assertEquals("李四", saved().get(0).getString("name"));
    }

    @Test
    public void pickANewAddressForAnOrder() {
        login(ACCOUNT, "secret1");
        user = server.store().userByAccount(ACCOUNT);
        productInCart();
        MainActivity main = startMain();
        click(main, R.id.tab_car);
        click(main, R.id.btn_action);
        OrderConfirmActivity confirm = next(main, OrderConfirmActivity.class);
        // Tapping the order's address area starts the address list for a result; openController
        // then launches it with that same intent.
        click(confirm.findViewById(R.id.recyclerviewOrder).findViewById(R.id.relative));
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        ActivityController<MyAddressActivity> list = openController(MyAddressActivity.class, pick);
        // The same list screen, opened for picking, shows a different title.
        assertEquals("选择收货地址", text(list.get(), R.id.title_middle));

        click(list.get(), R.id.btn_add);
        MyAddress_Edit_Activity add = next(list.get(), MyAddress_Edit_Activity.class);
        fill(add, "李四", "13900000000", "光华路1号", "100020");
        pickArea(add, 0);
        click(add, R.id.btn_save);
        back(list);
        click(addressRow(list.get(), 0).findViewById(R.id.relative));
        // In picking mode tapping a row closes the list and returns result code 1 with the address
        // as a JSON string in "addressobj".
        assertTrue(list.get().isFinishing());
        assertEquals(1, shadowOf(list.get()).getResultCode());
        assertEquals(saved().get(0).getString("id"),
                JSONObject.parseObject(shadowOf(list.get()).getResultIntent().getStringExtra("addressobj")).getString("id"));
    }

    @Test
    public void addressWithAnEmptyFieldIsRefused() {
        MainActivity main = mePage();
        click(main, R.id.me_address);
        MyAddressActivity list = next(main, MyAddressActivity.class);
        click(list, R.id.btn_add);
        MyAddress_Edit_Activity add = next(list, MyAddress_Edit_Activity.class);

        fill(add, "李四", "13900000000", "光华路1号", "100020");
        click(add, R.id.btn_save);
        // Every typed field is filled, so the only refusal is the missing area.
        assertEquals("请选择区域！", lastToast());
        pickArea(add, 0);
        type(add, R.id.editText_name, "");
        click(add, R.id.btn_save);
        assertEquals("请填写姓名！", lastToast());

        assertFalse(add.isFinishing());
        // Neither refused save reached the server.
        assertTrue(saved().isEmpty());
    }
}
