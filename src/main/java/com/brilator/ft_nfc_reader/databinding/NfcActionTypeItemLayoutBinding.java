/*
 * Binds the radio button and description text view of the nfc_action_type_item_layout resource to
 * typed fields. Either inflate overload inflates the layout and passes the root to bind, and bind
 * can also be called directly on an already inflated root. bind finds check_status first, then
 * type_desc, and constructs the binding only when both exist, so its fields are never null.
 */
package com.brilator.ft_nfc_reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_nfc_reader.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;

public final class NfcActionTypeItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicRadioButton checkStatus;

  @NonNull
  public final MagicTextView typeDesc;

  private NfcActionTypeItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicRadioButton checkStatus, @NonNull MagicTextView typeDesc) {
    this.rootView = rootView;
    this.checkStatus = checkStatus;
    this.typeDesc = typeDesc;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcActionTypeItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcActionTypeItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself, while a non-null parent
    // still provides its layout params. Attaching is then done by hand, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.nfc_action_type_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcActionTypeItemLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      // The lookup order decides the error: if both views are absent, only check_status is
      // reported, because the first break leaves the block.
      id = R.id.check_status;
      MagicRadioButton checkStatus = ViewBindings.findChildViewById(rootView, id);
      if (checkStatus == null) {
        break missingId;
      }

      id = R.id.type_desc;
      // If a view carries this id but is not a MagicTextView, this assignment throws
      // ClassCastException instead of taking the break.
      MagicTextView typeDesc = ViewBindings.findChildViewById(rootView, id);
      if (typeDesc == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a
      // MagicConstraintLayout.
      return new NfcActionTypeItemLayoutBinding((MagicConstraintLayout) rootView, checkStatus,
          typeDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
