/*
 * Small view helpers: one builds a pressed/normal background selector for a button, the other sets
 * a ListView's height so that all its rows show at once.
 */
package cn.drasato.ispeaking.utils;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 界面小工具
 */
public class UiUtil {

    private UiUtil() {
    }

    /**
     * 按钮背景：按下时 pressedResId，其他时候 normalResId。
     */
    @SuppressWarnings("deprecation")
    public static void setButtonBg(Context context, Button button, int normalResId, int pressedResId) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the pressed entry has to be added first.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                context.getResources().getDrawable(pressedResId));
        drawable.addState(new int[]{}, context.getResources().getDrawable(normalResId));
        button.setBackgroundDrawable(drawable);
    }

    /**
     * 把 ListView 的高度设为所有条目高度之和（用于放在 ScrollView 里的 ListView）。
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is created and measured once with unspecified specs so that it reports its
            // natural height; with a long adapter this means inflating every row.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            // A list that has no layout params yet gets new ones, so the height can still be set.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // n rows have n - 1 dividers, and an empty adapter gives 0. Example: 3 rows of 50 px with
        // 1 px dividers give 152.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
