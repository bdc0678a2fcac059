/** Stand-in for EMChat of the Easemob chat SDK (not served): holds the application context of the
 *  local chat stand-in. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public synchronized Context getAppContext() {
        return appContext;
    }

    /** The stand-in writes no log either way. */
    public void setDebugMode(boolean debugMode) {
    }

    /** Kept for the caller; the stand-in keeps its sign-in in memory only, so there is no stored
     *  session to resume at the next start either way. */
    public void setAutoLogin(boolean autoLogin) {
    }
}
