/*
 * Puts a clickable full-screen FrameLayout holding a centred ProgressBar on top of an activity's
 * content view and later removes it. The static weak reference is the only link between the two
 * calls, so showing first hides any earlier overlay.
 */
package com.calverex.smart.ipc.camera.autotesting.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

/**
 * One full-page loading view at a time: a spinner over the content of the activity that showed it.
 */
public final class ProgressUtils {
    /**
     * The reference is weak so that this static field does not keep the overlay, and the activity
     * it was built with, alive; it is null once the overlay is hidden.
     */
    private static WeakReference<FrameLayout> sLoadingView;

    private ProgressUtils() {
    }

    public static void showLoadingViewFullPage(Activity activity) {
        hideLoadingViewFullPage();
        FrameLayout loading = new FrameLayout(activity);
        loading.setClickable(true);
        ProgressBar bar = new ProgressBar(activity);
        loading.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(loading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        sLoadingView = new WeakReference<>(loading);
    }

    public static void hideLoadingViewFullPage() {
        FrameLayout loading = sLoadingView == null ? null : sLoadingView.get();
        // Nothing is removed if the view was already collected or detached, so a hide call with
        // nothing showing does nothing.
        if (loading != null && loading.getParent() instanceof ViewGroup) {
            ((ViewGroup) loading.getParent()).removeView(loading);
        }
        sLoadingView = null;
    }
}
