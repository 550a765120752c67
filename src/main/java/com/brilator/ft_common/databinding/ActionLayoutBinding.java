/*
 * Binds the action_layout resource, whose root is a MagicConstraintLayout with no child views
 * referenced, so bind only null-checks and casts the root. A root of another type throws
 * ClassCastException.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicConstraintLayout;

public final class ActionLayoutBinding implements ViewBinding {
    private final MagicConstraintLayout rootView;

    private ActionLayoutBinding(MagicConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public MagicConstraintLayout getRoot() {
        return rootView;
    }

    public static ActionLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActionLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent is passed only so the inflater can build layout parameters, and attaching is done
        // by hand below. parent must therefore be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.action_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActionLayoutBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActionLayoutBinding((MagicConstraintLayout) rootView);
    }
}
