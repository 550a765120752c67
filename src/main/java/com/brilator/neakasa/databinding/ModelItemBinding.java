/*
 * Holds typed references to the views of the model_item layout, so callers read deviceAlias and
 * devicePic as fields instead of searching the tree each time. Both inflate overloads build the
 * view tree and pass it to bind. bind looks up each child, throws a NullPointerException naming
 * the first absent ID, and otherwise creates the holder, whose fields never change.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextView;

public final class ModelItemBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView deviceAlias;

  @NonNull
  public final ImageView devicePic;

  /**
   * Private, so instances come only from bind, after every view has been found and checked for
   * null.
   */
  private ModelItemBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView deviceAlias, @NonNull ImageView devicePic) {
    this.rootView = rootView;
    this.deviceAlias = deviceAlias;
    this.devicePic = devicePic;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from the parent
    // without adding the view; adding is done below and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.model_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModelItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it holds the ID that was not found;
      // with only device_alias present, the message names device_pic.
      id = R.id.device_alias;
      TintTextView deviceAlias = (TintTextView) rootView.findViewById(id);
      if (deviceAlias == null) {
        break missingId;
      }

      id = R.id.device_pic;
      ImageView devicePic = (ImageView) rootView.findViewById(id);
      if (devicePic == null) {
        break missingId;
      }

      return new ModelItemBinding((TintConstraintLayout) rootView, deviceAlias, devicePic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
