/*
 * Binds the cat_brand_layout layout: a root MagicConstraintLayout holding a RecyclerView, a title
 * text and a toolbar, each resolved once and stored in final fields. inflate creates the view tree
 * and delegates to bind. bind checks brand_list, title and toolbar in that order and either builds
 * the binding or throws NullPointerException naming the first id not found.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class CatBrandLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final RecyclerView brandList;

  @NonNull
  public final MagicTextView title;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private CatBrandLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull RecyclerView brandList, @NonNull MagicTextView title,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.brandList = brandList;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatBrandLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatBrandLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cat_brand_layout, parent, false);
    // The layout is inflated detached first, so bind sees the same tree whether or not it is
    // attached; parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatBrandLayoutBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.brand_list;
      // The lookup searches beneath rootView rather than rootView itself, so the root's own id
      // never satisfies it.
      RecyclerView brandList = ViewBindings.findChildViewById(rootView, id);
      if (brandList == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast is not checked, so the layout's root must be a MagicConstraintLayout; any other
      // root throws ClassCastException here, after all three children were found.
      return new CatBrandLayoutBinding((MagicConstraintLayout) rootView, brandList, title, toolbar);
    }
    // Reached only through a break, so id is the first of brand_list, title and toolbar that was
    // absent; with brand_list present and title missing, title is reported and toolbar is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
