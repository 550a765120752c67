/*
 * Wraps an inflated R.layout.feedback_success_layout tree, whose root is a ConstraintLayout, and
 * exposes four required children as typed fields. Both inflate overloads end in bind. Bind checks
 * the children in field order and builds the instance only when all four are found.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintTextView;

public final class FeedbackSuccessLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TintTextView doneBtn;

  @NonNull
  public final ImageView successIcon;

  @NonNull
  public final TintTextView successTips;

  @NonNull
  public final com.brilator.sakura.widgets.TintToolbar toolbar;

  private FeedbackSuccessLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TintTextView doneBtn, @NonNull ImageView successIcon,
      @NonNull TintTextView successTips, @NonNull com.brilator.sakura.widgets.TintToolbar toolbar) {
    this.rootView = rootView;
    this.doneBtn = doneBtn;
    this.successIcon = successIcon;
    this.successTips = successTips;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view afterwards means root is the inflated layout itself
    // rather than the parent, which is what bind expects to cast.
    View root = inflater.inflate(R.layout.feedback_success_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackSuccessLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.done_btn;
      // The search covers rootView and all its descendants. If the layout repeats an id, the first
      // view the search reaches is bound.
      TintTextView doneBtn = rootView.findViewById(id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.success_icon;
      ImageView successIcon = rootView.findViewById(id);
      if (successIcon == null) {
        break missingId;
      }

      id = R.id.success_tips;
      TintTextView successTips = rootView.findViewById(id);
      if (successTips == null) {
        break missingId;
      }

      id = R.id.toolbar;
      com.brilator.sakura.widgets.TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FeedbackSuccessLayoutBinding((ConstraintLayout) rootView, doneBtn, successIcon,
          successTips, toolbar);
    }
    // id still holds the value that failed. For example, with done_btn present but success_icon
    // absent, the message ends in id/success_icon and the later ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
