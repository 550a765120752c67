/*
 * Gives typed access to six views of the product_introduce layout under a MagicConstraintLayout
 * root. inflate builds the tree from R.layout.product_introduce and then calls bind. bind looks up
 * go_title, go_to_product_web, machine_icon, product_name, right_arrow and toolbar in that order,
 * and it throws naming the first one missing. After that, callers reach each view through a final
 * field and the root through getRoot.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * The constructor is private, so instances come only from bind, and every public field is
 * guaranteed non-null.
 */
public final class ProductIntroduceBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView goTitle;

  @NonNull
  public final MagicConstraintLayout goToProductWeb;

  @NonNull
  public final MagicImageView machineIcon;

  @NonNull
  public final MagicTextView productName;

  @NonNull
  public final MagicImageView rightArrow;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private ProductIntroduceBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView goTitle, @NonNull MagicConstraintLayout goToProductWeb,
      @NonNull MagicImageView machineIcon, @NonNull MagicTextView productName,
      @NonNull MagicImageView rightArrow, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.goTitle = goTitle;
    this.goToProductWeb = goToProductWeb;
    this.machineIcon = machineIcon;
    this.productName = productName;
    this.rightArrow = rightArrow;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductIntroduceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductIntroduceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the layout params during inflation. The view joins the
    // parent only if attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.product_introduce, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductIntroduceBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in id.
    int id;
    missingId: {
      // Searches start here. If go_to_product_web is missing, go_title has already been found, and
      // the break leaves id set to R.id.go_to_product_web.
      id = R.id.go_title;
      MagicTextView goTitle = ViewBindings.findChildViewById(rootView, id);
      if (goTitle == null) {
        break missingId;
      }

      id = R.id.go_to_product_web;
      MagicConstraintLayout goToProductWeb = ViewBindings.findChildViewById(rootView, id);
      if (goToProductWeb == null) {
        break missingId;
      }

      // machine_icon is also an id in firmware_update, but this lookup searches only under this
      // rootView, so the two layouts do not interfere.
      id = R.id.machine_icon;
      MagicImageView machineIcon = ViewBindings.findChildViewById(rootView, id);
      if (machineIcon == null) {
        break missingId;
      }

      id = R.id.product_name;
      MagicTextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.right_arrow;
      MagicImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All six views were found. The root must still be a MagicConstraintLayout, or the cast
      // throws ClassCastException.
      return new ProductIntroduceBinding((MagicConstraintLayout) rootView, goTitle,
          goToProductWeb, machineIcon, productName, rightArrow, toolbar);
    }
    // Converts the leftover id into its full resource name for the exception message, so the
    // missing view can be identified from the error alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
