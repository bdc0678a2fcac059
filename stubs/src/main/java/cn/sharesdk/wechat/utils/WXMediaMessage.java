/** Stand-in for ShareSDK's WXMediaMessage (cn.sharesdk, not served): a message WeChat passes in. */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** What a message carries, e.g. a WXAppExtendObject. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
