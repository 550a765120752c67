/*
 * Binds the cat_diagnose_activity layout, whose root MagicConstraintLayout also serves as the
 * container field. The two inflate overloads inflate detached, optionally attach to the parent,
 * and call bind. bind looks up six children under the root in order and skips any lookup for
 * container, which reuses the root. It throws NullPointerException naming the first id not found.
 * The private constructor is reached only from bind, after every lookup succeeds, so each public
 * field is non-null.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;

public final class CatDiagnoseActivityBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicRadioButton agreeBtn;

  @NonNull
  public final MagicImageView banner;

  @NonNull
  public final MagicConstraintLayout container;

  @NonNull
  public final MagicTextView experienceBtn;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final MagicTextView tips2;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private CatDiagnoseActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicRadioButton agreeBtn, @NonNull MagicImageView banner,
      @NonNull MagicConstraintLayout container, @NonNull MagicTextView experienceBtn,
      @NonNull NestedScrollView scroll, @NonNull MagicTextView tips2,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.agreeBtn = agreeBtn;
    this.banner = banner;
    this.container = container;
    this.experienceBtn = experienceBtn;
    this.scroll = scroll;
    this.tips2 = tips2;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatDiagnoseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is available to generate layout params for the root, and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatDiagnoseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cat_diagnose_activity, parent, false);
    if (attachToParent) {
      // Done after inflation, so bind works on the same root either way; this requires a non-null
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatDiagnoseActivityBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.agree_btn;
      MagicRadioButton agreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (agreeBtn == null) {
        break missingId;
      }

      id = R.id.banner;
      MagicImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      // Cast before the remaining lookups, so a root of the wrong class throws ClassCastException
      // even if a later child is also missing.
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

      id = R.id.tips2;
      MagicTextView tips2 = ViewBindings.findChildViewById(rootView, id);
      if (tips2 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CatDiagnoseActivityBinding((MagicConstraintLayout) rootView, agreeBtn, banner,
          container, experienceBtn, scroll, tips2, toolbar);
    }
    // If banner is absent, id is R.id.banner; experience_btn, scroll, tips2 and toolbar are never
    // searched, and the message carries the resource name of banner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
