/**
 * Stand-in for the RecyclerView of the Android support library (not served on Maven Central): a
 * vertically scrolling container that lays out every item of its adapter, child i being item i.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates and binds a holder for every adapter item at once and keeps all of them as children,
 * unlike the library, which lays out only the items in view and recycles views as they scroll
 * away. Any change notice rebuilds the whole list through rebuild, where the library updates only
 * the changed positions and can animate them. The layout manager here supplies the column count
 * and may take over measuring, but placement and scrolling are done by this class, where the
 * library leaves them to the layout manager.
 */
public class RecyclerView extends ViewGroup {

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private ItemAnimator mItemAnimator;
    private boolean mHasFixedSize;
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();

    /** Holder of the item view at each position; child i is mHolders.get(i).itemView. */
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private boolean mRebuilding;
    private boolean mRebuildPosted;
    private final Runnable mRebuildRunnable = new Runnable() {
        @Override
        public void run() {
            mRebuildPosted = false;
            rebuild();
        }
    };

    /** Child positions inside the padding, as computed by the last measureContent. */
    private int[] mLefts = new int[0];
    private int[] mTops = new int[0];
    private int mContentHeight;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    /** Shows the adapter's items, each in a new holder. */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mHosts.remove(this);
        }
        while (!mHolders.isEmpty()) {
            int last = mHolders.size() - 1;
            mHolders.remove(last);
            removeViewAt(last);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mHosts.add(this);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Only stored; the library uses it to skip a full relayout when items change, but this
        // stub lays out again on every change.
        mHasFixedSize = hasFixedSize;
    }

    /** Kept only; items are not animated. */
    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    /**
     * Brings the item views in line with the adapter: each position keeps its holder when the view
     * type is unchanged and is bound again. A change reported while binding is applied afterwards.
     */
    @SuppressWarnings("unchecked")
    void rebuild() {
        // The library throws IllegalStateException when notified during layout or binding; this
        // stub posts one deferred rebuild instead.
        if (mRebuilding) {
            if (!mRebuildPosted) {
                mRebuildPosted = true;
                post(mRebuildRunnable);
            }
            return;
        }
        mRebuilding = true;
        try {
            int count = mAdapter == null ? 0 : mAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                int type = mAdapter.getItemViewType(i);
                ViewHolder holder = i < mHolders.size() ? mHolders.get(i) : null;
                if (holder == null || holder.mItemViewType != type) {
                    ViewHolder created = mAdapter.onCreateViewHolder(this, type);
                    created.mItemViewType = type;
                    if (holder != null) {
                        removeViewAt(i);
                        mHolders.set(i, created);
                    } else {
                        mHolders.add(created);
                    }
                    addView(created.itemView, i);
                    holder = created;
                }
                mAdapter.onBindViewHolder(holder, i);
            }
            while (mHolders.size() > count) {
                int last = mHolders.size() - 1;
                mHolders.remove(last);
                removeViewAt(last);
            }
        } finally {
            mRebuilding = false;
        }
        requestLayout();
        invalidate();
    }

    private int spanCount() {
        return mLayout == null ? 1 : Math.max(1, mLayout.spanCount());
    }

    /**
     * Measures the children for the given inner width with unbounded height and records where
     * they go: the item views in rows of spanCount cells, then any further children (none unless
     * a subclass adds them) full width below. Returns the height of the content.
     */
    private int measureContent(int innerWidth) {
        innerWidth = Math.max(0, innerWidth);
        int count = getChildCount();
        if (mLefts.length < count) {
            mLefts = new int[count];
            mTops = new int[count];
        }
        int items = Math.min(mHolders.size(), count);
        int span = spanCount();
        int cellWidth = innerWidth / span;
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            boolean inGrid = i < items;
            int column = inGrid ? i % span : 0;
            if (!inGrid || column == 0) {
                y += rowHeight;
                rowHeight = 0;
            }
            mLefts[i] = column * cellWidth;
            mTops[i] = y;
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int width = inGrid ? cellWidth : innerWidth;
            child.measure(
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(unbounded, lp.topMargin + lp.bottomMargin, lp.height));
            mLefts[i] += lp.leftMargin;
            mTops[i] += lp.topMargin;
            rowHeight = Math.max(rowHeight, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
        }
        mContentHeight = y + rowHeight;
        return mContentHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout != null) {
            mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
        } else {
            defaultOnMeasure(widthSpec, heightSpec);
        }
    }

    /** The normal measuring: the width given, the content's height as far as the spec allows. */
    void defaultOnMeasure(int widthSpec, int heightSpec) {
        int width = Math.max(MeasureSpec.getSize(widthSpec), getSuggestedMinimumWidth());
        int content = measureContent(width - getPaddingLeft() - getPaddingRight());
        int height = resolveSize(
                Math.max(content + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()),
                heightSpec);
        setMeasuredDimension(width, height);
    }

    private void setMeasuredDimensionFromLayout(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        measureContent(r - l - getPaddingLeft() - getPaddingRight());
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cl = left + mLefts[i];
            int ct = top + mTops[i];
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
        }
        scrollTo(getScrollX(), getScrollY());
    }

    /** Scrolls vertically only, within the content. */
    @Override
    public void scrollTo(int x, int y) {
        // The library's scrollTo only logs a warning and does not scroll; here it moves to the
        // offset, clamped to the content.
        int max = Math.max(0, mContentHeight - computeVerticalScrollExtent());
        super.scrollTo(0, Math.max(0, Math.min(y, max)));
    }

    @Override
    protected int computeVerticalScrollRange() {
        return Math.max(mContentHeight, computeVerticalScrollExtent());
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    /**
     * A vertical drag scrolls the list. Dragging towards the end is always taken (at the end it
     * asks to scroll past it); dragging towards the start only when the list is not at its top, so
     * a pull-down at the top is left to the parent.
     */
    private boolean startsDrag(float x, float y) {
        float dy = y - mDownY;
        return Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(x - mDownX)
                && (dy < 0 || canScrollVertically(-1));
    }

    private void beginDrag(float y) {
        mDragging = true;
        mLastY = y;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsDrag(ev.getX(), ev.getY())) {
                    beginDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsDrag(ev.getX(), ev.getY())) {
                    beginDrag(mDownY);
                }
                if (mDragging) {
                    scrollBy(0, (int) (mLastY - ev.getY()));
                    mLastY = ev.getY();
                }
                break;
            // No fling on release: the list stops where the finger left it, where the library
            // keeps scrolling with the release velocity.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams
                ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /** Supplies and binds the item views. Every change notice re-binds all items. */
    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mHosts = new ArrayList<>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void setHasStableIds(boolean hasStableIds) {
            // Only stored, with no effect; the library throws IllegalStateException when this is
            // changed while a RecyclerView observes the adapter.
            mHasStableIds = hasStableIds;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView host : new ArrayList<>(mHosts)) {
                host.rebuild();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    /**
     * Has only itemView; the library's holder also offers the adapter position, the item id and
     * the view type, which are not here.
     */
    public abstract static class ViewHolder {
        public final View itemView;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Decides the arrangement (one column, or spanCount columns) and may take over measuring. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        int spanCount() {
            return 1;
        }

        /** Measures the RecyclerView; the default does its normal measuring. */
        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            mRecyclerView.defaultOnMeasure(widthSpec, heightSpec);
        }

        /** Sets the RecyclerView's measured size; for use from onMeasure. */
        public void setMeasuredDimension(int widthSize, int heightSize) {
            mRecyclerView.setMeasuredDimensionFromLayout(widthSize, heightSize);
        }
    }

    /**
     * Empty here; the library's Recycler holds the pool of views kept for reuse.
     */
    public static final class Recycler {
        Recycler() {
        }
    }

    public static class State {
        State() {
        }
    }

    public abstract static class ItemAnimator {
    }
}
