/** Stand-in for ShareSDK's WechatMoments platform (WeChat-Moments sharing; cn.sharesdk, not served): its NAME and share parameters. */
package cn.sharesdk.wechat.moments;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class WechatMoments {

    public static final String NAME = "WechatMoments";

    private WechatMoments() {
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
