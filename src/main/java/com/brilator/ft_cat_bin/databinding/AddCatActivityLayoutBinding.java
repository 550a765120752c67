/*
 * View binding for the add-cat screen layout: it inflates the layout, looks up each required child
 * view by id and exposes the views as final fields on one holder. Callers either use one of the
 * two inflate methods or hand an already inflated view to bind; both paths end in bind, the only
 * caller of the private constructor. bind checks the children in a fixed order and throws on the
 * first one it cannot find, so a returned binding always has every field set. getRoot returns the
 * top-level layout.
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
 * Holds direct references to the views so callers avoid repeated findViewById calls; instances
 * exist only through inflate or bind.
 */
public final class AddCatActivityLayoutBinding implements ViewBinding {
  /**
   * Top-level view of the layout; bind casts it to MagicConstraintLayout, so a layout whose root
   * has another type fails there.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * Child found under R.id.avatar; like every public field here it is final and set once in the
   * constructor.
   */
  @NonNull
  public final MagicImageView avatar;

  /**
   * Container found under R.id.birthday_box; the title and value text views are bound as separate
   * fields rather than reached through it.
   */
  @NonNull
  public final MagicConstraintLayout birthdayBox;

  @NonNull
  public final MagicTextView birthdayTitle;

  @NonNull
  public final MagicTextView birthdayValue;

  @NonNull
  public final MagicConstraintLayout brandBox;

  @NonNull
  public final MagicImageView brandIndicator;

  @NonNull
  public final MagicTextView brandTitle;

  @NonNull
  public final MagicTextView brandValue;

  @NonNull
  public final MagicConstraintLayout genderBox;

  @NonNull
  public final MagicTextView genderTitle;

  @NonNull
  public final MagicTextView genderValue;

  /**
   * Three separate image views are bound to R.id.indicator, R.id.indicator2 and R.id.indicator5;
   * each id must exist or bind throws.
   */
  @NonNull
  public final MagicImageView indicator;

  @NonNull
  public final MagicImageView indicator2;

  @NonNull
  public final MagicImageView indicator5;

  @NonNull
  public final MagicImageView indicatorBirthday;

  /**
   * Text view under R.id.machine_name; the field type must match the XML view class, or the
   * generic lookup in bind fails with a ClassCastException.
   */
  @NonNull
  public final MagicTextView machineName;

  @NonNull
  public final MagicConstraintLayout nicknameBox;

  @NonNull
  public final MagicTextView nicknameTitle;

  @NonNull
  public final MagicTextView nicknameValue;

  @NonNull
  public final MagicTextView saveBtn;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicConstraintLayout userBox;

  @NonNull
  public final MagicConstraintLayout weightBox;

  @NonNull
  public final MagicTextView weightDesc;

  @NonNull
  public final MagicImageView weightIndicator;

  @NonNull
  public final MagicTextView weightTitle;

  /**
   * Last of the lookups in bind; fields follow the same order, alphabetical by id, as the checks
   * and the constructor arguments.
   */
  @NonNull
  public final MagicTextView weightValue;

  /**
   * Takes the root and all 27 children in field order; being private, it can only be reached
   * through bind after each view has been checked for null.
   */
  private AddCatActivityLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView avatar, @NonNull MagicConstraintLayout birthdayBox,
      @NonNull MagicTextView birthdayTitle, @NonNull MagicTextView birthdayValue,
      @NonNull MagicConstraintLayout brandBox, @NonNull MagicImageView brandIndicator,
      @NonNull MagicTextView brandTitle, @NonNull MagicTextView brandValue,
      @NonNull MagicConstraintLayout genderBox, @NonNull MagicTextView genderTitle,
      @NonNull MagicTextView genderValue, @NonNull MagicImageView indicator,
      @NonNull MagicImageView indicator2, @NonNull MagicImageView indicator5,
      @NonNull MagicImageView indicatorBirthday, @NonNull MagicTextView machineName,
      @NonNull MagicConstraintLayout nicknameBox, @NonNull MagicTextView nicknameTitle,
      @NonNull MagicTextView nicknameValue, @NonNull MagicTextView saveBtn,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicConstraintLayout userBox,
      @NonNull MagicConstraintLayout weightBox, @NonNull MagicTextView weightDesc,
      @NonNull MagicImageView weightIndicator, @NonNull MagicTextView weightTitle,
      @NonNull MagicTextView weightValue) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.birthdayBox = birthdayBox;
    this.birthdayTitle = birthdayTitle;
    this.birthdayValue = birthdayValue;
    this.brandBox = brandBox;
    this.brandIndicator = brandIndicator;
    this.brandTitle = brandTitle;
    this.brandValue = brandValue;
    this.genderBox = genderBox;
    this.genderTitle = genderTitle;
    this.genderValue = genderValue;
    this.indicator = indicator;
    this.indicator2 = indicator2;
    this.indicator5 = indicator5;
    this.indicatorBirthday = indicatorBirthday;
    this.machineName = machineName;
    this.nicknameBox = nicknameBox;
    this.nicknameTitle = nicknameTitle;
    this.nicknameValue = nicknameValue;
    this.saveBtn = saveBtn;
    this.toolbar = toolbar;
    this.userBox = userBox;
    this.weightBox = weightBox;
    this.weightDesc = weightDesc;
    this.weightIndicator = weightIndicator;
    this.weightTitle = weightTitle;
    this.weightValue = weightValue;
  }

  /**
   * Satisfies ViewBinding by returning the stored root, typed as MagicConstraintLayout rather than
   * View so callers need no cast.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attachment; the root then gets no layout params
   * from a parent until something adds it.
   */
  @NonNull
  public static AddCatActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is used directly in addView.
   */
  @NonNull
  public static AddCatActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the inflater returns the layout root itself, not
    // the parent, while parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.add_cat_activity_layout, parent, false);
    // Adds the view as the parent's last child before bind runs, so a missing child throws after
    // the view is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose children match the layout, not only views inflated here; returns a
   * binding or throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static AddCatActivityLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The labeled block lets each failed lookup break out to the error path below and skip
    // construction; control cannot fall off the end of the block because its last statement
    // returns.
    missingId: {
      id = R.id.avatar;
      // findChildViewById searches the whole subtree under rootView, so ids may sit in nested
      // containers.
      MagicImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.birthday_box;
      MagicConstraintLayout birthdayBox = ViewBindings.findChildViewById(rootView, id);
      if (birthdayBox == null) {
        break missingId;
      }

      id = R.id.birthday_title;
      MagicTextView birthdayTitle = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTitle == null) {
        break missingId;
      }

      id = R.id.birthday_value;
      MagicTextView birthdayValue = ViewBindings.findChildViewById(rootView, id);
      if (birthdayValue == null) {
        break missingId;
      }

      id = R.id.brand_box;
      MagicConstraintLayout brandBox = ViewBindings.findChildViewById(rootView, id);
      if (brandBox == null) {
        break missingId;
      }

      id = R.id.brand_indicator;
      MagicImageView brandIndicator = ViewBindings.findChildViewById(rootView, id);
      if (brandIndicator == null) {
        break missingId;
      }

      id = R.id.brand_title;
      MagicTextView brandTitle = ViewBindings.findChildViewById(rootView, id);
      if (brandTitle == null) {
        break missingId;
      }

      id = R.id.brand_value;
      MagicTextView brandValue = ViewBindings.findChildViewById(rootView, id);
      if (brandValue == null) {
        break missingId;
      }

      id = R.id.gender_box;
      MagicConstraintLayout genderBox = ViewBindings.findChildViewById(rootView, id);
      if (genderBox == null) {
        break missingId;
      }

      id = R.id.gender_title;
      MagicTextView genderTitle = ViewBindings.findChildViewById(rootView, id);
      if (genderTitle == null) {
        break missingId;
      }

      id = R.id.gender_value;
      MagicTextView genderValue = ViewBindings.findChildViewById(rootView, id);
      if (genderValue == null) {
        break missingId;
      }

      // Ids are checked one at a time in field order; if both indicator and weight_title were
      // missing, the error would name indicator because it is checked first.
      id = R.id.indicator;
      MagicImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.indicator2;
      MagicImageView indicator2 = ViewBindings.findChildViewById(rootView, id);
      if (indicator2 == null) {
        break missingId;
      }

      id = R.id.indicator5;
      MagicImageView indicator5 = ViewBindings.findChildViewById(rootView, id);
      if (indicator5 == null) {
        break missingId;
      }

      id = R.id.indicator_birthday;
      MagicImageView indicatorBirthday = ViewBindings.findChildViewById(rootView, id);
      if (indicatorBirthday == null) {
        break missingId;
      }

      id = R.id.machine_name;
      MagicTextView machineName = ViewBindings.findChildViewById(rootView, id);
      if (machineName == null) {
        break missingId;
      }

      id = R.id.nickname_box;
      MagicConstraintLayout nicknameBox = ViewBindings.findChildViewById(rootView, id);
      if (nicknameBox == null) {
        break missingId;
      }

      id = R.id.nickname_title;
      MagicTextView nicknameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nicknameTitle == null) {
        break missingId;
      }

      id = R.id.nickname_value;
      MagicTextView nicknameValue = ViewBindings.findChildViewById(rootView, id);
      if (nicknameValue == null) {
        break missingId;
      }

      id = R.id.save_btn;
      MagicTextView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_box;
      MagicConstraintLayout userBox = ViewBindings.findChildViewById(rootView, id);
      if (userBox == null) {
        break missingId;
      }

      id = R.id.weight_box;
      MagicConstraintLayout weightBox = ViewBindings.findChildViewById(rootView, id);
      if (weightBox == null) {
        break missingId;
      }

      id = R.id.weight_desc;
      MagicTextView weightDesc = ViewBindings.findChildViewById(rootView, id);
      if (weightDesc == null) {
        break missingId;
      }

      id = R.id.weight_indicator;
      MagicImageView weightIndicator = ViewBindings.findChildViewById(rootView, id);
      if (weightIndicator == null) {
        break missingId;
      }

      id = R.id.weight_title;
      MagicTextView weightTitle = ViewBindings.findChildViewById(rootView, id);
      if (weightTitle == null) {
        break missingId;
      }

      id = R.id.weight_value;
      MagicTextView weightValue = ViewBindings.findChildViewById(rootView, id);
      if (weightValue == null) {
        break missingId;
      }

      // Reached only after all 27 lookups succeed; the cast of rootView assumes the layout root is
      // a MagicConstraintLayout.
      return new AddCatActivityLayoutBinding((MagicConstraintLayout) rootView, avatar, birthdayBox,
          birthdayTitle, birthdayValue, brandBox, brandIndicator, brandTitle, brandValue, genderBox,
          genderTitle, genderValue, indicator, indicator2, indicator5, indicatorBirthday,
          machineName, nicknameBox, nicknameTitle, nicknameValue, saveBtn, toolbar, userBox,
          weightBox, weightDesc, weightIndicator, weightTitle, weightValue);
    }
    // id still holds the id of the failed lookup, so getResourceName yields a name of the form
    // package:id/name, for example one ending in id/weight_title.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException signals a layout that lacks a required view; callers never receive a
    // partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
