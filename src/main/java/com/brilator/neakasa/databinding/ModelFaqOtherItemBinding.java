/*
 * Holds typed references to the label and image of model_faq_other_item. It uses the same ids,
 * device_alias and device_pic, that ModelFaqItemBinding uses, but inflates its own layout and is a
 * separate type. bind finds both views or throws naming the first missing id.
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

public final class ModelFaqOtherItemBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView deviceAlias;

  @NonNull
  public final ImageView devicePic;

  private ModelFaqOtherItemBinding(@NonNull TintConstraintLayout rootView,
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
  public static ModelFaqOtherItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelFaqOtherItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root remains the layout's own root because attachToRoot is false, while parent still shapes
    // its LayoutParams.
    View root = inflater.inflate(R.layout.model_faq_other_item, parent, false);
    // addView is called on parent directly, so parent must be non-null when attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run device_alias then device_pic, and the first null result ends the search and
   * names that id.
   */
  @NonNull
  public static ModelFaqOtherItemBinding bind(@NonNull View rootView) {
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

      // The root cast runs only after both lookups succeed, and throws ClassCastException for a
      // root that is not a TintConstraintLayout.
      return new ModelFaqOtherItemBinding((TintConstraintLayout) rootView, deviceAlias, devicePic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
