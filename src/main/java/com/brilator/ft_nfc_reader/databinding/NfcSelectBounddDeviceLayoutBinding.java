/*
 * Binds the RecyclerView and toolbar of the nfc_select_boundd_device_layout resource to typed
 * fields. Callers either inflate through one of the overloads or bind an existing root; every
 * route ends in bind. bind finds device_list, then toolbar, and builds the binding only if both
 * are present. The first missing id is reported through a NullPointerException, and a root that is
 * not a MagicConstraintLayout fails the cast in bind.
 */
package com.brilator.ft_nfc_reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_nfc_reader.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class NfcSelectBounddDeviceLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private NfcSelectBounddDeviceLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull RecyclerView deviceList, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.deviceList = deviceList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcSelectBounddDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates without a container, so the caller must add getRoot() to a view hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcSelectBounddDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the layout root is returned, and a non-null parent still
    // provides its layout params. The addView below needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.nfc_select_boundd_device_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcSelectBounddDeviceLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.device_list;
      // If a view has this id but is not a RecyclerView, this assignment throws ClassCastException
      // rather than taking the break.
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new NfcSelectBounddDeviceLayoutBinding((MagicConstraintLayout) rootView, deviceList,
          toolbar);
    }
    // If device_list is absent, the block exits at the first check, id keeps R.id.device_list, and
    // toolbar is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
