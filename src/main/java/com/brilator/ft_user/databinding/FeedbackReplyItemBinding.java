/*
 * Holds typed references to the views of the feedback_reply_item layout: an attachments list,
 * content and username text, an icon, a split view and a timeline text. inflate creates the tree
 * from the layout and passes it to bind. bind alone looks up the six children by id, in a fixed
 * order, and calls the private constructor once every one is found. Callers can then set text and
 * images through the fields without further id searches.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.CircleImageView;
import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class FeedbackReplyItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final RecyclerView attachments;

  @NonNull
  public final MagicTextView content;

  @NonNull
  public final CircleImageView icon;

  @NonNull
  public final MagicView split;

  @NonNull
  public final MagicTextView timeline;

  @NonNull
  public final MagicTextView username;

  private FeedbackReplyItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull RecyclerView attachments, @NonNull MagicTextView content,
      @NonNull CircleImageView icon, @NonNull MagicView split, @NonNull MagicTextView timeline,
      @NonNull MagicTextView username) {
    this.rootView = rootView;
    this.attachments = attachments;
    this.content = content;
    this.icon = icon;
    this.split = split;
    this.timeline = timeline;
    this.username = username;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackReplyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackReplyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the root is added to parent on the next
    // lines, so that bind receives the inflated root itself.
    View root = inflater.inflate(R.layout.feedback_reply_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackReplyItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call. id always
    // holds the id of the view just searched, so after a break it names the first missing one in
    // the order attachments, content, icon, split, timeline, username.
    missingId: {
      id = R.id.attachments;
      RecyclerView attachments = ViewBindings.findChildViewById(rootView, id);
      if (attachments == null) {
        break missingId;
      }

      id = R.id.content;
      MagicTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon;
      CircleImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.split;
      MagicView split = ViewBindings.findChildViewById(rootView, id);
      if (split == null) {
        break missingId;
      }

      id = R.id.timeline;
      MagicTextView timeline = ViewBindings.findChildViewById(rootView, id);
      if (timeline == null) {
        break missingId;
      }

      id = R.id.username;
      MagicTextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a MagicConstraintLayout, so bind
      // must be given a tree whose root has that type.
      return new FeedbackReplyItemBinding((MagicConstraintLayout) rootView, attachments, content,
          icon, split, timeline, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
