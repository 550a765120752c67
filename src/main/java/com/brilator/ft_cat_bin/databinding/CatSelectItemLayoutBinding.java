/*
 * Binds a selectable item layout made of two image views, two text views and a check box under a
 * constraint-layout root. Inflation routes through bind, which looks the five children up by id
 * and builds the holder only when all are found. Unlike the other fields, catInfoBox is not looked
 * up: it is the root view itself, so catInfoBox and getRoot() return the same object.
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
import com.brilator.magic.widgets.MagicCheckBox;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class CatSelectItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView catBirthdayAndWeight;

  @NonNull
  public final MagicImageView catGender;

  @NonNull
  public final MagicConstraintLayout catInfoBox;

  @NonNull
  public final MagicTextView catName;

  @NonNull
  public final MagicImageView catPortrait;

  @NonNull
  public final MagicCheckBox checkBtn;

  private CatSelectItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView catBirthdayAndWeight, @NonNull MagicImageView catGender,
      @NonNull MagicConstraintLayout catInfoBox, @NonNull MagicTextView catName,
      @NonNull MagicImageView catPortrait, @NonNull MagicCheckBox checkBtn) {
    this.rootView = rootView;
    this.catBirthdayAndWeight = catBirthdayAndWeight;
    this.catGender = catGender;
    this.catInfoBox = catInfoBox;
    this.catName = catName;
    this.catPortrait = catPortrait;
    this.checkBtn = checkBtn;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatSelectItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached, so it has no parent-derived layout
    // params until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatSelectItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so bind gets the layout root; the parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.cat_select_item_layout, parent, false);
    // Passing true with a null parent fails with NullPointerException on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatSelectItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported below.
    int id;
    missingId: {
      id = R.id.cat_birthday_and_weight;
      // The assignment's target type decides the cast, so a view with this id but a different
      // class throws ClassCastException instead of counting as missing.
      MagicTextView catBirthdayAndWeight = ViewBindings.findChildViewById(rootView, id);
      if (catBirthdayAndWeight == null) {
        break missingId;
      }

      id = R.id.cat_gender;
      MagicImageView catGender = ViewBindings.findChildViewById(rootView, id);
      if (catGender == null) {
        break missingId;
      }

      // Because the root itself is the info box, this cast runs before the name, portrait and
      // check box lookups. A root of another class therefore throws ClassCastException here, even
      // when later children would also be missing.
      MagicConstraintLayout catInfoBox = (MagicConstraintLayout) rootView;

      id = R.id.cat_name;
      MagicTextView catName = ViewBindings.findChildViewById(rootView, id);
      if (catName == null) {
        break missingId;
      }

      id = R.id.cat_portrait;
      MagicImageView catPortrait = ViewBindings.findChildViewById(rootView, id);
      if (catPortrait == null) {
        break missingId;
      }

      id = R.id.check_btn;
      MagicCheckBox checkBtn = ViewBindings.findChildViewById(rootView, id);
      if (checkBtn == null) {
        break missingId;
      }

      // Casts the same root again; this cannot fail here because the catInfoBox cast above has
      // already succeeded.
      return new CatSelectItemLayoutBinding((MagicConstraintLayout) rootView,
          catBirthdayAndWeight, catGender, catInfoBox, catName, catPortrait, checkBtn);
    }
    // Turns the numeric id of the failed lookup into its resource name, so the exception message
    // identifies which child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
