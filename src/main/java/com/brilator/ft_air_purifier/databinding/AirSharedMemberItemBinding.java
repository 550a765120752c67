/*
 * Binds the air_shared_member_item layout. inflate creates the view tree and calls bind, which
 * resolves five children by id in a fixed order: delete_btn, is_owner, member_name, split_line and
 * user_head. bind either returns a holder exposing them with the root or throws a
 * NullPointerException naming the first id it could not find. getRoot hands back the same root
 * that bind received.
 */
package com.brilator.ft_air_purifier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_air_purifier.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class AirSharedMemberItemBinding implements ViewBinding {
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

  private AirSharedMemberItemBinding(@NonNull MagicConstraintLayout rootView,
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
  public static AirSharedMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AirSharedMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only to get layout params and never attaches here. The addView below
    // is the only attach step, and it dereferences parent.
    View root = inflater.inflate(R.layout.air_shared_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AirSharedMemberItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each break skips the constructor and lands on the throw with id naming the view just tried.
    // Lookups stop at the first miss, so a layout lacking both is_owner and user_head reports
    // is_owner.
    missingId: {
      id = R.id.delete_btn;
      // findChildViewById returns its match through an unchecked generic cast. A view with this id
      // but a different class therefore fails with a ClassCastException at this assignment, not
      // with the missing-view message.
      MagicImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.is_owner;
      MagicTextView isOwner = ViewBindings.findChildViewById(rootView, id);
      if (isOwner == null) {
        break missingId;
      }

      id = R.id.member_name;
      MagicTextView memberName = ViewBindings.findChildViewById(rootView, id);
      if (memberName == null) {
        break missingId;
      }

      id = R.id.split_line;
      MagicView splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.user_head;
      MagicImageView userHead = ViewBindings.findChildViewById(rootView, id);
      if (userHead == null) {
        break missingId;
      }

      return new AirSharedMemberItemBinding((MagicConstraintLayout) rootView, deleteBtn, isOwner,
          memberName, splitLine, userHead);
    }
    // getResourceName resolves the stored int id to its package:type/entry name, which becomes the
    // end of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
