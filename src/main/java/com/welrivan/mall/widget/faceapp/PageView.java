/*
 * Builds one page: the channel's cells go left to right into rows of seven, each row 40dp tall and
 * each cell an equal share of the width. Every cell shows its image and passes its Business to the
 * listener when tapped.
 */
package com.welrivan.mall.widget.faceapp;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrivan.mall.widget.faceapp.bean.Business;
import com.welrivan.mall.widget.faceapp.bean.Channel;

import java.util.List;

/** One page of the face panel: its cells in a grid of 7 columns; a tap reports the cell. */
public class PageView extends LinearLayout {

    public interface OnFaceItemListener {
        void clickItem(Business business);
    }

    /**
     * Cells per row, also used to pad the last row.
     */
    private static final int COLUMNS = 7;

    public PageView(Context context, Channel channel, final OnFaceItemListener listener) {
        super(context);
        setOrientation(VERTICAL);
        int cell = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        List<Business> items = channel.getBusinesses();
        // A null cell list gives an empty page.
        int count = items == null ? 0 : items.size();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at cells 0, 7, 14 and so on, and later cells go into it.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
            }
            final Business business = items.get(i);
            ImageView image = new ImageView(context);
            image.setImageResource(business.getImgId());
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, taps do nothing.
                    if (listener != null) {
                        listener.clickItem(business);
                    }
                }
            });
            // Width 0 with weight 1 splits each row evenly among its slots.
            row.addView(image, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Fills the last row so its cells keep the width of the others.
        if (row != null) {
            // Example: 10 cells leave 3 in the last row, so i runs from 3 to 6 and adds 4 blank
            // slots; when the count is a multiple of 7, i starts at 0 and nothing is added.
            for (int i = count % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new View(context), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
