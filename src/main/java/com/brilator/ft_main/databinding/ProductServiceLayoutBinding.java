/*
 * Binds the product service list layout, exposing its root plus the device model RecyclerView and
 * the refresh container as typed final fields. inflate builds the tree from the layout resource
 * and delegates to bind. bind looks the children up in a fixed order and only then constructs the
 * binding. A missing child makes bind throw with the resource name of that child instead of
 * returning a partly filled binding.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.WrapContentSwipeRefreshLayout;
import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;

public final class ProductServiceLayoutBinding implements ViewBinding {

    @NonNull
    private final MagicConstraintLayout rootView;

    @NonNull
    public final RecyclerView devicesModelList;

    @NonNull
    public final WrapContentSwipeRefreshLayout refreshLayout;

    private ProductServiceLayoutBinding(@NonNull MagicConstraintLayout rootView,
            @NonNull RecyclerView devicesModelList,
            @NonNull WrapContentSwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.devicesModelList = devicesModelList;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public MagicConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProductServiceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent-derived layout params and stays unattached; the
        // caller adds it to a hierarchy later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProductServiceLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is handled by hand after inflation rather than by the inflater, and a
        // true value needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.product_service_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProductServiceLayoutBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        missingId: {
            id = R.id.devices_model_list;
            // Lookups run in this order, so if both children are absent the error names
            // devices_model_list, never refresh_layout.
            RecyclerView devicesModelList = ViewBindings.findChildViewById(rootView, id);
            if (devicesModelList == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            WrapContentSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            // The root must itself be a MagicConstraintLayout; a different root type fails this
            // cast even though both children were found.
            return new ProductServiceLayoutBinding((MagicConstraintLayout) rootView,
                    devicesModelList, refreshLayout);
        }
        // getResourceName turns the numeric id into its package:type/entry name, giving a readable
        // message such as one ending in id/refresh_layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
