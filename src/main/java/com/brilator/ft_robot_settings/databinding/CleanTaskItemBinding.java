/*
 * Binds the clean_task_item layout, whose root is a MagicLinearLayout, to six typed child views:
 * text views, a MagicImageView and a MagicRadioButton. The inflate overloads inflate the layout
 * detached, attach it on request and pass the root to bind. bind requires every child, checks them
 * in a fixed order and throws a NullPointerException naming the first missing id. Each field is
 * final and set once through the private constructor, so a binding always holds the same views for
 * its lifetime.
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

public final class CleanTaskItemBinding implements ViewBinding {
  @NonNull
  private final MagicLinearLayout rootView;

  @NonNull
  public final MagicTextView cleanModeValue;

  @NonNull
  public final MagicTextView cleanTime;

  @NonNull
  public final MagicImageView deleteTask;

  /**
   * Only located here; its checked state and any listener are left to the caller.
   */
  @NonNull
  public final MagicRadioButton enableSwitch;

  @NonNull
  public final MagicTextView repeatModeValue;

  @NonNull
  public final MagicTextView windPowerTitle;

  /**
   * Reached only from bind, after every view has passed its null check.
   */
  private CleanTaskItemBinding(@NonNull MagicLinearLayout rootView,
      @NonNull MagicTextView cleanModeValue, @NonNull MagicTextView cleanTime,
      @NonNull MagicImageView deleteTask, @NonNull MagicRadioButton enableSwitch,
      @NonNull MagicTextView repeatModeValue, @NonNull MagicTextView windPowerTitle) {
    this.rootView = rootView;
    this.cleanModeValue = cleanModeValue;
    this.cleanTime = cleanTime;
    this.deleteTask = deleteTask;
    this.enableSwitch = enableSwitch;
    this.repeatModeValue = repeatModeValue;
    this.windPowerTitle = windPowerTitle;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CleanTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CleanTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching happens in the next step so the
    // returned root is the layout's own root.
    View root = inflater.inflate(R.layout.clean_task_item, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional attach, so a missing child throws even after the root has been
    // added.
    return bind(root);
  }

  @NonNull
  public static CleanTaskItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // For example, if delete_task is absent, clean_mode_value and clean_time bind, id is left at
    // R.id.delete_task, and the exception names it.
    missingId: {
      id = R.id.clean_mode_value;
      // The search covers only views below the root. A match of another type throws
      // ClassCastException at this typed assignment.
      MagicTextView cleanModeValue = ViewBindings.findChildViewById(rootView, id);
      if (cleanModeValue == null) {
        break missingId;
      }

      id = R.id.clean_time;
      MagicTextView cleanTime = ViewBindings.findChildViewById(rootView, id);
      if (cleanTime == null) {
        break missingId;
      }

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

      id = R.id.repeat_mode_value;
      MagicTextView repeatModeValue = ViewBindings.findChildViewById(rootView, id);
      if (repeatModeValue == null) {
        break missingId;
      }

      id = R.id.wind_power_title;
      MagicTextView windPowerTitle = ViewBindings.findChildViewById(rootView, id);
      if (windPowerTitle == null) {
        break missingId;
      }

      // The root is cast after all six lookups succeed. A root that is not a MagicLinearLayout
      // throws ClassCastException here.
      return new CleanTaskItemBinding((MagicLinearLayout) rootView, cleanModeValue, cleanTime,
          deleteTask, enableSwitch, repeatModeValue, windPowerTitle);
    }
    // getResourceName gives the readable name of the id saved before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
