/*
 * Inflates or wraps the add_plan_activity layout and holds final references to its
 * MagicConstraintLayout root and fourteen children: three box layouts, six title and value texts,
 * three indicator images, a tips text and a toolbar. Control flows from either inflate overload
 * into bind, which resolves each child by id in declaration order, stops at the first one absent,
 * and otherwise passes all fourteen to the private constructor. No field changes after
 * construction.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class AddPlanActivityBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; bind casts its argument to MagicConstraintLayout, so the
   * layout's top element must be that type.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * The three box fields are MagicConstraintLayouts found among the root's descendants, never the
   * root itself, since the lookup skips rootView.
   */
  @NonNull
  public final MagicConstraintLayout feedCountBox;

  @NonNull
  public final MagicTextView feedCountTitle;

  @NonNull
  public final MagicTextView feedCountValue;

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
   * Private, with fifteen non-null parameters in the order bind passes them; adding a view means
   * changing the field, this signature and the call in bind together.
   */
  private AddPlanActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout feedCountBox, @NonNull MagicTextView feedCountTitle,
      @NonNull MagicTextView feedCountValue, @NonNull MagicImageView indicator1,
      @NonNull MagicImageView indicator2, @NonNull MagicImageView indicator3,
      @NonNull MagicTextView noDisturbTips, @NonNull MagicConstraintLayout repeatTimeBox,
      @NonNull MagicTextView repeatTimeTitle, @NonNull MagicTextView repeatTimeValue,
      @NonNull MagicConstraintLayout startTimeBox, @NonNull MagicTextView startTimeTitle,
      @NonNull MagicTextView startTimeValue, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.feedCountBox = feedCountBox;
    this.feedCountTitle = feedCountTitle;
    this.feedCountValue = feedCountValue;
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
    // Satisfies ViewBinding by returning the root stored at construction, typed as
    // MagicConstraintLayout rather than View.
    return rootView;
  }

  @NonNull
  public static AddPlanActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, giving a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPlanActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded because with true LayoutInflater.inflate returns the parent
    // rather than the new root, and bind needs the root.
    View root = inflater.inflate(R.layout.add_plan_activity, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPlanActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each step sets id before searching so that, on break, id names the view that was not found;
    // for example, if feed_count_box is present but feed_count_title is not, the message names
    // feed_count_title and no later lookup runs.
    missingId: {
      id = R.id.feed_count_box;
      MagicConstraintLayout feedCountBox = ViewBindings.findChildViewById(rootView, id);
      if (feedCountBox == null) {
        break missingId;
      }

      id = R.id.feed_count_title;
      MagicTextView feedCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (feedCountTitle == null) {
        break missingId;
      }

      id = R.id.feed_count_value;
      MagicTextView feedCountValue = ViewBindings.findChildViewById(rootView, id);
      if (feedCountValue == null) {
        break missingId;
      }

      // The indicator lookups run in number order, so if several are absent only the
      // lowest-numbered one is reported.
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

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Every local here has passed its null check, matching the NonNull parameters; the argument
      // order must follow the constructor's.
      return new AddPlanActivityBinding((MagicConstraintLayout) rootView, feedCountBox,
          feedCountTitle, feedCountValue, indicator1, indicator2, indicator3, noDisturbTips,
          repeatTimeBox, repeatTimeTitle, repeatTimeValue, startTimeBox, startTimeTitle,
          startTimeValue, toolbar);
    }
    // getResourceName gives a package:type/entry string, so the message identifies the layout id
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
