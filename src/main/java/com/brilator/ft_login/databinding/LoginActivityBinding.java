/*
 * Binds the login screen layout, R.layout.login_activity, to a root reference and sixteen typed
 * child views. inflate builds the view tree and may attach it to a parent; bind then looks up
 * every child by id in a fixed order. The result is all or nothing: either each field holds a
 * found view, or an exception reports the first id that could not be found. All fields are final,
 * so a bound instance never changes and its references stay non-null.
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

public final class LoginActivityBinding implements ViewBinding {
  /**
   * Held privately and handed out through getRoot; declared as the same type bind casts the root
   * to.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView clearBtn;

  @NonNull
  public final MagicImageView clearBtn2;

  @NonNull
  public final ConstraintLayout foreignLoginBox;

  @NonNull
  public final MagicTextView forgetPass;

  @NonNull
  public final MagicTextView forgetPass2;

  @NonNull
  public final MagicTextView goToRegister;

  @NonNull
  public final MagicView h2;

  @NonNull
  public final MagicView h3;

  @NonNull
  public final MagicTextView login;

  @NonNull
  public final MagicImageView loginIcon;

  @NonNull
  public final MagicTextInputEditText password;

  @NonNull
  public final MagicRadioButton rememberPass;

  @NonNull
  public final MagicTextView rememberPassTitle;

  @NonNull
  public final MagicRadioButton togglePasswordVisible;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextInputEditText username;

  /**
   * Private, so instances come only from bind and never carry a null view.
   */
  private LoginActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView clearBtn, @NonNull MagicImageView clearBtn2,
      @NonNull ConstraintLayout foreignLoginBox, @NonNull MagicTextView forgetPass,
      @NonNull MagicTextView forgetPass2, @NonNull MagicTextView goToRegister,
      @NonNull MagicView h2, @NonNull MagicView h3, @NonNull MagicTextView login,
      @NonNull MagicImageView loginIcon, @NonNull MagicTextInputEditText password,
      @NonNull MagicRadioButton rememberPass, @NonNull MagicTextView rememberPassTitle,
      @NonNull MagicRadioButton togglePasswordVisible, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicTextInputEditText username) {
    this.rootView = rootView;
    this.clearBtn = clearBtn;
    this.clearBtn2 = clearBtn2;
    this.foreignLoginBox = foreignLoginBox;
    this.forgetPass = forgetPass;
    this.forgetPass2 = forgetPass2;
    this.goToRegister = goToRegister;
    this.h2 = h2;
    this.h3 = h3;
    this.login = login;
    this.loginIcon = loginIcon;
    this.password = password;
    this.rememberPass = rememberPass;
    this.rememberPassTitle = rememberPassTitle;
    this.togglePasswordVisible = togglePasswordVisible;
    this.toolbar = toolbar;
    this.username = username;
  }

  /**
   * Returns the root that bind received; the public fields all refer to views inside it.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand that inflates with no parent, so the root is neither attached nor given
   * container-specific layout params.
   */
  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, LayoutInflater returns the new root rather than the parent, which
    // bind needs, yet a supplied parent still provides fitting layout params.
    View root = inflater.inflate(R.layout.login_activity, parent, false);
    // Attaching is manual; passing attachToParent true with a null parent makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is written before its lookup, so a null result leaves id pointing at the absent view
    // and break leaves the labelled block, skipping construction and falling through to the throw.
    // For example, if the first five views resolve but go_to_register does not, id equals
    // R.id.go_to_register and the remaining ten lookups never run.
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

      id = R.id.foreign_login_box;
      // The variable's declared type becomes the lookup's return type, so a view of another class
      // under foreign_login_box throws ClassCastException on this line, before any null test.
      ConstraintLayout foreignLoginBox = ViewBindings.findChildViewById(rootView, id);
      if (foreignLoginBox == null) {
        break missingId;
      }

      id = R.id.forget_pass;
      MagicTextView forgetPass = ViewBindings.findChildViewById(rootView, id);
      if (forgetPass == null) {
        break missingId;
      }

      id = R.id.forget_pass2;
      MagicTextView forgetPass2 = ViewBindings.findChildViewById(rootView, id);
      if (forgetPass2 == null) {
        break missingId;
      }

      id = R.id.go_to_register;
      MagicTextView goToRegister = ViewBindings.findChildViewById(rootView, id);
      if (goToRegister == null) {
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

      id = R.id.login;
      MagicTextView login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_icon;
      MagicImageView loginIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginIcon == null) {
        break missingId;
      }

      id = R.id.password;
      MagicTextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.remember_pass;
      // remember_pass and toggle_password_visible are both bound as MagicRadioButton; a view of
      // another class under either id fails at its own assignment.
      MagicRadioButton rememberPass = ViewBindings.findChildViewById(rootView, id);
      if (rememberPass == null) {
        break missingId;
      }

      id = R.id.remember_pass_title;
      MagicTextView rememberPassTitle = ViewBindings.findChildViewById(rootView, id);
      if (rememberPassTitle == null) {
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

      // Reached only after all sixteen lookups return views; the root is cast to
      // MagicConstraintLayout and any other root class throws ClassCastException.
      return new LoginActivityBinding((MagicConstraintLayout) rootView, clearBtn, clearBtn2,
          foreignLoginBox, forgetPass, forgetPass2, goToRegister, h2, h3, login, loginIcon,
          password, rememberPass, rememberPassTitle, togglePasswordVisible, toolbar, username);
    }
    // Turns the numeric id left by the failed step into a name of the form
    // package:id/go_to_register for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here guarantees that callers never get an object whose fields include a missing
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
