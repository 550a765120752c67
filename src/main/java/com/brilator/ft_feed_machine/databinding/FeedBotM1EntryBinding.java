/*
 * Wraps the views of the feed_bot_m1_entry layout in one object of typed references. It can
 * inflate the layout itself or take a view that has already been inflated. Both inflate paths end
 * in bind. bind looks up each required child by id in a fixed order, and it stops at the first one
 * it cannot find. The result holds references only: each field is set once in the constructor and
 * never changes afterwards.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.control_panel.PTZControlPanel;
import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * The constructor is private, so bind is the only way to get an instance. As a result, every field
 * of a returned binding points to a view that bind actually found.
 */
public final class FeedBotM1EntryBinding implements ViewBinding {
    /**
     * The layout's top view, cast to MagicConstraintLayout in bind. getRoot returns it unchanged.
     */
    @NonNull
    private final MagicConstraintLayout rootView;

    @NonNull
    public final MagicImageView addBtn;

    @NonNull
    public final MagicConstraintLayout alertBox;

    @NonNull
    public final MagicTextView autoTitle;

    @NonNull
    public final MagicImageView btnModeAuto;

    @NonNull
    public final MagicImageView btnModeSleep;

    @NonNull
    public final MagicImageView btnModeSwitch;

    @NonNull
    public final MagicImageView catBinImg;

    /**
     * Holds the same object as rootView, so container and getRoot() are two names for one view.
     * Changing its padding or children changes the root.
     */
    @NonNull
    public final MagicConstraintLayout container;

    @NonNull
    public final PTZControlPanel controlPanel;

    @NonNull
    public final MagicTextView deviceNickname;

    @NonNull
    public final MagicView deviceSettings;

    @NonNull
    public final MagicTextView deviceStatus;

    @NonNull
    public final MagicTextView errorAlertText;

    @NonNull
    public final MagicConstraintLayout feedBox;

    @NonNull
    public final MagicTextView feedBtn;

    @NonNull
    public final MagicImageView minusBtn;

    @NonNull
    public final ConstraintLayout numBox;

    @NonNull
    public final MagicTextView numTv;

    @NonNull
    public final MagicTextView numUnit;

    @NonNull
    public final MagicImageView retryBtn;

    @NonNull
    public final NestedScrollView scroll;

    @NonNull
    public final MagicTextView sleepTitle;

    @NonNull
    public final MagicTextView switchTitle;

    @NonNull
    public final MagicMaterialToolbar toolbar;

    /**
     * All arguments are positional, and many share a type such as MagicTextView or MagicImageView.
     * Swapping two of them in the call from bind would still compile, but it would wire the wrong
     * views to the fields.
     */
    private FeedBotM1EntryBinding(@NonNull MagicConstraintLayout rootView, @NonNull MagicImageView addBtn,
            @NonNull MagicConstraintLayout alertBox, @NonNull MagicTextView autoTitle,
            @NonNull MagicImageView btnModeAuto, @NonNull MagicImageView btnModeSleep,
            @NonNull MagicImageView btnModeSwitch, @NonNull MagicImageView catBinImg,
            @NonNull MagicConstraintLayout container, @NonNull PTZControlPanel controlPanel,
            @NonNull MagicTextView deviceNickname, @NonNull MagicView deviceSettings,
            @NonNull MagicTextView deviceStatus, @NonNull MagicTextView errorAlertText,
            @NonNull MagicConstraintLayout feedBox, @NonNull MagicTextView feedBtn,
            @NonNull MagicImageView minusBtn, @NonNull ConstraintLayout numBox, @NonNull MagicTextView numTv,
            @NonNull MagicTextView numUnit, @NonNull MagicImageView retryBtn, @NonNull NestedScrollView scroll,
            @NonNull MagicTextView sleepTitle, @NonNull MagicTextView switchTitle,
            @NonNull MagicMaterialToolbar toolbar) {
        this.rootView = rootView;
        this.addBtn = addBtn;
        this.alertBox = alertBox;
        this.autoTitle = autoTitle;
        this.btnModeAuto = btnModeAuto;
        this.btnModeSleep = btnModeSleep;
        this.btnModeSwitch = btnModeSwitch;
        this.catBinImg = catBinImg;
        this.container = container;
        this.controlPanel = controlPanel;
        this.deviceNickname = deviceNickname;
        this.deviceSettings = deviceSettings;
        this.deviceStatus = deviceStatus;
        this.errorAlertText = errorAlertText;
        this.feedBox = feedBox;
        this.feedBtn = feedBtn;
        this.minusBtn = minusBtn;
        this.numBox = numBox;
        this.numTv = numTv;
        this.numUnit = numUnit;
        this.retryBtn = retryBtn;
        this.scroll = scroll;
        this.sleepTitle = sleepTitle;
        this.switchTitle = switchTitle;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public MagicConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedBotM1EntryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no ViewGroup to build LayoutParams from, so the root's
        // layout_ attributes in the XML are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedBotM1EntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can create matching LayoutParams for the root.
        // Attaching is left as false here and done separately below.
        View root = inflater.inflate(R.layout.feed_bot_m1_entry, parent, false);
        // Attaching by hand means bind always receives the layout's own root rather than the
        // parent. When attachToParent is true, parent must be non-null because addView is called
        // on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedBotM1EntryBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup being tried. When the block is left early, it still names the
        // view that was not found.
        int id;
        // Each lookup runs in the listed order, and the first null result breaks out of this
        // block. The remaining lookups are skipped, so only the first missing id is ever reported.
        // The code after the block runs only on that path, because success returns from inside the
        // block.
        missingId: {
            id = R.id.add_btn;
            // findChildViewById searches the root's descendants, not the root itself, which is why
            // container is not looked up this way. If a view has the right id but a different
            // class, the assignment throws ClassCastException instead of taking the missing-id
            // path.
            MagicImageView addBtn = ViewBindings.findChildViewById(rootView, id);
            if (addBtn == null) {
                break missingId;
            }

            id = R.id.alert_box;
            MagicConstraintLayout alertBox = ViewBindings.findChildViewById(rootView, id);
            if (alertBox == null) {
                break missingId;
            }

            id = R.id.auto_title;
            MagicTextView autoTitle = ViewBindings.findChildViewById(rootView, id);
            if (autoTitle == null) {
                break missingId;
            }

            id = R.id.btn_mode_auto;
            MagicImageView btnModeAuto = ViewBindings.findChildViewById(rootView, id);
            if (btnModeAuto == null) {
                break missingId;
            }

            id = R.id.btn_mode_sleep;
            MagicImageView btnModeSleep = ViewBindings.findChildViewById(rootView, id);
            if (btnModeSleep == null) {
                break missingId;
            }

            id = R.id.btn_mode_switch;
            MagicImageView btnModeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (btnModeSwitch == null) {
                break missingId;
            }

            id = R.id.cat_bin_img;
            MagicImageView catBinImg = ViewBindings.findChildViewById(rootView, id);
            if (catBinImg == null) {
                break missingId;
            }

            // The container is the root view itself
            MagicConstraintLayout container = (MagicConstraintLayout) rootView;

            id = R.id.control_panel;
            PTZControlPanel controlPanel = ViewBindings.findChildViewById(rootView, id);
            if (controlPanel == null) {
                break missingId;
            }

            id = R.id.device_nickname;
            MagicTextView deviceNickname = ViewBindings.findChildViewById(rootView, id);
            if (deviceNickname == null) {
                break missingId;
            }

            id = R.id.device_settings;
            MagicView deviceSettings = ViewBindings.findChildViewById(rootView, id);
            if (deviceSettings == null) {
                break missingId;
            }

            id = R.id.device_status;
            MagicTextView deviceStatus = ViewBindings.findChildViewById(rootView, id);
            if (deviceStatus == null) {
                break missingId;
            }

            id = R.id.error_alert_text;
            MagicTextView errorAlertText = ViewBindings.findChildViewById(rootView, id);
            if (errorAlertText == null) {
                break missingId;
            }

            id = R.id.feed_box;
            MagicConstraintLayout feedBox = ViewBindings.findChildViewById(rootView, id);
            if (feedBox == null) {
                break missingId;
            }

            id = R.id.feed_btn;
            MagicTextView feedBtn = ViewBindings.findChildViewById(rootView, id);
            if (feedBtn == null) {
                break missingId;
            }

            id = R.id.minus_btn;
            MagicImageView minusBtn = ViewBindings.findChildViewById(rootView, id);
            if (minusBtn == null) {
                break missingId;
            }

            id = R.id.num_box;
            ConstraintLayout numBox = ViewBindings.findChildViewById(rootView, id);
            if (numBox == null) {
                break missingId;
            }

            id = R.id.num_tv;
            MagicTextView numTv = ViewBindings.findChildViewById(rootView, id);
            if (numTv == null) {
                break missingId;
            }

            id = R.id.num_unit;
            MagicTextView numUnit = ViewBindings.findChildViewById(rootView, id);
            if (numUnit == null) {
                break missingId;
            }

            id = R.id.retry_btn;
            MagicImageView retryBtn = ViewBindings.findChildViewById(rootView, id);
            if (retryBtn == null) {
                break missingId;
            }

            id = R.id.scroll;
            NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
            if (scroll == null) {
                break missingId;
            }

            id = R.id.sleep_title;
            MagicTextView sleepTitle = ViewBindings.findChildViewById(rootView, id);
            if (sleepTitle == null) {
                break missingId;
            }

            id = R.id.switch_title;
            MagicTextView switchTitle = ViewBindings.findChildViewById(rootView, id);
            if (switchTitle == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root was already cast for container above. If the layout's top view were not a
            // MagicConstraintLayout, that earlier cast would throw before any later lookup ran.
            return new FeedBotM1EntryBinding((MagicConstraintLayout) rootView, addBtn, alertBox, autoTitle,
                    btnModeAuto, btnModeSleep, btnModeSwitch, catBinImg, container, controlPanel, deviceNickname,
                    deviceSettings, deviceStatus, errorAlertText, feedBox, feedBtn, minusBtn, numBox, numTv, numUnit,
                    retryBtn, scroll, sleepTitle, switchTitle, toolbar);
        }
        // Example: if add_btn is found but alert_box is not, id holds R.id.alert_box when the
        // break happens. getResourceName then returns a name of the form package:id/alert_box.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException carrying the resource name, not as
        // a null field in the binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
