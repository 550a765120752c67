/*
 * Wraps the inflated activity_camera_panel layout: a RelativeLayout root with a video view and its
 * container, a mute icon, a quality label, a scroll view and a toolbar. It also holds two included
 * sub-layouts exposed as their own bindings. Inflation feeds the root to bind, which checks ids in
 * a fixed order. For each included layout, bind wraps the child found by id in that layout's
 * binding, and that binding performs its own checks. An instance is built only when every lookup,
 * nested ones included, succeeds. Any absent id raises a NullPointerException naming it.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;

public final class ActivityCameraPanelBinding implements ViewBinding {

    private final RelativeLayout rootView;

    /**
     * Holds the binding of the included layout found under camera_control_board, not the raw child
     * view, so its inner views are reached through this object.
     */
    public final CameraPanelControlLayoutBinding cameraControlBoard;
    
    public final ImageView cameraMute;
    
    /**
     * Same arrangement as cameraControlBoard, for the view found under camera_ptz_board.
     */
    public final CameraPtzControlLayoutBinding cameraPtzBoard;
    
    public final TextView cameraQuality;
    
    public final ThingCameraView cameraVideoView;
    
    public final RelativeLayout cameraVideoViewRl;
    
    public final ScrollView svPtzBoard;
    
    public final MagicMaterialToolbar toolbarView;

    private ActivityCameraPanelBinding(RelativeLayout rootView,
            CameraPanelControlLayoutBinding cameraControlBoard, ImageView cameraMute,
            CameraPtzControlLayoutBinding cameraPtzBoard, TextView cameraQuality,
            ThingCameraView cameraVideoView, RelativeLayout cameraVideoViewRl, ScrollView svPtzBoard,
            MagicMaterialToolbar toolbarView) {
        this.rootView = rootView;
        this.cameraControlBoard = cameraControlBoard;
        this.cameraMute = cameraMute;
        this.cameraPtzBoard = cameraPtzBoard;
        this.cameraQuality = cameraQuality;
        this.cameraVideoView = cameraVideoView;
        this.cameraVideoViewRl = cameraVideoViewRl;
        this.svPtzBoard = svPtzBoard;
        this.toolbarView = toolbarView;
    }
    
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    
    public static ActivityCameraPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    
    public static ActivityCameraPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attaching is never done by the inflater, so the returned view is the layout root. When
        // attachToParent is true, the root is added to the parent by hand, and the parent must
        // then be non-null.
        View root = inflater.inflate(R.layout.activity_camera_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    
    public static ActivityCameraPanelBinding bind(View rootView) {
        
        int id;
        // Each failed lookup breaks out here with id set to the id being sought, which the code
        // after the block turns into the error message.
        missingId: {
            id = R.id.camera_control_board;
            View cameraControlBoard = ViewBindings.findChildViewById(rootView, id);
            if (cameraControlBoard == null) {
                break missingId;
            }
            // The found child is passed to the nested binding's bind, which checks that layout's
            // own ids. If one is absent, the exception is thrown from inside this call, and
            // camera_mute and the later ids are never looked up.
            CameraPanelControlLayoutBinding binding_cameraControlBoard = CameraPanelControlLayoutBinding.bind(cameraControlBoard);

            id = R.id.camera_mute;
            ImageView cameraMute = ViewBindings.findChildViewById(rootView, id);
            if (cameraMute == null) {
                break missingId;
            }

            id = R.id.camera_ptz_board;
            View cameraPtzBoard = ViewBindings.findChildViewById(rootView, id);
            if (cameraPtzBoard == null) {
                break missingId;
            }
            // As with the control board, a failure inside the nested bind escapes directly and
            // skips the remaining checks.
            CameraPtzControlLayoutBinding binding_cameraPtzBoard = CameraPtzControlLayoutBinding.bind(cameraPtzBoard);

            id = R.id.camera_quality;
            TextView cameraQuality = ViewBindings.findChildViewById(rootView, id);
            if (cameraQuality == null) {
                break missingId;
            }

            id = R.id.camera_video_view;
            ThingCameraView cameraVideoView = ViewBindings.findChildViewById(rootView, id);
            if (cameraVideoView == null) {
                break missingId;
            }

            id = R.id.camera_video_view_Rl;
            RelativeLayout cameraVideoViewRl = ViewBindings.findChildViewById(rootView, id);
            if (cameraVideoViewRl == null) {
                break missingId;
            }

            id = R.id.sv_ptz_board;
            ScrollView svPtzBoard = ViewBindings.findChildViewById(rootView, id);
            if (svPtzBoard == null) {
                break missingId;
            }

            id = R.id.toolbar_view;
            MagicMaterialToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout, so a root of any other type throws
            // ClassCastException here after all lookups have passed.
            return new ActivityCameraPanelBinding((RelativeLayout) rootView,
                    binding_cameraControlBoard, cameraMute, binding_cameraPtzBoard, cameraQuality,
                    cameraVideoView, cameraVideoViewRl, svPtzBoard, toolbarView);
        }
        // Reached only by a break, so id always names the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
