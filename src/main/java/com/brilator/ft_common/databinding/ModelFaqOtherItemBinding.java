/*
 * Binds the model_faq_other_item layout using the same two IDs as ModelFaqItemBinding,
 * device_alias and device_pic, under a MagicConstraintLayout root. inflate builds the layout and
 * hands its root to bind. bind fails with a NullPointerException naming the first missing child,
 * or else returns a binding whose fields never change.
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

public final class ModelFaqOtherItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView deviceAlias;

  @NonNull
  public final MagicImageView devicePic;

  /**
   * Private; bind is the only caller and has already null-checked both children.
   */
  private ModelFaqOtherItemBinding(@NonNull MagicConstraintLayout rootView,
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
  public static ModelFaqOtherItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelFaqOtherItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root even when a parent is given.
    View root = inflater.inflate(R.layout.model_faq_other_item, parent, false);
    if (attachToParent) {
      // NullPointerException here if the flag is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModelFaqOtherItemBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.device_alias;
      MagicTextView deviceAlias = ViewBindings.findChildViewById(rootView, id);
      if (deviceAlias == null) {
        break missingId;
      }

      // Reached only when device_alias was found, so a failure past this point names device_pic.
      id = R.id.device_pic;
      MagicImageView devicePic = ViewBindings.findChildViewById(rootView, id);
      if (devicePic == null) {
        break missingId;
      }

      return new ModelFaqOtherItemBinding((MagicConstraintLayout) rootView, deviceAlias,
          devicePic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
