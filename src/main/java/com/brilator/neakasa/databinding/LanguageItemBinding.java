/*
 * Holds typed references to the name text and the selected-indicator image inside one
 * R.layout.language_item row, whose root must be a TintConstraintLayout. Instances are built only
 * in bind, which inflate calls after inflating. bind fails with a NullPointerException naming the
 * first missing child id, so a returned holder always has both views.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextView;

public final class LanguageItemBinding implements ViewBinding {
    @NonNull
    private final TintConstraintLayout rootView;

    @NonNull
    public final TintTextView languageName;

    @NonNull
    public final ImageView selectedIndicator;

    private LanguageItemBinding(@NonNull TintConstraintLayout rootView,
            @NonNull TintTextView languageName, @NonNull ImageView selectedIndicator) {
        this.rootView = rootView;
        this.languageName = languageName;
        this.selectedIndicator = selectedIndicator;
    }

    @Override
    @NonNull
    public TintConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the row's XML layout params be built for that
        // parent while the inflater still returns the row itself. Attachment is left to addView,
        // which requires a non-null parent.
        View root = inflater.inflate(R.layout.language_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LanguageItemBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // language_name is looked up before selected_indicator, so when both are absent the
        // exception reports language_name.
        missingId: {
            id = R.id.language_name;
            TintTextView languageName = rootView.findViewById(id);
            if (languageName == null) {
                break missingId;
            }

            id = R.id.selected_indicator;
            ImageView selectedIndicator = rootView.findViewById(id);
            if (selectedIndicator == null) {
                break missingId;
            }

            // The unchecked cast means a root of any other type throws ClassCastException, not the
            // missing-view NullPointerException.
            return new LanguageItemBinding((TintConstraintLayout) rootView, languageName,
                    selectedIndicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
