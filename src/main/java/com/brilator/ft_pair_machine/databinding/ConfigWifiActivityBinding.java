/*
 * Gives typed access to the thirteen child views of config_wifi_activity, from the step bar and
 * toolbar to the Wi-Fi name label, the password field, the password visibility toggle and the
 * confirm radio button. Callers either inflate through one of the inflate overloads or hand an
 * existing view to bind. Bind checks every id in the order the fields are declared and returns a
 * binding only when all thirteen exist. The binding holds only final references to the views it
 * found.
 */
package com.brilator.ft_pair_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.StepBarView;
import com.brilator.ft_pair_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextInputEditText;
import com.brilator.magic.widgets.MagicTextView;

/**
 * The view fields are public and final for direct access. The only private one is the root, which
 * is reached through getRoot.
 */
public final class ConfigWifiActivityBinding implements ViewBinding {
    @NonNull
    private final MagicConstraintLayout rootView;

    @NonNull
    public final MagicImageView chooseWifi;

    @NonNull
    public final MagicTextView confirmDesc;

    @NonNull
    public final MagicRadioButton confirmRb;

    /**
     * Bound to the id g2_4_iv. Every field here is the camel-case form of its id, so the
     * underscores are dropped.
     */
    @NonNull
    public final MagicImageView g24Iv;

    @NonNull
    public final MagicImageView g5Iv;

    @NonNull
    public final MagicTextView inputPassTitle;

    @NonNull
    public final MagicTextView nextBtn;

    /**
     * A plain platform ScrollView, the only android.widget type among these fields.
     */
    @NonNull
    public final ScrollView scrollArea;

    @NonNull
    public final StepBarView stepBar;

    /**
     * A MagicRadioButton, like confirmRb. The binding only exposes it and attaches no behaviour.
     */
    @NonNull
    public final MagicRadioButton togglePasswordVisible;

    @NonNull
    public final MagicMaterialToolbar toolbar;

    @NonNull
    public final MagicTextView wifiNameTv;

    @NonNull
    public final MagicTextInputEditText wifiPasswordEt;

    /**
     * Takes the root and thirteen views in field order. Several parameters share a type, so a
     * swapped argument in bind would still compile; the order of bind's call must match this list.
     */
    private ConfigWifiActivityBinding(@NonNull MagicConstraintLayout rootView,
            @NonNull MagicImageView chooseWifi, @NonNull MagicTextView confirmDesc,
            @NonNull MagicRadioButton confirmRb, @NonNull MagicImageView g24Iv,
            @NonNull MagicImageView g5Iv, @NonNull MagicTextView inputPassTitle,
            @NonNull MagicTextView nextBtn, @NonNull ScrollView scrollArea,
            @NonNull StepBarView stepBar, @NonNull MagicRadioButton togglePasswordVisible,
            @NonNull MagicMaterialToolbar toolbar, @NonNull MagicTextView wifiNameTv,
            @NonNull MagicTextInputEditText wifiPasswordEt) {
        this.rootView = rootView;
        this.chooseWifi = chooseWifi;
        this.confirmDesc = confirmDesc;
        this.confirmRb = confirmRb;
        this.g24Iv = g24Iv;
        this.g5Iv = g5Iv;
        this.inputPassTitle = inputPassTitle;
        this.nextBtn = nextBtn;
        this.scrollArea = scrollArea;
        this.stepBar = stepBar;
        this.togglePasswordVisible = togglePasswordVisible;
        this.toolbar = toolbar;
        this.wifiNameTv = wifiNameTv;
        this.wifiPasswordEt = wifiPasswordEt;
    }

    @Override
    @NonNull
    public MagicConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConfigWifiActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate: no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConfigWifiActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here even when the caller wants attachment, so the inflater returns the
        // layout root for bind instead of the parent. The parent then gets the root through
        // addView and must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.config_wifi_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConfigWifiActivityBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be named in the exception.
        int id;
        // Any null lookup breaks out of this block to the throw after it, with id holding the
        // failing lookup.
        missingId: {
            id = R.id.choose_wifi;
            MagicImageView chooseWifi = ViewBindings.findChildViewById(rootView, id);
            if (chooseWifi == null) {
                break missingId;
            }

            id = R.id.confirm_desc;
            MagicTextView confirmDesc = ViewBindings.findChildViewById(rootView, id);
            if (confirmDesc == null) {
                break missingId;
            }

            id = R.id.confirm_rb;
            MagicRadioButton confirmRb = ViewBindings.findChildViewById(rootView, id);
            if (confirmRb == null) {
                break missingId;
            }

            id = R.id.g2_4_iv;
            MagicImageView g24Iv = ViewBindings.findChildViewById(rootView, id);
            if (g24Iv == null) {
                break missingId;
            }

            id = R.id.g5_iv;
            MagicImageView g5Iv = ViewBindings.findChildViewById(rootView, id);
            if (g5Iv == null) {
                break missingId;
            }

            id = R.id.input_pass_title;
            MagicTextView inputPassTitle = ViewBindings.findChildViewById(rootView, id);
            if (inputPassTitle == null) {
                break missingId;
            }

            id = R.id.next_btn;
            MagicTextView nextBtn = ViewBindings.findChildViewById(rootView, id);
            if (nextBtn == null) {
                break missingId;
            }

            id = R.id.scroll_area;
            ScrollView scrollArea = ViewBindings.findChildViewById(rootView, id);
            if (scrollArea == null) {
                break missingId;
            }

            id = R.id.step_bar;
            StepBarView stepBar = ViewBindings.findChildViewById(rootView, id);
            if (stepBar == null) {
                break missingId;
            }

            id = R.id.toggle_password_visible;
            MagicRadioButton togglePasswordVisible = ViewBindings.findChildViewById(rootView, id);
            if (togglePasswordVisible == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.wifi_name_tv;
            MagicTextView wifiNameTv = ViewBindings.findChildViewById(rootView, id);
            if (wifiNameTv == null) {
                break missingId;
            }

            id = R.id.wifi_password_et;
            // This is the last lookup, so a layout lacking only this view still runs all twelve
            // earlier lookups before failing.
            MagicTextInputEditText wifiPasswordEt = ViewBindings.findChildViewById(rootView, id);
            if (wifiPasswordEt == null) {
                break missingId;
            }

            // The cast throws ClassCastException if bind is given a root of another type. With
            // several MagicImageView, MagicTextView and MagicRadioButton arguments, only the order
            // of this call puts each view into its matching field.
            return new ConfigWifiActivityBinding((MagicConstraintLayout) rootView, chooseWifi,
                    confirmDesc, confirmRb, g24Iv, g5Iv, inputPassTitle, nextBtn, scrollArea,
                    stepBar, togglePasswordVisible, toolbar, wifiNameTv, wifiPasswordEt);
        }
        // The message holds the full resource name of the first id, in lookup order, that had no
        // view. For example, it holds the choose_wifi name if that very first lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
