package com.brilator.magic.drwable_utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the attributes of a selector's {@code <item>} for ColorStateListDrawableImpl.
 */
final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * The item's color attribute as a ColorDrawable (a color state list gives its default color),
     * or null when the item has none.
     */
    static Drawable getAttrColorDrawable(Resources r, AttributeSet attrs, int attr) {
        TypedArray a = r.obtainAttributes(attrs, new int[]{attr});
        try {
            ColorStateList color = a.hasValue(0) ? a.getColorStateList(0) : null;
            return color == null ? null : new ColorDrawable(color.getDefaultColor());
        } finally {
            a.recycle();
        }
    }

    /**
     * The item's state_* attributes: the state id when true, its negative when false.
     */
    static int[] extractStateSet(AttributeSet attrs) {
        int count = attrs.getAttributeCount();
        int[] states = new int[count];
        int j = 0;
        for (int i = 0; i < count; i++) {
            int id = attrs.getAttributeNameResource(i);
            if (id != 0 && attrs.getAttributeName(i).startsWith("state_")) {
                states[j++] = attrs.getAttributeBooleanValue(i, false) ? id : -id;
            }
        }
        return Arrays.copyOf(states, j);
    }

    static Drawable createFromXmlInner(Resources r, XmlPullParser parser, AttributeSet attrs)
            throws IOException, XmlPullParserException {
        return Drawable.createFromXmlInner(r, parser, attrs, null);
    }

    /**
     * A filter from the item's tint color and tint mode (src_in when no mode is given), or null
     * without a tint.
     */
    static ColorFilter getAttrColorFilter(Resources r, AttributeSet attrs, int tintAttr, int modeAttr) {
        TypedArray a = r.obtainAttributes(attrs, new int[]{tintAttr, modeAttr});
        try {
            ColorStateList tint = a.hasValue(0) ? a.getColorStateList(0) : null;
            if (tint == null) {
                return null;
            }
            return new PorterDuffColorFilter(tint.getDefaultColor(), tintMode(a.getInt(1, -1)));
        } finally {
            a.recycle();
        }
    }

    // The values of the android:tintMode enum.
    private static PorterDuff.Mode tintMode(int value) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return PorterDuff.Mode.SRC_IN;
        }
    }
}
