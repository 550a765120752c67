/*
 * Binds the reset-network guide screen. Either inflate overload builds the view tree and hands the
 * root to bind. Bind finds seven required children by ID in a fixed order: the confirmation text
 * and radio button, the instruction GIF, the next button, the instruction text, the step bar and
 * the toolbar. It returns them with the root as final fields, or throws naming the first ID it
 * could not find.
 */
package com.brilator.ft_pair_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.StepBarView;
import com.brilator.ft_pair_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;

import pl.droidsonroids.gif.GifImageView;

public final class ResetNetworkGuideBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView confirmDesc;

  @NonNull
  public final MagicRadioButton confirmRb;

  @NonNull
  public final GifImageView instructionGif;

  @NonNull
  public final MagicTextView nextBtn;

  @NonNull
  public final MagicTextView resetInstruction;

  @NonNull
  public final StepBarView stepBar;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private ResetNetworkGuideBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView confirmDesc, @NonNull MagicRadioButton confirmRb,
      @NonNull GifImageView instructionGif, @NonNull MagicTextView nextBtn,
      @NonNull MagicTextView resetInstruction, @NonNull StepBarView stepBar,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.confirmDesc = confirmDesc;
    this.confirmRb = confirmRb;
    this.instructionGif = instructionGif;
    this.nextBtn = nextBtn;
    this.resetInstruction = resetInstruction;
    this.stepBar = stepBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetNetworkGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root receives no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetNetworkGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build matching layout params. Attaching is kept
    // false here and done by addView below, which needs a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.reset_network_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetNetworkGuideBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // Lookups run in field order and stop at the first gap. For example, if both confirm_desc and
    // toolbar are absent, the exception names only confirm_desc, because toolbar is never
    // searched.
    missingId: {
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

      id = R.id.reset_instruction;
      MagicTextView resetInstruction = ViewBindings.findChildViewById(rootView, id);
      if (resetInstruction == null) {
        break missingId;
      }

      id = R.id.step_bar;
      // StepBarView comes from another module's package, so this lookup fails the same way if the
      // inflated layout holds no view with this ID.
      StepBarView stepBar = ViewBindings.findChildViewById(rootView, id);
      if (stepBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The unchecked cast requires the layout's root element to be a MagicConstraintLayout;
      // otherwise a ClassCastException is thrown instead of the missing-view error.
      return new ResetNetworkGuideBinding((MagicConstraintLayout) rootView, confirmDesc, confirmRb,
          instructionGif, nextBtn, resetInstruction, stepBar, toolbar);
    }
    // Turns the numeric ID that failed into its resource name, so the message reads as a layout ID
    // rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
