/*
 * Stands in for the mall's HTTP server, which can't be had: the Discover area (posts with their
 * pictures, comments, likes, reads and shares; the lists newest / hot, by user, searched).
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The Discover area's endpoints; its state lives in {@link State}, kept by store.area("discover"). */
public class DiscoverEndpoints {

    static final int PAGE_SIZE = 10;

    public static class Discover {
        public String id;
        public String userId;
        public String title = "";
        public String content = "";
        /** The linked product, or null when the post links none. */
        public String productId;
        public int niceCount;
        public int shareCount;
        public int readCount;
        public int despiseCount;
        /** The pictures' URLs, in upload order. */
        public List<String> images = new ArrayList<String>();
        /** Oldest first. */
        public List<Comment> comments = new ArrayList<Comment>();
        public long createTime;
    }

    public static class Comment {
        public String id;
        public String uid;
        /** The user replied to, or "". */
        public String commentUid = "";
        public String content;
        public long createTime;
    }

    public static class State {
        /** Live posts by id, in posting order. */
        public final Map<String, Discover> discovers = new LinkedHashMap<String, Discover>();
    }

    public static State state(Store store) {
        return store.area("discover", State::new);
    }

    public static void register(final MallServer s) {
        s.on("/discover/queryDiscover.json", DiscoverEndpoints::query);
        s.on("/discover/getDiscoverByFriend.json", r -> {
            String friendId = r.need("friendId", "用户");
            List<Discover> list = new ArrayList<Discover>();
            for (Discover d : state(r.store).discovers.values()) {
                if (d.userId.equals(friendId)) list.add(d);
            }
            return listData(r, newestFirst(list));
        });
        s.on("/discover/getDiscoverForUserId.json", r -> {
            Store.User me = r.user();
            List<Discover> list = new ArrayList<Discover>();
            for (Discover d : state(r.store).discovers.values()) {
                if (d.userId.equals(me.id)) list.add(d);
            }
            return listData(r, newestFirst(list));
        });
        s.on("/discover/getDiscoverByUid.json", DiscoverEndpoints::commented);
        s.on("/discover/getDiscover.json", r -> {
            Discover d = find(r, r.str("id"));
            JSONArray comments = commentList(r, d);
            JSONObject found = discoverJson(r, d);
            found.put("discoverComments", comments);
            JSONObject data = new JSONObject(true);
            data.put("discover", found);
            data.put("discoverComments", comments);
            return data;
        });
        s.on("/discover/saveOrUpdate.json", DiscoverEndpoints::saveOrUpdate);
        s.on("/discover/updateItem.json", DiscoverEndpoints::updateItem);
        s.on("/discover/addComment.json", DiscoverEndpoints::addComment);
    }

    static String timeStr(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    static Discover find(Req r, String id) throws MallServer.Fail {
        Discover d = state(r.store).discovers.get(id);
        if (d == null) throw new MallServer.Fail("该发现不存在");
        return d;
    }

    static List<Discover> newestFirst(List<Discover> list) {
        Collections.sort(list, new Comparator<Discover>() {
            public int compare(Discover a, Discover b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        return list;
    }

    /** sortFlag "2" (hot): most likes, comments and shares first, newest first among equals; else newest first. */
    private static Object query(Req r) {
        String keyword = r.str("keyword").trim();
        List<Discover> list = new ArrayList<Discover>();
        for (Discover d : state(r.store).discovers.values()) {
            if (keyword.isEmpty() || d.content.contains(keyword) || d.title.contains(keyword)) list.add(d);
        }
        newestFirst(list);
        if (r.str("sortFlag").equals("2")) {
            Collections.sort(list, new Comparator<Discover>() {
                public int compare(Discover a, Discover b) {
                    return Integer.compare(heat(b), heat(a));
                }
            });
        }
        return listData(r, list);
    }

    static int heat(Discover d) {
        return d.niceCount + d.comments.size() + d.shareCount;
    }

    /** The posts the caller commented on, the latest commented first. */
    private static Object commented(Req r) throws MallServer.Fail {
        final Store.User me = r.user();
        final Map<Discover, Long> last = new LinkedHashMap<Discover, Long>();
        for (Discover d : state(r.store).discovers.values()) {
            for (Comment c : d.comments) {
                if (c.uid.equals(me.id)) last.put(d, c.createTime);
            }
        }
        List<Discover> list = new ArrayList<Discover>(last.keySet());
        Collections.sort(list, new Comparator<Discover>() {
            public int compare(Discover a, Discover b) {
                return Long.compare(last.get(b), last.get(a));
            }
        });
        return listData(r, list);
    }

    /** {discovers:[…]} for pageNo, with page.lastPage. */
    static JSONObject listData(Req r, List<Discover> all) {
        JSONArray a = new JSONArray();
        for (Discover d : r.pageOf(all, PAGE_SIZE)) a.add(discoverJson(r, d));
        JSONObject data = new JSONObject(true);
        data.put("discovers", a);
        return data;
    }

    /** The comments of pageNo, newest first, with page.lastPage. */
    static JSONArray commentList(Req r, Discover d) {
        List<Comment> all = new ArrayList<Comment>(d.comments);
        Collections.reverse(all);
        JSONArray a = new JSONArray();
        for (Comment c : r.pageOf(all, PAGE_SIZE)) a.add(commentJson(r, c));
        return a;
    }

    static JSONObject discoverJson(Req r, Discover d) {
        Store.User u = r.store.users.get(d.userId);
        JSONObject user = new JSONObject(true);
        user.put("id", d.userId);
        user.put("nickname", u == null ? "" : u.nickname);
        user.put("sex", u == null ? 0 : u.sex);
        user.put("tinyHeadPortrait", u == null ? "" : u.tinyHeadPortrait);
        user.put("headPortrait", u == null ? "" : u.headPortrait);
        user.put("huanxinId", u == null ? "" : u.huanxinId);
        JSONArray images = new JSONArray();
        for (String url : d.images) {
            JSONObject i = new JSONObject(true);
            i.put("url", url);
            i.put("listUrl", url);
            images.add(i);
        }
        JSONObject j = new JSONObject(true);
        j.put("id", d.id);
        j.put("title", d.title);
        j.put("content", d.content);
        j.put("timeStr", timeStr(d.createTime));
        // Left out when the post links no product: the app shows its product button on non-null.
        if (d.productId != null) j.put("productId", d.productId);
        j.put("niceCount", d.niceCount);
        j.put("shareCount", d.shareCount);
        j.put("commentCount", d.comments.size());
        j.put("readCount", d.readCount);
        j.put("user", user);
        j.put("discoverImages", images);
        return j;
    }

    static JSONObject commentJson(Req r, Comment c) {
        Store.User u = r.store.users.get(c.uid);
        JSONObject j = new JSONObject(true);
        j.put("id", c.id);
        j.put("uid", c.uid);
        j.put("userId", c.uid);
        j.put("commentUid", c.commentUid);
        j.put("content", c.content);
        j.put("nickname", u == null ? "" : u.nickname);
        j.put("sex", u == null ? 0 : u.sex);
        j.put("headPortrait", u == null ? "" : u.headPortrait);
        j.put("tinyHeadPortrait", u == null ? "" : u.tinyHeadPortrait);
        j.put("timeStr", timeStr(c.createTime));
        return j;
    }

    /** A new post of this user, also put in store.discovers for the share page. */
    public static Discover add(Store store, String userId, String content, List<String> imageUrls) {
        Discover d = new Discover();
        d.id = store.nextId();
        d.userId = userId;
        d.content = content;
        d.createTime = store.now();
        d.images.addAll(imageUrls);
        state(store).discovers.put(d.id, d);
        JSONObject share = new JSONObject(true);
        share.put("title", d.title);
        share.put("content", d.content);
        store.discovers.put(d.id, share);
        return d;
    }

    /** Deletes the caller's own post (id + isDelete=1), else posts a new one with its "images" parts. */
    private static Object saveOrUpdate(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        State st = state(r.store);
        if (r.str("isDelete").equals("1")) {
            Discover d = find(r, r.need("id", "发现"));
            if (!d.userId.equals(me.id)) throw new MallServer.Fail("只能删除自己的发现");
            st.discovers.remove(d.id);
            r.store.discovers.remove(d.id);
            return null;
        }
        String content = r.need("content", "内容");
        List<String> images = new ArrayList<String>();
        for (Upload u : r.files("images")) images.add(r.keepFile(u, "discover"));
        Discover d = add(r.store, me.id, content, images);
        JSONObject data = new JSONObject(true);
        data.put("discover", discoverJson(r, d));
        return data;
    }

    /**
     * Adds the given count to the one counter sent: niceCount, shareCount, readCount; despiseCount
     * (the app's unlike, "cancle") takes a like back.
     */
    private static Object updateItem(Req r) throws MallServer.Fail {
        Discover d = find(r, r.need("id", "发现"));
        if (r.has("niceCount")) {
            d.niceCount += count(r, "niceCount");
        } else if (r.has("shareCount")) {
            d.shareCount += count(r, "shareCount");
        } else if (r.has("readCount")) {
            d.readCount += count(r, "readCount");
        } else if (r.has("despiseCount")) {
            int n = count(r, "despiseCount");
            d.despiseCount += n;
            d.niceCount = Math.max(0, d.niceCount - n);
        } else {
            throw new MallServer.Fail("缺少要修改的项");
        }
        return null;
    }

    private static int count(Req r, String key) throws MallServer.Fail {
        int n = r.integer(key, 0);
        if (n <= 0) throw new MallServer.Fail("数量不正确");
        return n;
    }

    private static Object addComment(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        Discover d = find(r, r.need("discoverId", "发现"));
        Comment c = new Comment();
        c.id = r.store.nextId();
        c.uid = me.id;
        c.commentUid = r.str("commentUid");
        c.content = r.need("content", "评论内容");
        c.createTime = r.store.now();
        d.comments.add(c);
        JSONObject data = new JSONObject(true);
        data.put("discoverComment", commentJson(r, c));
        return data;
    }
}
