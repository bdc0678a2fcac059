/*
 * Stands in for the mall's HTTP server, which can't be had: one decrypted call (path, params,
 * uploaded files) as an endpoint sees it, plus the reply's page and msg.
 */
package com.welrivan.mall.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Req {
    public final MallServer server;
    public final Store store;
    /** The normalised path, e.g. "/user/login.json". */
    public final String path;
    /** The decrypted params as sent (values not URL-encoded). */
    public final Map<String, String> params;
    /** Multipart file parts by field name. */
    public final Map<String, List<Upload>> files;

    Boolean lastPage;
    String msg = "";

    Req(MallServer server, String path, Map<String, String> params, Map<String, List<Upload>> files) {
        this.server = server;
        this.store = server.store();
        this.path = path;
        this.params = params;
        this.files = files;
    }

    /** The param's value; "" when missing or when the app sent a null as "null". */
    public String str(String key) {
        String v = params.get(key);
        return v == null || v.equals("null") ? "" : v;
    }

    public boolean has(String key) {
        return params.containsKey(key);
    }

    /** The trimmed param, or a Fail "<label>不能为空" when it is empty. */
    public String need(String key, String label) throws MallServer.Fail {
        String v = str(key).trim();
        if (v.isEmpty()) throw new MallServer.Fail(label + "不能为空");
        return v;
    }

    public int integer(String key, int def) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The calling user's id (uid, else userId); "" when logged out. */
    public String uid() {
        String u = str("uid");
        return u.isEmpty() ? str("userId") : u;
    }

    /** The calling user, or a Fail "请先登录". */
    public Store.User user() throws MallServer.Fail {
        Store.User u = store.users.get(uid());
        if (u == null) throw new MallServer.Fail("请先登录");
        return u;
    }

    public List<Upload> files(String field) {
        List<Upload> l = files.get(field);
        return l == null ? Collections.<Upload>emptyList() : l;
    }

    /** Keeps an uploaded file under folder/<new id><ext> and returns its absolute URL. */
    public String keepFile(Upload u, String folder) {
        return server.fileUrl(store.keepFile(u, folder));
    }

    /** pageNo, counted from 1. */
    public int pageNo() {
        return Math.max(1, integer("pageNo", 1));
    }

    /** Adds "page":{"lastPage":…} to the reply. */
    public void page(boolean lastPage) {
        this.lastPage = lastPage;
    }

    /** Sets the reply's msg on success (the app toasts a non-empty one on the product-detail calls). */
    public void msg(String msg) {
        this.msg = msg == null ? "" : msg;
    }

    /** The slice of the list for pageNo, and page.lastPage set accordingly. */
    public <T> List<T> pageOf(List<T> all, int size) {
        int from = (pageNo() - 1) * size;
        List<T> out = from >= all.size() ? new ArrayList<T>()
                : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
        page(from + size >= all.size());
        return out;
    }
}
