/*
 * Wraps the contact_us_layout layout, exposing its toolbar, titles, a channel container, five
 * icons, their five text labels and a link-style text view as final fields. Callers inflate
 * through either inflate overload or pass an existing view to bind. Both paths look up every child
 * by ID in a fixed order, cast the root to MagicConstraintLayout and hand everything to the
 * private constructor. The first child that cannot be found stops the binding with an exception
 * naming that ID, so a binding never exists with a null view.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class ContactUsLayoutBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, typed as the concrete layout so callers get it
   * without a cast.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView buyTitle;

  @NonNull
  public final MagicConstraintLayout channelBox;

  @NonNull
  public final MagicTextView goToProductService;

  @NonNull
  public final ImageView iconJd;

  @NonNull
  public final ImageView iconRedbook;

  @NonNull
  public final ImageView iconTiktok;

  @NonNull
  public final ImageView iconTmall;

  @NonNull
  public final ImageView iconWeshi;

  @NonNull
  public final MagicTextView title1;

  @NonNull
  public final MagicTextView title2;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextView tvJd;

  @NonNull
  public final MagicTextView tvRedbook;

  @NonNull
  public final MagicTextView tvTiktok;

  @NonNull
  public final MagicTextView tvTmall;

  @NonNull
  public final MagicTextView tvWeshi;

  /**
   * Reached only from bind after all sixteen lookups succeeded, so every field holds a found view
   * and none is null.
   */
  private ContactUsLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView buyTitle, @NonNull MagicConstraintLayout channelBox,
      @NonNull MagicTextView goToProductService, @NonNull ImageView iconJd,
      @NonNull ImageView iconRedbook, @NonNull ImageView iconTiktok, @NonNull ImageView iconTmall,
      @NonNull ImageView iconWeshi, @NonNull MagicTextView title1, @NonNull MagicTextView title2,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicTextView tvJd,
      @NonNull MagicTextView tvRedbook, @NonNull MagicTextView tvTiktok,
      @NonNull MagicTextView tvTmall, @NonNull MagicTextView tvWeshi) {
    this.rootView = rootView;
    this.buyTitle = buyTitle;
    this.channelBox = channelBox;
    this.goToProductService = goToProductService;
    this.iconJd = iconJd;
    this.iconRedbook = iconRedbook;
    this.iconTiktok = iconTiktok;
    this.iconTmall = iconTmall;
    this.iconWeshi = iconWeshi;
    this.title1 = title1;
    this.title2 = title2;
    this.toolbar = toolbar;
    this.tvJd = tvJd;
    this.tvRedbook = tvRedbook;
    this.tvTiktok = tvTiktok;
    this.tvTmall = tvTmall;
    this.tvWeshi = tvWeshi;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactUsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params against, and
    // the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactUsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here matters: the inflater still uses parent to create fitting layout params but
    // does not add the view, leaving that to the explicit addView below. A true attachToParent
    // with a null parent throws a NullPointerException at that call.
    View root = inflater.inflate(R.layout.contact_us_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactUsLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    // The shared id variable is declared outside the block so the code after it can still read
    // which lookup failed.
    missingId: {
      // Lookups run top to bottom and stop at the first null, so when several views are missing
      // only the earliest in this order is reported.
      id = R.id.buy_title;
      MagicTextView buyTitle = ViewBindings.findChildViewById(rootView, id);
      if (buyTitle == null) {
        break missingId;
      }

      // The container is looked up like the leaf views; a view nested inside it is still found,
      // because the search covers the whole subtree under the root.
      id = R.id.channel_box;
      MagicConstraintLayout channelBox = ViewBindings.findChildViewById(rootView, id);
      if (channelBox == null) {
        break missingId;
      }

      id = R.id.go_to_product_service;
      MagicTextView goToProductService = ViewBindings.findChildViewById(rootView, id);
      if (goToProductService == null) {
        break missingId;
      }

      id = R.id.icon_jd;
      ImageView iconJd = ViewBindings.findChildViewById(rootView, id);
      if (iconJd == null) {
        break missingId;
      }

      id = R.id.icon_redbook;
      ImageView iconRedbook = ViewBindings.findChildViewById(rootView, id);
      if (iconRedbook == null) {
        break missingId;
      }

      id = R.id.icon_tiktok;
      ImageView iconTiktok = ViewBindings.findChildViewById(rootView, id);
      if (iconTiktok == null) {
        break missingId;
      }

      id = R.id.icon_tmall;
      ImageView iconTmall = ViewBindings.findChildViewById(rootView, id);
      if (iconTmall == null) {
        break missingId;
      }

      id = R.id.icon_weshi;
      ImageView iconWeshi = ViewBindings.findChildViewById(rootView, id);
      if (iconWeshi == null) {
        break missingId;
      }

      id = R.id.title1;
      MagicTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      MagicTextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      // The toolbar is required like every other child here; a layout variant without it fails
      // binding rather than yielding a null field.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_jd;
      MagicTextView tvJd = ViewBindings.findChildViewById(rootView, id);
      if (tvJd == null) {
        break missingId;
      }

      id = R.id.tv_redbook;
      MagicTextView tvRedbook = ViewBindings.findChildViewById(rootView, id);
      if (tvRedbook == null) {
        break missingId;
      }

      id = R.id.tv_tiktok;
      MagicTextView tvTiktok = ViewBindings.findChildViewById(rootView, id);
      if (tvTiktok == null) {
        break missingId;
      }

      id = R.id.tv_tmall;
      MagicTextView tvTmall = ViewBindings.findChildViewById(rootView, id);
      if (tvTmall == null) {
        break missingId;
      }

      id = R.id.tv_weshi;
      MagicTextView tvWeshi = ViewBindings.findChildViewById(rootView, id);
      if (tvWeshi == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass; a root of another type throws
      // ClassCastException here, not the missing-view error.
      return new ContactUsLayoutBinding((MagicConstraintLayout) rootView, buyTitle, channelBox,
          goToProductService, iconJd, iconRedbook, iconTiktok, iconTmall, iconWeshi, title1, title2,
          toolbar, tvJd, tvRedbook, tvTiktok, tvTmall, tvWeshi);
    }
    // id still holds the failed lookup's ID; getResourceName turns it into a readable
    // package:type/entry name, such as one ending in id/buy_title when the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
