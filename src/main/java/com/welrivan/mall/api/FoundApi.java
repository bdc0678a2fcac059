/*
 * Builds request parameters for the discover feed endpoints and hands each request to the
 * inherited post or upLoad helper, so results reach callers only through the RequestListener they
 * pass in. Every method creates a fresh HashMap, puts the inherited userId under both uid and
 * userId, adds its own fields and makes exactly one call. The listing calls and the counter update
 * pass false as the flag to post, while the detail, comment and delete calls pass true. The insert
 * call sends its image files to upLoad under the field name images.
 */
package com.welrivan.mall.api;

import android.content.Context;

import com.welrivan.mall.httpUtils.RequestListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 发现列表
 */
public class FoundApi extends BaseApi {

    /**
     * Each path here is relative and ends in .json?; it is passed as the url argument of post or
     * upLoad together with one params map.
     */
    private static final String QUERY_URL = "/discover/queryDiscover.json?";//发现列表

    private static final String INSERT_URL = "/discover/saveOrUpdate.json?";//添加发现

    private static final String UPDATE_URL = "/discover/updateItem.json?";//修改分享数,点赞数

    private static final String QUERY_DETAILS_URL = "/discover/getDiscover.json?";//发现详情+评论列表

    private static final String QUERY_COMMENT_URL = "/discover/queryComment.json??";//评论列表

    private static final String INSERT_COMMENT_URL = "/discover/addComment.json?";//新增评论

    private static final String DELETE_COMMENT_URL = "/discover/addComment.json?";//删除发现

    private static final String QUERYTA_URL = "/discover/getDiscoverByFriend.json?";//TA的发现列表

    private static final String MYQUERYTA_URL = "/discover/getDiscoverForUserId.json?";//我的发现列表

    private static final String MYCOMMENTQUERYTA_URL = "/discover/getDiscoverByUid.json?";//我评论的发现列表

    /**
     * 发现列表
     *
     * @param context        上下文
     * @param pageNo         页码
     * @param requestListner 结果回调
     */
    public <T> void query(final Context context, int pageNo, String sortFlag, String keyword, RequestListener requestListner) throws Exception {
        // pageNo becomes text by concatenation with an empty string, so page 3 is sent as "3";
        // sortFlag and keyword are put in as given, with no empty or null check.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "" + pageNo);
        params.put("sortFlag", sortFlag);
        params.put("keyword", keyword);
        params.put("uid", userId);
        params.put("userId", userId);
        post("发现列表", QUERY_URL, context, params, false, requestListner);
    }

    /**
     * TA的发现列表
     *
     * @param context        上下文
     * @param pageNo         页码
     * @param requestListner 结果回调
     */
    public <T> void query(final Context context, int pageNo, String friendId, RequestListener requestListner) throws Exception {
        // This overload is chosen by its argument list: one String after pageNo lands here and is
        // sent as friendId to QUERYTA_URL instead of being treated as a sort flag or keyword.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "" + pageNo);
        params.put("friendId", friendId);
        params.put("uid", userId);
        params.put("userId", userId);
        post("TA的发现列表", QUERYTA_URL, context, params, false, requestListner);
    }

    /**
     * 我的发现列表
     *
     * @param context        上下文
     * @param pageNo         页码
     * @param requestListner 结果回调
     */
    public <T> void myfound(final Context context, int pageNo, RequestListener requestListner) throws Exception {
        // Only the page number and the user id pair are sent, so nothing else narrows the list.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "" + pageNo);
        params.put("uid", userId);
        params.put("userId", userId);
        post("我的发现列表", MYQUERYTA_URL, context, params, false, requestListner);
    }

    /**
     * 我评论的发现列表
     *
     * @param context        上下文
     * @param pageNo         页码
     * @param requestListner 结果回调
     */
    public <T> void mycommentfound(final Context context, int pageNo, RequestListener requestListner) throws Exception {
        // Builds exactly the same map as myfound; the endpoint constant is the only difference
        // between the two.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "" + pageNo);
        params.put("uid", userId);
        params.put("userId", userId);
        post("我评论的发现列表", MYCOMMENTQUERYTA_URL, context, params, false, requestListner);
    }


    /**
     * 添加发现
     *
     * @param context        上下文
     * @param requestListner 结果回调
     */
    public <T> void insert(final Context context, String content, List<File> images,
                           RequestListener requestListner) {
        // Text fields go into the map, while the image list is handed to upLoad separately under
        // the form field images, with no null or empty check. upLoad is called here without a
        // throws clause, so it declares no checked exception.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("userId", userId);
        params.put("content", content);
        upLoad("添加发现", INSERT_URL, context, params, "images", images, true, requestListner);
    }

    /**
     * 修改分享数,点赞数
     *
     * @param context        上下文
     * @param requestListner 结果回调
     */
    public <T> void update(final Context context, String id, String count, String type, RequestListener requestListner) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("userId", userId);
        params.put("id", id);
        // type picks which counter key carries count: "nice", "share" and "read" map to their own
        // keys, and any other value falls through to despiseCount. For example, update(ctx, "42",
        // "5", "share", l) sends id=42 and shareCount=5. type must be non-null, because equals is
        // called on it.
        if (type.equals("nice")) {
            params.put("niceCount", count);
        } else if (type.equals("share")) {
            params.put("shareCount", count);
        } else if (type.equals("read")) {
            params.put("readCount", count);
        } else {
            params.put("despiseCount", count);
        }
        post("修改分享数,点赞数", UPDATE_URL, context, params, false, requestListner);
    }

    /**
     * 发现详情+评论列表
     *
     * @param context        上下文
     * @param id             发现id
     * @param pageNo         页码
     * @param requestListner 结果回调
     */
    public <T> void query_details(final Context context, String id, int pageNo, RequestListener requestListner) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        // id names the item and pageNo is sent alongside it, so one request covers the item and a
        // page of its comments.
        params.put("pageNo", "" + pageNo);
        params.put("uid", userId);
        params.put("userId", userId);
        params.put("id", id);
        post("发现详情+评论列表", QUERY_DETAILS_URL, context, params, true, requestListner);
    }


    /**
     * 评论列表
     *
     * @param context        上下文
     * @param pageNo         页码
     * @param requestListner 结果回调
     */
    public <T> void query_comment(final Context context, String id, int pageNo, RequestListener requestListner) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the same map as query_details; only the endpoint differs.
        params.put("pageNo", "" + pageNo);
        params.put("uid", userId);
        params.put("userId", userId);
        params.put("id", id);
        post("评论列表", QUERY_COMMENT_URL, context, params, true, requestListner);
    }

    /**
     * 新增评论
     *
     * @param context        上下文
     * @param id             发现Id
     * @param content        评论内容
     * @param requestListner 结果回调
     */
    public <T> void insert_comment(final Context context, String id, String content, String commentUid,
                                   RequestListener requestListner) throws Exception {
        // The item id is sent under discoverId rather than id, and commentUid is put in as given
        // next to the caller's own uid.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("userId", userId);
        params.put("commentUid", commentUid);
        params.put("content", content);
        params.put("discoverId", id);
        post("新增评论", INSERT_COMMENT_URL, context, params, true, requestListner);
    }

    /**
     * 删除发现
     *
     * @param context        上下文
     * @param id             评论id
     * @param requestListner 结果回调
     */
    public <T> void delete_comment(final Context context, String id, RequestListener requestListner) throws Exception {
        // Deletion goes through INSERT_URL, the saveOrUpdate path that insert also uses, and is
        // marked by isDelete set to "1"; no files are sent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("userId", userId);
        params.put("isDelete", "1");
        params.put("id", id);
        post("删除发现", INSERT_URL, context, params, true, requestListner);
    }

}
