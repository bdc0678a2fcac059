package com.welrivan.mall.stickercamera.camera;

/** App-wide constants of the photo features. */
public class AppConstants {
    /** The image cache folder, relative to external storage (StorageUtils.getOwnCacheDirectory). */
    public static final String APP_IMAGE = "welrivan/images";
}
