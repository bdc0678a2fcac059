/** Stand-in for Emojicon's EmojiconGridFragment (com.rockerhieu.emojicon, an aar not usable here):
 *  a grid of emoji whose taps go to the host activity's OnEmojiconClickedListener. */
package com.rockerhieu.emojicon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Shows one fixed emoji set; the library's grid shows the set passed to its newInstance.
 */
public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private static final int COLUMNS = 7;

    /** The emoji offered, one code point each. */
    static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606,
            0x1F609, 0x1F60A, 0x1F60B, 0x1F60E, 0x1F60D, 0x1F618, 0x1F617,
            0x1F619, 0x1F61A, 0x1F607, 0x1F610, 0x1F611, 0x1F636, 0x1F60F,
            0x1F623, 0x1F625, 0x1F62E, 0x1F62F, 0x1F62A, 0x1F62B, 0x1F634,
            0x1F60C, 0x1F61B, 0x1F61C, 0x1F61D, 0x1F612, 0x1F613, 0x1F614,
            0x1F615, 0x1F632, 0x1F637, 0x1F616, 0x1F61E, 0x1F61F, 0x1F624,
            0x1F622, 0x1F62D, 0x1F626, 0x1F627, 0x1F628, 0x1F629, 0x1F62C,
            0x1F630, 0x1F631, 0x1F633, 0x1F635, 0x1F621, 0x1F620, 0x1F44D,
            0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x1F44C, 0x1F339, 0x1F381,
    };

    private OnEmojiconClickedListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = activity instanceof OnEmojiconClickedListener ? (OnEmojiconClickedListener) activity : null;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createGrid(getActivity(), new OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (listener != null) {
                    listener.onEmojiconClicked(emojicon);
                }
            }
        });
    }

    /** A scrolling grid with one tappable cell per emoji of CODE_POINTS. */
    static View createGrid(Context context, final OnEmojiconClickedListener onClick) {
        ScrollView scroll = new ScrollView(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        LinearLayout row = null;
        for (int i = 0; i < CODE_POINTS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final Emojicon emojicon = Emojicon.fromCodePoint(CODE_POINTS[i]);
            TextView cell = new TextView(context);
            cell.setText(emojicon.getEmoji());
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, pad, 0, pad);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onEmojiconClicked(emojicon);
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Pads the last row so its cells keep the column width.
        while (row != null && row.getChildCount() < COLUMNS) {
            row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        }
        return scroll;
    }
}
