/*
 * Binds an item layout made of a device picture and a device alias text under a constraint-layout
 * root. The inflate overloads create the view tree and hand it to bind, which returns a binding
 * only when both children are found and otherwise throws naming the first missing one.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class SelectModelItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView deviceAlias;

  @NonNull
  public final MagicImageView devicePic;

  private SelectModelItemBinding(@NonNull MagicConstraintLayout rootView,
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
  public static SelectModelItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back without a parent or its layout params; pass a parent to the
    // three-argument overload when the item's size depends on that container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectModelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens below so root stays the
    // item's own root for bind.
    View root = inflater.inflate(R.layout.select_model_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectModelItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // device_alias is checked before device_pic, so when both are absent the exception names
      // device_alias.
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

      // Requires the layout root to be a MagicConstraintLayout; any other root type throws
      // ClassCastException.
      return new SelectModelItemBinding((MagicConstraintLayout) rootView, deviceAlias, devicePic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
