/*
 * Holds typed references to the three views of model_faq_layout: a RecyclerView, a
 * WrapContentSwipeRefreshLayout and a toolbar, under a TintConstraintLayout root. inflate builds
 * the tree and passes its root to bind. bind locates each view in turn, constructing the binding
 * only when all are present and otherwise throwing with the first missing id.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.WrapContentSwipeRefreshLayout;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintToolbar;

public final class ModelFaqLayoutBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final RecyclerView devicesModelList;

  @NonNull
  public final WrapContentSwipeRefreshLayout refreshLayout;

  @NonNull
  public final TintToolbar toolbar;

  private ModelFaqLayoutBinding(@NonNull TintConstraintLayout rootView,
      @NonNull RecyclerView devicesModelList,
      @NonNull WrapContentSwipeRefreshLayout refreshLayout, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.devicesModelList = devicesModelList;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModelFaqLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelFaqLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the layout's own root, ready for the cast in bind.
    // parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.model_faq_layout, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of lookups is devices_model_list, refresh_layout, then toolbar. If refresh_layout
   * and toolbar are both absent, refresh_layout is reported. A view under refresh_layout that is
   * not a WrapContentSwipeRefreshLayout fails its typed assignment with ClassCastException.
   */
  @NonNull
  public static ModelFaqLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.devices_model_list;
      RecyclerView devicesModelList = rootView.findViewById(id);
      if (devicesModelList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      WrapContentSwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed.
      return new ModelFaqLayoutBinding((TintConstraintLayout) rootView, devicesModelList,
          refreshLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
