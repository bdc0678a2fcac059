/*
 * Bottom popup menu that shares an app download link, a discovery post (found) or a product to
 * WeChat friends, WeChat Moments, QQ or QZone through ShareSDK, or hands the item to an in-app
 * screen. Each constructor inflates the same share layout and routes its buttons to onClick. The
 * constructor decides which of found and products is set, and type decides which of them the share
 * methods read, so the two must match. When a found share completes, the listener reports it to
 * the server and sets the chat fragment's action flag.
 */
package com.welrivan.mall.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.MainActivity;
import com.welrivan.mall.api.BaseApi;
import com.welrivan.mall.api.FoundApi;
import com.welrivan.mall.entity.Found;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.entity.Share;
import com.welrivan.mall.fragment.QuChatFragment_found;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;

import java.util.HashMap;

/**
 * 自定义弹出式菜单
 */
public class SharePopupWindow extends PopupWindow implements OnClickListener {

    /**
     * Used to inflate the layout, load resources and strings, and start the in-app share activity.
     */
    private Context context;

    /**
     * Only the product constructor sets this; in the other constructors it stays null, so product
     * code paths need type "product".
     */
    private Products products;
    /**
     * Only the found constructor sets this, and its id is what onComplete reports to the server.
     */
    private Found found;
    private String activityId;//对应的点赞的原文（产品或发现）的id

    /**
     * Backdrop view supplied by the caller; onClick hides it after every click.
     */
    private View bg;
    /**
     * The share methods compare this with "found", "product" and "app"; any other value leaves the
     * share parameters empty.
     */
    private String type;//分享的产品的类型（app，发现found，产品product）
    View popview;

    /**
     * Constructor for sharing the app itself: no item is stored, so type should be "app".
     */
    public SharePopupWindow(Context context, String type, View bg) {

        super(context);
        this.context = context;
        this.bg = bg;
        this.type = type;
        LayoutInflater menuInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        popview = menuInflater.inflate(R.layout.dialog_share, null);
        this.setContentView(popview);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.PopupWindowAnimationShare);
        // ARGB black at alpha 0xb0 (176 of 255, about 69 percent opacity) behind the share
        // buttons.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        popview.findViewById(R.id.share_btn_cancel).setOnClickListener(this);// 取消
        popview.findViewById(R.id.share_btn_weixin).setOnClickListener(this);// 微信朋友
        popview.findViewById(R.id.share_btn_friend).setOnClickListener(this);// 微信朋友圈
        popview.findViewById(R.id.share_btn_qq).setOnClickListener(this);// QQ
        popview.findViewById(R.id.share_btn_qzone).setOnClickListener(this);// QQ空间
        // The Weibo button is hidden in all three constructors, so its click case in onClick is
        // not reached through the layout.
        popview.findViewById(R.id.share_btn_sina).setVisibility(View.GONE);
        popview.findViewById(R.id.share_btn_sina).setOnClickListener(this);// 新浪微博
        // The internal-share button is hidden and gets no listener here, because the app share has
        // no item to pass to the in-app screen.
        popview.findViewById(R.id.share_btn_internal).setVisibility(View.GONE);
    }

    /**
     * Constructor for sharing a product; it also enables the internal-share button, which reads
     * products in onClick.
     */
    public SharePopupWindow(Context context, String Id, Products products, String type, View
            bg) {
        super(context);
        this.context = context;
        this.activityId = Id;
        this.bg = bg;
        this.products = products;
        this.type = type;
        LayoutInflater menuInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        popview = menuInflater.inflate(R.layout.dialog_share, null);
        this.setContentView(popview);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.PopupWindowAnimationShare);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        popview.findViewById(R.id.share_btn_cancel).setOnClickListener(this);// 取消
        popview.findViewById(R.id.share_btn_weixin).setOnClickListener(this);// 微信朋友
        popview.findViewById(R.id.share_btn_friend).setOnClickListener(this);// 微信朋友圈
        popview.findViewById(R.id.share_btn_qq).setOnClickListener(this);// QQ
        popview.findViewById(R.id.share_btn_qzone).setOnClickListener(this);// QQ空间
        popview.findViewById(R.id.share_btn_sina).setOnClickListener(this);// 新浪微博
        popview.findViewById(R.id.share_btn_sina).setVisibility(View.GONE);
        popview.findViewById(R.id.share_btn_internal).setOnClickListener(this);
    }

    /**
     * Constructor for sharing a found post; the internal-share button reads found in onClick.
     */
    public SharePopupWindow(Context context, String activityId, Found found, String type, View bg) {
        super(context);
        this.context = context;
        this.activityId = activityId;
        this.bg = bg;
        this.found = found;
        this.type = type;
        LayoutInflater menuInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        popview = menuInflater.inflate(R.layout.dialog_share, null);
        this.setContentView(popview);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.PopupWindowAnimationShare);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        popview.findViewById(R.id.share_btn_cancel).setOnClickListener(this);// 取消
        popview.findViewById(R.id.share_btn_weixin).setOnClickListener(this);// 微信朋友
        popview.findViewById(R.id.share_btn_friend).setOnClickListener(this);// 微信朋友圈
        popview.findViewById(R.id.share_btn_qq).setOnClickListener(this);// QQ
        popview.findViewById(R.id.share_btn_qzone).setOnClickListener(this);// QQ空间
        popview.findViewById(R.id.share_btn_sina).setOnClickListener(this);// 新浪微博
        popview.findViewById(R.id.share_btn_sina).setVisibility(View.GONE);
        popview.findViewById(R.id.share_btn_internal).setOnClickListener(this);
    }

    /**
     * Fills QZone share parameters from the item chosen by type, then starts the share. Found and
     * app shares decode the launcher icon as image data, while product shares pass the product's
     * main image URL for the platform to fetch.
     */
    private void addQQQZonePlatform() {

        QZone.ShareParams sp = new QZone.ShareParams();
        if (type.equals("found")) {
            sp.setTitle("趣分享发现");
            // The title link opens the server's share page for this post, for example HostName +
            // "/discover/toShare.htm?id=42" for id 42.
            sp.setTitleUrl(BaseApi.HostName + "/discover/toShare.htm?id=" + found.getId()); // 标题的超链接
            sp.setText(found.getContent());
            sp.setSite("趣分享");
            sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            sp.setSiteUrl("https://www.baidu.com");
        } else if (type.equals("product")) {
            sp.setTitle(products.getTitle());
            sp.setTitleUrl(BaseApi.HostName + "/product/productDetail.htm?productId=" + products.getProductId()); // 标题的超链接
            sp.setText(products.getDescription());
            sp.setSite(context.getString(R.string.app_name));
            sp.setSiteUrl("https://www.baidu.com");
            sp.setImageUrl(products.getMainImage());
        } else if (type.equals("app")) {
            sp.setTitle("分享，并快乐着");
            sp.setTitleUrl("http://www.appsite.example/download.html"); // 标题的超链接
            sp.setText("让您的移动生活更为便捷");
            sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap
                    .ic_launcher));
            sp.setSite("趣分享");
            sp.setSiteUrl("https://www.baidu.com");

        }

        Platform qzone = ShareSDK.getPlatform
                (QZone.NAME);
        // The listener is attached before share() so the completion callback can reach it.
        qzone.setPlatformActionListener(platformActionListener); // 设置分享事件回调
// 执行图文分享
        qzone.share(sp);

    }


    private void addQQPlatform() {

        // Same fields as the QZone share, except that a found share takes its title from the post
        // rather than a fixed text.
        QQ.ShareParams sp = new QQ.ShareParams();
        if (type.equals("found")) {

            sp.setTitle(found.getTitle());
            sp.setTitleUrl(BaseApi.HostName + "/discover/toShare.htm?id=" + found.getId()); // 标题的超链接
            sp.setText(found.getContent());
            sp.setSite(context.getString(R.string.app_name));
            sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap
                    .ic_launcher));
            sp.setSiteUrl("https://www.baidu.com");
        } else if (type.equals("product")) {
            sp.setTitle(products.getTitle());
            // Links to the product's detail page on the server by productId.
            sp.setTitleUrl(BaseApi.HostName + "/product/productDetail.htm?productId=" + products
                    .getProductId()); // 标题的超链接
            sp.setText(products.getDescription());
            sp.setSite(context.getString(R.string.app_name));
            sp.setSiteUrl("https://www.baidu.com");
            sp.setImageUrl(products.getMainImage());
        } else if (type.equals("app")) {
            sp.setTitle("分享，并快乐着");
            sp.setTitleUrl("http://www.appsite.example/download.html"); // 标题的超链接
            sp.setText("让您的移动生活更为便捷");
            sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap
                    .ic_launcher));
            sp.setSite("趣分享");
            sp.setSiteUrl("https://www.baidu.com");

        }
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
// 执行图文分享
        qq.share(sp);
        qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调


    }

    private void addSinaPlatform(Share sina) {

        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText("测试分享的文本");
        sp.setImagePath("/mnt/sdcard/测试分享的图片.jpg");
// 2、初始化微博对象
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(platformActionListener); // 设置分享事件回调
// 3、执行图文分享
        weibo.share(sp);


    }

    /**
     * 添加微信平台分享
     */
    private void addWeixinPlatform() {

        // WeChat friend share sent as a web page: the url field is what the recipient opens, and
        // title, text and image form the card.
        Wechat.ShareParams sp = new Wechat.ShareParams();
        if (type.equals("found")) {
            sp.title = found.getTitle();
            sp.text = found.getContent();
            sp.shareType = Platform.SHARE_WEBPAGE;
            sp.url = BaseApi.HostName + "/discover/toShare.htm?id=" + found.getId();
            sp.imageData = BitmapFactory.decodeResource(context.getResources(), R.mipmap
                    .ic_launcher);
        } else if (type.equals("product")) {
            sp.title = products.getTitle();
            sp.text = products.getDescription();
            sp.shareType = Platform.SHARE_WEBPAGE;
            // Same product detail link as the QQ shares, so every platform opens the same page.
            sp.url = BaseApi.HostName + "/product/productDetail.htm?productId=" + products
                    .getProductId();
            sp.imageUrl = products.getMainImage();
        } else if (type.equals("app")) {
            sp.title = "分享，并快乐着";
            sp.url = "http://www.appsite.example/download.html";
            sp.text = "让您的移动生活更为便捷";
            sp.imageData = BitmapFactory.decodeResource(context.getResources(), R.mipmap
                    .ic_launcher);
            sp.shareType = Platform.SHARE_WEBPAGE;

        }
        // Connects the listener before share() so onComplete can update the share count for found
        // posts.
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        // 设置分享事件回调
        plat.setPlatformActionListener(platformActionListener);
        // 执行图文分享
        plat.share(sp);

    }

    /**
     * 微信朋友圈平台分享
     */

    private void addWeixinFriendPlatform() {

        // WeChat Moments share, built the same way as the friend share; for a found post both
        // title and text are taken from its content.
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        if (type.equals("found")) {
            sp.title = found.getContent();
            sp.text = found.getContent();
            sp.shareType = Platform.SHARE_WEBPAGE;
            sp.url = BaseApi.HostName + "/discover/toShare.htm?id=" + found.getId();
            sp.imageData = BitmapFactory.decodeResource(context.getResources(), R.mipmap
                    .ic_launcher);
        } else if (type.equals("product")) {
            sp.title = products.getTitle();
            sp.text = products.getDescription();
            sp.shareType = Platform.SHARE_WEBPAGE;
            sp.url = BaseApi.HostName + "/product/productDetail.htm?productId=" + products
                    .getProductId();
            sp.imageUrl = products.getMainImage();
        } else if (type.equals("app")) {
            sp.title = "分享，并快乐着";
            sp.url = "http://www.appsite.example/download.html";
            sp.text = "让您的移动生活更为便捷";
            sp.imageData = BitmapFactory.decodeResource(context.getResources(), R.mipmap
                    .ic_launcher);
            sp.shareType = Platform.SHARE_WEBPAGE;

        }
        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
        // 设置分享事件回调
        plat.setPlatformActionListener(platformActionListener);
        // 执行图文分享
        plat.share(sp);

    }

    /**
     * 执行分享的回调，onCancel为分享取消的回调，onError为分享出错的回调，onComplete为分享成功的回调
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {

        // Share failures are ignored; the popup has already been dismissed by then.
        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // 操作失败的处理代码
        }

        // Only found shares have a follow-up: the server is told about the share, and the chat
        // fragment's static action is set to "share" when MainActivity holds a chat fragment.
        // Product and app shares do nothing here.
        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> result) {
            // 分享成功的处理代码
            if (type.equals("found")) {
                updata(found.getId());
                if(MainActivity.quChatFragment!=null) {
                    QuChatFragment_found.action ="share";
                }
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            // 取消分享的处理代码
        }

    };


    @Override
    public void onClick(View v) {
        // Each platform button starts its share and then dismisses the popup; the backdrop is
        // hidden after the switch whichever button was pressed.
        switch (v.getId()) {
            case R.id.share_btn_weixin:// 微信好友
                addWeixinPlatform();
                this.dismiss();
                break;
            case R.id.share_btn_friend:// 微信朋友圈
                addWeixinFriendPlatform();
                this.dismiss();
                break;
            case R.id.share_btn_qq:// QQ
                addQQPlatform();
                this.dismiss();
                break;
            case R.id.share_btn_qzone:// QQ空间
                addQQQZonePlatform();
                this.dismiss();
                break;
            case R.id.share_btn_sina:// 新浪微博
                this.dismiss();

                break;
            case R.id.share_btn_internal:// 内部好友

                // Opens BaseSwipeBackActivity in its address_share mode, passing the item as
                // extras that match the attributes ChatRowTrack reads.
                Intent intent = new Intent(context, BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "address_share");
                // Any type other than found reads products here. The app-share constructor hides
                // this button, so this case runs only from the product or found constructors.
                if (type.equals("found")) {
                    intent.putExtra("quId", found.getId());
                    intent.putExtra("quContent", found.getContent());
                    // Found posts have no version or image, so a fixed "0" and an empty image URL
                    // are sent.
                    intent.putExtra("quproductVersion", "0");
                    intent.putExtra("quImgUrl", "");
                } else {
                    intent.putExtra("quId", products.getProductId());
                    intent.putExtra("quContent", products.getDescription());
                    // Converts the numeric version to a string by concatenation, for example 3
                    // becomes "3".
                    intent.putExtra("quproductVersion", products.getVersion() + "");
                    intent.putExtra("quImgUrl", products.getMainImage());
                }
                intent.putExtra("qutype", type);
                // The popup is dismissed before the new activity starts.
                this.dismiss();
                context.startActivity(intent);
                break;
            case R.id.share_btn_cancel:// 取消
                this.dismiss();
                break;
            default:
                break;
        }
        // Runs for every click, including the default case, so the caller's dimmed backdrop always
        // disappears together with the menu.
        bg.setVisibility(View.GONE);
    }

    /**
     * Sends a share update for the given found id to the server through FoundApi with the values
     * "1" and "share". The response and request errors are ignored, and any exception from
     * starting the request is only printed, so a failed update never reaches the user.
     */
    private void updata(final String activityId) {
        FoundApi foundApi = new FoundApi();
        try {
            foundApi.update(context, activityId, "1", "share", new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                    }
                }

                @Override
                public void requestError(VolleyError error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
