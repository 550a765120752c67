/*
 * Binds the history_feedback_item layout to an image view, four text views and its
 * TintConstraintLayout root. inflate builds the tree and delegates to bind, which looks up each
 * child by ID and throws naming the first absent one. The root is stored twice: privately as root
 * for getRoot and publicly as rootView.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextView;

public final class HistoryFeedbackItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; it holds the same view as the public rootView field.
   */
  @NonNull
  private final TintConstraintLayout root;

  @NonNull
  public final ImageView messageType;

  @NonNull
  public final TintTextView readStatus;

  /**
   * Set from the same root view as root, giving callers a typed field for it.
   */
  @NonNull
  public final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView subtitle;

  @NonNull
  public final TintTextView title;

  @NonNull
  public final TintTextView updateTime;

  private HistoryFeedbackItemBinding(@NonNull TintConstraintLayout root,
      @NonNull ImageView messageType, @NonNull TintTextView readStatus,
      @NonNull TintConstraintLayout rootView, @NonNull TintTextView subtitle,
      @NonNull TintTextView title, @NonNull TintTextView updateTime) {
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
  public TintConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static HistoryFeedbackItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryFeedbackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params. Attachment happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.history_feedback_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryFeedbackItemBinding bind(@NonNull View rootView) {
    // id is assigned before every lookup, so when a lookup breaks out, id still holds the missing
    // view's ID.
    int id;
    missingId: {
      id = R.id.message_type;
      ImageView messageType = rootView.findViewById(id);
      if (messageType == null) {
        break missingId;
      }

      id = R.id.read_status;
      TintTextView readStatus = rootView.findViewById(id);
      if (readStatus == null) {
        break missingId;
      }

      // The root is cast between the read_status and subtitle lookups. A root that is not a
      // TintConstraintLayout throws ClassCastException before subtitle, title and update_time are
      // checked.
      TintConstraintLayout rootView_ = (TintConstraintLayout) rootView;

      id = R.id.subtitle;
      TintTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TintTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.update_time;
      TintTextView updateTime = rootView.findViewById(id);
      if (updateTime == null) {
        break missingId;
      }

      // Both root and rootView receive the same object, once from this cast and once from
      // rootView_.
      return new HistoryFeedbackItemBinding((TintConstraintLayout) rootView, messageType,
          readStatus, rootView_, subtitle, title, updateTime);
    }
    // For example, if subtitle is absent, id still holds R.id.subtitle, and the message ends with
    // that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
