/*
 * Binds the model_faq_item layout, a MagicConstraintLayout root with two required children,
 * device_alias and device_pic. inflate creates the tree and forwards its root to bind. bind finds
 * both children and throws a NullPointerException naming whichever is missing first; otherwise it
 * wraps them with the cast root.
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

public final class ModelFaqItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView deviceAlias;

  @NonNull
  public final MagicImageView devicePic;

  /**
   * Only bind calls this, after both lookups returned non-null views.
   */
  private ModelFaqItemBinding(@NonNull MagicConstraintLayout rootView,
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
  public static ModelFaqItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelFaqItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given for LayoutParams only; attachment, if asked for, happens by hand below.
    View root = inflater.inflate(R.layout.model_faq_item, parent, false);
    // With attachToParent true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModelFaqItemBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so the error names the missing one.
    int id;
    // device_alias is checked first, so if both children are missing the message names
    // device_alias.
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

      // The root cast throws ClassCastException when the view is not a MagicConstraintLayout.
      return new ModelFaqItemBinding((MagicConstraintLayout) rootView, deviceAlias, devicePic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
