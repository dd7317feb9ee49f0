package cn.teltetra.autoload.zlistview.listener;

import cn.teltetra.autoload.zlistview.ZSwipeItem;

/**
 * Called on every layout pass of a ZSwipeItem.
 */
public interface OnSwipeLayoutListener {

    /**
     * All layout call back in this
     */
    void onLayout(ZSwipeItem ZSwipeItem);
}
