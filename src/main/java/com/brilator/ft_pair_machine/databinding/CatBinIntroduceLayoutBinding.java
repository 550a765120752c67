/*
 * Binds three children of cat_bin_introduce_layout to typed fields after inflation: a start
 * button, a toolbar and a VideoView. It follows the same inflate-then-bind path as the other
 * bindings, so either every view is found and the binding is returned, or an exception names the
 * first missing id.
 */
package com.brilator.ft_pair_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.video_player.VideoView;
import com.brilator.ft_pair_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class CatBinIntroduceLayoutBinding implements ViewBinding {
    @NonNull
    private final MagicConstraintLayout rootView;

    @NonNull
    public final MagicTextView startBtn;

    @NonNull
    public final MagicMaterialToolbar toolbar;

    @NonNull
    public final VideoView videoView;

    /**
     * Private, so the only way in is through bind, which passes only views it has already checked
     * for null.
     */
    private CatBinIntroduceLayoutBinding(@NonNull MagicConstraintLayout rootView,
            @NonNull MagicTextView startBtn, @NonNull MagicMaterialToolbar toolbar,
            @NonNull VideoView videoView) {
        this.rootView = rootView;
        this.startBtn = startBtn;
        this.toolbar = toolbar;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public MagicConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CatBinIntroduceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CatBinIntroduceLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params and the root is attached by hand, so bind
        // receives the layout root. Calling this with attachToParent true and a null parent fails
        // at addView.
        View root = inflater.inflate(R.layout.cat_bin_introduce_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CatBinIntroduceLayoutBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be named in the exception.
        int id;
        // Lookups run start_btn, then toolbar, then video_view. On a null, the break leaves id at
        // that lookup for the message.
        missingId: {
            id = R.id.start_btn;
            MagicTextView startBtn = ViewBindings.findChildViewById(rootView, id);
            if (startBtn == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.video_view;
            VideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // The root itself becomes the binding's root view and must be a MagicConstraintLayout,
            // or the cast throws.
            return new CatBinIntroduceLayoutBinding((MagicConstraintLayout) rootView, startBtn,
                    toolbar, videoView);
        }
        // For example, if video_view is absent, the first two lookups succeed, id ends as
        // R.id.video_view, and the exception message carries that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
