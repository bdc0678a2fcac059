/** Stand-in for EMChatOptions of the Easemob chat SDK (not served): the user's chat settings. The
 *  stand-in shows no notifications and plays no sound, so only the notice switches are kept. */
package com.easemob.chat;

public class EMChatOptions {

    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;

    public void setShowNotificationInBackgroud(boolean show) {
    }

    public void setNotifyText(OnMessageNotifyListener listener) {
    }

    public void setUseSpeaker(boolean useSpeaker) {
    }

    public synchronized void setNoticeBySound(boolean noticeBySound) {
        this.noticeBySound = noticeBySound;
    }

    public synchronized boolean getNoticedBySound() {
        return noticeBySound;
    }

    public synchronized void setNoticedByVibrate(boolean noticedByVibrate) {
        this.noticedByVibrate = noticedByVibrate;
    }

    public synchronized boolean getNoticedByVibrate() {
        return noticedByVibrate;
    }
}
