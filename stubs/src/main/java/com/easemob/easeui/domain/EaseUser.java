/** Stand-in for EaseUser of the Easemob UI kit (not served): how a chat user is shown, by its nick
 *  (the stand-in's message rows show no avatar, so the avatar URL is not kept). */
package com.easemob.easeui.domain;

public class EaseUser {

    private String nick;

    /**
     * The user name is dropped here, unlike the kit's EaseUser, which keeps it.
     */
    public EaseUser(String username) {
    }

    public void setUsername(String username) {
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
    }
}
