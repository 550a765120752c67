/*
 * Binds the history_map_item layout to six typed child views under a plain ConstraintLayout root.
 * inflate builds the tree and delegates to bind, which finds each child by ID and throws naming
 * the first one that is absent. The root is not a tint widget, unlike most of the children.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintView;

public final class HistoryMapItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TintImageView deleteMap;

  @NonNull
  public final TintImageView historyMap;

  @NonNull
  public final ImageView mapIndicator;

  @NonNull
  public final TintTextView mapTime;

  /**
   * split is typed as TintView, so callers get only View-level methods on it without a cast.
   */
  @NonNull
  public final TintView split;

  @NonNull
  public final TintTextView useMap;

  private HistoryMapItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TintImageView deleteMap, @NonNull TintImageView historyMap,
      @NonNull ImageView mapIndicator, @NonNull TintTextView mapTime, @NonNull TintView split,
      @NonNull TintTextView useMap) {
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
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryMapItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryMapItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only. With attachToParent true, parent must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.history_map_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryMapItemBinding bind(@NonNull View rootView) {
    // id is written before each findViewById. A null result breaks out with id still holding that
    // view's ID, which the error message then uses.
    int id;
    missingId: {
      id = R.id.delete_map;
      TintImageView deleteMap = rootView.findViewById(id);
      if (deleteMap == null) {
        break missingId;
      }

      id = R.id.history_map;
      TintImageView historyMap = rootView.findViewById(id);
      if (historyMap == null) {
        break missingId;
      }

      id = R.id.map_indicator;
      ImageView mapIndicator = rootView.findViewById(id);
      if (mapIndicator == null) {
        break missingId;
      }

      id = R.id.map_time;
      TintTextView mapTime = rootView.findViewById(id);
      if (mapTime == null) {
        break missingId;
      }

      id = R.id.split;
      TintView split = rootView.findViewById(id);
      if (split == null) {
        break missingId;
      }

      id = R.id.use_map;
      TintTextView useMap = rootView.findViewById(id);
      if (useMap == null) {
        break missingId;
      }

      // The cast runs after all six lookups succeed, and fails with ClassCastException if the root
      // is not a ConstraintLayout.
      return new HistoryMapItemBinding((ConstraintLayout) rootView, deleteMap, historyMap,
          mapIndicator, mapTime, split, useMap);
    }
    // For example, if map_indicator is absent, lookups stop there, and the message names
    // map_indicator even if map_time or use_map are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
