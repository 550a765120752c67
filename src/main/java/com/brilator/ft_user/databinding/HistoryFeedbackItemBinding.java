/*
 * Binds the history_feedback_item layout, exposing its message type image and its read status,
 * subtitle, title and update time texts. It keeps the root twice: the private field root behind
 * getRoot, and the public field rootView, which bind fills with the same object. inflate feeds the
 * inflated tree to bind, and bind builds an instance only after every child lookup succeeds.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class HistoryFeedbackItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout root;

  @NonNull
  public final MagicImageView messageType;

  @NonNull
  public final MagicTextView readStatus;

  /**
   * Public access to the root view; it holds the same object as root, taken from the same rootView
   * argument in bind.
   */
  @NonNull
  public final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView subtitle;

  @NonNull
  public final MagicTextView title;

  @NonNull
  public final MagicTextView updateTime;

  private HistoryFeedbackItemBinding(@NonNull MagicConstraintLayout root,
      @NonNull MagicImageView messageType, @NonNull MagicTextView readStatus,
      @NonNull MagicConstraintLayout rootView, @NonNull MagicTextView subtitle,
      @NonNull MagicTextView title, @NonNull MagicTextView updateTime) {
    this.root = root;
    this.messageType = messageType;
    this.readStatus = readStatus;
    this.rootView = rootView;
    this.subtitle = subtitle;
    this.title = title;
    this.updateTime = updateTime;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static HistoryFeedbackItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryFeedbackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.history_feedback_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryFeedbackItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The check order is message_type, read_status, subtitle, title, update_time; the first null
    // lookup leaves its id in id and jumps to the exception.
    missingId: {
      id = R.id.message_type;
      MagicImageView messageType = ViewBindings.findChildViewById(rootView, id);
      if (messageType == null) {
        break missingId;
      }

      id = R.id.read_status;
      MagicTextView readStatus = ViewBindings.findChildViewById(rootView, id);
      if (readStatus == null) {
        break missingId;
      }

      // The cast sits between the read_status and subtitle checks, so a root that is not a
      // MagicConstraintLayout throws ClassCastException here, before the remaining children are
      // looked up, rather than reporting a missing subtitle, title or update_time.
      MagicConstraintLayout rootView_ = (MagicConstraintLayout) rootView;

      id = R.id.subtitle;
      MagicTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.update_time;
      MagicTextView updateTime = ViewBindings.findChildViewById(rootView, id);
      if (updateTime == null) {
        break missingId;
      }

      // Casts rootView again for the private root field; rootView_ is the same object, so
      // getRoot() and the public rootView field agree.
      return new HistoryFeedbackItemBinding((MagicConstraintLayout) rootView, messageType,
          readStatus, rootView_, subtitle, title, updateTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
