/*
 * Header view for a pull-to-refresh frame that swaps images as the pull goes on. It shows a static
 * "before" image while idle or pulled short, an "after" image once the pull passes the refresh
 * offset, and an animated GIF while refreshing. Every constructor calls initView, which inflates
 * the layout into this view and loads the GIF once. The frame then drives the view through the
 * PtrUIHandler callbacks: onUIRefreshBegin starts the GIF, and onUIRefreshComplete stops it and
 * restores the static image.
 */
package cn.drasato.ispeaking.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.utils.Lg;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class RefreshHeadView extends FrameLayout implements PtrUIHandler {
    ImageView refresh_headview;
    /**
     * Loaded once in initView and reused for each refresh; it stays null if loading throws.
     */
    GifDrawable gifFromResource;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public RefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RefreshHeadView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        // Passing this as the root attaches the inflated layout directly to this FrameLayout.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_head_view, this);
        refresh_headview = (ImageView) convertView.findViewById(R.id.refresh_headview);
        refresh_headview.setImageDrawable(getContext().getResources().getDrawable(R.drawable.refresh_headview_before));

        try {
            gifFromResource = new GifDrawable(getContext().getResources(), R.drawable.refresh_headview);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Lg.e("RefreshHeadView----", "initView----");
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        refresh_headview.setImageDrawable(getContext().getResources().getDrawable(R.drawable.refresh_headview_before));
        Lg.e("--RefreshHeadView---", "onUIReset");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        refresh_headview.setImageDrawable(getContext().getResources().getDrawable(R.drawable.refresh_headview_before));
        Lg.e("--RefreshHeadView---", "onUIRefreshPrepare");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Lg.e("--RefreshHeadView---", "onUIRefreshBegin");
        refresh_headview.setImageDrawable(gifFromResource);
        gifFromResource.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        gifFromResource.stop();
        refresh_headview.setImageDrawable(getContext().getResources().getDrawable(R.drawable.refresh_headview_before));
        Lg.e("--RefreshHeadView---", "onUIRefreshComplete");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        Lg.e("--RefreshHeadView---", "onUIPositionChange");
        int mOffsetToRefresh = frame.getOffsetToRefresh();
        float currentPos = ptrIndicator.getCurrentPosY();
        // Compares the pull distance with the refresh offset. With an offset of 200, a position of
        // 250 gives 1.25 and shows the "after" image, while 150 gives 0.75 and shows "before".
        if (currentPos / mOffsetToRefresh >= 1) {
            // Images change only while the finger is down in the prepare state, so during release
            // and refresh the images set by the other callbacks stay in place.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                refresh_headview.setImageDrawable(getContext().getResources().getDrawable(R.drawable.refresh_headview_after));
            }
        } else {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                refresh_headview.setImageDrawable(getContext().getResources().getDrawable(R.drawable.refresh_headview_before));
            }
        }

    }
}
