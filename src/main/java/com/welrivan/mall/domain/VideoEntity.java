/*
 * Mutable video record with public fields, no accessors and no validation.
 */
package com.welrivan.mall.domain;

/**
 * 视频实体
 */
public class VideoEntity {
    public int ID;
    public int size;
    public int duration;
    public String title;
    public String filePath;
}
