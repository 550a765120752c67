/*
 * Binds the crop-screen layout, keeping typed references to a button box, done and exit image
 * views, and a RelativeLayout container under a MagicFrameLayout root. inflate creates the layout
 * unattached, optionally adds it to the parent, then calls bind. bind looks up the four required
 * children in order. It either returns a binding with all of them set, or throws naming the first
 * id not found.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicImageView;

public final class ImagePickerActivityCropBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts its argument to MagicFrameLayout, so another root type
   * fails with ClassCastException.
   */
  @NonNull
  private final MagicFrameLayout rootView;

  @NonNull
  public final MagicConstraintLayout buttonBox;

  @NonNull
  public final MagicImageView doneCrop;

  @NonNull
  public final MagicImageView exitCrop;

  /**
   * Looked up by the id mContainer and typed as the platform RelativeLayout rather than a Magic
   * widget.
   */
  @NonNull
  public final RelativeLayout mContainer;

  private ImagePickerActivityCropBinding(@NonNull MagicFrameLayout rootView,
      @NonNull MagicConstraintLayout buttonBox, @NonNull MagicImageView doneCrop,
      @NonNull MagicImageView exitCrop, @NonNull RelativeLayout mContainer) {
    this.rootView = rootView;
    this.buttonBox = buttonBox;
    this.doneCrop = doneCrop;
    this.exitCrop = exitCrop;
    this.mContainer = mContainer;
  }

  @Override
  @NonNull
  public MagicFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagePickerActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagePickerActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here; attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.image_picker_activity_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagePickerActivityCropBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in "id" for the error message.
    int id;
    // Order is button_box, done_crop, exit_crop, mContainer; when several are missing the earliest
    // is reported.
    missingId: {
      id = R.id.button_box;
      MagicConstraintLayout buttonBox = ViewBindings.findChildViewById(rootView, id);
      if (buttonBox == null) {
        break missingId;
      }

      id = R.id.done_crop;
      MagicImageView doneCrop = ViewBindings.findChildViewById(rootView, id);
      if (doneCrop == null) {
        break missingId;
      }

      id = R.id.exit_crop;
      MagicImageView exitCrop = ViewBindings.findChildViewById(rootView, id);
      if (exitCrop == null) {
        break missingId;
      }

      id = R.id.mContainer;
      RelativeLayout mContainer = ViewBindings.findChildViewById(rootView, id);
      if (mContainer == null) {
        break missingId;
      }

      // Reached only after all four lookups returned a view.
      return new ImagePickerActivityCropBinding((MagicFrameLayout) rootView, buttonBox, doneCrop,
          exitCrop, mContainer);
    }
    // e.g. if only exit_crop is missing, id holds R.id.exit_crop and the message ends with its
    // package:id/exit_crop name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
