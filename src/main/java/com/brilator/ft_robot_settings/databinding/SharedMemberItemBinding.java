/*
 * Wraps an inflated shared_member_item view tree in one object holding typed references to its
 * five child views. Both inflate overloads inflate the layout and hand its root to bind. bind
 * looks each child up by ID and builds the binding only once all five are found; otherwise it
 * throws NullPointerException naming the first missing ID. The root itself is cast rather than
 * looked up, so it must be a MagicConstraintLayout.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * Binding for shared_member_item, with the delete button, owner label, member name, split line and
 * head image.
 * Construction happens only through bind, after every view is found.
 */
public final class SharedMemberItemBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot, which returns it as a
   * MagicConstraintLayout instead of a plain View.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView deleteBtn;

  @NonNull
  public final MagicTextView isOwner;

  @NonNull
  public final MagicTextView memberName;

  @NonNull
  public final MagicView splitLine;

  @NonNull
  public final MagicImageView userHead;

  private SharedMemberItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView deleteBtn, @NonNull MagicTextView isOwner,
      @NonNull MagicTextView memberName, @NonNull MagicView splitLine,
      @NonNull MagicImageView userHead) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.isOwner = isOwner;
    this.memberName = memberName;
    this.splitLine = splitLine;
    this.userHead = userHead;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without a parent's layout params and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value the inflated root rather than the parent.
    // Attaching is done by hand below, and a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.shared_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedMemberItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      // When several views are missing, the first in this order (delete_btn, is_owner,
      // member_name, split_line, user_head) is the one reported.
      id = R.id.delete_btn;
      MagicImageView deleteBtn = rootView.findViewById(id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.is_owner;
      MagicTextView isOwner = rootView.findViewById(id);
      if (isOwner == null) {
        break missingId;
      }

      id = R.id.member_name;
      MagicTextView memberName = rootView.findViewById(id);
      if (memberName == null) {
        break missingId;
      }

      id = R.id.split_line;
      MagicView splitLine = rootView.findViewById(id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.user_head;
      MagicImageView userHead = rootView.findViewById(id);
      if (userHead == null) {
        break missingId;
      }

      // The cast happens only after every lookup succeeds; a root of another type throws
      // ClassCastException here.
      return new SharedMemberItemBinding((MagicConstraintLayout) rootView, deleteBtn, isOwner,
          memberName, splitLine, userHead);
    }
    // getResourceName yields the full package:type/entry form of the ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
