/*
 * Holds typed references to the three child views of the twin_device_item layout, two images and a
 * text under a ConstraintLayout root. inflate builds the tree and passes its root to bind. bind
 * looks up each child by ID and either throws naming the first one missing or wraps them in an
 * object that never changes.
 */
package com.brilator.ft_sweep_robot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class TwinDeviceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MagicImageView deviceImg;

  @NonNull
  public final MagicTextView deviceName;

  @NonNull
  public final MagicImageView selectStatus;

  private TwinDeviceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MagicImageView deviceImg, @NonNull MagicTextView deviceName,
      @NonNull MagicImageView selectStatus) {
    this.rootView = rootView;
    this.deviceImg = deviceImg;
    this.deviceName = deviceName;
    this.selectStatus = selectStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static TwinDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwinDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies LayoutParams. A true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.twin_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwinDeviceItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order; the first missing ID breaks out with id still naming it, so with
    // both device_name and select_status absent the message names device_name.
    missingId: {
      id = R.id.device_img;
      MagicImageView deviceImg = ViewBindings.findChildViewById(rootView, id);
      if (deviceImg == null) {
        break missingId;
      }

      id = R.id.device_name;
      MagicTextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.select_status;
      MagicImageView selectStatus = ViewBindings.findChildViewById(rootView, id);
      if (selectStatus == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type throws ClassCastException
      // after all three lookups succeed.
      return new TwinDeviceItemBinding((ConstraintLayout) rootView, deviceImg, deviceName,
          selectStatus);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
