/*
 * Gives typed access to the eleven child views of login_forget_password_activity under a
 * MagicConstraintLayout root, among them a toolbar, username and verification code input fields,
 * and several text and image views. inflate produces the root, and bind finds every child by id
 * before it casts the root and builds the holder. Callers therefore get either a complete holder
 * or an exception. The fields are final and set once, so a holder stays tied to the tree it was
 * bound to.
 */
package com.brilator.ft_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_login.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextInputEditText;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class LoginForgetPasswordActivityBinding implements ViewBinding {
  /**
   * Private, unlike the public field of the same name in the country bindings; callers reach the
   * root only through getRoot.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView clearBtn;

  @NonNull
  public final MagicTextView getVerifyCode;

  @NonNull
  public final MagicView h2;

  @NonNull
  public final MagicView h3;

  @NonNull
  public final MagicTextView nextStep;

  @NonNull
  public final MagicTextView title;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextInputEditText username;

  @NonNull
  public final MagicTextView usernameTitle;

  @NonNull
  public final MagicTextView verifyCodeTitle;

  @NonNull
  public final MagicTextInputEditText verifyCodeValue;

  private LoginForgetPasswordActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView clearBtn, @NonNull MagicTextView getVerifyCode,
      @NonNull MagicView h2, @NonNull MagicView h3, @NonNull MagicTextView nextStep,
      @NonNull MagicTextView title, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicTextInputEditText username, @NonNull MagicTextView usernameTitle,
      @NonNull MagicTextView verifyCodeTitle,
      @NonNull MagicTextInputEditText verifyCodeValue) {
    this.rootView = rootView;
    this.clearBtn = clearBtn;
    this.getVerifyCode = getVerifyCode;
    this.h2 = h2;
    this.h3 = h3;
    this.nextStep = nextStep;
    this.title = title;
    this.toolbar = toolbar;
    this.username = username;
    this.usernameTitle = usernameTitle;
    this.verifyCodeTitle = verifyCodeTitle;
    this.verifyCodeValue = verifyCodeValue;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginForgetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root's layout_ attributes produce no layout params,
    // and the caller decides where the view goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginForgetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root, not parent.
    // Attaching is done by addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.login_forget_password_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginForgetPasswordActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the missing view's id.
    int id;
    missingId: {
      // Children are checked in this fixed order, and the first null ends the block, so the later
      // lookups are skipped.
      id = R.id.clear_btn;
      MagicImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.get_verify_code;
      MagicTextView getVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (getVerifyCode == null) {
        break missingId;
      }

      id = R.id.h2;
      MagicView h2 = ViewBindings.findChildViewById(rootView, id);
      if (h2 == null) {
        break missingId;
      }

      id = R.id.h3;
      MagicView h3 = ViewBindings.findChildViewById(rootView, id);
      if (h3 == null) {
        break missingId;
      }

      id = R.id.next_step;
      MagicTextView nextStep = ViewBindings.findChildViewById(rootView, id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.username;
      MagicTextInputEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.username_title;
      MagicTextView usernameTitle = ViewBindings.findChildViewById(rootView, id);
      if (usernameTitle == null) {
        break missingId;
      }

      id = R.id.verify_code_title;
      MagicTextView verifyCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeTitle == null) {
        break missingId;
      }

      id = R.id.verify_code_value;
      MagicTextInputEditText verifyCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeValue == null) {
        break missingId;
      }

      // The cast comes only after all eleven lookups. A root of another type with every child
      // present therefore throws ClassCastException here rather than the missing-view error.
      return new LoginForgetPasswordActivityBinding((MagicConstraintLayout) rootView, clearBtn,
          getVerifyCode, h2, h3, nextStep, title, toolbar, username, usernameTitle, verifyCodeTitle,
          verifyCodeValue);
    }
    // Turns the id left by the break into its resource name. For example, if only
    // verify_code_value is absent, the ten earlier lookups pass and the message names
    // verify_code_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
