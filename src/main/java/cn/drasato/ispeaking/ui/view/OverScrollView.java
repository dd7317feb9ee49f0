/*
 * Caps the vertical over-scroll distance of a ScrollView at a fixed 60dp, converted to pixels once
 * from screen density, and turns over-scrolling on regardless of content size.
 */
package cn.drasato.ispeaking.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that may be dragged a little past its top and bottom (elastic over-scroll) and
 * springs back when released.
 */
public class OverScrollView extends ScrollView {

    private static final int MAX_OVER_SCROLL_DP = 60;

    private int maxOverScroll;

    public OverScrollView(Context context) {
        super(context);
        init();
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // For example, density 3 gives round(60 * 3) = 180px.
        maxOverScroll = Math.round(MAX_OVER_SCROLL_DP * getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Every call replaces the vertical over-scroll limit with maxOverScroll; the horizontal
        // limit passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScroll, isTouchEvent);
    }
}
