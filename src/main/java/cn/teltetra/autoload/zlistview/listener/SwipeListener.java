package cn.teltetra.autoload.zlistview.listener;

import cn.teltetra.autoload.zlistview.ZSwipeItem;

/**
 * Life cycle of one swipe: onStartOpen or onStartClose when motion begins, onUpdate while
 * dragging, onHandRelease with velocities, then onOpen or onClose once fully settled.
 */
public interface SwipeListener {

    /**
     * when a SlideItem is totally opened, this callback will call.
     *
     * @param layout instance of {@link ZSwipeItem}
     */
    void onOpen(ZSwipeItem layout);

    /**
     * when a SlideItem begin to slide open, this callback will call.
     *
     * @param layout
     */
    void onStartOpen(ZSwipeItem layout);

    /**
     * when a SlideItem is totally closed, this callback will call.
     *
     * @param layout
     */
    void onClose(ZSwipeItem layout);

    /**
     * when a SlideItem begin to slide close, this callback will call.
     *
     * @param layout
     */
    void onStartClose(ZSwipeItem layout);

    /**
     * when the hand is released from a SlideItem, this callback will call.
     *
     * @param layout
     * @param xvel   x velocity of moving
     * @param yve    y velocity of moving.
     */
    void onHandRelease(ZSwipeItem layout, float xvel, float yve);

    /**
     * when a slideItem is updated such as drag, this callback will call.
     *
     * @param layout
     * @param leftOffset leftOffset
     * @param topOffset  topOffset
     */
    void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);

}
