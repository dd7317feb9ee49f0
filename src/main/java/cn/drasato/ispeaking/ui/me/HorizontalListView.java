/*
 * Keeps a scroll offset in mScrollX and rebuilds the children from it on every layout pass. The
 * first pass measures item 0 to fix the item width. onLayout returns every child to the recycle
 * pool, clamps the offset and adds only the items that cross the visible width. Drags and flings
 * only change the offset and request layout: the GestureDetector handles drags and the Scroller
 * runs flings through computeScroll. Adapter changes clear the item width so it is measured again.
 */
package cn.drasato.ispeaking.ui.me;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滚动的列表（学习统计的柱状图）。所有条目与第一个条目同宽，只创建可见的条目并复用移出的 View。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Content offset: how far the list is scrolled to the left, in px. */
    private int mScrollX;
    /**
     * 0 means not yet known; onLayout then measures item 0 and keeps the width at 1 or more so it
     * can divide by it.
     */
    private int mItemWidth;
    /** Position to bring to the left edge once the width of an item is known. */
    private int mPendingSelection = -1;
    /**
     * Views handed back as convertView; poll gives null when the pool is empty, so the adapter
     * builds a new view.
     */
    private final LinkedList<View> mRecycled = new LinkedList<View>();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /** True while the current touch is a horizontal drag. */
    private boolean mScrolling;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Items may have a new width; the offset is kept and clamped again in onLayout.
            mItemWidth = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Besides the width, the offset goes back to the start.
            mItemWidth = 0;
            mScrollX = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Changes in the old adapter must no longer cause a layout here.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mScrollX = 0;
        mItemWidth = 0;
        // Pooled views came from the old adapter, so none are reused for the new one.
        mRecycled.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        setCusSelection(position);
    }

    /**
     * 滚动到 index 对应的条目（放在最左边）；越界的 index 被限制在列表范围内。
     */
    public void setCusSelection(int index) {
        // Stops a running fling so computeScroll does not move the list away from the new
        // position.
        mScroller.forceFinished(true);
        mPendingSelection = Math.max(index, 0);
        requestLayout();
    }

    private int itemCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * Ten items of 100px in a 320px-wide view give 1000 - 320 = 680; content narrower than the
     * view gives 0.
     */
    private int getMaxScrollX() {
        int contentWidth = itemCount() * mItemWidth;
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(contentWidth - visibleWidth, 0);
    }

    private void setScrollOffset(int x) {
        mScrollX = Math.max(0, Math.min(x, getMaxScrollX()));
    }

    private View obtainView(int position) {
        View child = mAdapter.getView(position, mRecycled.poll(), this);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout adds the child during layout without requesting another layout.
        addViewInLayout(child, -1, lp, true);
        // The item gets the view's height minus padding; before the first measure it gets -1,
        // meaning unknown.
        measureChild(child, lp, getMeasuredHeight() > 0 ? getMeasuredHeight() - getPaddingTop() - getPaddingBottom() : -1);
        return child;
    }

    /**
     * availableHeight -1 means the height is not known yet (measuring for wrap_content).
     */
    private void measureChild(View child, ViewGroup.LayoutParams lp, int availableHeight) {
        // Items without a fixed width are measured as unspecified so they report their own width.
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (availableHeight < 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // wrap_content: as tall as the first item.
            height = getPaddingTop() + getPaddingBottom();
            if (itemCount() > 0) {
                // The view measured here goes into the pool, so the first layout reuses it.
                View child = mAdapter.getView(0, mRecycled.poll(), this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                measureChild(child, lp, -1);
                height += child.getMeasuredHeight();
                mRecycled.add(child);
            }
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // All current children go back to the pool and the visible ones are rebuilt below.
        for (int i = 0; i < getChildCount(); i++) {
            mRecycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = itemCount();
        if (count == 0) {
            return;
        }
        int childTop = getPaddingTop();
        int startX = getPaddingLeft();
        int endX = getWidth() - getPaddingRight();
        if (mItemWidth == 0) {
            // The first item gives the width of every item.
            View first = obtainView(0);
            // Every item is laid out at this width, whatever width it measures.
            mItemWidth = Math.max(first.getMeasuredWidth(), 1);
            removeViewInLayout(first);
            mRecycled.add(first);
        }
        if (mPendingSelection >= 0) {
            // A pending index is clamped to the last item before the offset is clamped: with 10
            // items of 100px, index 15 gives 900, then 680.
            setScrollOffset(Math.min(mPendingSelection, count - 1) * mItemWidth);
            mPendingSelection = -1;
        } else {
            setScrollOffset(mScrollX);
        }
        // With width 100, offset 250 and no padding, the loop starts at item 2 at x = -50 and, in
        // a 320px view, adds items 2 to 5 at -50, 50, 150 and 250.
        int position = mScrollX / mItemWidth;
        int x = startX + position * mItemWidth - mScrollX;
        while (position < count && x < endX) {
            View child = obtainView(position);
            child.layout(x, childTop, x + mItemWidth, childTop + child.getMeasuredHeight());
            x += mItemWidth;
            position++;
        }
    }

    @Override
    public void computeScroll() {
        // Each frame applies the fling's position; the clamp in setScrollOffset stops it at either
        // end.
        if (mScroller.computeScrollOffset()) {
            setScrollOffset(mScroller.getCurrX());
            requestLayout();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first, even those a child handles, so a drag that starts
        // on an item is still caught.
        boolean handled = mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Horizontal drags are taken from the children; taps still reach them.
        return ev.getAction() == MotionEvent.ACTION_MOVE && mScrolling;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch starts without a drag and stops any fling, so touching a moving list
            // holds it still.
            mScrolling = false;
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A drag counts as horizontal only when the first scroll step has more x than y
            // movement.
            if (!mScrolling && Math.abs(distanceX) > Math.abs(distanceY)) {
                mScrolling = true;
                // The list inside which the chart sits must not take the horizontal drag.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
            if (mScrolling) {
                // distanceX is positive when the finger moves left, so moving the finger 30px left
                // raises the offset by 30 and the items move left.
                setScrollOffset(mScrollX + (int) distanceX);
                requestLayout();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling with no horizontal drag is left to other views.
            if (!mScrolling) {
                return false;
            }
            // Velocity is negated because a leftward fling (negative velocityX) must raise the
            // offset; the range is 0 to getMaxScrollX.
            mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
            // The redraw leads to computeScroll, which then runs the fling frame by frame.
            invalidate();
            return true;
        }
    }
}
