/*
 * Inflates the photo_item layout or binds a given root, then finds three MagicImageView children
 * by id and keeps them with the root in final public fields. The three children share one type, so
 * only their ids tell them apart, and the constructor's parameter order must match the order in
 * which bind passes them. bind runs the lookups in a fixed order and throws on the first miss, so
 * any returned instance has all three.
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

public final class PhotoItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView deleteBtn;

  @NonNull
  public final MagicImageView imageThumbnail;

  @NonNull
  public final MagicImageView videoMark;

  private PhotoItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView deleteBtn, @NonNull MagicImageView imageThumbnail,
      @NonNull MagicImageView videoMark) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.imageThumbnail = imageThumbnail;
    this.videoMark = videoMark;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run delete_btn, then image_thumbnail, then video_mark. If image_thumbnail and
      // video_mark are both missing, the exception names image_thumbnail.
      id = R.id.delete_btn;
      MagicImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.image_thumbnail;
      MagicImageView imageThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageThumbnail == null) {
        break missingId;
      }

      id = R.id.video_mark;
      MagicImageView videoMark = ViewBindings.findChildViewById(rootView, id);
      if (videoMark == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. Swapping two of these same-typed views would
      // still compile but would attach the wrong ids to the fields.
      return new PhotoItemBinding((MagicConstraintLayout) rootView, deleteBtn, imageThumbnail,
          videoMark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
