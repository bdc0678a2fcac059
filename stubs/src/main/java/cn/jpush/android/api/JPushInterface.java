/** Stand-in for JPush's JPushInterface (cn.jpush, not served). The push service can't be reached from
 *  here: nothing is registered and setting an alias or tags answers 6002 (timed out). */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

    /** The push service did not answer in time. */
    public static final int CODE_TIMEOUT = 6002;

    private static boolean debugMode;

    private JPushInterface() {
    }

    /** Nothing to start: there is no push service to connect to. */
    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPush", "init: push service not reachable");
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Answers the callback later on the main thread with 6002 and the alias and tags it was given. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        // Always 6002 here, unlike real JPush, which asks its servers and may answer 0.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (debugMode) {
                    Log.d("JPush", "setAliasAndTags: push service not reachable");
                }
                callback.gotResult(CODE_TIMEOUT, alias, tags);
            }
        });
    }
}
