/** Stand-in for ShareSDK's Platform (cn.sharesdk, not served). The share service and the share apps
 *  can't be had here, so share() answers as on a device without the app: an error callback. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    /** Set only by tests: share() then answers onComplete, so the completion path can be driven. */
    public static boolean testComplete = false;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Answers later on the main thread, through the listener set by then: onError saying the
     * platform's client is not installed (or onComplete when a test set testComplete).
     */
    public void share(ShareParams params) {
        final boolean complete = testComplete;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l == null) {
                    return;
                }
                if (complete) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    l.onError(Platform.this, ACTION_SHARE,
                            new IllegalStateException(name + " client is not installed"));
                }
            }
        });
    }

    /** What to share. */
    public static class ShareParams {
        /**
         * Nothing here reads these fields; the real platform sends them with the share.
         */
        private String title;
        private String titleUrl;
        private String text;
        private String site;
        private String siteUrl;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
