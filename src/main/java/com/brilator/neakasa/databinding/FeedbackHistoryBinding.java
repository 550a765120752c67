/*
 * Binds the four views of the feedback_history layout, plus the root, to final fields. inflate
 * always inflates detached and adds the root to the parent only when asked. bind then checks
 * empty_holder, feedback_list, refresh_layout and toolbar in that order and throws with the first
 * missing id's resource name.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.pull_to_refresh.PullToRefreshAndLoadLayout;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintToolbar;

public final class FeedbackHistoryBinding implements ViewBinding {
  /**
   * The view given to bind; bind casts it, so the layout's top element must be a
   * TintConstraintLayout.
   */
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final ImageView emptyHolder;

  @NonNull
  public final RecyclerView feedbackList;

  /**
   * Here refresh_layout is a PullToRefreshAndLoadLayout, while FeedbackDetailLayoutBinding binds
   * the same id as a RefreshLayout; each cast holds only for its own layout.
   */
  @NonNull
  public final PullToRefreshAndLoadLayout refreshLayout;

  @NonNull
  public final TintToolbar toolbar;

  private FeedbackHistoryBinding(@NonNull TintConstraintLayout rootView,
      @NonNull ImageView emptyHolder, @NonNull RecyclerView feedbackList,
      @NonNull PullToRefreshAndLoadLayout refreshLayout, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.emptyHolder = emptyHolder;
    this.feedbackList = feedbackList;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so a parent here only supplies LayoutParams; attaching happens
    // below.
    View root = inflater.inflate(R.layout.feedback_history, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_holder;
      ImageView emptyHolder = rootView.findViewById(id);
      if (emptyHolder == null) {
        break missingId;
      }

      id = R.id.feedback_list;
      RecyclerView feedbackList = rootView.findViewById(id);
      if (feedbackList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      PullToRefreshAndLoadLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the argument order must match the
      // constructor.
      return new FeedbackHistoryBinding((TintConstraintLayout) rootView, emptyHolder, feedbackList,
          refreshLayout, toolbar);
    }
    // id holds the lookup that broke out. If only the toolbar is absent, for example, the message
    // names toolbar's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
