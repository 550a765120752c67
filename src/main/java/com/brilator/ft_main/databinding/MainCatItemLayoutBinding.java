/*
 * Binds the main_cat_item_layout layout to typed fields: a MagicConstraintLayout root and eleven
 * required children. These are three image views, six text views and two plain MagicView views.
 * Both inflate methods end in bind, which resolves each child by id in a fixed order. It returns a
 * binding only when all eleven are found, and otherwise throws with the name of the first missing
 * id. The fields are final and assigned once in the private constructor, so an instance never
 * points at a different view tree.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class MainCatItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView cleanBtn;

  @NonNull
  public final MagicImageView deviceCover;

  @NonNull
  public final MagicTextView deviceStatus;

  @NonNull
  public final MagicTextView enterCatBtn;

  @NonNull
  public final MagicImageView faultImg;

  /**
   * A plain MagicView, like mediumSplit, so only base view behaviour is reachable through this
   * field.
   */
  @NonNull
  public final MagicView itemBox;

  @NonNull
  public final MagicView mediumSplit;

  @NonNull
  public final MagicTextView sandStatus;

  @NonNull
  public final MagicTextView sandTitle;

  @NonNull
  public final MagicTextView trashBinStatus;

  @NonNull
  public final MagicTextView trashBinTitle;

  /**
   * Private. Every argument reaching it has already been checked for null in bind.
   */
  private MainCatItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView cleanBtn, @NonNull MagicImageView deviceCover,
      @NonNull MagicTextView deviceStatus, @NonNull MagicTextView enterCatBtn,
      @NonNull MagicImageView faultImg, @NonNull MagicView itemBox, @NonNull MagicView mediumSplit,
      @NonNull MagicTextView sandStatus, @NonNull MagicTextView sandTitle,
      @NonNull MagicTextView trashBinStatus, @NonNull MagicTextView trashBinTitle) {
    this.rootView = rootView;
    this.cleanBtn = cleanBtn;
    this.deviceCover = deviceCover;
    this.deviceStatus = deviceStatus;
    this.enterCatBtn = enterCatBtn;
    this.faultImg = faultImg;
    this.itemBox = itemBox;
    this.mediumSplit = mediumSplit;
    this.sandStatus = sandStatus;
    this.sandTitle = sandTitle;
    this.trashBinStatus = trashBinStatus;
    this.trashBinTitle = trashBinTitle;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainCatItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout params are not taken from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainCatItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, and the parent only supplies layout params. The attachToParent
    // flag is honoured by the addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.main_cat_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainCatItemLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // Eleven lookups run in declaration order, starting with clean_btn. The first null ends the
    // search. For example, with fault_img and sand_title both absent, fault_img is reported and
    // sand_title is never checked.
    missingId: {
      id = R.id.clean_btn;
      MagicImageView cleanBtn = ViewBindings.findChildViewById(rootView, id);
      if (cleanBtn == null) {
        break missingId;
      }

      // device_cover, device_status, enter_cat_btn, item_box and medium_split are ids also used in
      // other layouts of the module. Each lookup is limited to this rootView.
      id = R.id.device_cover;
      MagicImageView deviceCover = ViewBindings.findChildViewById(rootView, id);
      if (deviceCover == null) {
        break missingId;
      }

      id = R.id.device_status;
      MagicTextView deviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatus == null) {
        break missingId;
      }

      id = R.id.enter_cat_btn;
      MagicTextView enterCatBtn = ViewBindings.findChildViewById(rootView, id);
      if (enterCatBtn == null) {
        break missingId;
      }

      id = R.id.fault_img;
      MagicImageView faultImg = ViewBindings.findChildViewById(rootView, id);
      if (faultImg == null) {
        break missingId;
      }

      id = R.id.item_box;
      MagicView itemBox = ViewBindings.findChildViewById(rootView, id);
      if (itemBox == null) {
        break missingId;
      }

      id = R.id.medium_split;
      MagicView mediumSplit = ViewBindings.findChildViewById(rootView, id);
      if (mediumSplit == null) {
        break missingId;
      }

      id = R.id.sand_status;
      MagicTextView sandStatus = ViewBindings.findChildViewById(rootView, id);
      if (sandStatus == null) {
        break missingId;
      }

      id = R.id.sand_title;
      MagicTextView sandTitle = ViewBindings.findChildViewById(rootView, id);
      if (sandTitle == null) {
        break missingId;
      }

      id = R.id.trash_bin_status;
      MagicTextView trashBinStatus = ViewBindings.findChildViewById(rootView, id);
      if (trashBinStatus == null) {
        break missingId;
      }

      id = R.id.trash_bin_title;
      MagicTextView trashBinTitle = ViewBindings.findChildViewById(rootView, id);
      if (trashBinTitle == null) {
        break missingId;
      }

      // ClassCastException results here if the passed root is not a MagicConstraintLayout, even
      // with every child present.
      return new MainCatItemLayoutBinding((MagicConstraintLayout) rootView, cleanBtn, deviceCover,
          deviceStatus, enterCatBtn, faultImg, itemBox, mediumSplit, sandStatus, sandTitle,
          trashBinStatus, trashBinTitle);
    }
    // Reports the id assigned just before the failed lookup, expanded by getResourceName into its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
