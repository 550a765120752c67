/*
 * Binds the main_add_device_item layout to its MagicConstraintLayout root and two required
 * children, a text view and an image view. Both inflate methods end in bind, which looks up
 * add_device_btn and then icon. It returns an instance only if both are found and otherwise
 * throws, naming the first missing id.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class MainAddDeviceItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView addDeviceBtn;

  @NonNull
  public final MagicImageView icon;

  /**
   * Private. Instances come only from bind, after both children have been found.
   */
  private MainAddDeviceItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView addDeviceBtn, @NonNull MagicImageView icon) {
    this.rootView = rootView;
    this.addDeviceBtn = addDeviceBtn;
    this.icon = icon;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainAddDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainAddDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, so a parent contributes layout params only.
    // Attaching, when asked for, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.main_add_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainAddDeviceItemBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // add_device_btn is checked before icon. If both are absent, only add_device_btn appears in
    // the error.
    missingId: {
      id = R.id.add_device_btn;
      MagicTextView addDeviceBtn = ViewBindings.findChildViewById(rootView, id);
      if (addDeviceBtn == null) {
        break missingId;
      }

      id = R.id.icon;
      MagicImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The cast requires the passed root to be a MagicConstraintLayout. Any other root type
      // throws ClassCastException here.
      return new MainAddDeviceItemBinding((MagicConstraintLayout) rootView, addDeviceBtn, icon);
    }
    // The name comes from the id that was assigned just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
