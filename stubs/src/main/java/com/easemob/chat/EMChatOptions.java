/** Stand-in for EMChatOptions of the Easemob chat SDK (not served): the user's chat settings. The
 *  stand-in shows no notifications and plays no sound, so it keeps none of them. */
package com.easemob.chat;

public class EMChatOptions {

    public void setShowNotificationInBackgroud(boolean show) {
    }

    public void setNotifyText(OnMessageNotifyListener listener) {
    }

    public void setUseSpeaker(boolean useSpeaker) {
    }

    public void setNoticeBySound(boolean noticeBySound) {
    }

    public void setNoticedByVibrate(boolean noticedByVibrate) {
    }
}
