/*
 * Stands in for the mall's HTTP server, which can't be had: all of its state, in memory.
 * MallServer runs every call while holding this object's lock.
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Plain public collections of small classes. Other areas may add their own fields here, or keep
 * their state in an object of their own through {@link #area(String, Supplier)}.
 */
public class Store {

    public static class User {
        public String id;
        public String account;
        public String password;
        public String nickname = "";
        public String huanxinId = "";
        public String huanxinPass = "";
        public String headPortrait = "";
        public String tinyHeadPortrait = "";
        /** 0 unknown, 1 male, 2 female. */
        public int sex;
        public String birthdayStr = "";
        public String quliaoCode = "";
        /** "1" while the quliao code may still be changed (once). */
        public String quliaoFlag = "1";
        public BigDecimal money = new BigDecimal("0.00");
        /** Set once the registration SMS code was checked. */
        public boolean active;
        public long createTime;
    }

    public static class Image {
        public String imageUrl;
        public String listImageUrl;
        public int sort;
        public long createTime;
    }

    /**
     * A product. status: -1 deleted, 0 saved (not published), 1 on sale, 2 off the shelf,
     * 3 rented out, 4 frozen, 10 hosting applied for, 11 hosted, 12 recall applied for.
     */
    public static class Product {
        public String id;
        public String code;
        public String userId;
        public String title = "";
        public String description = "";
        public String rentPrice = "";
        public String pledgePrice = "";
        public String originalPrice = "";
        public int minRentDay;
        public String categoryId = "";
        public String categoryName = "";
        public String provinceId = "";
        public String provinceName = "";
        public String cityId = "";
        public String cityName = "";
        public String districtId = "";
        public String district = "";
        public String shoppingCenterId = "";
        public String shoppingCenter = "";
        public String address = "";
        public int platformExpress;
        public int selfCarrier;
        public int status;
        public int version = 1;
        /** 2 = a user's product (1 would be the platform's own). */
        public int selfSale = 2;
        public String mainImage = "";
        public String tinyMainImage = "";
        public List<Image> images = new ArrayList<Image>();
        public long createTime;
        public long updateTime;
        /** When it was last put on sale (status 1); 0 before. */
        public long releaseTime;
    }

    public static class CartItem {
        public String id;
        /** The cart's owner. */
        public String uid;
        public String productId;
        public String version;
        public String imageUrl = "";
        public long createTime;
    }

    public static class Collection {
        public String uid;
        public String productCode;
        public long createTime;
    }

    public final Map<String, User> users = new LinkedHashMap<String, User>();
    /** Pending SMS codes by phone number. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Accounts whose reset code was checked (type 2) and may set a new password once. */
    public final Set<String> passwordResets = new HashSet<String>();
    public final Map<String, Product> products = new LinkedHashMap<String, Product>();
    public final List<CartItem> carts = new ArrayList<CartItem>();
    public final List<Collection> collections = new ArrayList<Collection>();
    /** Uploaded files by name (served at /upload/<name>). */
    public final Map<String, Upload> files = new HashMap<String, Upload>();
    /** Discoveries by id, for the share page (title, content); the discovery area fills it. */
    public final Map<String, JSONObject> discovers = new LinkedHashMap<String, JSONObject>();
    /**
     * The ids of the products a user has rented (paid orders), newest first. The order area
     * replaces this; until then nobody has rented anything.
     */
    public Function<String, List<String>> rentedProductIds = new Function<String, List<String>>() {
        public List<String> apply(String uid) {
            return new ArrayList<String>();
        }
    };

    private final Map<String, Object> areas = new HashMap<String, Object>();
    private long seq;
    private long lastTime;

    /** A new id, unique across everything the server makes. */
    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    /** The current time in ms, strictly increasing so that "newest first" is well defined. */
    public synchronized long now() {
        long t = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = t;
        return t;
    }

    /** An area's own state object, made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(String name, Supplier<T> make) {
        Object o = areas.get(name);
        if (o == null) {
            o = make.get();
            areas.put(name, o);
        }
        return (T) o;
    }

    /** The list kept under key (e.g. a user's id) in an area's map of lists, made on first use. */
    public synchronized <T> List<T> list(String area, String key) {
        Map<String, List<T>> all = area(area, new Supplier<Map<String, List<T>>>() {
            public Map<String, List<T>> get() {
                return new HashMap<String, List<T>>();
            }
        });
        List<T> l = all.get(key);
        if (l == null) {
            l = new ArrayList<T>();
            all.put(key, l);
        }
        return l;
    }

    public synchronized User userByAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equals(account)) return u;
        }
        return null;
    }

    public synchronized Product productByCode(String code) {
        for (Product p : products.values()) {
            if (p.code.equals(code)) return p;
        }
        return null;
    }

    /** Keeps an uploaded file as folder/<new id><ext> and returns that name. */
    public synchronized String keepFile(Upload u, String folder) {
        String name = folder + "/" + nextId() + u.extension();
        files.put(name, u);
        return name;
    }
}
