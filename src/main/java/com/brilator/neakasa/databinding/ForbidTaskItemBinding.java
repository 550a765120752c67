/*
 * Gives typed access to the four child views of the forbid_task_item layout and its
 * TintLinearLayout root. inflate builds the view tree and passes it to bind, which looks up each
 * child by ID and throws on the first one it cannot find, so every field of a constructed instance
 * is non-null.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;

public final class ForbidTaskItemBinding implements ViewBinding {
  @NonNull
  private final TintLinearLayout rootView;

  @NonNull
  public final TintImageView deleteTask;

  @NonNull
  public final RadioButton enableSwitch;

  @NonNull
  public final TintTextView timeRange;

  @NonNull
  public final TintTextView title;

  private ForbidTaskItemBinding(@NonNull TintLinearLayout rootView,
      @NonNull TintImageView deleteTask, @NonNull RadioButton enableSwitch,
      @NonNull TintTextView timeRange, @NonNull TintTextView title) {
    this.rootView = rootView;
    this.deleteTask = deleteTask;
    this.enableSwitch = enableSwitch;
    this.timeRange = timeRange;
    this.title = title;
  }

  @Override
  @NonNull
  public TintLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForbidTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForbidTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root can take its layout params from it; attachToRoot is
    // false, and attaching is done by the explicit addView below.
    View root = inflater.inflate(R.layout.forbid_task_item, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForbidTaskItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the ID that failed. For
    // example, if enable_switch is absent, the error names enable_switch rather than delete_task.
    int id;
    missingId: {
      id = R.id.delete_task;
      TintImageView deleteTask = rootView.findViewById(id);
      if (deleteTask == null) {
        break missingId;
      }

      id = R.id.enable_switch;
      RadioButton enableSwitch = rootView.findViewById(id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = R.id.time_range;
      TintTextView timeRange = rootView.findViewById(id);
      if (timeRange == null) {
        break missingId;
      }

      id = R.id.title;
      TintTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed; a root of another type throws
      // ClassCastException here.
      return new ForbidTaskItemBinding((TintLinearLayout) rootView, deleteTask, enableSwitch,
          timeRange, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
