/*
 * Holds typed references to the two views of model_faq_item, a text label and an image, inside a
 * TintConstraintLayout root. inflate creates the tree and passes its root to bind. bind finds both
 * views and builds the binding, or throws naming the missing id.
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

public final class ModelFaqItemBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView deviceAlias;

  @NonNull
  public final ImageView devicePic;

  private ModelFaqItemBinding(@NonNull TintConstraintLayout rootView,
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
  public static ModelFaqItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelFaqItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root stays the layout's own root because attachToRoot is false, and parent only shapes its
    // LayoutParams.
    View root = inflater.inflate(R.layout.model_faq_item, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * device_alias is checked before device_pic, so if both are missing the message names
   * device_alias.
   */
  @NonNull
  public static ModelFaqItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.device_alias;
      TintTextView deviceAlias = rootView.findViewById(id);
      if (deviceAlias == null) {
        break missingId;
      }

      id = R.id.device_pic;
      ImageView devicePic = rootView.findViewById(id);
      if (devicePic == null) {
        break missingId;
      }

      // The cast to TintConstraintLayout runs only once both children are found, and fails with
      // ClassCastException for any other root type.
      return new ModelFaqItemBinding((TintConstraintLayout) rootView, deviceAlias, devicePic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
