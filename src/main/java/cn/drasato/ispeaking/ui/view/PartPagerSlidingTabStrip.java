package cn.drasato.ispeaking.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip of the Part screen: the same strip as PagerSlidingTabStrip with its few tabs sharing
 * the width equally. After the adapter's titles change (PartAdapter.setTabs), the caller calls
 * notifyDataSetChanged() to show them.
 */
public class PartPagerSlidingTabStrip extends PagerSlidingTabStrip {

    public PartPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PartPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shouldExpand = true;
    }
}
