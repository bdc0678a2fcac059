/** Stand-in for the text row of the Easemob UI kit (not served): the sender's nick over the message
 *  text (a file or video shows its name), on the right for sent messages, on the left for received
 *  ones. Built in code. */
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.controller.EaseUI;

public class EaseChatRowText extends EaseChatRow {

    private TextView nickView;
    private TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
        TextView nick = new TextView(context);
        nick.setTextSize(12);
        nick.setTextColor(Color.GRAY);
        addView(nick);
        TextView content = new TextView(context);
        content.setTextSize(15);
        content.setTextColor(Color.BLACK);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(message.direct == EMMessage.Direct.SEND ? 0xFFB2E281 : 0xFFFFFFFF);
        addView(content);
    }

    @Override
    protected void onFindViewById() {
        nickView = (TextView) getChildAt(0);
        contentView = (TextView) getChildAt(1);
    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    protected void onSetUpView() {
        nickView.setText(EaseUI.getInstance().getNick(message.getFrom()));
        nickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(message.getFrom());
                }
            }
        });
        if (message.getBody() instanceof TextMessageBody) {
            contentView.setText(((TextMessageBody) message.getBody()).getMessage());
        } else if (message.getBody() instanceof FileMessageBody) {
            String kind = message.getType() == EMMessage.Type.VIDEO ? "[视频] " : "[文件] ";
            contentView.setText(kind + ((FileMessageBody) message.getBody()).getFileName());
        }
    }

    @Override
    protected void onBubbleClick() {
    }
}
