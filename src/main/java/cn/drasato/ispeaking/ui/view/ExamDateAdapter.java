/*
 * Feeds a list of strings to a wheel. getItemsCount is the list size and getItemText returns the
 * entry at an index, so the wheel shows items in list order. The list is stored as given, not
 * copied.
 */
package cn.drasato.ispeaking.ui.view;

import android.content.Context;

import com.drasato.ispeaking.view.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * The simple list wheel adapter
 */
public class ExamDateAdapter extends AbstractWheelTextAdapter {
    // items
    private List<String> times;

    /**
     * Constructor
     */
    protected ExamDateAdapter(Context context, List<String> times) {
        super(context);
        this.times=times;
    }

    /**
     * Constructor
     */
    protected ExamDateAdapter(Context context, int itemResource) {
        // Only the list constructor sets times; this constructor and the next one leave it null.
        super(context, itemResource);
    }

    /**
     * Constructor
     */
    protected ExamDateAdapter(Context context, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return times.get(index);
    }

    @Override
    public int getItemsCount() {
        return times.size();
    }
}
