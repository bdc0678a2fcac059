/** Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk, not served): the activity WeChat opens
 *  with its messages. No WeChat app is here, so no message ever arrives; subclasses override the hooks. */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    /** WeChat asks the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asks the app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
