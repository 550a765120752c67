/*
 * Wraps the video_record_item layout, a ConstraintLayout root holding one MagicImageView,
 * videoCam. Each inflate path ends in bind, which looks the child up by id and either builds the
 * holder or throws a NullPointerException carrying the resource name of that id.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicImageView;

public final class VideoRecordItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MagicImageView videoCam;

  private VideoRecordItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MagicImageView videoCam) {
    this.rootView = rootView;
    this.videoCam = videoCam;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the root is returned detached and without layout params
    // taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but the root is added only by the explicit addView below,
    // which throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.video_record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoRecordItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.video_cam;
      MagicImageView videoCam = rootView.findViewById(id);
      if (videoCam == null) {
        break missingId;
      }

      // Reached only after video_cam was found; the root cast then throws ClassCastException if
      // the layout root is of another type.
      return new VideoRecordItemBinding((ConstraintLayout) rootView, videoCam);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
