/*
 * Stands in for the mall's HTTP server, which can't be had: the balance area (balances, their
 * history, withdrawals, bound accounts).
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** The balance area's endpoints and its state: each user's balance changes, newest first. */
public class MoneyEndpoints {

    /** Balance changes by uid, newest first: {changeMoney, explanation, tinyHeadPortrait, createTime}. */
    public static Map<String, List<JSONObject>> history(Store store) {
        return store.area("money", new Supplier<Map<String, List<JSONObject>>>() {
            public Map<String, List<JSONObject>> get() {
                return new HashMap<String, List<JSONObject>>();
            }
        });
    }

    /**
     * Changes a user's balance by amount (negative to take) and records it; refuses to take more
     * than the balance.
     */
    public static void change(Store store, Store.User user, BigDecimal amount, String explanation) throws MallServer.Fail {
        BigDecimal after = user.money.add(amount);
        if (after.signum() < 0) throw new MallServer.Fail("余额不足");
        user.money = after.setScale(2, BigDecimal.ROUND_HALF_UP);
        List<JSONObject> list = history(store).get(user.id);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            history(store).put(user.id, list);
        }
        JSONObject j = new JSONObject(true);
        j.put("changeMoney", (amount.signum() > 0 ? "+" : "") + amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        j.put("explanation", explanation);
        j.put("tinyHeadPortrait", user.tinyHeadPortrait);
        j.put("createTime", store.now());
        list.add(0, j);
    }

    public static void register(MallServer s) {
    }
}
