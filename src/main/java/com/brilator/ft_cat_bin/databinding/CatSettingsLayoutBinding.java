/*
 * Binds a settings layout that has a toolbar, a top constraint box, two text views each paired
 * with a plain view named as its indicator, and a frame layout container. Callers reach these
 * through the public fields after inflate or bind. bind checks all seven ids in declaration order
 * and throws on the first one it cannot find, naming it, so any binding it returns has every field
 * set. The constraint-layout root is available through getRoot.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * Immutable holder; a new inflate or bind call is needed for each separate copy of the layout.
 */
public final class CatSettingsLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView catBinSettingsBtn;

  @NonNull
  public final MagicView catBinSettingsIndicator;

  @NonNull
  public final MagicFrameLayout container;

  @NonNull
  public final MagicTextView otherSettingsBtn;

  @NonNull
  public final MagicView otherSettingsIndicator;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicConstraintLayout topBox;

  private CatSettingsLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView catBinSettingsBtn, @NonNull MagicView catBinSettingsIndicator,
      @NonNull MagicFrameLayout container, @NonNull MagicTextView otherSettingsBtn,
      @NonNull MagicView otherSettingsIndicator, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicConstraintLayout topBox) {
    this.rootView = rootView;
    this.catBinSettingsBtn = catBinSettingsBtn;
    this.catBinSettingsIndicator = catBinSettingsIndicator;
    this.container = container;
    this.otherSettingsBtn = otherSettingsBtn;
    this.otherSettingsIndicator = otherSettingsIndicator;
    this.toolbar = toolbar;
    this.topBox = topBox;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates without a parent; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned root is the layout's own, not the parent; a supplied
    // parent only shapes the layout params.
    View root = inflater.inflate(R.layout.cat_settings_layout, parent, false);
    // Attaching needs a non-null parent; with null this addView call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatSettingsLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported below.
    int id;
    missingId: {
      id = R.id.cat_bin_settings_btn;
      // The declared type drives the cast, so each id must name a view of that class or a
      // subclass, or the assignment throws ClassCastException.
      MagicTextView catBinSettingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (catBinSettingsBtn == null) {
        break missingId;
      }

      id = R.id.cat_bin_settings_indicator;
      MagicView catBinSettingsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (catBinSettingsIndicator == null) {
        break missingId;
      }

      id = R.id.container;
      // container must be a MagicFrameLayout in the layout; a plain frame or other view under this
      // id fails with ClassCastException rather than being reported as missing.
      MagicFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.other_settings_btn;
      MagicTextView otherSettingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (otherSettingsBtn == null) {
        break missingId;
      }

      id = R.id.other_settings_indicator;
      MagicView otherSettingsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (otherSettingsIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_box;
      MagicConstraintLayout topBox = ViewBindings.findChildViewById(rootView, id);
      if (topBox == null) {
        break missingId;
      }

      // The root is cast last, so all seven children are confirmed present before the root class
      // is checked.
      return new CatSettingsLayoutBinding((MagicConstraintLayout) rootView, catBinSettingsBtn,
          catBinSettingsIndicator, container, otherSettingsBtn, otherSettingsIndicator, toolbar,
          topBox);
    }
    // Reports the first missing id by resource name; the unchecked exception leaves it to callers
    // whether to catch it at all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
