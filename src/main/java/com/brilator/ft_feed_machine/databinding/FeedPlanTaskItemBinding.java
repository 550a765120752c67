/*
 * Binds one feed plan task row, the feed_plan_task_item layout, whose root is a MagicLinearLayout,
 * unlike the other layouts here. bind fetches five required children, including a MagicRadioButton
 * as enableSwitch, and throws naming the first ID it cannot find. Both inflate overloads end in
 * bind.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;

public final class FeedPlanTaskItemBinding implements ViewBinding {
  /**
   * getRoot() returns this as a MagicLinearLayout, so callers get the linear layout type without a
   * cast.
   */
  @NonNull
  private final MagicLinearLayout rootView;

  @NonNull
  public final MagicTextView countValue;

  @NonNull
  public final MagicImageView deleteTask;

  @NonNull
  public final MagicRadioButton enableSwitch;

  @NonNull
  public final MagicTextView feedTime;

  @NonNull
  public final MagicTextView repeatModeValue;

  private FeedPlanTaskItemBinding(@NonNull MagicLinearLayout rootView,
      @NonNull MagicTextView countValue, @NonNull MagicImageView deleteTask,
      @NonNull MagicRadioButton enableSwitch, @NonNull MagicTextView feedTime,
      @NonNull MagicTextView repeatModeValue) {
    this.rootView = rootView;
    this.countValue = countValue;
    this.deleteTask = deleteTask;
    this.enableSwitch = enableSwitch;
    this.feedTime = feedTime;
    this.repeatModeValue = repeatModeValue;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedPlanTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the row with no parent and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedPlanTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the row root as the returned View; a true attachToParent with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.feed_plan_task_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedPlanTaskItemBinding bind(@NonNull View rootView) {
    int id;
    // Checks run through count_value, delete_task, enable_switch, feed_time and repeat_mode_value,
    // and the first null breaks out with id naming that view.
    missingId: {
      id = R.id.count_value;
      MagicTextView countValue = ViewBindings.findChildViewById(rootView, id);
      if (countValue == null) {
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

      id = R.id.feed_time;
      MagicTextView feedTime = ViewBindings.findChildViewById(rootView, id);
      if (feedTime == null) {
        break missingId;
      }

      id = R.id.repeat_mode_value;
      MagicTextView repeatModeValue = ViewBindings.findChildViewById(rootView, id);
      if (repeatModeValue == null) {
        break missingId;
      }

      // The cast comes after all five lookups, so a wrong top element is reported only once every
      // child has been found.
      return new FeedPlanTaskItemBinding((MagicLinearLayout) rootView, countValue, deleteTask,
          enableSwitch, feedTime, repeatModeValue);
    }
    // The message names the missing view by its resource name; the exception type is
    // NullPointerException even though no null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
