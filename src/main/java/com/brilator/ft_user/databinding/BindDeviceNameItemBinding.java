/*
 * Wraps the bind_device_name_item layout so callers reach its single text view without their own
 * lookups. Both inflate overloads end in bind, which finds the device_name child, casts the root
 * to MagicLinearLayout and keeps both in final fields. If the child is absent, bind throws instead
 * of returning a partial binding.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class BindDeviceNameItemBinding implements ViewBinding {
  @NonNull
  private final MagicLinearLayout rootView;

  @NonNull
  public final MagicTextView deviceName;

  /**
   * Only bind calls this, and only after the child lookup succeeded, so both fields are non-null.
   */
  private BindDeviceNameItemBinding(@NonNull MagicLinearLayout rootView,
      @NonNull MagicTextView deviceName) {
    this.rootView = rootView;
    this.deviceName = deviceName;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BindDeviceNameItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BindDeviceNameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater size the root for that parent without adding
    // it; adding happens next only on request, so attachToParent true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.bind_device_name_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BindDeviceNameItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.device_name;
      MagicTextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a MagicLinearLayout.
      return new BindDeviceNameItemBinding((MagicLinearLayout) rootView, deviceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
