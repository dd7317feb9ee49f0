package cn.drasato.ispeaking.ui.me;

import android.content.res.TypedArray;
import android.view.View;

/**
 * A class, derived from View, that should be zoomed should implement this
 * interface.
 */
public interface IPullToZoom<T extends View> {

    View getHeaderView();

    /**
     * The view that scrolls; T fixes its concrete type for implementers.
     */
    T getPullRootView();

    View getZoomView();

    void handleStyledAttributes(TypedArray typedArray);

    boolean isHideHeader();

    boolean isParallax();

    boolean isPullToZoomEnabled();

    boolean isZooming();
}
