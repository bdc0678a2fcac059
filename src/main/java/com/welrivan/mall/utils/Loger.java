/*
 * Writes info logs only while the static isDebug flag stays true.
 */
package com.welrivan.mall.utils;

import android.util.Log;

/**
 * 日志开关
 */
public class Loger {

    public static boolean isDebug = true;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}
