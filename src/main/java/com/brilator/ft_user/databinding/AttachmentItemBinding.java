/*
 * Binds the attachment item layout to typed references for its root and three image views: a
 * delete button, a file cover and a video play icon. inflate creates the view tree and hands it to
 * bind. bind looks each child up by ID and builds the instance only when all three are present;
 * otherwise it throws, naming the missing ID's resource.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;

public final class AttachmentItemBinding implements ViewBinding {
    @NonNull
    private final MagicConstraintLayout rootView;

    @NonNull
    public final MagicImageView deleteBtn;

    @NonNull
    public final MagicImageView fileCover;

    @NonNull
    public final MagicImageView videoPlayIcon;

    private AttachmentItemBinding(@NonNull
    MagicConstraintLayout rootView, @NonNull
    MagicImageView deleteBtn, @NonNull
    MagicImageView fileCover, @NonNull
    MagicImageView videoPlayIcon) {
        this.rootView = rootView;
        this.deleteBtn = deleteBtn;
        this.fileCover = fileCover;
        this.videoPlayIcon = videoPlayIcon;
    }

    @Override
    @NonNull
    public MagicConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AttachmentItemBinding inflate(@NonNull
    LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AttachmentItemBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the inflated root, not the parent, is returned. It is
        // then added by hand, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.attachment_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AttachmentItemBinding bind(@NonNull
    View rootView) {
        int id;
        // The lookups run in the order delete_btn, file_cover, video_play_icon, and id keeps the
        // one being tried. A layout lacking file_cover therefore reports file_cover, even if
        // video_play_icon is also absent.
        missingId: {
            id = R.id.delete_btn;
            MagicImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
            if (deleteBtn == null) {
                break missingId;
            }

            id = R.id.file_cover;
            MagicImageView fileCover = ViewBindings.findChildViewById(rootView, id);
            if (fileCover == null) {
                break missingId;
            }

            id = R.id.video_play_icon;
            MagicImageView videoPlayIcon = ViewBindings.findChildViewById(rootView, id);
            if (videoPlayIcon == null) {
                break missingId;
            }

            // Requires the root to be a MagicConstraintLayout; a root of another class fails on
            // this cast.
            return new AttachmentItemBinding((MagicConstraintLayout) rootView, deleteBtn, fileCover,
                    videoPlayIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
