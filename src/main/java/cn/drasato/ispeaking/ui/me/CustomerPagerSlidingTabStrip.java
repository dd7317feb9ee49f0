/*
 * Builds one equally weighted TextView per title and keeps the selected index in currentTab.
 * Clicks, setTitles and setTabTwo change that index and recolour the tabs. dispatchDraw then draws
 * the indicator under the selected child after the children.
 */
package cn.drasato.ispeaking.ui.me;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;

/**
 * 不带 ViewPager 的标签栏：标题平分宽度，选中的标签变色并在下方画一条指示线，点击时回调标签下标（从 0 开始）。
 */
public class CustomerPagerSlidingTabStrip extends LinearLayout implements View.OnClickListener {

    private String[] titles;
    private int currentTab = 0;
    private TabClickListener tabClickListener;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    public CustomerPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public CustomerPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // 2dp in pixels; with a density of 3 the line is 6px tall.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        indicatorPaint.setColor(getResources().getColor(R.color.tabtv_color_selected));
    }

    /**
     * 重建标签。标签个数不变时保留当前选中的标签（页面刷新时再次设置同样的标题）。
     */
    public void setTitles(String[] titles) {
        // Setting three titles again with tab 2 selected keeps tab 2; switching to two titles
        // resets the selection to 0.
        if (this.titles == null || titles.length != this.titles.length || currentTab >= titles.length) {
            currentTab = 0;
        }
        this.titles = titles;
        removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            // The tag holds the tab index that onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Zero width with weight 1 gives each tab an equal share of the width.
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateTabStyles();
    }

    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * 切到第二个标签，不回调监听（调用方自己刷新内容）。
     */
    public void setTabTwo() {
        if (getChildCount() > 1) {
            currentTab = 1;
            updateTabStyles();
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is always an Integer, set in setTitles.
        int tag = (Integer) v.getTag();
        currentTab = tag;
        updateTabStyles();
        if (tabClickListener != null) {
            tabClickListener.click(tag);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            if (i == currentTab) {
                tab.setTextColor(getResources().getColor(R.color.tabtv_color_selected));
            } else {
                tab.setTextColor(getResources().getColor(R.color.tabtv_color_normal));
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt returns null when there are no tabs, so no line is drawn then.
        View tab = getChildAt(currentTab);
        if (tab != null) {
            // The indicator spans the selected tab's left and right edges and sits on the strip's
            // bottom edge.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    public interface TabClickListener {
        void click(int tag);
    }
}
