/*
 * Binds the clean_mode_sel_layout resource, whose MagicConstraintLayout root holds four
 * MagicTextView buttons for map, point, split-area and zone cleaning. bind finds the four buttons
 * by id and throws NullPointerException naming the first one missing.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class CleanModeSelLayoutBinding implements ViewBinding {
    /**
     * getRoot returns this field. The public rootView field holds the same view object, so the
     * private root uses a different name.
     */
    private final MagicConstraintLayout root;

    public final MagicTextView mapCleanBtn;

    public final MagicTextView pointCleanBtn;

    public final MagicConstraintLayout rootView;

    public final MagicTextView splitAreaCleanBtn;

    public final MagicTextView zoneCleanBtn;

    private CleanModeSelLayoutBinding(MagicConstraintLayout root, MagicTextView mapCleanBtn,
            MagicTextView pointCleanBtn, MagicConstraintLayout rootView,
            MagicTextView splitAreaCleanBtn, MagicTextView zoneCleanBtn) {
        this.root = root;
        this.mapCleanBtn = mapCleanBtn;
        this.pointCleanBtn = pointCleanBtn;
        this.rootView = rootView;
        this.splitAreaCleanBtn = splitAreaCleanBtn;
        this.zoneCleanBtn = zoneCleanBtn;
    }

    @Override
    public MagicConstraintLayout getRoot() {
        return root;
    }

    public static CleanModeSelLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CleanModeSelLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that parent only lends layout parameters. A true attachToParent
        // then calls addView, which requires a non-null parent.
        View root = inflater.inflate(R.layout.clean_mode_sel_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CleanModeSelLayoutBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each button's id is stored before its lookup, so breaking out of this block leaves id on
        // the button that was not found.
        missingId: {
            id = R.id.map_clean_btn;
            MagicTextView mapCleanBtn = ViewBindings.findChildViewById(rootView, id);
            if (mapCleanBtn == null) {
                break missingId;
            }

            id = R.id.point_clean_btn;
            MagicTextView pointCleanBtn = ViewBindings.findChildViewById(rootView, id);
            if (pointCleanBtn == null) {
                break missingId;
            }

            // rootView_ is the root itself cast, not found by a search. Placing it between lookups
            // does not change which id a failure reports.
            MagicConstraintLayout rootView_ = (MagicConstraintLayout) rootView;

            id = R.id.split_area_clean_btn;
            MagicTextView splitAreaCleanBtn = ViewBindings.findChildViewById(rootView, id);
            if (splitAreaCleanBtn == null) {
                break missingId;
            }

            id = R.id.zone_clean_btn;
            MagicTextView zoneCleanBtn = ViewBindings.findChildViewById(rootView, id);
            if (zoneCleanBtn == null) {
                break missingId;
            }

            // The same root object is passed as both root and rootView.
            return new CleanModeSelLayoutBinding((MagicConstraintLayout) rootView, mapCleanBtn,
                    pointCleanBtn, rootView_, splitAreaCleanBtn, zoneCleanBtn);
        }
        // id still holds the last id assigned before the break. For example, a missing
        // zone_clean_btn is reported by its resource name after the other three buttons were
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
