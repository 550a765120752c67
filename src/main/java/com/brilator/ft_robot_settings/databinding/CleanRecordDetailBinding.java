/*
 * Holds typed references to every child view of the clean_record_detail layout, whose root is a
 * MagicConstraintLayout. The layout includes a map view, a toolbar, and title, value and unit text
 * views for duration, clean square and start time. Both inflate overloads inflate the layout
 * without attaching it, attach it only on request, and then pass the root to bind. bind can also
 * be called directly on a root inflated elsewhere. bind looks up all twelve children in a fixed
 * order and throws a NullPointerException naming the first absent id, so a returned binding never
 * has an unset field.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.map_view.JMapV2;
import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class CleanRecordDetailBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it stays private and is reached only through getRoot.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView cleanDurationTitle;

  @NonNull
  public final MagicTextView cleanDurationUnit;

  @NonNull
  public final MagicTextView cleanDurationValue;

  @NonNull
  public final MagicConstraintLayout cleanInfoBox;

  @NonNull
  public final MagicTextView cleanSquareTitle;

  @NonNull
  public final MagicTextView cleanSquareUnit;

  @NonNull
  public final MagicTextView cleanSquareValue;

  @NonNull
  public final MagicTextView cleanStartTimeTitle;

  @NonNull
  public final MagicTextView cleanStartTimeUnit;

  @NonNull
  public final MagicTextView cleanStartTimeValue;

  /**
   * Map view type comes from the common map module; like every other field it is final and
   * assigned once in the constructor.
   */
  @NonNull
  public final JMapV2 jmap;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private, so bind is the only way to get an instance, and bind passes a view here only after
   * checking that it is non-null.
   */
  private CleanRecordDetailBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView cleanDurationTitle, @NonNull MagicTextView cleanDurationUnit,
      @NonNull MagicTextView cleanDurationValue, @NonNull MagicConstraintLayout cleanInfoBox,
      @NonNull MagicTextView cleanSquareTitle, @NonNull MagicTextView cleanSquareUnit,
      @NonNull MagicTextView cleanSquareValue, @NonNull MagicTextView cleanStartTimeTitle,
      @NonNull MagicTextView cleanStartTimeUnit, @NonNull MagicTextView cleanStartTimeValue,
      @NonNull JMapV2 jmap, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.cleanDurationTitle = cleanDurationTitle;
    this.cleanDurationUnit = cleanDurationUnit;
    this.cleanDurationValue = cleanDurationValue;
    this.cleanInfoBox = cleanInfoBox;
    this.cleanSquareTitle = cleanSquareTitle;
    this.cleanSquareUnit = cleanSquareUnit;
    this.cleanSquareValue = cleanSquareValue;
    this.cleanStartTimeTitle = cleanStartTimeTitle;
    this.cleanStartTimeUnit = cleanStartTimeUnit;
    this.cleanStartTimeValue = cleanStartTimeValue;
    this.jmap = jmap;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout params from a container and is left
   * unattached.
   */
  @NonNull
  public static CleanRecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CleanRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the parent only supplies layout params here and the
    // call returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.clean_record_detail, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing child still throws even though the root has
    // already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static CleanRecordDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each step stores its resource id in id before searching, so after a break id names the view
    // that failed. For example, if clean_info_box is absent, the three duration lookups pass, id
    // stays R.id.clean_info_box, and that name appears in the exception.
    missingId: {
      id = R.id.clean_duration_title;
      // findChildViewById searches only below the root view and returns null on no match.
      // Assigning the result to MagicTextView means a view of another type under this id throws
      // ClassCastException instead of reaching the null check.
      MagicTextView cleanDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanDurationTitle == null) {
        break missingId;
      }

      id = R.id.clean_duration_unit;
      MagicTextView cleanDurationUnit = ViewBindings.findChildViewById(rootView, id);
      if (cleanDurationUnit == null) {
        break missingId;
      }

      id = R.id.clean_duration_value;
      MagicTextView cleanDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (cleanDurationValue == null) {
        break missingId;
      }

      id = R.id.clean_info_box;
      MagicConstraintLayout cleanInfoBox = ViewBindings.findChildViewById(rootView, id);
      if (cleanInfoBox == null) {
        break missingId;
      }

      id = R.id.clean_square_title;
      MagicTextView cleanSquareTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanSquareTitle == null) {
        break missingId;
      }

      id = R.id.clean_square_unit;
      MagicTextView cleanSquareUnit = ViewBindings.findChildViewById(rootView, id);
      if (cleanSquareUnit == null) {
        break missingId;
      }

      id = R.id.clean_square_value;
      MagicTextView cleanSquareValue = ViewBindings.findChildViewById(rootView, id);
      if (cleanSquareValue == null) {
        break missingId;
      }

      id = R.id.clean_start_time_title;
      MagicTextView cleanStartTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanStartTimeTitle == null) {
        break missingId;
      }

      id = R.id.clean_start_time_unit;
      MagicTextView cleanStartTimeUnit = ViewBindings.findChildViewById(rootView, id);
      if (cleanStartTimeUnit == null) {
        break missingId;
      }

      id = R.id.clean_start_time_value;
      MagicTextView cleanStartTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (cleanStartTimeValue == null) {
        break missingId;
      }

      id = R.id.jmap;
      JMapV2 jmap = ViewBindings.findChildViewById(rootView, id);
      if (jmap == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all twelve lookups succeed, so a root of the wrong type fails
      // with ClassCastException, not with the missing-view message.
      return new CleanRecordDetailBinding((MagicConstraintLayout) rootView, cleanDurationTitle,
          cleanDurationUnit, cleanDurationValue, cleanInfoBox, cleanSquareTitle, cleanSquareUnit,
          cleanSquareValue, cleanStartTimeTitle, cleanStartTimeUnit, cleanStartTimeValue, jmap,
          toolbar);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
