/*
 * Wraps the wait_pair_device_item_layout layout, a ConstraintLayout root holding a TintTextView
 * deviceName and an ImageView icon. Both inflate overloads end in bind, which looks up device_name
 * and then icon. It either builds the holder or throws NullPointerException naming the first
 * missing id.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintTextView;

public final class WaitPairDeviceItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TintTextView deviceName;

  @NonNull
  public final ImageView icon;

  private WaitPairDeviceItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TintTextView deviceName, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitPairDeviceItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaitPairDeviceItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but attaching is left to the addView below; if
    // attachToParent is true while parent is null, that call throws NullPointerException.
    View root = inflater.inflate(R.layout.wait_pair_device_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitPairDeviceItemLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If both children are absent, only device_name is reported, since the block breaks out at the
    // first failure.
    missingId: {
      id = R.id.device_name;
      TintTextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, and only after both
      // lookups have succeeded.
      return new WaitPairDeviceItemLayoutBinding((ConstraintLayout) rootView, deviceName, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
