/*
 * Binds the login_verify_code_layout layout to thirteen typed fields. inflate creates the view
 * tree and passes its root to bind. bind resolves each id under that root in alphabetical order
 * and builds the binding only if all of them resolve; otherwise the first missing id is reported
 * through a NullPointerException. The root must be a MagicConstraintLayout, because bind casts it
 * and getRoot returns it.
 */
package com.brilator.ft_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_login.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Only bind creates instances. Because every field is checked before construction, code holding a
 * binding can use any field without a null check.
 */
public final class LoginVerifyCodeLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView alertMsg;

  @NonNull
  public final MagicTextView getVerifyCode;

  @NonNull
  public final MagicTextView nextBtn;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextView v1;

  @NonNull
  public final MagicTextView v2;

  @NonNull
  public final MagicTextView v3;

  @NonNull
  public final MagicTextView v4;

  @NonNull
  public final MagicTextView v5;

  @NonNull
  public final MagicTextView v6;

  @NonNull
  public final MagicEditText verifyCode;

  /**
   * This field is declared with the platform RelativeLayout type rather than a Magic widget, so
   * the view under verify_code_box must be a RelativeLayout or a subclass of it.
   */
  @NonNull
  public final RelativeLayout verifyCodeBox;

  @NonNull
  public final MagicTextView verifyTitle;

  /**
   * The constructor only stores the views that bind has already checked for null.
   */
  private LoginVerifyCodeLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView alertMsg, @NonNull MagicTextView getVerifyCode,
      @NonNull MagicTextView nextBtn, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicTextView v1, @NonNull MagicTextView v2, @NonNull MagicTextView v3,
      @NonNull MagicTextView v4, @NonNull MagicTextView v5, @NonNull MagicTextView v6,
      @NonNull MagicEditText verifyCode, @NonNull RelativeLayout verifyCodeBox,
      @NonNull MagicTextView verifyTitle) {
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
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This overload uses a null parent, so the root is neither attached nor given layout params from
   * a parent.
   */
  @NonNull
  public static LoginVerifyCodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginVerifyCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root, which
    // bind expects, while parent still supplies layout params.
    View root = inflater.inflate(R.layout.login_verify_code_layout, parent, false);
    // Here parent must be non-null, because addView is called on it unguarded.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginVerifyCodeLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.alert_msg;
      // A view present under this id but of another class throws ClassCastException when the
      // result is assigned, instead of taking the missing-view path.
      MagicTextView alertMsg = ViewBindings.findChildViewById(rootView, id);
      if (alertMsg == null) {
        break missingId;
      }

      id = R.id.get_verify_code;
      MagicTextView getVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (getVerifyCode == null) {
        break missingId;
      }

      id = R.id.next_btn;
      MagicTextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.v1;
      MagicTextView v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.v2;
      MagicTextView v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      id = R.id.v3;
      MagicTextView v3 = ViewBindings.findChildViewById(rootView, id);
      if (v3 == null) {
        break missingId;
      }

      id = R.id.v4;
      MagicTextView v4 = ViewBindings.findChildViewById(rootView, id);
      if (v4 == null) {
        break missingId;
      }

      id = R.id.v5;
      MagicTextView v5 = ViewBindings.findChildViewById(rootView, id);
      if (v5 == null) {
        break missingId;
      }

      id = R.id.v6;
      MagicTextView v6 = ViewBindings.findChildViewById(rootView, id);
      if (v6 == null) {
        break missingId;
      }

      id = R.id.verify_code;
      MagicEditText verifyCode = ViewBindings.findChildViewById(rootView, id);
      if (verifyCode == null) {
        break missingId;
      }

      id = R.id.verify_code_box;
      RelativeLayout verifyCodeBox = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeBox == null) {
        break missingId;
      }

      id = R.id.verify_title;
      MagicTextView verifyTitle = ViewBindings.findChildViewById(rootView, id);
      if (verifyTitle == null) {
        break missingId;
      }

      // This line runs only when all thirteen views were found, and the root cast to
      // MagicConstraintLayout happens here.
      return new LoginVerifyCodeLayoutBinding((MagicConstraintLayout) rootView, alertMsg,
          getVerifyCode, nextBtn, toolbar, v1, v2, v3, v4, v5, v6, verifyCode, verifyCodeBox,
          verifyTitle);
    }
    // getResourceName converts the id of the failed lookup into a package:id/entry name for the
    // message, and throws Resources.NotFoundException if the resources don't contain that id.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view ends in this NullPointerException, whichever id was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
