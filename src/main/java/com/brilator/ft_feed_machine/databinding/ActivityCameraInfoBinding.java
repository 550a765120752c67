/*
 * Wraps the inflated activity_camera_info layout, a LinearLayout root holding a RecyclerView and a
 * MagicMaterialToolbar. Both inflate overloads inflate the layout and pass its root to bind. bind
 * looks up each child by id and calls the private constructor only when every lookup succeeds, so
 * each public field is non-null once an instance exists. A missing child ends in a
 * NullPointerException instead.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class ActivityCameraInfoBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final RecyclerView cameraInfoRy;
    
    public final MagicMaterialToolbar toolbarView;

    private ActivityCameraInfoBinding(LinearLayout rootView, RecyclerView cameraInfoRy,
            MagicMaterialToolbar toolbarView) {
        this.rootView = rootView;
        this.cameraInfoRy = cameraInfoRy;
        this.toolbarView = toolbarView;
    }
    
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    
    public static ActivityCameraInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    
    public static ActivityCameraInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout parameters and attaching is always false, so
        // inflate returns the layout root rather than the parent. The addView below does the
        // attaching, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_camera_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    
    public static ActivityCameraInfoBinding bind(View rootView) {
        
        int id;
        // A failed lookup breaks out of this labelled block, and id still holds the id that was
        // not found.
        missingId: {
            id = R.id.camera_info_ry;
            RecyclerView cameraInfoRy = ViewBindings.findChildViewById(rootView, id);
            if (cameraInfoRy == null) {
                break missingId;
            }

            id = R.id.toolbar_view;
            MagicMaterialToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }

            return new ActivityCameraInfoBinding((LinearLayout) rootView, cameraInfoRy,
                    toolbarView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
