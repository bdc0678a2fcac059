/*
 * Chat row that shows a shared item inside an Easemob chat list. The base class calls
 * onInflatView, then onFindViewById, then onSetUpView, so desc and mImageView are set before they
 * are filled. The row reads the message attributes quContent, qutype and quImgUrl, which are the
 * same keys SharePopupWindow puts on its internal-share intent.
 */
package com.welrivan.mall.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welrivan.mall.R;

public class ChatRowTrack extends EaseChatRow{

	private TextView desc;
	private ImageView mImageView;


	public ChatRowTrack(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		// Received messages get the receive layout and sent ones get the send layout; both must
		// contain the desc and trackimage views looked up below.
		inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
						R.layout.custom_track_message_receive : R.layout.custom_track_message_send, this);
		Log.i(TAG,"轨迹加载布局");
	}

	@Override
	protected void onFindViewById() {
		desc = (TextView) findViewById(R.id.desc);
		mImageView = (ImageView) findViewById(R.id.trackimage);

	}

	
	@Override
	protected void onUpdateView() {
	}

	@Override
	protected void onSetUpView() {
        try {
            message.getJSONObjectAttribute("msgtype1");
        } catch (EaseMobException e) {
            e.printStackTrace();
        }

        // Product images show a placeholder while loading and the launcher icon on failure, are
        // cached in memory and on disk, get 5-pixel rounded corners, and decode as RGB_565.
        DisplayImageOptions options1 = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.mipmap.icon_product_defult) // 设置图片在下载期间显示的图片
                .showImageOnFail(R.mipmap.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true).cacheOnDisk(true) // 是否硬盘缓存
                .displayer(new RoundedBitmapDisplayer(5))// 是否设置为圆角，弧度为多少
                .bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片的解码类型

        Log.i("EaseChatRow", "desc.setText:" + message.getStringAttribute("quContent", ""));
        // A missing quContent attribute gives an empty string, so the text is cleared rather than
        // left null.
        desc.setText(message.getStringAttribute("quContent", ""));
            // A qutype of found always shows the launcher icon, and product loads the remote image
            // from quImgUrl. Any other or missing type leaves the image view unchanged.
            if (message.getStringAttribute("qutype", "").equals("found")) {
                mImageView.setImageResource(R.mipmap.ic_launcher);
            } else if (message.getStringAttribute
                    ("qutype", "").equals("product")) {
                ImageLoader.getInstance().displayImage(message.getStringAttribute("quImgUrl", ""), mImageView, options1);
            }
	}


	@Override
	protected void onBubbleClick() {
	} 

}
