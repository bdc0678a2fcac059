/** Stand-in for EMChatOptions of the Easemob chat SDK (not served): the user's chat settings. */
package com.easemob.chat;

public class EMChatOptions {

    private boolean showNotificationInBackground;
    private boolean useSpeaker = true;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;
    private OnMessageNotifyListener notifyListener;

    public synchronized void setShowNotificationInBackgroud(boolean show) {
        showNotificationInBackground = show;
    }

    public synchronized boolean getShowNotificationInBackgroud() {
        return showNotificationInBackground;
    }

    public synchronized void setNotifyText(OnMessageNotifyListener listener) {
        notifyListener = listener;
    }

    public synchronized OnMessageNotifyListener getNotifyText() {
        return notifyListener;
    }

    public synchronized void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }

    public synchronized boolean getUseSpeaker() {
        return useSpeaker;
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
