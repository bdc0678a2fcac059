/**
 * Stand-in for the BGARefreshLayout of bingoogolapple (not served on Maven Central): a vertical
 * LinearLayout that asks its delegate for a refresh on beginRefreshing() or on a pull-down drag
 * while the content under the finger is at its top.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * This stub never calls this, unlike the real layout, which calls it on reaching the
         * bottom when loading more is on.
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshLayoutDelegate mDelegate;
    private BGARefreshViewHolder mRefreshViewHolder;
    private boolean mRefreshing;

    private final int mTouchSlop;
    /** How far a pull-down must go before it starts a refresh. */
    private final int mPullDistance;
    private float mDownX;
    private float mDownY;
    private boolean mPulling;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Only stored here; the real layout builds its header and loading-more footer from it.
     */
    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        mRefreshViewHolder = refreshViewHolder;
    }

    /** Starts a refresh: the delegate is asked at once to reload (not again while one runs). */
    public void beginRefreshing() {
        if (mRefreshing) return;
        mRefreshing = true;
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    /** Ends the running refresh, if any. */
    public void endRefreshing() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && !mRefreshing) {
                    mPulling = startsPull(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && !mRefreshing) {
                    mPulling = startsPull(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPulling && !mRefreshing && ev.getY() - mDownY >= mPullDistance) {
                    mPulling = false;
                    beginRefreshing();
                }
                mPulling = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** A downward, mostly vertical drag past the slop, begun where the content is at its top. */
    private boolean startsPull(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        return dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX) && !canScrollUpAt(this, mDownX, mDownY);
    }

    /** Whether some view under the point (x, y of group) could still scroll towards its top. */
    private static boolean canScrollUpAt(ViewGroup group, float x, float y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            float cx = x + group.getScrollX() - child.getLeft();
            float cy = y + group.getScrollY() - child.getTop();
            if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) {
                continue;
            }
            if (child.canScrollVertically(-1)) {
                return true;
            }
            if (child instanceof ViewGroup && canScrollUpAt((ViewGroup) child, cx, cy)) {
                return true;
            }
        }
        return false;
    }
}
