package com.welrivan.mall.utils;

import java.util.Collection;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null and the text "null" (as a JSON null turns into through string concatenation) give "".
     */
    public static String getString(String str) {
        if (str == null || "null".equals(str)) {
            return "";
        }
        return str;
    }

    /**
     * Returns def when str is empty after getString(str).
     */
    public static String getString(String str, String def) {
        String s = getString(str);
        // For example, getString("null", "-") and getString(null, "-") both return "-".
        return s.length() == 0 ? def : s;
    }

    public static boolean isNotEmpty(String str) {
        // Text that is only whitespace counts as empty. " a " is not empty.
        return getString(str).trim().length() > 0;
    }

    public static boolean isNotEmpty(Collection<?> list) {
        // A null collection counts as empty.
        return list != null && !list.isEmpty();
    }
}
