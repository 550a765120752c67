/*
 * Gives the feedback_success_layout screen typed access to its done button text, success icon,
 * success tips text and toolbar. bind finds the four children under the given root by id and
 * builds the binding only if all are present. The two inflate overloads create that root from the
 * layout and then call bind. The root itself is kept privately and handed out through getRoot.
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
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class FeedbackSuccessLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView doneBtn;

  @NonNull
  public final MagicImageView successIcon;

  @NonNull
  public final MagicTextView successTips;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private FeedbackSuccessLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView doneBtn, @NonNull MagicImageView successIcon,
      @NonNull MagicTextView successTips, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.doneBtn = doneBtn;
    this.successIcon = successIcon;
    this.successTips = successTips;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach, which leaves the caller to add
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feedback_success_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackSuccessLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order done_btn, success_icon, success_tips, toolbar and stop at the first
    // one that returns null. For example, if success_tips is absent, toolbar is never searched and
    // the exception names success_tips.
    missingId: {
      id = R.id.done_btn;
      MagicTextView doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.success_icon;
      MagicImageView successIcon = ViewBindings.findChildViewById(rootView, id);
      if (successIcon == null) {
        break missingId;
      }

      id = R.id.success_tips;
      MagicTextView successTips = ViewBindings.findChildViewById(rootView, id);
      if (successTips == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FeedbackSuccessLayoutBinding((MagicConstraintLayout) rootView, doneBtn,
          successIcon, successTips, toolbar);
    }
    // getResourceName turns the numeric id into the package:type/entry form, so the message shows
    // a readable resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
