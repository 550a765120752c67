/*
 * Wraps the verify_code_layout layout into thirteen typed child views under a ConstraintLayout
 * root: a toolbar, a title, an alert message, the get-code and next text views, an edit text with
 * its RelativeLayout box, and six TextViews v1 to v6. Both inflate overloads pass the inflated
 * root to bind, which looks up all thirteen ids one after another and only then builds the holder
 * through the private constructor. The first absent id stops the lookup and becomes the message of
 * a NullPointerException, so for that call no later id is checked.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintEditText;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class VerifyCodeLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TintTextView alertMsg;

  @NonNull
  public final TintTextView getVerifyCode;

  @NonNull
  public final TintTextView nextBtn;

  @NonNull
  public final TintToolbar toolbar;

  /**
   * v1 through v6 are plain TextViews found by the ids v1 to v6 and are stored in the same
   * numbered order.
   */
  @NonNull
  public final TextView v1;

  @NonNull
  public final TextView v2;

  @NonNull
  public final TextView v3;

  @NonNull
  public final TextView v4;

  @NonNull
  public final TextView v5;

  @NonNull
  public final TextView v6;

  @NonNull
  public final TintEditText verifyCode;

  @NonNull
  public final RelativeLayout verifyCodeBox;

  @NonNull
  public final TintTextView verifyTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private VerifyCodeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TintTextView alertMsg, @NonNull TintTextView getVerifyCode,
      @NonNull TintTextView nextBtn, @NonNull TintToolbar toolbar, @NonNull TextView v1,
      @NonNull TextView v2, @NonNull TextView v3, @NonNull TextView v4, @NonNull TextView v5,
      @NonNull TextView v6, @NonNull TintEditText verifyCode,
      @NonNull RelativeLayout verifyCodeBox, @NonNull TintTextView verifyTitle) {
    this.rootView = rootView;
    this.alertMsg = alertMsg;
    this.getVerifyCode = getVerifyCode;
    this.nextBtn = nextBtn;
    this.toolbar = toolbar;
    this.v1 = v1;
    this.v2 = v2;
    this.v3 = v3;
    this.v4 = v4;
    this.v5 = v5;
    this.v6 = v6;
    this.verifyCode = verifyCode;
    this.verifyCodeBox = verifyCodeBox;
    this.verifyTitle = verifyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyCodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent only for its layout params and is attached by the
    // explicit addView below; attachToParent true with a null parent throws NullPointerException
    // there.
    View root = inflater.inflate(R.layout.verify_code_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyCodeLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step overwrites id before its lookup, so after a break id still holds the view that
    // failed. For example, if v4 is absent, alert_msg through v3 succeed, id is R.id.v4, and the
    // message names the v4 resource.
    missingId: {
      id = R.id.alert_msg;
      TintTextView alertMsg = rootView.findViewById(id);
      if (alertMsg == null) {
        break missingId;
      }

      id = R.id.get_verify_code;
      TintTextView getVerifyCode = rootView.findViewById(id);
      if (getVerifyCode == null) {
        break missingId;
      }

      id = R.id.next_btn;
      TintTextView nextBtn = rootView.findViewById(id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.v1;
      TextView v1 = rootView.findViewById(id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.v2;
      TextView v2 = rootView.findViewById(id);
      if (v2 == null) {
        break missingId;
      }

      id = R.id.v3;
      TextView v3 = rootView.findViewById(id);
      if (v3 == null) {
        break missingId;
      }

      id = R.id.v4;
      TextView v4 = rootView.findViewById(id);
      if (v4 == null) {
        break missingId;
      }

      id = R.id.v5;
      TextView v5 = rootView.findViewById(id);
      if (v5 == null) {
        break missingId;
      }

      id = R.id.v6;
      TextView v6 = rootView.findViewById(id);
      if (v6 == null) {
        break missingId;
      }

      id = R.id.verify_code;
      TintEditText verifyCode = rootView.findViewById(id);
      if (verifyCode == null) {
        break missingId;
      }

      id = R.id.verify_code_box;
      RelativeLayout verifyCodeBox = rootView.findViewById(id);
      if (verifyCodeBox == null) {
        break missingId;
      }

      id = R.id.verify_title;
      TintTextView verifyTitle = rootView.findViewById(id);
      if (verifyTitle == null) {
        break missingId;
      }

      // The root cast runs only after all thirteen lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view error.
      return new VerifyCodeLayoutBinding((ConstraintLayout) rootView, alertMsg, getVerifyCode,
          nextBtn, toolbar, v1, v2, v3, v4, v5, v6, verifyCode, verifyCodeBox, verifyTitle);
    }
    // getResourceName returns the full package:type/entry form of the failed id, which goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
