/*
 * Holds typed references to the add_device_item layout: a TintConstraintLayout root, an
 * addDeviceBtn text view and an icon image view. The inflate overloads inflate the layout and pass
 * it to bind, which looks up both children in a fixed order and builds an instance only if both
 * are present, otherwise throwing with the missing view's resource name.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;

public final class AddDeviceItemBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView addDeviceBtn;

  @NonNull
  public final TintImageView icon;

  /**
   * Only bind calls this, after confirming both children exist, so neither field is ever null.
   */
  private AddDeviceItemBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView addDeviceBtn, @NonNull TintImageView icon) {
    this.rootView = rootView;
    this.addDeviceBtn = addDeviceBtn;
    this.icon = icon;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated root is what gets bound; attaching is done below when
    // asked for.
    View root = inflater.inflate(R.layout.add_device_item, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddDeviceItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // A failed lookup breaks out with id holding the failing id. If both views are missing,
    // add_device_btn is reported because it is checked first.
    missingId: {
      id = R.id.add_device_btn;
      TintTextView addDeviceBtn = rootView.findViewById(id);
      if (addDeviceBtn == null) {
        break missingId;
      }

      id = R.id.icon;
      TintImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed root is not a TintConstraintLayout.
      return new AddDeviceItemBinding((TintConstraintLayout) rootView, addDeviceBtn, icon);
    }
    // getResourceName gives the full package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
