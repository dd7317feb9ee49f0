/*
 * setViewPager registers a page-change listener and an adapter observer, then builds one TextView
 * tab per page. Scroll events store the current position and its offset, which onDraw blends
 * between neighbouring tabs to place the indicator; they also scroll the strip so the tab being
 * left stays scrollOffset from the left edge. Page selection recolours the tab texts. On a
 * LoopViewPager, getAdapter and every page event carry real positions, so the tabs match the real
 * pages.
 */
package cn.drasato.ispeaking.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;

/**
 * Scrollable row of tabs for a ViewPager: one tab per page with the adapter's page title, an
 * indicator line under the current tab that follows the swipe, and a tap on a tab selecting its
 * page. The tabs are rebuilt when the adapter reports a change or on notifyDataSetChanged().
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child. Tab i is child i, which every lookup by position relies on.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private PagerAdapter observedAdapter;
    private int tabCount;
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next tab, used by onDraw.
     */
    private float currentPositionOffset;
    private int selectedPosition;
    /**
     * Last x passed to scrollTo, used to skip scrolls that would not move the strip.
     */
    private int lastScrollX;

    /** Tabs share the width equally instead of taking their text's width. */
    protected boolean shouldExpand;
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int tabPadding;
    private final int scrollOffset;
    private final int textColor;
    private final int selectedTextColor;
    private final int underlineColor = 0x1A000000;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores positions that have no tab, for example when the adapter grew before the
            // tabs were rebuilt.
            if (position >= tabCount) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            // The strip follows the swipe in proportion. For example, a 200px tab at offset 0.5
            // scrolls 100px past that tab's left edge.
            scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                // On settling, snaps to the current tab with no offset, dropping any partial
                // scroll left from the drag.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }
    };

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any adapter change rebuilds every tab from scratch.
            notifyDataSetChanged();
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // fillViewport makes the container at least as wide as the strip, which the equal-width
        // weights need. setWillNotDraw(false) keeps onDraw, and with it the lines, running.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = Math.round(2 * density);
        // At least 1px. For example, density 1.5 gives round(0.75) = 1 and density 3 gives
        // round(1.5) = 2.
        underlineHeight = Math.max(1, Math.round(density / 2));
        tabPadding = Math.round(16 * density);
        // While paging, the tab being left is kept this far from the strip's left edge instead of
        // flush with it.
        scrollOffset = Math.round(52 * density);
        textColor = getResources().getColor(R.color.tabtv_color_normal);
        selectedTextColor = getResources().getColor(R.color.tabtv_color_selected);
    }

    public void setViewPager(ViewPager pager) {
        // Throws IllegalStateException when the pager has no adapter yet, so the adapter must be
        // set before this call.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        this.pager = pager;
        observedAdapter = pager.getAdapter();
        // The old pager's listener and the old adapter's observer are removed first, so a rebound
        // strip follows only the new pager.
        observedAdapter.registerDataSetObserver(adapterObserver);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the adapter's current page count and titles. */
    public void notifyDataSetChanged() {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        // Old tabs are removed before adding, and null titles become empty text.
        tabsContainer.removeAllViews();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTextTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0;
        updateTabStyles();
        // Deferred because newly added tabs have no left edge until they have been laid out, so
        // scrolling at once would use 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setFocusable(true);
        tab.setPadding(tabPadding, tabPadding / 2, tabPadding, tabPadding / 2);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a LoopViewPager this is a real position, which the pager translates itself.
                pager.setCurrentItem(position);
            }
        });
        // shouldExpand is read only here, so it must be set before the tabs are built. Zero width
        // with weight 1 splits the width equally.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        // Skips when there are no tabs or the position has no tab, so getChildAt below is never
        // null.
        if (tabCount == 0 || position >= tabCount) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab at rest scrolls to 0. Otherwise, for example, a tab left of 400 with a
        // scrollOffset of 156 scrolls to 244; HorizontalScrollView clamps negative or too-large
        // values.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        rectPaint.setColor(underlineColor);
        // The thin underline spans the whole tab container, which can be wider than the visible
        // strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // For example, offset 0.25 with the current tab at 0..100 and the next at 100..260 draws
        // the indicator from 25 to 140.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(selectedTextColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
    }
}
