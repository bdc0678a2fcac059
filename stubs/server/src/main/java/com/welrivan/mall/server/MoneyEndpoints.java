/*
 * Stands in for the mall's HTTP server, which can't be had: the balance area (balances, their
 * history, withdrawals, bound accounts).
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * The balance area's endpoints and its state: each user's balance changes, newest first; the
 * withdrawal accounts bound per user (Pay JSON: id, type 1 Alipay / 2 WeChat, account, nickname);
 * the times of each user's withdrawals.
 */
public class MoneyEndpoints {

    /** Withdrawals a user may make in one calendar week (Monday to Sunday). */
    public static final int WITHDRAWALS_PER_WEEK = 3;

    /** A user's balance changes, newest first: {changeMoney, explanation, tinyHeadPortrait, createTime}. */
    public static List<JSONObject> history(Store store, String uid) {
        return store.list("money", uid);
    }

    /**
     * Changes a user's balance by amount (negative to take) and records it; refuses to take more
     * than the balance.
     */
    public static void change(Store store, Store.User user, BigDecimal amount, String explanation) throws MallServer.Fail {
        BigDecimal after = user.money.add(amount);
        if (after.signum() < 0) throw new MallServer.Fail("余额不足");
        user.money = after.setScale(2, BigDecimal.ROUND_HALF_UP);
        List<JSONObject> list = history(store, user.id);
        JSONObject j = new JSONObject(true);
        j.put("changeMoney", (amount.signum() > 0 ? "+" : "") + amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        j.put("explanation", explanation);
        j.put("tinyHeadPortrait", user.tinyHeadPortrait);
        j.put("createTime", store.now());
        list.add(0, j);
    }

    /** The accounts a user has bound for withdrawals (never null). */
    public static List<JSONObject> accounts(Store store, String uid) {
        return store.list("money.accounts", uid);
    }

    /** The times of a user's withdrawals (never null). */
    private static List<Long> withdrawals(Store store, String uid) {
        return store.list("money.withdrawals", uid);
    }

    /**
     * Binds a withdrawal account (type 1 Alipay, 2 WeChat) to the user, replacing the one of that
     * type.
     */
    public static JSONObject bind(Store store, String uid, int type, String account, String nickname) {
        synchronized (store) {
            List<JSONObject> list = accounts(store, uid);
            for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
                if (it.next().getIntValue("type") == type) it.remove();
            }
            JSONObject pay = new JSONObject(true);
            pay.put("id", store.nextId());
            pay.put("type", type);
            pay.put("account", account);
            pay.put("nickname", nickname);
            list.add(pay);
            return pay;
        }
    }

    /** Withdrawals the user may still make this week. */
    static int withdrawalsLeft(Store store, String uid) {
        Calendar week = Calendar.getInstance();
        week.setTimeInMillis(store.now());
        week.setFirstDayOfWeek(Calendar.MONDAY);
        week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        week.set(Calendar.HOUR_OF_DAY, 0);
        week.set(Calendar.MINUTE, 0);
        week.set(Calendar.SECOND, 0);
        week.set(Calendar.MILLISECOND, 0);
        int made = 0;
        for (long t : withdrawals(store, uid)) {
            if (t >= week.getTimeInMillis()) made++;
        }
        return Math.max(0, WITHDRAWALS_PER_WEEK - made);
    }

    public static void register(MallServer s) {
        s.on("/user/getMoneyInfo.json", MoneyEndpoints::moneyInfo);
        s.on("/user/getMoneyAli.json", r -> withdraw(r, 1, "支付宝提现"));
        s.on("/user/getMoneyWeixin.json", r -> withdraw(r, 2, "微信提现"));
        s.on("/user/queryBindAccount.json", MoneyEndpoints::queryBindAccount);
        s.on("/user/bindWinxin.json", MoneyEndpoints::bindWeixin);
        // Alipay, which turns the auth code into the account, can't be reached: the code names it.
        s.on("/user/bindAli.json", r -> bind(r.store, r.user().id, 1, r.need("authCode", "授权码"), null));
        s.on("/user/unbindAli.json", r -> unbind(r, 1));
        s.on("/user/unbindWeixin.json", r -> unbind(r, 2));
        s.on("/order/getMoney.json", r -> {
            JSONObject j = new JSONObject(true);
            j.put("money", r.user().money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            return j;
        });
    }

    /** The balance and a page of its changes. */
    private static Object moneyInfo(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        JSONObject j = new JSONObject(true);
        j.put("residueMoney", me.money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        j.put("moneyList", r.pageOf(history(r.store, me.id), 10));
        return j;
    }

    private static Object queryBindAccount(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        JSONObject j = new JSONObject(true);
        j.put("moneyCount", withdrawalsLeft(r.store, me.id));
        j.put("accounts", new ArrayList<JSONObject>(accounts(r.store, me.id)));
        return j;
    }

    /**
     * A withdrawal to the bound account of this type: the SMS code sent to the user's phone, a
     * positive amount of at most two decimals within the balance, a withdrawal left this week.
     */
    private static Object withdraw(Req r, int type, String explanation) throws MallServer.Fail {
        Store.User me = r.user();
        String price = r.need("price", "提现金额");
        String code = r.need("vercode", "验证码");
        BigDecimal amount;
        try {
            amount = new BigDecimal(price);
        } catch (NumberFormatException e) {
            throw new MallServer.Fail("提现金额不正确");
        }
        if (amount.signum() <= 0 || amount.scale() > 2) throw new MallServer.Fail("提现金额不正确");
        String sent = r.store.smsCodes.get(me.account);
        if (!me.account.equals(r.str("account")) || sent == null || !sent.equals(code)) {
            throw new MallServer.Fail("验证码错误");
        }
        boolean bound = false;
        for (JSONObject pay : accounts(r.store, me.id)) {
            if (pay.getIntValue("type") == type) bound = true;
        }
        if (!bound) throw new MallServer.Fail(type == 1 ? "请先绑定支付宝" : "请先绑定微信");
        if (withdrawalsLeft(r.store, me.id) == 0) throw new MallServer.Fail("本周提现次数已用完");
        change(r.store, me, amount.negate(), explanation);
        r.store.smsCodes.remove(me.account);
        withdrawals(r.store, me.id).add(r.store.now());
        return null;
    }

    /** Binds the WeChat account the app got from WeChat sign-in; answers the Pay. */
    private static Object bindWeixin(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        return bind(r.store, me.id, 2, r.need("openid", "openid"), r.str("nickname"));
    }

    private static Object unbind(Req r, int type) throws MallServer.Fail {
        Store.User me = r.user();
        String id = r.need("id", "账号");
        for (Iterator<JSONObject> it = accounts(r.store, me.id).iterator(); it.hasNext(); ) {
            JSONObject pay = it.next();
            if (pay.getIntValue("type") == type && id.equals(pay.getString("id"))) {
                it.remove();
                return null;
            }
        }
        throw new MallServer.Fail("未找到绑定的账号");
    }
}
