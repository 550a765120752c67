/*
 * Binds the email registration layout, R.layout.email_register_activity, to typed fields: the root
 * plus fourteen child views. Callers either inflate the layout through one of the inflate
 * overloads or pass an existing root to bind. Either way, the lookups in bind decide the result:
 * one missing view aborts with an exception, otherwise a fully populated, unchangeable instance
 * comes back. Field order in the constructor follows the order of the lookups.
 */
package com.brilator.ft_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_login.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextInputEditText;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class EmailRegisterActivityBinding implements ViewBinding {
  /**
   * Only reachable through getRoot; typed to match the cast performed in bind.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView clearBtn;

  @NonNull
  public final MagicImageView clearBtn2;

  @NonNull
  public final MagicTextView getVerifyCode;

  @NonNull
  public final MagicView h2;

  @NonNull
  public final MagicView h3;

  @NonNull
  public final MagicView h4;

  @NonNull
  public final MagicImageView logoIcon;

  @NonNull
  public final MagicTextInputEditText password;

  @NonNull
  public final ConstraintLayout passwordBox;

  @NonNull
  public final MagicTextView register;

  @NonNull
  public final MagicRadioButton togglePasswordVisible;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextInputEditText username;

  @NonNull
  public final MagicTextInputEditText verifyCodeValue;

  /**
   * Callable only from bind, which passes it views already checked for null.
   */
  private EmailRegisterActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView clearBtn, @NonNull MagicImageView clearBtn2,
      @NonNull MagicTextView getVerifyCode, @NonNull MagicView h2, @NonNull MagicView h3,
      @NonNull MagicView h4, @NonNull MagicImageView logoIcon,
      @NonNull MagicTextInputEditText password, @NonNull ConstraintLayout passwordBox,
      @NonNull MagicTextView register, @NonNull MagicRadioButton togglePasswordVisible,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicTextInputEditText username,
      @NonNull MagicTextInputEditText verifyCodeValue) {
    this.rootView = rootView;
    this.clearBtn = clearBtn;
    this.clearBtn2 = clearBtn2;
    this.getVerifyCode = getVerifyCode;
    this.h2 = h2;
    this.h3 = h3;
    this.h4 = h4;
    this.logoIcon = logoIcon;
    this.password = password;
    this.passwordBox = passwordBox;
    this.register = register;
    this.togglePasswordVisible = togglePasswordVisible;
    this.toolbar = toolbar;
    this.username = username;
    this.verifyCodeValue = verifyCodeValue;
  }

  /**
   * Gives back the root supplied to bind, the ancestor of every view stored in this object.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form that leaves the inflated layout detached and without a parent's layout
   * params.
   */
  @NonNull
  public static EmailRegisterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailRegisterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the inflated root, not the
    // parent, while a non-null parent still shapes its layout params.
    View root = inflater.inflate(R.layout.email_register_activity, parent, false);
    // If attachToParent is true, a null parent makes addView throw NullPointerException, so the
    // two arguments must agree.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailRegisterActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed sequence; id is updated before each one so that the first null leaves
    // it holding the absent view's id when break exits the labelled block. For example, with
    // logo_icon missing, the earlier six views resolve, id equals R.id.logo_icon, and no later
    // lookup runs.
    missingId: {
      id = R.id.clear_btn;
      MagicImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.clear_btn2;
      MagicImageView clearBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn2 == null) {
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

      id = R.id.h4;
      MagicView h4 = ViewBindings.findChildViewById(rootView, id);
      if (h4 == null) {
        break missingId;
      }

      id = R.id.logo_icon;
      MagicImageView logoIcon = ViewBindings.findChildViewById(rootView, id);
      if (logoIcon == null) {
        break missingId;
      }

      id = R.id.password;
      MagicTextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_box;
      // The assigned variable fixes the generic type, so a view of a different class under
      // password_box raises ClassCastException here instead of reaching the null check.
      ConstraintLayout passwordBox = ViewBindings.findChildViewById(rootView, id);
      if (passwordBox == null) {
        break missingId;
      }

      id = R.id.register;
      MagicTextView register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.toggle_password_visible;
      MagicRadioButton togglePasswordVisible = ViewBindings.findChildViewById(rootView, id);
      if (togglePasswordVisible == null) {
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

      // Runs only once all fourteen children were found; the root must itself be a
      // MagicConstraintLayout or the cast throws ClassCastException.
      return new EmailRegisterActivityBinding((MagicConstraintLayout) rootView, clearBtn,
          clearBtn2, getVerifyCode, h2, h3, h4, logoIcon, password, passwordBox, register,
          togglePasswordVisible, toolbar, username, verifyCodeValue);
    }
    // getResourceName maps the stored id to a name like package:id/logo_icon, which makes the
    // error message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing loudly here ensures no caller ever holds an instance with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
