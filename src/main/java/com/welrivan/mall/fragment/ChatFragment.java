/*
 * Extends the EaseUI chat screen and registers itself as that screen's listener to add app
 * behavior. This includes a title-bar button that opens a profile or group details, avatars and
 * nicknames from the local Contacts table, attributes stamped on each outgoing message, and custom
 * rows for messages flagged msgtype1. Tapping a text bubble that carries a shared item opens a
 * found-post screen, or a product screen after a ProductsApi lookup. Long presses open a
 * context-menu activity whose result copies, deletes or forwards the message. onActivityResult
 * also sends picked videos and files and closes the chat when the profile reports a deletion.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.android.volley.VolleyError;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.util.PathUtil;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.ContextMenuActivity;
import com.welrivan.mall.activity.FoundDetailswithCommentsActivity;
import com.welrivan.mall.activity.GroupDetailsActivity;
import com.welrivan.mall.activity.ImageGridActivity;
import com.welrivan.mall.activity.ProductsDetailsActivity;
import com.welrivan.mall.activity.UserProfileActivity;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.ChatRowTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 聊天界面
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {
	// constant start from 11 to 14
	private static final int ITEM_VIDEO = 11;
	/**
	 * Extend-menu item ids, matched in onExtendMenuItemClick; ITEM_VIDEO is the only one this
	 * class registers.
	 */
	private static final int ITEM_FILE = 12;
	private static final int ITEM_VOICE_CALL = 13;
	private static final int ITEM_VIDEO_CALL = 14;

	/**
	 * Request codes reuse the values 11 to 14 but are matched apart from the item ids; 200 is also
	 * used, for the profile screen.
	 */
	private static final int REQUEST_CODE_SELECT_VIDEO = 11;
	private static final int REQUEST_CODE_SELECT_FILE = 12;
	private static final int REQUEST_CODE_GROUP_DETAIL = 13;
	private static final int REQUEST_CODE_CONTEXT_MENU = 14;

	/**
	 * Custom row type ids returned by CustomChatRowProvider; 0 is left for messages it does not
	 * claim.
	 */
	private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
	private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
	private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
	private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
	// 普通人的track
	private static final int MESSAGE_TYPE_SENT_TW = 5;
	private static final int MESSAGE_TYPE_RECV_TW = 6;
	protected static final String TAG = ChatFragment.class.getPackage().getName() + "."
			+ ChatFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setUpView() {
		// Listener, title-bar action and profile provider are all installed before super.setUpView
		// runs at the end.
		setChatFragmentListener(this);
		titleBar.setRightImageResource(R.mipmap.icon_profile);//改变标题栏右上角的图像
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 单聊
				if (chatType == EaseConstant.CHATTYPE_SINGLE) {
					// Single chats open the peer's profile with request code 200, whose result can
					// close this chat; other chat types go to group details.
					Intent intent = new Intent(getActivity(), UserProfileActivity.class);
					intent.putExtra("huanxinId", toChatUsername);
					intent.putExtra("userId", userId);
					intent.putExtra("type", "isfriend");
					intent.putExtra("chat", "yes");
					startActivityForResult(intent, 200);
				} else {
					toGroupDetails();// 进入群聊设置界面
				}
			}
		});
		// 设置用户头像
		EaseUI easeUI = EaseUI.getInstance();
		// Name lookups for avatars and nicknames are answered through getUserInfo.
		easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String username) {
				return getUserInfo(username);
			}
		});
		super.setUpView();
	}

	/**
	 * 设置用户头像
	 * @param username
	 * @return
	 */
	private EaseUser getUserInfo(String username) {
		EaseUser easeUser = new EaseUser(username);
		Contacts contacts = null;
		// A null username skips the database query and falls back to a name-only user.
		if (username != null) {
			contacts = new Select().from(Contacts.class).where(" huanxinId = ? ", username).executeSingle();
		}
		// Known contacts supply the tiny avatar and display name. Unknown names get no avatar and
		// use the id as nickname, so "abc" shows as "abc".
		if (contacts != null) {
			easeUser = new EaseUser(username);
			easeUser.setAvatar(contacts.getTinyHeadPortrait());
			easeUser.setNick(contacts.getShowname());
			easeUser.setUsername(username);
		} else {
			easeUser.setUsername(username);
			easeUser.setAvatar(null);
			easeUser.setNick(username);
		}
		return easeUser;
	}

	@Override
	protected void registerExtendMenuItem() {
		// Keeps the base menu items and appends a video item handled by
		// extendMenuItemClickListener.
		super.registerExtendMenuItem();
		inputMenu.registerExtendMenuItem(R.string.attach_video, R.drawable.em_chat_video_selector, ITEM_VIDEO,
				extendMenuItemClickListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Context-menu results use custom result codes 1 to 3 and are handled whether or not the
		// result is RESULT_OK.
		if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
			switch (resultCode) {
			case 1: // 复制消息
				// Copy casts the body to TextMessageBody and places its text on the clipboard.
				clipboard.setText(((TextMessageBody) contextMenuMessage.getBody()).getMessage());
				break;
			case 2: // 删除消息
				// Removes the message from the conversation, then refreshes the list so its row
				// disappears.
				conversation.removeMessage(contextMenuMessage.getMsgId());
				messageList.refresh();
				break;
			case 3: // 转发消息
				// Forwarding hands the message id to the swipe-back host, with tagFalg set to
				// chat_share.
				Intent intent = new Intent(getActivity(), BaseSwipeBackActivity.class);
				intent.putExtra("tagFalg", "chat_share");
				intent.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
				startActivity(intent);
				break;
			}
		}
		// The remaining cases run only on RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_VIDEO: // 发送选中的视频
				if (data != null) {
					// The picker returns the duration in "dur" (default 0) and the file path in
					// "path".
					int duration = data.getIntExtra("dur", 0);
					String videoPath = data.getStringExtra("path");
					// A timestamped file under the image path receives the thumbnail that goes
					// with the video message.
					File file = new File(PathUtil.getInstance().getImagePath(), "thvideo"
							+ System.currentTimeMillis());// 保存一张截图
					try {
						FileOutputStream fos = new FileOutputStream(file);
						// The thumbnail is null for unreadable videos, and that exception is caught
						// below, skipping the send.
						Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
						// Written as JPEG at quality 100; the message is sent only after the
						// stream closes without error.
						ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
						sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case REQUEST_CODE_SELECT_FILE: // 发送选中的文件
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// Only a non-null picked Uri is sent.
						sendFileByUri(uri);
					}
				}

				break;
			case 200:
				// An isdelete extra equal to "yes" from the profile screen closes the chat.
				if (data != null && data.getStringExtra("isdelete").equals("yes")) {
					getActivity().finish();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置自定义chatrow
	 */
	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		// A new provider is returned on each call; its row types are decided in
		// CustomChatRowProvider.
		return new CustomChatRowProvider();
	}

	@Override
	public void onSetMessageAttributes(EMMessage message) {
		Log.i(TAG, "headurl:" + headurl);
		// Stamps the base-class fields userId, headurl and name onto every outgoing message as
		// attributes.
		message.setAttribute("userid", userId);
		message.setAttribute("headurl", headurl);
		message.setAttribute("name", name);
	}

	//用于额外的点击事件
	@Override
	public void onEnterToChatDetails() {
		Log.i(TAG, "\u7fa4\u6210\u5458");
		 // Only group chats open details; a group no longer known to the local
		 // manager shows a toast instead.
		 if(chatType==EaseConstant.CHATTYPE_GROUP){// 群聊
			 EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);//根据群id查找群
	            if (group == null) {
	            	//如果这个群不存在
	                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
	                return;
	            }else{
	            	 startActivityForResult(new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername), REQUEST_CODE_GROUP_DETAIL);
	            }
		 }
	}

	@Override
	public void onAvatarClick(String username) {
		Log.i("ChatTAG","username:"+username);
		Contacts contacts=new Contacts();
		// Clicks on one's own avatar, matched against user_huanxinid, do nothing. For others, only
		// a contact found in the local table opens a profile.
		if(!username.equals(MyApplication.getInstance().getPreferences().getString("user_huanxinid", "")) ){
			contacts = new Select().from(Contacts.class).where(" huanxinId = ? ", username).executeSingle();
			if (contacts != null) {
				//能搜到好友
				Intent intent = new Intent(getActivity(), UserProfileActivity.class);
				intent.putExtra("userId", contacts.getUserId());
				intent.putExtra("huanxinId", contacts.getHuanxinId());
				intent.putExtra("type", "isfriend");
				startActivity(intent);
			}
		
		}
	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		// Only text messages with a quId attribute count as shared items. qutype chooses between
		// found and product, and any other qutype is ignored.
		if(message.getType() == EMMessage.Type.TXT){
			String quId=message.getStringAttribute("quId", null);
			String qutype=message.getStringAttribute("qutype",null);
			String productVersion=message.getStringAttribute("quproductVersion",null);
		if(quId!=null){
			if(qutype.equals("found")){
				Intent intent = new Intent(getActivity(), FoundDetailswithCommentsActivity.class);
				intent.putExtra("tagFalg", "FoundDetails");
				intent.putExtra("title", "\u53d1\u73b0\u6b63\u6587");
				intent.putExtra("index", -1);
				intent.putExtra("id", quId);
				startActivity(intent);
			}else if(qutype.equals("product")){
				getInfo(quId, productVersion);
			}
		}
		}
		// Every path returns false, including those that opened a screen.
		return false;
	}
	
	//去详情
	private void getInfo(String productId,String version){
		ProductsApi productsApi = new ProductsApi();
		try {
			productsApi.queryInfo(getActivity(), productId,version, new RequestListener()
			{
				@Override
				public void requestSuccess(MyResponse response) {
					// On code "1", a non-empty server message is shown first, then the datas JSON
					// is parsed into a map.
					if (response.getCode().equals("1")) {
						if(response.getMsg().length()>0){
							toastUtil.showMessage(getActivity(), response.getMsg());
						}
				HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
				Log.i(TAG, "products.getIsIntoDetail():"+resultmap.get("isIntoDetail").toString());
				// The product screen opens only when isIntoDetail is "1", receiving the product
				// entry in its string form.
				if(resultmap.get("isIntoDetail").toString().equals("1")){
					Intent intent=new Intent(getActivity(),ProductsDetailsActivity.class);
					intent.putExtra("tagFalg", "FoundDetails");
					intent.putExtra("title", "\u5b9d\u8d1d\u8be6\u60c5");
					intent.putExtra("productobj", resultmap.get("product").toString());
					startActivity(intent);
				}
					} else {
						toastUtil.showMessage(getActivity(), response.getMsg());
					}
				}

				@Override
				public void requestError(VolleyError e) {
					// Network failures use errormsg; exceptions while setting up the request use
					// errormsg1.
					toastUtil.showMessage(getActivity(),
							getResources().getString(R.string.errormsg));
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg1));
		}
	}
	/**
	 * 对于长按点击事件
	 */
	@Override
	public void onMessageBubbleLongClick(EMMessage message) {
		// 消息框长按
        startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("message", message),
                REQUEST_CODE_CONTEXT_MENU);
	}

	/**
	 * 点击号添加按钮
	 */
	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		switch (itemId) {
		// Video picks go through ImageGridActivity, and the result comes back under
		// REQUEST_CODE_SELECT_VIDEO.
		case ITEM_VIDEO:
			Intent intent = new Intent(getActivity(), ImageGridActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
			break;
		case ITEM_FILE: // 文件
			selectFileFromLocal();
			break;
		case ITEM_VOICE_CALL: // 音频通话
			startVoiceCall();
			break;
		case ITEM_VIDEO_CALL: // 视频通话
			startVideoCall();
			break;

		default:
			break;
		}
		return false;
	}

	protected void selectFileFromLocal() {
		Intent intent = null;
		// Before KitKat, a generic openable-content chooser for any type is used; from KitKat on,
		// the picker lists images in external media storage.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
	}
	
	
	/**
	 * 普通人的tack
	 *
	 */
	private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
		@Override
		public int getCustomChatRowTypeCount() {
			// Six custom types, matching the MESSAGE_TYPE ids 1 to 6.
			return 6;
		}

		@Override
		public int getCustomChatRowType(EMMessage message) {
			// Only text messages qualify. The call flags are checked before msgtype1, and
			// direction picks the received or sent id, so a received message with is_video_call
			// true gets 4.
			if (message.getType() == EMMessage.Type.TXT) {
				// 语音通话
				if (message.getBooleanAttribute("is_voice_call", false)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
				} else if (message.getBooleanAttribute("is_video_call", false)) {
					// 视频通话
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
				}else if(message.getBooleanAttribute("msgtype1", false)){
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TW : MESSAGE_TYPE_SENT_TW;
				}
			}
			// 0 means the message has no custom type.
			return 0;
		}

		@Override
		public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
			if (message.getType() == EMMessage.Type.TXT) {
				Log.i("EaseChatRow","getCustomChatRow");
				Log.i("EaseChatRow","getCustomChatRow:"+message);
				// Only msgtype1 text messages get a ChatRowTrack; all others, including the call
				// types, get null.
				if(message.getBooleanAttribute("msgtype1", false)){
					Log.i("EaseChatRow","have-quId");
					return new ChatRowTrack(getActivity(), message, position, adapter);
				}
			}
			return null;
		}

	}

	// 音频通话暂未实现
	protected void startVoiceCall() {
	}

	// 视频通话暂未实现
	protected void startVideoCall() {
	}

	 

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The soft keyboard is hidden as the screen is destroyed.
		hideSoftKeyboard();
	}
}
