/*
 * Calls the shopping cart endpoints: a paged cart listing, adding items from a data string the
 * caller builds, and removing carts by id. Each call fills a string map with its own fields plus
 * the user id and lets BaseApi.post sign and send it.
 */
package com.welrivan.mall.api;

import android.content.Context;

import com.welrivan.mall.httpUtils.RequestListener;

import java.util.HashMap;

public class CartApi extends BaseApi {
    private static final String QUERY_URL = "/shoppingCart/queryCart.json?";
    private static final String INSERT_URL = "/shoppingCart/addCart.json?";
    private static final String DELETE_URL = "/shoppingCart/removeCart.json?";

    public <T> void query(Context context, int pageNumber, RequestListener requestListener)
      throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // The page number is sent as text. The listing is the only call here that shows no
        // progress dialog.
        params.put("pageNo", "" + pageNumber);
        params.put("uid", userId);
        params.put("userId", userId);
        post("购物车列表", QUERY_URL, context, params, false,
                requestListener);
    }

    public <T> void insert(Context context, String data, RequestListener requestListener) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // Sent unchanged; the caller builds the item data string.
        params.put("data", data);
        params.put("uid", userId);
        params.put("userId", userId);
        post("新增购物车", INSERT_URL, context, params, true,
                requestListener);
    }


    /**
     * 删除购物车
     *
     * @param context
     * @param cartIds
     * @param requestListener
     * @param <T>
     * @throws Exception
     */
    public <T> void delete(Context context, String cartIds, RequestListener requestListener) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // Passed through unchanged, so the caller decides how several cart ids are joined.
        params.put("ids", cartIds);
        params.put("uid", userId);
        params.put("userId", userId);
        post("删除购物车", DELETE_URL, context, params, true,
                requestListener);
    }


}
