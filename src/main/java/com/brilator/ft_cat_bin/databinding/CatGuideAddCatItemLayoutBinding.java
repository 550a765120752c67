/*
 * Binds the views of the cat_guide_add_cat_item_layout layout to typed fields, so callers read
 * addDesc, addIcon and catInfoBox instead of searching by id. inflate builds the view tree and
 * hands it to bind. bind can also be called on a tree inflated elsewhere. bind resolves every
 * required view before the private constructor stores them, and getRoot returns the top view for
 * display.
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

public final class CatGuideAddCatItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView addDesc;

  @NonNull
  public final MagicImageView addIcon;

  @NonNull
  public final MagicConstraintLayout catInfoBox;

  private CatGuideAddCatItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView addDesc, @NonNull MagicImageView addIcon,
      @NonNull MagicConstraintLayout catInfoBox) {
    this.rootView = rootView;
    this.addDesc = addDesc;
    this.addIcon = addIcon;
    this.catInfoBox = catInfoBox;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatGuideAddCatItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatGuideAddCatItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view as the layout's own top view rather than the
    // parent. The parent still supplies layout parameters, and addView below does the attaching.
    View root = inflater.inflate(R.layout.cat_guide_add_cat_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatGuideAddCatItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.add_desc;
      MagicTextView addDesc = ViewBindings.findChildViewById(rootView, id);
      if (addDesc == null) {
        break missingId;
      }

      id = R.id.add_icon;
      MagicImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      // catInfoBox is not looked up by id. It is the root view itself, so catInfoBox and getRoot
      // return the same object.
      MagicConstraintLayout catInfoBox = (MagicConstraintLayout) rootView;

      return new CatGuideAddCatItemLayoutBinding((MagicConstraintLayout) rootView, addDesc,
          addIcon, catInfoBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
