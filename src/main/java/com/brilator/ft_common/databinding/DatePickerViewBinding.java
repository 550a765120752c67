/*
 * Holds typed references to the date picker layout: a calendar view and its container, close and
 * previous/next month buttons, and two text views. inflate creates the layout unattached, adds it
 * to the parent only on request, then calls bind. bind looks up the seven required children in a
 * fixed order. It either returns a binding with every field set, or throws naming the first id not
 * found.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.calendar.CalendarView;
import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class DatePickerViewBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; bind casts its argument to this type, so a root
   * of another class fails with ClassCastException.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout calendarLayout;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final MagicImageView closeBtn;

  @NonNull
  public final MagicImageView nextMonBtn;

  @NonNull
  public final MagicImageView preMonBtn;

  @NonNull
  public final MagicTextView tvCurDate;

  @NonNull
  public final MagicTextView tvTitle;

  private DatePickerViewBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout calendarLayout, @NonNull CalendarView calendarView,
      @NonNull MagicImageView closeBtn, @NonNull MagicImageView nextMonBtn,
      @NonNull MagicImageView preMonBtn, @NonNull MagicTextView tvCurDate,
      @NonNull MagicTextView tvTitle) {
    this.rootView = rootView;
    this.calendarLayout = calendarLayout;
    this.calendarView = calendarView;
    this.closeBtn = closeBtn;
    this.nextMonBtn = nextMonBtn;
    this.preMonBtn = preMonBtn;
    this.tvCurDate = tvCurDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root receives no parent-derived layout params and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater, so bind always gets the
    // layout root; attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.date_picker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in "id" for the error message.
    int id;
    // Lookups run in field order, so when several children are missing the error names the
    // earliest, calendar_layout before calendar_view and so on down to tv_title.
    missingId: {
      id = R.id.calendar_layout;
      MagicConstraintLayout calendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarLayout == null) {
        break missingId;
      }

      id = R.id.calendar_view;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.close_btn;
      MagicImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.next_mon_btn;
      MagicImageView nextMonBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextMonBtn == null) {
        break missingId;
      }

      id = R.id.pre_mon_btn;
      MagicImageView preMonBtn = ViewBindings.findChildViewById(rootView, id);
      if (preMonBtn == null) {
        break missingId;
      }

      id = R.id.tv_cur_date;
      MagicTextView tvCurDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCurDate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MagicTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only once all seven lookups returned a view; the cast requires the root to be a
      // MagicConstraintLayout.
      return new DatePickerViewBinding((MagicConstraintLayout) rootView, calendarLayout,
          calendarView, closeBtn, nextMonBtn, preMonBtn, tvCurDate, tvTitle);
    }
    // e.g. a layout lacking only tv_title leaves id at R.id.tv_title, and the message ends with
    // the package:id/tv_title resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
