/*
 * Stands in for the mall's HTTP server, which can't be had: the delivery address area.
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** The address area's endpoints and its state: each user's addresses, in the Address JSON shape. */
public class AddressEndpoints {

    /** A user's addresses (never null), deleted ones left out. */
    public static List<JSONObject> addresses(Store store, String uid) {
        Map<String, List<JSONObject>> all = store.area("address", new Supplier<Map<String, List<JSONObject>>>() {
            public Map<String, List<JSONObject>> get() {
                return new HashMap<String, List<JSONObject>>();
            }
        });
        List<JSONObject> list = all.get(uid);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            all.put(uid, list);
        }
        return list;
    }

    /** The user's default address, else the first one, else null. */
    public static JSONObject defaultAddress(Store store, String uid) {
        List<JSONObject> list = addresses(store, uid);
        for (JSONObject a : list) {
            if (a.getIntValue("isDefault") == 1) return a;
        }
        return list.isEmpty() ? null : list.get(0);
    }

    public static void register(MallServer s) {
    }
}
