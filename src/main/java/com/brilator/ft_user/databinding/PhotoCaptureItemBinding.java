/*
 * Inflates the photo_capture_item layout or binds an existing root, and keeps the root and its
 * single MagicImageView child in final fields. Both inflate overloads end in bind, which either
 * returns a complete instance or throws a NullPointerException naming the missing child id.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;

public final class PhotoCaptureItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView photoCam;

  private PhotoCaptureItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView photoCam) {
    this.rootView = rootView;
    this.photoCam = photoCam;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    // Returns the view that was inflated or handed to bind; photoCam lies inside this view, not in
    // a separate tree.
    return rootView;
  }

  @NonNull
  public static PhotoCaptureItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoCaptureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.photo_capture_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoCaptureItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.photo_cam;
      // This is the only required child; if it is missing, id already holds photo_cam's id when
      // the block is left.
      MagicImageView photoCam = ViewBindings.findChildViewById(rootView, id);
      if (photoCam == null) {
        break missingId;
      }

      return new PhotoCaptureItemBinding((MagicConstraintLayout) rootView, photoCam);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
