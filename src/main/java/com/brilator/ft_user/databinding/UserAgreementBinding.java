/*
 * Binds the user_agreement resource, exposing its three required children: a MagicLinearLayout, a
 * toolbar and a MagicFrameLayout. inflate hands the inflated root to bind, which checks each id in
 * order and either builds the binding or throws a NullPointerException naming the first one
 * missing.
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
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class UserAgreementBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicLinearLayout placeHolder;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Although named webView, this field is typed as a MagicFrameLayout, so callers get only
   * FrameLayout methods from it.
   */
  @NonNull
  public final MagicFrameLayout webView;

  private UserAgreementBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicLinearLayout placeHolder, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicFrameLayout webView) {
    this.rootView = rootView;
    this.placeHolder = placeHolder;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left out of the inflater call so that it returns the layout root, which is
    // what bind expects.
    View root = inflater.inflate(R.layout.user_agreement, parent, false);
    // A true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAgreementBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Checked in the order place_holder, toolbar, web_view; if both toolbar and web_view are
      // absent, only toolbar is reported.
      id = R.id.place_holder;
      MagicLinearLayout placeHolder = ViewBindings.findChildViewById(rootView, id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view;
      MagicFrameLayout webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a MagicConstraintLayout or this cast fails.
      return new UserAgreementBinding((MagicConstraintLayout) rootView, placeHolder, toolbar,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
