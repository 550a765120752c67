/*
 * A LinearLayout that hands its background handling to an AppCompatBackgroundHelper built from the
 * view's attributes, so the background can be re-tinted when tint() runs. Each background setter
 * applies the platform change first and then reports it to the helper, and the tint calls are
 * forwarded to the helper.
 */
package com.brilator.sakura.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brilator.sakura.utils.TintManager;

/**
 * 会根据皮肤自动改变
 */
public class TintLinearLayout extends LinearLayout implements Tintable, AppCompatBackgroundHelper.BackgroundExtensible {

    /**
     * Stays null when the view is created in edit mode, which is why each override checks it
     * before use.
     */
    public AppCompatBackgroundHelper mBackgroundHelper;

    public TintLinearLayout(Context context) {
        this(context, null);
    }

    public TintLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In a layout preview the constructor returns before any TintManager or helper is created.
        if (isInEditMode())
            return;
        TintManager tintManager = TintManager.get(context);
        mBackgroundHelper = new AppCompatBackgroundHelper(this, tintManager);
        mBackgroundHelper.loadFromAttribute(attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws the current background after a state change such as pressed or focused, so the
        // drawable is drawn again in its new state.
        if (getBackground() != null)
            invalidateDrawable(getBackground());
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // The field is assigned only after super() returns, so background calls the platform makes
        // during construction reach only the platform and skip the helper.
        if (mBackgroundHelper != null)
            mBackgroundHelper.setBackgroundDrawableExternal(background);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mBackgroundHelper != null)
            mBackgroundHelper.setBackgroundResId(resId);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (mBackgroundHelper != null)
            mBackgroundHelper.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundTintList(int tintRes) {
        // The one-argument form passes a null mode to the helper.
        if (mBackgroundHelper != null)
            mBackgroundHelper.setBackgroundTintList(tintRes, null);
    }

    @Override
    public void setBackgroundTintList(int tintRes, PorterDuff.Mode mode) {
        if (mBackgroundHelper != null)
            mBackgroundHelper.setBackgroundTintList(tintRes, mode);
    }

    @Override
    public void tint() {
        if (mBackgroundHelper != null)
            mBackgroundHelper.tint();
    }
}
