/** Stand-in for EMGroupManager of the Easemob chat SDK (not served). The chat service keeps the
 *  groups and can't be had, so they are kept here in memory: the mall server makes each group at the
 *  chat service under the group's id (createGroup, again when a member joins), and loadAllGroups at
 *  sign-in loads the groups the signed-in account is a member of, the ones this device knows. */
package com.easemob.chat;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    /** The chat service's groups by id. */
    private final Map<String, EMGroup> serviceGroups = new LinkedHashMap<String, EMGroup>();
    /** The signed-in account's groups, as loaded at sign-in. */
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Makes (or makes again) a group at the chat service with these members' chat ids; the service
     *  tells the signed-in account of a group it is (now) a member of. */
    public synchronized void createGroup(String groupId, String groupName, List<String> members) {
        EMGroup group = new EMGroup(groupId, groupName, members);
        serviceGroups.put(groupId, group);
        if (members.contains(EMChatManager.getInstance().getCurrentUser())) {
            groups.put(groupId, group);
        }
    }

    /** Loads the signed-in account's groups from the service. */
    public synchronized void loadAllGroups() {
        groups.clear();
        String user = EMChatManager.getInstance().getCurrentUser();
        for (EMGroup group : serviceGroups.values()) {
            if (group.members.contains(user)) {
                groups.put(group.getGroupId(), group);
            }
        }
    }

    /** The group with that id, or null when it is not one of the loaded groups. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }
}
