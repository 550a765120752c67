/*
 * Gives typed access to the ten child views of login_or_register_activity under a
 * MagicConstraintLayout root, including a toolbar, a logo image, username and verification code
 * input fields, and several text views. inflate creates the tree, and bind resolves every child by
 * id, then casts the root and builds the holder. bind throws on the first absent child. Because
 * bind only looks up ids, it accepts any tree that has these ten ids and a MagicConstraintLayout
 * root, whichever layout produced it.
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

public final class LoginOrRegisterActivityBinding implements ViewBinding {
  /**
   * Kept private; getRoot is its only accessor, and it is the same view that was passed to bind.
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
  public final MagicImageView logoIcon;

  @NonNull
  public final MagicTextView passLogin;

  @NonNull
  public final MagicTextView register;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextInputEditText username;

  @NonNull
  public final MagicTextInputEditText verifyCodeValue;

  /**
   * Reached only from bind once all ten children are found, so no field is ever null.
   */
  private LoginOrRegisterActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView clearBtn, @NonNull MagicTextView getVerifyCode,
      @NonNull MagicView h2, @NonNull MagicView h3, @NonNull MagicImageView logoIcon,
      @NonNull MagicTextView passLogin, @NonNull MagicTextView register,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicTextInputEditText username,
      @NonNull MagicTextInputEditText verifyCodeValue) {
    this.rootView = rootView;
    this.clearBtn = clearBtn;
    this.getVerifyCode = getVerifyCode;
    this.h2 = h2;
    this.h3 = h3;
    this.logoIcon = logoIcon;
    this.passLogin = passLogin;
    this.register = register;
    this.toolbar = toolbar;
    this.username = username;
    this.verifyCodeValue = verifyCodeValue;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginOrRegisterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and the root's layout_ attributes yield no layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginOrRegisterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so that inflate returns the layout root itself for bind.
    // attachToParent true then relies on parent being non-null for addView.
    View root = inflater.inflate(R.layout.login_or_register_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginOrRegisterActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the missing view's id.
    int id;
    missingId: {
      // Ids such as clear_btn, toolbar and username are the same R.id constants the
      // forget-password binding reads. Each bind resolves them only within the tree it is given.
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

      id = R.id.logo_icon;
      MagicImageView logoIcon = ViewBindings.findChildViewById(rootView, id);
      if (logoIcon == null) {
        break missingId;
      }

      id = R.id.pass_login;
      MagicTextView passLogin = ViewBindings.findChildViewById(rootView, id);
      if (passLogin == null) {
        break missingId;
      }

      id = R.id.register;
      MagicTextView register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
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

      id = R.id.verify_code_value;
      MagicTextInputEditText verifyCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeValue == null) {
        break missingId;
      }

      // The cast runs after every lookup, so a wrong root type shows up as ClassCastException only
      // when all ten children exist.
      return new LoginOrRegisterActivityBinding((MagicConstraintLayout) rootView, clearBtn,
          getVerifyCode, h2, h3, logoIcon, passLogin, register, toolbar, username, verifyCodeValue);
    }
    // For example, with logo_icon and register both absent, the break fires at logo_icon, so the
    // message names only that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
