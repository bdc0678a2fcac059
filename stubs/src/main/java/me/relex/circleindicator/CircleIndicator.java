/** Stand-in for CircleIndicator (me.relex:circleindicator, an aar needing unserved support libraries):
 *  draws one dot per page of a ViewPager and marks the selected one. */
package me.relex.circleindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class CircleIndicator extends View {

    private ViewPager viewPager;
    private int selected;
    /** Pager page seen at the last check; a change there moves the selected dot. */
    private int lastPagerItem = -1;
    private int lastCount = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    /**
     * The pager's only page-change listener slot belongs to the app, so the pager is read before
     * every frame instead: a new page or page count redraws the dots.
     */
    private final ViewTreeObserver.OnPreDrawListener pagerWatcher = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (viewPager != null && pageCount() != lastCount) {
                requestLayout();
                invalidate();
            } else if (viewPager != null && viewPager.getCurrentItem() != lastPagerItem) {
                invalidate();
            }
            return true;
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    /** Binds the pager; call it after the pager has its adapter (and again when the page count changes). */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        selected = viewPager.getCurrentItem();
        lastPagerItem = selected;
        lastCount = pageCount();
        requestLayout();
        invalidate();
    }

    /** Marks the given page's dot as selected. */
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    private int pageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(pagerWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(pagerWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = Math.max(pageCount(), 1);
        int w = (int) Math.ceil(count * 2 * radius + (count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(2 * radius + gap) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (viewPager != null) {
            int item = viewPager.getCurrentItem();
            if (item != lastPagerItem) {
                selected = item;
                lastPagerItem = item;
            }
            lastCount = count;
        }
        if (count <= 0) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * gap;
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.WHITE : 0x99888888);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
