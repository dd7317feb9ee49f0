/*
 * Lays out two children so that moving the second one (the surface) along a single axis exposes
 * the first. A ViewDragHelper drives drags and a GestureDetector handles taps. onLayout derives
 * mDragDistance from the bottom view's size minus an offset. It then places both views using
 * computeSurfaceRect and computeBottomRect, and open, close and release settling reuse the same
 * rectangles as their targets. Every movement ends in dispatchSwipeEvent, which compares the
 * status read from the surface position with mLastStatus, fires the start, update, open and close
 * callbacks, and then stores the new status. Settling animations advance a frame at a time in
 * computeScroll.
 */
package cn.teltetra.autoload.zlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cn.teltetra.autoload.zlistview.enums.DragEdge;
import cn.teltetra.autoload.zlistview.enums.ShowMode;
import cn.teltetra.autoload.zlistview.listener.OnSwipeLayoutListener;
import cn.teltetra.autoload.zlistview.listener.SwipeListener;

import com.sydanex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-reveal row. It holds two children: the first is the bottom view (the hidden actions),
 * the second the surface. Dragging the surface from the drag edge reveals the bottom view, which
 * either lies under the surface (LayDown) or is pulled in beside it (PullOut). On release the row
 * settles open or closed. A tap on a closed row clicks it in its AdapterView; a tap on an open row
 * closes it.
 */
public class ZSwipeItem extends FrameLayout {

    /**
     * getOpenStatus derives this from the surface offset: zero is Close, at least mDragDistance is
     * Open, and anything in between is Middle.
     */
    public enum Status {
        Middle, Open, Close
    }

    private final ViewDragHelper mDragHelper;
    private final GestureDetector mGestureDetector;
    private DragEdge mDragEdge = DragEdge.Right;
    private ShowMode mShowMode = ShowMode.PullOut;
    /**
     * Read in pixels and subtracted from the bottom view's width. For example, a width of 200 and
     * an offset of 40 give a drag distance of 160, so 40 px of a pulled-out bottom view stay past
     * the edge.
     */
    private float mHorizontalSwipeOffset;
    private float mVerticalSwipeOffset;
    /**
     * Set on each onLayout with two children and zero before the first one, so calling open before
     * layout leaves the surface at 0.
     */
    private int mDragDistance;
    /**
     * Status seen at the last dispatch; onLayout places the surface from it, so an open row stays
     * open across relayouts.
     */
    private Status mLastStatus = Status.Close;

    /**
     * Dispatch and release loop over a copy of this list, so a listener may remove itself during a
     * callback.
     */
    private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
    private final List<OnSwipeLayoutListener> mOnLayoutListeners = new ArrayList<OnSwipeLayoutListener>();

    public ZSwipeItem(Context context) {
        this(context, null);
    }

    public ZSwipeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZSwipeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZSwipeItem);
        // The stored integer indexes the enum by ordinal, so the attribute values must follow the
        // enum's declaration order.
        mDragEdge = DragEdge.values()[a.getInt(R.styleable.ZSwipeItem_drag_edge, DragEdge.Right.ordinal())];
        mShowMode = ShowMode.values()[a.getInt(R.styleable.ZSwipeItem_show_mode, ShowMode.PullOut.ordinal())];
        mHorizontalSwipeOffset = a.getDimension(R.styleable.ZSwipeItem_horizontalSwipeOffset, 0);
        mVerticalSwipeOffset = a.getDimension(R.styleable.ZSwipeItem_verticalSwipeOffset, 0);
        a.recycle();
        // mDragHelperCallback is a field initialiser, which runs before this constructor body, so
        // it is already set here.
        mDragHelper = ViewDragHelper.create(this, mDragHelperCallback);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The status is read from the live surface position at tap time, so a row left in
                // Middle is closed, not clicked.
                if (getOpenStatus() == Status.Close) {
                    performAdapterViewItemClick();
                } else {
                    close(true);
                }
                return true;
            }
        });
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        mSwipeListeners.remove(listener);
    }

    public void addOnLayoutListener(OnSwipeLayoutListener listener) {
        mOnLayoutListeners.add(listener);
    }

    public void removeOnLayoutListener(OnSwipeLayoutListener listener) {
        mOnLayoutListeners.remove(listener);
    }

    /**
     * Child order is the contract: index 0 is the bottom view, and index 1 is the surface, which
     * FrameLayout draws on top.
     */
    public View getBottomView() {
        return getChildAt(0);
    }

    public View getSurfaceView() {
        return getChildAt(1);
    }

    /**
     * Only Left and Right count as horizontal; every other edge moves the surface vertically.
     */
    private boolean isHorizontal() {
        return mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right;
    }

    /** Where the surface is when the row is open (or closed). */
    private Rect computeSurfaceRect(boolean open) {
        // Closed is the origin. Open shifts the surface away from the drag edge; for example,
        // Right with a distance of 160 gives left -160, exposing the right side.
        int l = 0;
        int t = 0;
        if (open) {
            switch (mDragEdge) {
                case Left:
                    l = mDragDistance;
                    break;
                case Right:
                    l = -mDragDistance;
                    break;
                case Top:
                    t = mDragDistance;
                    break;
                default:
                    t = -mDragDistance;
                    break;
            }
        }
        // In both cases the surface keeps this view's full measured size.
        return new Rect(l, t, l + getMeasuredWidth(), t + getMeasuredHeight());
    }

    /** Where the bottom view goes for a given surface position. */
    private Rect computeBottomRect(Rect surface) {
        View bottom = getBottomView();
        int bw = bottom.getMeasuredWidth();
        int bh = bottom.getMeasuredHeight();
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int l;
        int t;
        // PullOut attaches the bottom view to the surface edge that faces the drag edge, so both
        // move together. For example, with Right, width 400 and distance 160, the open surface
        // ends at 240, so the bottom view starts at 240.
        if (mShowMode == ShowMode.PullOut) {
            switch (mDragEdge) {
                case Left:
                    l = surface.left - bw;
                    t = surface.top;
                    break;
                case Right:
                    l = surface.right;
                    t = surface.top;
                    break;
                case Top:
                    l = surface.left;
                    t = surface.top - bh;
                    break;
                default:
                    l = surface.left;
                    t = surface.bottom;
                    break;
            }
        } else {
            // LayDown pins the bottom view against this view's own edge whatever the surface
            // position, so the surface slides off it.
            switch (mDragEdge) {
                case Left:
                    l = 0;
                    t = 0;
                    break;
                case Right:
                    l = w - bw;
                    t = 0;
                    break;
                case Top:
                    l = 0;
                    t = 0;
                    break;
                default:
                    l = 0;
                    t = h - bh;
                    break;
            }
        }
        return new Rect(l, t, l + bw, t + bh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // With any child count other than exactly two, this falls back to plain FrameLayout layout
        // and leaves mDragDistance unchanged.
        if (getChildCount() != 2) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        View bottomView = getBottomView();
        mDragDistance = isHorizontal()
                ? bottomView.getMeasuredWidth() - Math.round(mHorizontalSwipeOffset)
                : bottomView.getMeasuredHeight() - Math.round(mVerticalSwipeOffset);
        // A Middle status is laid out as closed; only a stored Open restores the open position.
        Rect surface = computeSurfaceRect(mLastStatus == Status.Open);
        Rect bottomRect = computeBottomRect(surface);
        getSurfaceView().layout(surface.left, surface.top, surface.right, surface.bottom);
        bottomView.layout(bottomRect.left, bottomRect.top, bottomRect.right, bottomRect.bottom);
        // This runs after both children are placed, so the listeners see the final positions.
        for (OnSwipeLayoutListener listener : mOnLayoutListeners) {
            listener.onLayout(this);
        }
    }

    public Status getOpenStatus() {
        if (getChildCount() != 2) {
            return Status.Close;
        }
        View surface = getSurfaceView();
        // Only the surface's coordinate on the drag axis is compared, using the distance from the
        // last layout.
        int offset = isHorizontal() ? surface.getLeft() : surface.getTop();
        if (offset == 0) {
            return Status.Close;
        }
        if (Math.abs(offset) >= mDragDistance) {
            return Status.Open;
        }
        return Status.Middle;
    }

    public void open(boolean smooth) {
        moveSurfaceTo(computeSurfaceRect(true), smooth);
    }

    public void close(boolean smooth) {
        moveSurfaceTo(computeSurfaceRect(false), smooth);
    }

    /**
     * Smooth moves hand the target to the drag helper, and onViewPositionChanged then moves the
     * partner view and dispatches on each step. Instant moves lay out both views here and dispatch
     * once.
     */
    private void moveSurfaceTo(Rect rect, boolean smooth) {
        if (getChildCount() != 2) {
            return;
        }
        View surface = getSurfaceView();
        if (smooth) {
            // smoothSlideViewTo returns false when nothing needs to move, so no frame is scheduled
            // then.
            if (mDragHelper.smoothSlideViewTo(surface, rect.left, rect.top)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Aborting first stops a running settle, which would otherwise keep moving the surface
            // after this layout.
            mDragHelper.abort();
            surface.layout(rect.left, rect.top, rect.right, rect.bottom);
            Rect bottomRect = computeBottomRect(rect);
            getBottomView().layout(bottomRect.left, bottomRect.top, bottomRect.right, bottomRect.bottom);
            dispatchSwipeEvent(rect.left, rect.top);
            invalidate();
        }
    }

    /**
     * For example, closing an open row: the first step into Middle fires onStartClose, every step
     * fires onUpdate, and reaching 0 fires onClose. mLastStatus changes only after the loop, so
     * every listener sees the same transition.
     */
    private void dispatchSwipeEvent(int surfaceLeft, int surfaceTop) {
        Status status = getOpenStatus();
        List<SwipeListener> listeners = new ArrayList<SwipeListener>(mSwipeListeners);
        for (SwipeListener listener : listeners) {
            if (status == Status.Middle) {
                if (mLastStatus == Status.Close) {
                    listener.onStartOpen(this);
                } else if (mLastStatus == Status.Open) {
                    listener.onStartClose(this);
                }
            }
            listener.onUpdate(this, surfaceLeft, surfaceTop);
            if (status == Status.Open && mLastStatus != Status.Open) {
                listener.onOpen(this);
            } else if (status == Status.Close && mLastStatus != Status.Close) {
                listener.onClose(this);
            }
        }
        mLastStatus = status;
    }

    /**
     * A tap clicks only when the parent is an AdapterView that still has a position for this row;
     * otherwise it does nothing.
     */
    private void performAdapterViewItemClick() {
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> view = (AdapterView<?>) parent;
            int position = view.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                view.performItemClick(this, position, view.getItemIdAtPosition(position));
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame moves the settling view one step and requests another frame until the helper
        // reports that it has finished.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Disabled rows, and rows without exactly two children, never intercept, so touches reach
        // the children normally.
        if (!isEnabled() || getChildCount() != 2) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getChildCount() != 2) {
            return super.onTouchEvent(event);
        }
        // Both get every event: the detector picks out taps and the helper tracks drags.
        mGestureDetector.onTouchEvent(event);
        mDragHelper.processTouchEvent(event);
        // Once a drag is under way, the parent, such as a scrolling list, can no longer take the
        // gesture away.
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private final ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // A laid-down bottom view stays put, so only a pulled-out one can be dragged.
            return child == getSurfaceView() || (mShowMode == ShowMode.PullOut && child == getBottomView());
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range only on the active axis lets the helper start a drag from motion along that
            // axis alone.
            return isHorizontal() ? mDragDistance : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isHorizontal() ? 0 : mDragDistance;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (!isHorizontal()) {
                // On a vertical row, horizontal motion is refused by keeping the current left.
                return child.getLeft();
            }
            // The surface stays between closed (0) and open (minus mDragDistance for Right, plus
            // mDragDistance for Left).
            if (child == getSurfaceView()) {
                return mDragEdge == DragEdge.Right
                        ? Math.max(-mDragDistance, Math.min(0, left))
                        : Math.max(0, Math.min(mDragDistance, left));
            }
            // The bottom view is clamped to where PullOut places it. For example, with width 400
            // and distance 160, Right keeps its left within 240..400, matching the open and closed
            // layouts.
            int w = getMeasuredWidth();
            return mDragEdge == DragEdge.Right
                    ? Math.max(w - mDragDistance, Math.min(w, left))
                    : Math.max(-child.getMeasuredWidth(), Math.min(mDragDistance - child.getMeasuredWidth(), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (isHorizontal()) {
                return child.getTop();
            }
            // This mirrors the horizontal clamp, with Bottom taking the negative range.
            if (child == getSurfaceView()) {
                return mDragEdge == DragEdge.Bottom
                        ? Math.max(-mDragDistance, Math.min(0, top))
                        : Math.max(0, Math.min(mDragDistance, top));
            }
            int h = getMeasuredHeight();
            return mDragEdge == DragEdge.Bottom
                    ? Math.max(h - mDragDistance, Math.min(h, top))
                    : Math.max(-child.getMeasuredHeight(), Math.min(mDragDistance - child.getMeasuredHeight(), top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            View surface = getSurfaceView();
            // In LayDown only the surface can be captured and the bottom view stays put, so there
            // is nothing to move with it.
            if (mShowMode == ShowMode.PullOut) {
                // The two views move together.
                if (changedView == surface) {
                    getBottomView().offsetLeftAndRight(dx);
                    getBottomView().offsetTopAndBottom(dy);
                } else {
                    surface.offsetLeftAndRight(dx);
                    surface.offsetTopAndBottom(dy);
                }
            }
            // The status always comes from the surface, even when the bottom view was the one
            // dragged.
            dispatchSwipeEvent(surface.getLeft(), surface.getTop());
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<SwipeListener>(mSwipeListeners)) {
                listener.onHandRelease(ZSwipeItem.this, xvel, yvel);
            }
            View surface = getSurfaceView();
            float minVelocity = mDragHelper.getMinVelocity();
            float velocity;
            int offset;
            if (isHorizontal()) {
                // The sign is flipped for Right and Bottom, so a positive velocity always points
                // toward open.
                velocity = mDragEdge == DragEdge.Right ? -xvel : xvel;
                offset = Math.abs(surface.getLeft());
            } else {
                velocity = mDragEdge == DragEdge.Bottom ? -yvel : yvel;
                offset = Math.abs(surface.getTop());
            }
            boolean open;
            // A fast fling decides the outcome; otherwise the offset does. For example, with a
            // distance of 160, releasing at 90 opens, because 90 > 80, and releasing at 80 closes.
            if (velocity > minVelocity) {
                open = true;
            } else if (velocity < -minVelocity) {
                open = false;
            } else {
                open = offset > mDragDistance / 2;
            }
            Rect target = computeSurfaceRect(open);
            // A released bottom view is settled at its own target from computeBottomRect, and the
            // surface follows through onViewPositionChanged.
            mDragHelper.settleCapturedViewAt(
                    releasedChild == surface ? target.left : computeBottomRect(target).left,
                    releasedChild == surface ? target.top : computeBottomRect(target).top);
            ViewCompat.postInvalidateOnAnimation(ZSwipeItem.this);
        }
    };
}
