package com.welrivan.mall.widget.recycler;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A RecyclerView that asks its listener for the next page when it is scrolled to its end (or
 * dragged further at its end) while load-more is enabled. It asks once and then waits for
 * onComplete(). Below the items it shows a footer line set by showText; the line is cleared by
 * enable(...), so the callers' order onComplete(), enable(...), showText(...) leaves the text only
 * where they set it.
 */
public class EndlessRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore(EndlessRecyclerView view);
    }

    /**
     * Null means reaching the end asks nothing.
     */
    private OnLoadMoreListener mListener;
    /** Off until a caller says there are more pages. */
    private boolean mEnabled;
    /**
     * True from a request until onComplete(); no second request is made in between.
     */
    private boolean mLoading;
    private final TextView mFooter;

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFooter.setTextColor(Color.GRAY);
        // 12dp, truncated: density 2.75 gives 33px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooter.setPadding(pad, pad, pad, pad);
        mFooter.setVisibility(View.GONE);
        // Added after the (not yet existing) item views, so it stays below them.
        addView(mFooter, new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    /** Turns load-more on or off, and clears the footer text. */
    public void enable(boolean enabled) {
        mEnabled = enabled;
        showText(null);
    }

    /** Ends the current load, so reaching the end can ask again, and shows the items the caller added. */
    public void onComplete() {
        mLoading = false;
        // The whole list is rebound, not just the added items.
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    /** Shows the text (e.g. "已加载全部数据") below the items; an empty text hides the line. */
    public void showText(String text) {
        mFooter.setText(text);
        mFooter.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void scrollTo(int x, int y) {
        int before = getScrollY();
        super.scrollTo(x, y);
        if (y > before && !canScrollVertically(1)) {
            requestMore();
        }
    }

    private void requestMore() {
        // Nothing is asked while load-more is off, a load is running, there is no listener, or the
        // list is empty, so an empty list never pages.
        if (!mEnabled || mLoading || mListener == null || getAdapter() == null
                || getAdapter().getItemCount() == 0) {
            return;
        }
        // Set before the callback, so a listener that calls onComplete() at once clears it again.
        mLoading = true;
        mListener.onLoadMore(this);
    }
}
