/** Stand-in for EaseCustomChatRowProvider of the Easemob UI kit (not served): lets the app give its
 *  own rows to the chat message list. */
package com.easemob.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

public interface EaseCustomChatRowProvider {

    int getCustomChatRowTypeCount();

    /** 0 for none, else a type from 1 to getCustomChatRowTypeCount(). */
    int getCustomChatRowType(EMMessage message);

    /** The app's row for that message, or null to show the list's own row. */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
