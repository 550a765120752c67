/*
 * Wraps the views of the feed_bot_settings_activity layout in one object of typed references. It
 * can inflate the layout itself or take a view that has already been inflated. Both inflate
 * methods delegate to bind. bind looks up every required child by id in a fixed order and builds
 * the binding only if all of them are present. Otherwise it throws, naming the first id it could
 * not find. The binding holds references only and changes nothing in the views.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Because the constructor is private, bind creates every instance. A returned binding therefore
 * never has a field that bind failed to find.
 */
public final class FeedBotSettingsActivityBinding implements ViewBinding {
    /**
     * The layout's top view, cast to MagicConstraintLayout in bind. getRoot returns it, and no
     * other field refers to the same object.
     */
    @NonNull
    private final MagicConstraintLayout rootView;

    @NonNull
    public final MagicLinearLayout box1;

    @NonNull
    public final MagicLinearLayout boxAddAppointment;

    @NonNull
    public final MagicLinearLayout boxDeviceFunc;

    @NonNull
    public final MagicLinearLayout boxDeviceInfo;

    @NonNull
    public final MagicLinearLayout boxFeedRecords;

    @NonNull
    public final MagicConstraintLayout boxFirmwareUpdate;

    @NonNull
    public final MagicLinearLayout boxSdcard;

    @NonNull
    public final MagicConstraintLayout boxShareDevice;

    @NonNull
    public final MagicTextView deleteDevice;

    @NonNull
    public final MagicImageView detectionSwitch;

    @NonNull
    public final MagicConstraintLayout deviceNameBox;

    @NonNull
    public final MagicTextView deviceNameTv;

    @NonNull
    public final MagicConstraintLayout group3;

    @NonNull
    public final MagicImageView indicatorSwitch;

    @NonNull
    public final MagicImageView iv1;

    @NonNull
    public final MagicImageView iv4;

    @NonNull
    public final MagicImageView iv5;

    @NonNull
    public final MagicImageView ivr1;

    @NonNull
    public final MagicImageView ivr4;

    @NonNull
    public final MagicImageView ivr5;

    @NonNull
    public final MagicTextView newFwIcon;

    @NonNull
    public final MagicImageView recordSwitch;

    @NonNull
    public final MagicTextView title1;

    @NonNull
    public final MagicTextView title4;

    @NonNull
    public final MagicTextView title5;

    @NonNull
    public final MagicMaterialToolbar toolbar;

    @NonNull
    public final MagicImageView watermarkSwitch;

    /**
     * Arguments are matched by position. Many neighbours share a type, such as the six
     * MagicImageView parameters from iv1 to ivr5, so reordering them in bind's call would still
     * compile but bind each field to the wrong view.
     */
    private FeedBotSettingsActivityBinding(@NonNull MagicConstraintLayout rootView, @NonNull MagicLinearLayout box1,
            @NonNull MagicLinearLayout boxAddAppointment, @NonNull MagicLinearLayout boxDeviceFunc,
            @NonNull MagicLinearLayout boxDeviceInfo, @NonNull MagicLinearLayout boxFeedRecords,
            @NonNull MagicConstraintLayout boxFirmwareUpdate, @NonNull MagicLinearLayout boxSdcard,
            @NonNull MagicConstraintLayout boxShareDevice, @NonNull MagicTextView deleteDevice,
            @NonNull MagicImageView detectionSwitch, @NonNull MagicConstraintLayout deviceNameBox,
            @NonNull MagicTextView deviceNameTv, @NonNull MagicConstraintLayout group3,
            @NonNull MagicImageView indicatorSwitch, @NonNull MagicImageView iv1, @NonNull MagicImageView iv4,
            @NonNull MagicImageView iv5, @NonNull MagicImageView ivr1, @NonNull MagicImageView ivr4,
            @NonNull MagicImageView ivr5, @NonNull MagicTextView newFwIcon, @NonNull MagicImageView recordSwitch,
            @NonNull MagicTextView title1, @NonNull MagicTextView title4, @NonNull MagicTextView title5,
            @NonNull MagicMaterialToolbar toolbar, @NonNull MagicImageView watermarkSwitch) {
        this.rootView = rootView;
        this.box1 = box1;
        this.boxAddAppointment = boxAddAppointment;
        this.boxDeviceFunc = boxDeviceFunc;
        this.boxDeviceInfo = boxDeviceInfo;
        this.boxFeedRecords = boxFeedRecords;
        this.boxFirmwareUpdate = boxFirmwareUpdate;
        this.boxSdcard = boxSdcard;
        this.boxShareDevice = boxShareDevice;
        this.deleteDevice = deleteDevice;
        this.detectionSwitch = detectionSwitch;
        this.deviceNameBox = deviceNameBox;
        this.deviceNameTv = deviceNameTv;
        this.group3 = group3;
        this.indicatorSwitch = indicatorSwitch;
        this.iv1 = iv1;
        this.iv4 = iv4;
        this.iv5 = iv5;
        this.ivr1 = ivr1;
        this.ivr4 = ivr4;
        this.ivr5 = ivr5;
        this.newFwIcon = newFwIcon;
        this.recordSwitch = recordSwitch;
        this.title1 = title1;
        this.title4 = title4;
        this.title5 = title5;
        this.toolbar = toolbar;
        this.watermarkSwitch = watermarkSwitch;
    }

    @Override
    @NonNull
    public MagicConstraintLayout getRoot() {
        // Returns the same root each time. It is the view to pass to setContentView or to add to a
        // container.
        return rootView;
    }

    @NonNull
    public static FeedBotSettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's layout_ attributes from the XML get no LayoutParams, so the
        // caller must supply them when adding the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedBotSettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for building the root's LayoutParams, and attaching is done
        // separately below. As a result, the inflater always returns the layout's own root, which
        // is what bind expects.
        View root = inflater.inflate(R.layout.feed_bot_settings_activity, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedBotSettingsActivityBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. After an early break, it identifies the first
        // view that was missing.
        int id;
        // The lookups run in the listed order, and the first null result leaves the block at once.
        // Later ids are never checked, so only one missing view is reported per call. Falling out
        // of the block is the failure path, because success returns from inside it.
        missingId: {
            id = R.id.box1;
            // findChildViewById searches the descendants of rootView, not rootView itself. A view
            // that has the right id but a different class causes a ClassCastException at this
            // assignment rather than the missing-id exception.
            MagicLinearLayout box1 = ViewBindings.findChildViewById(rootView, id);
            if (box1 == null) {
                break missingId;
            }

            id = R.id.box_add_appointment;
            MagicLinearLayout boxAddAppointment = ViewBindings.findChildViewById(rootView, id);
            if (boxAddAppointment == null) {
                break missingId;
            }

            id = R.id.box_device_func;
            MagicLinearLayout boxDeviceFunc = ViewBindings.findChildViewById(rootView, id);
            if (boxDeviceFunc == null) {
                break missingId;
            }

            id = R.id.box_device_info;
            MagicLinearLayout boxDeviceInfo = ViewBindings.findChildViewById(rootView, id);
            if (boxDeviceInfo == null) {
                break missingId;
            }

            id = R.id.box_feed_records;
            MagicLinearLayout boxFeedRecords = ViewBindings.findChildViewById(rootView, id);
            if (boxFeedRecords == null) {
                break missingId;
            }

            id = R.id.box_firmware_update;
            MagicConstraintLayout boxFirmwareUpdate = ViewBindings.findChildViewById(rootView, id);
            if (boxFirmwareUpdate == null) {
                break missingId;
            }

            id = R.id.box_sdcard;
            MagicLinearLayout boxSdcard = ViewBindings.findChildViewById(rootView, id);
            if (boxSdcard == null) {
                break missingId;
            }

            id = R.id.box_share_device;
            MagicConstraintLayout boxShareDevice = ViewBindings.findChildViewById(rootView, id);
            if (boxShareDevice == null) {
                break missingId;
            }

            id = R.id.delete_device;
            MagicTextView deleteDevice = ViewBindings.findChildViewById(rootView, id);
            if (deleteDevice == null) {
                break missingId;
            }

            id = R.id.detection_switch;
            MagicImageView detectionSwitch = ViewBindings.findChildViewById(rootView, id);
            if (detectionSwitch == null) {
                break missingId;
            }

            id = R.id.device_name_box;
            MagicConstraintLayout deviceNameBox = ViewBindings.findChildViewById(rootView, id);
            if (deviceNameBox == null) {
                break missingId;
            }

            id = R.id.device_name_tv;
            MagicTextView deviceNameTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceNameTv == null) {
                break missingId;
            }

            id = R.id.group3;
            MagicConstraintLayout group3 = ViewBindings.findChildViewById(rootView, id);
            if (group3 == null) {
                break missingId;
            }

            id = R.id.indicator_switch;
            MagicImageView indicatorSwitch = ViewBindings.findChildViewById(rootView, id);
            if (indicatorSwitch == null) {
                break missingId;
            }

            id = R.id.iv1;
            MagicImageView iv1 = ViewBindings.findChildViewById(rootView, id);
            if (iv1 == null) {
                break missingId;
            }

            id = R.id.iv4;
            MagicImageView iv4 = ViewBindings.findChildViewById(rootView, id);
            if (iv4 == null) {
                break missingId;
            }

            id = R.id.iv5;
            MagicImageView iv5 = ViewBindings.findChildViewById(rootView, id);
            if (iv5 == null) {
                break missingId;
            }

            id = R.id.ivr1;
            MagicImageView ivr1 = ViewBindings.findChildViewById(rootView, id);
            if (ivr1 == null) {
                break missingId;
            }

            id = R.id.ivr4;
            MagicImageView ivr4 = ViewBindings.findChildViewById(rootView, id);
            if (ivr4 == null) {
                break missingId;
            }

            id = R.id.ivr5;
            MagicImageView ivr5 = ViewBindings.findChildViewById(rootView, id);
            if (ivr5 == null) {
                break missingId;
            }

            id = R.id.new_fw_icon;
            MagicTextView newFwIcon = ViewBindings.findChildViewById(rootView, id);
            if (newFwIcon == null) {
                break missingId;
            }

            id = R.id.record_switch;
            MagicImageView recordSwitch = ViewBindings.findChildViewById(rootView, id);
            if (recordSwitch == null) {
                break missingId;
            }

            id = R.id.title1;
            MagicTextView title1 = ViewBindings.findChildViewById(rootView, id);
            if (title1 == null) {
                break missingId;
            }

            id = R.id.title4;
            MagicTextView title4 = ViewBindings.findChildViewById(rootView, id);
            if (title4 == null) {
                break missingId;
            }

            id = R.id.title5;
            MagicTextView title5 = ViewBindings.findChildViewById(rootView, id);
            if (title5 == null) {
                break missingId;
            }

            // The lookup is scoped to this root, so an id name that other layouts also use still
            // resolves to the view inside this layout.
            id = R.id.toolbar;
            MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // This is the final lookup. A missing watermark_switch is reported only after every
            // earlier id has been found, because lookups stop at the first failure.
            id = R.id.watermark_switch;
            MagicImageView watermarkSwitch = ViewBindings.findChildViewById(rootView, id);
            if (watermarkSwitch == null) {
                break missingId;
            }

            // The root is cast only after all lookups succeed. A layout whose top view is not a
            // MagicConstraintLayout would therefore throw ClassCastException here, not earlier in
            // bind.
            return new FeedBotSettingsActivityBinding((MagicConstraintLayout) rootView, box1, boxAddAppointment,
                    boxDeviceFunc, boxDeviceInfo, boxFeedRecords, boxFirmwareUpdate, boxSdcard, boxShareDevice,
                    deleteDevice, detectionSwitch, deviceNameBox, deviceNameTv, group3, indicatorSwitch, iv1, iv4, iv5,
                    ivr1, ivr4, ivr5, newFwIcon, recordSwitch, title1, title4, title5, toolbar, watermarkSwitch);
        }
        // Example: if box1 through box_feed_records resolve but box_firmware_update does not, id
        // holds R.id.box_firmware_update at the break. The resource name returned has the form
        // package:id/box_firmware_update.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers see a NullPointerException whose message ends with that resource name. No partly
        // filled binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
