package com.drasato.ispeaking.view.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.drasato.ispeaking.view.wheel.adapters.WheelViewAdapter;
import com.sydanex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel views: a list of adapter items with one current item in the middle. Dragging
 * or flinging moves the items, the current item follows the item nearest the middle, and when the
 * motion stops the wheel settles on a whole item. The orientation (measuring, drawing and the
 * touch axis) is left to the subclass.
 */
public abstract class AbstractWheel extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 400;
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    protected WheelViewAdapter mViewAdapter;
    protected int mCurrentItemIdx = 0;
    protected int mVisibleItems = DEF_VISIBLE_ITEMS;
    protected boolean mIsCyclic;
    /** Shift of the items, in pixels, from the position where the current item is centred. */
    protected int mScrollingOffset;
    protected int mItemsDimmedAlpha;
    protected Drawable mSelectionDivider;

    /** Item views reused between draws, one per visible slot. */
    protected final List<View> mItemViews = new ArrayList<View>();
    /** Detached parent handed to the adapter, so item views get plain layout params. */
    protected FrameLayout mItemsParent;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    private final GestureDetector mGestureDetector;
    private final Scroller mScroller;
    private int mLastScrollPosition;
    private boolean mIsScrollingPerformed;
    private boolean mJustifying;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int position = getScrollerPosition(mScroller);
            int delta = position - mLastScrollPosition;
            mLastScrollPosition = position;
            if (delta != 0) {
                if (!doScroll(delta)) {
                    // Stopped at an end of a non-cyclic wheel.
                    mScroller.forceFinished(true);
                    more = false;
                }
            }
            if (more) {
                postOnAnimation(this);
            } else {
                onScrollerFinished();
            }
        }
    };

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.abstractWheelViewStyle);
    }

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbstractWheelView, defStyle, 0);
        mVisibleItems = a.getInt(R.styleable.AbstractWheelView_visibleItems, DEF_VISIBLE_ITEMS);
        mIsCyclic = a.getBoolean(R.styleable.AbstractWheelView_isCyclic, false);
        mItemsDimmedAlpha = a.getInt(R.styleable.AbstractWheelView_itemsDimmedAlpha, 110);
        mSelectionDivider = a.getDrawable(R.styleable.AbstractWheelView_selectionDivider);
        a.recycle();

        mItemsParent = new FrameLayout(context);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll(-Math.round(getMotionDistance(distanceX, distanceY)));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                mLastScrollPosition = 0;
                mJustifying = false;
                flingScroller(mScroller, Math.round(getMotionDistance(velocityX, velocityY)));
                startStepping();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onItemTapped(e);
                return true;
            }
        });
    }

    //--------------------------------------------------------------------------
    // What the orientation decides
    //--------------------------------------------------------------------------

    /** Size of one item along the scrolling axis, in pixels. */
    protected abstract int getItemDimension();

    /** Size of the view along the scrolling axis, in pixels. */
    protected abstract int getBaseDimension();

    /** Picks the component along the scrolling axis (of a distance or a velocity). */
    protected abstract float getMotionDistance(float x, float y);

    /** Position of the event along the scrolling axis, in pixels from the view's start. */
    protected abstract float getMotionEventPosition(MotionEvent event);

    /** Draws the visible items (and the selection marks) for the current offset. */
    protected abstract void drawItems(Canvas canvas);

    /** The scroller's position along the scrolling axis. */
    protected abstract int getScrollerPosition(Scroller scroller);

    protected abstract void flingScroller(Scroller scroller, int velocity);

    protected abstract void startScroller(Scroller scroller, int distance, int duration);

    //--------------------------------------------------------------------------
    // Adapter and settings
    //--------------------------------------------------------------------------

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    /**
     * Sets the items. The current item is kept when the new adapter still has it, and otherwise
     * moved to the last item (no change listener is called for that).
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        mItemViews.clear();
        invalidateItems();
    }

    private void invalidateItems() {
        int count = getItemsCount();
        if (mCurrentItemIdx >= count) {
            mCurrentItemIdx = Math.max(0, count - 1);
        }
        if (!mIsScrollingPerformed) {
            mScrollingOffset = 0;
        }
        requestLayout();
        invalidate();
    }

    protected int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    public int getVisibleItems() {
        return mVisibleItems;
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        mItemViews.clear();
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return mIsCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        invalidate();
    }

    //--------------------------------------------------------------------------
    // Current item
    //--------------------------------------------------------------------------

    public int getCurrentItem() {
        return mCurrentItemIdx;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes the item at index current. An index out of range is wrapped on a cyclic wheel and
     * ignored otherwise. With animated the wheel scrolls there (the shorter way round on a cyclic
     * wheel), reporting each item it passes to the change listeners.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mIsCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index == mCurrentItemIdx && mScrollingOffset == 0) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - mCurrentItemIdx;
            if (mIsCyclic) {
                int other = itemsToScroll > 0 ? itemsToScroll - count : itemsToScroll + count;
                if (Math.abs(other) < Math.abs(itemsToScroll)) {
                    itemsToScroll = other;
                }
            }
            scroll(itemsToScroll, SCROLL_DURATION);
        } else {
            mScroller.forceFinished(true);
            mScrollingOffset = 0;
            changeCurrentItem(index);
            invalidate();
        }
    }

    /** Scrolls the wheel by a number of items (positive: towards later items). */
    public void scroll(int itemsToScroll, int time) {
        int distance = -(itemsToScroll * getItemDimension() + mScrollingOffset);
        if (distance == 0) {
            return;
        }
        startScrolling();
        mJustifying = false;
        mLastScrollPosition = 0;
        mScroller.forceFinished(true);
        startScroller(mScroller, distance, time);
        startStepping();
    }

    private void changeCurrentItem(int index) {
        if (index == mCurrentItemIdx) {
            return;
        }
        int old = mCurrentItemIdx;
        mCurrentItemIdx = index;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    //--------------------------------------------------------------------------
    // Listeners
    //--------------------------------------------------------------------------

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    //--------------------------------------------------------------------------
    // Scrolling
    //--------------------------------------------------------------------------

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the items by delta pixels (positive: towards earlier items). The current item becomes
     * the one nearest the middle. Returns false when a non-cyclic wheel is held at an end.
     */
    protected boolean doScroll(int delta) {
        int itemDimension = getItemDimension();
        int count = getItemsCount();
        if (itemDimension <= 0 || count == 0) {
            mScrollingOffset = 0;
            return false;
        }
        boolean free = true;
        mScrollingOffset += delta;
        int passed = Math.round((float) mScrollingOffset / itemDimension);
        int pos = mCurrentItemIdx - passed;
        if (mIsCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            passed = mCurrentItemIdx;
            pos = 0;
        } else if (pos >= count) {
            passed = mCurrentItemIdx - (count - 1);
            pos = count - 1;
        }
        mScrollingOffset -= passed * itemDimension;
        if (!mIsCyclic) {
            // No dragging past the first or the last item.
            if (pos == 0 && mScrollingOffset > 0) {
                mScrollingOffset = 0;
                free = false;
            } else if (pos == count - 1 && mScrollingOffset < 0) {
                mScrollingOffset = 0;
                free = false;
            }
        }
        changeCurrentItem(pos);
        invalidate();
        return free;
    }

    /** Runs mScrollStep on the next frames (one chain only). */
    private void startStepping() {
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }

    /** Settles on the nearest whole item, or ends the scrolling when already there. */
    private void onScrollerFinished() {
        int itemDimension = getItemDimension();
        if (!mJustifying && Math.abs(mScrollingOffset) > MIN_DELTA_FOR_SCROLLING && itemDimension > 0) {
            mJustifying = true;
            mLastScrollPosition = 0;
            startScroller(mScroller, -mScrollingOffset, SCROLL_DURATION / 2);
            startStepping();
            return;
        }
        mJustifying = false;
        mScrollingOffset = 0;
        finishScrolling();
    }

    private void onItemTapped(MotionEvent e) {
        int itemDimension = getItemDimension();
        int count = getItemsCount();
        if (itemDimension <= 0 || count == 0) {
            return;
        }
        float fromMiddle = getMotionEventPosition(e) - getBaseDimension() / 2f - mScrollingOffset;
        int items = Math.round(fromMiddle / itemDimension);
        int index = mCurrentItemIdx + items;
        if (mIsCyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
            listener.onItemClicked(this, index);
        }
        if (items != 0) {
            scroll(items, SCROLL_DURATION);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                removeCallbacks(mScrollStep);
                mJustifying = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            // No fling started: settle now.
            onScrollerFinished();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mScrollStep);
    }

    //--------------------------------------------------------------------------
    // Items
    //--------------------------------------------------------------------------

    /**
     * The adapter index shown at (current + relative), or -1 for the empty space before the first
     * or after the last item of a non-cyclic wheel.
     */
    protected int getItemIndex(int relative) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        int index = mCurrentItemIdx + relative;
        if (mIsCyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    /** View for a slot showing the item at index, reusing the view the slot showed last time. */
    protected View getItemView(int slot, int index) {
        while (mItemViews.size() <= slot) {
            mItemViews.add(null);
        }
        View view = mViewAdapter.getItem(index, mItemViews.get(slot), mItemsParent);
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mItemViews.set(slot, view);
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() > 0) {
            drawItems(canvas);
        }
    }
}
