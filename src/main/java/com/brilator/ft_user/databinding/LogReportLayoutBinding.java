/*
 * Binds the log_report_layout screen: a toolbar, three title texts, a tips text, start and end
 * time boxes with their value texts, two indicator images and a submit button text, twelve views
 * in all. bind searches for each one under the given root by id in a fixed order and constructs
 * the binding only when every one is found, so any instance has all twelve fields set. The inflate
 * overloads only create the tree and hand it to bind; nothing is stored besides these references.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class LogReportLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView alarmFreTitle;

  @NonNull
  public final MagicTextView alarmTimeTitle;

  @NonNull
  public final MagicTextView appReportTips;

  /**
   * Typed as MagicConstraintLayout, so a view with this id of any other type fails in bind with
   * ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final MagicConstraintLayout endTimeBox;

  @NonNull
  public final MagicTextView endTimeValue;

  @NonNull
  public final MagicImageView indicator1;

  @NonNull
  public final MagicImageView indicator2;

  @NonNull
  public final MagicConstraintLayout startTimeBox;

  @NonNull
  public final MagicTextView startTimeValue;

  @NonNull
  public final MagicTextView submitBtn;

  @NonNull
  public final MagicTextView timeRangeTitle;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private, so instances come only from bind, which passes a found, non-null view for every
   * argument.
   */
  private LogReportLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView alarmFreTitle, @NonNull MagicTextView alarmTimeTitle,
      @NonNull MagicTextView appReportTips, @NonNull MagicConstraintLayout endTimeBox,
      @NonNull MagicTextView endTimeValue, @NonNull MagicImageView indicator1,
      @NonNull MagicImageView indicator2, @NonNull MagicConstraintLayout startTimeBox,
      @NonNull MagicTextView startTimeValue, @NonNull MagicTextView submitBtn,
      @NonNull MagicTextView timeRangeTitle, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.alarmFreTitle = alarmFreTitle;
    this.alarmTimeTitle = alarmTimeTitle;
    this.appReportTips = appReportTips;
    this.endTimeBox = endTimeBox;
    this.endTimeValue = endTimeValue;
    this.indicator1 = indicator1;
    this.indicator2 = indicator2;
    this.startTimeBox = startTimeBox;
    this.startTimeValue = startTimeValue;
    this.submitBtn = submitBtn;
    this.timeRangeTitle = timeRangeTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogReportLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogReportLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the returned view is the inflated root and not parent.
    // attachToParent then decides whether the root is added, and a true value needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.log_report_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogReportLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Twelve lookups follow, each writing its id to id first; the first null result breaks out,
    // and views after it are never searched. For example, with every view present except
    // submit_btn, the nine earlier lookups succeed, time_range_title and toolbar are skipped, and
    // the exception names submit_btn.
    missingId: {
      id = R.id.alarm_fre_title;
      MagicTextView alarmFreTitle = ViewBindings.findChildViewById(rootView, id);
      if (alarmFreTitle == null) {
        break missingId;
      }

      id = R.id.alarm_time_title;
      MagicTextView alarmTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (alarmTimeTitle == null) {
        break missingId;
      }

      id = R.id.app_report_tips;
      MagicTextView appReportTips = ViewBindings.findChildViewById(rootView, id);
      if (appReportTips == null) {
        break missingId;
      }

      id = R.id.end_time_box;
      MagicConstraintLayout endTimeBox = ViewBindings.findChildViewById(rootView, id);
      if (endTimeBox == null) {
        break missingId;
      }

      id = R.id.end_time_value;
      MagicTextView endTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (endTimeValue == null) {
        break missingId;
      }

      id = R.id.indicator1;
      MagicImageView indicator1 = ViewBindings.findChildViewById(rootView, id);
      if (indicator1 == null) {
        break missingId;
      }

      id = R.id.indicator2;
      MagicImageView indicator2 = ViewBindings.findChildViewById(rootView, id);
      if (indicator2 == null) {
        break missingId;
      }

      id = R.id.start_time_box;
      MagicConstraintLayout startTimeBox = ViewBindings.findChildViewById(rootView, id);
      if (startTimeBox == null) {
        break missingId;
      }

      id = R.id.start_time_value;
      MagicTextView startTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (startTimeValue == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      MagicTextView submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.time_range_title;
      MagicTextView timeRangeTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens after all twelve lookups, so a root of the wrong type is reported
      // only when no child is missing.
      return new LogReportLayoutBinding((MagicConstraintLayout) rootView, alarmFreTitle,
          alarmTimeTitle, appReportTips, endTimeBox, endTimeValue, indicator1, indicator2,
          startTimeBox, startTimeValue, submitBtn, timeRangeTitle, toolbar);
    }
    // getResourceName returns the package name, type and entry joined as package:id/entry, so the
    // message for a missing submit button ends in :id/submit_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
