/*
 * Holds typed references to the alarm screen's constraint-layout root and its nine required
 * children: two boxes, four text views, two indicator images and a toolbar. Both inflate overloads
 * end in bind, which resolves every child by id in a fixed order and only then builds the
 * immutable holder, so a returned instance never has a null field. If the layout lacks any listed
 * id, bind throws an exception naming that id instead of returning a partial binding.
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
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Final, with public final fields, so the set of bound views is fixed once bind returns and stays
 * tied to that one inflated tree.
 */
public final class CatSandCleanAlarmLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which is the accessor the ViewBinding interface
   * requires.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView alarmFreTitle;

  @NonNull
  public final MagicConstraintLayout alarmFreqBox;

  @NonNull
  public final MagicTextView alarmFreqValue;

  @NonNull
  public final MagicConstraintLayout alarmTimeBox;

  @NonNull
  public final MagicTextView alarmTimeTitle;

  @NonNull
  public final MagicTextView alarmTimeValue;

  @NonNull
  public final MagicImageView indicator1;

  @NonNull
  public final MagicImageView indicator2;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private CatSandCleanAlarmLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView alarmFreTitle, @NonNull MagicConstraintLayout alarmFreqBox,
      @NonNull MagicTextView alarmFreqValue, @NonNull MagicConstraintLayout alarmTimeBox,
      @NonNull MagicTextView alarmTimeTitle, @NonNull MagicTextView alarmTimeValue,
      @NonNull MagicImageView indicator1, @NonNull MagicImageView indicator2,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.alarmFreTitle = alarmFreTitle;
    this.alarmFreqBox = alarmFreqBox;
    this.alarmFreqValue = alarmFreqValue;
    this.alarmTimeBox = alarmTimeBox;
    this.alarmTimeTitle = alarmTimeTitle;
    this.alarmTimeValue = alarmTimeValue;
    this.indicator1 = indicator1;
    this.indicator2 = indicator2;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatSandCleanAlarmLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root detached and without parent layout params, so the
    // caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatSandCleanAlarmLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches by hand below. A non-null parent still
    // lets the inflater build matching layout params, and bind always receives the layout's own
    // root rather than the parent that attach-true inflation would return.
    View root = inflater.inflate(R.layout.cat_sand_clean_alarm_layout, parent, false);
    // With attachToParent true and a null parent, the addView call throws NullPointerException, so
    // callers that ask to attach must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatSandCleanAlarmLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported below.
    int id;
    // id is declared outside the labelled block so the code after it can still read whichever id
    // was being looked up when the block was left.
    missingId: {
      id = R.id.alarm_fre_title;
      // The variable's declared type fixes the generic return type, so a view with this id but of
      // another class throws ClassCastException here rather than being reported as missing.
      MagicTextView alarmFreTitle = ViewBindings.findChildViewById(rootView, id);
      if (alarmFreTitle == null) {
        break missingId;
      }

      id = R.id.alarm_freq_box;
      MagicConstraintLayout alarmFreqBox = ViewBindings.findChildViewById(rootView, id);
      if (alarmFreqBox == null) {
        break missingId;
      }

      id = R.id.alarm_freq_value;
      MagicTextView alarmFreqValue = ViewBindings.findChildViewById(rootView, id);
      if (alarmFreqValue == null) {
        break missingId;
      }

      id = R.id.alarm_time_box;
      MagicConstraintLayout alarmTimeBox = ViewBindings.findChildViewById(rootView, id);
      if (alarmTimeBox == null) {
        break missingId;
      }

      id = R.id.alarm_time_title;
      MagicTextView alarmTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (alarmTimeTitle == null) {
        break missingId;
      }

      id = R.id.alarm_time_value;
      MagicTextView alarmTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (alarmTimeValue == null) {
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

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast comes only after all nine lookups succeed, so a missing child is reported
      // before a root of the wrong class could raise ClassCastException.
      return new CatSandCleanAlarmLayoutBinding((MagicConstraintLayout) rootView, alarmFreTitle,
          alarmFreqBox, alarmFreqValue, alarmTimeBox, alarmTimeTitle, alarmTimeValue, indicator1,
          indicator2, toolbar);
    }
    // getResourceName gives the full package:type/entry form of the failed id. The unchecked
    // NullPointerException carries that name, so a layout or id mismatch shows up at bind time
    // rather than at first use of a field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
