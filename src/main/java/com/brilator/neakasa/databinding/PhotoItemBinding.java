/*
 * Binds one photo_item cell to three ImageView fields: a delete button, the thumbnail, and a video
 * marker. inflate creates the ConstraintLayout tree and hands it to bind. bind resolves
 * delete_btn, image_thumbnail and video_mark in that order and throws a NullPointerException
 * naming the first ID that is absent. When all three are found it returns a holder whose fields
 * never change.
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

public final class PhotoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deleteBtn;

  @NonNull
  public final ImageView imageThumbnail;

  @NonNull
  public final ImageView videoMark;

  /**
   * Private, so only bind can build a binding, and only after all three views were found to be
   * non-null.
   */
  private PhotoItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView deleteBtn,
      @NonNull ImageView imageThumbnail, @NonNull ImageView videoMark) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.imageThumbnail = imageThumbnail;
    this.videoMark = videoMark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params, since attach is false; addView below attaches the root
    // and requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each ID is stored before its lookup, so a missing image_thumbnail leaves id at
      // R.id.image_thumbnail, and video_mark is never searched.
      id = R.id.delete_btn;
      ImageView deleteBtn = (ImageView) rootView.findViewById(id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.image_thumbnail;
      ImageView imageThumbnail = (ImageView) rootView.findViewById(id);
      if (imageThumbnail == null) {
        break missingId;
      }

      id = R.id.video_mark;
      ImageView videoMark = (ImageView) rootView.findViewById(id);
      if (videoMark == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here.
      return new PhotoItemBinding((ConstraintLayout) rootView, deleteBtn, imageThumbnail, videoMark);
    }
    // Turns the saved numeric ID into its package:type/entry resource name so the exception names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
