/*
 * Binds a records screen that has a title, an MPAndroidChart BarChart, a RecyclerView for daily
 * records and a NestedScrollView under a constraint-layout root. bind resolves the four ids in
 * order and builds the holder only when all are present. Neither the chart nor the list is
 * configured here, so chart data, the adapter and the layout manager must be set by the caller
 * after inflation.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class CatToiletRecordsLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * MPAndroidChart bar chart; the layout must declare this class or a subclass for the id, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final BarChart barChat;

  @NonNull
  public final RecyclerView dailyRecordList;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MagicTextView title;

  private CatToiletRecordsLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull BarChart barChat, @NonNull RecyclerView dailyRecordList,
      @NonNull NestedScrollView scrollView, @NonNull MagicTextView title) {
    this.rootView = rootView;
    this.barChat = barChat;
    this.dailyRecordList = dailyRecordList;
    this.scrollView = scrollView;
    this.title = title;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatToiletRecordsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate; the caller attaches the detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatToiletRecordsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so bind gets the screen's own root; a parent only provides layout
    // params.
    View root = inflater.inflate(R.layout.cat_toilet_records_layout, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatToiletRecordsLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported below.
    int id;
    missingId: {
      id = R.id.bar_chat;
      BarChart barChat = ViewBindings.findChildViewById(rootView, id);
      if (barChat == null) {
        break missingId;
      }

      id = R.id.daily_record_list;
      // The list is bound as a bare RecyclerView; it shows nothing until the caller sets an
      // adapter and a layout manager.
      RecyclerView dailyRecordList = ViewBindings.findChildViewById(rootView, id);
      if (dailyRecordList == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All four children are found before the root is cast, so a missing id is reported ahead of
      // a wrong root type.
      return new CatToiletRecordsLayoutBinding((MagicConstraintLayout) rootView, barChat,
          dailyRecordList, scrollView, title);
    }
    // Resolves the failed id to its resource name so the exception says which of the four views
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
