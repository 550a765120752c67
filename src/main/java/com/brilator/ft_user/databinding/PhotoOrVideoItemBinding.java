/*
 * Binds the photo_or_video_item layout and holds the root plus four children found by id: three
 * MagicImageView views and one MagicTextView. An instance comes either from inflate, which
 * inflates without attaching and may then add the root to the parent, or from bind on an existing
 * root. Both routes run bind's lookups, which stop at the first missing child and turn its id into
 * a readable resource name for the thrown NullPointerException.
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
import com.brilator.magic.widgets.MagicTextView;

public final class PhotoOrVideoItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView cover;

  @NonNull
  public final MagicTextView durationTv;

  @NonNull
  public final MagicImageView selectIndicator;

  @NonNull
  public final MagicImageView videoCam;

  private PhotoOrVideoItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView cover, @NonNull MagicTextView durationTv,
      @NonNull MagicImageView selectIndicator, @NonNull MagicImageView videoCam) {
    this.rootView = rootView;
    this.cover = cover;
    this.durationTv = durationTv;
    this.selectIndicator = selectIndicator;
    this.videoCam = videoCam;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoOrVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoOrVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false. Because the inflater is never asked to
    // attach, root is always the layout's own top view.
    View root = inflater.inflate(R.layout.photo_or_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoOrVideoItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cover;
      // The result is assigned to a MagicImageView variable. A view with this id but an unrelated
      // class throws ClassCastException here instead of returning null.
      MagicImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.duration_tv;
      MagicTextView durationTv = ViewBindings.findChildViewById(rootView, id);
      if (durationTv == null) {
        break missingId;
      }

      id = R.id.select_indicator;
      MagicImageView selectIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectIndicator == null) {
        break missingId;
      }

      id = R.id.video_cam;
      MagicImageView videoCam = ViewBindings.findChildViewById(rootView, id);
      if (videoCam == null) {
        break missingId;
      }

      return new PhotoOrVideoItemBinding((MagicConstraintLayout) rootView, cover, durationTv,
          selectIndicator, videoCam);
    }
    // Example: cover and duration_tv are found but select_indicator is not, so id is
    // select_indicator's id and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
