/*
 * Stands in for the mall's HTTP server, which can't be had: the Contact area (each user's address
 * book with remarks, star and black marks; chat groups and their members; searching people and groups).
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The Contact area's endpoints. */
public class ContactEndpoints {

    /** One entry of a user's address book: another user, with the owner's marks for them. */
    public static class Contact {
        public String userId;
        public String remark = "";
        public boolean star;
        public boolean black;
    }

    /** A chat group (圈子): its id is also its chat id. Nothing in the app makes one (see addGroup); a user joins one through addContact. */
    public static class Group {
        public String id;
        public String name;
        /** The members' user ids. */
        public final List<String> members = new ArrayList<String>();
    }

    static class State {
        /** owner's user id -> (contact's user id -> entry), in the order added */
        final Map<String, Map<String, Contact>> books = new HashMap<String, Map<String, Contact>>();
        final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    }

    public static void register(MallServer s) {
        s.on("/chat/getContactsUserGroupList.json", ContactEndpoints::contactList);
        s.on("/chat/queryContactsUserGroupList.json", ContactEndpoints::search);
        s.on("/chat/addContact.json", ContactEndpoints::addContact);
        s.on("/chat/editContact.json", ContactEndpoints::editContact);
        s.on("/chat/delContact.json", ContactEndpoints::delContact);
        s.on("/user/selectBlackFriend.json", ContactEndpoints::blackList);
        s.on("/chat/queryUserByUid.json", ContactEndpoints::userInfo);
        s.on("/chat/queryGroupByName.json", ContactEndpoints::groupsByName);
    }

    /** Makes a group with these members (user ids), as a test's starting point, and makes it at the
     *  chat service under the same id with the members' chat ids, as the mall server does. */
    public static Group addGroup(Store store, String name, String... memberIds) {
        synchronized (store) {
            Group g = new Group();
            g.id = store.nextId();
            g.name = name;
            g.members.addAll(Arrays.asList(memberIds));
            state(store).groups.put(g.id, g);
            atChatService(store, g);
            return g;
        }
    }

    /** Makes the group at the chat service (again) with its members' chat ids. */
    private static void atChatService(Store store, Group g) {
        List<String> chatIds = new ArrayList<String>();
        for (String id : g.members) {
            chatIds.add(store.users.get(id).huanxinId);
        }
        EMGroupManager.getInstance().createGroup(g.id, g.name, chatIds);
    }

    static State state(Store store) {
        return store.area("contacts", State::new);
    }

    private static Map<String, Contact> book(Store store, String owner) {
        Map<String, Contact> book = state(store).books.get(owner);
        if (book == null) {
            book = new LinkedHashMap<String, Contact>();
            state(store).books.put(owner, book);
        }
        return book;
    }

    private static Map<String, Contact> book(Req r, String owner) {
        return book(r.store, owner);
    }

    /** The owner's entry for that user, or null when the user is not in the owner's address book. */
    public static Contact contact(Store store, String ownerId, String userId) {
        synchronized (store) {
            return book(store, ownerId).get(userId);
        }
    }

    /** Puts the user into the owner's address book (an entry already there stays as it is). */
    public static Contact addContact(Store store, String ownerId, String userId) {
        synchronized (store) {
            Map<String, Contact> book = book(store, ownerId);
            Contact c = book.get(userId);
            if (c == null) {
                c = new Contact();
                c.userId = userId;
                book.put(userId, c);
            }
            return c;
        }
    }

    /** A person as the app's Contacts reads it; remark only when set (the app shows "remark(nickname)"). */
    private static JSONObject person(Store.User u, Contact c) {
        JSONObject j = new JSONObject(true);
        j.put("ID", u.id);
        j.put("userId", u.id);
        j.put("huanxinId", u.huanxinId);
        j.put("nickname", u.nickname);
        if (c != null && !c.remark.isEmpty()) j.put("remark", c.remark);
        j.put("tinyHeadPortrait", u.tinyHeadPortrait);
        j.put("friendType", 1);
        j.put("isContact", c != null ? 1 : 0);
        return j;
    }

    /** A group as the app's Contacts reads it: its name is also its shown nickname. */
    private static JSONObject group(Group g, boolean member) {
        JSONObject j = new JSONObject(true);
        j.put("groupId", g.id);
        j.put("groupName", g.name);
        j.put("huanxinId", g.id);
        j.put("nickname", g.name);
        j.put("tinyHeadPortrait", "");
        j.put("friendType", 2);
        j.put("isContact", member ? 1 : 0);
        return j;
    }

    private static boolean has(String text, String part) {
        return text != null && text.contains(part);
    }

    /** The address book, filtered by name: starred people, then the others and the user's groups; blacklisted people left out. */
    private static Object contactList(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        String name = r.str("name").trim();
        List<JSONObject> stars = new ArrayList<JSONObject>();
        List<JSONObject> friends = new ArrayList<JSONObject>();
        for (Contact c : book(r, me.id).values()) {
            Store.User u = r.store.users.get(c.userId);
            if (u == null || c.black || !(has(u.nickname, name) || has(c.remark, name))) continue;
            (c.star ? stars : friends).add(person(u, c));
        }
        for (Group g : state(r.store).groups.values()) {
            if (g.members.contains(me.id) && has(g.name, name)) friends.add(group(g, true));
        }
        JSONObject j = new JSONObject(true);
        j.put("starList", stars);
        j.put("friendList", friends);
        return j;
    }

    /** People (by nickname or the caller's remark) and groups (by name) matching the name; nothing for an empty name. */
    private static Object search(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        String name = r.str("name").trim();
        List<JSONObject> found = new ArrayList<JSONObject>();
        if (!name.isEmpty()) {
            Map<String, Contact> book = book(r, me.id);
            for (Store.User u : r.store.users.values()) {
                Contact c = book.get(u.id);
                if (u != me && u.active && (has(u.nickname, name) || (c != null && has(c.remark, name)))) {
                    found.add(person(u, c));
                }
            }
            for (Group g : state(r.store).groups.values()) {
                if (has(g.name, name)) found.add(group(g, g.members.contains(me.id)));
            }
        }
        JSONObject j = new JSONObject(true);
        j.put("friendList", found);
        return j;
    }

    private static Store.User other(Req r, String key) throws MallServer.Fail {
        Store.User u = r.store.users.get(r.need(key, "用户"));
        if (u == null) throw new MallServer.Fail("该用户不存在");
        return u;
    }

    /** Adds a person (type "1") to the caller's address book, or makes the caller a member of a group
     *  (type "2"), also at the chat service; one already there stays as it is. */
    private static Object addContact(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        if (r.str("type").equals("2")) {
            Group g = state(r.store).groups.get(r.need("contactId", "圈子"));
            if (g == null) throw new MallServer.Fail("该圈子不存在");
            if (!g.members.contains(me.id)) {
                g.members.add(me.id);
                atChatService(r.store, g);
            }
            return null;
        }
        Store.User u = other(r, "contactId");
        if (!r.str("type").equals("1")) throw new MallServer.Fail("不支持的联系人类型");
        if (u == me) throw new MallServer.Fail("不能添加自己为联系人");
        addContact(r.store, me.id, u.id);
        return null;
    }

    private static Contact contact(Req r, Store.User me) throws MallServer.Fail {
        Contact c = book(r, me.id).get(r.need("contactId", "联系人"));
        if (c == null) throw new MallServer.Fail("对方不是您的联系人");
        return c;
    }

    private static boolean flag(Req r, String key) throws MallServer.Fail {
        String v = r.str(key);
        if (!v.equals("0") && !v.equals("1")) throw new MallServer.Fail("参数错误");
        return v.equals("1");
    }

    /** Sets the remark, the star or the black mark of a contact (whichever was sent). */
    private static Object editContact(Req r) throws MallServer.Fail {
        Contact c = contact(r, r.user());
        if (r.has("remark")) c.remark = r.str("remark").trim();
        if (r.has("markStar")) c.star = flag(r, "markStar");
        if (r.has("isBlack")) c.black = flag(r, "isBlack");
        return null;
    }

    /** Removes a person (type "1") from the caller's address book. */
    private static Object delContact(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        if (!r.str("type").equals("1")) throw new MallServer.Fail("不支持的联系人类型");
        Contact c = contact(r, me);
        book(r, me.id).remove(c.userId);
        return null;
    }

    /** The caller's blacklisted contacts. */
    private static Object blackList(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Contact c : book(r, me.id).values()) {
            Store.User u = r.store.users.get(c.userId);
            if (u != null && c.black) list.add(person(u, c));
        }
        return list;
    }

    /** A user's profile with the caller's marks for them. */
    private static Object userInfo(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        Store.User u = other(r, "friendId");
        Contact c = book(r, me.id).get(u.id);
        JSONObject j = new JSONObject(true);
        j.put("userId", u.id);
        j.put("huanxinId", u.huanxinId);
        j.put("nickname", u.nickname);
        j.put("tinyHeadPortrait", u.tinyHeadPortrait);
        j.put("sex", u.sex);
        j.put("remark", c != null ? c.remark : "");
        j.put("markStar", c != null && c.star ? 1 : 0);
        j.put("isBlack", c != null && c.black ? 1 : 0);
        j.put("isContact", c != null ? 1 : 0);
        return j;
    }

    /** Groups whose name holds groupName: [{groupId, name}]; nothing for an empty name. */
    private static Object groupsByName(Req r) {
        String name = r.str("groupName").trim();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Group g : state(r.store).groups.values()) {
            if (!name.isEmpty() && has(g.name, name)) {
                JSONObject j = new JSONObject(true);
                j.put("groupId", g.id);
                j.put("name", g.name);
                list.add(j);
            }
        }
        return list;
    }
}
