/*
 * Wraps the contact book calls: listing and searching contacts and groups by keyword, adding and
 * removing a contact or group, reading one user's profile, editing the remark, star or block
 * state, and fetching the block list. Every method builds a string map with its own fields and the
 * current user id under uid and userId, then hands it to BaseApi.post with a progress dialog
 * shown. The type argument tells the server whether a contact or a group is meant.
 */
package com.welrivan.mall.api;

import android.content.Context;

import com.welrivan.mall.httpUtils.RequestListener;

import java.util.HashMap;

public class ContactApi extends BaseApi {

    private static final String QUERY_URL = "/chat/getContactsUserGroupList.json?";
    private static final String ADD_URL = "/chat/addContact.json?";
    private static final String UPDATE_URL = "/chat/editContact.json?";
    private static final String DELETE_URL = "/chat/delContact.json?";
    private static final String INFO_URL = "/chat/queryUserByUid.json?";
    private static final String SEARCH_URL = "/chat/queryContactsUserGroupList.json?";
    private static final String QUERYBLACK_URL = "/user/selectBlackFriend.json?";

    public <T> void query(Context context, String keyword, RequestListener requestListener)
            throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // The keyword goes under name; an empty keyword is sent as it is.
        params.put("name", keyword);
        params.put("uid", userId);
        params.put("userId", userId);
        post("查询通讯录列表", QUERY_URL, context, params, true,
                requestListener);
    }

    /**
     * Sends the same fields as query but to a different endpoint, which searches both groups and
     * people.
     */
    public <T> void queryall(Context context, String keyword, RequestListener requestListener)
            throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", keyword);
        params.put("uid", userId);
        params.put("userId", userId);
        post("根据关键字查询圈子或人", SEARCH_URL, context, params, true,
                requestListener);
    }
    /**
     * 联系人
     *  @param context
     * @param contactId
     * @param type
     * @param requestListener
     * @param <T>
     * @throws Exception
     */
    public <T> void addContact(Context context, String contactId, String type, RequestListener requestListener) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("contactId", contactId);
        params.put("type", type);
        params.put("uid", userId);
        params.put("userId", userId);
        post("添加联系人或群", ADD_URL, context, params, true,
                requestListener);
    }

    /**
     * Sends the same fields as addContact; only the endpoint differs.
     */
    public <T> void delete(Context context, String contactId, String type, RequestListener requestListener) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("contactId", contactId);
        params.put("type", type);
        params.put("uid", userId);
        params.put("userId", userId);
        post("删除圈子或人", DELETE_URL, context, params, true,
                requestListener);
    }

    public <T> void queryInfo(Context context, String contactId, RequestListener requestListener) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // The id is sent under friendId, unlike the contactId key used by the other calls.
        params.put("friendId", contactId);
        params.put("uid", userId);
        params.put("userId", userId);
        post("查询个人资料", INFO_URL, context, params, true,
                requestListener);
    }

    public <T> void update(Context context, String type, String contactId, String remark,
                           String markStar, String isblack, RequestListener requestListener) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("contactId", contactId);
        // Only the field named by type is sent, so one call changes one setting and the other two
        // value arguments are ignored. Any other type value sends only contactId and the user ids,
        // and a null type throws NullPointerException from the string switch.
        switch (type) {
            case "remark":
                params.put("remark", remark);
                break;
            case "markStar":
                params.put("markStar", markStar);
                break;
            case "isblack":
                // The key is isBlack with a capital B, while the type string is all lower case.
                params.put("isBlack", isblack);
                break;
        }
        params.put("uid", userId);
        params.put("userId", userId);
        post("修改星标、备注和屏蔽", UPDATE_URL, context, params, true,
                requestListener);
    }

    public <T> void queryblack(Context context, RequestListener requestListener) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("userId", userId);
        post("查询黑名单列表", QUERYBLACK_URL, context, params, true,
                requestListener);
    }
}
