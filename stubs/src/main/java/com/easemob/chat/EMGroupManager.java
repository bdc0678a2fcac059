/** Stand-in for EMGroupManager of the Easemob chat SDK (not served). Groups are kept by the chat
 *  service, which can't be had, and the local stand-in has no way to make one: no group is known. */
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** There is no service to load groups from. */
    public void loadAllGroups() {
    }

    /** The group with that id, or null when this device does not know it (it knows none). */
    public EMGroup getGroup(String groupId) {
        return null;
    }
}
