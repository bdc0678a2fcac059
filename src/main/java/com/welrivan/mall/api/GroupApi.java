/*
 * Searches circles by name: query puts the keyword under groupName and the inherited userId under
 * both uid and userId, then hands the map to the inherited post with the flag true, so results
 * arrive only through the listener.
 */
package com.welrivan.mall.api;

import android.content.Context;

import com.welrivan.mall.httpUtils.RequestListener;

import java.util.HashMap;

public class GroupApi extends BaseApi {
    private static final String QUERY_URL = "/chat/queryGroupByName.json?";//根据圈子名称搜索圈子
    /**
     * 根据圈子名称搜索圈子
     *
     * @param context        上下文
     * @param keyword        搜索关键词
     * @param requestListner 结果回调
     */
    public <T> void query(final Context context, String keyword, RequestListener requestListner) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupName", keyword);
        params.put("uid", userId);
        params.put("userId", userId);
        post("根据圈子名称搜索圈子", QUERY_URL, context, params, true, requestListner);
    }
}
