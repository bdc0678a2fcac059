/*
 * Holds one process-wide Volley queue on an OkHttp stack plus an image loader, and wraps POST, GET
 * and multipart uploads around them. init must run before any other call, because the static
 * fields start out null. Each request method can show a loading dialog and tags the request with
 * the given Context, so cancelAll(context) drops that screen's requests. Replies go through
 * responseListener or responseError, which call the caller's RequestListener and then close the
 * dialog.
 */
package com.welrivan.mall.httpUtils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.welrivan.mall.utils.dialogUtil;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.List;
import java.util.Map;

public class RequestManager {
    private static String TAG = "com.welrivan.mall.api";
    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;
    private static OkHttpClient okHttpClient;

    private RequestManager() {

    }

    /**
     * Builds the queue and loader; calling it again replaces both.
     */
    public static void init(Context context) {
        okHttpClient = new OkHttpClient();
        mRequestQueue = Volley.newRequestQueue(context, new OkHttpStack());
        mRequestQueue.start();
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The cache gets one eighth of the app's memory class. For example, memClass 64 gives
        // 1024*1024*64/8 = 8388608.
        int cacheSize = 1024 * 1024 * memClass / 8;
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
    }

    /**
     * Fails fast with a clear message when init has not run.
     */
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        } else {
            return mRequestQueue;
        }
    }

    /**
     * A null tag leaves the request untagged, so no cancelAll call can reach it.
     */
    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }


    public static ImageLoader getImageLoader() {
        if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }

    /**
     * post请求
     *
     * @param type
     * @param ct
     * @param params
     * @param flag
     * @param lis
     */
    public static <T> void post(String type, Context ct, final Map<String, String> params,
                                boolean flag, RequestListener lis) throws Exception {
        // The dialog is built on every call, but it is shown and dismissed only when flag is true.
        Dialog dialog = dialogUtil.getLoadingDialog(ct, false, null);
        if (flag) dialog.show();
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(Request.Method.POST,
                type, responseListener(lis, flag, dialog), responseError(lis, flag, dialog)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes these params as the form body of the POST.
                return params;
            }
        };
        // 50-second timeout and zero retries, so a timeout reaches responseError exactly once and
        // the multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        // The Context doubles as the cancel tag.
        addRequest(request, ct);
    }

    /**
     * get请求的方法
     *
     * @param type
     * @param ct
     * @param params
     * @param flag
     * @param lis
     */
    public static <T> void get(String type, Context ct, final Map<String, String> params,
                               boolean flag, RequestListener lis) throws Exception {

        Dialog dialog = dialogUtil.getLoadingDialog(ct, false, null);
        if (flag) dialog.show();
        StringRequest request = new StringRequest(Request.Method.GET,
                type, responseListener(lis, flag, dialog), responseError(lis, flag, dialog)) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        addRequest(request, ct);
    }

    public static <T> void upLoad(String type, Context ct, final Map<String, String> params, String key, File value, boolean flag, RequestListener lis) {
        Dialog dialog = dialogUtil.getLoadingDialog(ct, false, null);
        if (flag) dialog.show();
        // MultipartRequest takes the error listener before the success listener, the reverse of
        // the StringRequest order.
        MultipartRequest request = new MultipartRequest(type,
                responseError(lis, flag, dialog), responseListener(lis, flag, dialog), key, value, params) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Uploads get a 500-second timeout, still with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 0, 1.0f));
        addRequest(request, ct);
    }

    public static <T> void upLoad(String type, Context ct, final Map<String, String> params, String key, List<File> value, boolean flag, RequestListener lis) {
        Dialog dialog = dialogUtil.getLoadingDialog(ct, false, null);
        if (flag) dialog.show();
        MultipartRequest request = new MultipartRequest(type,
                responseError(lis, flag, dialog), responseListener(lis, flag, dialog), key, value, params) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 0, 1.0f));
        addRequest(request, ct);
    }

    /**
     * Sends two file lists, each under its own form key.
     */
    public static <T> void upLoad(String type, Context ct, final Map<String, String> params, String key1, List<File> value1, String key2, List<File> value2, boolean flag, RequestListener lis) {
        Dialog dialog = dialogUtil.getLoadingDialog(ct, false, null);
        if (flag) dialog.show();
        MultipartRequest request = new MultipartRequest(type,
                responseError(lis, flag, dialog), responseListener(lis, flag, dialog), key1, value1, key2, value2, params) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 0, 1.0f));
        addRequest(request, ct);
    }

    /**
     * The body is logged and always wrapped in a MyResponse, even when it is not JSON, so a
     * non-JSON reply still arrives as a success with code "". The dialog is dismissed only after
     * requestSuccess returns.
     */
    protected static <T> Response.Listener<String> responseListener(final RequestListener lis, final boolean flag,
                                                                    final Dialog dialog) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i(TAG, s);
                MyResponse response = new MyResponse(s);
                lis.requestSuccess(response);
                if (flag) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        };
    }

    /**
     * Volley sends failures here, such as timeouts, connection errors and non-2xx statuses. The
     * caller's requestError runs first, then the dialog closes.
     */
    protected static <T> Response.ErrorListener responseError(final RequestListener lis, final boolean flag,
                                                              final Dialog dialog) {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "请求失败:" + volleyError);
                lis.requestError(volleyError);
                if (flag) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        };
    }
}
