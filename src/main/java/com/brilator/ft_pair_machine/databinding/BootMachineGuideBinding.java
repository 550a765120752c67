/*
 * Binds the views of the boot_machine_guide layout to typed fields so callers need no lookups of
 * their own. Both inflate overloads end in bind, which looks up six children by id in a fixed
 * order and either builds the binding from all of them or throws, naming the first one absent. The
 * object holds only final references, set once in the private constructor.
 */
package com.brilator.ft_pair_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_pair_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Instances come only from bind, so every field is non-null once a binding exists.
 */
public final class BootMachineGuideBinding implements ViewBinding {
    /**
     * Root of the inflated layout, exposed through getRoot.
     */
    @NonNull
    private final MagicConstraintLayout rootView;

    @NonNull
    public final MagicTextView bootInstruction;

    @NonNull
    public final MagicTextView confirmDesc;

    @NonNull
    public final MagicRadioButton confirmRb;

    @NonNull
    public final GifImageView instructionGif;

    @NonNull
    public final MagicTextView nextBtn;

    @NonNull
    public final MagicMaterialToolbar toolbar;

    private BootMachineGuideBinding(@NonNull MagicConstraintLayout rootView,
            @NonNull MagicTextView bootInstruction, @NonNull MagicTextView confirmDesc,
            @NonNull MagicRadioButton confirmRb, @NonNull GifImageView instructionGif,
            @NonNull MagicTextView nextBtn, @NonNull MagicMaterialToolbar toolbar) {
        this.rootView = rootView;
        this.bootInstruction = bootInstruction;
        this.confirmDesc = confirmDesc;
        this.confirmRb = confirmRb;
        this.instructionGif = instructionGif;
        this.nextBtn = nextBtn;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public MagicConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BootMachineGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached root: no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BootMachineGuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the inflater returns the layout's own root rather than the parent,
        // which is what bind needs. Attaching is done by hand on the next line, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.boot_machine_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BootMachineGuideBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be named in the exception.
        int id;
        // A break out of this labeled block skips the return and falls through to the throw, with
        // id still holding the lookup that failed.
        missingId: {
            id = R.id.boot_instruction;
            MagicTextView bootInstruction = ViewBindings.findChildViewById(rootView, id);
            if (bootInstruction == null) {
                break missingId;
            }

            id = R.id.confirm_desc;
            MagicTextView confirmDesc = ViewBindings.findChildViewById(rootView, id);
            if (confirmDesc == null) {
                break missingId;
            }

            id = R.id.confirm_rb;
            MagicRadioButton confirmRb = ViewBindings.findChildViewById(rootView, id);
            if (confirmRb == null) {
                break missingId;
            }

            id = R.id.instruction_gif;
            GifImageView instructionGif = ViewBindings.findChildViewById(rootView, id);
            if (instructionGif == null) {
                break missingId;
            }

            id = R.id.next_btn;
            MagicTextView nextBtn = ViewBindings.findChildViewById(rootView, id);
            if (nextBtn == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all six lookups found a view. The cast throws ClassCastException
            // if the given root is not a MagicConstraintLayout.
            return new BootMachineGuideBinding((MagicConstraintLayout) rootView, bootInstruction,
                    confirmDesc, confirmRb, instructionGif, nextBtn, toolbar);
        }
        // getResourceName gives the full name of the failed id, so the message says which view the
        // layout lacks. Because the lookups run in field order, only the first missing view is
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
