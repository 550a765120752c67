/*
 * Binds the auto-clean settings screen to typed view references so callers never look views up by
 * ID themselves. Either inflate overload builds the view tree from
 * cat_bin_auto_clean_settings_layout and passes its root to bind. bind finds each required child
 * by ID and hands all of them to the private constructor. The fifteen public fields form two
 * matching groups, repeat clean and smart clean, each with a box, a description box, a title, a
 * value text and a RadioButton, plus two indicator images and a toolbar. If any child is absent,
 * bind throws instead of returning a partly filled binding.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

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
 * Instances are created only through bind, because the constructor is private, so every field
 * below has passed bind's null check.
 */
public final class CatBinAutoCleanSettingsLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView indicator1;

  @NonNull
  public final MagicImageView indicator2;

  @NonNull
  public final MagicConstraintLayout repeatCleanBox;

  @NonNull
  public final MagicConstraintLayout repeatCleanDescBox;

  @NonNull
  public final MagicTextView repeatCleanDescTitle;

  @NonNull
  public final MagicTextView repeatCleanDescValue;

  /**
   * A plain RadioButton rather than a Magic widget, so bind's lookup for repeat_clean_switch must
   * find a RadioButton or a subclass of it.
   */
  @NonNull
  public final RadioButton repeatCleanSwitch;

  @NonNull
  public final MagicTextView repeatCleanTitle;

  @NonNull
  public final MagicConstraintLayout smartCleanBox;

  @NonNull
  public final MagicConstraintLayout smartCleanDescBox;

  @NonNull
  public final MagicTextView smartCleanDescTitle;

  @NonNull
  public final MagicTextView smartCleanDescValue;

  /**
   * Same type rule as repeatCleanSwitch: the view with ID smart_clean_switch must be a
   * RadioButton.
   */
  @NonNull
  public final RadioButton smartCleanSwitch;

  @NonNull
  public final MagicTextView smartCleanTitle;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Only stores references; the null checks have already been done in bind, which is the sole
   * caller.
   */
  private CatBinAutoCleanSettingsLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView indicator1, @NonNull MagicImageView indicator2,
      @NonNull MagicConstraintLayout repeatCleanBox,
      @NonNull MagicConstraintLayout repeatCleanDescBox,
      @NonNull MagicTextView repeatCleanDescTitle, @NonNull MagicTextView repeatCleanDescValue,
      @NonNull RadioButton repeatCleanSwitch, @NonNull MagicTextView repeatCleanTitle,
      @NonNull MagicConstraintLayout smartCleanBox,
      @NonNull MagicConstraintLayout smartCleanDescBox,
      @NonNull MagicTextView smartCleanDescTitle, @NonNull MagicTextView smartCleanDescValue,
      @NonNull RadioButton smartCleanSwitch, @NonNull MagicTextView smartCleanTitle,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.indicator1 = indicator1;
    this.indicator2 = indicator2;
    this.repeatCleanBox = repeatCleanBox;
    this.repeatCleanDescBox = repeatCleanDescBox;
    this.repeatCleanDescTitle = repeatCleanDescTitle;
    this.repeatCleanDescValue = repeatCleanDescValue;
    this.repeatCleanSwitch = repeatCleanSwitch;
    this.repeatCleanTitle = repeatCleanTitle;
    this.smartCleanBox = smartCleanBox;
    this.smartCleanDescBox = smartCleanDescBox;
    this.smartCleanDescTitle = smartCleanDescTitle;
    this.smartCleanDescValue = smartCleanDescValue;
    this.smartCleanSwitch = smartCleanSwitch;
    this.smartCleanTitle = smartCleanTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot turn the root's layout_ attributes into LayoutParams, so
   * the root gets no parent-specific sizing until it is added somewhere.
   */
  @NonNull
  public static CatBinAutoCleanSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatBinAutoCleanSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams. attachToParent is
    // forced to false here because inflate with true would return the parent rather than the
    // layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.cat_bin_auto_clean_settings_layout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatBinAutoCleanSettingsLayoutBinding bind(@NonNull View rootView) {
    // Always holds the ID of the most recent lookup, so when a lookup fails it names the absent
    // view for the message below.
    int id;
    // Every failed lookup breaks out of this block and skips the return, so control only reaches
    // the throw after a miss. Lookups run in a fixed order, so only the first absent ID is
    // reported. For example, if both indicator2 and toolbar are absent, the message names
    // indicator2.
    missingId: {
      id = R.id.indicator1;
      // ViewBindings.findChildViewById searches the children of rootView for the ID and returns
      // null when no match exists. The result is cast to the declared type, so a view of another
      // class with this ID throws ClassCastException here, not the NullPointerException below.
      MagicImageView indicator1 = ViewBindings.findChildViewById(rootView, id);
      if (indicator1 == null) {
        break missingId;
      }

      id = R.id.indicator2;
      MagicImageView indicator2 = ViewBindings.findChildViewById(rootView, id);
      if (indicator2 == null) {
        break missingId;
      }

      id = R.id.repeat_clean_box;
      MagicConstraintLayout repeatCleanBox = ViewBindings.findChildViewById(rootView, id);
      if (repeatCleanBox == null) {
        break missingId;
      }

      id = R.id.repeat_clean_desc_box;
      MagicConstraintLayout repeatCleanDescBox = ViewBindings.findChildViewById(rootView, id);
      if (repeatCleanDescBox == null) {
        break missingId;
      }

      id = R.id.repeat_clean_desc_title;
      MagicTextView repeatCleanDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (repeatCleanDescTitle == null) {
        break missingId;
      }

      id = R.id.repeat_clean_desc_value;
      MagicTextView repeatCleanDescValue = ViewBindings.findChildViewById(rootView, id);
      if (repeatCleanDescValue == null) {
        break missingId;
      }

      id = R.id.repeat_clean_switch;
      RadioButton repeatCleanSwitch = ViewBindings.findChildViewById(rootView, id);
      if (repeatCleanSwitch == null) {
        break missingId;
      }

      id = R.id.repeat_clean_title;
      MagicTextView repeatCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (repeatCleanTitle == null) {
        break missingId;
      }

      id = R.id.smart_clean_box;
      MagicConstraintLayout smartCleanBox = ViewBindings.findChildViewById(rootView, id);
      if (smartCleanBox == null) {
        break missingId;
      }

      id = R.id.smart_clean_desc_box;
      MagicConstraintLayout smartCleanDescBox = ViewBindings.findChildViewById(rootView, id);
      if (smartCleanDescBox == null) {
        break missingId;
      }

      id = R.id.smart_clean_desc_title;
      MagicTextView smartCleanDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (smartCleanDescTitle == null) {
        break missingId;
      }

      id = R.id.smart_clean_desc_value;
      MagicTextView smartCleanDescValue = ViewBindings.findChildViewById(rootView, id);
      if (smartCleanDescValue == null) {
        break missingId;
      }

      id = R.id.smart_clean_switch;
      RadioButton smartCleanSwitch = ViewBindings.findChildViewById(rootView, id);
      if (smartCleanSwitch == null) {
        break missingId;
      }

      id = R.id.smart_clean_title;
      MagicTextView smartCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (smartCleanTitle == null) {
        break missingId;
      }

      // The toolbar ID is resolved only inside this root, so a toolbar with the same ID elsewhere
      // in the window does not satisfy this lookup.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself is cast, not looked up. A root that is not a MagicConstraintLayout throws
      // ClassCastException here even after every child was found.
      return new CatBinAutoCleanSettingsLayoutBinding((MagicConstraintLayout) rootView, indicator1,
          indicator2, repeatCleanBox, repeatCleanDescBox, repeatCleanDescTitle,
          repeatCleanDescValue, repeatCleanSwitch, repeatCleanTitle, smartCleanBox,
          smartCleanDescBox, smartCleanDescTitle, smartCleanDescValue, smartCleanSwitch,
          smartCleanTitle, toolbar);
    }
    // getResourceName returns the package:type/entry form, so a missing toolbar gives a message
    // ending in ":id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
