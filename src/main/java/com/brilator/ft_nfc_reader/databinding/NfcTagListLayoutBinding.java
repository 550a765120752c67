/*
 * Binds the nfc_tag_list_layout resource to typed references to its views. inflate builds the view
 * tree from the layout and hands its root to bind. bind finds twelve child views by ID and passes
 * them, with the root, to the private constructor. Callers can also call bind directly on a tree
 * they already hold. Every field is final and set once, and all of them point into the one tree
 * returned by getRoot. A missing child ID makes bind throw, so a binding is never built from part
 * of a tree.
 */
package com.brilator.ft_nfc_reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_nfc_reader.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Holds one final public reference for each child view with an ID in the layout, so callers reach
 * the views through these fields.
 */
public final class NfcTagListLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as MagicConstraintLayout, to meet the
   * ViewBinding contract.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView addIcon;

  @NonNull
  public final MagicTextView addNfcTagTitle;

  @NonNull
  public final MagicImageView attentionIcon;

  @NonNull
  public final MagicConstraintLayout emptyTagHold;

  @NonNull
  public final MagicImageView goToNfcWebpage;

  @NonNull
  public final MagicTextView howToUseNfcTitle;

  @NonNull
  public final MagicImageView nextIcon;

  @NonNull
  public final MagicConstraintLayout nfcNotEnableBox;

  @NonNull
  public final MagicTextView nfcNotEnableTips;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView tagList;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Called only from bind, after every lookup has succeeded, so none of these fields is null.
   */
  private NfcTagListLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView addIcon, @NonNull MagicTextView addNfcTagTitle,
      @NonNull MagicImageView attentionIcon, @NonNull MagicConstraintLayout emptyTagHold,
      @NonNull MagicImageView goToNfcWebpage, @NonNull MagicTextView howToUseNfcTitle,
      @NonNull MagicImageView nextIcon, @NonNull MagicConstraintLayout nfcNotEnableBox,
      @NonNull MagicTextView nfcNotEnableTips, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull RecyclerView tagList, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.addIcon = addIcon;
    this.addNfcTagTitle = addNfcTagTitle;
    this.attentionIcon = attentionIcon;
    this.emptyTagHold = emptyTagHold;
    this.goToNfcWebpage = goToNfcWebpage;
    this.howToUseNfcTitle = howToUseNfcTitle;
    this.nextIcon = nextIcon;
    this.nfcNotEnableBox = nfcNotEnableBox;
    this.nfcNotEnableTips = nfcNotEnableTips;
    this.swipeRefresh = swipeRefresh;
    this.tagList = tagList;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same root view that was passed to bind.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcTagListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params declared on the layout's root are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcTagListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so that the root's layout params are built for it, but always passes false for
    // attaching. With true, LayoutInflater would return the parent instead of the layout root, and
    // bind needs the layout root.
    View root = inflater.inflate(R.layout.nfc_tag_list_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the child IDs in a fixed order and stops at the first one that is not found. When
   * several are missing, this order decides which ID the error names.
   */
  @NonNull
  public static NfcTagListLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block sends every failed lookup to the same error path with one break, while
    // full success returns from inside the block.
    missingId: {
      // id is set before each lookup, so after a break it still holds the ID that failed.
      id = R.id.add_icon;
      // findChildViewById returns null when no matching view is found, and that null triggers the
      // break.
      MagicImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.add_nfc_tag_title;
      MagicTextView addNfcTagTitle = ViewBindings.findChildViewById(rootView, id);
      if (addNfcTagTitle == null) {
        break missingId;
      }

      id = R.id.attention_icon;
      MagicImageView attentionIcon = ViewBindings.findChildViewById(rootView, id);
      if (attentionIcon == null) {
        break missingId;
      }

      id = R.id.empty_tag_hold;
      MagicConstraintLayout emptyTagHold = ViewBindings.findChildViewById(rootView, id);
      if (emptyTagHold == null) {
        break missingId;
      }

      id = R.id.go_to_nfc_webpage;
      MagicImageView goToNfcWebpage = ViewBindings.findChildViewById(rootView, id);
      if (goToNfcWebpage == null) {
        break missingId;
      }

      id = R.id.how_to_use_nfc_title;
      MagicTextView howToUseNfcTitle = ViewBindings.findChildViewById(rootView, id);
      if (howToUseNfcTitle == null) {
        break missingId;
      }

      id = R.id.next_icon;
      MagicImageView nextIcon = ViewBindings.findChildViewById(rootView, id);
      if (nextIcon == null) {
        break missingId;
      }

      id = R.id.nfc_not_enable_box;
      MagicConstraintLayout nfcNotEnableBox = ViewBindings.findChildViewById(rootView, id);
      if (nfcNotEnableBox == null) {
        break missingId;
      }

      id = R.id.nfc_not_enable_tips;
      MagicTextView nfcNotEnableTips = ViewBindings.findChildViewById(rootView, id);
      if (nfcNotEnableTips == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tag_list;
      RecyclerView tagList = ViewBindings.findChildViewById(rootView, id);
      if (tagList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the root of the bound tree is a MagicConstraintLayout. Any other root
      // type fails here with a ClassCastException rather than the missing-ID error.
      return new NfcTagListLayoutBinding((MagicConstraintLayout) rootView, addIcon, addNfcTagTitle,
          attentionIcon, emptyTagHold, goToNfcWebpage, howToUseNfcTitle, nextIcon, nfcNotEnableBox,
          nfcNotEnableTips, swipeRefresh, tagList, toolbar);
    }
    // Reached only through a break. getResourceName turns the failed ID into its resource name, so
    // a missing tag_list gives a message ending in the package:id/tag_list form rather than a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
