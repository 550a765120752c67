/*
 * Wraps one inflated cat management list item in typed references to its root layout and six child
 * views. Both inflate overloads inflate the layout and pass the root to bind. bind looks up each
 * child by id, stops at the first one it cannot find and throws an exception naming it; otherwise
 * it builds the instance through the private constructor.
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
import com.brilator.magic.widgets.MagicTextView;

public final class CatManageItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView catBirthdayAndWeight;

  @NonNull
  public final MagicTextView catBrand;

  @NonNull
  public final MagicImageView catGender;

  /**
   * bind does not look this view up by id; it stores the root view itself here, so catInfoBox and
   * getRoot() return the same object.
   */
  @NonNull
  public final MagicConstraintLayout catInfoBox;

  @NonNull
  public final MagicTextView catName;

  @NonNull
  public final MagicImageView catPortrait;

  @NonNull
  public final MagicImageView indicator;

  /**
   * Private, so instances come only from bind; arguments are matched by position, so swapping two
   * of the same type compiles but binds the wrong views.
   */
  private CatManageItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView catBirthdayAndWeight, @NonNull MagicTextView catBrand,
      @NonNull MagicImageView catGender, @NonNull MagicConstraintLayout catInfoBox,
      @NonNull MagicTextView catName, @NonNull MagicImageView catPortrait,
      @NonNull MagicImageView indicator) {
    this.rootView = rootView;
    this.catBirthdayAndWeight = catBirthdayAndWeight;
    this.catBrand = catBrand;
    this.catGender = catGender;
    this.catInfoBox = catInfoBox;
    this.catName = catName;
    this.catPortrait = catPortrait;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatManageItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatManageItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params for the
    // parent's type without adding the view; adding happens next, only on request, and then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.cat_manage_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatManageItemLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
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

      // This cast runs between lookups, so a root that is not a MagicConstraintLayout throws
      // ClassCastException here, even when cat_name or a later view is also absent.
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

      id = R.id.indicator;
      MagicImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      return new CatManageItemLayoutBinding((MagicConstraintLayout) rootView,
          catBirthdayAndWeight, catBrand, catGender, catInfoBox, catName, catPortrait, indicator);
    }
    // The label and this local can share the name missingId because Java keeps labels in a
    // separate namespace; getResourceName gives the package:type/entry form of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
