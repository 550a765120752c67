/*
 * Binds the product introduce layout to six typed child fields under a TintConstraintLayout root.
 * Callers either inflate it, optionally attaching it to a parent, or pass an existing view to
 * bind. bind checks the children in alphabetical id order, stops at the first absent one and
 * throws naming it; otherwise it builds the binding once, with every reference fixed.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class ProductIntroduceBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView goTitle;

  /**
   * goToProductWeb is itself a TintConstraintLayout, the same type as the root, but it is found by
   * its own id like any other child rather than through getRoot.
   */
  @NonNull
  public final TintConstraintLayout goToProductWeb;

  @NonNull
  public final ImageView machineIcon;

  @NonNull
  public final TintTextView productName;

  @NonNull
  public final TintImageView rightArrow;

  @NonNull
  public final TintToolbar toolbar;

  private ProductIntroduceBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView goTitle, @NonNull TintConstraintLayout goToProductWeb,
      @NonNull ImageView machineIcon, @NonNull TintTextView productName,
      @NonNull TintImageView rightArrow, @NonNull TintToolbar toolbar) {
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
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductIntroduceBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes a null parent, so the inflated root gets no layout parameters
    // from a parent and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductIntroduceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_introduce, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductIntroduceBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // id tracks the lookup in progress, and breaking out leaves it at the failed id, which the
    // code after the block turns into a resource name. Example: if machine_icon is missing,
    // go_title and go_to_product_web are found, the block exits at the third check and the message
    // names machine_icon.
    missingId: {
      id = R.id.go_title;
      TintTextView goTitle = rootView.findViewById(id);
      if (goTitle == null) {
        break missingId;
      }

      id = R.id.go_to_product_web;
      TintConstraintLayout goToProductWeb = rootView.findViewById(id);
      if (goToProductWeb == null) {
        break missingId;
      }

      id = R.id.machine_icon;
      ImageView machineIcon = rootView.findViewById(id);
      if (machineIcon == null) {
        break missingId;
      }

      id = R.id.product_name;
      TintTextView productName = rootView.findViewById(id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.right_arrow;
      // The assignment casts to TintImageView, while machineIcon above only needs a plain
      // ImageView; a view of the wrong class under right_arrow throws ClassCastException.
      TintImageView rightArrow = rootView.findViewById(id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ProductIntroduceBinding((TintConstraintLayout) rootView, goTitle, goToProductWeb,
          machineIcon, productName, rightArrow, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
