/** Stand-in for EaseConstant of the Easemob UI kit (not served): the chat screen's argument keys and
 *  chat types (non-final, as in the kit, so the app's Constant can extend it). */
package com.easemob.easeui;

public class EaseConstant {

    public static String EXTRA_USER_ID = "userId";
    public static String EXTRA_CHAT_TYPE = "chatType";

    public static int CHATTYPE_SINGLE = 1;
    public static int CHATTYPE_GROUP = 2;
}
