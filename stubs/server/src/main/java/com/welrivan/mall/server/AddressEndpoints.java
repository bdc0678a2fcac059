/*
 * Stands in for the mall's HTTP server, which can't be had: the delivery address area.
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The address area's endpoints and its state: each user's addresses, in the Address JSON shape. */
public class AddressEndpoints {

    /** A user's addresses (never null), deleted ones left out. */
    public static List<JSONObject> addresses(Store store, String uid) {
        return store.list("address", uid);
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
        s.on("/address/queryAddress.json", r -> {
            JSONObject j = new JSONObject(true);
            j.put("addressList", new ArrayList<JSONObject>(addresses(r.store, r.user().id)));
            return j;
        });
        s.on("/address/saveOrUpdate.json", AddressEndpoints::saveOrUpdate);
    }

    /**
     * Adds (id "") or changes one of the user's addresses, or deletes it (isDelete 1). A saved
     * address needs every field the app asks for; isDefault 1 makes it the user's only default.
     */
    private static Object saveOrUpdate(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        List<JSONObject> list = addresses(r.store, me.id);
        String id = r.str("id").trim();
        JSONObject a = null;
        if (!id.isEmpty()) {
            for (JSONObject x : list) {
                if (id.equals(x.getString("id"))) a = x;
            }
            if (a == null) throw new MallServer.Fail("收货地址不存在");
        }
        if (r.integer("isDelete", 0) == 1) {
            if (a == null) throw new MallServer.Fail("收货地址不存在");
            list.remove(a);
            return null;
        }
        String name = r.need("name", "收货人");
        String tel = r.need("tel", "联系电话");
        String areaId = r.need("areaId", "所在区域");
        String address = r.need("address", "详细地址");
        String postcode = r.need("postcode", "邮政编码");
        if (a == null) {
            a = new JSONObject(true);
            a.put("id", r.store.nextId());
            list.add(a);
        }
        for (String k : new String[]{"provinceId", "provinceName", "cityId", "cityName"}) {
            a.put(k, r.str(k));
        }
        a.put("areaId", areaId);
        a.put("areaName", r.str("areaName"));
        a.put("shoppingCenterId", r.str("shoppingCenterId"));
        a.put("shoppingCenter", r.str("shoppingCenter"));
        a.put("name", name);
        a.put("tel", tel);
        a.put("address", address);
        a.put("postcode", postcode);
        int isDefault = r.integer("isDefault", 0) == 1 ? 1 : 0;
        if (isDefault == 1) {
            for (JSONObject x : list) {
                x.put("isDefault", 0);
            }
        }
        a.put("isDefault", isDefault);
        a.put("isDelete", 0);
        return null;
    }
}
