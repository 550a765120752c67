/*
 * A ProgressBar whose look is loaded from its attributes by an AppCompatProgressBarHelper and
 * applied again whenever tint() is called.
 */
package com.brilator.sakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.brilator.sakura.utils.TintManager;

/**
 * 1、自动换肤
 */
public class TintProgressBar extends ProgressBar implements Tintable {

    private AppCompatProgressBarHelper mProgressBarHelper;

    public TintProgressBar(Context context) {
        this(context, null);
    }

    public TintProgressBar(Context context, AttributeSet attrs) {
        // Defaults to the platform progressBarStyle attribute, which the helper also receives as
        // defStyleAttr.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public TintProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode())
            return;
        TintManager tintManager = TintManager.get(context);
        mProgressBarHelper = new AppCompatProgressBarHelper(this, tintManager);
        mProgressBarHelper.loadFromAttribute(attrs, defStyleAttr);
    }

    @Override
    public void tint() {
        // The helper is null in edit mode, so tint() then does nothing.
        if (mProgressBarHelper != null)
            mProgressBarHelper.tint();
    }
}
