/*
 * Binds the child views of the nfc_action_item_layout resource to typed fields, so callers can
 * reach them without repeated lookups. Both inflate overloads inflate the layout and end in bind,
 * and bind can also wrap a root that was inflated elsewhere. bind looks up five child views in a
 * fixed order. The private constructor runs only after all five are found, so every public field
 * is non-null. If a view is absent, binding stops with a NullPointerException that names the first
 * missing id.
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
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class NfcActionItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView actionName;

  @NonNull
  public final MagicImageView btnDelete;

  @NonNull
  public final MagicImageView btnNext;

  @NonNull
  public final MagicTextView deviceName;

  @NonNull
  public final MagicImageView devicePic;

  private NfcActionItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView actionName, @NonNull MagicImageView btnDelete,
      @NonNull MagicImageView btnNext, @NonNull MagicTextView deviceName,
      @NonNull MagicImageView devicePic) {
    this.rootView = rootView;
    this.actionName = actionName;
    this.btnDelete = btnDelete;
    this.btnNext = btnNext;
    this.deviceName = deviceName;
    this.devicePic = devicePic;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcActionItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This creates the root without any container, so the caller must add getRoot() to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcActionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root rather than the
    // parent, while a non-null parent still supplies the root's layout params. Attaching is done
    // by hand below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.nfc_action_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcActionItemLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.action_name;
      MagicTextView actionName = ViewBindings.findChildViewById(rootView, id);
      if (actionName == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      MagicImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_next;
      MagicImageView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.device_name;
      MagicTextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_pic;
      MagicImageView devicePic = ViewBindings.findChildViewById(rootView, id);
      if (devicePic == null) {
        break missingId;
      }

      // This is reached only after all five lookups succeed. The cast throws ClassCastException if
      // the given root is not a MagicConstraintLayout.
      return new NfcActionItemLayoutBinding((MagicConstraintLayout) rootView, actionName, btnDelete,
          btnNext, deviceName, devicePic);
    }
    // For example, if btn_delete is absent, id still holds R.id.btn_delete and the message ends in
    // ":id/btn_delete". The later views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
