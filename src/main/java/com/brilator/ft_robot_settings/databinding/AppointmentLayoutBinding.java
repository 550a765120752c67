/*
 * Binds the appointment_layout screen: a MagicFrameLayout container and a toolbar inside a
 * MagicConstraintLayout root. inflate inflates the layout and delegates to bind, which requires
 * both children before the private constructor stores them. A missing child raises an exception
 * naming its ID.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class AppointmentLayoutBinding implements ViewBinding {
    public final MagicFrameLayout container;
    private final MagicConstraintLayout rootView;
    public final MagicMaterialToolbar toolbar;

    @Override // androidx.viewbinding.ViewBinding
    public MagicConstraintLayout getRoot() {
        return this.rootView;
    }

    private AppointmentLayoutBinding(MagicConstraintLayout magicConstraintLayout, MagicFrameLayout magicFrameLayout, MagicMaterialToolbar magicMaterialToolbar) {
        this.rootView = magicConstraintLayout;
        this.container = magicFrameLayout;
        this.toolbar = magicMaterialToolbar;
    }

    public static AppointmentLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Uses viewGroup only for layout params unless attachToParent is true, in which case viewGroup
     * must be non-null and receives the view before binding.
     */
    public static AppointmentLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.appointment_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * container is looked up first, so if both children are absent the exception names container.
     * Lookups search only descendants of view.
     */
    public static AppointmentLayoutBinding bind(View view) {
        int id = R.id.container;
        MagicFrameLayout magicFrameLayout = (MagicFrameLayout) ViewBindings.findChildViewById(view, id);
        if (magicFrameLayout != null) {
            id = R.id.toolbar;
            MagicMaterialToolbar magicMaterialToolbar = (MagicMaterialToolbar) ViewBindings.findChildViewById(view, id);
            if (magicMaterialToolbar != null) {
                // The root must be a MagicConstraintLayout, or the cast throws ClassCastException.
                return new AppointmentLayoutBinding((MagicConstraintLayout) view, magicFrameLayout, magicMaterialToolbar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
