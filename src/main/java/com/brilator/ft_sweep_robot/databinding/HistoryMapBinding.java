/*
 * Wraps the history_map layout, giving direct typed references to its list, multi-floor container
 * and label, refresh layout and toolbar so callers need no id lookups of their own. Both inflate
 * methods build the view tree and pass it to bind, while bind can also wrap a tree that already
 * exists; every path ends in the private constructor. bind stops at the first absent view, so an
 * instance always holds all five.
 */
package com.brilator.ft_sweep_robot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class HistoryMapBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final RecyclerView mapList;

  @NonNull
  public final MagicLinearLayout multiFloorBox;

  @NonNull
  public final MagicTextView multiFloorMap;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private HistoryMapBinding(@NonNull MagicConstraintLayout rootView, @NonNull RecyclerView mapList,
      @NonNull MagicLinearLayout multiFloorBox, @NonNull MagicTextView multiFloorMap,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.mapList = mapList;
    this.multiFloorBox = multiFloorBox;
    this.multiFloorMap = multiFloorMap;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build layout params from, so the root's
    // layout attributes take effect only once the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the inflated root rather than the parent, while the
    // parent still lets the inflater build matching layout params; attaching is then done by hand
    // below.
    View root = inflater.inflate(R.layout.history_map, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryMapBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break out of this labeled block skips the return and reaches the throw, with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.map_list;
      // findChildViewById searches the root's descendants and returns null when none has this id.
      RecyclerView mapList = ViewBindings.findChildViewById(rootView, id);
      if (mapList == null) {
        break missingId;
      }

      id = R.id.multi_floor_box;
      MagicLinearLayout multiFloorBox = ViewBindings.findChildViewById(rootView, id);
      if (multiFloorBox == null) {
        break missingId;
      }

      id = R.id.multi_floor_map;
      MagicTextView multiFloorMap = ViewBindings.findChildViewById(rootView, id);
      if (multiFloorMap == null) {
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

      // The cast requires the layout's root element to be a MagicConstraintLayout; any other root
      // type fails here with ClassCastException.
      return new HistoryMapBinding((MagicConstraintLayout) rootView, mapList, multiFloorBox,
          multiFloorMap, refreshLayout, toolbar);
    }
    // getResourceName turns the numeric id into its full name, such as package:id/map_list, so the
    // message names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
