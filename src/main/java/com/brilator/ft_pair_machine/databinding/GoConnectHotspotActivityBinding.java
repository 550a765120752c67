/*
 * Binds the go_connect_hotspot_activity layout: a toolbar, instruction text and image, connect
 * tips, a go-to-settings text, and a NestedScrollView container. Unlike the sibling bindings, the
 * layout root is exposed twice: privately as rootLayout, which getRoot returns, and publicly as
 * rootView. Bind fills both from the same view, so they are one object. The inflate overloads lead
 * to bind, which looks up six child ids in order and throws, naming the first one missing.
 */
package com.brilator.ft_pair_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_pair_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class GoConnectHotspotActivityBinding implements ViewBinding {
    /**
     * Returned by getRoot; it holds the same view as the public rootView field.
     */
    @NonNull
    private final MagicConstraintLayout rootLayout;

    @NonNull
    public final MagicTextView connectTips;

    @NonNull
    public final NestedScrollView containerBox;

    @NonNull
    public final MagicTextView goToSettings;

    @NonNull
    public final MagicTextView instruction;

    /**
     * Typed here as a MagicImageView, while BootMachineGuideBinding binds the same id as a
     * GifImageView. Each binding types an id from its own layout.
     */
    @NonNull
    public final MagicImageView instructionGif;

    /**
     * Not found by a child lookup; bind sets it to the root view that was passed in.
     */
    @NonNull
    public final MagicConstraintLayout rootView;

    @NonNull
    public final MagicMaterialToolbar toolbar;

    private GoConnectHotspotActivityBinding(@NonNull MagicConstraintLayout rootLayout,
            @NonNull MagicTextView connectTips, @NonNull NestedScrollView containerBox,
            @NonNull MagicTextView goToSettings, @NonNull MagicTextView instruction,
            @NonNull MagicImageView instructionGif, @NonNull MagicConstraintLayout rootView,
            @NonNull MagicMaterialToolbar toolbar) {
        this.rootLayout = rootLayout;
        this.connectTips = connectTips;
        this.containerBox = containerBox;
        this.goToSettings = goToSettings;
        this.instruction = instruction;
        this.instructionGif = instructionGif;
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public MagicConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static GoConnectHotspotActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GoConnectHotspotActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false to get the layout root back for bind, then attaches by hand.
        // The parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.go_connect_hotspot_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GoConnectHotspotActivityBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be named in the exception.
        int id;
        // A break here skips to the throw, with id left at the failed lookup.
        missingId: {
            id = R.id.connect_tips;
            MagicTextView connectTips = ViewBindings.findChildViewById(rootView, id);
            if (connectTips == null) {
                break missingId;
            }

            id = R.id.container_box;
            NestedScrollView containerBox = ViewBindings.findChildViewById(rootView, id);
            if (containerBox == null) {
                break missingId;
            }

            id = R.id.go_to_settings;
            MagicTextView goToSettings = ViewBindings.findChildViewById(rootView, id);
            if (goToSettings == null) {
                break missingId;
            }

            id = R.id.instruction;
            MagicTextView instruction = ViewBindings.findChildViewById(rootView, id);
            if (instruction == null) {
                break missingId;
            }

            id = R.id.instruction_gif;
            MagicImageView instructionGif = ViewBindings.findChildViewById(rootView, id);
            if (instructionGif == null) {
                break missingId;
            }

            // This cast runs before the toolbar lookup, so a root of the wrong type throws
            // ClassCastException even when the toolbar is also missing.
            MagicConstraintLayout rootView2 = (MagicConstraintLayout) rootView;

            id = R.id.toolbar;
            MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The same root fills two fields: the cast argument becomes rootLayout and rootView2
            // becomes rootView.
            return new GoConnectHotspotActivityBinding((MagicConstraintLayout) rootView, connectTips,
                    containerBox, goToSettings, instruction, instructionGif, rootView2, toolbar);
        }
        // Names the first missing child in lookup order. For example, a layout lacking both
        // container_box and toolbar reports container_box.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
