/*
 * Binds a layout with a TintConstraintLayout root to its device model list, swipe-refresh wrapper
 * and toolbar. Every inflate call ends in bind. Bind resolves the three IDs in a fixed order and
 * either returns a holder of final references or throws, naming the first missing one.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintToolbar;

public final class SelectModelBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final RecyclerView devicesModelList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TintToolbar toolbar;

  private SelectModelBinding(@NonNull TintConstraintLayout rootView,
      @NonNull RecyclerView devicesModelList, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull TintToolbar toolbar) {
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
  public static SelectModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent's layout params still apply. With attachToParent true the
    // parent must be non-null, or addView fails.
    View root = inflater.inflate(R.layout.select_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectModelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block to the shared throw below, while success
    // returns from inside it. Code after the block therefore runs only on failure.
    missingId: {
      id = R.id.devices_model_list;
      RecyclerView devicesModelList = rootView.findViewById(id);
      if (devicesModelList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The toolbar is checked last, so it is reported missing only when the list and the refresh
      // layout were both found.
      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all children are found; a root of any other type throws
      // ClassCastException here.
      return new SelectModelBinding((TintConstraintLayout) rootView, devicesModelList,
          refreshLayout, toolbar);
    }
    // getResourceName turns the numeric ID into its full resource name, for example one ending in
    // id/refresh_layout when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
