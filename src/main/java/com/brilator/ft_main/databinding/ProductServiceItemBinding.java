/*
 * Wraps the product service item layout so callers get its root and two typed children without
 * repeated lookups. The inflate overloads build the view tree and pass it to bind. bind resolves
 * each required child by id and builds the binding only when all are found; a missing child ends
 * in an exception that names its id.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class ProductServiceItemBinding implements ViewBinding {

    @NonNull
    private final MagicConstraintLayout rootView;

    @NonNull
    public final MagicTextView deviceAlias;

    @NonNull
    public final MagicImageView devicePic;

    /**
     * Private, so an instance only comes from bind, after every child has been found.
     */
    private ProductServiceItemBinding(@NonNull MagicConstraintLayout rootView,
            @NonNull MagicTextView deviceAlias, @NonNull MagicImageView devicePic) {
        this.rootView = rootView;
        this.deviceAlias = deviceAlias;
        this.devicePic = devicePic;
    }

    @Override
    @NonNull
    public MagicConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProductServiceItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProductServiceItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build the root's layout params from it, while
        // false defers attaching to the check below. When attachToParent is true the parent must
        // be non-null, or addView fails.
        View root = inflater.inflate(R.layout.product_service_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProductServiceItemBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        missingId: {
            id = R.id.device_alias;
            MagicTextView deviceAlias = ViewBindings.findChildViewById(rootView, id);
            if (deviceAlias == null) {
                break missingId;
            }

            id = R.id.device_pic;
            MagicImageView devicePic = ViewBindings.findChildViewById(rootView, id);
            if (devicePic == null) {
                break missingId;
            }

            // The cast assumes the layout root is a MagicConstraintLayout; any other root view
            // makes bind throw ClassCastException.
            return new ProductServiceItemBinding((MagicConstraintLayout) rootView, deviceAlias,
                    devicePic);
        }
        // id still holds the last value assigned before the break, so the message names the first
        // child not found: device_pic when device_alias exists but device_pic does not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
