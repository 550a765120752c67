/*
 * Binds one forbid_task_item view tree, whose root is a MagicLinearLayout, to four typed fields.
 * inflate builds the tree and calls bind. bind looks up delete_task, enable_switch, time_range and
 * title in that order, and it throws on the first that is absent.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Unlike the other bindings here, its root is a MagicLinearLayout, so getRoot and the cast in bind
 * use that type.
 */
public final class ForbidTaskItemBinding implements ViewBinding {
  @NonNull
  private final MagicLinearLayout rootView;

  @NonNull
  public final MagicImageView deleteTask;

  @NonNull
  public final MagicRadioButton enableSwitch;

  @NonNull
  public final MagicTextView timeRange;

  @NonNull
  public final MagicTextView title;

  private ForbidTaskItemBinding(@NonNull MagicLinearLayout rootView,
      @NonNull MagicImageView deleteTask, @NonNull MagicRadioButton enableSwitch,
      @NonNull MagicTextView timeRange, @NonNull MagicTextView title) {
    this.rootView = rootView;
    this.deleteTask = deleteTask;
    this.enableSwitch = enableSwitch;
    this.timeRange = timeRange;
    this.title = title;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForbidTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForbidTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated view is returned rather than the parent, and it is attached only when the flag
    // asks for it. With the flag true, parent must not be null.
    View root = inflater.inflate(R.layout.forbid_task_item, parent, false);
    // When attaching, the new view is added at the end of the parent's children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForbidTaskItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in id.
    int id;
    missingId: {
      // Lookups run in this order. If enable_switch is absent, delete_task has already been found,
      // and the error then names enable_switch.
      id = R.id.delete_task;
      MagicImageView deleteTask = ViewBindings.findChildViewById(rootView, id);
      if (deleteTask == null) {
        break missingId;
      }

      id = R.id.enable_switch;
      MagicRadioButton enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = R.id.time_range;
      MagicTextView timeRange = ViewBindings.findChildViewById(rootView, id);
      if (timeRange == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a MagicLinearLayout fails here with ClassCastException, even after all
      // four lookups succeed.
      return new ForbidTaskItemBinding((MagicLinearLayout) rootView, deleteTask, enableSwitch,
          timeRange, title);
    }
    // Reports the resource name of the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
