package com.welrivan.mall.widget.SwipeBack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The layout an activity's content sits in when it can be swiped back (see SwipeBackActivityBase). */
public class SwipeBackLayout extends FrameLayout {

    public SwipeBackLayout(Context context) {
        super(context);
    }

    /**
     * Both constructors only pass on to FrameLayout. Layout inflation uses this one.
     */
    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
