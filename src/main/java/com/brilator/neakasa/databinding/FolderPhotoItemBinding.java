/*
 * Wraps an inflated R.layout.folder_photo_item tree with a ConstraintLayout root and three
 * required ImageView children. The inflate overloads create the tree and delegate to bind, which
 * checks each id and fails on the first absent one.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;

public final class FolderPhotoItemBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout to match the cast in bind. getRoot returns this same instance on
   * every call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ImageView previewBtn;

  @NonNull
  public final ImageView videoIndic;

  private FolderPhotoItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cover,
      @NonNull ImageView previewBtn, @NonNull ImageView videoIndic) {
    this.rootView = rootView;
    this.cover = cover;
    this.previewBtn = previewBtn;
    this.videoIndic = videoIndic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderPhotoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderPhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated layout itself, not the parent, because attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.folder_photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderPhotoItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.cover;
      // All three lookups target ImageView, so a view of another class with this id fails the
      // implicit cast with ClassCastException.
      ImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.preview_btn;
      ImageView previewBtn = rootView.findViewById(id);
      if (previewBtn == null) {
        break missingId;
      }

      id = R.id.video_indic;
      ImageView videoIndic = rootView.findViewById(id);
      if (videoIndic == null) {
        break missingId;
      }

      return new FolderPhotoItemBinding((ConstraintLayout) rootView, cover, previewBtn,
          videoIndic);
    }
    // For example, if cover and preview_btn are found but video_indic is not, id is
    // R.id.video_indic and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
