/*
 * Draws a vertical wheel for the scrolling logic in AbstractWheel. onMeasure sizes one row to the
 * tallest item, and getItemDimension hands that row height to the scrolling code. drawItems stacks
 * rows around the vertical centre, shifted by mScrollingOffset, and dims every row except the
 * centre one. Two dividers frame the centre row, drawn either with mSelectionDivider or, when that
 * is null, as light grey rectangles. The scroller hooks read and drive only the y axis.
 */
package com.drasato.ispeaking.view.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.sydanex.R;

/**
 * Vertical wheel: the items are stacked top to bottom and the current item sits in the middle,
 * between two divider lines; the other items are dimmed.
 */
public class WheelVerticalView extends AbstractWheel {

    /**
     * Row height in dp, used when no item measures taller than 0 pixels.
     */
    private static final int DEF_ITEM_HEIGHT_DP = 36;

    /**
     * Pixel thickness of each of the two dividers. It comes from the selectionDividerHeight
     * attribute and defaults to 1 dp.
     */
    private int mSelectionDividerHeight;
    /**
     * Set by onMeasure; while it is still 0, getItemDimension derives the row height from the view
     * height instead.
     */
    private int mItemHeight;
    /**
     * Used only when mSelectionDivider is null; the constructor makes it opaque light grey.
     */
    private final Paint mDividerPaint = new Paint();

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.abstractWheelViewStyle);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads attributes from the XML, then from defStyle. The TypedArray must be recycled once
        // the value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelVerticalView, defStyle, 0);
        mSelectionDividerHeight = a.getDimensionPixelSize(R.styleable.WheelVerticalView_selectionDividerHeight, dp(1));
        a.recycle();
        mDividerPaint.setColor(0xFFCCCCCC);
    }

    /**
     * Rounds to whole pixels: at density 1.5, dp(1) = round(1.5) = 2 and dp(36) = 54.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        int count = getItemsCount();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Every item is measured unconstrained and requested with slot 0, so one row fits the
        // largest item. Null items are skipped.
        for (int i = 0; i < count; i++) {
            View item = getItemView(0, i);
            if (item == null) {
                continue;
            }
            item.measure(unspecified, unspecified);
            maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, item.getMeasuredHeight());
        }
        mItemHeight = maxHeight > 0 ? maxHeight : dp(DEF_ITEM_HEIGHT_DP);
        int width = maxWidth + getPaddingLeft() + getPaddingRight();
        // The height shows mVisibleItems rows plus padding: rows 60 px tall, 5 visible and 10 px
        // padding top and bottom give 320. resolveSize then fits this to the parent's spec.
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected int getItemDimension() {
        if (mItemHeight > 0) {
            return mItemHeight;
        }
        // Before the first measure, the height is split evenly: 300 px over 5 items gives 60. With
        // no visible items the result is 0, and drawItems then draws nothing.
        return mVisibleItems > 0 ? getHeight() / mVisibleItems : 0;
    }

    @Override
    protected int getBaseDimension() {
        return getHeight();
    }

    @Override
    protected float getMotionDistance(float x, float y) {
        return y;
    }

    @Override
    protected float getMotionEventPosition(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected int getScrollerPosition(Scroller scroller) {
        return scroller.getCurrY();
    }

    @Override
    protected void flingScroller(Scroller scroller, int velocity) {
        // Flings start at 0 with only a y velocity. The limits are ±Integer.MAX_VALUE/2, so in
        // ordinary flings the bounds never stop the motion.
        scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
    }

    @Override
    protected void startScroller(Scroller scroller, int distance, int duration) {
        // Scrolls from 0 along y only, so getScrollerPosition reports the distance covered so far.
        scroller.startScroll(0, 0, 0, distance, duration);
    }

    @Override
    protected void drawItems(Canvas canvas) {
        int itemHeight = getItemDimension();
        if (itemHeight <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int centerY = getHeight() / 2;
        // Counts the rows needed on each side of the centre, plus one row for a partly shown edge.
        // For example, height 300 with rows of 60 gives 300/120 + 1 = 3, so rows −3 to 3 are
        // visited.
        int half = getHeight() / (2 * itemHeight) + 1;
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        // slot is raised on every pass, skipped rows included, so it always equals relative +
        // half.
        int slot = 0;
        for (int relative = -half; relative <= half; relative++, slot++) {
            int index = getItemIndex(relative);
            if (index < 0) {
                continue;
            }
            // Each row's top edge: with centerY 150, row height 60, relative −1 and offset 10, top
            // = 150 − 30 − 60 + 10 = 70.
            int top = centerY - itemHeight / 2 + relative * itemHeight + mScrollingOffset;
            // Rows lying wholly above or below the view are not drawn.
            if (top + itemHeight < 0 || top > getHeight()) {
                continue;
            }
            View item = getItemView(slot, index);
            if (item == null) {
                continue;
            }
            // The item is sized exactly to the row and laid out at the origin. The canvas
            // translation places it on screen.
            item.measure(widthSpec, heightSpec);
            item.layout(0, 0, width, itemHeight);
            int save;
            // The centre row is drawn at full alpha. Other rows go through an offscreen layer at
            // mItemsDimmedAlpha, bounded by the row's rectangle in untranslated coordinates.
            if (relative == 0) {
                save = canvas.save();
            } else {
                save = canvas.saveLayerAlpha(0, top, getWidth(), top + itemHeight, mItemsDimmedAlpha);
            }
            canvas.translate(getPaddingLeft(), top);
            item.draw(canvas);
            // Undoes both the layer or save and the translate, so each row starts from the
            // untranslated canvas.
            canvas.restoreToCount(save);
        }

        // The dividers hug the centre row and ignore the scroll offset. The top one ends at
        // dividerTop and the bottom one starts at dividerBottom; with centerY 150 and rows of 60,
        // they sit at 120 − thickness..120 and 180..180 + thickness.
        int dividerTop = centerY - itemHeight / 2;
        int dividerBottom = centerY + itemHeight / 2;
        if (mSelectionDivider != null) {
            mSelectionDivider.setBounds(0, dividerTop - mSelectionDividerHeight, getWidth(), dividerTop);
            mSelectionDivider.draw(canvas);
            mSelectionDivider.setBounds(0, dividerBottom, getWidth(), dividerBottom + mSelectionDividerHeight);
            mSelectionDivider.draw(canvas);
        } else {
            canvas.drawRect(0, dividerTop - mSelectionDividerHeight, getWidth(), dividerTop, mDividerPaint);
            canvas.drawRect(0, dividerBottom, getWidth(), dividerBottom + mSelectionDividerHeight, mDividerPaint);
        }
    }
}
