/*
 * Binds the login_set_pass_activity layout to thirteen typed fields. Either inflate overload
 * creates the tree and hands its root to bind, which resolves each id below that root. bind builds
 * the binding only when every view exists, and otherwise throws a NullPointerException carrying
 * the resource name of the first id that came back null. The root is cast to
 * MagicConstraintLayout, and getRoot returns it without change.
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
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextInputEditText;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * The private constructor means bind is the only way to get an instance, and bind guarantees that
 * each public field refers to a view in the bound tree.
 */
public final class LoginSetPassActivityBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView actionBtn;

  @NonNull
  public final MagicImageView clearBtn;

  @NonNull
  public final MagicImageView clearBtn2;

  @NonNull
  public final MagicView h1;

  @NonNull
  public final MagicView h2;

  @NonNull
  public final MagicTextInputEditText password;

  @NonNull
  public final MagicTextInputEditText password2;

  @NonNull
  public final MagicTextView passwordTitle;

  @NonNull
  public final MagicTextView passwordTitle2;

  @NonNull
  public final MagicTextView title;

  @NonNull
  public final MagicRadioButton togglePasswordVisible;

  @NonNull
  public final MagicRadioButton togglePasswordVisible2;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * The constructor stores its arguments and nothing else. Every argument was checked for null in
   * bind just before this call.
   */
  private LoginSetPassActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView actionBtn, @NonNull MagicImageView clearBtn,
      @NonNull MagicImageView clearBtn2, @NonNull MagicView h1, @NonNull MagicView h2,
      @NonNull MagicTextInputEditText password, @NonNull MagicTextInputEditText password2,
      @NonNull MagicTextView passwordTitle, @NonNull MagicTextView passwordTitle2,
      @NonNull MagicTextView title, @NonNull MagicRadioButton togglePasswordVisible,
      @NonNull MagicRadioButton togglePasswordVisible2, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.clearBtn = clearBtn;
    this.clearBtn2 = clearBtn2;
    this.h1 = h1;
    this.h2 = h2;
    this.password = password;
    this.password2 = password2;
    this.passwordTitle = passwordTitle;
    this.passwordTitle2 = passwordTitle2;
    this.title = title;
    this.togglePasswordVisible = togglePasswordVisible;
    this.togglePasswordVisible2 = togglePasswordVisible2;
    this.toolbar = toolbar;
  }

  /**
   * This returns the same MagicConstraintLayout that bind received, cast once at construction.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no parent-derived layout params and is left detached.
   */
  @NonNull
  public static LoginSetPassActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginSetPassActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself, not the parent. The
    // parent is still passed so that layout params can be generated for the root.
    View root = inflater.inflate(R.layout.login_set_pass_activity, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in alphabetical order of id name, from action_btn to toolbar, and the first null
   * ends the block. For example, if both clear_btn2 and password are absent, only clear_btn2 is
   * named in the error.
   */
  @NonNull
  public static LoginSetPassActivityBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.action_btn;
      // A view found under this id but of a class other than the declared field type fails with
      // ClassCastException on assignment, not as a missing view.
      MagicTextView actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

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

      id = R.id.h1;
      MagicView h1 = ViewBindings.findChildViewById(rootView, id);
      if (h1 == null) {
        break missingId;
      }

      id = R.id.h2;
      MagicView h2 = ViewBindings.findChildViewById(rootView, id);
      if (h2 == null) {
        break missingId;
      }

      id = R.id.password;
      MagicTextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password2;
      MagicTextInputEditText password2 = ViewBindings.findChildViewById(rootView, id);
      if (password2 == null) {
        break missingId;
      }

      id = R.id.password_title;
      MagicTextView passwordTitle = ViewBindings.findChildViewById(rootView, id);
      if (passwordTitle == null) {
        break missingId;
      }

      id = R.id.password_title2;
      MagicTextView passwordTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (passwordTitle2 == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toggle_password_visible;
      MagicRadioButton togglePasswordVisible = ViewBindings.findChildViewById(rootView, id);
      if (togglePasswordVisible == null) {
        break missingId;
      }

      id = R.id.toggle_password_visible2;
      MagicRadioButton togglePasswordVisible2 = ViewBindings.findChildViewById(rootView, id);
      if (togglePasswordVisible2 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This line is reached only when all thirteen lookups succeeded. The root cast here is what
      // fixes the binding's root type.
      return new LoginSetPassActivityBinding((MagicConstraintLayout) rootView, actionBtn, clearBtn,
          clearBtn2, h1, h2, password, password2, passwordTitle, passwordTitle2, title,
          togglePasswordVisible, togglePasswordVisible2, toolbar);
    }
    // id holds the last value assigned before the break, which is the id that failed.
    // getResourceName turns it into a package:id/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled as NullPointerException, not as a resource exception, so callers
    // catching layout mismatches must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
