/** Stand-in for EMChatManager of the Easemob chat SDK (not served). The chat service that relays
 *  messages between devices can't be had, so this keeps every account's conversations in memory on
 *  this device: sign-in accepts the account the app has already signed in with the mall server, a
 *  sent message is stored in the sender's conversation and, for a one-to-one chat, delivered unread
 *  to the receiver's conversation here; nothing arrives from other devices. */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    /** Error code of a sign-in without a user name. */
    public static final int ERROR_INVALID_USER_NAME = 101;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final EMChatOptions chatOptions = new EMChatOptions();
    /** account -> (other side -> conversation), in the order the conversations started */
    private final Map<String, Map<String, EMConversation>> conversationsByAccount =
            new HashMap<String, Map<String, EMConversation>>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /** Signs in on a background thread and answers there, as the service would. The password was
     *  checked by the mall server's own login; there is no chat server to check it again. */
    public void login(final String username, String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (username == null || username.length() == 0) {
                    callback.onError(ERROR_INVALID_USER_NAME, "user name is empty");
                    return;
                }
                synchronized (EMChatManager.this) {
                    currentUser = username;
                    conversations(username);
                }
                callback.onSuccess();
            }
        }, "EMChatManager-login").start();
    }

    public synchronized void logout() {
        currentUser = null;
    }

    /** The signed-in chat account, or null. */
    synchronized String getCurrentUser() {
        return currentUser;
    }

    /** The conversations live in memory: nothing to load. */
    public synchronized void loadAllConversations() {
    }

    /** The nick shows in other devices' notifications, which this stand-in has none of. */
    public void updateCurrentUserNick(String nick) {
    }

    /** The signed-in account's conversations by the other side's id (a copy; empty when signed out). */
    public synchronized Map<String, EMConversation> getAllConversations() {
        if (currentUser == null) {
            return new LinkedHashMap<String, EMConversation>();
        }
        return new LinkedHashMap<String, EMConversation>(conversations(currentUser));
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public EMConversation getConversation(String username) {
        return getConversation(username, EMConversation.EMConversationType.Chat);
    }

    /** The signed-in account's conversation with that user or group, made when new. Signed out, an
     *  empty conversation that is kept nowhere. */
    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type) {
        if (currentUser == null) {
            return new EMConversation(username, type);
        }
        return conversation(currentUser, username, type);
    }

    /** A message of the signed-in account by its id, or null. */
    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** Sends as the signed-in account: stores the message in its conversation and, for a
     *  one-to-one chat, gives the receiver's conversation on this device an unread copy. */
    public synchronized void sendMessage(EMMessage message) throws EaseMobException {
        if (currentUser == null) {
            throw new EaseMobException("not signed in to chat");
        }
        if (message.getTo() == null || message.getTo().length() == 0) {
            throw new EaseMobException("message has no receiver");
        }
        message.setFrom(currentUser);
        message.direct = EMMessage.Direct.SEND;
        message.setUnread(false);
        boolean group = message.getChatType() != EMMessage.ChatType.Chat;
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat
                : group ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        conversation(currentUser, message.getTo(), type).addMessage(message);
        if (!group && !message.getTo().equals(currentUser)) {
            conversation(message.getTo(), currentUser, type).addMessage(message.receivedCopy());
        }
    }

    private Map<String, EMConversation> conversations(String account) {
        Map<String, EMConversation> conversations = conversationsByAccount.get(account);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, EMConversation>();
            conversationsByAccount.put(account, conversations);
        }
        return conversations;
    }

    private EMConversation conversation(String account, String other, EMConversation.EMConversationType type) {
        Map<String, EMConversation> conversations = conversations(account);
        EMConversation conversation = conversations.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other, type);
            conversations.put(other, conversation);
        }
        return conversation;
    }
}
