/*
 * Binds the user_agreement layout to three typed children. inflate builds the tree and can attach
 * it to a parent; bind finds each child by id, and the private constructor stores them in final
 * fields.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintToolbar;

public final class UserAgreementBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final LinearLayout placeHolder;

  @NonNull
  public final TintToolbar toolbar;

  /**
   * Typed as a FrameLayout despite its name. bind requests that class, so the view with id
   * web_view must be a FrameLayout or a subclass of it.
   */
  @NonNull
  public final FrameLayout webView;

  private UserAgreementBinding(@NonNull TintConstraintLayout rootView,
      @NonNull LinearLayout placeHolder, @NonNull TintToolbar toolbar,
      @NonNull FrameLayout webView) {
    this.rootView = rootView;
    this.placeHolder = placeHolder;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and attaching happens below. A true flag
    // with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.user_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAgreementBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view, keeping its id for the error below.
    int id;
    missingId: {
      // Lookup order decides which id the error names. If place_holder and web_view are both
      // missing, only place_holder is reported.
      id = R.id.place_holder;
      LinearLayout placeHolder = rootView.findViewById(id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view;
      FrameLayout webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the root is a TintConstraintLayout, even when
      // every child was found.
      return new UserAgreementBinding((TintConstraintLayout) rootView, placeHolder, toolbar,
          webView);
    }
    // id still holds the failed lookup, which is reported as a name such as
    // com.brilator.neakasa:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
