/*
 * Wraps an inflated R.layout.forbid_mode tree and exposes its ten required child views as typed
 * fields. They are two ImageView, a LinearLayout, two TintRelativeLayout, four TintTextView and a
 * SwipeDeleteRecyclerView. The inflate overloads create the tree and pass it to bind. Bind finds
 * each id in a fixed order and stops at the first absent view.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.SwipeDeleteRecyclerView;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintRelativeLayout;
import com.brilator.sakura.widgets.TintTextView;

public final class ForbidModeBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final ImageView a1;

  @NonNull
  public final ImageView a2;

  @NonNull
  public final LinearLayout addForbidTaskBox;

  @NonNull
  public final TintRelativeLayout endTimeLine;

  @NonNull
  public final TintTextView endTimeTitle;

  @NonNull
  public final TintTextView endTimeValue;

  @NonNull
  public final SwipeDeleteRecyclerView forbidList;

  @NonNull
  public final TintRelativeLayout startTimeLine;

  @NonNull
  public final TintTextView startTimeTitle;

  @NonNull
  public final TintTextView startTimeValue;

  /**
   * Private, so an instance exists only through bind with all ten views present.
   */
  private ForbidModeBinding(@NonNull TintConstraintLayout rootView, @NonNull ImageView a1,
      @NonNull ImageView a2, @NonNull LinearLayout addForbidTaskBox,
      @NonNull TintRelativeLayout endTimeLine, @NonNull TintTextView endTimeTitle,
      @NonNull TintTextView endTimeValue, @NonNull SwipeDeleteRecyclerView forbidList,
      @NonNull TintRelativeLayout startTimeLine, @NonNull TintTextView startTimeTitle,
      @NonNull TintTextView startTimeValue) {
    this.rootView = rootView;
    this.a1 = a1;
    this.a2 = a2;
    this.addForbidTaskBox = addForbidTaskBox;
    this.endTimeLine = endTimeLine;
    this.endTimeTitle = endTimeTitle;
    this.endTimeValue = endTimeValue;
    this.forbidList = forbidList;
    this.startTimeLine = startTimeLine;
    this.startTimeTitle = startTimeTitle;
    this.startTimeValue = startTimeValue;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForbidModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the returned root belongs to no container until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForbidModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so root is always the layout's own top view.
    // Attaching, if requested, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.forbid_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForbidModeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Ids such as a1 and a2 are looked up exactly as named. A view found under either id must be
      // an ImageView, or the generic findViewById assignment throws ClassCastException.
      id = R.id.a1;
      ImageView a1 = rootView.findViewById(id);
      if (a1 == null) {
        break missingId;
      }

      id = R.id.a2;
      ImageView a2 = rootView.findViewById(id);
      if (a2 == null) {
        break missingId;
      }

      id = R.id.add_forbid_task_box;
      LinearLayout addForbidTaskBox = rootView.findViewById(id);
      if (addForbidTaskBox == null) {
        break missingId;
      }

      id = R.id.end_time_line;
      TintRelativeLayout endTimeLine = rootView.findViewById(id);
      if (endTimeLine == null) {
        break missingId;
      }

      id = R.id.end_time_title;
      TintTextView endTimeTitle = rootView.findViewById(id);
      if (endTimeTitle == null) {
        break missingId;
      }

      id = R.id.end_time_value;
      TintTextView endTimeValue = rootView.findViewById(id);
      if (endTimeValue == null) {
        break missingId;
      }

      id = R.id.forbid_list;
      // The lookup succeeds only if the element under forbid_list is a SwipeDeleteRecyclerView or
      // a subclass of it.
      SwipeDeleteRecyclerView forbidList = rootView.findViewById(id);
      if (forbidList == null) {
        break missingId;
      }

      id = R.id.start_time_line;
      TintRelativeLayout startTimeLine = rootView.findViewById(id);
      if (startTimeLine == null) {
        break missingId;
      }

      id = R.id.start_time_title;
      TintTextView startTimeTitle = rootView.findViewById(id);
      if (startTimeTitle == null) {
        break missingId;
      }

      id = R.id.start_time_value;
      TintTextView startTimeValue = rootView.findViewById(id);
      if (startTimeValue == null) {
        break missingId;
      }

      // Constructor arguments follow the lookup order above, and all ten are non-null at this
      // point.
      return new ForbidModeBinding((TintConstraintLayout) rootView, a1, a2, addForbidTaskBox,
          endTimeLine, endTimeTitle, endTimeValue, forbidList, startTimeLine, startTimeTitle,
          startTimeValue);
    }
    // Example: with the first six views present but forbid_list absent, id is R.id.forbid_list.
    // start_time_line and the later ids are never looked up, and the message ends in
    // :id/forbid_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
