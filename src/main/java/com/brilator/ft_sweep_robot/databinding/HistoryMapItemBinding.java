/*
 * Wraps one history_map_item row, giving typed references to its three image views, its time and
 * use-map texts and its split view. The inflate methods create the row's view tree and hand it to
 * bind, while bind alone wraps a tree the caller already has. bind checks ids in a fixed order,
 * from delete_map to use_map, and the first one absent aborts with an exception, so no instance is
 * ever built with a missing view.
 */
package com.brilator.ft_sweep_robot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class HistoryMapItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView deleteMap;

  @NonNull
  public final MagicImageView historyMap;

  @NonNull
  public final MagicImageView mapIndicator;

  @NonNull
  public final MagicTextView mapTime;

  @NonNull
  public final MagicView split;

  @NonNull
  public final MagicTextView useMap;

  private HistoryMapItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView deleteMap, @NonNull MagicImageView historyMap,
      @NonNull MagicImageView mapIndicator, @NonNull MagicTextView mapTime,
      @NonNull MagicView split, @NonNull MagicTextView useMap) {
    this.rootView = rootView;
    this.deleteMap = deleteMap;
    this.historyMap = historyMap;
    this.mapIndicator = mapIndicator;
    this.mapTime = mapTime;
    this.split = split;
    this.useMap = useMap;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryMapItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Neither a parent nor attaching is used, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryMapItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the row root instead of the parent, while a
    // non-null parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.history_map_item, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryMapItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every failed lookup breaks here to the throw below; only when all six succeed does the
    // return inside the block run.
    missingId: {
      id = R.id.delete_map;
      // Returns null if no descendant of the root carries this id, which sends control to the
      // throw.
      MagicImageView deleteMap = ViewBindings.findChildViewById(rootView, id);
      if (deleteMap == null) {
        break missingId;
      }

      id = R.id.history_map;
      MagicImageView historyMap = ViewBindings.findChildViewById(rootView, id);
      if (historyMap == null) {
        break missingId;
      }

      id = R.id.map_indicator;
      MagicImageView mapIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mapIndicator == null) {
        break missingId;
      }

      id = R.id.map_time;
      MagicTextView mapTime = ViewBindings.findChildViewById(rootView, id);
      if (mapTime == null) {
        break missingId;
      }

      id = R.id.split;
      MagicView split = ViewBindings.findChildViewById(rootView, id);
      if (split == null) {
        break missingId;
      }

      id = R.id.use_map;
      MagicTextView useMap = ViewBindings.findChildViewById(rootView, id);
      if (useMap == null) {
        break missingId;
      }

      // Assumes the row layout's root is a MagicConstraintLayout; a different root type throws
      // ClassCastException.
      return new HistoryMapItemBinding((MagicConstraintLayout) rootView, deleteMap, historyMap,
          mapIndicator, mapTime, split, useMap);
    }
    // Converts the id of the failed lookup into its resource name, for example package:id/use_map
    // when only that last view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
