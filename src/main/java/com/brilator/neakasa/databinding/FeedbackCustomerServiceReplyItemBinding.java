/*
 * Binds the six views of the feedback_customer_service_reply_item layout, plus the root, to final
 * fields. Both inflate overloads end in bind, which looks up each id in turn, breaks out at the
 * first miss and throws with that id's resource name; otherwise it builds the binding through the
 * private constructor.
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
import com.brilator.neakasa.ui.customize.CircleImageView;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintView;

public final class FeedbackCustomerServiceReplyItemBinding implements ViewBinding {
  /**
   * The top view given to bind; bind casts it, so the layout's root element must be a
   * TintConstraintLayout.
   */
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final RecyclerView attachments;

  @NonNull
  public final TintTextView content;

  @NonNull
  public final CircleImageView icon;

  @NonNull
  public final TintTextView name;

  @NonNull
  public final TintView split;

  @NonNull
  public final TintTextView timeline;

  private FeedbackCustomerServiceReplyItemBinding(@NonNull TintConstraintLayout rootView,
      @NonNull RecyclerView attachments, @NonNull TintTextView content,
      @NonNull CircleImageView icon, @NonNull TintTextView name, @NonNull TintView split,
      @NonNull TintTextView timeline) {
    this.rootView = rootView;
    this.attachments = attachments;
    this.content = content;
    this.icon = icon;
    this.name = name;
    this.split = split;
    this.timeline = timeline;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackCustomerServiceReplyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackCustomerServiceReplyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only shapes the root's LayoutParams; attaching
    // happens in the next step, and attachToParent true then requires a non-null parent.
    View root = inflater.inflate(R.layout.feedback_customer_service_reply_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackCustomerServiceReplyItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id on the missing view and the later lookups
    // are skipped.
    missingId: {
      id = R.id.attachments;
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
      CircleImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TintTextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.split;
      TintView split = rootView.findViewById(id);
      if (split == null) {
        break missingId;
      }

      id = R.id.timeline;
      TintTextView timeline = rootView.findViewById(id);
      if (timeline == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters; content, name and timeline are all
      // TintTextView, so swapping two of them would still compile.
      return new FeedbackCustomerServiceReplyItemBinding((TintConstraintLayout) rootView,
          attachments, content, icon, name, split, timeline);
    }
    // getResourceName needs a defined resource id, which holds here because id is only ever
    // assigned from R.id constants.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
