/*
 * Builds Android Drawable and ColorStateList objects in code for rounded-corner backgrounds. Each
 * shape helper fills a float array with the same radius for all eight entries, meaning every
 * corner has equal x and y radii, and wraps it in a RoundRectShape drawn by a ShapeDrawable with a
 * fill or stroke Paint. createLayerDrawable stacks two such shapes into a LayerDrawable, and
 * getStateListDrawable picks one of two of these layer drawables by pressed state.
 * createColorStateList maps a set of view states, all to the same color.
 */
package com.brilator.common_lib.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * 圆角工具类
 */

public class DrawableUtil {

    /**
     * creating a rounded border.
     */
    public static ShapeDrawable createShape(int bgRadio, String bgColor) {
        // RoundRectShape reads the array as x/y radius pairs for the four corners, so eight equal
        // values give four identical circular corners.
        float[] outRadius = new float[] { bgRadio, bgRadio, bgRadio, bgRadio,
                bgRadio, bgRadio, bgRadio, bgRadio };
        RoundRectShape rectShape = new RoundRectShape(outRadius, null, null);

        ShapeDrawable backGround = new ShapeDrawable();
        backGround.getPaint().setStyle(Paint.Style.FILL);
        // Color.parseColor accepts strings like "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for any text it cannot read.
        backGround.getPaint().setColor(Color.parseColor(bgColor));
        backGround.setShape(rectShape);
        return backGround;
    }

    /**
     * creating a rounded border.
     */
    public static ShapeDrawable createShape(int bgRadio, int bgColor) {
        float[] outRadius = new float[] { bgRadio, bgRadio, bgRadio, bgRadio,
                bgRadio, bgRadio, bgRadio, bgRadio };
        RoundRectShape rectShape = new RoundRectShape(outRadius, null, null);

        ShapeDrawable backGround = new ShapeDrawable();
        backGround.getPaint().setStyle(Paint.Style.FILL);
        // The int overload takes an already resolved ARGB color and skips string parsing.
        backGround.getPaint().setColor(bgColor);
        backGround.setShape(rectShape);
        return backGround;
    }

    /**
     * creating a rounded border.
     */
    public static ShapeDrawable createBorderShape(int bgRadio, int strokeColor) {
        float[] outRadius = new float[] { bgRadio, bgRadio, bgRadio, bgRadio,
                bgRadio, bgRadio, bgRadio, bgRadio };
        RoundRectShape rectShape = new RoundRectShape(outRadius, null, null);

        ShapeDrawable backGround = new ShapeDrawable();
        // STROKE draws only the outline, with a width of 1 pixel, so the inside stays transparent.
        backGround.getPaint().setStyle(Paint.Style.STROKE);
        backGround.getPaint().setStrokeWidth(1);
        backGround.getPaint().setColor(strokeColor);
        backGround.setShape(rectShape);
        return backGround;
    }

    /**
     * creating a rounded border.
     *
     * @param outerColor 最外层的颜色
     * @param innerColor 内层的颜色
     */
    public static LayerDrawable createLayerDrawable(int outerRidus, int outerColor, int innerColor) {
        float[] outerRadius = new float[] { outerRidus, outerRidus, outerRidus, outerRidus,
                outerRidus, outerRidus, outerRidus, outerRidus };
        RoundRectShape outerRect = new RoundRectShape(outerRadius, null, null);

        // The inner shape uses the same radius as the outer one, so both layers have matching
        // corners.
        float[] innerRadius = new float[] { outerRidus, outerRidus, outerRidus, outerRidus,
                outerRidus, outerRidus, outerRidus, outerRidus };
        RoundRectShape innerRect = new RoundRectShape(innerRadius, null, null);

        ShapeDrawable backGround = new ShapeDrawable();
        backGround.setPadding(0, 0, 0, 0);
        backGround.setShape(outerRect);
        backGround.getPaint().setStyle(Paint.Style.FILL);
        backGround.getPaint().setColor(outerColor);

        ShapeDrawable backInner = new ShapeDrawable();
        // This padding only affects the padding that the drawable reports; the inner layer's drawn
        // area comes from the inset below.
        backInner.setPadding(23, 23, 23, 23);
        backInner.setShape(innerRect);
        backInner.getPaint().setStyle(Paint.Style.FILL);
        backInner.getPaint().setColor(innerColor);

        Drawable[] layer = { backGround, backInner };
        LayerDrawable layerDrawable = new LayerDrawable(layer);
        // Layer 1, the inner shape, is inset by 1 pixel on the right and bottom only, so a 1-pixel
        // edge of the outer color shows on those two sides.
        layerDrawable.setLayerInset(1, 0, 0, 1, 1);
        return layerDrawable;
    }

    public static ColorStateList createColorStateList(int color) {
        int backgroundPressed = color;
        int backgroundFocused = color;
        int backgroundSelected = color;
        int backgroundHover = color;
        int backgroundDeactivated = backgroundFocused;
        // Every entry is the same color, so the returned list resolves to that color whatever the
        // state.
        int defaultColors[] = new int[] {
                backgroundPressed, backgroundPressed, backgroundSelected,
                backgroundHover, backgroundDeactivated,
                backgroundDeactivated
        };
        // ColorStateList uses the first spec that matches the view's states, in order; the final
        // empty spec matches anything and serves as the fallback.
        int statesPressed[][] = new int[][] {
                new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
                new int[] { android.R.attr.state_selected },
                new int[] { android.R.attr.state_focused },
                new int[] { android.R.attr.state_window_focused },
                new int[] {}
        };
        return new ColorStateList(statesPressed, defaultColors);
    }

    public static Drawable getStateListDrawable(int bgRadio){
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed and default layers differ only in inner color, so a press changes the fill
        // while the outer edge stays the same.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                createLayerDrawable(bgRadio,0xffbbbbbb,0xffcccccc));
        // The empty state set matches every state, so it must be added after the pressed entry or
        // the pressed look would never be chosen.
        stateListDrawable.addState(new int[]{},createLayerDrawable(bgRadio,0xffbbbbbb,0xffdddddd));
        return stateListDrawable;
    }
}
