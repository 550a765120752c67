/*
 * Wraps the product_guide_layout tree, keeping typed references to its navigation view and
 * toolbar. inflate creates the tree and passes it to bind. bind requires both ids to be present
 * under a MagicConstraintLayout root, or it throws.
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
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicNavigationView;

public final class ProductGuideLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicNavigationView actionMenu;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private ProductGuideLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicNavigationView actionMenu, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.actionMenu = actionMenu;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductGuideLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductGuideLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the root comes back; a true attachToParent then adds it
    // to a parent that must be non-null.
    View root = inflater.inflate(R.layout.product_guide_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductGuideLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in id.
    int id;
    missingId: {
      id = R.id.action_menu;
      MagicNavigationView actionMenu = ViewBindings.findChildViewById(rootView, id);
      if (actionMenu == null) {
        break missingId;
      }

      // The toolbar id also appears in other layouts. Because each lookup searches only under this
      // rootView, it finds this layout's own toolbar.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The root must also be a MagicConstraintLayout, or
      // the cast throws.
      return new ProductGuideLayoutBinding((MagicConstraintLayout) rootView, actionMenu, toolbar);
    }
    // If action_menu is missing, id is still R.id.action_menu, so the error names that view and
    // toolbar is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
