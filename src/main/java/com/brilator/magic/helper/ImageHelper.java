/*
 * Keeps an ImageView's image content and image tint bound to resource ids, so both can be read
 * again from ImageResManager's current resources and reapplied. ResTypeManager splits each id into
 * a plain-color id and a drawable or state-list id, and those are stored as a source pair and a
 * tint pair. init records both pairs and applies them, the setters record and apply one pair each,
 * and toggle reapplies the source and then the tint. clearImageResource forgets the source pair,
 * so toggle stops touching the image. The view is held weakly, so after it is collected nothing is
 * applied.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

/**
 * 图片颜色帮助类
 **/
public class ImageHelper {

    private final WeakReference<ImageView> refer;

    /**
     * The source pair is (color id, drawable id) and the tint pair is (color id, state-list id).
     * Any value that is not positive means that branch is skipped.
     */
    private int srcColorResId = -1;
    private int srcDrawableResId = -1;
    private int imageTintResId = -1;
    private int imageTintDrawableResId = -1;

    public ImageHelper(WeakReference<ImageView> refer) {
        this.refer = refer;
    }

    public void init(int srcResId, int imageTintResId) {
        // A non-positive source id resets the source pair to -1, so the image already shown stays
        // as it is.
        if (srcResId > 0) {
            judgeBackgroundResIdType(srcResId);
        } else {
            this.srcColorResId = -1;
            this.srcDrawableResId = -1;
        }
        // The tint is recorded separately from the source, so one can be reset without affecting
        // the other.
        if (imageTintResId > 0) {
            judgeTintResIdType(imageTintResId);
        } else {
            this.imageTintResId = -1;
            this.imageTintDrawableResId = -1;
        }
        toggle();
    }

    private void judgeBackgroundResIdType(int srcResId) {
        Pair<Integer, Integer> typeRes = ResTypeManager.get().getTypeId(srcResId);
        this.srcColorResId = typeRes.first;
        this.srcDrawableResId = typeRes.second;
    }

    private void judgeTintResIdType(int imageTintResId) {
        Pair<Integer, Integer> typeRes = ResTypeManager.get().getTypeId(imageTintResId);
        this.imageTintResId = typeRes.first;
        this.imageTintDrawableResId = typeRes.second;
    }

    public void setImageResource(int srcResId) {
        judgeBackgroundResIdType(srcResId);
        checkAndSetImageSrc();
    }

    /**
     * Only the recorded ids are reset. The drawable already on the view stays, and later toggle
     * calls leave it in place.
     */
    public void clearImageResource() {
        srcColorResId = -1;
        srcDrawableResId = -1;
    }

    private void checkAndSetImageSrc() {
        if (srcColorResId > 0) {
            int colorValue = ImageResManager.get().getResWrapper().getColor(srcColorResId);
            if (refer.get() != null) {
                // A color resource becomes the whole image content through a ColorDrawable.
                refer.get().setImageDrawable(new ColorDrawable(colorValue));
            }
        }
        // This runs after the color branch. If both ids are positive, the drawable is the one left
        // on the view.
        if (srcDrawableResId > 0) {
            Drawable valueDrawable = ImageResManager.get().getResWrapper().getDrawable(srcDrawableResId);
            if (refer.get() != null && valueDrawable != null) {
                refer.get().setImageDrawable(valueDrawable);
            }
        }
    }

    public void setImageTintColor(int imageTintResId) {
        judgeTintResIdType(imageTintResId);
        checkAndSetImageTint();
    }

    private void checkAndSetImageTint() {
        if (imageTintResId > 0) {
            int colorValue = ImageResManager.get().getResWrapper().getColor(imageTintResId);
            if (refer.get() != null) {
                // valueOf builds a single-color list that is used for every state.
                refer.get().setImageTintList(ColorStateList.valueOf(colorValue));
            }
        }
        if (imageTintDrawableResId > 0) {
            ColorStateList valueCSL = ImageResManager.get().getResWrapper().getColorStateList(imageTintDrawableResId);
            if (refer.get() != null && valueCSL != null) {
                refer.get().setImageTintList(valueCSL);
            }
        }
    }

    /**
     * 重新应用当前记录的资源
     */
    public void toggle() {
        // The source is applied first so that the tint list is set on the view that already has
        // the new image.
        checkAndSetImageSrc();
        checkAndSetImageTint();
    }
}
