/*
 * Holds typed references to the MagicConstraintLayout root of the flow_item_layout layout and to
 * its three required children: an image, a title and a FlexboxLayout. Both inflate methods end in
 * bind, and bind can also take a view that was inflated elsewhere. bind resolves every child by id
 * before the private constructor runs, so each public field is non-null and fixed once an instance
 * exists.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class FlowItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView flowPic;

  @NonNull
  public final MagicTextView flowTitle;

  @NonNull
  public final FlexboxLayout tagList;

  /**
   * Private, so the only way to get an instance is through bind, which has already rejected any
   * missing child.
   */
  private FlowItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView flowPic, @NonNull MagicTextView flowTitle,
      @NonNull FlexboxLayout tagList) {
    this.rootView = rootView;
    this.flowPic = flowPic;
    this.flowTitle = flowTitle;
    this.tagList = tagList;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlowItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so the parent only supplies layout params. Attaching happens
    // in the next step, and a true attachToParent needs a non-null parent because addView is
    // called on it.
    View root = inflater.inflate(R.layout.flow_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlowItemLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.flow_pic;
      MagicImageView flowPic = ViewBindings.findChildViewById(rootView, id);
      if (flowPic == null) {
        break missingId;
      }

      id = R.id.flow_title;
      MagicTextView flowTitle = ViewBindings.findChildViewById(rootView, id);
      if (flowTitle == null) {
        break missingId;
      }

      id = R.id.tag_list;
      FlexboxLayout tagList = ViewBindings.findChildViewById(rootView, id);
      if (tagList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a MagicConstraintLayout, even when
      // all three children were found.
      return new FlowItemLayoutBinding((MagicConstraintLayout) rootView, flowPic, flowTitle,
          tagList);
    }
    // id still holds the value set just before the failed lookup. For example, if flow_pic is
    // found but flow_title is not, the message names flow_title in getResourceName's
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
