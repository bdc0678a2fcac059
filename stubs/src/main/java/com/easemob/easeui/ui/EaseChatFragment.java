/** Stand-in for EaseChatFragment of the Easemob UI kit (not served): the chat screen, a support
 *  Fragment built in code (title bar, message list, input menu), sending through the local chat
 *  stand-in EMChatManager. Arguments: "userId" (the other side's chat id), "chatType" (1 single,
 *  2 group; default 1), "sId", "name", "headurl" (the other side's app id, name and avatar), and,
 *  on a new screen, "quId"/"qutype"/"quContent"/"quImgUrl"/"quproductVersion" (sends a product or
 *  discovery card) and "forward_msg_id" (forwards that message here). The message list carries the
 *  framework id list. */
package com.easemob.easeui.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.exceptions.EaseMobException;

import java.io.File;

public class EaseChatFragment extends Fragment {

    public interface EaseChatFragmentListener {
        /** Called for every message just before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        /** The title bar asked for the group's details. */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        /** True when the tap was handled. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** True when the item was handled. */
        boolean onExtendMenuItemClick(int itemId, View view);

        /** The provider of the app's own message rows, or null. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    private static final String[] CARD_KEYS = {"quId", "qutype", "quContent", "quImgUrl", "quproductVersion"};

    protected Bundle fragmentArgs;
    protected String toChatUsername;
    protected int chatType;
    protected String userId;
    protected String name;
    protected String headurl;

    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected ClipboardManager clipboard;
    /** The message last long-pressed. */
    protected EMMessage contextMenuMessage;
    protected EaseChatFragmentListener chatFragmentListener;

    protected EaseChatInputMenu.ExtendMenuItemClickListener extendMenuItemClickListener =
            new EaseChatInputMenu.ExtendMenuItemClickListener() {
                @Override
                public void onClick(int itemId, View view) {
                    // The stand-in registers no items of its own, so an item the listener does not
                    // take has nothing else to do.
                    if (chatFragmentListener != null) {
                        // The true/false answer is dropped here, unlike the kit's fragment, which
                        // goes on to its own camera, picture and location items when the listener
                        // returns false.
                        chatFragmentListener.onExtendMenuItemClick(itemId, view);
                    }
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentArgs = getArguments() != null ? getArguments() : new Bundle();
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        userId = fragmentArgs.getString("sId", "");
        name = fragmentArgs.getString("name", "");
        headurl = fragmentArgs.getString("headurl", "");

        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFEBEBEB);
        titleBar = new EaseTitleBar(context);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        messageList = new EaseChatMessageList(context);
        messageList.setId(android.R.id.list);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new EaseChatInputMenu(context);
        root.addView(inputMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        registerExtendMenuItem();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpView();
        if (savedInstanceState == null) {
            sendCardFromArguments();
            forwardMessageFromArguments();
        }
    }

    /** Fills the views: title, the conversation (marked read), its messages, the input. */
    protected void setUpView() {
        String title = name;
        if (title == null || title.length() == 0) {
            title = EaseUI.getInstance().getNick(toChatUsername);
        }
        titleBar.setTitle(title);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        conversation = EMChatManager.getInstance().getConversation(toChatUsername,
                chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                        : EMConversation.EMConversationType.Chat);
        conversation.markAllMessagesAsRead();
        messageList.init(conversation,
                chatFragmentListener != null ? chatFragmentListener.onSetCustomChatRowProvider() : null,
                new EaseChatMessageList.MessageListItemClickListener() {
                    @Override
                    public boolean onBubbleClick(EMMessage message) {
                        return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
                    }

                    @Override
                    public void onBubbleLongClick(EMMessage message) {
                        contextMenuMessage = message;
                        if (chatFragmentListener != null) {
                            chatFragmentListener.onMessageBubbleLongClick(message);
                        }
                    }

                    @Override
                    public void onUserAvatarClick(String username) {
                        if (chatFragmentListener != null) {
                            chatFragmentListener.onAvatarClick(username);
                        }
                    }
                });
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
    }

    /** Adds items to the input's extend menu; the stand-in has none of its own. */
    protected void registerExtendMenuItem() {
    }

    public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
        message.addBody(new FileMessageBody(videoPath, new File(videoPath).getName(), thumbPath, videoLength));
        message.setReceipt(toChatUsername);
        sendMessage(message);
    }

    protected void sendFileByUri(Uri uri) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        String fileName = uri.getLastPathSegment();
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getActivity().getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        fileName = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
        message.addBody(new FileMessageBody(path, fileName, null, 0));
        message.setReceipt(toChatUsername);
        sendMessage(message);
    }

    /** Lets the listener add its attributes, sends, and shows the message in the list. */
    protected void sendMessage(EMMessage message) {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        try {
            EMChatManager.getInstance().sendMessage(message);
        } catch (EaseMobException e) {
            Toast.makeText(getActivity(), "发送失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        messageList.refresh();
    }

    /** A "quId" argument sends the card of that product or discovery (shown by the app's row). */
    private void sendCardFromArguments() {
        if (fragmentArgs.getString("quId") == null) {
            return;
        }
        String content = fragmentArgs.getString("quContent");
        EMMessage message = EMMessage.createTxtSendMessage(content != null ? content : "", toChatUsername);
        message.setAttribute("msgtype1", true);
        for (String key : CARD_KEYS) {
            if (fragmentArgs.getString(key) != null) {
                message.setAttribute(key, fragmentArgs.getString(key));
            }
        }
        sendMessage(message);
    }

    /** A "forward_msg_id" argument sends that message's content here. */
    private void forwardMessageFromArguments() {
        String msgId = fragmentArgs.getString("forward_msg_id");
        EMMessage original = msgId == null ? null : EMChatManager.getInstance().getMessage(msgId);
        if (original == null) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(original.getType());
        message.addBody(original.getBody());
        message.setReceipt(toChatUsername);
        sendMessage(message);
    }

    /** For a group chat, asks the listener to open the group's details. */
    protected void toGroupDetails() {
        if (chatType == EaseConstant.CHATTYPE_GROUP && chatFragmentListener != null) {
            chatFragmentListener.onEnterToChatDetails();
        }
    }

    protected void hideSoftKeyboard() {
        Activity activity = getActivity();
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /** Back closes the extend menu when it is open, else the screen. */
    public void onBackPressed() {
        if (inputMenu.onBackPressed()) {
            getActivity().finish();
        }
    }
}
