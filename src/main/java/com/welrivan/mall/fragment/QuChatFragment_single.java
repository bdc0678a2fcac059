/*
 * Shows the Easemob chat manager's conversations as a list, newest first, each with a name,
 * avatar, last-message preview and unread count, and opens the chat screen for the tapped row.
 * onResume calls refresh, which rebuilds the shared rows list and then notifies the adapter. The
 * adapter and the click listener both read that list by position, so it must only change together
 * with notifyDataSetChanged. Names and avatars come from the local Contacts table, then from the
 * user's own last sent message, and finally fall back to the raw chat id.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.EaseConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.ChatActivity;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表：每个会话显示对方的头像和名字、最后一条消息和未读数，点击进入聊天；右上角进入通讯录和圈子搜索。
 */
public class QuChatFragment_single extends BaseFragment implements View.OnClickListener {

    private Activity activity;
    private ListView listView;
    private final List<Row> rows = new ArrayList<>();
    private ConversationAdapter adapter;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the XML root are ignored.
        View view = View.inflate(getActivity(), R.layout.fragment_chat_single, null);
        // Cached for the listeners and the adapter, which need a Context; getActivity() returns
        // null once the fragment is detached.
        activity = getActivity();
        TextView headerTitle = (TextView) view.findViewById(R.id.title_middle);
        headerTitle.setText("消息");
        view.findViewById(R.id.title_left_area).setOnClickListener(this);
        view.findViewById(R.id.title_right_area).setOnClickListener(this);
        view.findViewById(R.id.tv_search_group).setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.list_conversation);
        // tv_empty is shown whenever the adapter reports zero rows, for example before the first
        // refresh or when no conversation has a message.
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initData() {
        // Registered in initData, which BaseFragment runs after onCreateView, so listView is
        // already set.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight onto rows because the list has no header views. Adding a
                // header would shift every index by one.
                Row row = rows.get(position);
                Intent intent = new Intent(activity, ChatActivity.class);
                // The chat id goes under the "userId" key for both kinds of chat; here the two are
                // told apart only by whether chatType is added.
                intent.putExtra("userId", row.chatId);
                if (row.group) {
                    // 群聊：与通讯录一样只传群id和群聊的chatType
                    intent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP);
                } else {
                    // Any of these three may be null when neither a contact nor a sent message
                    // supplied them.
                    intent.putExtra("sId", row.sId);
                    intent.putExtra("name", row.name);
                    intent.putExtra("headurl", row.headurl);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list reflects messages and unread counts that changed while
        // another screen was in front.
        refresh();
    }

    /** 重新读取所有会话（有消息的），最新的在前 */
    private void refresh() {
        // Conversations without any message are left out. This hides empty chats and also means
        // the sort and toRow can call getLastMessage without a null check.
        List<EMConversation> conversations = new ArrayList<>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        // Orders by the time of the last message, newest first.
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long ta = a.getLastMessage().getMsgTime();
                long tb = b.getLastMessage().getMsgTime();
                // Compares explicitly instead of returning (int) (tb - ta), because a long
                // difference cast to int can lose its sign. For example, times 0 and 4294967296
                // differ by 2^32, which casts to 0 and would wrongly tie them.
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        // rows is final and shared with the adapter and the click handler, so it is refilled in
        // place and the adapter is notified afterwards.
        rows.clear();
        for (EMConversation conversation : conversations) {
            rows.add(toRow(conversation));
        }
        // Without this call the ListView keeps stale rows and may ask for positions past the new
        // list's end.
        adapter.notifyDataSetChanged();
    }

    /**
     * 对方的名字和头像：先查本地联系人；没有时取我发出的最后一条消息的属性（ChatFragment 发消息时写入的
     * userid/name/headurl 是对方的）；都没有时显示聊天id。
     */
    private Row toRow(EMConversation conversation) {
        Row row = new Row();
        row.chatId = conversation.getUserName();
        row.group = conversation.getType() == EMConversation.EMConversationType.GroupChat;
        // Starts with the chat id so every later branch already has a name to fall back on.
        row.name = row.chatId;
        EMMessage last = conversation.getLastMessage();
        row.message = messageText(last);
        // Read once here; the count stays as it is until the next refresh.
        row.unread = conversation.getUnreadMsgCount();
        if (row.group) {
            // Group rows only take groupName. sId and headurl stay null, so the adapter shows the
            // default avatar.
            Contacts group = new Select().from(Contacts.class).where(" groupId = ? ", row.chatId).executeSingle();
            // An empty or missing group name keeps the chat id as the title.
            if (group != null && StringUtils.isNotEmpty(group.getGroupName())) {
                row.name = group.getGroupName();
            }
            return row;
        }
        // Single chats are matched on huanxinId, because the conversation's user name is that id,
        // not the app's userId.
        Contacts contacts = new Select().from(Contacts.class).where(" huanxinId = ? ", row.chatId).executeSingle();
        if (contacts != null) {
            row.sId = contacts.getUserId();
            // The chat id is passed as the fallback for showname.
            row.name = StringUtils.getString(contacts.getShowname(), row.chatId);
            row.headurl = contacts.getTinyHeadPortrait();
            return row;
        }
        // Walks from the end so the newest sent message wins. If every message was received, name
        // stays the chat id and sId and headurl stay null.
        List<EMMessage> messages = conversation.getAllMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage message = messages.get(i);
            if (message.direct == EMMessage.Direct.SEND) {
                // Missing attributes give null for sId and headurl and the chat id for name,
                // matching the defaults set above.
                row.sId = message.getStringAttribute("userid", null);
                row.name = message.getStringAttribute("name", row.chatId);
                row.headurl = message.getStringAttribute("headurl", null);
                // Stops at the first match so older sent messages cannot overwrite newer profile
                // data.
                break;
            }
        }
        return row;
    }

    private String messageText(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                // The cast holds because a TXT message carries a TextMessageBody.
                return ((TextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VIDEO:
                return "[视频]";
            case VOICE:
                return "[语音]";
            case LOCATION:
                return "[位置]";
            // Any type not listed above is shown as [文件].
            default:
                return "[文件]";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                // Closes the whole host activity, not just this fragment.
                activity.finish();
                break;
            case R.id.title_right_area:
                Intent intent = new Intent(activity, BaseSwipeBackActivity.class);
                // tagFalg tells BaseSwipeBackActivity which page to host: "address" here, "search"
                // for the group search below.
                intent.putExtra("tagFalg", "address");
                startActivity(intent);
                break;
            case R.id.tv_search_group:
                startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "search"));
                break;
            default:
                break;
        }
    }

    /**
     * One prepared list entry, built once per refresh, so getView does no database or message work
     * while scrolling.
     */
    private static class Row {
        String chatId;
        boolean group;
        /**
         * The other user's app id, sent as the sId extra; null for groups and when no source
         * supplied it.
         */
        String sId;
        String name;
        String headurl;
        String message;
        int unread;
    }

    private class ConversationAdapter extends BaseAdapter {
        /**
         * Shows the default avatar while loading, on failure and for an empty URL, and caches in
         * memory and on disk. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888,
         * halving bitmap memory.
         */
        private final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.user_default_avatar)
                .showImageOnFail(R.mipmap.user_default_avatar)
                .showImageForEmptyUri(R.mipmap.user_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids change whenever refresh reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, so every field below is set on each call to clear the
            // previous row's data.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_conversation, parent, false);
            }
            Row row = rows.get(position);
            ImageView img_avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            TextView tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
            tv_name.setText(row.name);
            tv_message.setText(row.message);
            // The badge is hidden at zero, so read conversations show no count.
            if (row.unread > 0) {
                tv_unread.setVisibility(View.VISIBLE);
                tv_unread.setText(String.valueOf(row.unread));
            } else {
                tv_unread.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(row.headurl)) {
                ImageLoader.getInstance().displayImage(row.headurl, img_avatar, options);
            } else {
                // Needed for recycled views, which would otherwise keep another row's avatar.
                img_avatar.setImageResource(R.mipmap.user_default_avatar);
            }
            return convertView;
        }
    }
}
