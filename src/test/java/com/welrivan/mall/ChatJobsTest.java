/*
 * Drives the chat and contact screens end to end under Robolectric. Each test seeds users,
 * contacts and groups straight into the test server's store through ContactEndpoints, logs one
 * user in, starts MainActivity and walks from screen to screen by clicks. Activities started for a
 * result are built from the intents the previous screen left. Their answers are handed back to the
 * caller with receiveResult. Checks read what the screens show, the contact entries in the store
 * and the conversations held by EMChatManager. The private helpers at the end open the address
 * book, group search and chats, send text and read message rows.
 */
package com.welrivan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.BlackContactListActivity;
import com.welrivan.mall.activity.ChatActivity;
import com.welrivan.mall.activity.ContextMenuActivity;
import com.welrivan.mall.activity.GroupDetailsActivity;
import com.welrivan.mall.activity.GroupSimpleDetailActivity;
import com.welrivan.mall.activity.MainActivity;
import com.welrivan.mall.activity.UserProfileActivity;
import com.welrivan.mall.server.ContactEndpoints;
import com.welrivan.mall.server.Store;
import com.welrivan.mall.widget.ChatRowTrack;
import com.welrivan.mall.widget.sort.SideBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The chat and contact jobs, from MainActivity through the screens to the stand-ins. */
public class ChatJobsTest extends MallTestBase {

    /**
     * Every user made by user() gets this password, so login(account, PASSWORD) works for any of
     * them.
     */
    private static final String PASSWORD = "secret1";

    /** 1. The conversation list shows the last message and the unread count, and opens the chat. */
    @Test
    public void conversationListShowsLastMessageAndUnreadAndOpensTheChat() throws Exception {
        Store.User me = user("13800000001", "小明");
        Store.User li = user("13800000002", "李四");
        // Logging in as li first makes the sent message come from li; switching to me afterwards
        // leaves it as one incoming, unread message in me's conversation with li.
        login(li.account, PASSWORD);
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("你好，在吗", me.huanxinId));
        login(me.account, PASSWORD);

        MainActivity main = startMain();
        click(main, R.id.btn_single);
        BaseSwipeBackActivity chats = next(main, BaseSwipeBackActivity.class);
        ListView list = (ListView) chats.findViewById(R.id.list_conversation);
        // Only the conversation with li exists for me, so the list has a single row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四", text(row, R.id.tv_name));
        assertEquals("你好，在吗", text(row, R.id.tv_message));
        assertEquals("1", text(row, R.id.tv_unread));

        list.performItemClick(row, 0, 0);
        ChatActivity chat = next(chats, ChatActivity.class);
        assertEquals(Arrays.asList("你好，在吗"), messages(chat));
        // Opening the chat is expected to clear the unread count that the list row showed as 1.
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
    }

    /** 2. A chat sends text; a message is copied, deleted and forwarded to another contact. */
    @Test
    public void chatSendsCopiesDeletesAndForwardsMessages() {
        Store.User me = user("13800000001", "小明");
        Store.User li = user("13800000002", "李四");
        Store.User wang = user("13800000003", "王五");
        // Both become contacts of me, so both appear in the address book and wang can be picked as
        // a forward target.
        ContactEndpoints.addContact(server.store(), me.id, li.id);
        ContactEndpoints.addContact(server.store(), me.id, wang.id);
        login(me.account, PASSWORD);

        BaseSwipeBackActivity book = addressBook(startMain());
        ChatActivity chat = openChat(book, "李四");
        send(chat, "第一条");
        send(chat, "第二条");
        assertEquals(Arrays.asList("第一条", "第二条"), messages(chat));

        // Position 0 is the first message sent; the copy item puts its text on the system
        // clipboard.
        contextMenu(chat, 0, R.id.tv_copy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一条", clipboard.getText().toString());

        // The delete removes the row from the screen and from the stored conversation, so position
        // 0 now holds the second message.
        contextMenu(chat, 0, R.id.tv_delete);
        assertEquals(Arrays.asList("第二条"), messages(chat));
        assertEquals(1, EMChatManager.getInstance().getConversation(li.huanxinId).getAllMessages().size());

        // Forwarding opens a contact picker (country_lvcountry); picking wang and confirming opens
        // a new chat with wang that holds the forwarded text, and both the old chat and the picker
        // finish.
        contextMenu(chat, 0, R.id.tv_forward);
        BaseSwipeBackActivity share = next(chat, BaseSwipeBackActivity.class);
        clickRow((ListView) share.findViewById(R.id.country_lvcountry), "王五");
        confirmDialog();
        ChatActivity toWang = next(share, ChatActivity.class);
        assertEquals(Arrays.asList("第二条"), messages(toWang));
        assertTrue(chat.isFinishing());
        assertTrue(share.isFinishing());
    }

    /** 3. The address book opens a one-to-one chat with a person and a group chat with a group. */
    @Test
    public void addressBookOpensPersonAndGroupChats() {
        Store.User me = user("13800000001", "小明");
        Store.User li = user("13800000002", "李四");
        ContactEndpoints.addContact(server.store(), me.id, li.id);
        // The group's members are me and li, so it shows in me's address book next to the person.
        ContactEndpoints.Group group = ContactEndpoints.addGroup(server.store(), "篮球圈", me.id, li.id);
        login(me.account, PASSWORD);

        BaseSwipeBackActivity book = addressBook(startMain());
        // Both names file under L, and the person is expected ahead of the group.
        assertEquals(Arrays.asList("李四", "篮球圈"), names((ListView) book.findViewById(R.id.country_lvcountry)));
        ChatActivity chat = openChat(book, "李四");
        // android.R.id.title inside the chat fragment's view holds the chat title, here the
        // contact's shown name.
        assertEquals("李四", text(fragment(chat).getView(), android.R.id.title));
        send(chat, "晚上打球吗");
        // A person's chat is stored under that person's huanxinId with type Chat; the group chat
        // below is stored under the group id with type GroupChat.
        assertEquals(EMConversation.EMConversationType.Chat, conversation(li.huanxinId).getType());

        ChatActivity groupChat = openChat(book, "篮球圈");
        send(groupChat, "大家好");
        EMConversation conversation = conversation(group.id);
        assertEquals(EMConversation.EMConversationType.GroupChat, conversation.getType());
        assertEquals(EMMessage.ChatType.GroupChat, conversation.getLastMessage().getChatType());
        assertEquals(Arrays.asList("大家好"), messages(groupChat));
        // The title-bar icon of a group chat starts the group details for a result; that intent is
        // taken from the shadow and the screen is built by hand.
        click(fragment(groupChat).getView().findViewById(android.R.id.icon));
        GroupDetailsActivity details = open(GroupDetailsActivity.class, shadowOf(groupChat).getNextStartedActivityForResult().intent);
        assertEquals("篮球圈", text(details, R.id.tv_name));
    }

    /** 3. Starred first, then A–Z by the names' pinyin initials, "#" last; the side bar jumps to a letter. */
    @Test
    public void addressBookSortsByPinyinLetterWithSideBar() {
        Store.User me = user("13800000001", "小明");
        // Expected initials: 王 files under W, 阿 under A, 李 under L; 张三 is starred, and 123号 starts
        // with a digit.
        String[] names = {"王五", "123号", "阿强", "张三", "李四"};
        for (int i = 0; i < names.length; i++) {
            // Accounts 13900000000 to 13900000004, one per name, apart from me's 13800000001.
            ContactEndpoints.Contact c = ContactEndpoints.addContact(server.store(), me.id, user("1390000000" + i, names[i]).id);
            // Only 张三 is starred, so it heads the list under the 星标 header although its own letter
            // would sort it last.
            c.star = names[i].equals("张三");
        }
        // A group with me as its only member sorts among the people by its own initial.
        ContactEndpoints.addGroup(server.store(), "篮球圈", me.id);
        login(me.account, PASSWORD);

        BaseSwipeBackActivity book = addressBook(startMain());
        ListView list = (ListView) book.findViewById(R.id.country_lvcountry);
        assertEquals(Arrays.asList("张三", "阿强", "李四", "篮球圈", "王五", "123号"), names(list));
        // The group's header is empty because it shares L with 李四 just above it, so no second L
        // header is shown.
        assertEquals(Arrays.asList("星标", "A", "L", "", "W", "#"), headers(list));

        SideBar sideBar = (SideBar) book.findViewById(R.id.sidrbar);
        // The bar is laid out by hand, 30 by 270 pixels, because the touch position below depends
        // on its height.
        sideBar.layout(0, 0, 30, 270);
        long now = SystemClock.uptimeMillis();
        // y = 22 * 10 + 5 = 225 is the middle of the 23rd 10-pixel slot of the 270-pixel bar. The
        // test expects that slot to be W, which moves the list to row 4, the first W row, and
        // shows the letter in the dialog view.
        sideBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 15, 22 * 10 + 5, 0));
        assertEquals(4, list.getSelectedItemPosition());
        assertEquals("W", text(book, R.id.dialog));
    }

    /** 4. The contact search finds people and groups: a person is added, a group the user is not in opens its detail. */
    @Test
    public void contactSearchAddsAPersonAndOpensAGroup() {
        Store.User me = user("13800000001", "小明");
        Store.User li = user("13800000002", "李四");
        // The group holds only li, so me can find it by search but is not a member.
        ContactEndpoints.addGroup(server.store(), "李家圈", li.id);
        login(me.account, PASSWORD);

        BaseSwipeBackActivity book = addressBook(startMain());
        click(book, R.id.title_right_area);
        BaseSwipeBackActivity search = next(book, BaseSwipeBackActivity.class);
        // One character matches both the person 李四 and the group 李家圈; the person is listed first.
        search(search, "李");
        ListView results = (ListView) search.findViewById(R.id.addressContactList);
        assertEquals(Arrays.asList("李四", "李家圈"), names(results));

        clickRow(results, "李四");
        UserProfileActivity profile = next(search, UserProfileActivity.class);
        assertEquals("李四", text(profile, R.id.tv_name));
        // Adding from the profile writes the contact pair me → li into the store, shows the toast
        // and hides the add button.
        click(profile, R.id.btn_add);
        assertEquals("已添加到通讯录", lastToast());
        assertNotNull(ContactEndpoints.contact(server.store(), me.id, li.id));
        assertEquals(View.GONE, profile.findViewById(R.id.btn_add).getVisibility());

        // The result list is still usable after the profile screen; a group me is not in opens the
        // simple detail, not a chat.
        clickRow(results, "李家圈");
        GroupSimpleDetailActivity detail = next(search, GroupSimpleDetailActivity.class);
        assertEquals("李家圈", text(detail, R.id.tv_name));
    }

    /** 4. The group search, from the conversation list's title bar, finds a group; its detail joins it and opens its chat. */
    @Test
    public void groupSearchJoinsTheGroup() {
        Store.User me = user("13800000001", "小明");
        Store.User li = user("13800000002", "李四");
        ContactEndpoints.Group group = ContactEndpoints.addGroup(server.store(), "篮球圈", li.id);
        // This group neither has members nor matches 篮球, so the results below hold just one row.
        ContactEndpoints.addGroup(server.store(), "读书会");
        login(me.account, PASSWORD);

        BaseSwipeBackActivity search = groupSearch(startMain());
        search(search, "篮球");
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerview);
        // getChildCount counts the RecyclerView's laid-out rows, here exactly one.
        assertEquals(1, results.getChildCount());
        assertEquals("篮球圈", text(results.getChildAt(0), R.id.name));
        click(results.getChildAt(0));
        GroupSimpleDetailActivity detail = next(search, GroupSimpleDetailActivity.class);
        assertEquals("篮球圈", text(detail, R.id.tv_name));
        // The detail shows the id the store gave the group.
        assertEquals(group.id, text(detail, R.id.tv_groupid));
        click(detail, R.id.btn_chat);
        ChatActivity chat = next(detail, ChatActivity.class);
        // Tapping chat joins the group first: me is appended after li in its member list.
        assertEquals(Arrays.asList(li.id, me.id), group.members);
        assertEquals("篮球圈", text(fragment(chat).getView(), android.R.id.title));
        send(chat, "大家好");
        click(fragment(chat).getView().findViewById(android.R.id.icon));
        GroupDetailsActivity details = open(GroupDetailsActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent);
        assertEquals("篮球圈", text(details, R.id.tv_name));

        // Once joined, the group is listed in me's address book and, after the message sent above,
        // is row 0 of the conversation list.
        assertEquals(Arrays.asList("篮球圈"), names((ListView) addressBook(startMain()).findViewById(R.id.country_lvcountry)));
        MainActivity main = startMain();
        click(main, R.id.btn_single);
        ListView chats = (ListView) next(main, BaseSwipeBackActivity.class).findViewById(R.id.list_conversation);
        assertEquals("篮球圈", text(chats.getAdapter().getView(0, null, chats), R.id.tv_name));
    }

    /** 4. An empty search asks for a text and lists nothing, in both searches. */
    @Test
    public void emptySearchAsksForText() {
        Store.User me = user("13800000001", "小明");
        user("13800000002", "李四");
        ContactEndpoints.addGroup(server.store(), "篮球圈");
        login(me.account, PASSWORD);

        BaseSwipeBackActivity book = addressBook(startMain());
        click(book, R.id.title_right_area);
        BaseSwipeBackActivity contactSearch = next(book, BaseSwipeBackActivity.class);
        // Only blanks count as no text for the contact search; the group search below is given an
        // empty string.
        search(contactSearch, "  ");
        assertEquals("请输入搜索的内容", lastToast());
        assertEquals(0, ((ListView) contactSearch.findViewById(R.id.addressContactList)).getAdapter().getCount());

        BaseSwipeBackActivity groupSearch = groupSearch(startMain());
        search(groupSearch, "");
        assertEquals("请输入搜索的内容", lastToast());
        assertEquals(0, ((RecyclerView) groupSearch.findViewById(R.id.recyclerview)).getChildCount());
    }

    /** 5. The profile from a chat: remark, star, blacklist, their posts and products, delete (the chat closes). */
    @Test
    public void profileSetsRemarkStarBlackAndDeletesTheContact() {
        Store.User me = user("13800000001", "小明");
        Store.User li = user("13800000002", "李四");
        // Two products of li, so the profile's product list below shows two rows.
        product(li, "帐篷", "10.00", "100.00", 1, 1);
        product(li, "睡袋", "5.00", "50.00", 1, 1);
        ContactEndpoints.addContact(server.store(), me.id, li.id);
        login(me.account, PASSWORD);

        ChatActivity chat = openChat(addressBook(startMain()), "李四");
        click(fragment(chat).getView().findViewById(android.R.id.icon));
        // Kept so the profile's result can be handed back to the chat at the end.
        ShadowActivity.IntentForResult toProfile = shadowOf(chat).getNextStartedActivityForResult();
        UserProfileActivity profile = open(UserProfileActivity.class, toProfile.intent);
        assertEquals("李四", text(profile, R.id.tv_name));

        click(profile, R.id.btn_remark);
        ShadowActivity.IntentForResult toRemark = shadowOf(profile).getNextStartedActivityForResult();
        // The remark editor is built from its intent; its back button saves the typed remark and
        // finishes with a result that the profile reads through receiveResult.
        BaseSwipeBackActivity remark = open(BaseSwipeBackActivity.class, toRemark.intent);
        type(remark, R.id.edit_remark, "老李");
        click(remark, R.id.title_left_area);
        assertTrue(remark.isFinishing());
        shadowOf(profile).receiveResult(toRemark.intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("备注：老李", text(profile, R.id.btn_remark));

        click(profile, R.id.btn_star);
        assertEquals("取消星标", text(profile, R.id.btn_star));
        click(profile, R.id.btn_black);
        assertEquals("移出黑名单", text(profile, R.id.btn_black));
        // Remark, star and blacklist flag are all stored on the one contact entry for the pair me
        // → li.
        ContactEndpoints.Contact entry = ContactEndpoints.contact(server.store(), me.id, li.id);
        assertEquals("老李", entry.remark);
        assertTrue(entry.star);
        assertTrue(entry.black);

        // btn_found opens li's posts; that screen is only built, to check that it starts.
        click(profile, R.id.btn_found);
        open(BaseSwipeBackActivity.class, shadowOf(profile).getNextStartedActivity());
        click(profile, R.id.btn_product);
        BaseSwipeBackActivity products = open(BaseSwipeBackActivity.class, shadowOf(profile).getNextStartedActivity());
        assertEquals("TA的宝贝", text(products, R.id.title_middle));
        // Counted by rows carrying tv_pro_title, one per product of li.
        assertEquals(2, rows(products.findViewById(R.id.recyclerviewMall), R.id.tv_pro_title).size());

        // Deleting asks for confirmation, removes the contact pair and finishes the profile with a
        // result; once that result is handed back, the chat finishes too.
        click(profile, R.id.btn_delete);
        confirmDialog();
        assertNull(ContactEndpoints.contact(server.store(), me.id, li.id));
        assertTrue(profile.isFinishing());
        shadowOf(chat).receiveResult(toProfile.intent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertTrue(chat.isFinishing());
    }

    /** 6. Settings → the blacklist lists blacklisted contacts; one is taken off it from the profile. */
    @Test
    public void blacklistListsBlacklistedContacts() {
        Store.User me = user("13800000001", "小明");
        Store.User li = user("13800000002", "李四");
        Store.User wang = user("13800000003", "王五");
        // Only li is blacklisted; wang is a plain contact and must not appear in the list.
        ContactEndpoints.addContact(server.store(), me.id, li.id).black = true;
        ContactEndpoints.addContact(server.store(), me.id, wang.id);
        login(me.account, PASSWORD);

        BaseSwipeBackActivity settings = settings(startMain());
        click(settings, R.id.tv_blacklist);
        BlackContactListActivity black = next(settings, BlackContactListActivity.class);
        ListView list = (ListView) black.findViewById(R.id.country_lvcountry);
        assertEquals(Arrays.asList("李四"), names(list));

        clickRow(list, "李四");
        UserProfileActivity profile = next(black, UserProfileActivity.class);
        // Opened from the blacklist, the profile offers to take li off it, and tapping clears
        // black in the store.
        assertEquals("移出黑名单", text(profile, R.id.btn_black));
        click(profile, R.id.btn_black);
        assertEquals("加入黑名单", text(profile, R.id.btn_black));
        assertFalse(ContactEndpoints.contact(server.store(), me.id, li.id).black);
    }

    /** Rule: marking someone no longer a contact is refused. */
    @Test
    public void markingSomeoneNoLongerAContactIsRefused() {
        Store.User me = user("13800000001", "小明");
        Store.User wang = user("13800000003", "王五");
        ContactEndpoints.addContact(server.store(), me.id, wang.id);
        login(me.account, PASSWORD);

        // Two profile screens of the same contact: deleted on one, the other's star is refused.
        ChatActivity chat = openChat(addressBook(startMain()), "王五");
        click(fragment(chat).getView().findViewById(android.R.id.icon));
        UserProfileActivity profile = open(UserProfileActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent);
        // A second tap on the icon starts another profile of the same contact while the first is
        // still open.
        click(fragment(chat).getView().findViewById(android.R.id.icon));
        UserProfileActivity other = open(UserProfileActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent);
        click(other, R.id.btn_delete);
        confirmDialog();
        assertNull(ContactEndpoints.contact(server.store(), me.id, wang.id));
        // The first screen still shows the contact as before; its star request is refused with a
        // toast, and the label keeps its unstarred text.
        click(profile, R.id.btn_star);
        assertEquals("对方不是您的联系人", lastToast());
        assertEquals("设为星标", text(profile, R.id.btn_star));
    }

    // ------------------------------------------------------------------ helpers

    /** A user of this test with a chat id of its own (the chat stand-in keeps conversations across tests). */
    private Store.User user(String account, String nickname) {
        Store.User u = server.addUser(account, PASSWORD);
        u.nickname = nickname;
        u.huanxinId = "hx-" + UUID.randomUUID();
        return u;
    }

    /** The "me" page's address book. */
    private BaseSwipeBackActivity addressBook(MainActivity main) {
        // Goes through the me tab to its contacts entry; the address book is the screen that click
        // starts.
        click(main, R.id.tab_me);
        click(main, R.id.me_contacts);
        return next(main, BaseSwipeBackActivity.class);
    }

    /** The conversation list's group search. */
    private BaseSwipeBackActivity groupSearch(MainActivity main) {
        click(main, R.id.btn_single);
        BaseSwipeBackActivity chats = next(main, BaseSwipeBackActivity.class);
        click(chats, R.id.tv_search_group);
        return next(chats, BaseSwipeBackActivity.class);
    }

    /**
     * Clicks the named address-book row and returns the chat it starts; the name may be a person
     * or a group.
     */
    private ChatActivity openChat(BaseSwipeBackActivity book, String name) {
        clickRow((ListView) book.findViewById(R.id.country_lvcountry), name);
        return next(book, ChatActivity.class);
    }

    /** The shown names of a contact list's rows. */
    private static List<String> names(ListView list) {
        // Builds a new row view for each adapter position, so rows that are off screen are read
        // too.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.tv_name));
        }
        return names;
    }

    /** The letter header over each row ("" where none is shown). */
    private static List<String> headers(ListView list) {
        List<String> headers = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView catalog = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_catalog);
            // A hidden header is recorded as the empty string, which keeps this list aligned index
            // for index with names().
            headers.add(catalog.getVisibility() == View.VISIBLE ? catalog.getText().toString() : "");
        }
        return headers;
    }

    private void clickRow(ListView list, String name) {
        // Looks the row up by its shown name and fails with that name in the message when it is
        // absent.
        int i = names(list).indexOf(name);
        assertTrue(name + " not listed", i >= 0);
        // The index is passed as both position and id, then settle() lets the click's work run
        // before the caller looks for the started screen.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle();
    }

    private static EaseChatFragment fragment(ChatActivity chat) {
        // The chat screen holds its EaseChatFragment in the container view; every chat view used
        // here is found inside that fragment.
        return (EaseChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static EMConversation conversation(String chatId) {
        return EMChatManager.getInstance().getAllConversations().get(chatId);
    }

    private void send(ChatActivity chat, String text) {
        ((EditText) fragment(chat).getView().findViewById(android.R.id.edit)).setText(text);
        click(fragment(chat).getView().findViewById(android.R.id.button1));
    }

    private static ListView messageList(ChatActivity chat) {
        return (ListView) fragment(chat).getView().findViewById(android.R.id.list);
    }

    private static View row(ChatActivity chat, int position) {
        ListView list = messageList(chat);
        // A view bound fresh from the adapter, not a view taken from the screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of each message row as shown (a card shows its description). */
    private static List<String> messages(ChatActivity chat) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < messageList(chat).getAdapter().getCount(); i++) {
            View row = row(chat, i);
            // Other rows are read by position: the text comes from the row's second child, so this
            // depends on the child order of the message row layout.
            texts.add(row instanceof ChatRowTrack ? text(row, R.id.desc)
                    : ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString());
        }
        return texts;
    }

    /** Long-presses a message, picks an item of the menu and hands its answer back to the chat. */
    private void contextMenu(ChatActivity chat, int position, int itemId) {
        // The long press starts ContextMenuActivity for a result instead of showing a menu in
        // place.
        row(chat, position).performLongClick();
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        ContextMenuActivity menu = open(ContextMenuActivity.class, request.intent);
        click(menu, itemId);
        assertTrue(menu.isFinishing());
        // Robolectric neither runs the started screen nor returns its result, so the menu's result
        // code and intent are delivered to the chat by hand.
        shadowOf(chat).receiveResult(request.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        settle();
    }
}
