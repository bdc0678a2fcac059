package com.welrivan.mall.widget.faceapp;

import android.content.Context;
import android.widget.ImageView;

/** One page dot under the face panel. */
public class DotView extends ImageView {

    public DotView(Context context) {
        super(context);
    }

    /**
     * resId is a drawable resource, shown as the image rather than the background.
     */
    public void setDotBackground(int resId) {
        setImageResource(resId);
    }
}
