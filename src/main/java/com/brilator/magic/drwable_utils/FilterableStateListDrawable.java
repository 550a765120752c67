package com.brilator.magic.drwable_utils;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A StateListDrawable whose items may each carry their own color filter (an item's drawableTint).
 */
class FilterableStateListDrawable extends StateListDrawable {
    void addState(int[] stateSet, Drawable drawable, ColorFilter filter) {
        if (filter != null) {
            drawable.setColorFilter(filter);
        }
        super.addState(stateSet, drawable);
    }
}
