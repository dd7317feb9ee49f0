/*
 * Maps each index to a number: index i shows minValue + i.
 */
package com.drasato.ispeaking.view.wheel.adapters;

import android.content.Context;

/**
 * Wheel adapter over the whole numbers minValue..maxValue (both included).
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // With minValue 5 and maxValue 10, index 0 shows "5" and index 5 shows "10".
            return Integer.toString(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Both ends are counted: 5..10 gives 10 − 5 + 1 = 6 items.
        return maxValue - minValue + 1;
    }
}
