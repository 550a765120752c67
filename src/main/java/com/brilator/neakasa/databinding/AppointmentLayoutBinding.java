/*
 * Holds typed references to the appointment_layout layout: a TintConstraintLayout root with two
 * text views, a FrameLayout container, a toolbar and a top bar. Both inflate overloads inflate the
 * layout and delegate to bind, and bind can also be used on a view tree that already exists. bind
 * looks up the five children in a fixed order and creates an instance only when all are present,
 * so the public fields are never null on a built object; otherwise it throws with the resource
 * name of the first missing view.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class AppointmentLayoutBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView appointTv;

  /**
   * A plain FrameLayout rather than a tint widget; the layout must declare FrameLayout or a
   * subclass of it at container.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TintTextView forbidTv;

  @NonNull
  public final TintToolbar toolbar;

  /**
   * Typed as TintLinearLayout, so a different layout class at top_bar makes the assignment in bind
   * throw ClassCastException.
   */
  @NonNull
  public final TintLinearLayout topBar;

  /**
   * Only bind calls this constructor, after every argument has been checked, and the two
   * TintTextView parameters must be passed in this order since the types cannot tell them apart.
   */
  private AppointmentLayoutBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView appointTv, @NonNull FrameLayout container,
      @NonNull TintTextView forbidTv, @NonNull TintToolbar toolbar,
      @NonNull TintLinearLayout topBar) {
    this.rootView = rootView;
    this.appointTv = appointTv;
    this.container = container;
    this.forbidTv = forbidTv;
    this.toolbar = toolbar;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppointmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppointmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflated root, not the parent, is returned and bound;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.appointment_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppointmentLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // A failed lookup breaks out of the labeled block with id still set to the failing id,
    // skipping construction. If both appoint_tv and top_bar are missing, appoint_tv is reported
    // because it is checked first.
    missingId: {
      id = R.id.appoint_tv;
      TintTextView appointTv = rootView.findViewById(id);
      if (appointTv == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.forbid_tv;
      TintTextView forbidTv = rootView.findViewById(id);
      if (forbidTv == null) {
        break missingId;
      }

      // R.id.toolbar is shared with other layouts, but the lookup is limited to this rootView and
      // its descendants.
      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_bar;
      TintLinearLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed root is not a TintConstraintLayout.
      return new AppointmentLayoutBinding((TintConstraintLayout) rootView, appointTv, container,
          forbidTv, toolbar, topBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the exception names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
