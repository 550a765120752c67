/*
 * Wraps the photo_capture_item layout, a ConstraintLayout with a single TintImageView, so that
 * callers reach that image as the photoCam field. inflate builds the tree and passes it to bind,
 * which either returns the holder or throws a NullPointerException naming photo_cam when that view
 * is absent.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintImageView;

public final class PhotoCaptureItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TintImageView photoCam;

  private PhotoCaptureItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TintImageView photoCam) {
    this.rootView = rootView;
    this.photoCam = photoCam;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoCaptureItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoCaptureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, because attach is false; addView below attaches the
    // root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.photo_capture_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoCaptureItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, the error path can only ever report R.id.photo_cam.
      id = R.id.photo_cam;
      TintImageView photoCam = (TintImageView) rootView.findViewById(id);
      if (photoCam == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new PhotoCaptureItemBinding((ConstraintLayout) rootView, photoCam);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
