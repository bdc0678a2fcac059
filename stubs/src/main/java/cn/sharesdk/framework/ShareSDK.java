/** Stand-in for ShareSDK's entry point (cn.sharesdk, not served): hands out the share platforms.
 *  The share service can't be had here; see Platform.share. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    /** Nothing to set up: there is no share service to register with. */
    public static void initSDK(Context context) {
    }

    /** The platform of the given NAME (Wechat.NAME, QQ.NAME, ...). */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
