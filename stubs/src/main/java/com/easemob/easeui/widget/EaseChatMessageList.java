/** Stand-in for EaseChatMessageList of the Easemob UI kit (not served): a list of a conversation's
 *  messages, oldest first, each row from the app's EaseCustomChatRowProvider when it gives one, else
 *  a text row. */
package com.easemob.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends ListView {

    public interface MessageListItemClickListener {
        /** True when the tap was handled; false lets the row handle it. */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);
    }

    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private EMConversation conversation;
    private EaseCustomChatRowProvider customChatRowProvider;
    private MessageListItemClickListener itemClickListener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** Rows are made anew each time: a row is built for its one message. */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages.get(position);
            // Only getCustomChatRow is asked here, and rows are never reused; the kit's adapter
            // also uses the provider's row types and type count to reuse rows.
            EaseChatRow row = customChatRowProvider == null ? null
                    : customChatRowProvider.getCustomChatRow(message, position, this);
            if (row == null) {
                row = new EaseChatRowText(getContext(), message, position, this);
            }
            row.setItemClickListener(itemClickListener);
            return row;
        }
    };

    public EaseChatMessageList(Context context) {
        super(context);
        setDivider(null);
        setAdapter(adapter);
    }

    public void init(EMConversation conversation, EaseCustomChatRowProvider customChatRowProvider,
                     MessageListItemClickListener itemClickListener) {
        this.conversation = conversation;
        this.customChatRowProvider = customChatRowProvider;
        this.itemClickListener = itemClickListener;
        refresh();
    }

    /** Reloads the conversation's messages and shows the newest. */
    public void refresh() {
        messages.clear();
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            setSelection(messages.size() - 1);
        }
    }

    public EMMessage getItem(int position) {
        return messages.get(position);
    }
}
