/*
 * Binds the attachment_item layout, a ConstraintLayout root with three ImageView children, into
 * one object with final typed fields. inflate builds the tree and defers to bind, which checks
 * each child in turn and constructs the binding only once all three are found; otherwise it throws
 * a NullPointerException naming the absent id.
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

public final class AttachmentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deleteBtn;

  @NonNull
  public final ImageView fileCover;

  @NonNull
  public final ImageView videoPlayIcon;

  /**
   * Private so every instance passes through the null checks in bind.
   */
  private AttachmentItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView deleteBtn,
      @NonNull ImageView fileCover, @NonNull ImageView videoPlayIcon) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.fileCover = fileCover;
    this.videoPlayIcon = videoPlayIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching, when asked for, is done by addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.attachment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The order of lookups decides which id is reported when several are absent: with both
      // delete_btn and file_cover gone, only delete_btn is named.
      id = R.id.delete_btn;
      ImageView deleteBtn = rootView.findViewById(id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.file_cover;
      ImageView fileCover = rootView.findViewById(id);
      if (fileCover == null) {
        break missingId;
      }

      id = R.id.video_play_icon;
      ImageView videoPlayIcon = rootView.findViewById(id);
      if (videoPlayIcon == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new AttachmentItemBinding((ConstraintLayout) rootView, deleteBtn, fileCover,
          videoPlayIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
