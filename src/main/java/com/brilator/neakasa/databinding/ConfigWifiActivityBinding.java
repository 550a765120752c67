/*
 * Binds the config_wifi_activity layout: a TintConstraintLayout root and twelve required
 * descendants, among them a toolbar, a scroll view, two radio buttons and a password input field.
 * inflate creates the tree and forwards its root to bind, while callers that already have the tree
 * call bind directly. bind resolves the twelve IDs one after another and returns an instance only
 * when every lookup succeeds. Otherwise it throws before any object exists.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextInputEditText;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class ConfigWifiActivityBinding implements ViewBinding {
    /**
     * This is the same view bind received, cast to TintConstraintLayout, so the top element of the
     * layout must be that type.
     */
    @NonNull
    private final TintConstraintLayout rootView;

    @NonNull
    public final TintImageView chooseWifi;

    @NonNull
    public final TintTextView confirmDesc;

    @NonNull
    public final RadioButton confirmRb;

    /**
     * This field is bound from R.id.g2_4_iv. Search the layout for that ID, not the field name.
     */
    @NonNull
    public final ImageView g24Iv;

    @NonNull
    public final ImageView g5Iv;

    @NonNull
    public final TintTextView inputPassTitle;

    @NonNull
    public final TintTextView nextBtn;

    @NonNull
    public final ScrollView scrollArea;

    /**
     * The lookup in bind asks for RadioButton, so changing the XML element to a class outside
     * RadioButton's hierarchy makes bind throw ClassCastException.
     */
    @NonNull
    public final RadioButton togglePasswordVisible;

    @NonNull
    public final TintToolbar toolbar;

    @NonNull
    public final TintTextView wifiNameTv;

    @NonNull
    public final TintTextInputEditText wifiPasswordEt;

    /**
     * Takes the root and then the twelve children in the order bind passes them. To add a view,
     * add a field, a parameter here and a lookup in bind, and keep the argument order aligned.
     */
    private ConfigWifiActivityBinding(@NonNull TintConstraintLayout rootView,
            @NonNull TintImageView chooseWifi, @NonNull TintTextView confirmDesc,
            @NonNull RadioButton confirmRb, @NonNull ImageView g24Iv, @NonNull ImageView g5Iv,
            @NonNull TintTextView inputPassTitle, @NonNull TintTextView nextBtn,
            @NonNull ScrollView scrollArea, @NonNull RadioButton togglePasswordVisible,
            @NonNull TintToolbar toolbar, @NonNull TintTextView wifiNameTv,
            @NonNull TintTextInputEditText wifiPasswordEt) {
        this.rootView = rootView;
        this.chooseWifi = chooseWifi;
        this.confirmDesc = confirmDesc;
        this.confirmRb = confirmRb;
        this.g24Iv = g24Iv;
        this.g5Iv = g5Iv;
        this.inputPassTitle = inputPassTitle;
        this.nextBtn = nextBtn;
        this.scrollArea = scrollArea;
        this.togglePasswordVisible = togglePasswordVisible;
        this.toolbar = toolbar;
        this.wifiNameTv = wifiNameTv;
        this.wifiPasswordEt = wifiPasswordEt;
    }

    @Override
    @NonNull
    public TintConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConfigWifiActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConfigWifiActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, and addView does that below; parent still supplies
        // layout params for the root. Passing attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.config_wifi_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConfigWifiActivityBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // Worked case: if the layout lacks next_btn, the first six lookups succeed, id holds
        // R.id.next_btn when the block breaks, and scroll_area through wifi_password_et are never
        // searched.
        missingId: {
            id = R.id.choose_wifi;
            TintImageView chooseWifi = rootView.findViewById(id);
            if (chooseWifi == null) {
                break missingId;
            }

            id = R.id.confirm_desc;
            TintTextView confirmDesc = rootView.findViewById(id);
            if (confirmDesc == null) {
                break missingId;
            }

            id = R.id.confirm_rb;
            RadioButton confirmRb = rootView.findViewById(id);
            if (confirmRb == null) {
                break missingId;
            }

            // findViewById searches rootView and all its descendants, so these IDs may sit at any
            // depth, including inside scroll_area.
            id = R.id.g2_4_iv;
            ImageView g24Iv = rootView.findViewById(id);
            if (g24Iv == null) {
                break missingId;
            }

            id = R.id.g5_iv;
            ImageView g5Iv = rootView.findViewById(id);
            if (g5Iv == null) {
                break missingId;
            }

            id = R.id.input_pass_title;
            TintTextView inputPassTitle = rootView.findViewById(id);
            if (inputPassTitle == null) {
                break missingId;
            }

            id = R.id.next_btn;
            TintTextView nextBtn = rootView.findViewById(id);
            if (nextBtn == null) {
                break missingId;
            }

            id = R.id.scroll_area;
            ScrollView scrollArea = rootView.findViewById(id);
            if (scrollArea == null) {
                break missingId;
            }

            id = R.id.toggle_password_visible;
            RadioButton togglePasswordVisible = rootView.findViewById(id);
            if (togglePasswordVisible == null) {
                break missingId;
            }

            // R.id.toolbar is also looked up by other bindings, but the search is limited to this
            // rootView, so only the toolbar inside this tree is found.
            id = R.id.toolbar;
            TintToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.wifi_name_tv;
            TintTextView wifiNameTv = rootView.findViewById(id);
            if (wifiNameTv == null) {
                break missingId;
            }

            id = R.id.wifi_password_et;
            TintTextInputEditText wifiPasswordEt = rootView.findViewById(id);
            if (wifiPasswordEt == null) {
                break missingId;
            }

            return new ConfigWifiActivityBinding((TintConstraintLayout) rootView, chooseWifi,
                    confirmDesc, confirmRb, g24Iv, g5Iv, inputPassTitle, nextBtn, scrollArea,
                    togglePasswordVisible, toolbar, wifiNameTv, wifiPasswordEt);
        }
        // getResourceName gives the full package:type/entry name, and it throws
        // Resources.NotFoundException if the ID is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
