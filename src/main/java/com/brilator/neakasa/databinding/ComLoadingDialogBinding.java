/*
 * Binds the com_loading_dialog layout, exposing its text view and progress bar as final fields
 * that are non-null once construction succeeds. inflate builds the tree and hands its root to
 * bind, which checks both IDs before creating the object.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;

public final class ComLoadingDialogBinding implements ViewBinding {
    @NonNull
    private final TintLinearLayout rootView;

    @NonNull
    public final TintTextView alertMsg;

    @NonNull
    public final ProgressBar loadingView;

    private ComLoadingDialogBinding(@NonNull TintLinearLayout rootView,
            @NonNull TintTextView alertMsg, @NonNull ProgressBar loadingView) {
        this.rootView = rootView;
        this.alertMsg = alertMsg;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public TintLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root itself; if attachToParent is true, a null parent
        // makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.com_loading_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComLoadingDialogBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // alert_msg is checked before loading_view, so when both are missing only alert_msg is
        // named in the exception.
        missingId: {
            id = R.id.alert_msg;
            TintTextView alertMsg = rootView.findViewById(id);
            if (alertMsg == null) {
                break missingId;
            }

            id = R.id.loading_view;
            // The generic findViewById result is cast to ProgressBar on assignment, so a view of
            // another type under this ID throws ClassCastException.
            ProgressBar loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            // The cast requires the layout root to be a TintLinearLayout, and it runs only after
            // both children are found.
            return new ComLoadingDialogBinding((TintLinearLayout) rootView, alertMsg, loadingView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
