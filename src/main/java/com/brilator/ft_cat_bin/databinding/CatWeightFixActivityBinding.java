/*
 * Inflates the cat_weight_fix_activity resource and holds ten required child views: two plain
 * ImageViews, a MagicView, six MagicTextViews and a toolbar. inflate creates the view tree and
 * then delegates to bind, which resolves the ids in a fixed order. bind builds the binding only
 * when all ten are present and otherwise throws, naming the first missing id. After construction
 * every reference stays fixed, with the root reached through getRoot.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class CatWeightFixActivityBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final MagicView splitLine1;

  @NonNull
  public final MagicTextView step2;

  @NonNull
  public final MagicTextView step3;

  @NonNull
  public final MagicTextView tips1;

  @NonNull
  public final MagicTextView tips2;

  @NonNull
  public final MagicTextView tips3;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextView weightFixBtn;

  /**
   * Private, so the only way to an instance is through bind's full set of checks.
   */
  private CatWeightFixActivityBinding(@NonNull MagicConstraintLayout rootView, @NonNull ImageView img1,
      @NonNull ImageView img2, @NonNull MagicView splitLine1, @NonNull MagicTextView step2,
      @NonNull MagicTextView step3, @NonNull MagicTextView tips1, @NonNull MagicTextView tips2,
      @NonNull MagicTextView tips3, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicTextView weightFixBtn) {
    this.rootView = rootView;
    this.img1 = img1;
    this.img2 = img2;
    this.splitLine1 = splitLine1;
    this.step2 = step2;
    this.step3 = step3;
    this.tips1 = tips1;
    this.tips2 = tips2;
    this.tips3 = tips3;
    this.toolbar = toolbar;
    this.weightFixBtn = weightFixBtn;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatWeightFixActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container and no attachment; the caller places the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatWeightFixActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never allowed to attach, which keeps the returned view equal to the layout
    // root. attachToParent is then honored by the addView call below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.cat_weight_fix_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return CatWeightFixActivityBinding.bind(root);
  }

  @NonNull
  public static CatWeightFixActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress so that, after a break, the error message can name
    // the view that was not found.
    int id;
    missingId: {
      // The lookups run in the same order as the constructor parameters. The first null result
      // skips the rest and jumps to the exception below.
      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.split_line1;
      MagicView splitLine1 = ViewBindings.findChildViewById(rootView, id);
      if (splitLine1 == null) {
        break missingId;
      }

      id = R.id.step2;
      MagicTextView step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }

      id = R.id.step3;
      MagicTextView step3 = ViewBindings.findChildViewById(rootView, id);
      if (step3 == null) {
        break missingId;
      }

      id = R.id.tips1;
      MagicTextView tips1 = ViewBindings.findChildViewById(rootView, id);
      if (tips1 == null) {
        break missingId;
      }

      id = R.id.tips2;
      MagicTextView tips2 = ViewBindings.findChildViewById(rootView, id);
      if (tips2 == null) {
        break missingId;
      }

      id = R.id.tips3;
      MagicTextView tips3 = ViewBindings.findChildViewById(rootView, id);
      if (tips3 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.weight_fix_btn;
      MagicTextView weightFixBtn = ViewBindings.findChildViewById(rootView, id);
      if (weightFixBtn == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a MagicConstraintLayout; otherwise it
      // throws ClassCastException.
      return new CatWeightFixActivityBinding((MagicConstraintLayout) rootView, img1, img2,
          splitLine1, step2, step3, tips1, tips2, tips3, toolbar, weightFixBtn);
    }
    // Example: if split_line1 is missing, img1 and img2 are found, id is left at R.id.split_line1,
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
