/*
 * Wraps an inflated R.layout.feedback_reply_item tree in an object whose public final fields hold
 * its six required child views, each typed as the layout declares it. Both inflate overloads
 * create the tree and hand it to bind. Bind is also the entry point for a view that already
 * exists. Bind looks each child up by id in a fixed order and throws as soon as one is absent.
 * Only then does it call the private constructor, so any instance has every field set.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextView;

public final class FeedbackReplyItemBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. Its type is the layout's root class and bind casts to
   * it, so a root of another class fails there with a ClassCastException.
   */
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final RecyclerView attachments;

  @NonNull
  public final TintTextView content;

  @NonNull
  public final com.brilator.neakasa.ui.customize.CircleImageView icon;

  @NonNull
  public final com.brilator.sakura.widgets.TintView split;

  @NonNull
  public final TintTextView timeline;

  @NonNull
  public final TintTextView username;

  private FeedbackReplyItemBinding(@NonNull TintConstraintLayout rootView,
      @NonNull RecyclerView attachments, @NonNull TintTextView content,
      @NonNull com.brilator.neakasa.ui.customize.CircleImageView icon,
      @NonNull com.brilator.sakura.widgets.TintView split, @NonNull TintTextView timeline,
      @NonNull TintTextView username) {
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
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackReplyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackReplyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build the root's layout parameters for it.
    // Attaching is left to the next step, so when attachToParent is true the parent must be
    // non-null.
    View root = inflater.inflate(R.layout.feedback_reply_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackReplyItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.attachments;
      // findViewById is generic, so this assignment also checks the type. A view with this id but
      // another class throws ClassCastException instead of returning null.
      RecyclerView attachments = rootView.findViewById(id);
      if (attachments == null) {
        break missingId;
      }

      id = R.id.content;
      TintTextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon;
      com.brilator.neakasa.ui.customize.CircleImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.split;
      com.brilator.sakura.widgets.TintView split = rootView.findViewById(id);
      if (split == null) {
        break missingId;
      }

      id = R.id.timeline;
      TintTextView timeline = rootView.findViewById(id);
      if (timeline == null) {
        break missingId;
      }

      id = R.id.username;
      TintTextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      return new FeedbackReplyItemBinding((TintConstraintLayout) rootView, attachments, content,
          icon, split, timeline, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
