/*
 * Wraps R.layout.led_switch, exposing a TintRelativeLayout, a TintSwitchCompat, a title
 * TintTextView and a TintToolbar, all required. inflate creates the view tree, and bind finds each
 * child in the order box1, device_led_switch, title, toolbar. The private constructor runs only
 * once all four are present. An absent child ends the search with a NullPointerException naming
 * its id, and a root that is not a TintConstraintLayout fails the final cast.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintRelativeLayout;
import com.brilator.sakura.widgets.TintSwitchCompat;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class LedSwitchBinding implements ViewBinding {
    @NonNull
    private final TintConstraintLayout rootView;

    @NonNull
    public final TintRelativeLayout box1;

    /**
     * Typed as TintSwitchCompat. If the view with this id is of another class, the assignment in
     * bind throws ClassCastException.
     */
    @NonNull
    public final TintSwitchCompat deviceLedSwitch;

    @NonNull
    public final TintTextView title;

    @NonNull
    public final TintToolbar toolbar;

    private LedSwitchBinding(@NonNull TintConstraintLayout rootView,
            @NonNull TintRelativeLayout box1, @NonNull TintSwitchCompat deviceLedSwitch,
            @NonNull TintTextView title, @NonNull TintToolbar toolbar) {
        this.rootView = rootView;
        this.box1 = box1;
        this.deviceLedSwitch = deviceLedSwitch;
        this.title = title;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public TintConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LedSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LedSwitchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, so bind always gets the inflated layout root
        // rather than parent. When attachToParent is true, the root is added afterwards by
        // addView.
        View root = inflater.inflate(R.layout.led_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LedSwitchBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // For example, if only toolbar is absent, the first three checks pass, id ends as
        // R.id.toolbar, and the message names that id.
        missingId: {
            id = R.id.box1;
            TintRelativeLayout box1 = rootView.findViewById(id);
            if (box1 == null) {
                break missingId;
            }

            id = R.id.device_led_switch;
            TintSwitchCompat deviceLedSwitch = rootView.findViewById(id);
            if (deviceLedSwitch == null) {
                break missingId;
            }

            id = R.id.title;
            TintTextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.toolbar;
            TintToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            return new LedSwitchBinding((TintConstraintLayout) rootView, box1, deviceLedSwitch, title, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
