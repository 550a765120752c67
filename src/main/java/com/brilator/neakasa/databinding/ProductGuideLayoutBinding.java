/*
 * Binds the product guide layout, exposing its navigation view and toolbar alongside a
 * TintConstraintLayout root. inflate delegates to bind, which looks up action_menu and then
 * toolbar under the root, and throws with the resource name of whichever is absent first. Only
 * when both exist is the root cast and the binding built.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintNavigationView;
import com.brilator.sakura.widgets.TintToolbar;

public final class ProductGuideLayoutBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintNavigationView actionMenu;

  @NonNull
  public final TintToolbar toolbar;

  private ProductGuideLayoutBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintNavigationView actionMenu, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.actionMenu = actionMenu;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductGuideLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductGuideLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while still letting parent shape the layout
    // parameters; the addView below does the attaching and needs parent to be non-null.
    View root = inflater.inflate(R.layout.product_guide_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductGuideLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.action_menu;
      TintNavigationView actionMenu = rootView.findViewById(id);
      if (actionMenu == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast happens after both lookups, so a root that is not a TintConstraintLayout throws
      // ClassCastException only once every child has been found.
      return new ProductGuideLayoutBinding((TintConstraintLayout) rootView, actionMenu, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
