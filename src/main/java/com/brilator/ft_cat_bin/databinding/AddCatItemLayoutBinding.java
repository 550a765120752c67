/*
 * View binding for an item layout holding an image and a nickname text view under a
 * ConstraintLayout root; inflate or bind produces it, and bind throws if either child is missing.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class AddCatItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MagicImageView catHead;

  @NonNull
  public final MagicTextView catNickname;

  /**
   * Private: only bind calls it, after both lookups succeed.
   */
  private AddCatItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MagicImageView catHead, @NonNull MagicTextView catNickname) {
    this.rootView = rootView;
    this.catHead = catHead;
    this.catNickname = catNickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddCatItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddCatItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the item root; parent, when given,
    // only supplies layout params until addView.
    View root = inflater.inflate(R.layout.add_cat_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCatItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // cat_head is checked before cat_nickname, so a layout missing both reports cat_head.
    missingId: {
      id = R.id.cat_head;
      MagicImageView catHead = ViewBindings.findChildViewById(rootView, id);
      if (catHead == null) {
        break missingId;
      }

      id = R.id.cat_nickname;
      MagicTextView catNickname = ViewBindings.findChildViewById(rootView, id);
      if (catNickname == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a root of another type throws ClassCastException here.
      return new AddCatItemLayoutBinding((ConstraintLayout) rootView, catHead, catNickname);
    }
    // Builds the message from the resource name of the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
