/*
 * Binds the model-selection screen, which holds a RecyclerView, a SwipeRefreshLayout and a toolbar
 * under a MagicConstraintLayout root. The inflate overloads build the tree and delegate to bind.
 * Bind looks up all three views by ID and returns them with the root, or throws naming the first
 * ID not found.
 */
package com.brilator.ft_pair_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_pair_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class SelectModelBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final RecyclerView devicesModelList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private SelectModelBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull RecyclerView devicesModelList, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.devicesModelList = devicesModelList;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so no container layout params are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the explicit addView below handles attaching and needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.select_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectModelBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // Each lookup searches rootView's descendants, so a view nested inside another bound view is
    // still found.
    missingId: {
      id = R.id.devices_model_list;
      RecyclerView devicesModelList = ViewBindings.findChildViewById(rootView, id);
      if (devicesModelList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the layout's root element is a
      // MagicConstraintLayout.
      return new SelectModelBinding((MagicConstraintLayout) rootView, devicesModelList,
          refreshLayout, toolbar);
    }
    // If, say, refresh_layout is absent, id holds that ID here, and the exception message carries
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
