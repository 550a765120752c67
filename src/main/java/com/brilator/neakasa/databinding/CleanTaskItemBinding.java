/*
 * Wraps an inflated clean_task_item view tree and exposes six required child views as final
 * fields. inflate builds the tree and passes its root to bind, and callers that already hold an
 * inflated root can call bind directly. bind looks up every child by ID in a fixed order and
 * constructs the object only when all six are found, so a returned instance never holds a null
 * view.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;

public final class CleanTaskItemBinding implements ViewBinding {
    /**
     * bind casts the view it receives to TintLinearLayout, so the top element of the layout must
     * be that type or bind fails with ClassCastException.
     */
    @NonNull
    private final TintLinearLayout rootView;

    @NonNull
    public final TintTextView cleanModeValue;

    @NonNull
    public final TintTextView cleanTime;

    @NonNull
    public final TintImageView deleteTask;

    @NonNull
    public final RadioButton enableSwitch;

    @NonNull
    public final TintTextView repeatModeValue;

    @NonNull
    public final TintTextView windPowerTitle;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private CleanTaskItemBinding(@NonNull TintLinearLayout rootView,
            @NonNull TintTextView cleanModeValue, @NonNull TintTextView cleanTime,
            @NonNull TintImageView deleteTask, @NonNull RadioButton enableSwitch,
            @NonNull TintTextView repeatModeValue, @NonNull TintTextView windPowerTitle) {
        this.rootView = rootView;
        this.cleanModeValue = cleanModeValue;
        this.cleanTime = cleanTime;
        this.deleteTask = deleteTask;
        this.enableSwitch = enableSwitch;
        this.repeatModeValue = repeatModeValue;
        this.windPowerTitle = windPowerTitle;
    }

    @Override
    @NonNull
    public TintLinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): with no parent, the root gets no layout params from
     * a container and is not attached anywhere.
     */
    @NonNull
    public static CleanTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CleanTaskItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach; attaching is done by addView below, and parent is
        // still used to build layout params for the root. When attachToParent is true, parent must
        // be non-null, or parent.addView throws NullPointerException.
        View root = inflater.inflate(R.layout.clean_task_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CleanTaskItemBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // A null lookup breaks out of this block with id still holding the ID that failed. For
        // example, if clean_mode_value is found but clean_time is not, the block stops at
        // clean_time and the four later IDs are never searched.
        missingId: {
            id = R.id.clean_mode_value;
            TintTextView cleanModeValue = rootView.findViewById(id);
            if (cleanModeValue == null) {
                break missingId;
            }

            id = R.id.clean_time;
            TintTextView cleanTime = rootView.findViewById(id);
            if (cleanTime == null) {
                break missingId;
            }

            id = R.id.delete_task;
            TintImageView deleteTask = rootView.findViewById(id);
            if (deleteTask == null) {
                break missingId;
            }

            id = R.id.enable_switch;
            RadioButton enableSwitch = rootView.findViewById(id);
            if (enableSwitch == null) {
                break missingId;
            }

            id = R.id.repeat_mode_value;
            TintTextView repeatModeValue = rootView.findViewById(id);
            if (repeatModeValue == null) {
                break missingId;
            }

            id = R.id.wind_power_title;
            TintTextView windPowerTitle = rootView.findViewById(id);
            if (windPowerTitle == null) {
                break missingId;
            }

            return new CleanTaskItemBinding((TintLinearLayout) rootView, cleanModeValue, cleanTime,
                    deleteTask, enableSwitch, repeatModeValue, windPowerTitle);
        }
        // getResourceName turns the integer ID into its package:type/entry form, so in the example
        // above the message ends in id/clean_time.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
