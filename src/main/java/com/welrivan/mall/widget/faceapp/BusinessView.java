/*
 * Fills the pager with one page per adapter channel and then shows the first page.
 */
package com.welrivan.mall.widget.faceapp;

import android.content.Context;
import android.util.AttributeSet;

/** The face panel's pager: one page per channel of its adapter. */
public class BusinessView extends Workspace {

    public BusinessView(Context context) {
        super(context);
    }

    public BusinessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PageViewAdapter adapter) {
        // Old pages are removed first, so a second call replaces them instead of adding to them.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
        // Before the first layout the width can be 0, so this scrolls to 0; onLayout scrolls again
        // with the real width.
        setCurrentScreen(0);
        requestLayout();
    }
}
