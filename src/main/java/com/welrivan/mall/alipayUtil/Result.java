package com.welrivan.mall.alipayUtil;

/**
 * One Alipay pay result, parsed from the raw "resultStatus={…};memo={…};result={…}" string.
 * resultStatus "9000" means paid, "8000" still being confirmed, "6001" cancelled by the user.
 */
public class Result {

    public String resultStatus = "";
    public String memo = "";
    public String result = "";

    public Result(String raw) {
        // A null result leaves all three parts as empty strings.
        if (raw == null) {
            return;
        }
        resultStatus = value(raw, "resultStatus", false);
        memo = value(raw, "memo", false);
        // The result part holds the order string, which may itself contain braces, so it runs to the
        // last closing brace.
        result = value(raw, "result", true);
    }

    private static String value(String raw, String key, boolean toLastBrace) {
        String prefix = key + "={";
        int start = raw.indexOf(prefix);
        if (start < 0) {
            return "";
        }
        start += prefix.length();
        // Example: for "resultStatus={9000};memo={};result={a={b}}", result is "a={b}", while memo
        // stops at its own first brace and is "".
        int end = toLastBrace ? raw.lastIndexOf('}') : raw.indexOf('}', start);
        // No closing brace at or after the value's start gives an empty string rather than an
        // exception.
        return end < start ? "" : raw.substring(start, end);
    }
}
