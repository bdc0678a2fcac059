/*
 * Drives the account screens through Robolectric against a server fixture, seeding users with
 * server.addUser and walking from MainActivity screen to screen with next and nextController.
 * Results are checked in three places: the fixture's Store (user fields, carts, files, the
 * signed-in set), the app's shared preferences, and the chat account read back by chatAccount. SMS
 * codes come from server.smsCode, and wrong(...) supplies a code the screens refuse. The helpers
 * at the bottom hold the navigation paths several tests share, such as the "me" page head entry,
 * which opens login for a guest and the profile for a logged-in user.
 */
package com.welrivan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.activeandroid.query.Select;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.LoginActivity;
import com.welrivan.mall.activity.MainActivity;
import com.welrivan.mall.activity.MyselfInfoActivity;
import com.welrivan.mall.entity.Cart;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.server.Store;
import com.welrivan.mall.server.UserEndpoints;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The account jobs from the start: log in, register, reset the password, bind a phone, edit the
 * profile, the settings page, log out; each with the refusals its screens show.
 */
public class AccountJobsTest extends MallTestBase {

    /**
     * The account under test; 13900000009 is used as a number another user already holds, and
     * 13700000002 as a free number to bind.
     */
    static final String PHONE = "13800000001";

    @Test
    public void loginFromProtectedEntryUploadsGuestCart() {
        Store.User me = server.addUser(PHONE, "secret1");
        // Set on the server record before login so the "2" later found in the gender preference
        // can only have come from the login response.
        me.sex = 2;
        // Owned by a second user, so the cart item is not the buyer's own product.
        Store.Product p = product(server.addUser("13900000009", "seller1"), "相机", "10.00", "100.00", 0, 1);
        // A guest's cart row, with the local copy of the product that the details screen keeps beside it.
        Cart guest = new Cart();
        guest.setProductId(p.id);
        guest.setVersion("1");
        // Saved only to the local database, as a guest's cart is; after login it must leave the
        // local table and appear in the server's carts under the user's id.
        guest.save();
        Products copy = new Products();
        copy.setProductId(p.id);
        copy.setTitle(p.title);
        copy.save();
        // The controller is kept so the test can pause and resume MainActivity after logging in.
        ActivityController<MainActivity> main = startMainController();

        LoginActivity login = loginScreen(main.get());
        loginOn(login, PHONE, "secret1");

        SharedPreferences prefs = prefs();
        assertEquals(me.id, prefs.getString("user_id", ""));
        assertEquals(me.nickname, prefs.getString("user_name", ""));
        assertEquals("2", prefs.getString("gender", ""));
        assertEquals(me.huanxinId, chatAccount());
        assertTrue(UserEndpoints.signedIn(server.store()).contains(me.id));
        assertEquals(1, server.store().carts.size());
        assertEquals(me.id, server.store().carts.get(0).uid);
        assertEquals(p.id, server.store().carts.get(0).productId);
        // Reads every local Cart row; empty means the guest row was removed once the upload
        // succeeded.
        assertTrue(new Select().from(Cart.class).execute().isEmpty());
        assertTrue(pushAliasSet());

        // Back on the "me" page: the user shows and the held-back entry opens.
        main.pause().resume();
        settle();
        assertEquals(me.nickname, text(main.get(), R.id.tv_me_name));
        next(main.get(), MyselfInfoActivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldAndWrongPassword() {
        server.addUser(PHONE, "secret1");
        LoginActivity login = loginScreen(startMain());
        type(login, R.id.login_username, PHONE);
        // Only the user name is filled, so the empty password gives the missing-information toast
        // before the server is asked.
        click(login, R.id.login_btn);
        assertEquals("请填写登录信息", lastToast());

        type(login, R.id.login_password, "wrong12");
        click(login, R.id.login_btn);
        assertEquals("账号或密码错误", lastToast());
        // A refused login leaves the screen open and writes no user id.
        assertFalse(login.isFinishing());
        assertEquals("", prefs().getString("user_id", ""));
    }

    @Test
    public void registerWithSmsCodeThenLoggedIn() {
        LoginActivity login = loginScreen(startMain());
        // Tapping the register link shows the register panel inside the same LoginActivity.
        click(login, R.id.register_text);
        assertEquals(View.VISIBLE, login.findViewById(R.id.register).getVisibility());

        click(login, R.id.agreement_text);
        // The agreement opens a generic web screen; webPage fetches the URL its WebView last
        // loaded from the server to check the text.
        BaseSwipeBackActivity web = next(login, BaseSwipeBackActivity.class);
        assertEquals("注册协议", text(web, R.id.title_middle));
        assertTrue(webPage(web).contains("用户协议"));

        type(login, R.id.register_username, PHONE);
        type(login, R.id.register_password, "secret1");
        // Sending the form asks the server for an SMS code and shows the validation panel, where
        // the code is entered.
        click(login, R.id.register_btn);
        assertEquals("验证码已发送", lastToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.validation).getVisibility());

        type(login, R.id.registerVer_verCode, server.smsCode(PHONE));
        click(login, R.id.registerVer_btn);
        // After the code is accepted the app logs the new user in and closes the login screen, so
        // the checks wait for it to finish.
        waitFinishing(login);
        Store.User me = server.store().userByAccount(PHONE);
        // The account becomes active only once the code is checked; the refusal test below sees it
        // still inactive after a wrong code.
        assertTrue(me.active);
        assertEquals("secret1", me.password);
        assertEquals(me.id, prefs().getString("user_id", ""));
        assertEquals(PHONE, prefs().getString("user_account", ""));
        assertEquals(me.huanxinId, chatAccount());
    }

    @Test
    public void registerRefusesBadFieldsTakenNumberAndWrongCode() {
        server.addUser("13900000009", "other12");
        LoginActivity login = loginScreen(startMain());
        click(login, R.id.register_text);
        // Seven digits fail the phone-number format check.
        type(login, R.id.register_username, "1380000");
        type(login, R.id.register_password, "secret1");
        click(login, R.id.register_btn);
        assertEquals("请输入正确的手机号", lastToast());

        type(login, R.id.register_username, PHONE);
        // Five characters fall below the 6-16 length rule.
        type(login, R.id.register_password, "12345");
        click(login, R.id.register_btn);
        assertEquals("请输入6-16位数字和字母组成的密码", lastToast());

        type(login, R.id.register_username, "13900000009");
        type(login, R.id.register_password, "secret1");
        click(login, R.id.register_btn);
        assertEquals("该手机号已注册", lastToast());

        type(login, R.id.register_username, PHONE);
        // Requesting a code for PHONE creates its server record inactive, which is why the account
        // can be looked up at the end of this test.
        click(login, R.id.register_btn);
        // The code field is still empty here, giving the enter-code toast.
        click(login, R.id.registerVer_btn);
        assertEquals("请输入验证码", lastToast());
        type(login, R.id.registerVer_verCode, wrong(server.smsCode(PHONE)));
        click(login, R.id.registerVer_btn);
        assertEquals("验证码错误", lastToast());
        // A wrong code keeps the validation panel open and does not activate or log in the
        // account.
        assertEquals(View.VISIBLE, login.findViewById(R.id.validation).getVisibility());
        assertFalse(server.store().userByAccount(PHONE).active);
        assertEquals("", prefs().getString("user_id", ""));
    }

    @Test
    public void resetPasswordFromSettingsThenLoginWithNewOne() {
        Store.User me = server.addUser(PHONE, "secret1");
        ActivityController<MainActivity> main = startMainController();
        // The settings entry opens the reset screen, checked by its "修改密码" title.
        BaseSwipeBackActivity reset = openFromSettings(main.get(), R.id.tv_updataPwd, "修改密码");
        enterResetCode(reset, PHONE);
        type(reset, R.id.edit_updatename_pwd1, "newpass1");
        type(reset, R.id.edit_updatename_pwd2, "newpass1");
        click(reset, R.id.btn_changepwd_confirm);
        assertEquals("修改成功", lastToast());
        assertTrue(reset.isFinishing());
        // The Store's user object is read directly, so the server's update is visible on it
        // without a new lookup.
        assertEquals("newpass1", me.password);

        LoginActivity login = loginScreen(main.get());
        click(login, R.id.forget_text);
        // Forgot-password starts the same reset screen with a different tag and title; only the
        // intent is checked and the test stays on the login screen.
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals("ChangePassword", forgot.getStringExtra("tagFalg"));
        assertEquals("找回密码", forgot.getStringExtra("title"));
        type(login, R.id.login_username, PHONE);
        type(login, R.id.login_password, "newpass1");
        // Logging in with the new password proves the reset reached the server record.
        click(login, R.id.login_btn);
        waitFinishing(login);
        assertEquals(me.id, prefs().getString("user_id", ""));
    }

    @Test
    public void resetPasswordRefusesBadNumberWrongCodeAndBadPasswords() {
        Store.User me = server.addUser(PHONE, "secret1");
        BaseSwipeBackActivity reset = openFromSettings(startMain(), R.id.tv_updataPwd, "修改密码");
        type(reset, R.id.edit_updatename, "1380000");
        // Format is checked before the server is asked whether the number is registered.
        click(reset, R.id.btn_changepwd_pass);
        assertEquals("手机号码格式不正确", lastToast());
        type(reset, R.id.edit_updatename, "13900000009");
        click(reset, R.id.btn_changepwd_pass);
        assertEquals("该手机号未注册", lastToast());

        type(reset, R.id.edit_updatename, PHONE);
        click(reset, R.id.btn_changepwd_pass);
        // With no code typed, confirming gives the incomplete-information toast.
        click(reset, R.id.btn_changepwd_ok);
        assertEquals("信息填写不完整", lastToast());
        type(reset, R.id.edit_updatename_pass, wrong(server.smsCode(PHONE)));
        click(reset, R.id.btn_changepwd_ok);
        assertEquals("验证码错误", lastToast());
        // A wrong code keeps the new-password panel hidden.
        assertEquals(View.GONE, reset.findViewById(R.id.ll_change).getVisibility());

        enterResetCode(reset, PHONE);
        type(reset, R.id.edit_updatename_pwd1, "newpass1");
        type(reset, R.id.edit_updatename_pwd2, "newpass2");
        click(reset, R.id.btn_changepwd_confirm);
        assertEquals("两次密码不一致", lastToast());
        // The two fields still differ here, yet the toast is the length one, so the screen checks
        // length before equality.
        type(reset, R.id.edit_updatename_pwd2, "new1");
        click(reset, R.id.btn_changepwd_confirm);
        assertEquals("密码最少为6位", lastToast());
        // None of the refused attempts changed the stored password.
        assertEquals("secret1", me.password);
    }

    @Test
    public void bindNewPhoneFromSettings() {
        Store.User me = server.addUser(PHONE, "secret1");
        login(PHONE, "secret1");
        ActivityController<MainActivity> main = startMainController();
        // No title is passed because this screen's title is not checked.
        BaseSwipeBackActivity bind = openFromSettings(main.get(), R.id.rl_bindiTel, null);
        // The bind screen starts with the current account filled in, so only the password is
        // typed.
        assertEquals(PHONE, text(bind, R.id.login_username));
        type(bind, R.id.login_password, "secret1");
        click(bind, R.id.login_btn);
        // The right password reveals the panel for the new number.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_pass).getVisibility());

        type(bind, R.id.edit_updatename, "13700000002");
        click(bind, R.id.btn_changepwd_pass);
        assertEquals("验证码已发送", lastToast());
        type(bind, R.id.edit_updatename_pass, server.smsCode("13700000002"));
        click(bind, R.id.btn_changepwd_ok);
        assertEquals("绑定成功", lastToast());
        assertTrue(bind.isFinishing());
        // Binding changes the account itself, both on the server and in the saved account
        // preference.
        assertEquals("13700000002", me.account);
        assertEquals("13700000002", prefs().getString("user_account", ""));

        // Resuming makes the "me" page show the new number.
        main.pause().resume();
        assertEquals("13700000002", text(main.get(), R.id.tv_me_account));
    }

    @Test
    public void bindPhoneRefusesEmptyOrWrongPasswordTakenNumberAndWrongCode() {
        Store.User me = server.addUser(PHONE, "secret1");
        server.addUser("13900000009", "other12");
        login(PHONE, "secret1");
        BaseSwipeBackActivity bind = openFromSettings(startMain(), R.id.rl_bindiTel, null);
        // Empty password is caught on the screen with its own toast.
        click(bind, R.id.login_btn);
        assertEquals("请填写密码", lastToast());
        type(bind, R.id.login_password, "wrong12");
        click(bind, R.id.login_btn);
        assertEquals("密码错误", lastToast());
        // A wrong password keeps the new-number panel hidden.
        assertEquals(View.GONE, bind.findViewById(R.id.ll_pass).getVisibility());

        type(bind, R.id.login_password, "secret1");
        click(bind, R.id.login_btn);
        type(bind, R.id.edit_updatename, "13900000009");
        click(bind, R.id.btn_changepwd_pass);
        // A number already held by another user is refused before any code is sent.
        assertEquals("该手机号已被注册", lastToast());
        type(bind, R.id.edit_updatename, "13700000002");
        click(bind, R.id.btn_changepwd_pass);
        type(bind, R.id.edit_updatename_pass, wrong(server.smsCode("13700000002")));
        click(bind, R.id.btn_changepwd_ok);
        assertEquals("验证码错误", lastToast());
        assertFalse(bind.isFinishing());
        // The failed code leaves the bind screen open and the account unchanged.
        assertEquals(PHONE, me.account);
    }

    @Test
    public void profileAvatarFromGallery() {
        final Store.User me = server.addUser(PHONE, "secret1");
        login(PHONE, "secret1");
        MyselfInfoActivity info = profile(startMain()).get();
        click(info, R.id.img_myself_head);
        // The avatar dialog's gallery choice starts a content picker for a result.
        clickInDialog("从手机相册选择");
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning the picked URI makes the profile start a crop activity on that same URI.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        Bitmap cropped = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop result carries the bitmap in the "data" extra; the profile uploads it to the
        // server.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        settle();

        final String url = me.headPortrait;
        assertTrue(url.startsWith(server.fileUrl("head/")));
        // The store keys files by path, so the server's base URL is cut off the avatar URL,
        // leaving the path under "head/"; the upload's form field must be "image".
        assertEquals("image", server.store().files.get(url.substring(server.fileUrl("").length())).field);
        assertEquals(url, prefs().getString("user_headurl", ""));
        // The avatar view loads the new picture back from the server.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
            }
        });
    }

    @Test
    public void profileGenderBirthdayNicknameAndCode() {
        Store.User me = server.addUser(PHONE, "secret1");
        login(PHONE, "secret1");
        ActivityController<MyselfInfoActivity> info = profile(startMain());
        click(info.get(), R.id.tv_myself_gender);
        clickInDialog("女");
        assertEquals("女", text(info.get(), R.id.tv_myself_gender));
        // "女" is saved as sex 2, the same value that gave the gender preference "2" in the login
        // test.
        assertEquals(2, me.sex);

        click(info.get(), R.id.tv_myself_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Date-picker months count from 0, so month 4 is May, saved unpadded as "1990-5-6".
        date.updateDate(1990, 4, 6);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("修改成功", lastToast());
        assertEquals("1990-5-6", me.birthdayStr);
        assertEquals("1990-5-6", prefs().getString("birthday", ""));

        editName(info, R.id.tv_myself_name, "编辑昵称", "小明");
        assertEquals("修改成功", lastToast());
        assertEquals("小明", me.nickname);
        assertEquals("小明", text(info.get(), R.id.tv_myself_name));

        // The code row must be enabled, or the click below would not open its editor.
        assertTrue(info.get().findViewById(R.id.tv_myself_quliaocode).isEnabled());
        editName(info, R.id.tv_myself_quliaocode, "编辑趣聊号", "xiaoming");
        assertEquals("修改成功", lastToast());
        assertEquals("xiaoming", me.quliaoCode);
        assertEquals("xiaoming", text(info.get(), R.id.tv_myself_quliaocode));
    }

    @Test
    public void profileRefusesEmptyNicknameAndTakenCode() {
        server.addUser(PHONE, "secret1");
        server.addUser("13900000009", "other12").quliaoCode = "taken1";
        login(PHONE, "secret1");
        ActivityController<MyselfInfoActivity> info = profile(startMain());
        // A nickname of only spaces is refused as empty, and the editor stays open.
        BaseSwipeBackActivity name = editName(info, R.id.tv_myself_name, "编辑昵称", "  ");
        assertEquals("不能为空", lastToast());
        assertFalse(name.isFinishing());

        // "taken1" belongs to the second user, so the code is refused and the editor stays open.
        BaseSwipeBackActivity code = editName(info, R.id.tv_myself_quliaocode, "编辑趣聊号", "taken1");
        assertEquals("该趣聊号已被使用", lastToast());
        assertFalse(code.isFinishing());
    }

    @Test
    public void settingsTogglesCachePagesAndShare() throws Exception {
        server.addUser(PHONE, "secret1");
        login(PHONE, "secret1");
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        FileOutputStream out = new FileOutputStream(junk);
        // 20480 bytes is 20 KB, so the cache size label shows a KB figure before clearing.
        out.write(new byte[20480]);
        out.close();
        BaseSwipeBackActivity settings = settings(startMain());

        click(settings, R.id.btn_NoticeBySound);
        click(settings, R.id.btn_NoticedByVibrate);
        // The defaults are the opposite of the expected values, so each check passes only if the
        // click wrote the key.
        assertFalse(prefs().getBoolean("noticebysound", true));
        assertFalse(prefs().getBoolean("noticedbyvibrate", true));
        click(settings, R.id.btn_NoticeBySound);
        click(settings, R.id.btn_NoticedByVibrate);
        assertTrue(prefs().getBoolean("noticebysound", false));
        assertTrue(prefs().getBoolean("noticedbyvibrate", false));

        assertTrue(text(settings, R.id.tv_cache).endsWith("KB"));
        click(settings, R.id.rl_cache);
        assertEquals("瘦身成功～", lastToast());
        // Clearing deletes the cache file and the label drops to "0K".
        assertEquals("0K", text(settings, R.id.tv_cache));
        assertFalse(junk.exists());

        // The three arrays are indexed together: the entry clicked, the screen title it passes and
        // the heading its page contains.
        int[] entries = {R.id.title_right_area, R.id.tv_about, R.id.tv_fankui};
        String[] titles = {"帮助", "关于我们", "意见反馈"};
        String[] headings = {"帮助中心", "关于我们", "意见反馈"};
        for (int i = 0; i < entries.length; i++) {
            click(settings, entries[i]);
            BaseSwipeBackActivity web = next(settings, BaseSwipeBackActivity.class);
            assertEquals(titles[i], text(web, R.id.title_middle));
            assertTrue(webPage(web).contains("<h1>" + headings[i] + "</h1>"));
        }

        click(settings, R.id.tv_share_app);
        // Sharing shows a popup and makes the dimming background view visible.
        assertTrue(latestPopup().isShowing());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.img_actinfo_bg).getVisibility());
    }

    @Test
    public void logoutClearsUserAndProtectedEntriesAskForLoginAgain() {
        Store.User me = server.addUser(PHONE, "secret1");
        login(PHONE, "secret1");
        ActivityController<MainActivity> main = startMainController();
        BaseSwipeBackActivity settings = settings(main.get());
        // The logout button is shown only because a user is logged in.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_outlogin).getVisibility());
        click(settings, R.id.btn_outlogin);

        assertTrue(settings.isFinishing());
        assertFalse(UserEndpoints.signedIn(server.store()).contains(me.id));
        // The default "x" makes each check fail if a key were removed instead of set to "".
        assertEquals("", prefs().getString("user_id", "x"));
        assertEquals("", prefs().getString("user_name", "x"));
        assertEquals("", prefs().getString("user_account", "x"));
        // Sending a chat message fails after logout, so chatAccount gives null.
        assertNull(chatAccount());

        main.pause().resume();
        assertEquals("点击登录", text(main.get(), R.id.tv_me_name));
        // My orders, a protected entry, now sends the user to login again.
        click(main.get(), R.id.me_orders);
        next(main.get(), LoginActivity.class);
    }

    /** Whether the app asked the JPush stand-in to set an alias (it logs each call). */
    static boolean pushAliasSet() {
        // Scans the log entries the app wrote under that tag for an alias call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
            if (item.msg.startsWith("setAliasAndTags")) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ helpers

    static SharedPreferences prefs() {
        // The same preferences the app reads and writes through MyApplication.
        return MyApplication.getInstance().getPreferences();
    }

    /** The "me" page's head entry, which asks a guest to log in. */
    LoginActivity loginScreen(MainActivity main) {
        // As a guest the head entry opens login; profile below makes the same two clicks while
        // logged in and gets the profile screen.
        click(main, R.id.tab_me);
        click(main, R.id.ll_me_head);
        return next(main, LoginActivity.class);
    }

    /** An entry of the settings page, opened; title is the title the entry passes, if any. */
    BaseSwipeBackActivity openFromSettings(MainActivity main, int entry, String title) {
        BaseSwipeBackActivity settings = settings(main);
        click(settings, entry);
        BaseSwipeBackActivity opened = next(settings, BaseSwipeBackActivity.class);
        // Callers pass null for screens that have no title to check.
        if (title != null) {
            assertEquals(title, text(opened, R.id.tv_updatename_title));
        }
        return opened;
    }

    /** The "me" page's head entry for a logged-in user: the profile screen. */
    ActivityController<MyselfInfoActivity> profile(MainActivity main) {
        click(main, R.id.tab_me);
        click(main, R.id.ll_me_head);
        return nextController(main, MyselfInfoActivity.class);
    }

    /**
     * Opens a profile row's BSB `UpdataName` editor, enters the value and confirms; when the
     * editor closes, the profile screen comes back to the front.
     */
    BaseSwipeBackActivity editName(ActivityController<MyselfInfoActivity> info, int row, String title, String value) {
        click(info.get(), row);
        BaseSwipeBackActivity edit = next(info.get(), BaseSwipeBackActivity.class);
        assertEquals(title, text(edit, R.id.tv_updatename_title));
        type(edit, R.id.edit_updatename, value);
        click(edit, R.id.tv_updatename_ok);
        // Only an accepted edit closes the editor; the profile is then paused and resumed so it
        // reloads, while a refused editor is returned open for the caller's checks.
        if (edit.isFinishing()) {
            info.pause().resume();
        }
        return edit;
    }

    /** Asks for a reset code for the account and checks it, which opens the new-password panel. */
    void enterResetCode(Activity reset, String account) {
        type(reset, R.id.edit_updatename, account);
        click(reset, R.id.btn_changepwd_pass);
        assertEquals("验证码已发送", lastToast());
        type(reset, R.id.edit_updatename_pass, server.smsCode(account));
        click(reset, R.id.btn_changepwd_ok);
        // The new-password panel appears only once the server accepts the code.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.ll_change).getVisibility());
    }

    /** The HTML the page shown in a BSB `web` screen's WebView gets from the server. */
    static String webPage(Activity web) {
        // Takes the URL the WebView last loaded and requests it over HTTP, failing unless the
        // server answers 200.
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            assertEquals(200, c.getResponseCode());
            // The "\\A" delimiter makes the whole stream one token; an empty body has no token and
            // gives "".
            java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            String body = s.hasNext() ? s.next() : "";
            s.close();
            return body;
        } catch (java.io.IOException e) {
            // An I/O failure is turned into an assertion failure that carries the cause.
            throw new AssertionError(e);
        }
    }

    /** The chat account a message is sent from (null when signed out of chat). */
    private static String chatAccount() {
        EMMessage message = EMMessage.createTxtSendMessage("hi", "nobody");
        try {
            // The logout test relies on this call throwing once the app has signed out of chat.
            EMChatManager.getInstance().sendMessage(message);
            return message.getFrom();
        } catch (EaseMobException e) {
            return null;
        }
    }
}
