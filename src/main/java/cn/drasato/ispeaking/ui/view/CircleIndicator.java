/*
 * Draws one dot per page of the attached ViewPager's adapter and highlights the dot at the current
 * index. setViewPager attaches two hooks: a page-change listener that moves the highlight, and a
 * data-set observer that re-reads the current item and re-measures when the pages change.
 * Measuring and drawing both read the page count from the pager's adapter on every pass. Calling
 * setViewPager again first unhooks from the previous pager and adapter.
 */
package cn.drasato.ispeaking.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page, the current page's dot highlighted. It counts the
 * pager's adapter pages (the real pages for a LoopViewPager) and follows the adapter's changes.
 */
public class CircleIndicator extends View {

    /**
     * The highlighted dot is opaque white; the other dots use alpha 0x80, which is about
     * half-transparent white.
     */
    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int NORMAL_COLOR = 0x80FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set once from screen density: a 3dp radius and an 8dp gap between neighbouring dot edges.
     */
    private final float radius;
    private final float spacing;
    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private int current;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // On a LoopViewPager, position already arrives as a real page index, which matches the
            // real page count used by getCount.
            current = position;
            invalidate();
        }
    };

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // After pages are added or removed, re-reading the current item keeps the highlight on
            // a valid dot. requestLayout is needed because the width depends on the count.
            if (viewPager != null) {
                current = viewPager.getCurrentItem();
            }
            requestLayout();
            invalidate();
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
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooking first keeps a reused indicator from also reacting to the old pager or the old
        // adapter.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        this.viewPager = viewPager;
        // viewPager must be non-null; this call throws otherwise.
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(pageListener);
        observedAdapter = viewPager.getAdapter();
        if (observedAdapter != null) {
            observedAdapter.registerDataSetObserver(adapterObserver);
        }
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // For example, 3 pages at density 2 give radius 6 and spacing 16, so the width is 3*12 +
        // 2*16 = 68px plus padding. Math.max keeps zero pages at zero width.
        int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * spacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most parent spec override the computed size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * spacing;
        // Centres the row inside the padding. For example, a 100px width, no padding and a 68px
        // total put the first centre at 16 + 6 = 22.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // If current is outside 0..count-1, no dot is highlighted.
            paint.setColor(i == current ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
