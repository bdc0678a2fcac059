/*
 * Every child is measured at the full width and placed one width to the right of the one before,
 * and the page shown is chosen by scrollX = currentScreen × width. onInterceptTouchEvent takes the
 * gesture from the children once horizontal motion passes the touch slop. onTouchEvent then
 * follows the finger within the pages, and on release it moves one page when the finger travelled
 * more than a quarter width. currentScreen is shared by layout, setCurrentScreen and touch
 * handling, and only setCurrentScreen reports page changes to the indicator.
 */
package com.welrivan.mall.widget.faceapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row of full-size pages, one shown at a time; a horizontal swipe moves to the next or previous
 * page, and the FlowIndicator hears of every page change and scroll.
 */
public class Workspace extends ViewGroup {

    private FlowIndicator indicator;
    /**
     * Kept within the pages by setCurrentScreen; onLayout resets it to 0 if pages were removed.
     */
    private int currentScreen;
    private final int touchSlop;
    private float downX;
    private int downScrollX;
    private boolean dragging;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        this.indicator = indicator;
        // The indicator gets a reference back to this pager.
        indicator.setWorkspace(this);
    }

    /** Shows page {@code index} (clamped to the pages there are). */
    public void setCurrentScreen(int index) {
        int count = getChildCount();
        // With no pages the index is 0 and the scroll goes back to the start.
        if (count == 0) {
            currentScreen = 0;
            scrollTo(0, 0);
            return;
        }
        // Clamped to the pages there are. Example: 3 pages, index 5 gives 2 and -1 gives 0.
        int target = Math.max(0, Math.min(index, count - 1));
        // Scrolls even when the page is unchanged, so a short drag snaps back.
        scrollTo(target * getWidth(), 0);
        // The indicator hears only actual page changes.
        if (target != currentScreen) {
            currentScreen = target;
            if (indicator != null) {
                indicator.onScreenChanged(getChildAt(target), target);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets exactly the parent's width and the parent's height spec; the
            // parent's height is the tallest child, fitted to its spec.
            child.measure(childWidth, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i covers x from i×width to (i+1)×width.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        if (currentScreen >= getChildCount()) {
            currentScreen = 0;
        }
        // Scrolling again after layout keeps the current page aligned when the width changes.
        scrollTo(currentScreen * width, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (indicator != null) {
            // Passes the total width of all pages so the indicator can place the scroll within it.
            indicator.onWorkspaceScrollChanged(l, t, getWidth() * getChildCount(), getHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScrollX = getScrollX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts; once past the slop, true is returned and the
                // gesture moves to onTouchEvent.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int width = getWidth();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScrollX = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int max = Math.max(0, (getChildCount() - 1) * width);
                // Moving the finger left raises the scroll. Example: width 1000 on page 1 (scroll
                // 1000) and 300px left gives 1300; the result is clamped to 0 through the last
                // page.
                int x = (int) (downScrollX + downX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, max)), 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                // Cancel is handled like a lift. Example: width 1000 makes 250 the threshold;
                // 300px left goes to the next page, and 200px snaps back.
                float moved = downX - ev.getX();
                int target = currentScreen;
                if (width > 0 && moved > width / 4f) {
                    target++;
                } else if (width > 0 && -moved > width / 4f) {
                    target--;
                }
                setCurrentScreen(target);
                return true;
            }
            default:
                // Other actions get the default handling.
                return super.onTouchEvent(ev);
        }
    }
}
