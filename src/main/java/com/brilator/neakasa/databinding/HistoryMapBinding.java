/*
 * Binds the history_map layout to a toolbar, a SwipeRefreshLayout, a RecyclerView and a floor box
 * with its label, under a TintConstraintLayout root. inflate creates the tree and hands it to
 * bind, which finds the five children by ID in a fixed order. bind throws on the first child it
 * cannot find, so any instance carries all five views.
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
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class HistoryMapBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final RecyclerView mapList;

  @NonNull
  public final TintLinearLayout multiFloorBox;

  @NonNull
  public final TintTextView multiFloorMap;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TintToolbar toolbar;

  private HistoryMapBinding(@NonNull TintConstraintLayout rootView, @NonNull RecyclerView mapList,
      @NonNull TintLinearLayout multiFloorBox, @NonNull TintTextView multiFloorMap,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.mapList = mapList;
    this.multiFloorBox = multiFloorBox;
    this.multiFloorMap = multiFloorMap;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // adding it yet.
    View root = inflater.inflate(R.layout.history_map, parent, false);
    // Attaching needs a non-null parent; a null parent here throws a NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryMapBinding bind(@NonNull View rootView) {
    // id tracks the current lookup so the error after the labeled block can name the exact view
    // that was absent.
    int id;
    missingId: {
      id = R.id.map_list;
      RecyclerView mapList = rootView.findViewById(id);
      if (mapList == null) {
        break missingId;
      }

      id = R.id.multi_floor_box;
      TintLinearLayout multiFloorBox = rootView.findViewById(id);
      if (multiFloorBox == null) {
        break missingId;
      }

      id = R.id.multi_floor_map;
      TintTextView multiFloorMap = rootView.findViewById(id);
      if (multiFloorMap == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after every child is found; a root of any other type throws
      // ClassCastException.
      return new HistoryMapBinding((TintConstraintLayout) rootView, mapList, multiFloorBox,
          multiFloorMap, refreshLayout, toolbar);
    }
    // Only the first missing ID is reported. For example, if refresh_layout and toolbar are both
    // absent, the message names refresh_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
