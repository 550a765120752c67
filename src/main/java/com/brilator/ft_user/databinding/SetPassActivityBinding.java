/*
 * Binds the set_pass_activity layout and holds the root plus thirteen children found by id. The
 * children include text views, image views, plain MagicView views, two MagicTextInputEditText
 * fields, two MagicRadioButton views and a MagicMaterialToolbar. Most children come in same-typed
 * pairs told apart only by a 2 suffix or by h1/h2. inflate returns the root unattached unless
 * asked to attach it. bind is the only path to the constructor; it checks every child in a fixed
 * order and throws on the first one it cannot find.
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
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextInputEditText;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class SetPassActivityBinding implements ViewBinding {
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
   * Takes fourteen arguments, the root plus thirteen children. Adjacent parameters often share a
   * type, so the compiler would not catch a swapped pair, and the call in bind must keep this
   * exact order.
   */
  private SetPassActivityBinding(@NonNull MagicConstraintLayout rootView,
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

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetPassActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetPassActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only for layout parameters; attaching, if requested, happens
    // in the next step.
    View root = inflater.inflate(R.layout.set_pass_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetPassActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Checks run in field order, which here is alphabetical by id. A layout missing both
      // clear_btn2 and password therefore reports clear_btn2.
      id = R.id.action_btn;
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
      // h1 and h2 only need to be MagicView instances. A view of some other class under either id
      // throws ClassCastException at this assignment.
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
      // Each member of a pair is looked up on its own. A missing password2 is reported even when
      // password was found.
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

      // This return is reached only when all thirteen lookups succeeded.
      return new SetPassActivityBinding((MagicConstraintLayout) rootView, actionBtn, clearBtn,
          clearBtn2, h1, h2, password, password2, passwordTitle, passwordTitle2, title,
          togglePasswordVisible, togglePasswordVisible2, toolbar);
    }
    // id holds whichever of the thirteen ids failed first. If only the second toggle is missing,
    // for instance, the message names toggle_password_visible2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
