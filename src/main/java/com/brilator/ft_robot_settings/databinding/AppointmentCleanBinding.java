/*
 * Binds the appointment_clean layout: a swipe-delete list of tasks, an empty-state holder with its
 * image, and a go-to-add text. inflate inflates the layout and delegates to bind, which requires
 * all four child views before the private constructor stores them. A missing child raises an
 * exception that names the first absent ID, in lookup order.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.SwipeDeleteRecyclerView;
import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class AppointmentCleanBinding implements ViewBinding {
    public final SwipeDeleteRecyclerView appointTaskList;
    public final MagicConstraintLayout emptyHolder;
    public final MagicImageView emptyPlaceholder;
    public final MagicTextView goToAdd;
    private final MagicConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public MagicConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Both the root and emptyHolder are MagicConstraintLayout, so their positions must not be
     * swapped. The first argument is the root.
     */
    private AppointmentCleanBinding(MagicConstraintLayout magicConstraintLayout, SwipeDeleteRecyclerView swipeDeleteRecyclerView, MagicConstraintLayout magicConstraintLayout2, MagicImageView magicImageView, MagicTextView magicTextView) {
        this.rootView = magicConstraintLayout;
        this.appointTaskList = swipeDeleteRecyclerView;
        this.emptyHolder = magicConstraintLayout2;
        this.emptyPlaceholder = magicImageView;
        this.goToAdd = magicTextView;
    }

    public static AppointmentCleanBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToParent true needs a non-null viewGroup, and the view is attached before bind runs,
     * so it stays attached even if binding fails.
     */
    public static AppointmentCleanBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.appointment_clean, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AppointmentCleanBinding bind(View view) {
        // Lookups run in this order, and id always holds the ID being searched, so the exception
        // names the first missing view. For example, if empty_holder is absent, the message names
        // empty_holder even when later views are also absent.
        int id = R.id.appoint_task_list;
        SwipeDeleteRecyclerView swipeDeleteRecyclerView = (SwipeDeleteRecyclerView) ViewBindings.findChildViewById(view, id);
        if (swipeDeleteRecyclerView != null) {
            id = R.id.empty_holder;
            MagicConstraintLayout magicConstraintLayout = (MagicConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (magicConstraintLayout != null) {
                id = R.id.empty_placeholder;
                MagicImageView magicImageView = (MagicImageView) ViewBindings.findChildViewById(view, id);
                if (magicImageView != null) {
                    id = R.id.go_to_add;
                    MagicTextView magicTextView = (MagicTextView) ViewBindings.findChildViewById(view, id);
                    if (magicTextView != null) {
                        // view itself must be a MagicConstraintLayout, or this cast throws
                        // ClassCastException.
                        return new AppointmentCleanBinding((MagicConstraintLayout) view, swipeDeleteRecyclerView, magicConstraintLayout, magicImageView, magicTextView);
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
