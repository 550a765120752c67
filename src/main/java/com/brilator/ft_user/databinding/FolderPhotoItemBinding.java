/*
 * Binds the folder_photo_item layout, exposing its cover image, preview button image and video
 * indicator image as fields. Creation always goes through bind, either directly or via inflate,
 * and bind returns an instance only when all three children exist beneath the root.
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

public final class FolderPhotoItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView cover;

  @NonNull
  public final MagicImageView previewBtn;

  @NonNull
  public final MagicImageView videoIndic;

  private FolderPhotoItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView cover, @NonNull MagicImageView previewBtn,
      @NonNull MagicImageView videoIndic) {
    this.rootView = rootView;
    this.cover = cover;
    this.previewBtn = previewBtn;
    this.videoIndic = videoIndic;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderPhotoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderPhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflated item root, not parent, is returned; parent is still
    // consulted for layout params, and attachToParent adds the root afterwards.
    View root = inflater.inflate(R.layout.folder_photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderPhotoItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so the code after the block can report whichever child
    // was not found.
    missingId: {
      id = R.id.cover;
      MagicImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.preview_btn;
      MagicImageView previewBtn = ViewBindings.findChildViewById(rootView, id);
      if (previewBtn == null) {
        break missingId;
      }

      id = R.id.video_indic;
      MagicImageView videoIndic = ViewBindings.findChildViewById(rootView, id);
      if (videoIndic == null) {
        break missingId;
      }

      // Casting narrows the root to the type getRoot returns; a root of another type fails here
      // with ClassCastException even though all children were found.
      return new FolderPhotoItemBinding((MagicConstraintLayout) rootView, cover, previewBtn,
          videoIndic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
