/*
 * Wraps the feedback_history layout so callers reach its empty placeholder image, list,
 * pull-to-refresh container and toolbar through typed final fields rather than repeated lookups.
 * Both inflate overloads create the view tree and hand it to bind, which also serves callers that
 * already hold a tree. bind looks up each child by id and builds the binding only when all four
 * are present. An instance keeps just these references, so reading a field never searches the
 * hierarchy again.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.pull_to_refresh.PullToRefreshAndLoadLayout;
import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class FeedbackHistoryBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView emptyHolder;

  @NonNull
  public final RecyclerView feedbackList;

  @NonNull
  public final PullToRefreshAndLoadLayout refreshLayout;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private FeedbackHistoryBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView emptyHolder, @NonNull RecyclerView feedbackList,
      @NonNull PullToRefreshAndLoadLayout refreshLayout,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.emptyHolder = emptyHolder;
    this.feedbackList = feedbackList;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater generates no layout params for the root, and the root is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false lets the inflater build layout params from parent
    // while still returning the new root, which bind needs; attach true would make inflate return
    // parent instead. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.feedback_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.empty_holder;
      MagicImageView emptyHolder = ViewBindings.findChildViewById(rootView, id);
      if (emptyHolder == null) {
        break missingId;
      }

      id = R.id.feedback_list;
      RecyclerView feedbackList = ViewBindings.findChildViewById(rootView, id);
      if (feedbackList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      PullToRefreshAndLoadLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FeedbackHistoryBinding((MagicConstraintLayout) rootView, emptyHolder,
          feedbackList, refreshLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
