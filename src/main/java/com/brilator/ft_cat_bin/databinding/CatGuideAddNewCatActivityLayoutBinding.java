/*
 * Binds the cat_guide_add_new_cat_activity_layout layout to one public final field per named view.
 * These cover the toolbar, avatar and save button, and the nickname, gender, brand, birthday and
 * weight boxes with their title and value texts. inflate builds the tree and optionally attaches
 * it, then passes it to bind. bind looks up all 28 ids in a fixed order and either constructs the
 * binding or throws. Once built, the object only hands out the views it was given and keeps no
 * other state.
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

public final class CatGuideAddNewCatActivityLayoutBinding implements ViewBinding {
  /**
   * Top view of the tree. It is kept private, exposed through getRoot, and unlike the public
   * fields it is not found by id.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout addBox;

  @NonNull
  public final MagicImageView avatar;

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

  @NonNull
  public final MagicImageView indicator;

  @NonNull
  public final MagicImageView indicator2;

  @NonNull
  public final MagicImageView indicator5;

  @NonNull
  public final MagicImageView indicatorBirthday;

  @NonNull
  public final MagicTextView machineName;

  @NonNull
  public final MagicConstraintLayout nicknameBox;

  @NonNull
  public final MagicTextView nicknameTitle;

  @NonNull
  public final MagicTextView nicknameValue;

  @NonNull
  public final MagicImageView placeholderIcon;

  @NonNull
  public final MagicTextView saveBtn;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicConstraintLayout userBox;

  @NonNull
  public final MagicConstraintLayout weightBox;

  @NonNull
  public final MagicImageView weightIndicator;

  @NonNull
  public final MagicTextView weightTitle;

  @NonNull
  public final MagicTextView weightValue;

  /**
   * Only stores references. bind is its sole caller and has already confirmed that each view is
   * present, so no field is null once constructed.
   */
  private CatGuideAddNewCatActivityLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout addBox, @NonNull MagicImageView avatar,
      @NonNull MagicConstraintLayout birthdayBox, @NonNull MagicTextView birthdayTitle,
      @NonNull MagicTextView birthdayValue, @NonNull MagicConstraintLayout brandBox,
      @NonNull MagicImageView brandIndicator, @NonNull MagicTextView brandTitle,
      @NonNull MagicTextView brandValue, @NonNull MagicConstraintLayout genderBox,
      @NonNull MagicTextView genderTitle, @NonNull MagicTextView genderValue,
      @NonNull MagicImageView indicator, @NonNull MagicImageView indicator2,
      @NonNull MagicImageView indicator5, @NonNull MagicImageView indicatorBirthday,
      @NonNull MagicTextView machineName, @NonNull MagicConstraintLayout nicknameBox,
      @NonNull MagicTextView nicknameTitle, @NonNull MagicTextView nicknameValue,
      @NonNull MagicImageView placeholderIcon, @NonNull MagicTextView saveBtn,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicConstraintLayout userBox,
      @NonNull MagicConstraintLayout weightBox, @NonNull MagicImageView weightIndicator,
      @NonNull MagicTextView weightTitle, @NonNull MagicTextView weightValue) {
    this.rootView = rootView;
    this.addBox = addBox;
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
    this.placeholderIcon = placeholderIcon;
    this.saveBtn = saveBtn;
    this.toolbar = toolbar;
    this.userBox = userBox;
    this.weightBox = weightBox;
    this.weightIndicator = weightIndicator;
    this.weightTitle = weightTitle;
    this.weightValue = weightValue;
  }

  /**
   * Returns the same view bind received, typed as MagicConstraintLayout.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatGuideAddNewCatActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the top view's layout_ attributes from XML are not turned into
    // layout parameters. The caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatGuideAddNewCatActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is always told not to attach, so it returns this layout's top view instead of
    // parent. parent is still passed so it can build layout parameters from the XML, and attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.cat_guide_add_new_cat_activity_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. With a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after the optional attach, so if a view is missing the exception is thrown with
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static CatGuideAddNewCatActivityLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding exactly the view that was
    // not found. The block's last statement returns, so code after the block runs only after a
    // break.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. For example, if add_box and
      // toolbar were both absent, only add_box would appear in the message.
      id = R.id.add_box;
      // The generic result is cast to the declared type at this assignment. A view with this id
      // but of another class therefore fails with ClassCastException rather than yielding null.
      MagicConstraintLayout addBox = ViewBindings.findChildViewById(rootView, id);
      if (addBox == null) {
        break missingId;
      }

      id = R.id.avatar;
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

      id = R.id.placeholder_icon;
      MagicImageView placeholderIcon = ViewBindings.findChildViewById(rootView, id);
      if (placeholderIcon == null) {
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

      // Reached only when all 28 lookups succeeded. The root cast throws ClassCastException if the
      // top view of the tree is not a MagicConstraintLayout.
      return new CatGuideAddNewCatActivityLayoutBinding((MagicConstraintLayout) rootView, addBox,
          avatar, birthdayBox, birthdayTitle, birthdayValue, brandBox, brandIndicator, brandTitle,
          brandValue, genderBox, genderTitle, genderValue, indicator, indicator2, indicator5,
          indicatorBirthday, machineName, nicknameBox, nicknameTitle, nicknameValue,
          placeholderIcon, saveBtn, toolbar, userBox, weightBox, weightIndicator, weightTitle,
          weightValue);
    }
    // getResourceName turns the numeric id into its package:type/entry form, for example one
    // ending in id/add_box. This lets the message name the view rather than print a number.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on failure. Callers get a NullPointerException whose message carries
    // the resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
