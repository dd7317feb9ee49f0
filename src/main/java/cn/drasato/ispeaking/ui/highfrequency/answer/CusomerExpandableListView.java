/*
 * Adds a pull-down gesture to an ExpandableListView by turning finger travel into extra top
 * padding. onTouchEvent starts tracking once the list is at its top, feeds half the downward
 * travel to setPull, and resets the padding on release. Plain scrolling still goes to the base
 * class. Tracking lives in startY and pullDistance, which last for one gesture.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import cn.drasato.ispeaking.utils.DensityUtil;

/**
 * ExpandableListView with pull-to-refresh: when the list is at its top, dragging down stretches
 * it (top padding follows half the finger's distance); releasing after a pull of at least 60dp
 * calls pullRefresh.pullsuccess(). The list springs back on release.
 */
public class CusomerExpandableListView extends ExpandableListView {

    public interface PullRefresh {
        void pullsuccess();
    }

    public PullRefresh pullRefresh;

    private final int refreshDistance;
    private final int basePaddingTop;
    /**
     * -1 means this gesture is not tracking a pull.
     */
    private float startY = -1;
    /**
     * The extra top padding in px; 0 whenever no pull is showing.
     */
    private int pullDistance;

    public CusomerExpandableListView(Context context) {
        this(context, null);
    }

    public CusomerExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public CusomerExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshDistance = DensityUtil.dip2px(context, 60);
        // The padding from XML is kept so setPull adds the pull to it instead of adding onto an
        // earlier pull.
        basePaddingTop = getPaddingTop();
    }

    private boolean isAtTop() {
        // An empty list counts as being at the top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that began mid-list starts tracking once the list has scrolled back to
                // its top.
                if (startY < 0 && isAtTop()) {
                    startY = ev.getY();
                }
                if (startY >= 0) {
                    // With density 2, refreshDistance is 120px; a finger moved 240px down gives
                    // distance 120, and releasing then triggers the refresh.
                    int distance = (int) ((ev.getY() - startY) / 2);
                    if (distance > 0) {
                        if (pullDistance == 0) {
                            // The pull takes over the gesture: the list stops scrolling and no row
                            // stays pressed or gets a long click.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        setPull(distance);
                        return true;
                    } else if (pullDistance > 0) {
                        setPull(0);
                        startY = ev.getY();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (pullDistance > 0) {
                    // A CANCEL only springs back; a refresh needs an UP.
                    boolean refresh = ev.getAction() == MotionEvent.ACTION_UP && pullDistance >= refreshDistance;
                    setPull(0);
                    if (refresh && pullRefresh != null) {
                        pullRefresh.pullsuccess();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setPull(int distance) {
        pullDistance = distance;
        setPadding(getPaddingLeft(), basePaddingTop + distance, getPaddingRight(), getPaddingBottom());
    }
}
