/*
 * Added items start at zero scale around a pivot the subclass chooses, then grow back to full size
 * over the add duration with the configured interpolator. Moves, changes and removals are left to
 * DefaultItemAnimator. animateAdd reports the start at once and the finish from the animation's
 * end listener.
 */
package com.brilator.ft_common.util.animator_lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An item animator whose added items grow in from one edge (the subclass picks the pivot); moves,
 * changes and removals are the default ones.
 */
public abstract class ScaleInAnimator extends DefaultItemAnimator {
    private TimeInterpolator interpolator = new DecelerateInterpolator();

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Puts the pivot of a view about to grow in. */
    protected abstract void setPivot(View view);

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // A recycled view may still be animating. Cancelling stops that animation before its scale
        // is reset to zero.
        view.animate().cancel();
        // The pivot must be set before scaling, so the growth is anchored at the subclass's edge.
        setPivot(view);
        view.setScaleX(0f);
        view.setScaleY(0f);
        dispatchAddStarting(holder);
        view.animate().scaleX(1f).scaleY(1f).setDuration(getAddDuration()).setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's animator is reused for every holder bound to it, so the
                        // listener is cleared here to stop it firing for a later animation.
                        view.animate().setListener(null);
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        dispatchAddFinished(holder);
                    }
                }).start();
        // DefaultItemAnimator treats false as "nothing left for runPendingAnimations". The
        // animation has already started above.
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // The scale animation is run by the view's own animator, which super does not track, so it
        // is cancelled here first.
        item.itemView.animate().cancel();
        super.endAnimation(item);
    }
}
