/*
 * Builds every server request for the API classes. Callers hand over an endpoint path and a
 * parameter map, and the methods here add device details, join the map into a query string,
 * encrypt it together with the path using DES, and send the result as the single field v to one
 * dispatcher address. All signed calls therefore reach HostPath, and the server learns the real
 * endpoint only from the decrypted v. The plain variants skip encryption, and the upload variants
 * add file parts. userId is loaded from stored preferences when the object is created and is used
 * by the subclasses.
 */
package com.welrivan.mall.api;

import android.content.Context;

import com.welrivan.mall.MyApplication;
import com.welrivan.mall.httpUtils.DESUtil;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.httpUtils.RequestManager;
import com.welrivan.mall.utils.tools;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * API接口基类
 */
public class BaseApi {

    private String TAG = BaseApi.class.getPackage() + "." + BaseApi.class.getSimpleName();

    /**
     * Base address. HostPath below is built from it once, when the class loads, so changing
     * HostName later does not change HostPath.
     */
    public static String HostName = "http://android.shop.example";
    public static String HostPath = HostName + "/mainDispatcher/dispatcher.htm?";
    public static String Path = "/mainDispatcher/dispatcher.htm?";
    /**
     * DES key for the v value in post and upLoad; the server must hold the same key to read the
     * requests.
     */
    public static String SignKey = "SIGN_KEY_PLACEHOLDER";

    /**
     * Field names kept as shared strings; they are public and not final, so any code can reassign
     * them.
     */
    public static String code = "retCode";
    public static String datas = "data";
    public static String message = "msg";
    public static String page = "page";

    protected String userId;

    public BaseApi() {
        // Defaults to an empty string when nothing is stored. The value is fixed at construction,
        // so a later change in preferences needs a new Api instance.
        userId = MyApplication.getInstance().getPreferences().getString("user_id", "");
    }

    /**
     * Api POST请求
     *
     * @param strTag          接口描述
     * @param httpUrl         接口地址
     * @param mContext        上下文
     * @param isShowDialog    是否显示进度框
     * @param requestListener 回调方法
     * @throws Exception 异常
     */
    protected <T> void post(String strTag, final String httpUrl, final Context mContext, Map<String, String> params, boolean isShowDialog, final RequestListener requestListener) throws Exception {

        // These device fields are written into the caller's map and overwrite any keys of the same
        // name that the caller set.
        params.put("clientId", tools.getUUID());
        params.put("mac", tools.getMac());
        params.put("clientType", "Android");
        params.put("ip", tools.getLocalIpAddress());
        params.put("model", tools.getDevice_model());
        params.put("osVersion", tools.getSystemVersion());
        params.put("appVersion", String.valueOf(tools.getVersionCode()));

        String str = "";
        // Parameter order follows HashMap iteration, not insertion order, so the server must not
        // rely on the order of parameters.
        for (Iterator i = params.keySet().iterator(); i.hasNext(); ) {
            Object key = i.next();
            Object value = params.get(key);
            str = str + key + "=" + value + "&";
        }

        // Drops the trailing ampersand. The map cannot be empty here because seven fields were
        // just added, so the string is never empty at this point.
        str = str.substring(0, str.length() - 1);

        DESUtil des = new DESUtil(SignKey);
        // The path already ends with '?', so the plaintext reads like a full request: for example,
        // "/user/getBanner.json?" plus "uid=7&userId=7&..." gives
        // "/user/getBanner.json?uid=7&userId=7&...".
        str = des.encryptStr(httpUrl + str);
        // The caller's map is emptied and refilled with only v, so a map passed in cannot be
        // reused for another call.
        params.clear();
        params.put("v", str);

        RequestManager.post(HostPath, mContext, params, isShowDialog, requestListener);
    }

    /**
     * 参数不加密，直接POST到HostPath
     */
    protected <T> void get(String strTag, final String httpUrl, final Context mContext, Map<String, String> params, boolean isShowDialog, final RequestListener requestListener) throws Exception {
        String str = "";
        for (Iterator i = params.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            Object value = params.get(key);
            str = str + key + "=" + value + "&";
            // Rewriting the value of a key that is already present is not a structural change, so
            // the key iterator stays valid.
            params.put(key, "" + value);
        }
        // Sends the map unencrypted to HostPath through RequestManager.post, with no device fields
        // added.
        RequestManager.post(HostPath, mContext, params, isShowDialog, requestListener);
    }


    /**
     * Api GET 方法
     *
     * @param strTag
     * @param httpUrl
     * @param mContext
     * @param params
     * @param isShowDialog
     * @param requestListener
     * @param <T>
     * @throws Exception
     */
    protected <T> void wxget(String strTag, final String httpUrl, final Context mContext, Map<String, String> params, boolean isShowDialog, final RequestListener requestListener) throws Exception {
        String str = "";
        for (Iterator i = params.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            Object value = params.get(key);
            str = str + key + "=" + value + "&";
            params.put(key, "" + value);
        }
        // Appends the joined parameters to httpUrl with the trailing ampersand left on, so "a?"
        // with {k=1} becomes "a?k=1&". The map is also passed to RequestManager.get.
        RequestManager.get(httpUrl + str, mContext, params, isShowDialog, requestListener);
    }

    /**
     * Api 文件上传
     *
     * @param strTag          接口描述
     * @param httpUrl         接口地址
     * @param mContext        上下文
     * @param pictureName     名称
     * @param pictureFile     文件
     * @param isShowDialog    是否显示进度框
     * @param requestListener 回调方法
     */
    protected <T> void upLoad(String strTag, final String httpUrl, final Context mContext, Map<String, String> params, String pictureName, File pictureFile, boolean isShowDialog, final RequestListener requestListener) {
        // Same signing steps as post, after which one file is attached under pictureName.
        params.put("clientId", tools.getUUID());
        params.put("mac", tools.getMac());
        params.put("clientType", "Android");
        params.put("ip", tools.getLocalIpAddress());
        params.put("model", tools.getDevice_model());
        params.put("osVersion", tools.getSystemVersion());
        params.put("appVersion", String.valueOf(tools.getVersionCode()));

        String str = "";
        for (Iterator i = params.keySet().iterator(); i.hasNext(); ) {
            Object key = i.next();
            Object value = params.get(key);
            str = str + key + "=" + value + "&";
        }

        str = str.substring(0, str.length() - 1);

        DESUtil des = new DESUtil(SignKey);
        str = des.encryptStr(httpUrl + str);
        params.clear();
        params.put("v", str);
        RequestManager.upLoad(HostPath, mContext, params, pictureName, pictureFile, isShowDialog, requestListener);
    }

    /**
     * Api 文件上传
     *
     * @param strTag          接口描述
     * @param httpUrl         接口地址
     * @param mContext        上下文
     * @param photoName       名称
     * @param photoFile       文件
     * @param isShowDialog    是否显示进度框
     * @param requestListener 回调方法
     */
    protected <T> void upLoad(String strTag, final String httpUrl, final Context mContext, Map<String, String> params, String photoName, List<File> photoFile, boolean isShowDialog, final RequestListener requestListener) {
        // Same signing steps as post; the whole list of files goes under photoName.
        params.put("clientId", tools.getUUID());
        params.put("mac", tools.getMac());
        params.put("clientType", "Android");
        params.put("ip", tools.getLocalIpAddress());
        params.put("model", tools.getDevice_model());
        params.put("osVersion", tools.getSystemVersion());
        params.put("appVersion", String.valueOf(tools.getVersionCode()));

        String str = "";
        for (Iterator i = params.keySet().iterator(); i.hasNext(); ) {
            Object key = i.next();
            Object value = params.get(key);
            str = str + key + "=" + value + "&";
        }

        str = str.substring(0, str.length() - 1);

        DESUtil des = new DESUtil(SignKey);
        str = des.encryptStr(httpUrl + str);
        params.clear();
        params.put("v", str);
        RequestManager.upLoad(HostPath, mContext, params, photoName, photoFile, isShowDialog, requestListener);
    }

    /**
     * Api 文件上传
     *
     * @param strTag          接口描述
     * @param httpUrl         接口地址
     * @param mContext        上下文
     * @param photoName       名称
     * @param photoFile       文件
     * @param coverName       名称
     * @param coverFile       文件
     * @param isShowDialog    是否显示进度框
     * @param requestListener 回调方法
     */
    protected <T> void upLoad(String strTag, final String httpUrl, final Context mContext, Map<String, String> params, String photoName, List<File> photoFile, String coverName, List<File> coverFile, boolean isShowDialog, final RequestListener requestListener) {
        // Same signing steps as post, with two named file lists passed on together.
        params.put("clientId", tools.getUUID());
        params.put("mac", tools.getMac());
        params.put("clientType", "Android");
        params.put("ip", tools.getLocalIpAddress());
        params.put("model", tools.getDevice_model());
        params.put("osVersion", tools.getSystemVersion());
        params.put("appVersion", String.valueOf(tools.getVersionCode()));

        String str = "";
        for (Iterator i = params.keySet().iterator(); i.hasNext(); ) {
            Object key = i.next();
            Object value = params.get(key);
            str = str + key + "=" + value + "&";
        }

        str = str.substring(0, str.length() - 1);

        DESUtil des = new DESUtil(SignKey);
        str = des.encryptStr(httpUrl + str);
        params.clear();
        params.put("v", str);
        RequestManager.upLoad(HostPath, mContext, params, photoName, photoFile, coverName, coverFile, isShowDialog, requestListener);
    }

}
