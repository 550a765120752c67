/*
 * Wraps the clean_mode_sel_layout tree, holding its root and four text-view children. inflate
 * builds the tree and passes the root to bind, which looks up the four children by id. bind throws
 * on the first child it cannot find, otherwise it constructs the binding. The root is stored
 * twice, privately for getRoot and publicly as rootView, and both hold the same ConstraintLayout
 * object.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintTextView;

public final class CleanModeSelLayoutBinding implements ViewBinding {
    /**
     * This is the same object as the public rootView field, and getRoot returns this one.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TintTextView mapCleanBtn;

    @NonNull
    public final TintTextView pointCleanBtn;

    /**
     * A public alias of the root, taken from the same view as rootLayout, so rootView == getRoot()
     * holds for every instance.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TintTextView splitAreaCleanBtn;

    @NonNull
    public final TintTextView zoneCleanBtn;

    private CleanModeSelLayoutBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull TintTextView mapCleanBtn, @NonNull TintTextView pointCleanBtn,
            @NonNull ConstraintLayout rootView, @NonNull TintTextView splitAreaCleanBtn,
            @NonNull TintTextView zoneCleanBtn) {
        this.rootLayout = rootLayout;
        this.mapCleanBtn = mapCleanBtn;
        this.pointCleanBtn = pointCleanBtn;
        this.rootView = rootView;
        this.splitAreaCleanBtn = splitAreaCleanBtn;
        this.zoneCleanBtn = zoneCleanBtn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CleanModeSelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CleanModeSelLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done by hand below, so attachToParent true with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.clean_mode_sel_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CleanModeSelLayoutBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.map_clean_btn;
            TintTextView mapCleanBtn = rootView.findViewById(id);
            if (mapCleanBtn == null) {
                break missingId;
            }

            id = R.id.point_clean_btn;
            TintTextView pointCleanBtn = rootView.findViewById(id);
            if (pointCleanBtn == null) {
                break missingId;
            }

            // The cast sits between lookups. A root that is not a ConstraintLayout therefore
            // throws ClassCastException once map_clean_btn and point_clean_btn are found, before
            // split_area_clean_btn and zone_clean_btn are checked.
            ConstraintLayout rootView2 = (ConstraintLayout) rootView;

            id = R.id.split_area_clean_btn;
            TintTextView splitAreaCleanBtn = rootView.findViewById(id);
            if (splitAreaCleanBtn == null) {
                break missingId;
            }

            id = R.id.zone_clean_btn;
            TintTextView zoneCleanBtn = rootView.findViewById(id);
            if (zoneCleanBtn == null) {
                break missingId;
            }

            return new CleanModeSelLayoutBinding((ConstraintLayout) rootView, mapCleanBtn, pointCleanBtn,
                    rootView2, splitAreaCleanBtn, zoneCleanBtn);
        }
        // id holds the lookup that failed. If only zone_clean_btn is absent, the three lookups
        // before it pass and its resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
