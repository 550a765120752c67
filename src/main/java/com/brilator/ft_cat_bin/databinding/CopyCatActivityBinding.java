/*
 * Wraps the views of the copy_cat_activity layout in typed, final fields so callers reach them
 * without repeated ID lookups. Either inflate overload builds the view tree and passes its root to
 * bind, which resolves all thirteen child views by ID and hands them, with the root, to the
 * private constructor; bind can also be called directly on a tree that already exists.
 * Construction is all-or-nothing: a binding exists only if every listed view was found and the
 * root is a MagicConstraintLayout.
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
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Every view field is final and set once, so a binding stays tied to the one tree it was built
 * from; a re-inflated layout needs a new binding.
 */
public final class CopyCatActivityBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, typed as the layout's root class rather than
   * plain View.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final RecyclerView catList;

  @NonNull
  public final MagicTextView copyCatBtn;

  @NonNull
  public final MagicConstraintLayout emptyHolder;

  @NonNull
  public final MagicImageView holderImg;

  @NonNull
  public final MagicTextView inputSnTitle;

  @NonNull
  public final MagicConstraintLayout resultBox;

  @NonNull
  public final MagicTextView searchBtn;

  @NonNull
  public final MagicTextView selectCatTitle;

  @NonNull
  public final MagicEditText snInputBox;

  @NonNull
  public final MagicTextView snRoutingTips;

  @NonNull
  public final MagicTextView tips1;

  @NonNull
  public final MagicTextView tips2;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private, so bind is the only way to create an instance, and every non-null field has passed
   * its lookup there first.
   */
  private CopyCatActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull RecyclerView catList, @NonNull MagicTextView copyCatBtn,
      @NonNull MagicConstraintLayout emptyHolder, @NonNull MagicImageView holderImg,
      @NonNull MagicTextView inputSnTitle, @NonNull MagicConstraintLayout resultBox,
      @NonNull MagicTextView searchBtn, @NonNull MagicTextView selectCatTitle,
      @NonNull MagicEditText snInputBox, @NonNull MagicTextView snRoutingTips,
      @NonNull MagicTextView tips1, @NonNull MagicTextView tips2,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.catList = catList;
    this.copyCatBtn = copyCatBtn;
    this.emptyHolder = emptyHolder;
    this.holderImg = holderImg;
    this.inputSnTitle = inputSnTitle;
    this.resultBox = resultBox;
    this.searchBtn = searchBtn;
    this.selectCatTitle = selectCatTitle;
    this.snInputBox = snInputBox;
    this.snRoutingTips = snRoutingTips;
    this.tips1 = tips1;
    this.tips2 = tips2;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CopyCatActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no layout params from a container and stays
    // detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CopyCatActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only lets the inflater build layout params for the root, because attachToRoot
    // stays false and attaching happens below; passing attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.copy_cat_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CopyCatActivityBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this labeled block
    // leaves id naming the missing view; lookups run in this order, so if both cat_list and
    // toolbar are missing only cat_list is reported.
    missingId: {
      id = R.id.cat_list;
      RecyclerView catList = ViewBindings.findChildViewById(rootView, id);
      if (catList == null) {
        break missingId;
      }

      id = R.id.copy_cat_btn;
      MagicTextView copyCatBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyCatBtn == null) {
        break missingId;
      }

      id = R.id.empty_holder;
      MagicConstraintLayout emptyHolder = ViewBindings.findChildViewById(rootView, id);
      if (emptyHolder == null) {
        break missingId;
      }

      id = R.id.holder_img;
      MagicImageView holderImg = ViewBindings.findChildViewById(rootView, id);
      if (holderImg == null) {
        break missingId;
      }

      id = R.id.input_sn_title;
      MagicTextView inputSnTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputSnTitle == null) {
        break missingId;
      }

      id = R.id.result_box;
      MagicConstraintLayout resultBox = ViewBindings.findChildViewById(rootView, id);
      if (resultBox == null) {
        break missingId;
      }

      id = R.id.search_btn;
      MagicTextView searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.select_cat_title;
      MagicTextView selectCatTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectCatTitle == null) {
        break missingId;
      }

      id = R.id.sn_input_box;
      MagicEditText snInputBox = ViewBindings.findChildViewById(rootView, id);
      if (snInputBox == null) {
        break missingId;
      }

      id = R.id.sn_routing_tips;
      MagicTextView snRoutingTips = ViewBindings.findChildViewById(rootView, id);
      if (snRoutingTips == null) {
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

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeded, so a missing child is reported before
      // a root of the wrong type would raise ClassCastException.
      return new CopyCatActivityBinding((MagicConstraintLayout) rootView, catList, copyCatBtn,
          emptyHolder, holderImg, inputSnTitle, resultBox, searchBtn, selectCatTitle, snInputBox,
          snRoutingTips, tips1, tips2, toolbar);
    }
    // Turns the numeric ID into its full resource name in the package:type/entry form, so the
    // message ends in id/cat_list rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so neither bind nor inflate needs a throws clause; no partial binding is
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
