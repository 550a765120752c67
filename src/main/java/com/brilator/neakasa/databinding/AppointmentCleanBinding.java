/*
 * Holds typed references to the appointment_clean layout: a TintConstraintLayout root, an
 * appointTaskList of the app's SwipeDeleteRecyclerView type and an emptyPlaceholder image. The
 * inflate overloads inflate the layout and pass it to bind, which finds both children in order and
 * builds an instance only when both exist, otherwise throwing with the missing view's resource
 * name.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.SwipeDeleteRecyclerView;
import com.brilator.sakura.widgets.TintConstraintLayout;

public final class AppointmentCleanBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final SwipeDeleteRecyclerView appointTaskList;

  /**
   * A plain ImageView, not a tint widget, so the layout may declare a plain ImageView or a
   * subclass of it at empty_placeholder.
   */
  @NonNull
  public final ImageView emptyPlaceholder;

  private AppointmentCleanBinding(@NonNull TintConstraintLayout rootView,
      @NonNull SwipeDeleteRecyclerView appointTaskList, @NonNull ImageView emptyPlaceholder) {
    this.rootView = rootView;
    this.appointTaskList = appointTaskList;
    this.emptyPlaceholder = emptyPlaceholder;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppointmentCleanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppointmentCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the call returns the inflated root rather than the parent; attaching
    // is done below.
    View root = inflater.inflate(R.layout.appointment_clean, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppointmentCleanBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // A failed lookup breaks out with id set to the failing id. If the list and the placeholder
    // are both missing, appoint_task_list is reported because it is checked first.
    missingId: {
      id = R.id.appoint_task_list;
      // The layout must declare SwipeDeleteRecyclerView or a subclass of it at this id, or the
      // assignment throws ClassCastException.
      SwipeDeleteRecyclerView appointTaskList = rootView.findViewById(id);
      if (appointTaskList == null) {
        break missingId;
      }

      id = R.id.empty_placeholder;
      ImageView emptyPlaceholder = rootView.findViewById(id);
      if (emptyPlaceholder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed root is not a TintConstraintLayout.
      return new AppointmentCleanBinding((TintConstraintLayout) rootView, appointTaskList,
          emptyPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
