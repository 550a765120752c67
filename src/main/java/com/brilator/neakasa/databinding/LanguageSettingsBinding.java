/*
 * Binds R.layout.language_settings, giving typed fields for its RecyclerView and TintToolbar under
 * a TintConstraintLayout root. inflate builds the view tree and hands it to bind. bind checks both
 * children by id before building the holder, so a returned instance never carries a null field.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintToolbar;

public final class LanguageSettingsBinding implements ViewBinding {
    @NonNull
    private final TintConstraintLayout rootView;

    @NonNull
    public final RecyclerView languageList;

    @NonNull
    public final TintToolbar toolbar;

    private LanguageSettingsBinding(@NonNull TintConstraintLayout rootView,
            @NonNull RecyclerView languageList, @NonNull TintToolbar toolbar) {
        this.rootView = rootView;
        this.languageList = languageList;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public TintConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LanguageSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater drops the root's XML layout params. Use the
        // three-argument form to keep them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LanguageSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.language_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LanguageSettingsBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // On break, id still holds the id of the lookup that returned null. The code after the
        // block turns it into a readable name.
        missingId: {
            id = R.id.language_list;
            RecyclerView languageList = rootView.findViewById(id);
            if (languageList == null) {
                break missingId;
            }

            id = R.id.toolbar;
            TintToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            return new LanguageSettingsBinding((TintConstraintLayout) rootView, languageList,
                    toolbar);
        }
        // If the resources do not contain the id, getResourceName throws
        // Resources.NotFoundException instead of the NullPointerException below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
