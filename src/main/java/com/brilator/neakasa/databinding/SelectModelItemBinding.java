/*
 * Holds the alias text view and picture view of one list row whose root is a TintConstraintLayout.
 * Inflate builds the row and hands it to bind. Bind checks both children, so a holder exists only
 * when both are present.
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

public final class SelectModelItemBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView deviceAlias;

  @NonNull
  public final ImageView devicePic;

  private SelectModelItemBinding(@NonNull TintConstraintLayout rootView,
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
  public static SelectModelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectModelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Adding to it happens below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.select_model_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectModelItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The alias is checked before the picture, so when both are absent the error names
    // device_alias.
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

      // The cast runs after both lookups succeed; a root that is not a TintConstraintLayout throws
      // ClassCastException.
      return new SelectModelItemBinding((TintConstraintLayout) rootView, deviceAlias, devicePic);
    }
    // id holds the ID whose lookup returned null, and getResourceName turns it into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
