/*
 * Exposes the views of one pairing_step_item row as typed fields: two status images, a progress
 * bar, a RelativeLayout status box and a step description. inflate produces the tree and delegates
 * to bind, and bind resolves each child in declaration order. The first one that is missing ends
 * binding with a NullPointerException naming its resource, so a returned binding always has all
 * five views set.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintTextView;

public final class PairingStepItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView doneError;

  @NonNull
  public final ImageView doneStatus;

  @NonNull
  public final ProgressBar progressing;

  @NonNull
  public final RelativeLayout statusBox;

  @NonNull
  public final TintTextView stepDesc;

  /**
   * Private so that only bind creates instances; each argument is a view bind already checked for
   * null.
   */
  private PairingStepItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView doneError,
      @NonNull ImageView doneStatus, @NonNull ProgressBar progressing,
      @NonNull RelativeLayout statusBox, @NonNull TintTextView stepDesc) {
    this.rootView = rootView;
    this.doneError = doneError;
    this.doneStatus = doneStatus;
    this.progressing = progressing;
    this.statusBox = statusBox;
    this.stepDesc = stepDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PairingStepItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PairingStepItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, with attach false; attaching happens through
    // addView below and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pairing_step_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PairingStepItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each findViewById call, so when doneStatus is absent but doneError
      // exists the loop of checks exits with id equal to R.id.done_status and the message names
      // it.
      id = R.id.done_error;
      ImageView doneError = (ImageView) rootView.findViewById(id);
      if (doneError == null) {
        break missingId;
      }

      id = R.id.done_status;
      ImageView doneStatus = (ImageView) rootView.findViewById(id);
      if (doneStatus == null) {
        break missingId;
      }

      id = R.id.progressing;
      ProgressBar progressing = (ProgressBar) rootView.findViewById(id);
      if (progressing == null) {
        break missingId;
      }

      id = R.id.status_box;
      RelativeLayout statusBox = (RelativeLayout) rootView.findViewById(id);
      if (statusBox == null) {
        break missingId;
      }

      id = R.id.step_desc;
      TintTextView stepDesc = (TintTextView) rootView.findViewById(id);
      if (stepDesc == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException before
      // any holder is built.
      return new PairingStepItemBinding((ConstraintLayout) rootView, doneError, doneStatus,
          progressing, statusBox, stepDesc);
    }
    // Resolves the failing numeric ID to its package:type/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
