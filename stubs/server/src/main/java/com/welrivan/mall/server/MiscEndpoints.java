/*
 * Stands in for the mall's HTTP server, which can't be had: the index banners, the dictionary
 * (getSiftList) and the discovery share page.
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MiscEndpoints {

    static final int BANNERS = 5;

    public static void register(final MallServer s) {
        s.on("/user/getBanner.json", MiscEndpoints::banners);
        s.on("/product/getSiftList.json", r -> Dictionary.data());
        s.page("/discover/toShare.htm", r -> {
            JSONObject d = r.store.discovers.get(r.str("id"));
            if (d == null) throw new MallServer.Fail("该发现不存在");
            String title = d.getString("title");
            return "<h1>" + MallServer.html(title == null || title.isEmpty() ? "发现" : title) + "</h1><p>"
                    + MallServer.html(d.getString("content")) + "</p>";
        });
    }

    /** data.bannerList: the main images of the newest listed products. */
    private static Object banners(Req r) {
        List<Store.Product> list = new ArrayList<Store.Product>();
        for (Store.Product p : r.store.products.values()) {
            if (ProductEndpoints.LISTED.contains(p.status) && !p.mainImage.isEmpty()) list.add(p);
        }
        ProductEndpoints.newestFirst(list);
        JSONArray banners = new JSONArray();
        String prefix = r.server.fileUrl("");
        for (Store.Product p : list.subList(0, Math.min(BANNERS, list.size()))) {
            Upload u = p.mainImage.startsWith(prefix) ? r.store.files.get(p.mainImage.substring(prefix.length())) : null;
            JSONObject b = new JSONObject(true);
            b.put("imageUrl", p.mainImage);
            b.put("width", u == null ? 0 : u.width);
            b.put("height", u == null ? 0 : u.height);
            b.put("productId", p.id);
            banners.add(b);
        }
        JSONObject d = new JSONObject(true);
        d.put("bannerList", banners);
        return d;
    }
}
