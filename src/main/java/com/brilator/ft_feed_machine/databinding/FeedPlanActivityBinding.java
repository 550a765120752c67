/*
 * Binds the feed_plan_activity layout, whose MagicConstraintLayout root holds a toolbar, an
 * add-plan text view, an alert text, an empty_holder layout, an empty_placeholder image and a
 * SwipeDeleteRecyclerView. inflate creates the view tree and passes it to bind. bind checks the
 * six children in a fixed order and returns a binding only if every one is present.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.SwipeDeleteRecyclerView;
import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class FeedPlanActivityBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView addPlan;

  @NonNull
  public final MagicTextView alertText;

  /**
   * Here empty_holder is a MagicConstraintLayout, whereas in FeedBotShareDeviceBinding the same ID
   * is a MagicImageView; the field type follows each layout.
   */
  @NonNull
  public final MagicConstraintLayout emptyHolder;

  @NonNull
  public final MagicImageView emptyPlaceholder;

  @NonNull
  public final SwipeDeleteRecyclerView feedPlanList;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private FeedPlanActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView addPlan, @NonNull MagicTextView alertText,
      @NonNull MagicConstraintLayout emptyHolder, @NonNull MagicImageView emptyPlaceholder,
      @NonNull SwipeDeleteRecyclerView feedPlanList, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.addPlan = addPlan;
    this.alertText = alertText;
    this.emptyHolder = emptyHolder;
    this.emptyPlaceholder = emptyPlaceholder;
    this.feedPlanList = feedPlanList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedPlanActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedPlanActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; when attachToParent is true the root is added with addView, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.feed_plan_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedPlanActivityBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the throw below. The order here decides which ID is named when
    // more than one view is missing: with both add_plan and toolbar absent, only add_plan is
    // reported.
    missingId: {
      id = R.id.add_plan;
      MagicTextView addPlan = ViewBindings.findChildViewById(rootView, id);
      if (addPlan == null) {
        break missingId;
      }

      id = R.id.alert_text;
      MagicTextView alertText = ViewBindings.findChildViewById(rootView, id);
      if (alertText == null) {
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

      id = R.id.feed_plan_list;
      // Assigned as SwipeDeleteRecyclerView, so the view with this ID must be that class or a
      // subclass, or the assignment fails with ClassCastException.
      SwipeDeleteRecyclerView feedPlanList = ViewBindings.findChildViewById(rootView, id);
      if (feedPlanList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FeedPlanActivityBinding((MagicConstraintLayout) rootView, addPlan, alertText,
          emptyHolder, emptyPlaceholder, feedPlanList, toolbar);
    }
    // Converts the failing ID to its resource name for the message, so no partly built binding is
    // ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
