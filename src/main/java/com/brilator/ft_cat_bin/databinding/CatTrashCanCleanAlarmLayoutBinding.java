/*
 * Inflates the cat_trash_can_clean_alarm_layout resource and keeps direct references to its eleven
 * required child views, so callers do not repeat view lookups. Both inflate overloads end in bind.
 * bind resolves each id in a fixed order and calls the private constructor only after every view
 * has been found. The root stays private behind getRoot, and the child references are public final
 * fields that are set once. If any view is absent, bind throws a NullPointerException that names
 * the first missing id.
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
 * Implementing ViewBinding lets code written against that interface reach this layout's root
 * through getRoot without knowing its concrete type.
 */
public final class CatTrashCanCleanAlarmLayoutBinding implements ViewBinding {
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
  public final MagicImageView tipIcon;

  @NonNull
  public final MagicTextView tips;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private, so an instance exists only after bind has checked that every argument is non-null.
   */
  private CatTrashCanCleanAlarmLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView alarmFreTitle, @NonNull MagicConstraintLayout alarmFreqBox,
      @NonNull MagicTextView alarmFreqValue, @NonNull MagicConstraintLayout alarmTimeBox,
      @NonNull MagicTextView alarmTimeTitle, @NonNull MagicTextView alarmTimeValue,
      @NonNull MagicImageView indicator1, @NonNull MagicImageView indicator2,
      @NonNull MagicImageView tipIcon, @NonNull MagicTextView tips,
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
    this.tipIcon = tipIcon;
    this.tips = tips;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatTrashCanCleanAlarmLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null here, so the inflater has no container from which to build layout params
    // for the root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatTrashCanCleanAlarmLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root itself rather
    // than the parent. bind needs that root. The parent is still passed so the root's layout
    // params can be built for it.
    View root = inflater.inflate(R.layout.cat_trash_can_clean_alarm_layout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return CatTrashCanCleanAlarmLayoutBinding.bind(root);
  }

  @NonNull
  public static CatTrashCanCleanAlarmLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the id whose
    // lookup failed.
    int id;
    missingId: {
      id = R.id.alarm_fre_title;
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

      id = R.id.tip_icon;
      MagicImageView tipIcon = ViewBindings.findChildViewById(rootView, id);
      if (tipIcon == null) {
        break missingId;
      }

      id = R.id.tips;
      MagicTextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a MagicConstraintLayout. Any other root type
      // throws ClassCastException here, even after every child lookup has succeeded.
      return new CatTrashCanCleanAlarmLayoutBinding((MagicConstraintLayout) rootView,
          alarmFreTitle, alarmFreqBox, alarmFreqValue, alarmTimeBox, alarmTimeTitle, alarmTimeValue,
          indicator1, indicator2, tipIcon, tips, toolbar);
    }
    // For example, if alarm_freq_value is absent, the first two lookups pass and the break leaves
    // id at R.id.alarm_freq_value. The message then ends with its full name in the form
    // package:id/alarm_freq_value. Only the first missing id in lookup order is reported, even
    // when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
