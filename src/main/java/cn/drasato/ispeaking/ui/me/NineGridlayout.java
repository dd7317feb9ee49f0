/*
 * Lays out up to nine image views from a PostNineGridAdapter as equal squares with a 4dp gap
 * between them. setAdapter rebuilds the children and wires each one's click to the listener along
 * with its index. onMeasure and onLayout both use getColumns and getCellSize, so measured sizes
 * and child positions agree. One image gets a single cell two thirds of the width plus a gap wide,
 * four images form a two by two block, and any other count fills rows of three.
 */
package cn.drasato.ispeaking.ui.me;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of up to nine square images from a PostNineGridAdapter: three per row, two per row for
 * exactly four images, and a single larger cell for one image. A tap reports the cell's view and
 * index to the OnItemClickListerner.
 */
public class NineGridlayout extends ViewGroup {

    public interface OnItemClickListerner {
        void onItemClick(View view, int position);
    }

    /**
     * Read at click time, so a listener set after setAdapter still gets clicks; while it is null,
     * clicks are ignored.
     */
    private OnItemClickListerner onItemClickListerner;
    private int gap;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels, e.g. 12 px at density 3; the same gap is used between columns and between
        // rows.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
    }

    public void setOnItemClickListerner(OnItemClickListerner onItemClickListerner) {
        this.onItemClickListerner = onItemClickListerner;
    }

    /**
     * Replaces all cells with the adapter's images.
     */
    public void setAdapter(PostNineGridAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click handler reports its own index rather than
            // the loop's last value.
            final int position = i;
            View child = adapter.getView(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListerner != null) {
                        onItemClickListerner.onItemClick(v, position);
                    }
                }
            });
            addView(child, generateDefaultLayoutParams());
        }
        requestLayout();
    }

    private int getColumns(int count) {
        if (count == 1) {
            return 1;
        }
        return count == 4 ? 2 : 3;
    }

    /**
     * Width of one cell for a total width. A single image takes two thirds of the width.
     */
    private int getCellSize(int totalWidth, int count) {
        // Three cells and two gaps fill the width, e.g. (300 - 2*12) / 3 = 92; a single image
        // spans two cells and the gap between them, 2*92 + 12 = 196.
        int third = (totalWidth - gap * 2) / 3;
        if (count == 1) {
            return third * 2 + gap;
        }
        return third;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        // With no children, or no width to divide, the grid takes no height.
        if (count == 0 || width == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int cell = getCellSize(contentWidth, count);
        int columns = getColumns(count);
        // Rounds up, e.g. five images in three columns need two rows, giving a height of 2*92 + 12
        // plus padding.
        int rows = (count + columns - 1) / columns;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int height = rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int cell = getCellSize(r - l - getPaddingLeft() - getPaddingRight(), count);
        int columns = getColumns(count);
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int column = i % columns;
            int left = getPaddingLeft() + column * (cell + gap);
            int top = getPaddingTop() + row * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
