/*
 * Inflates or wraps the activity_camera_video_time_tem layout and keeps references to its
 * LinearLayout root and two TextViews. Both inflate overloads end in bind, which resolves the
 * children in a fixed order before building the object through the private constructor.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;

public final class ActivityCameraVideoTimeTemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView timeDuration;

  @NonNull
  public final TextView timeStart;

  private ActivityCameraVideoTimeTemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView timeDuration, @NonNull TextView timeStart) {
    this.rootView = rootView;
    this.timeDuration = timeDuration;
    this.timeStart = timeStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraVideoTimeTemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): a detached root with no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraVideoTimeTemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camera_video_time_tem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraVideoTimeTemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run time_duration first, then time_start; if both are absent, only time_duration is
    // named, because the first break ends the search.
    missingId: {
      id = R.id.time_duration;
      TextView timeDuration = ViewBindings.findChildViewById(rootView, id);
      if (timeDuration == null) {
        break missingId;
      }

      id = R.id.time_start;
      // findChildViewById searches the views under rootView rather than rootView itself, so the
      // root cannot stand in for this child.
      TextView timeStart = ViewBindings.findChildViewById(rootView, id);
      if (timeStart == null) {
        break missingId;
      }

      return new ActivityCameraVideoTimeTemBinding((LinearLayout) rootView, timeDuration,
          timeStart);
    }
    // The thrown NullPointerException carries the resource name, so no partly filled binding is
    // ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
