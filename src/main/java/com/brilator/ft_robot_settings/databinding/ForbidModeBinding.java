/*
 * Wraps the forbid_mode layout in an object with typed final fields for thirteen of its views,
 * including a SwipeDeleteRecyclerView. The inflate overloads create the tree from
 * R.layout.forbid_mode and pass it to bind. bind resolves each id under the root in turn and
 * throws at the first missing one, so a returned binding never has a null field. getRoot hands
 * back the top MagicConstraintLayout.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.SwipeDeleteRecyclerView;
import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicRelativeLayout;
import com.brilator.magic.widgets.MagicTextView;

/**
 * The constructor is private, so bind, reached directly or through inflate, is the only way to get
 * an instance. Its fields keep pointing at the same views for as long as the binding exists.
 */
public final class ForbidModeBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView a1;

  @NonNull
  public final MagicImageView a2;

  @NonNull
  public final MagicLinearLayout addForbidTaskBox;

  @NonNull
  public final MagicConstraintLayout emptyHolder;

  @NonNull
  public final MagicImageView emptyPlaceholder;

  @NonNull
  public final MagicRelativeLayout endTimeLine;

  @NonNull
  public final MagicTextView endTimeTitle;

  @NonNull
  public final MagicTextView endTimeValue;

  @NonNull
  public final SwipeDeleteRecyclerView forbidList;

  @NonNull
  public final MagicTextView goToAdd;

  @NonNull
  public final MagicRelativeLayout startTimeLine;

  @NonNull
  public final MagicTextView startTimeTitle;

  @NonNull
  public final MagicTextView startTimeValue;

  /**
   * Copies each argument into its field as given; the null checks happen in bind.
   */
  private ForbidModeBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView a1, @NonNull MagicImageView a2,
      @NonNull MagicLinearLayout addForbidTaskBox, @NonNull MagicConstraintLayout emptyHolder,
      @NonNull MagicImageView emptyPlaceholder, @NonNull MagicRelativeLayout endTimeLine,
      @NonNull MagicTextView endTimeTitle, @NonNull MagicTextView endTimeValue,
      @NonNull SwipeDeleteRecyclerView forbidList, @NonNull MagicTextView goToAdd,
      @NonNull MagicRelativeLayout startTimeLine, @NonNull MagicTextView startTimeTitle,
      @NonNull MagicTextView startTimeValue) {
    this.rootView = rootView;
    this.a1 = a1;
    this.a2 = a2;
    this.addForbidTaskBox = addForbidTaskBox;
    this.emptyHolder = emptyHolder;
    this.emptyPlaceholder = emptyPlaceholder;
    this.endTimeLine = endTimeLine;
    this.endTimeTitle = endTimeTitle;
    this.endTimeValue = endTimeValue;
    this.forbidList = forbidList;
    this.goToAdd = goToAdd;
    this.startTimeLine = startTimeLine;
    this.startTimeTitle = startTimeTitle;
    this.startTimeValue = startTimeValue;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForbidModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, which leaves the root's own layout attributes unresolved until the
    // caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForbidModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that the inflated root comes back, not the parent, while the parent still
    // decides which layout params are created.
    View root = inflater.inflate(R.layout.forbid_mode, parent, false);
    // Requires a non-null parent whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForbidModeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in id.
    int id;
    missingId: {
      // Searches in the order a1, a2, add_forbid_task_box and on down to start_time_value. If
      // emptyHolder is absent, the first three lookups succeed, id is left as R.id.empty_holder,
      // and the search stops there.
      id = R.id.a1;
      MagicImageView a1 = ViewBindings.findChildViewById(rootView, id);
      if (a1 == null) {
        break missingId;
      }

      id = R.id.a2;
      MagicImageView a2 = ViewBindings.findChildViewById(rootView, id);
      if (a2 == null) {
        break missingId;
      }

      id = R.id.add_forbid_task_box;
      MagicLinearLayout addForbidTaskBox = ViewBindings.findChildViewById(rootView, id);
      if (addForbidTaskBox == null) {
        break missingId;
      }

      id = R.id.empty_holder;
      MagicConstraintLayout emptyHolder = ViewBindings.findChildViewById(rootView, id);
      if (emptyHolder == null) {
        break missingId;
      }

      id = R.id.empty_placeholder;
      MagicImageView emptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.end_time_line;
      MagicRelativeLayout endTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (endTimeLine == null) {
        break missingId;
      }

      id = R.id.end_time_title;
      MagicTextView endTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (endTimeTitle == null) {
        break missingId;
      }

      id = R.id.end_time_value;
      MagicTextView endTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (endTimeValue == null) {
        break missingId;
      }

      // findChildViewById is generic, so the assignment inserts a cast. A view with this id that
      // is not a SwipeDeleteRecyclerView throws ClassCastException instead of leaving the field
      // null.
      id = R.id.forbid_list;
      SwipeDeleteRecyclerView forbidList = ViewBindings.findChildViewById(rootView, id);
      if (forbidList == null) {
        break missingId;
      }

      id = R.id.go_to_add;
      MagicTextView goToAdd = ViewBindings.findChildViewById(rootView, id);
      if (goToAdd == null) {
        break missingId;
      }

      id = R.id.start_time_line;
      MagicRelativeLayout startTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (startTimeLine == null) {
        break missingId;
      }

      id = R.id.start_time_title;
      MagicTextView startTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (startTimeTitle == null) {
        break missingId;
      }

      id = R.id.start_time_value;
      MagicTextView startTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (startTimeValue == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups return non-null. The cast also requires the root
      // to be a MagicConstraintLayout.
      return new ForbidModeBinding((MagicConstraintLayout) rootView, a1, a2,
          addForbidTaskBox, emptyHolder, emptyPlaceholder, endTimeLine, endTimeTitle, endTimeValue,
          forbidList, goToAdd, startTimeLine, startTimeTitle, startTimeValue);
    }
    // Uses the id left over from the break to report the full resource name of the first view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
