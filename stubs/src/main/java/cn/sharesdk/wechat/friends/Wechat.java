/** Stand-in for ShareSDK's Wechat platform (WeChat-friends sharing; cn.sharesdk, not served): its NAME and share parameters. */
package cn.sharesdk.wechat.friends;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String text;
        public String url;
        public String imageUrl;
        public Bitmap imageData;
        /** e.g. Platform.SHARE_WEBPAGE */
        public int shareType;
    }
}
