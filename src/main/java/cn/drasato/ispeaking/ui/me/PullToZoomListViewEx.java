/*
 * Wraps a ListView whose first header is a FrameLayout that stacks the zoom image under the
 * profile header, and lets the user pull that header taller while the list is at its top.
 * onInterceptTouchEvent watches each gesture and takes it over once it becomes a downward drag
 * past the touch slop. onTouchEvent then sets the header height to its base height plus half the
 * finger's travel, and on release scaleBack animates it back. The base height comes from
 * setHeaderLayoutParams, or otherwise from the first layout. While the list scrolls, onScroll
 * offsets the header content to give a parallax effect.
 */
package cn.drasato.ispeaking.ui.me;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.drasato.ispeaking.R;

/**
 * 个人主页的列表：第一个列表头是可下拉放大的背景图（me_zoom_image，id img_me_top）叠加个人信息（me_zoom_header）。
 * 列表在顶部时向下拖动，头部随手指变高，背景图跟着放大；松手后缩回原高度。
 */
public class PullToZoomListViewEx extends LinearLayout implements IPullToZoom<ListView>, AbsListView.OnScrollListener {

    /** Finger distance per pixel of extra header height. */
    private static final float FRICTION = 2.0f;

    private final ListView mRootView;
    private FrameLayout mHeaderContainer;
    private final View mHeaderView;
    private final View mZoomView;
    /**
     * Base header height that zooming starts from and returns to; it stays 0 until
     * setHeaderLayoutParams or the first layout supplies one.
     */
    private int mHeaderHeight;
    /**
     * Smallest downward move, in pixels, that counts as a pull rather than a tap.
     */
    private final int mTouchSlop;

    private boolean isParallax = true;
    private boolean isHideHeader = false;
    private boolean isZoomEnabled = true;
    /**
     * True once a drag has changed the header height; it tells the release code to animate back.
     */
    private boolean isZooming = false;
    /**
     * Set when intercept decides the gesture is a pull; while it is true, intercept claims every
     * further move, so the list stops scrolling.
     */
    private boolean mIsBeingDragged = false;
    /**
     * mInitialMotionY is the down position, and the pull distance is measured from it, so the slop
     * already travelled counts toward the zoom.
     */
    private float mInitialMotionY, mLastMotionY, mLastMotionX;
    /**
     * The running shrink animation, kept so that a new drag can cancel it.
     */
    private ValueAnimator mScaleBack;

    public PullToZoomListViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRootView = new ListView(context);
        addView(mRootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        mZoomView = inflater.inflate(R.layout.me_zoom_image, null, false);
        mHeaderView = inflater.inflate(R.layout.me_zoom_header, null, false);
        // The header and zoom layouts are fixed; the view declares no XML attributes of its own.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[0]);
        handleStyledAttributes(a);
        a.recycle();
        // Set last: setting the listener reports a first scroll at once, which needs the header.
        mRootView.setOnScrollListener(this);
    }

    /**
     * 把背景图和个人信息放进同一个容器，作为列表的第一个头部。
     */
    @Override
    public void handleStyledAttributes(TypedArray typedArray) {
        // The zoom image fills the container, so it grows with it, while the profile header stays
        // pinned to the bottom at its own height.
        mHeaderContainer = new FrameLayout(getContext());
        mHeaderContainer.addView(mZoomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHeaderContainer.addView(mHeaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added in the constructor before any other header, so it is row 0 and headers added
        // through addHeaderView come below it.
        mRootView.addHeaderView(mHeaderContainer);
    }

    /**
     * 头部的原始大小；下拉放大从这个高度开始，松手后回到这个高度。
     */
    public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
        // The list's own params are kept (they mark the header as one, so it is never recycled
        // as a row); only the size changes.
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.width = layoutParams.width;
        lp.height = layoutParams.height;
        mHeaderContainer.setLayoutParams(lp);
        // This also becomes the zoom base, so onLayout no longer replaces it with the measured
        // height.
        mHeaderHeight = layoutParams.height;
    }

    /**
     * 在放大头部之下再加一个列表头。
     */
    public void addHeaderView(View view) {
        mRootView.addHeaderView(view);
    }

    public void setAdapter(ListAdapter adapter) {
        mRootView.setAdapter(adapter);
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public ListView getPullRootView() {
        return mRootView;
    }

    /**
     * The inner list. It shadows View.getRootView() for this view only (MeFragment calls
     * getRootView().setDivider(null)); views inside the list still reach the window root.
     */
    @Override
    public ListView getRootView() {
        return mRootView;
    }

    public void setParallax(boolean isParallax) {
        this.isParallax = isParallax;
    }

    public void setHideHeader(boolean isHideHeader) {
        this.isHideHeader = isHideHeader;
        // GONE collapses the container; while this flag is set, the touch and scroll handlers also
        // stop zooming.
        mHeaderContainer.setVisibility(isHideHeader ? View.GONE : View.VISIBLE);
    }

    public void setZoomEnabled(boolean isZoomEnabled) {
        this.isZoomEnabled = isZoomEnabled;
    }

    @Override
    public boolean isHideHeader() {
        return isHideHeader;
    }

    @Override
    public boolean isParallax() {
        return isParallax;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return isZoomEnabled;
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Fallback base height: the header's natural height on the first layout where it has one,
        // unless setHeaderLayoutParams already set it.
        if (mHeaderHeight == 0 && mHeaderContainer.getHeight() > 0) {
            mHeaderHeight = mHeaderContainer.getHeight();
        }
    }

    /**
     * The list shows its first row from the top, so a downward drag can only zoom.
     */
    private boolean isReadyForPullStart() {
        // With no adapter or no rows, the list counts as being at its top.
        if (mRootView.getAdapter() == null || mRootView.getAdapter().isEmpty()) {
            return true;
        }
        if (mRootView.getFirstVisiblePosition() == 0) {
            View first = mRootView.getChildAt(0);
            // Row 0 must be on screen, with its top not scrolled above the list's top edge.
            return first != null && first.getTop() >= 0;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToZoomEnabled() || isHideHeader()) {
            return false;
        }
        int action = event.getAction();
        // A finished or cancelled gesture ends the pull and leaves the next gesture to the
        // children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a pull is under way, every later event of the gesture goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (isReadyForPullStart()) {
                // The start point is recorded only when the list is at its top; otherwise the list
                // scrolls normally.
                mInitialMotionY = mLastMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (isReadyForPullStart()) {
                // dy is measured from mLastMotionY, which is set at the down event and not moved
                // until the drag starts; e.g. with a 24 px slop, a move 30 px down and 10 px
                // sideways starts it.
                float dy = event.getY() - mLastMotionY;
                float dx = event.getX() - mLastMotionX;
                // Only a downward drag that is more vertical than horizontal starts a zoom.
                if (dy > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    mIsBeingDragged = true;
                }
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToZoomEnabled() || isHideHeader()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    mInitialMotionY = mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    // Half the finger's travel below the down point, never negative; e.g. 300 px
                    // down adds 150 px to the header.
                    int pull = Math.round(Math.max(mLastMotionY - mInitialMotionY, 0) / FRICTION);
                    setHeaderHeight(mHeaderHeight + pull);
                    isZooming = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (isZooming) {
                        scaleBack();
                        isZooming = false;
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void setHeaderHeight(int height) {
        if (mScaleBack != null) {
            // Stops a shrink still running from the last release, whose updates would otherwise
            // overwrite this height.
            mScaleBack.cancel();
        }
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        // Setting the params again makes the list lay out the header at the new height.
        mHeaderContainer.setLayoutParams(lp);
    }

    /**
     * 松手后头部在 200ms 内缩回原高度。
     */
    private void scaleBack() {
        final ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Animates from the current height down to the base height; on each frame the same params
        // object is updated and reapplied to trigger a layout.
        mScaleBack = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
        mScaleBack.setDuration(200);
        mScaleBack.setInterpolator(new DecelerateInterpolator());
        mScaleBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                mHeaderContainer.setLayoutParams(lp);
            }
        });
        mScaleBack.start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 视差：头部被列表推上去时，头部内容只移动一部分距离。
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isHideHeader() || !isPullToZoomEnabled() || !isParallax()) {
            return;
        }
        // How much of the header is above the list's top, e.g. a base of 600 and a bottom of 400
        // give 200.
        float hidden = mHeaderHeight - mHeaderContainer.getBottom();
        if (hidden > 0 && hidden < mHeaderHeight) {
            // Shifting the content down by 0.65 of that, 130 px here, makes it rise only 70 px
            // while the header rises 200.
            mHeaderContainer.scrollTo(0, -(int) (0.65 * hidden));
        } else if (mHeaderContainer.getScrollY() != 0) {
            // When the header is fully visible, zoomed taller, or entirely scrolled away, the
            // offset is reset once and skipped while already zero.
            mHeaderContainer.scrollTo(0, 0);
        }
    }
}
