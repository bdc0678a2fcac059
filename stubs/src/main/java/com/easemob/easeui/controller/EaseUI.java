/** Stand-in for EaseUI of the Easemob UI kit (not served): holds the app's provider of user
 *  profiles, which the chat screen asks for nicks. */
package com.easemob.easeui.controller;

import com.easemob.easeui.domain.EaseUser;

public class EaseUI {

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    private static final EaseUI INSTANCE = new EaseUI();

    private EaseUserProfileProvider userProfileProvider;

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserProfileProvider(EaseUserProfileProvider provider) {
        userProfileProvider = provider;
    }

    public synchronized EaseUserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }

    /** The nick to show for a chat user: the provider's, else the user name itself. */
    public String getNick(String username) {
        EaseUserProfileProvider provider = getUserProfileProvider();
        EaseUser user = provider == null || username == null ? null : provider.getUser(username);
        return user != null && user.getNick() != null && user.getNick().length() > 0 ? user.getNick() : username;
    }
}
