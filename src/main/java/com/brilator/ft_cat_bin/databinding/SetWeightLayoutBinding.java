/*
 * Binds the set_weight_layout tree, which holds a weight entry field with a clear button, unit_kg
 * and unit_lb labels, a group of young_cat views, and cancel and confirm buttons. Callers inflate
 * it or call bind on an existing tree; bind resolves fourteen children in a fixed order and builds
 * the binding only when all are present. As in the select-cat binding, the root is stored twice,
 * as the private rootView_ behind getRoot and as the public rootView field.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class SetWeightLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView_;

  @NonNull
  public final MagicTextView cancelBtn;

  @NonNull
  public final MagicImageView clearBtn;

  @NonNull
  public final MagicTextView confirmBtn;

  @NonNull
  public final MagicConstraintLayout nameEditLayout;

  /**
   * Same object as rootView_, assigned from the cast root rather than from a child lookup.
   */
  @NonNull
  public final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView title;

  /**
   * A RelativeLayout here, unlike the ConstraintLayout toolbar in the select-cat binding, though
   * both use the ID toolbar; each binding's cast fits only its own layout.
   */
  @NonNull
  public final RelativeLayout toolbar;

  /**
   * unitKg and unitLb are separate text views; this binding stores no record of which unit is
   * chosen, so the caller must keep that state.
   */
  @NonNull
  public final MagicTextView unitKg;

  @NonNull
  public final MagicTextView unitLb;

  @NonNull
  public final MagicEditText weightInputEt;

  @NonNull
  public final MagicConstraintLayout weightUnitBox;

  @NonNull
  public final MagicConstraintLayout youngCatBox;

  @NonNull
  public final MagicTextView youngCatDescTitle;

  @NonNull
  public final MagicImageView youngCatSwitch;

  @NonNull
  public final MagicTextView youngCatTitle;

  /**
   * Private; the sixteen parameters follow field order, and rootView_ and rootView receive the
   * same view.
   */
  private SetWeightLayoutBinding(@NonNull MagicConstraintLayout rootView_,
      @NonNull MagicTextView cancelBtn, @NonNull MagicImageView clearBtn,
      @NonNull MagicTextView confirmBtn, @NonNull MagicConstraintLayout nameEditLayout,
      @NonNull MagicConstraintLayout rootView, @NonNull MagicTextView title,
      @NonNull RelativeLayout toolbar, @NonNull MagicTextView unitKg,
      @NonNull MagicTextView unitLb, @NonNull MagicEditText weightInputEt,
      @NonNull MagicConstraintLayout weightUnitBox, @NonNull MagicConstraintLayout youngCatBox,
      @NonNull MagicTextView youngCatDescTitle, @NonNull MagicImageView youngCatSwitch,
      @NonNull MagicTextView youngCatTitle) {
    this.rootView_ = rootView_;
    this.cancelBtn = cancelBtn;
    this.clearBtn = clearBtn;
    this.confirmBtn = confirmBtn;
    this.nameEditLayout = nameEditLayout;
    this.rootView = rootView;
    this.title = title;
    this.toolbar = toolbar;
    this.unitKg = unitKg;
    this.unitLb = unitLb;
    this.weightInputEt = weightInputEt;
    this.weightUnitBox = weightUnitBox;
    this.youngCatBox = youngCatBox;
    this.youngCatDescTitle = youngCatDescTitle;
    this.youngCatSwitch = youngCatSwitch;
    this.youngCatTitle = youngCatTitle;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static SetWeightLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is inflated without container layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetWeightLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given; the parent only shapes layout params, and
    // the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.set_weight_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetWeightLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // IDs are tried in field order and id is set before each search, so if both unit_lb and
    // young_cat_box are missing the thrown message names only unit_lb.
    missingId: {
      id = R.id.cancel_btn;
      MagicTextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      MagicImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      MagicTextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.name_edit_layout;
      MagicConstraintLayout nameEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameEditLayout == null) {
        break missingId;
      }

      // The root is cast after the first four lookups succeed; a root that is not a
      // MagicConstraintLayout throws ClassCastException here, before title and later views are
      // checked.
      MagicConstraintLayout rootView_ = (MagicConstraintLayout) rootView;

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.unit_kg;
      MagicTextView unitKg = ViewBindings.findChildViewById(rootView, id);
      if (unitKg == null) {
        break missingId;
      }

      id = R.id.unit_lb;
      MagicTextView unitLb = ViewBindings.findChildViewById(rootView, id);
      if (unitLb == null) {
        break missingId;
      }

      id = R.id.weight_input_et;
      MagicEditText weightInputEt = ViewBindings.findChildViewById(rootView, id);
      if (weightInputEt == null) {
        break missingId;
      }

      id = R.id.weight_unit_box;
      MagicConstraintLayout weightUnitBox = ViewBindings.findChildViewById(rootView, id);
      if (weightUnitBox == null) {
        break missingId;
      }

      id = R.id.young_cat_box;
      MagicConstraintLayout youngCatBox = ViewBindings.findChildViewById(rootView, id);
      if (youngCatBox == null) {
        break missingId;
      }

      id = R.id.young_cat_desc_title;
      MagicTextView youngCatDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (youngCatDescTitle == null) {
        break missingId;
      }

      id = R.id.young_cat_switch;
      MagicImageView youngCatSwitch = ViewBindings.findChildViewById(rootView, id);
      if (youngCatSwitch == null) {
        break missingId;
      }

      id = R.id.young_cat_title;
      MagicTextView youngCatTitle = ViewBindings.findChildViewById(rootView, id);
      if (youngCatTitle == null) {
        break missingId;
      }

      // The root goes in twice, cast inline for rootView_ and through the local above for the
      // public rootView field.
      return new SetWeightLayoutBinding((MagicConstraintLayout) rootView, cancelBtn, clearBtn,
          confirmBtn, nameEditLayout, rootView_, title, toolbar, unitKg, unitLb, weightInputEt,
          weightUnitBox, youngCatBox, youngCatDescTitle, youngCatSwitch, youngCatTitle);
    }
    // Reached only by a break, with id holding the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
