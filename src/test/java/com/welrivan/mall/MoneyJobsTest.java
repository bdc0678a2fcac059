/*
 * Tests the wallet reached from the "me" tab against the test server. Each test logs in, credits
 * the balance straight into the server's store, opens the wallet and steps through screens with
 * click and next. It then checks both the shown texts and the store itself (user.money, the
 * balance history, the bound accounts). The helpers share state through fields: wallet() sets user
 * and main, and types() sets withdraw. So types() must run after wallet(), and the tests read
 * those fields only after the helpers have run.
 */
package com.welrivan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.MainActivity;
import com.welrivan.mall.activity.WithdrawalSuccessActivity;
import com.welrivan.mall.fragment.UserWithdrawFragment;
import com.welrivan.mall.server.MallServer;
import com.welrivan.mall.server.MoneyEndpoints;
import com.welrivan.mall.server.Store;
import com.welrivan.mall.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.List;

/** The balance jobs of the "me" page: balance history, withdrawal accounts, withdrawal, and their refusals. */
public class MoneyJobsTest extends MallTestBase {

    /**
     * The login account, also used to look up the user in the store and to read the SMS code the
     * server sent.
     */
    private static final String ACCOUNT = "13800000021";

    /**
     * Null until wallet() runs; it is the store's own object, so its money field shows the
     * server's current balance.
     */
    private Store.User user;
    private MainActivity main;
    /**
     * Set by types(); it is kept as a controller so tests can pause and resume the withdraw screen
     * after the 提现方式 screen on top of it finishes.
     */
    private ActivityController<BaseSwipeBackActivity> withdraw;

    /**
     * Tests set these static fields, and a static keeps its value between tests in the same JVM,
     * so each one is put back after every test.
     */
    @After
    public void resetStatics() {
        UserWithdrawFragment.type = "0";
        MainActivity.showindex = null;
        AuthTask.testAuthCode = null;
        WXAPIFactory.testAuthCode = null;
    }

    /** Logs in, credits each amount through the server, and opens the wallet from the "me" page. */
    private BaseSwipeBackActivity wallet(int... credits) throws MallServer.Fail {
        login(ACCOUNT, "secret1");
        user = server.store().userByAccount(ACCOUNT);
        // The credits are made while holding the store's lock, the same lock the store's other
        // code takes on it.
        synchronized (server.store()) {
            for (int i = 0; i < credits.length; i++) {
                // The i-th credit gets explanation 租金收入(i+1); for example, wallet(1, 2, 3) adds 1,
                // 2 and 3 with explanations 租金收入1 to 租金收入3, giving a balance of 6.
                MoneyEndpoints.change(server.store(), user, new BigDecimal(credits[i]), "租金收入" + (i + 1));
            }
        }
        // The main screen starts only after the credits, so the wallet it opens loads the credited
        // balance.
        main = startMain();
        return walletOfMain();
    }

    private BaseSwipeBackActivity walletOfMain() {
        click(main, R.id.tab_me);
        click(main, R.id.me_money);
        return next(main, BaseSwipeBackActivity.class);
    }

    /** The withdraw screen from the wallet (kept in withdraw), and its 提现方式 screen. */
    private ActivityController<BaseSwipeBackActivity> types(BaseSwipeBackActivity wallet) {
        click(wallet, R.id.title_right_area);
        withdraw = nextController(wallet, BaseSwipeBackActivity.class);
        click(withdraw.get(), R.id.tv_type);
        return nextController(withdraw.get(), BaseSwipeBackActivity.class);
    }

    /** From the wallet with this balance and a bound Alipay account: the withdraw screen, Alipay chosen. */
    private ActivityController<BaseSwipeBackActivity> withdrawByAlipay(int balance) throws MallServer.Fail {
        BaseSwipeBackActivity wallet = wallet(balance);
        // The account is bound after the wallet opens but before types(), so the 提现方式 screen loads
        // it; kind 1 is the one shown in tv_aliname below.
        MoneyEndpoints.bind(server.store(), user.id, 1, "zhang@alipay.example", "张三");
        BaseSwipeBackActivity type = types(wallet).get();
        assertEquals("zhang@alipay.example", text(type, R.id.tv_aliname));
        click(type, R.id.tv_alipay);
        assertTrue(type.isFinishing());
        // Picking Alipay finished the type screen, so resuming the withdraw screen brings it back
        // to show the choice checked next.
        withdraw.pause().resume();
        assertEquals("支付宝提现", text(withdraw.get(), R.id.tv_type));
        return withdraw;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // getChildAt counts only rows that are laid out, so the row must be on screen; row 11 is
        // reachable only after the scroll in balanceHistoryIsPaged.
        return text(list.getChildAt(row), id);
    }

    private List<JSONObject> history() {
        return MoneyEndpoints.history(server.store(), user.id);
    }

    @Test
    public void balanceHistoryIsPaged() throws Exception {
        // The credits sum to 1+2+…+12 = 78, shown and stored in preferences as "78.00".
        BaseSwipeBackActivity wallet = wallet(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        assertEquals("78.00", text(wallet, R.id.tv_money));
        assertEquals("78.00", MyApplication.getInstance().getPreferences().getString("money", ""));
        RecyclerView list = (RecyclerView) wallet.findViewById(R.id.recyclerviewMall);
        // The first page holds 10 of the 12 entries, newest first, so row 0 is the last credit,
        // 租金收入12 at +12.00.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("租金收入12", rowText(list, 0, R.id.tv_explanation));
        assertEquals("+12.00", rowText(list, 0, R.id.tv_price));

        // Scrolling to the end loads the next page, bringing the list to all 12 entries with the
        // oldest, 租金收入1, last.
        list.scrollTo(0, Integer.MAX_VALUE);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("租金收入1", rowText(list, 11, R.id.tv_explanation));
    }

    @Test
    public void bindAccountsWithdrawToOneAndUnbindIt() throws Exception {
        final ActivityController<BaseSwipeBackActivity> type = types(wallet(100));
        // With this test code set, the Alipay sign-in returns it as the account, which the server
        // then binds.
        AuthTask.testAuthCode = "zhang@alipay.example";
        click(type.get(), R.id.btn_bingalipay);
        // Binding finishes after the click returns, so the test waits for the name to appear.
        waitUntil(() -> "zhang@alipay.example".equals(text(type.get(), R.id.tv_aliname)));
        settle();
        WXAPIFactory.testAuthCode = "lisi";
        click(type.get(), R.id.btn_bingweixin);
        // The WeChat entry screen is started for the sign-in and finishes by itself; the type
        // screen is then resumed to show the bound name.
        waitFinishing(next(type.get(), WXEntryActivity.class));
        type.pause().resume();
        assertEquals("lisi", text(type.get(), R.id.tv_wxname));

        click(type.get(), R.id.tv_weixin);
        assertTrue(type.get().isFinishing());
        withdraw.pause().resume();
        settle();
        assertEquals("微信提现", text(withdraw.get(), R.id.tv_type));
        assertEquals("100.00", text(withdraw.get(), R.id.tv_price));
        // No withdrawal has been made yet this week, so 3 remain.
        assertEquals("本周还可以提现3次", text(withdraw.get(), R.id.tv_num));
        type(withdraw.get(), R.id.edit_peice, "30");
        click(withdraw.get(), R.id.btn_withdraw);

        // The withdrawal is only sent after this check screen accepts the SMS code.
        BaseSwipeBackActivity check = next(withdraw.get(), BaseSwipeBackActivity.class);
        click(check, R.id.btn_changepwd_pass);
        assertEquals("验证码已发送", lastToast());
        type(check, R.id.edit_updatename_pass, server.smsCode(ACCOUNT));
        click(check, R.id.btn_changepwd_ok);

        WithdrawalSuccessActivity success = next(check, WithdrawalSuccessActivity.class);
        assertTrue(withdraw.get().isFinishing());
        // 100 minus the withdrawn 30 leaves 70.00, and the newest history entry records -30.00
        // with the chosen method.
        assertEquals(new BigDecimal("70.00"), user.money);
        assertEquals("-30.00", history().get(0).getString("changeMoney"));
        assertEquals("微信提现", history().get(0).getString("explanation"));

        click(success, R.id.btn_backhome);
        Intent home = shadowOf(success).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // MainActivity is singleTask: the one on the "me" page comes back.
        new Instrumentation().callActivityOnResume(main);
        assertTrue(main.findViewById(R.id.tab_mall).isSelected());
        assertFalse(main.findViewById(R.id.sv_me).isShown());

        BaseSwipeBackActivity again = types(walletOfMain()).get();
        assertEquals("lisi", text(again, R.id.tv_wxname));
        click(again, R.id.btn_unbingweixin);
        assertEquals("解绑成功", lastToast());
        assertEquals("未绑定", text(again, R.id.tv_wxname));
        assertEquals("zhang@alipay.example", text(again, R.id.tv_aliname));
        synchronized (server.store()) {
            // Only the Alipay account remains after unbinding WeChat.
            assertEquals(1, MoneyEndpoints.accounts(server.store(), user.id).size());
        }
        // WeChat is no longer bound, so choosing it is refused and the screen stays open.
        click(again, R.id.tv_weixin);
        assertEquals("请先绑定微信", lastToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void bindingWithoutSignInBindsNothing() throws Exception {
        BaseSwipeBackActivity type = types(wallet(10)).get();
        // resetStatics left no test auth code, so the Alipay sign-in is cancelled.
        click(type, R.id.btn_bingalipay);
        waitUntil(() -> "已取消支付宝授权".equals(lastToast()));
        click(type, R.id.btn_bingweixin);
        assertEquals("绑定微信需要安装微信客户端", lastToast());
        // Without a WeChat client, no WeChat entry screen is started.
        assertNull(shadowOf(type).getNextStartedActivity());
        assertEquals("未绑定", text(type, R.id.tv_aliname));
        assertEquals("未绑定", text(type, R.id.tv_wxname));
        assertTrue(MoneyEndpoints.accounts(server.store(), user.id).isEmpty());
    }

    @Test
    public void withdrawalRefusesMoreThanBalance() throws Exception {
        ActivityController<BaseSwipeBackActivity> withdraw = withdrawByAlipay(20);
        // 50 is more than the balance of 20, so the server refuses once the SMS check passes.
        type(withdraw.get(), R.id.edit_peice, "50");
        click(withdraw.get(), R.id.btn_withdraw);
        BaseSwipeBackActivity check = next(withdraw.get(), BaseSwipeBackActivity.class);
        click(check, R.id.btn_changepwd_pass);
        type(check, R.id.edit_updatename_pass, server.smsCode(ACCOUNT));
        click(check, R.id.btn_changepwd_ok);
        assertEquals("余额不足", lastToast());

        // After the refusal, the check screen stays open, the balance is unchanged, and the
        // history holds only the single credit.
        assertFalse(check.isFinishing());
        assertEquals(new BigDecimal("20.00"), user.money);
        assertEquals(1, history().size());
    }
}
