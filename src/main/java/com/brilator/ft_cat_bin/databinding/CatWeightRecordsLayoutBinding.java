/*
 * Inflates the cat_weight_records_layout resource and binds four required views: a RecyclerView, a
 * line chart, a NestedScrollView and a title text. inflate delegates to bind, which looks up each
 * id in order and throws on the first missing one. The binding only locates these views and sets
 * up nothing on them, so the caller must supply the list's adapter and the chart's data.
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

import com.github.mikephil.charting.charts.LineChart;
import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class CatWeightRecordsLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final RecyclerView dailyRecordList;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MagicTextView title;

  private CatWeightRecordsLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull RecyclerView dailyRecordList, @NonNull LineChart lineChart,
      @NonNull NestedScrollView scrollView, @NonNull MagicTextView title) {
    this.rootView = rootView;
    this.dailyRecordList = dailyRecordList;
    this.lineChart = lineChart;
    this.scrollView = scrollView;
    this.title = title;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatWeightRecordsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatWeightRecordsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflated root as the return value, and the manual addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cat_weight_records_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return CatWeightRecordsLayoutBinding.bind(root);
  }

  @NonNull
  public static CatWeightRecordsLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that the exception after the block can name the view
    // that failed.
    int id;
    missingId: {
      id = R.id.daily_record_list;
      RecyclerView dailyRecordList = ViewBindings.findChildViewById(rootView, id);
      if (dailyRecordList == null) {
        break missingId;
      }

      id = R.id.line_chart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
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

      // The cast assumes the layout's root element is a MagicConstraintLayout.
      return new CatWeightRecordsLayoutBinding((MagicConstraintLayout) rootView, dailyRecordList,
          lineChart, scrollView, title);
    }
    // Example: if line_chart is absent, daily_record_list is found first, the break leaves id at
    // R.id.line_chart, and the exception names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
