/** Stand-in for EaseChatRow of the Easemob UI kit (not served): the view of one message in the chat
 *  list. A subclass builds its views in the four steps below; a tap calls the list's listener and,
 *  when that does not take it, onBubbleClick(); a long press calls the listener. */
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseChatMessageList;

public abstract class EaseChatRow extends LinearLayout {

    protected static final String TAG = EaseChatRow.class.getSimpleName();

    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflatView();
        onFindViewById();
        onSetUpView();
        onUpdateView();
    }

    public EMMessage getMessage() {
        return message;
    }

    /** Wires the row to the list's listener (called by the list for every row it shows). */
    public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener listener) {
        itemClickListener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                    onBubbleClick();
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            }
        });
    }

    /** Builds or inflates the row's views into this layout. */
    protected abstract void onInflatView();

    /** Looks up the views it built. */
    protected abstract void onFindViewById();

    /** Shows the message's state (the message is final once stored, so this runs once). */
    protected abstract void onUpdateView();

    /** Fills the views from the message. */
    protected abstract void onSetUpView();

    /** A tap on the message that the list's listener did not take. */
    protected abstract void onBubbleClick();
}
