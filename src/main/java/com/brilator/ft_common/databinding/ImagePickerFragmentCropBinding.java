/*
 * Binds the crop fragment layout, keeping references to a cover view and an image view under a
 * RelativeLayout root. inflate creates the layout unattached, adds it to the parent only when
 * asked, then calls bind. bind looks up mCover then mImage and throws naming the first one absent.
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
import com.brilator.magic.widgets.MagicImageView;

public final class ImagePickerFragmentCropBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so the layout may use any view class for mCover without breaking the
   * lookup.
   */
  @NonNull
  public final View mCover;

  @NonNull
  public final MagicImageView mImage;

  private ImagePickerFragmentCropBinding(@NonNull RelativeLayout rootView, @NonNull View mCover,
      @NonNull MagicImageView mImage) {
    this.rootView = rootView;
    this.mCover = mCover;
    this.mImage = mImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagePickerFragmentCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagePickerFragmentCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only shapes the root's layout params here; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.image_picker_fragment_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagePickerFragmentCropBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in "id" for the error message.
    int id;
    // mCover is checked before mImage, so a layout missing both reports mCover.
    missingId: {
      id = R.id.mCover;
      View mCover = ViewBindings.findChildViewById(rootView, id);
      if (mCover == null) {
        break missingId;
      }

      id = R.id.mImage;
      MagicImageView mImage = ViewBindings.findChildViewById(rootView, id);
      if (mImage == null) {
        break missingId;
      }

      return new ImagePickerFragmentCropBinding((RelativeLayout) rootView, mCover, mImage);
    }
    // e.g. with mCover present and mImage missing, id holds R.id.mImage and the message ends with
    // its package:id/mImage name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
