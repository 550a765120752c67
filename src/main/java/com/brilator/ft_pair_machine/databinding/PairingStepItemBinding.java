/*
 * Binds the pairing-step row layout: inflate builds the view tree and passes its root to bind.
 * Bind finds five required children by ID and stores them, with the root, in final fields. The
 * root must be a MagicConstraintLayout, and any missing child ends in a NullPointerException, so a
 * partly filled binding is never returned.
 */
package com.brilator.ft_pair_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_pair_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class PairingStepItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView doneError;

  @NonNull
  public final MagicImageView doneStatus;

  @NonNull
  public final ProgressBar progressing;

  @NonNull
  public final RelativeLayout statusBox;

  @NonNull
  public final MagicTextView stepDesc;

  private PairingStepItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView doneError, @NonNull MagicImageView doneStatus,
      @NonNull ProgressBar progressing, @NonNull RelativeLayout statusBox,
      @NonNull MagicTextView stepDesc) {
    this.rootView = rootView;
    this.doneError = doneError;
    this.doneStatus = doneStatus;
    this.progressing = progressing;
    this.statusBox = statusBox;
    this.stepDesc = stepDesc;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PairingStepItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PairingStepItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params from the
    // parent without adding the view. Attachment happens explicitly below, so with attachToParent
    // true the parent must not be null.
    View root = inflater.inflate(R.layout.pairing_step_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PairingStepItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // Only the return at the end of this block skips the throw, so leaving the block early means
    // id still holds the lookup that failed.
    missingId: {
      id = R.id.done_error;
      MagicImageView doneError = ViewBindings.findChildViewById(rootView, id);
      if (doneError == null) {
        break missingId;
      }

      id = R.id.done_status;
      MagicImageView doneStatus = ViewBindings.findChildViewById(rootView, id);
      if (doneStatus == null) {
        break missingId;
      }

      id = R.id.progressing;
      ProgressBar progressing = ViewBindings.findChildViewById(rootView, id);
      if (progressing == null) {
        break missingId;
      }

      id = R.id.status_box;
      RelativeLayout statusBox = ViewBindings.findChildViewById(rootView, id);
      if (statusBox == null) {
        break missingId;
      }

      id = R.id.step_desc;
      MagicTextView stepDesc = ViewBindings.findChildViewById(rootView, id);
      if (stepDesc == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a MagicConstraintLayout.
      return new PairingStepItemBinding((MagicConstraintLayout) rootView, doneError, doneStatus,
          progressing, statusBox, stepDesc);
    }
    // If step_desc is missing, getResourceName gives its full package:id/step_desc name, and the
    // message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
