/*
 * Wraps the inflated activity_camera_setting layout: a LinearLayout root with a toolbar, four
 * Buttons and six TextViews. The inflate overloads inflate the layout and pass the root to bind.
 * bind checks eleven ids in sequence and constructs the binding only after all of them resolve, so
 * each public field is guaranteed non-null. A lookup that returns null ends the search at once,
 * and the error path turns the id left in id into a NullPointerException naming that id.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class ActivityCameraSettingBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final Button btnRecord;
    
    public final Button btnSdFormat;
    
    public final Button btnWatermark;
    
    public final Button openSdSaveVideo;
    
    public final MagicMaterialToolbar toolbarView;
    
    public final TextView tvRecord;
    
    public final TextView tvSdFormat;
    
    public final TextView tvSdSaveVideo;
    
    public final TextView tvSdSaveVideoModel;
    
    public final TextView tvSdStatus;
    
    public final TextView tvWatermark;

    /**
     * Private, so only bind creates instances, and it does so only after all eleven views have
     * been found.
     */
    private ActivityCameraSettingBinding(LinearLayout rootView, Button btnRecord, Button btnSdFormat,
            Button btnWatermark, Button openSdSaveVideo, MagicMaterialToolbar toolbarView,
            TextView tvRecord, TextView tvSdFormat, TextView tvSdSaveVideo,
            TextView tvSdSaveVideoModel, TextView tvSdStatus, TextView tvWatermark) {
        this.rootView = rootView;
        this.btnRecord = btnRecord;
        this.btnSdFormat = btnSdFormat;
        this.btnWatermark = btnWatermark;
        this.openSdSaveVideo = openSdSaveVideo;
        this.toolbarView = toolbarView;
        this.tvRecord = tvRecord;
        this.tvSdFormat = tvSdFormat;
        this.tvSdSaveVideo = tvSdSaveVideo;
        this.tvSdSaveVideoModel = tvSdSaveVideoModel;
        this.tvSdStatus = tvSdStatus;
        this.tvWatermark = tvWatermark;
    }
    
    /**
     * Returns the LinearLayout that bind searched, which is the common ancestor of every field.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    
    public static ActivityCameraSettingBinding inflate(LayoutInflater inflater) {
        // Uses no parent and no attaching, so layout parameters on the root element have no
        // container to resolve against.
        return inflate(inflater, null, false);
    }

    
    public static ActivityCameraSettingBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attaching off makes the call return the layout root itself rather than
        // the parent. If attachToParent is true, the root is then added by hand, and parent must
        // not be null.
        View root = inflater.inflate(R.layout.activity_camera_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    
    public static ActivityCameraSettingBinding bind(View rootView) {
        
        int id;
        // Lookups follow the order below. If btn_record, btn_sd_format and btn_watermark are found
        // but open_sd_save_video is not, id stays R.id.open_sd_save_video, the message names it,
        // and the seven later ids are not searched.
        missingId: {
            id = R.id.btn_record;
            Button btnRecord = ViewBindings.findChildViewById(rootView, id);
            if (btnRecord == null) {
                break missingId;
            }

            id = R.id.btn_sd_format;
            Button btnSdFormat = ViewBindings.findChildViewById(rootView, id);
            if (btnSdFormat == null) {
                break missingId;
            }

            id = R.id.btn_watermark;
            Button btnWatermark = ViewBindings.findChildViewById(rootView, id);
            if (btnWatermark == null) {
                break missingId;
            }

            id = R.id.open_sd_save_video;
            Button openSdSaveVideo = ViewBindings.findChildViewById(rootView, id);
            if (openSdSaveVideo == null) {
                break missingId;
            }

            // The toolbar is checked between the buttons and the TextViews, so a layout missing
            // both toolbar_view and tv_record reports toolbar_view.
            id = R.id.toolbar_view;
            MagicMaterialToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }

            id = R.id.tv_record;
            TextView tvRecord = ViewBindings.findChildViewById(rootView, id);
            if (tvRecord == null) {
                break missingId;
            }

            id = R.id.tv_sd_format;
            TextView tvSdFormat = ViewBindings.findChildViewById(rootView, id);
            if (tvSdFormat == null) {
                break missingId;
            }

            id = R.id.tv_sd_save_video;
            TextView tvSdSaveVideo = ViewBindings.findChildViewById(rootView, id);
            if (tvSdSaveVideo == null) {
                break missingId;
            }

            id = R.id.tv_sd_save_video_model;
            TextView tvSdSaveVideoModel = ViewBindings.findChildViewById(rootView, id);
            if (tvSdSaveVideoModel == null) {
                break missingId;
            }

            id = R.id.tv_sd_status;
            TextView tvSdStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvSdStatus == null) {
                break missingId;
            }

            id = R.id.tv_watermark;
            TextView tvWatermark = ViewBindings.findChildViewById(rootView, id);
            if (tvWatermark == null) {
                break missingId;
            }

            // The cast to LinearLayout throws ClassCastException if bind was given a root of
            // another type, even after all eleven lookups passed.
            return new ActivityCameraSettingBinding((LinearLayout) rootView, btnRecord, btnSdFormat,
                    btnWatermark, openSdSaveVideo, toolbarView, tvRecord, tvSdFormat, tvSdSaveVideo,
                    tvSdSaveVideoModel, tvSdStatus, tvWatermark);
        }
        // Reached only through a break, so id names exactly the lookup that returned null, in
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
