/*
 * Binds the filter_info_layout layout. inflate builds it from R.layout.filter_info_layout, and
 * bind resolves fourteen children by id in a fixed order before wrapping them with the root.
 * Control flows in a straight line: each lookup either succeeds and falls through to the next, or
 * breaks to a single throw site that names the failed id. The holder's fields are final and set
 * only by the private constructor, which bind calls only after every lookup has returned a view.
 * filterInstruction is typed as a plain ImageView, while the other children use widget types from
 * the magic package.
 */
package com.brilator.ft_air_purifier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_air_purifier.R;
import com.brilator.magic.widgets.MagicCardView;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class FilterInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView brushImg;

  @NonNull
  public final MagicConstraintLayout buyBox;

  @NonNull
  public final MagicTextView desc;

  @NonNull
  public final MagicTextView desc2;

  @NonNull
  public final MagicCardView descriptionArea;

  /**
   * Declared as an android ImageView, so a view of any ImageView subclass with this id binds. The
   * other fields require their specific widget types.
   */
  @NonNull
  public final ImageView filterInstruction;

  @NonNull
  public final MagicImageView icon;

  @NonNull
  public final MagicTextView percent1;

  @NonNull
  public final MagicTextView replaceTitle;

  @NonNull
  public final MagicTextView resetBtn;

  @NonNull
  public final MagicView split;

  @NonNull
  public final MagicTextView subTitle1;

  @NonNull
  public final MagicTextView title1;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private, so bind is the only way to get an instance, and bind passes a non-null view for every
   * parameter.
   */
  private FilterInfoLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView brushImg, @NonNull MagicConstraintLayout buyBox,
      @NonNull MagicTextView desc, @NonNull MagicTextView desc2,
      @NonNull MagicCardView descriptionArea, @NonNull ImageView filterInstruction,
      @NonNull MagicImageView icon, @NonNull MagicTextView percent1,
      @NonNull MagicTextView replaceTitle, @NonNull MagicTextView resetBtn,
      @NonNull MagicView split, @NonNull MagicTextView subTitle1, @NonNull MagicTextView title1,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.brushImg = brushImg;
    this.buyBox = buyBox;
    this.desc = desc;
    this.desc2 = desc2;
    this.descriptionArea = descriptionArea;
    this.filterInstruction = filterInstruction;
    this.icon = icon;
    this.percent1 = percent1;
    this.replaceTitle = replaceTitle;
    this.resetBtn = resetBtn;
    this.split = split;
    this.subTitle1 = subTitle1;
    this.title1 = title1;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent supplies layout params and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call. When attachToParent is true, the root is added to
    // parent afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.filter_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterInfoLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // All fourteen lookups share one exit: a null result breaks out here and skips the constructor
    // call. Because the lookups run top to bottom, a layout missing both desc2 and toolbar reports
    // desc2, and the views after it are never searched.
    missingId: {
      id = R.id.brush_img;
      MagicImageView brushImg = ViewBindings.findChildViewById(rootView, id);
      if (brushImg == null) {
        break missingId;
      }

      id = R.id.buy_box;
      MagicConstraintLayout buyBox = ViewBindings.findChildViewById(rootView, id);
      if (buyBox == null) {
        break missingId;
      }

      id = R.id.desc;
      MagicTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.desc2;
      MagicTextView desc2 = ViewBindings.findChildViewById(rootView, id);
      if (desc2 == null) {
        break missingId;
      }

      id = R.id.description_area;
      MagicCardView descriptionArea = ViewBindings.findChildViewById(rootView, id);
      if (descriptionArea == null) {
        break missingId;
      }

      id = R.id.filter_instruction;
      // The generic result is cast to ImageView at this assignment. A view with id
      // filter_instruction whose class is not an ImageView throws a ClassCastException rather than
      // the missing-view error.
      ImageView filterInstruction = ViewBindings.findChildViewById(rootView, id);
      if (filterInstruction == null) {
        break missingId;
      }

      id = R.id.icon;
      MagicImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.percent1;
      MagicTextView percent1 = ViewBindings.findChildViewById(rootView, id);
      if (percent1 == null) {
        break missingId;
      }

      id = R.id.replace_title;
      MagicTextView replaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (replaceTitle == null) {
        break missingId;
      }

      id = R.id.reset_btn;
      MagicTextView resetBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetBtn == null) {
        break missingId;
      }

      id = R.id.split;
      MagicView split = ViewBindings.findChildViewById(rootView, id);
      if (split == null) {
        break missingId;
      }

      id = R.id.sub_title1;
      MagicTextView subTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subTitle1 == null) {
        break missingId;
      }

      id = R.id.title1;
      MagicTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast comes last, after all children are found. A root that is not a
      // MagicConstraintLayout throws a ClassCastException here.
      return new FilterInfoLayoutBinding((MagicConstraintLayout) rootView, brushImg, buyBox, desc,
          desc2, descriptionArea, filterInstruction, icon, percent1, replaceTitle, resetBtn, split,
          subTitle1, title1, toolbar);
    }
    // id holds the resource that failed, and getResourceName turns it into package:type/entry
    // text, so a missing reset_btn gives a message ending in :id/reset_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
