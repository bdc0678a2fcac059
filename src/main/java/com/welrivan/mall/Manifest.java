/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.welrivan.mall;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.welrivan.mall.permission.JPUSH_MESSAGE";
  }
}
