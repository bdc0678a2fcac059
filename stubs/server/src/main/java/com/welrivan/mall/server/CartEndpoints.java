/*
 * Stands in for the mall's HTTP server, which can't be had: each user's shopping cart.
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CartEndpoints {

    public static void register(final MallServer s) {
        s.on("/shoppingCart/queryCart.json", CartEndpoints::query);
        s.on("/shoppingCart/addCart.json", CartEndpoints::add);
        s.on("/shoppingCart/removeCart.json", CartEndpoints::remove);
    }

    /** Why a product can't be ordered now, or "" when it can. */
    public static String explain(Store.Product p) {
        if (p == null) return "已删除";
        switch (p.status) {
            case 1:
            case 11:
                return "";
            case -1: return "已删除";
            case 0: return "未发布";
            case 2: return "已下架";
            case 3: return "已出租";
            case 4: return "已冻结";
            default: return "不可租";
        }
    }

    /**
     * data.carts: the caller's carts, newest first, grouped by seller (CartListAdapter shows a
     * seller's header once for each run of rows of the same seller).
     */
    private static Object query(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        List<Store.CartItem> mine = new ArrayList<Store.CartItem>();
        for (int i = r.store.carts.size() - 1; i >= 0; i--) {
            if (r.store.carts.get(i).uid.equals(me.id)) mine.add(r.store.carts.get(i));
        }
        List<Store.CartItem> grouped = new ArrayList<Store.CartItem>();
        for (Store.CartItem first : mine) {
            if (grouped.contains(first)) continue;
            for (Store.CartItem c : mine) {
                if (seller(r.store, c).equals(seller(r.store, first))) grouped.add(c);
            }
        }
        JSONArray carts = new JSONArray();
        for (Store.CartItem c : grouped) {
            Store.Product p = r.store.products.get(c.productId);
            JSONObject j = new JSONObject(true);
            j.put("id", c.id);
            j.put("uid", c.uid);
            j.put("productId", c.productId);
            j.put("version", c.version);
            j.put("explain", explain(p));
            j.put("imageUrl", p != null && !p.tinyMainImage.isEmpty() ? p.tinyMainImage : c.imageUrl);
            j.put("createTime", c.createTime);
            if (p != null) j.put("product", ProductEndpoints.productJson(r, p));
            else j.put("product", new JSONObject());
            carts.add(j);
        }
        JSONObject d = new JSONObject(true);
        d.put("carts", carts);
        return d;
    }

    /** data = JSON array of carts; each product not yet in the caller's cart is added. */
    private static Object add(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        JSONArray items;
        try {
            items = JSON.parseArray(r.need("data", "购物车数据"));
        } catch (JSONException e) {
            throw new MallServer.Fail("购物车数据格式不正确");
        }
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            Store.Product p = r.store.products.get(item.getString("productId"));
            if (p == null || p.userId.equals(me.id) || inCart(r.store, me.id, p.id)) continue;
            Store.CartItem c = new Store.CartItem();
            c.id = r.store.nextId();
            c.uid = me.id;
            c.productId = p.id;
            String version = item.getString("version");
            c.version = version == null || version.isEmpty() ? String.valueOf(p.version) : version;
            c.imageUrl = item.getString("imageUrl") == null ? p.tinyMainImage : item.getString("imageUrl");
            c.createTime = r.store.now();
            r.store.carts.add(c);
        }
        return null;
    }

    private static String seller(Store store, Store.CartItem c) {
        Store.Product p = store.products.get(c.productId);
        return p == null ? "" : p.userId;
    }

    static boolean inCart(Store store, String uid, String productId) {
        for (Store.CartItem c : store.carts) {
            if (c.uid.equals(uid) && c.productId.equals(productId)) return true;
        }
        return false;
    }

    /** ids = "id1,id2,": removes those of the caller's carts. */
    private static Object remove(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        Set<String> ids = new HashSet<String>(Arrays.asList(r.need("ids", "购物车").split(",")));
        for (int i = r.store.carts.size() - 1; i >= 0; i--) {
            Store.CartItem c = r.store.carts.get(i);
            if (c.uid.equals(me.id) && ids.contains(c.id)) r.store.carts.remove(i);
        }
        return null;
    }
}
