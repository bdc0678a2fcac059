/*
 * Draws the letters in equal-height cells stacked down the view and maps a touch's Y into the same
 * cells, so a letter drawn in a cell is the one reported for a touch there. The shared field
 * choose ties the two together: onTouchEvent sets it, notifies the listener and fills the optional
 * TextView, then invalidates so onDraw highlights that cell. Lifting or cancelling clears choose
 * and hides the TextView.
 */
package com.welrivan.mall.widget.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside the address book: A–Z and "#" top to bottom. Touching or sliding over it
 * reports the letter under the finger and shows it in the given TextView until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Order here is the top-to-bottom draw order, and a cell index is an index into this array;
     * both drawing and touch divide the height by its length, so adding an entry shrinks every
     * cell.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index of the highlighted cell, -1 for none; touches only report when the index differs from
     * it, so sliding within one cell notifies once.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Height of one cell, e.g. a 540 px view gives 540 / 27 = 20 px per letter.
        float cell = getHeight() / (float) LETTERS.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down to put the glyph's middle on the cell centre; e.g. cell 20, i = 2, ascent -12,
            // descent 3 gives 50 + 4.5 = 54.5.
            canvas.drawText(LETTERS[i], x, cell * i + cell / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // The down event falls through to the letter lookup below, so the first touch reports
            // a letter as well as tinting the background.
            setBackgroundColor(Color.parseColor("#22000000"));
        }
        int height = getHeight();
        // Before layout the height is 0 and the division below would have no meaningful cell.
        if (height <= 0) {
            return true;
        }
        // E.g. y = 100 on a 540 px view: 100 / 540 × 27 = 5, which is "F"; a Y past the bottom
        // gives 27 or more and the range check drops it.
        int index = (int) (event.getY() / height * LETTERS.length);
        if (index >= 0 && index < LETTERS.length && index != choose) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Consuming every event keeps the rest of the gesture, moves and the final up, coming to
        // this view.
        return true;
    }
}
