/*
 * Binds the audio_recorder layout. inflate builds the view tree, and bind looks up five required
 * children by id (play view, done button, image, record view and toolbar) and keeps them as public
 * fields next to the MagicConstraintLayout root. bind either returns a binding with every field
 * set or throws, so callers never see a null field.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.brilator.ft_common.ui.customize.AudioPlayView;
import com.brilator.ft_common.ui.customize.RecordView;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class AudioRecorderBinding implements ViewBinding {
    private final MagicConstraintLayout rootView;

    public final AudioPlayView audioPlayView;

    public final MagicImageView doneBtn;

    public final MagicImageView img;

    public final RecordView recordView;

    public final MagicMaterialToolbar toolbar;

    private AudioRecorderBinding(MagicConstraintLayout rootView, AudioPlayView audioPlayView,
            MagicImageView doneBtn, MagicImageView img, RecordView recordView,
            MagicMaterialToolbar toolbar) {
        this.rootView = rootView;
        this.audioPlayView = audioPlayView;
        this.doneBtn = doneBtn;
        this.img = img;
        this.recordView = recordView;
        this.toolbar = toolbar;
    }

    @Override
    public MagicConstraintLayout getRoot() {
        return rootView;
    }

    public static AudioRecorderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AudioRecorderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false lets parent supply layout parameters while addView
        // does the attaching. With attachToParent true, a null parent fails at addView.
        View root = inflater.inflate(R.layout.audio_recorder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AudioRecorderBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup stores its id before searching, so breaking out of this labelled block
        // leaves id naming the first missing view. The code after the block turns that id into the
        // exception message.
        missingId: {
            id = R.id.audio_play_view;
            // findChildViewById searches only below rootView. A view with this id but a different
            // class fails the assignment with ClassCastException rather than breaking out.
            AudioPlayView audioPlayView = ViewBindings.findChildViewById(rootView, id);
            if (audioPlayView == null) {
                break missingId;
            }

            id = R.id.done_btn;
            MagicImageView doneBtn = ViewBindings.findChildViewById(rootView, id);
            if (doneBtn == null) {
                break missingId;
            }

            id = R.id.img;
            MagicImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.record_view;
            RecordView recordView = ViewBindings.findChildViewById(rootView, id);
            if (recordView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // This is reached only when all five lookups succeed, and the cast requires the layout
            // root to be a MagicConstraintLayout.
            return new AudioRecorderBinding((MagicConstraintLayout) rootView, audioPlayView, doneBtn, img, recordView, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
