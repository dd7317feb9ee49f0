package cn.drasato.ispeaking.ui.highfrequency;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal paper row inside a ListView row (IeltsItemOneListAdapter, layout
 * ielts_item1_lv_item). RecyclerView already keeps its own drag from the parent list.
 */
public class CustomerRecycleView extends RecyclerView {

    public CustomerRecycleView(Context context) {
        super(context);
    }

    public CustomerRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
