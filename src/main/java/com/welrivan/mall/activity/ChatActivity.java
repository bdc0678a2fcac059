/*
 * Opens a chat by wrapping ChatFragment. onCreate collects the peer's ids, name, avatar and chat
 * type from the intent extras, the signed-in user's details from the app preferences, and any
 * shared-item or forwarded-message extras, then hands them all to the fragment as arguments. A
 * locally stored Contacts row for the peer's user id replaces the passed name with its show name.
 * onNewIntent keeps one chat per peer by restarting when a different id arrives.
 */
package com.welrivan.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.activeandroid.query.Select;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.fragment.ChatFragment;

/**
 * 聊天页面
 *
 */
public class ChatActivity extends EaseBaseActivity {
    /**
     * Refers to the live chat screen from onCreate until onDestroy sets it back to null.
     */
    public static ChatActivity activityInstance;
    private EaseChatFragment chatFragment;
    String name;
    String headurl;
    String huanxinId;
    String userId;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
      activityInstance = this;
	  // The "userId" extra holds the chat id (huanxinId, or the group id), while "sId" holds the app
	  // user id. Both values, and "chatType" (2 for a group), go to the fragment under these same keys.
	  huanxinId=getIntent().getExtras().getString("userId");
	  // Empty when "sId" is missing, in which case the local lookup below searches for userId =
	  // "".
	  userId= getIntent().getExtras().getString("sId","");
	  name= getIntent().getExtras().getString("name","");
      // ActiveAndroid query on the local Contacts table; when a row exists, its show name
      // overrides the "name" extra.
      Contacts contacts1=new Select().from(Contacts.class).where(" userId = ?",userId).executeSingle();
      if (contacts1!=null){
          name=contacts1.getShowname();
      }
	  headurl= getIntent().getExtras().getString("headurl","");
      chatFragment = new ChatFragment();
	  Bundle bundle=new Bundle();
	  bundle.putString("userId", huanxinId);
	  bundle.putString("sId", userId);
	  // Falls back to 1 when the caller sets no "chatType".
	  bundle.putInt("chatType", getIntent().getExtras().getInt("chatType", 1));
	  bundle.putString("name", name);
	  bundle.putString("headurl", headurl);
	    Log.i("user", "chat-HuanxinId:"+huanxinId);
	    Log.i("user", "chat-UserId:"+userId);
 	   Log.i("user", "chat-name:"+name);
 	  Log.i("user", "chat-headurl:"+headurl);
	   //开始时就传递我的信息
	  bundle.putString("myuserId", MyApplication.getInstance().getPreferences().getString("user_huanxinid", ""));
      bundle.putString("mysId", MyApplication.getInstance().getPreferences().getString("user_id", ""));
      bundle.putString("myname", MyApplication.getInstance().getPreferences().getString("user_name", ""));
      bundle.putString("myheadurl", MyApplication.getInstance().getPreferences().getString("user_headurl", ""));

      // Shared-item and forwarded-message extras are copied through unchanged; a missing one
      // arrives in the fragment as null.
      bundle.putString("quId", getIntent().getExtras().getString("quId"));
      bundle.putString("quContent", getIntent().getExtras().getString("quContent"));
      bundle.putString("quproductVersion", getIntent().getExtras().getString("quproductVersion"));
      bundle.putString("qutype", getIntent().getExtras().getString("qutype"));
      bundle.putString("quImgUrl", getIntent().getExtras().getString("quImgUrl"));
      bundle.putString("forward_msg_id", getIntent().getExtras().getString("forward_msg_id"));
	  chatFragment.setArguments(bundle);

        // Added rather than replaced, into the container of em_activity_chat.
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
	}
    @Override
    protected void onDestroy(){
        super.onDestroy();
        activityInstance=null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 保证只有一个聊天页面
        String username = intent.getStringExtra("userId");
        if (huanxinId.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        chatFragment.onBackPressed();
    }

    /**
     * Returns the chat id taken from the "userId" extra, not the app user id from "sId".
     */
    public String getToChatUsername(){
        return huanxinId;
    }

}
