/*
 * Binds the cat_guide_setup_cat_item_layout layout, exposing its portrait, name, gender,
 * birthday-and-weight text and edit button. Its root doubles as the catInfoBox view, so bind looks
 * up only the five child IDs. bind throws a NullPointerException naming the first one that is
 * absent.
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

public final class CatGuideSetupCatItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView catBirthdayAndWeight;

  @NonNull
  public final MagicImageView catGender;

  /**
   * The same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final MagicConstraintLayout catInfoBox;

  @NonNull
  public final MagicTextView catName;

  @NonNull
  public final MagicImageView catPortrait;

  @NonNull
  public final MagicImageView editBtn;

  private CatGuideSetupCatItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView catBirthdayAndWeight, @NonNull MagicImageView catGender,
      @NonNull MagicConstraintLayout catInfoBox, @NonNull MagicTextView catName,
      @NonNull MagicImageView catPortrait, @NonNull MagicImageView editBtn) {
    this.rootView = rootView;
    this.catBirthdayAndWeight = catBirthdayAndWeight;
    this.catGender = catGender;
    this.catInfoBox = catInfoBox;
    this.catName = catName;
    this.catPortrait = catPortrait;
    this.editBtn = editBtn;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatGuideSetupCatItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatGuideSetupCatItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachment false lets layout_ attributes on the root resolve
    // against parent without adding the view to it.
    View root = inflater.inflate(R.layout.cat_guide_setup_cat_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatGuideSetupCatItemLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cat_birthday_and_weight;
      MagicTextView catBirthdayAndWeight = ViewBindings.findChildViewById(rootView, id);
      if (catBirthdayAndWeight == null) {
        break missingId;
      }

      id = R.id.cat_gender;
      MagicImageView catGender = ViewBindings.findChildViewById(rootView, id);
      if (catGender == null) {
        break missingId;
      }

      // The root itself is used here instead of an ID lookup, because
      // ViewBindings.findChildViewById searches only the root's children. The cast throws
      // ClassCastException if the root is another type.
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

      id = R.id.edit_btn;
      MagicImageView editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as catInfoBox, so getRoot()
      // and catInfoBox refer to the same view.
      return new CatGuideSetupCatItemLayoutBinding((MagicConstraintLayout) rootView,
          catBirthdayAndWeight, catGender, catInfoBox, catName, catPortrait, editBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
