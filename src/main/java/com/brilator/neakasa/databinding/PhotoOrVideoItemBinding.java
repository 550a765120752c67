/*
 * Holds the views of the photo-or-video item layout as final fields so callers reach them without
 * repeated lookups. Both inflate overloads end in bind, which can also wrap a view inflated
 * elsewhere. bind finds each required child under the root in a fixed order and builds the binding
 * only when all four are present; otherwise it throws, naming the first missing id.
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
import com.brilator.sakura.widgets.TintTextView;

public final class PhotoOrVideoItemBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the given view to ConstraintLayout after all lookups,
   * so a root of another type throws ClassCastException instead.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TintTextView durationTv;

  @NonNull
  public final ImageView selectIndicator;

  @NonNull
  public final ImageView videoCam;

  private PhotoOrVideoItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cover,
      @NonNull TintTextView durationTv, @NonNull ImageView selectIndicator,
      @NonNull ImageView videoCam) {
    this.rootView = rootView;
    this.cover = cover;
    this.durationTv = durationTv;
    this.selectIndicator = selectIndicator;
    this.videoCam = videoCam;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoOrVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoOrVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout parameters. Attaching happens
    // through addView below, so attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.photo_or_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoOrVideoItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // id is set before each lookup, so after a break it still holds the failed id: if cover is
    // found but duration_tv is not, the message names duration_tv.
    missingId: {
      id = R.id.cover;
      ImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.duration_tv;
      // The assignment casts the found view to the declared type, so a view of another class under
      // this id throws ClassCastException rather than reaching the null check.
      TintTextView durationTv = rootView.findViewById(id);
      if (durationTv == null) {
        break missingId;
      }

      id = R.id.select_indicator;
      ImageView selectIndicator = rootView.findViewById(id);
      if (selectIndicator == null) {
        break missingId;
      }

      id = R.id.video_cam;
      ImageView videoCam = rootView.findViewById(id);
      if (videoCam == null) {
        break missingId;
      }

      return new PhotoOrVideoItemBinding((ConstraintLayout) rootView, cover, durationTv,
          selectIndicator, videoCam);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
