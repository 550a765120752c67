/*
 * Binds the cat_diagnose_new_activity layout, the largest in this set, with ten public view
 * references plus the private root. The one-argument inflate delegates to the three-argument one,
 * which ends in bind, so every route runs bind's checks. bind searches add_cat_holder, add_icon,
 * banner and cat_list, reuses the root as container, then searches experience_btn, scroll,
 * toolbar, warning1 and warning2. The first absent id stops the search and is reported by resource
 * name in a NullPointerException. Only a complete set of children reaches the private constructor.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class CatDiagnoseNewActivityBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout addCatHolder;

  @NonNull
  public final MagicImageView addIcon;

  @NonNull
  public final MagicImageView banner;

  @NonNull
  public final RecyclerView catList;

  @NonNull
  public final MagicConstraintLayout container;

  @NonNull
  public final MagicTextView experienceBtn;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextView warning1;

  @NonNull
  public final MagicTextView warning2;

  private CatDiagnoseNewActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout addCatHolder, @NonNull MagicImageView addIcon,
      @NonNull MagicImageView banner, @NonNull RecyclerView catList,
      @NonNull MagicConstraintLayout container, @NonNull MagicTextView experienceBtn,
      @NonNull NestedScrollView scroll, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicTextView warning1, @NonNull MagicTextView warning2) {
    this.rootView = rootView;
    this.addCatHolder = addCatHolder;
    this.addIcon = addIcon;
    this.banner = banner;
    this.catList = catList;
    this.container = container;
    this.experienceBtn = experienceBtn;
    this.scroll = scroll;
    this.toolbar = toolbar;
    this.warning1 = warning1;
    this.warning2 = warning2;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatDiagnoseNewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent without attaching, so the result stands alone until it is
    // added to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatDiagnoseNewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; here parent only feeds layout params.
    View root = inflater.inflate(R.layout.cat_diagnose_new_activity, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatDiagnoseNewActivityBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.add_cat_holder;
      MagicConstraintLayout addCatHolder = ViewBindings.findChildViewById(rootView, id);
      if (addCatHolder == null) {
        break missingId;
      }

      id = R.id.add_icon;
      MagicImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.banner;
      MagicImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.cat_list;
      RecyclerView catList = ViewBindings.findChildViewById(rootView, id);
      if (catList == null) {
        break missingId;
      }

      // No lookup happens here, so id keeps R.id.cat_list; the unchecked cast throws
      // ClassCastException for a root of another class before the five later lookups run.
      MagicConstraintLayout container = (MagicConstraintLayout) rootView;

      id = R.id.experience_btn;
      MagicTextView experienceBtn = ViewBindings.findChildViewById(rootView, id);
      if (experienceBtn == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.warning1;
      MagicTextView warning1 = ViewBindings.findChildViewById(rootView, id);
      if (warning1 == null) {
        break missingId;
      }

      id = R.id.warning2;
      MagicTextView warning2 = ViewBindings.findChildViewById(rootView, id);
      if (warning2 == null) {
        break missingId;
      }

      // Arguments follow constructor order; the root appears twice, as rootView and as container.
      return new CatDiagnoseNewActivityBinding((MagicConstraintLayout) rootView, addCatHolder,
          addIcon, banner, catList, container, experienceBtn, scroll, toolbar, warning1, warning2);
    }
    // With four children missing, say banner, scroll, warning1 and warning2, only banner is
    // reported, since the first break ends the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
