/*
 * Base for the app's fragments. It records the host activity and context on attach and creates a
 * LoadProgress on create. It wires a shared title bar found inside a given view, and reports page
 * start and end to analytics around resume and pause. On detach it clears the support Fragment's
 * private mChildFragmentManager field by reflection. On destroy it hands the fragment to a leak
 * watcher when ConstantConfig.isWatch is set. onResume adjusts the no-network placeholder only
 * when a subclass has assigned contentView.
 */
package cn.drasato.ispeaking.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.application.AppControler;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.ui.view.LoadProgress;
import cn.drasato.ispeaking.utils.DensityUtil;

import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class BaseFragment extends android.support.v4.app.Fragment implements  View.OnClickListener {
    protected LoadProgress progress;
    /**
     * Set by the Activity overload of onAttach, which the support Fragment calls from
     * onAttach(Context) when the host is an activity. onCreate needs it to be set by then.
     */
    protected Activity mActivity;
    /**
     * Holds the attach context; getContent falls back to AppControler.getContext() while it is
     * null.
     */
    protected Context content;
    protected ImageView left_view;
    protected ImageView  right_view;
    protected View contentView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
       this.mActivity=activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.content=context;
    }

    public Context getContent(){
        if(content==null){
            // The fallback is kept until onAttach(Context) overwrites it.
            content= AppControler.getContext();
        }
        return content;
    }

    public Activity getMactivity(){
        return mActivity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so mActivity already holds the host here.
        progress = new LoadProgress(getMactivity());
        progress.setIsCancleActivity(false);
    }

    /**
     * Follows the same rules as the activity version but searches inside the passed view: a zero
     * id hides an icon and a null string hides a text. Icon and right-text clicks go to onClick,
     * which does nothing unless overridden.
     */
    public void initTitleView(View contentView, int leftRes, String titleView, int rightRes, String rightTitle) {
        left_view = (ImageView)contentView. findViewById(R.id.left_view);
        if (leftRes == 0) {
            left_view.setVisibility(View.INVISIBLE);
        } else {
            left_view.setVisibility(View.VISIBLE);
            left_view.setImageResource(leftRes);
            left_view.setOnClickListener(this);
        }
        right_view = (ImageView)contentView.findViewById(R.id.right_view);
        if (rightRes == 0) {
            right_view.setVisibility(View.INVISIBLE);
        } else {
            right_view.setVisibility(View.VISIBLE);
            right_view.setImageResource(rightRes);
            right_view.setOnClickListener(this);
        }
        TextView right_titview = (TextView) contentView.findViewById(R.id.right_titview);
        if (rightTitle != null) {
            right_titview.setVisibility(View.VISIBLE);
            right_titview.setText(rightTitle);
            right_titview.setOnClickListener(this);
        } else {
            right_titview.setVisibility(View.INVISIBLE);
        }

        TextView  center_view = (TextView) contentView.findViewById(R.id.center_view);
        if (titleView != null) {
            center_view.setVisibility(View.VISIBLE);
            center_view.setText(titleView);
        } else {
            center_view.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * OnResume方法
     */
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause. Only page timing is reported here; the session calls
        // are left to the hosting activity.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        try {
            // Skipped until a subclass sets contentView. Otherwise the placeholder gets a 45dp
            // bottom margin, and any exception is ignored.
            if (contentView != null) {
                ImageView no_net_empty = (ImageView) contentView.findViewById(R.id.no_net_empty);
                if (no_net_empty != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) no_net_empty.getLayoutParams();
                    layoutParams.setMargins(0,0,0, DensityUtil.dip2px(getActivity(),45));
                    no_net_empty.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity is still available during onDestroy, so the watcher can be fetched through
        // it.
        if (ConstantConfig.isWatch) {
            RefWatcher refWatcher = AppControler.getRefWatcher(getActivity());
            refWatcher.watch(this);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Looks up the private field by name and sets it to null. A missing field or denied
            // access is rethrown as a RuntimeException, so detach then fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
