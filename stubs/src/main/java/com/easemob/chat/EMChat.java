/** Stand-in for EMChat of the Easemob chat SDK (not served): holds the application context and the
 *  start-up switches of the local chat stand-in. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;
    private boolean debugMode;
    private boolean autoLogin = true;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public synchronized Context getAppContext() {
        return appContext;
    }

    public synchronized void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public synchronized boolean isDebugMode() {
        return debugMode;
    }

    /** Kept for the caller; the stand-in keeps its sign-in in memory only, so there is no stored
     *  session to resume at the next start either way. */
    public synchronized void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public synchronized boolean getAutoLogin() {
        return autoLogin;
    }
}
