/*
 * Binds the waiting-to-pair device row, made of a name text and an icon. Inflate builds the view
 * tree and passes its root to bind. Bind looks up both children by ID and returns them with the
 * root as final fields, or throws NullPointerException with the name of the first missing ID.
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
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class WaitPairDeviceItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView deviceName;

  @NonNull
  public final MagicImageView icon;

  private WaitPairDeviceItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView deviceName, @NonNull MagicImageView icon) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.icon = icon;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitPairDeviceItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaitPairDeviceItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point; the view is added by addView below, so
    // a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.wait_pair_device_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitPairDeviceItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // Device_name is checked before icon, so when both are missing the message names device_name.
    missingId: {
      id = R.id.device_name;
      MagicTextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.icon;
      MagicImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Requires the root to be a MagicConstraintLayout; otherwise a ClassCastException is thrown
      // here.
      return new WaitPairDeviceItemLayoutBinding((MagicConstraintLayout) rootView, deviceName, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
