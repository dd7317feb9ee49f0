/*
 * Builds wheel item views from text supplied by subclasses through getItemText and getItemsCount.
 * getItem reuses convertView when given one. Otherwise it builds a padded TextView or inflates
 * itemResourceId, then finds the TextView and sets the text. Colour, size and typeface are applied
 * only to TextViews built in code. Registered DataSetObservers are told of changes when a subclass
 * calls notifyDataChangedEvent.
 */
package com.drasato.ispeaking.view.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are texts. By default each item is a centred TextView built in code;
 * a layout resource (and the id of its TextView) can be given instead.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Item resource meaning "a TextView built in code". */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** No resource: for an item layout that is itself the TextView. */
    protected static final int NO_RESOURCE = 0;

    /**
     * Opaque dark grey, used until setTextColor is called.
     */
    public static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    /**
     * Read as sp in configureTextView.
     */
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * TEXT_VIEW_ITEM_RESOURCE builds a TextView in code, NO_RESOURCE makes getView return null,
     * and any other value is inflated as a layout.
     */
    protected int itemResourceId;
    /**
     * The id of the TextView inside the item layout. NO_RESOURCE means the item view itself must
     * be the TextView.
     */
    protected int itemTextResourceId;
    /**
     * Applied each time getItem binds a code-built TextView, so a change also reaches reused views
     * bound afterwards.
     */
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    /**
     * Created on the first registration; null means there is nobody to notify.
     */
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        // Pairs the code-built TextView with NO_RESOURCE as text id, so getTextView uses the view
        // itself.
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** Text shown for the item at index. */
    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes give null rather than a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled view keeps its structure, and only the text and looks are set again.
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text becomes empty, so a reused view never keeps the text of an earlier item.
            textView.setText(text == null ? "" : text);
            // Inflated layouts keep their own styling.
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Empty rows are plain, contentless Views, reused when the wheel passes one back.
            convertView = new View(context);
        }
        return convertView;
    }

    /** Looks of the TextView built in code. */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // One line keeps every built item the same height, which matters because the wheel sizes
        // rows to the tallest item.
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF);
    }

    /**
     * Finds the TextView to bind. With NO_RESOURCE it is the view itself, if that view is a
     * TextView. Otherwise it is looked up by id. In every other case the result is null.
     */
    private TextView getTextView(View view, int textResource) {
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        }
        if (textResource != NO_RESOURCE) {
            return (TextView) view.findViewById(textResource);
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        if (resource == TEXT_VIEW_ITEM_RESOURCE) {
            TextView view = new TextView(context);
            // 8 dp of vertical and 16 dp of horizontal padding: at density 2, that is 16 px and 32
            // px.
            int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding * 2, padding, padding * 2, padding);
            return view;
        }
        if (resource == NO_RESOURCE) {
            return null;
        }
        // Passing parent with false applies its layout params without attaching the view.
        return inflater.inflate(resource, parent, false);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<DataSetObserver>();
        }
        // Duplicates are kept: an observer added twice is notified twice, and each remove takes
        // out one copy.
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /** Tells the wheels showing this adapter that the items changed. */
    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            // Iterates over a copy, so an observer may unregister itself inside onChanged without
            // disturbing the loop.
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
                observer.onChanged();
            }
        }
    }
}
