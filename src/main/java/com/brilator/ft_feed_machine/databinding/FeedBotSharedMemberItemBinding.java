/*
 * Binds one member row, the feed_bot_shared_member_item layout, whose root is a
 * MagicConstraintLayout. inflate creates the row and bind collects its five required children in a
 * fixed order, from the delete button to the user head image. If any child is absent, no binding
 * is built and an exception names the missing ID.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class FeedBotSharedMemberItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView deleteBtn;

  @NonNull
  public final MagicTextView isOwner;

  @NonNull
  public final MagicTextView memberName;

  /**
   * Typed as the plain MagicView; bind still treats it as required like the other children.
   */
  @NonNull
  public final MagicView splitLine;

  @NonNull
  public final MagicImageView userHead;

  private FeedBotSharedMemberItemBinding(@NonNull MagicConstraintLayout rootView,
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
  public static FeedBotSharedMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the row with no parent, so it gets no layout params from a container; the
    // three-argument overload supplies them through parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedBotSharedMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feed_bot_shared_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedBotSharedMemberItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup jumps past the return to the throw at the end, with id left at the ID that
    // was not found.
    missingId: {
      id = R.id.delete_btn;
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
      // Like the other lookups, this searches only rootView's descendants, and yields null when
      // rootView is not a ViewGroup.
      MagicView splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.user_head;
      MagicImageView userHead = ViewBindings.findChildViewById(rootView, id);
      if (userHead == null) {
        break missingId;
      }

      return new FeedBotSharedMemberItemBinding((MagicConstraintLayout) rootView, deleteBtn, isOwner,
          memberName, splitLine, userHead);
    }
    // getResourceName maps the int back to a name, such as one ending in id/user_head, which makes
    // the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
