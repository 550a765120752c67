/*
 * Binds a record row that has an enter side and a leave side, each made of a time text, a content
 * text and an indicator. Both indicators are typed as plain View, so any widget class may sit
 * under those ids without failing the bind, while the four text slots must be MagicTextView.
 * inflate and bind take the usual path: find all six children, then cast the root and build the
 * holder, or throw naming the first missing id.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class CatToiletRecordItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView enterContent;

  /**
   * Typed as View, so the binding offers only the base View API for this child; callers needing
   * more must cast it themselves.
   */
  @NonNull
  public final View enterIndicator;

  @NonNull
  public final MagicTextView enterTime;

  @NonNull
  public final MagicTextView leaveContent;

  @NonNull
  public final View leaveIndicator;

  @NonNull
  public final MagicTextView leaveTime;

  private CatToiletRecordItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView enterContent, @NonNull View enterIndicator,
      @NonNull MagicTextView enterTime, @NonNull MagicTextView leaveContent,
      @NonNull View leaveIndicator, @NonNull MagicTextView leaveTime) {
    this.rootView = rootView;
    this.enterContent = enterContent;
    this.enterIndicator = enterIndicator;
    this.enterTime = enterTime;
    this.leaveContent = leaveContent;
    this.leaveIndicator = leaveIndicator;
    this.leaveTime = leaveTime;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatToiletRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate; the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatToiletRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so bind always sees the row's own root; a parent only contributes
    // layout params.
    View root = inflater.inflate(R.layout.cat_toilet_record_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatToiletRecordItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported below.
    int id;
    missingId: {
      id = R.id.enter_content;
      // Generic lookup whose result is cast to the variable's type; a view of the wrong class
      // throws ClassCastException at this assignment.
      MagicTextView enterContent = ViewBindings.findChildViewById(rootView, id);
      if (enterContent == null) {
        break missingId;
      }

      id = R.id.enter_indicator;
      // With View as the target type, this lookup can fail only by returning null, never through a
      // class mismatch.
      View enterIndicator = ViewBindings.findChildViewById(rootView, id);
      if (enterIndicator == null) {
        break missingId;
      }

      id = R.id.enter_time;
      MagicTextView enterTime = ViewBindings.findChildViewById(rootView, id);
      if (enterTime == null) {
        break missingId;
      }

      id = R.id.leave_content;
      MagicTextView leaveContent = ViewBindings.findChildViewById(rootView, id);
      if (leaveContent == null) {
        break missingId;
      }

      id = R.id.leave_indicator;
      View leaveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (leaveIndicator == null) {
        break missingId;
      }

      id = R.id.leave_time;
      MagicTextView leaveTime = ViewBindings.findChildViewById(rootView, id);
      if (leaveTime == null) {
        break missingId;
      }

      // All six children are found before the root is cast, so a missing id is always reported
      // ahead of a wrong root class.
      return new CatToiletRecordItemBinding((MagicConstraintLayout) rootView, enterContent,
          enterIndicator, enterTime, leaveContent, leaveIndicator, leaveTime);
    }
    // Converts the id of the lookup that failed into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
