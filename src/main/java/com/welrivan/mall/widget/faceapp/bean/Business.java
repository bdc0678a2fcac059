package com.welrivan.mall.widget.faceapp.bean;

/**
 * One cell of the face panel: a face image (type Normal_Type) or the delete key (Del_Type).
 */
public class Business {
    /**
     * type is one of these two; new cells are Normal_Type.
     */
    public static final int Normal_Type = 0;
    public static final int Del_Type = 1;

    /**
     * A drawable resource id, 0 until set.
     */
    private int imgId;
    private int type = Normal_Type;
    private String name;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
