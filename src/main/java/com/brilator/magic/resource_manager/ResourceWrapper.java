/*
 * Looks up colors, color state lists and drawables through the context given at creation. get
 * returns the wrapper held by ImageResManager.get(), so callers share it.
 */
package com.brilator.magic.resource_manager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Colors and drawables by id, resolved in the day or night mode that ImageResManager holds.
 */
public class ResourceWrapper {
    private final Context context;

    /**
     * Package-private, so only the resource manager builds wrappers. It passes its mode context
     * when one is set, otherwise the application context.
     */
    ResourceWrapper(Context context) {
        this.context = context;
    }

    public static ResourceWrapper get() {
        return ImageResManager.get().getResWrapper();
    }

    /**
     * ContextCompat resolves the id with the held context's configuration, so -night values apply
     * when that context is in night mode.
     */
    public int getColor(int id) {
        return ContextCompat.getColor(context, id);
    }

    public ColorStateList getColorStateList(int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    public Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
