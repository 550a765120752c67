/*
 * Binds the no-disturb settings screen: three rows for start time, end time and repeat time, each
 * made of a box, a title and a value text, plus three indicator images, a tips text and a toolbar.
 * inflate loads cat_bin_no_disturb_settings_layout and passes it to bind. bind looks up all
 * fourteen children by ID and hands them with the cast root to the private constructor. Any absent
 * ID aborts binding with an exception that names it, so a live binding always has every reference
 * set.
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

public final class CatBinNoDisturbSettingsLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view passed to bind, cast to MagicConstraintLayout.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * Each of the three time rows uses the same trio of box, title and value. Together with the
   * three indicators, this gives one image per row, going by the IDs.
   */
  @NonNull
  public final MagicConstraintLayout endTimeBox;

  @NonNull
  public final MagicTextView endTimeTitle;

  @NonNull
  public final MagicTextView endTimeValue;

  @NonNull
  public final MagicImageView indicator1;

  @NonNull
  public final MagicImageView indicator2;

  @NonNull
  public final MagicImageView indicator3;

  @NonNull
  public final MagicTextView noDisturbTips;

  @NonNull
  public final MagicConstraintLayout repeatTimeBox;

  @NonNull
  public final MagicTextView repeatTimeTitle;

  @NonNull
  public final MagicTextView repeatTimeValue;

  @NonNull
  public final MagicConstraintLayout startTimeBox;

  @NonNull
  public final MagicTextView startTimeTitle;

  @NonNull
  public final MagicTextView startTimeValue;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private, so the only way to get an instance is through bind or inflate, which guarantee
   * non-null arguments.
   */
  private CatBinNoDisturbSettingsLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout endTimeBox, @NonNull MagicTextView endTimeTitle,
      @NonNull MagicTextView endTimeValue, @NonNull MagicImageView indicator1,
      @NonNull MagicImageView indicator2, @NonNull MagicImageView indicator3,
      @NonNull MagicTextView noDisturbTips, @NonNull MagicConstraintLayout repeatTimeBox,
      @NonNull MagicTextView repeatTimeTitle, @NonNull MagicTextView repeatTimeValue,
      @NonNull MagicConstraintLayout startTimeBox, @NonNull MagicTextView startTimeTitle,
      @NonNull MagicTextView startTimeValue, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.endTimeBox = endTimeBox;
    this.endTimeTitle = endTimeTitle;
    this.endTimeValue = endTimeValue;
    this.indicator1 = indicator1;
    this.indicator2 = indicator2;
    this.indicator3 = indicator3;
    this.noDisturbTips = noDisturbTips;
    this.repeatTimeBox = repeatTimeBox;
    this.repeatTimeTitle = repeatTimeTitle;
    this.repeatTimeValue = repeatTimeValue;
    this.startTimeBox = startTimeBox;
    this.startTimeTitle = startTimeTitle;
    this.startTimeValue = startTimeValue;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_ attributes produce no LayoutParams until the view is
   * added to a container.
   */
  @NonNull
  public static CatBinNoDisturbSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatBinNoDisturbSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView keeps the inflated root as the value given to bind.
    // With attach set to true, the inflater would return the parent instead. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cat_bin_no_disturb_settings_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatBinNoDisturbSettingsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in ID order, starting with end_time_box and ending with toolbar. The first miss
    // breaks out here, with id naming it, and no later ID is checked.
    missingId: {
      id = R.id.end_time_box;
      MagicConstraintLayout endTimeBox = ViewBindings.findChildViewById(rootView, id);
      if (endTimeBox == null) {
        break missingId;
      }

      id = R.id.end_time_title;
      MagicTextView endTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (endTimeTitle == null) {
        break missingId;
      }

      id = R.id.end_time_value;
      MagicTextView endTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (endTimeValue == null) {
        break missingId;
      }

      id = R.id.indicator1;
      // A view with this ID that is not a MagicImageView throws ClassCastException on this
      // assignment, not the missing-view error.
      MagicImageView indicator1 = ViewBindings.findChildViewById(rootView, id);
      if (indicator1 == null) {
        break missingId;
      }

      id = R.id.indicator2;
      MagicImageView indicator2 = ViewBindings.findChildViewById(rootView, id);
      if (indicator2 == null) {
        break missingId;
      }

      id = R.id.indicator3;
      MagicImageView indicator3 = ViewBindings.findChildViewById(rootView, id);
      if (indicator3 == null) {
        break missingId;
      }

      id = R.id.no_disturb_tips;
      MagicTextView noDisturbTips = ViewBindings.findChildViewById(rootView, id);
      if (noDisturbTips == null) {
        break missingId;
      }

      id = R.id.repeat_time_box;
      MagicConstraintLayout repeatTimeBox = ViewBindings.findChildViewById(rootView, id);
      if (repeatTimeBox == null) {
        break missingId;
      }

      id = R.id.repeat_time_title;
      MagicTextView repeatTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (repeatTimeTitle == null) {
        break missingId;
      }

      id = R.id.repeat_time_value;
      MagicTextView repeatTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (repeatTimeValue == null) {
        break missingId;
      }

      id = R.id.start_time_box;
      MagicConstraintLayout startTimeBox = ViewBindings.findChildViewById(rootView, id);
      if (startTimeBox == null) {
        break missingId;
      }

      id = R.id.start_time_title;
      MagicTextView startTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (startTimeTitle == null) {
        break missingId;
      }

      id = R.id.start_time_value;
      MagicTextView startTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (startTimeValue == null) {
        break missingId;
      }

      // The toolbar lookup only searches this root's children, so the name is resolved within this
      // layout alone.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast rather than found by ID. A root of any other class throws
      // ClassCastException even though all fourteen children were found.
      return new CatBinNoDisturbSettingsLayoutBinding((MagicConstraintLayout) rootView, endTimeBox,
          endTimeTitle, endTimeValue, indicator1, indicator2, indicator3, noDisturbTips,
          repeatTimeBox, repeatTimeTitle, repeatTimeValue, startTimeBox, startTimeTitle,
          startTimeValue, toolbar);
    }
    // getResourceName yields the package:type/entry form, so a missing start_time_value produces a
    // message ending in ":id/start_time_value".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
