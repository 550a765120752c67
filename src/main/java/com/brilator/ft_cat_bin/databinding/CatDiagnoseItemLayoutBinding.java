/*
 * Binds the cat_diagnose_item_layout layout, giving typed access to a radio button, text and image
 * views, and the root itself under the name catInfoBox. Callers either inflate it, optionally
 * attaching it to a parent, or pass an existing root to bind. bind checks agree_btn,
 * cat_birthday_and_weight, cat_brand and cat_gender, casts the root, then checks cat_name and
 * cat_portrait. The first id not found ends the sequence with a NullPointerException naming it.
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
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;

public final class CatDiagnoseItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicRadioButton agreeBtn;

  @NonNull
  public final MagicTextView catBirthdayAndWeight;

  @NonNull
  public final MagicTextView catBrand;

  @NonNull
  public final MagicImageView catGender;

  @NonNull
  public final MagicConstraintLayout catInfoBox;

  @NonNull
  public final MagicTextView catName;

  @NonNull
  public final MagicImageView catPortrait;

  private CatDiagnoseItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicRadioButton agreeBtn, @NonNull MagicTextView catBirthdayAndWeight,
      @NonNull MagicTextView catBrand, @NonNull MagicImageView catGender,
      @NonNull MagicConstraintLayout catInfoBox, @NonNull MagicTextView catName,
      @NonNull MagicImageView catPortrait) {
    this.rootView = rootView;
    this.agreeBtn = agreeBtn;
    this.catBirthdayAndWeight = catBirthdayAndWeight;
    this.catBrand = catBrand;
    this.catGender = catGender;
    this.catInfoBox = catInfoBox;
    this.catName = catName;
    this.catPortrait = catPortrait;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatDiagnoseItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatDiagnoseItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; parent, when given, only supplies layout params here.
    View root = inflater.inflate(R.layout.cat_diagnose_item_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatDiagnoseItemLayoutBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.agree_btn;
      // findChildViewById is generic, so if a view with this id exists but is not a
      // MagicRadioButton, the assignment throws ClassCastException rather than taking the
      // missing-view path.
      MagicRadioButton agreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (agreeBtn == null) {
        break missingId;
      }

      id = R.id.cat_birthday_and_weight;
      MagicTextView catBirthdayAndWeight = ViewBindings.findChildViewById(rootView, id);
      if (catBirthdayAndWeight == null) {
        break missingId;
      }

      id = R.id.cat_brand;
      MagicTextView catBrand = ViewBindings.findChildViewById(rootView, id);
      if (catBrand == null) {
        break missingId;
      }

      id = R.id.cat_gender;
      MagicImageView catGender = ViewBindings.findChildViewById(rootView, id);
      if (catGender == null) {
        break missingId;
      }

      // The cast is not checked and comes after cat_gender and before cat_name, so a root of the
      // wrong class with a missing cat_name throws ClassCastException, not the missing-view error.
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

      // The root is passed twice, as rootView and as catInfoBox.
      return new CatDiagnoseItemLayoutBinding((MagicConstraintLayout) rootView, agreeBtn,
          catBirthdayAndWeight, catBrand, catGender, catInfoBox, catName, catPortrait);
    }
    // For example, if cat_brand is missing, id is R.id.cat_brand and the message is the fixed
    // prefix followed by the resource name of cat_brand.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
