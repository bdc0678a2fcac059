/*
 * Stands in for the mall's HTTP server, which can't be had: products (publishing, editing,
 * status, the index list with its filters, details), collections and the product share page.
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ProductEndpoints {

    static final int PAGE_SIZE = 10;
    /** Statuses shown on the index: on sale, rented out (shown as gone), hosted. */
    static final List<Integer> LISTED = Arrays.asList(1, 3, 11);
    /** Statuses the owner may set with updateStatus. */
    static final List<Integer> SETTABLE = Arrays.asList(-1, 0, 1, 2, 10, 12);

    public static void register(final MallServer s) {
        s.on("/product/save.json", ProductEndpoints::save);
        s.on("/product/updateStatus.json", ProductEndpoints::updateStatus);
        s.on("/order/applyForDepositByShop.json", ProductEndpoints::applyForDeposit);
        s.on("/product/getIndexProductList.json", ProductEndpoints::indexList);
        s.on("/product/getProductFromIndexById.json", ProductEndpoints::fromIndex);
        s.on("/product/getProductById.json", r -> productData(r, find(r)));
        s.on("/product/getProductFromEditById.json", r -> {
            Store.Product p = find(r);
            if (p.status == -1) throw new MallServer.Fail("商品不存在");
            if (!p.userId.equals(r.user().id)) throw new MallServer.Fail("只能编辑自己的商品");
            return productData(r, p);
        });
        s.on("/product/getProductListByUid.json", r -> {
            String friendId = r.need("friendId", "用户");
            List<Store.Product> list = new ArrayList<Store.Product>();
            for (Store.Product p : r.store.products.values()) {
                if (p.userId.equals(friendId) && LISTED.contains(p.status)) list.add(p);
            }
            return listData(r, newestFirst(list));
        });
        s.on("/product/getShopUsersProductList.json", r -> {
            Store.User me = r.user();
            List<Store.Product> list = new ArrayList<Store.Product>();
            for (Store.Product p : r.store.products.values()) {
                if (p.userId.equals(me.id) && p.status != -1) list.add(p);
            }
            Collections.sort(list, new Comparator<Store.Product>() {
                public int compare(Store.Product a, Store.Product b) {
                    return Long.compare(b.updateTime, a.updateTime);
                }
            });
            return listData(r, list);
        });
        s.on("/product/getBuyUsersProductList.json", r -> {
            Store.User me = r.user();
            List<Store.Product> list = new ArrayList<Store.Product>();
            for (String id : r.store.rentedProductIds.apply(me.id)) {
                Store.Product p = r.store.products.get(id);
                if (p != null && !list.contains(p)) list.add(p);
            }
            return listData(r, list);
        });
        s.on("/user/saveCollection.json", r -> {
            Store.User me = r.user();
            Store.Product p = r.store.productByCode(r.need("productCode", "商品编号"));
            if (p == null || p.status == -1) throw new MallServer.Fail("商品不存在");
            if (collected(r.store, me.id, p.code)) return null;
            Store.Collection c = new Store.Collection();
            c.uid = me.id;
            c.productCode = p.code;
            c.createTime = r.store.now();
            r.store.collections.add(c);
            return null;
        });
        s.on("/user/cancelCollection.json", r -> {
            Store.User me = r.user();
            String code = r.need("productCode", "商品编号");
            for (int i = r.store.collections.size() - 1; i >= 0; i--) {
                Store.Collection c = r.store.collections.get(i);
                if (c.uid.equals(me.id) && c.productCode.equals(code)) r.store.collections.remove(i);
            }
            return null;
        });
        s.on("/user/getCollectionList.json", r -> {
            Store.User me = r.user();
            List<Store.Product> list = new ArrayList<Store.Product>();
            for (int i = r.store.collections.size() - 1; i >= 0; i--) {
                Store.Collection c = r.store.collections.get(i);
                Store.Product p = c.uid.equals(me.id) ? r.store.productByCode(c.productCode) : null;
                if (p != null && p.status != -1) list.add(p);
            }
            JSONObject d = new JSONObject(true);
            d.put("product", jsonList(r, r.pageOf(list, PAGE_SIZE)));
            return d;
        });
        s.page("/product/productDetail.htm", r -> {
            Store.Product p = r.store.products.get(r.str("productId"));
            if (p == null || p.status == -1) throw new MallServer.Fail("商品不存在");
            StringBuilder b = new StringBuilder();
            b.append("<h1>").append(MallServer.html(p.title)).append("</h1>");
            if (!p.mainImage.isEmpty()) {
                b.append("<img src=\"").append(MallServer.html(p.mainImage)).append("\" style=\"max-width:100%\">");
            }
            b.append("<p>租金: ￥").append(MallServer.html(p.rentPrice)).append("/天　押金: ￥")
                    .append(MallServer.html(p.pledgePrice)).append("　起租: ").append(p.minRentDay).append("天</p>");
            b.append("<p>").append(MallServer.html(p.description)).append("</p>");
            return b.toString();
        });
    }

    /** The status names the app shows. */
    public static String statusName(int status) {
        switch (status) {
            case -1: return "已删除";
            case 0: return "未发布";
            case 1: return "未出租";
            case 2: return "已下架";
            case 3: return "出租中";
            case 4: return "已冻结";
            case 10: return "申请托管中";
            case 11: return "已托管";
            case 12: return "申请收回中";
            default: return "";
        }
    }

    public static boolean collected(Store store, String uid, String code) {
        for (Store.Collection c : store.collections) {
            if (c.uid.equals(uid) && c.productCode.equals(code)) return true;
        }
        return false;
    }

    /** A product in the app's Products JSON, isCollection for the calling user. */
    public static JSONObject productJson(Req r, Store.Product p) {
        Store.User owner = r.store.users.get(p.userId);
        JSONObject j = new JSONObject(true);
        j.put("productId", p.id);
        j.put("code", p.code);
        j.put("title", p.title);
        j.put("description", p.description);
        j.put("rentPrice", p.rentPrice);
        j.put("pledgePrice", p.pledgePrice);
        j.put("originalPrice", p.originalPrice);
        j.put("minRentDay", p.minRentDay);
        j.put("status", p.status);
        j.put("statusName", statusName(p.status));
        j.put("version", p.version);
        j.put("selfSale", p.selfSale);
        j.put("platformExpress", p.platformExpress);
        j.put("selfCarrier", p.selfCarrier);
        j.put("isCollection", collected(r.store, r.uid(), p.code) ? 1 : 0);
        j.put("userId", p.userId);
        j.put("huanxinId", owner == null ? "" : owner.huanxinId);
        j.put("shopUserNick", owner == null ? "" : owner.nickname);
        j.put("shopUserTinyHeadPortrait", owner == null ? "" : owner.tinyHeadPortrait);
        j.put("shopUserSex", owner == null ? 0 : owner.sex);
        j.put("mainImage", p.mainImage);
        j.put("tinyMainImage", p.tinyMainImage);
        j.put("titleImage", p.mainImage);
        j.put("categoryId", p.categoryId);
        j.put("categoryName", p.categoryName);
        j.put("provinceId", p.provinceId);
        j.put("provinceName", p.provinceName);
        j.put("cityId", p.cityId);
        j.put("cityName", p.cityName);
        j.put("districtId", p.districtId);
        j.put("district", p.district);
        j.put("shoppingCenterId", p.shoppingCenterId);
        j.put("shoppingCenter", p.shoppingCenter);
        j.put("address", p.address);
        j.put("createTime", p.createTime);
        j.put("updateTime", p.updateTime);
        j.put("releaseTime", p.releaseTime);
        j.put("timeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(shownTime(p))));
        j.put("url", r.server.baseUrl() + "/product/productDetail.htm?productId=" + p.id);
        j.put("totalEarnings", earnings(r.store, p));
        j.put("modifRemark", "");
        j.put("modifRemarkAndTimeStr", "");
        j.put("imagesUrls", "");
        JSONArray images = new JSONArray();
        for (Store.Image i : p.images) {
            JSONObject im = new JSONObject(true);
            im.put("imageUrl", i.imageUrl);
            im.put("listImageUrl", i.listImageUrl);
            im.put("sort", i.sort);
            im.put("createTime", i.createTime);
            images.add(im);
        }
        j.put("productImageList", images);
        j.putAll(Dictionary.explains());
        return j;
    }

    public static JSONArray jsonList(Req r, List<Store.Product> list) {
        JSONArray a = new JSONArray();
        for (Store.Product p : list) a.add(productJson(r, p));
        return a;
    }

    /** {productList:[…]} for pageNo, with page.lastPage. */
    static JSONObject listData(Req r, List<Store.Product> all) {
        JSONObject d = new JSONObject(true);
        d.put("productList", jsonList(r, r.pageOf(all, PAGE_SIZE)));
        return d;
    }

    static JSONObject productData(Req r, Store.Product p) {
        JSONObject d = new JSONObject(true);
        d.put("product", productJson(r, p));
        return d;
    }

    /** The product named by productId, else by productCode. */
    static Store.Product find(Req r) throws MallServer.Fail {
        Store.Product p = r.store.products.get(r.str("productId"));
        if (p == null && !r.str("productCode").isEmpty()) p = r.store.productByCode(r.str("productCode"));
        if (p == null) throw new MallServer.Fail("商品不存在");
        return p;
    }

    static long shownTime(Store.Product p) {
        return p.releaseTime > 0 ? p.releaseTime : p.createTime;
    }

    static List<Store.Product> newestFirst(List<Store.Product> list) {
        Collections.sort(list, new Comparator<Store.Product>() {
            public int compare(Store.Product a, Store.Product b) {
                return Long.compare(shownTime(b), shownTime(a));
            }
        });
        return list;
    }

    private static BigDecimal price(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The rent the owner has earned with the product: its settled orders (status 12). */
    static String earnings(Store store, Store.Product p) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (OrderEndpoints.Order o : OrderEndpoints.orders(store).values()) {
            if (o.productId.equals(p.id) && o.status == 12) sum = sum.add(o.rentTotal());
        }
        return sum.toPlainString();
    }

    /** A non-negative amount of money. */
    private static boolean isPrice(String s) {
        try {
            return new BigDecimal(s.trim()).signum() >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Insert (no id) or update (id: bumps version) of the caller's product. */
    private static Object save(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        String id = r.str("id").trim();
        Store.Product p;
        long now = r.store.now();
        if (id.isEmpty()) {
            p = new Store.Product();
            p.id = r.store.nextId();
            p.code = "SP" + (100000 + Long.parseLong(p.id));
            p.userId = me.id;
            p.createTime = now;
        } else {
            p = r.store.products.get(id);
            if (p == null || p.status == -1) throw new MallServer.Fail("商品不存在");
            if (!p.userId.equals(me.id)) throw new MallServer.Fail("只能修改自己的商品");
            if (p.status == 3) throw new MallServer.Fail("宝贝出租中，暂不能修改");
            if (p.status == 4) throw new MallServer.Fail("宝贝已冻结");
        }
        int status = r.integer("status", -1);
        if (status != 0 && status != 1) throw new MallServer.Fail("商品状态不正确");
        if (!isPrice(r.str("rentPrice")) || !isPrice(r.str("pledgePrice"))
                || (!r.str("originalPrice").isEmpty() && !isPrice(r.str("originalPrice")))) {
            throw new MallServer.Fail("价格格式不正确");
        }
        if (r.integer("minRentDay", 0) < 1) throw new MallServer.Fail("最小租期至少1天");
        String title = r.need("title", "商品名称");
        // Kept images come as "/product/<name>,…" (the app cuts the URL at "/product"); the main
        // image is the first of the new files when iSmainImageInFile is 1, else the first kept one.
        List<String> kept = new ArrayList<String>();
        for (String u : r.str("imagesUrls").split(",")) {
            u = u.trim();
            if (u.startsWith("http://") || u.startsWith("https://")) {
                kept.add(u);
            } else if (u.startsWith("/") && r.store.files.containsKey(u.substring(1))) {
                kept.add(r.server.fileUrl(u.substring(1)));
            }
        }
        List<String> added = new ArrayList<String>();
        for (Upload u : r.files("detailImages")) added.add(r.keepFile(u, "product"));
        List<String> all = new ArrayList<String>();
        if (r.integer("iSmainImageInFile", 0) == 1) {
            all.addAll(added);
            all.addAll(kept);
        } else {
            all.addAll(kept);
            all.addAll(added);
        }
        if (all.isEmpty()) throw new MallServer.Fail("商品图片不能为空");
        if (!id.isEmpty()) p.version++;
        p.title = title;
        p.description = r.str("description");
        p.originalPrice = r.str("originalPrice");
        p.pledgePrice = r.str("pledgePrice");
        p.rentPrice = r.str("rentPrice");
        p.minRentDay = r.integer("minRentDay", 0);
        p.categoryId = r.str("categoryId");
        p.categoryName = r.str("categoryName");
        JSONObject cat = Dictionary.categoryByDictId(p.categoryId);
        if (p.categoryName.isEmpty() && cat != null) p.categoryName = cat.getString("name");
        p.shoppingCenterId = r.str("shoppingCenterId");
        JSONObject at = Dictionary.shoppingCenter(p.shoppingCenterId);
        p.shoppingCenter = at != null ? at.getString("shoppingCenter") : r.str("shoppingCenter");
        p.districtId = at != null ? at.getString("districtId") : "";
        p.district = at != null ? at.getString("district") : "";
        p.cityId = at != null ? at.getString("cityId") : "";
        p.cityName = at != null ? at.getString("city") : "";
        p.provinceId = at != null ? at.getString("provinceId") : "";
        p.provinceName = at != null ? at.getString("province") : "";
        p.address = r.str("address");
        p.platformExpress = r.integer("platformExpress", 0);
        p.selfCarrier = r.integer("selfCarrier", 0);
        if (status == 1 && p.status != 1) p.releaseTime = now;
        p.status = status;
        p.images = new ArrayList<Store.Image>();
        for (int i = 0; i < all.size(); i++) {
            Store.Image im = new Store.Image();
            im.imageUrl = all.get(i);
            im.listImageUrl = all.get(i);
            im.sort = i + 1;
            im.createTime = now;
            p.images.add(im);
        }
        p.mainImage = all.get(0);
        p.tinyMainImage = all.get(0);
        p.updateTime = now;
        r.store.products.put(p.id, p);
        return productData(r, p);
    }

    private static Object updateStatus(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        Store.Product p = r.store.products.get(r.need("productId", "商品"));
        if (p == null || p.status == -1) throw new MallServer.Fail("商品不存在");
        if (!p.userId.equals(me.id)) throw new MallServer.Fail("只能修改自己的商品");
        int status = r.integer("status", Integer.MIN_VALUE);
        if (!SETTABLE.contains(status)) throw new MallServer.Fail("商品状态不正确");
        if (p.status == 3) throw new MallServer.Fail("宝贝出租中，暂不能修改");
        if (p.status == 4) throw new MallServer.Fail("宝贝已冻结");
        if (status == 1 && p.status != 1) p.releaseTime = r.store.now();
        p.status = status;
        p.updateTime = r.store.now();
        return null;
    }

    /** A seller's application for trusteeship (申请托管), for an order's product or ("home") for any. */
    public static class Deposit {
        public String id;
        public String uid;
        /** Empty for an application from the home page. */
        public String orderId = "";
        public String productId = "";
        public String productCode = "";
        public String scrapPrice;
        public String remark = "";
        public long createTime;
    }

    /** All trusteeship applications, oldest first. */
    public static List<Deposit> deposits(Store store) {
        return store.area("deposits", ArrayList<Deposit>::new);
    }

    /** Whether the seller has applied for trusteeship of this order's product. */
    public static boolean depositApplied(Store store, String orderId) {
        for (Deposit d : deposits(store)) {
            if (d.orderId.equals(orderId)) return true;
        }
        return false;
    }

    /**
     * applyForDepositByShop: scrapPrice (the product's residual value) and remark; from an order
     * also orderId, productId, productCode, where the caller must be the order's seller, once per
     * order. A product that is not rented out, frozen or hosted goes to 10 (hosting applied for).
     */
    private static Object applyForDeposit(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        String scrap = r.need("scrapPrice", "宝贝残值");
        if (!isPrice(scrap) || new BigDecimal(scrap).signum() == 0) throw new MallServer.Fail("宝贝残值格式不正确");
        Deposit d = new Deposit();
        if (r.has("orderId")) {
            OrderEndpoints.Order o = OrderEndpoints.orders(r.store).get(r.str("orderId"));
            if (o == null || !o.shopId.equals(me.id)) throw new MallServer.Fail("订单不存在");
            Store.Product p = r.store.products.get(o.productId);
            if (p == null || p.status == -1 || !p.id.equals(r.str("productId"))) throw new MallServer.Fail("商品不存在");
            if (depositApplied(r.store, o.id)) throw new MallServer.Fail("已申请托管，请等待审核");
            d.orderId = o.id;
            d.productId = p.id;
            d.productCode = p.code;
            if (p.status != 3 && p.status != 4 && p.status != 11) {
                p.status = 10;
                p.updateTime = r.store.now();
            }
        } else {
            r.need("remark", "宝贝描述");
        }
        d.remark = r.str("remark");
        d.id = r.store.nextId();
        d.uid = me.id;
        d.scrapPrice = scrap;
        d.createTime = r.store.now();
        deposits(r.store).add(d);
        return null;
    }

    /** The index list: on-sale products, newest first, filtered; 10 per page. */
    private static Object indexList(Req r) {
        String keyWord = r.str("keyWord").trim().toLowerCase();
        String sortVal = r.str("sortVal");
        String categoryVal = r.str("categoryVal");
        String queryVal = r.str("queryVal");
        String areaId = r.str("areaId");
        String dictId = null;
        if (!categoryVal.isEmpty() && !categoryVal.equals("-1")) {
            JSONObject cat = Dictionary.categoryByVal(categoryVal);
            dictId = cat != null ? cat.getString("dictId") : categoryVal;
        }
        if (areaId.equals("地区") || areaId.equals("-1")) areaId = "";
        List<Store.Product> list = new ArrayList<Store.Product>();
        for (Store.Product p : r.store.products.values()) {
            if (!LISTED.contains(p.status)) continue;
            if (!keyWord.isEmpty() && !p.title.toLowerCase().contains(keyWord)
                    && !p.description.toLowerCase().contains(keyWord)) continue;
            if (dictId != null && !dictId.equals(p.categoryId)) continue;
            if (queryVal.equals("platform") && p.platformExpress != 1) continue;
            if (queryVal.equals("self") && p.selfCarrier != 1) continue;
            if (!areaId.isEmpty() && !areaId.equals(p.shoppingCenterId) && !areaId.equals(p.districtId)
                    && !areaId.equals(p.cityId) && !areaId.equals(p.provinceId)) continue;
            list.add(p);
        }
        newestFirst(list);
        if (sortVal.equals("2") || sortVal.equals("3")) {
            final int sign = sortVal.equals("2") ? 1 : -1;
            Collections.sort(list, new Comparator<Store.Product>() {
                public int compare(Store.Product a, Store.Product b) {
                    return sign * price(a.rentPrice).compareTo(price(b.rentPrice));
                }
            });
        }
        return listData(r, list);
    }

    /** Whether the detail screen may open (isIntoDetail "1"), and the product. */
    private static Object fromIndex(Req r) throws MallServer.Fail {
        Store.Product p = find(r);
        boolean owner = p.userId.equals(r.uid());
        String into = "1";
        if (p.status == -1) {
            into = "0";
            r.msg("该宝贝已被删除");
        } else if (!owner && (p.status == 0 || p.status == 2)) {
            into = "0";
            r.msg("该宝贝已下架");
        } else if (!owner && p.status == 4) {
            into = "0";
            r.msg("该宝贝已冻结");
        } else if (!r.str("productVersion").isEmpty() && !r.str("productVersion").equals(String.valueOf(p.version))) {
            r.msg("宝贝信息已更新");
        }
        JSONObject d = productData(r, p);
        d.getJSONObject("product").put("isIntoDetail", Integer.parseInt(into));
        d.put("isIntoDetail", into);
        return d;
    }
}
