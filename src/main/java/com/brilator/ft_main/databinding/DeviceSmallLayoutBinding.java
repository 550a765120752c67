/*
 * Holds typed references to the device_small_layout views, the alias text and the device picture,
 * under a MagicConstraintLayout root. inflate creates the layout, and bind finds both views by id
 * or throws NullPointerException naming the missing one.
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

public final class DeviceSmallLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView deviceAlias;

  @NonNull
  public final MagicImageView devicePic;

  private DeviceSmallLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView deviceAlias, @NonNull MagicImageView devicePic) {
    this.rootView = rootView;
    this.deviceAlias = deviceAlias;
    this.devicePic = devicePic;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceSmallLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceSmallLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView on a null parent throws, so attachToParent true needs a parent.
    View root = inflater.inflate(R.layout.device_small_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceSmallLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break reports the view that was missing; the alias is
    // checked before the picture.
    missingId: {
      id = R.id.device_alias;
      MagicTextView deviceAlias = ViewBindings.findChildViewById(rootView, id);
      if (deviceAlias == null) {
        break missingId;
      }

      id = R.id.device_pic;
      MagicImageView devicePic = ViewBindings.findChildViewById(rootView, id);
      if (devicePic == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a MagicConstraintLayout.
      return new DeviceSmallLayoutBinding((MagicConstraintLayout) rootView, deviceAlias, devicePic);
    }
    // getResourceName gives the full resource name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
