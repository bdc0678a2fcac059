/*
 * Static helpers used around the app, in four groups. Device details: a stored random id, the
 * Wi-Fi MAC, the first IPv4 address, the model, the OS release and the app's version code.
 * DescforWebUrlPost puts these details into an encrypted query for a server page. Cache upkeep
 * walks the cache folders recursively to total or delete them, and time helpers format
 * epoch-millisecond strings. The rest are small UI and image helpers; isFastDoubleClick keeps its
 * last call time in a static field shared by all its callers.
 */
package com.welrivan.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welrivan.mall.MyApplication;
import com.welrivan.mall.api.BaseApi;
import com.welrivan.mall.httpUtils.DESUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 常用工具
 */
public class tools {

    /**
     * Shared by every caller of isFastDoubleClick, so two taps on different buttons within half a
     * second also count as a double click.
     */
    private static long lastClickTime;

    /**
     * The device's id for the server's clientId: kept in the preferences once made.
     */
    public static String getUUID() {
        MyApplication app = MyApplication.getInstance();
        // The empty default means no id has been stored yet.
        String uuid = app.getPreferences().getString("uuid", "");
        if (uuid.length() == 0) {
            // A fresh random UUID is stored under the same key read above, so later calls find it
            // and don't make a new one.
            uuid = UUID.randomUUID().toString();
            app.putInfo("uuid", uuid);
        }
        return uuid;
    }

    public static String getMac() {
        try {
            // Any failure, such as a missing service or connection info, ends in the catch and
            // gives "" instead of an exception.
            WifiManager wifi = (WifiManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return StringUtils.getString(mac);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are taken in enumeration order, and the first IPv4
            // address that is not loopback wins; IPv6 addresses are skipped, and "" comes back
            // when none is found or the walk throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDevice_model() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getVersionCode() {
        try {
            Context context = MyApplication.getInstance();
            // The version code of this app's own package; 0 comes back only when the lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The URL of a server page for a WebView: the page path and the device parameters are
     * encrypted as BaseApi.post does and handed to the dispatcher as v.
     */
    public static String DescforWebUrlPost(Context context, String path) {
        // With no stored user the value is empty, so the query still carries "uid=&userId=".
        String uid = MyApplication.getInstance().getPreferences().getString("user_id", "");
        // Example: uid "12" gives "uid=12&userId=12&clientId=<uuid>&clientType=Android&model=...".
        // Nothing is inserted between path and these params, so path must already end with the
        // separator the server expects.
        String params = "uid=" + uid + "&userId=" + uid + "&clientId=" + getUUID() + "&clientType=Android"
                + "&model=" + getDevice_model() + "&osVersion=" + getSystemVersion() + "&appVersion=" + getVersionCode();
        // path and params are encrypted together as one string with BaseApi.SignKey.
        String v = new DESUtil(BaseApi.SignKey).encryptStr(path + params);
        try {
            // The cipher text is URL-encoded so that characters special in a query string reach
            // the server intact; HostPath is used as it is and must end where "v=" can follow.
            return BaseApi.HostPath + "v=" + URLEncoder.encode(v, "UTF-8");
        } catch (IOException e) {
            // UnsupportedEncodingException is an IOException; Java always supports UTF-8, so this
            // fallback that sends v unencoded is only a formal branch.
            return BaseApi.HostPath + "v=" + v;
        }
    }

    public static void clearAllCache(Context context) {
        // deleteDir removes the cache folders themselves as well as their contents; the external
        // cache is skipped when the platform gives none.
        deleteDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * A plain file counts its length and a folder counts the sum of its entries, recursively;
     * null, a missing path or an unreadable folder (listFiles gives null) count 0.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        File[] list = file.listFiles();
        if (list != null) {
            for (File f : list) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * The largest unit in which the size is at least 1 is used. Example: 1536 bytes gives kb 1.5
     * and mb under 1, so "1.50KB"; anything under 1024 bytes gives "0K". String.format uses the
     * default locale, so the decimal mark can be a comma.
     */
    private static String getFormatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024.0;
        if (mb < 1) {
            return String.format("%.2fKB", kb);
        }
        double gb = mb / 1024.0;
        if (gb < 1) {
            return String.format("%.2fMB", mb);
        }
        return String.format("%.2fGB", gb);
    }

    /**
     * Deletes a file, or a folder with everything in it; true when it is gone.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        // Children are deleted depth-first, because a folder can only be deleted once it is empty;
        // the first child that can't be deleted stops the walk and returns false, leaving the rest
        // in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteDir(new File(dir, child))) {
                        return false;
                    }
                }
            }
        }
        // Also true when delete() fails but the path no longer exists, so a path that never
        // existed counts as deleted.
        return dir.delete() || !dir.exists();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. Example: density 1.5 and 15dp
        // give 22.5 + 0.5, so 23.
        return (int) (dpValue * scale + 0.5f);
    }

    private static String format(String millis, String pattern) {
        try {
            // The text is trimmed and read as epoch milliseconds, then formatted in the default
            // time zone and locale; text that is not a number gives "".
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** millis as "yyyy-MM-dd HH:mm" */
    public static String getStrTime(String millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /** millis as "yyyy-MM-dd" */
    public static String getStrTime1(String millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /** millis as "MM-dd" */
    public static String strToDate1(String millis) {
        return format(millis, "MM-dd");
    }

    /** the weekday of millis, e.g. "周一" */
    public static String getWeekStr(String millis) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Long.parseLong(millis.trim()));
            String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array
            // from 周日. Example: "0" gives 周四 in UTC or UTC+8.
            return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static void hideKeyboard(Activity activity) {
        // The window token comes from the focused view, so nothing happens when no view in the
        // activity has focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only says that an active network is connected, not that any server can be reached.
        return info != null && info.isConnected();
    }

    /**
     * True when called again within half a second of the last call (on the uptime clock).
     */
    public static boolean isFastDoubleClick() {
        // uptimeMillis doesn't jump when the wall clock is changed; the delta >= 0 check keeps any
        // negative gap from counting.
        long time = SystemClock.uptimeMillis();
        long delta = time - lastClickTime;
        // Updated on every call, even one that returns true. Example: calls at 1000, 1300 and 1900
        // give deltas of 300 (true) and 600 (false).
        lastClickTime = time;
        return delta >= 0 && delta < 500;
    }

    /**
     * Decodes the image at path scaled down by powers of two until it is at most 1000 pixels on
     * its longer side.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the width and height; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int i = 0;
        // Finds the smallest i at which both sides shifted right by i are at most 1000. Example:
        // 4000x3000 stops at i=2 (1000x750), so inSampleSize is 4. An unreadable file leaves the
        // bounds at -1, so i stays 0 and the second decode returns null, which becomes the
        // IOException.
        while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
            i++;
        }
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }

    public static boolean saveBitmap2file(Bitmap bmp, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Missing parent folders are created first, so the stream can open on a new path.
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Always written as JPEG at quality 80, whatever extension the path has; the result is
            // what compress reports.
            return bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on success and on failure alike; an error on close is only
            // printed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows text as a toast and returns it.
     */
    public static CharSequence showMeText(Context context, String text) {
        // Shown with LENGTH_SHORT; the same text is returned unchanged.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        return text;
    }
}
