/*
 * Wraps the view tree of the unregister_account_layout resource and gives typed access to its
 * twelve required child views. Both inflate methods end in bind, and bind can also take a root
 * that was inflated elsewhere. bind looks up each child by id in a fixed order. It builds the
 * object only when all of them are found; otherwise it throws a NullPointerException naming the
 * first id it could not find. Every reference is final, so a binding always points into the one
 * tree it was built from.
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
import com.brilator.magic.widgets.MagicTextInputEditText;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class UnregisterAccountLayoutBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which returns this same instance on every
   * call.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * Each public view field is assigned once, and bind checks every lookup before construction, so
   * none of them is ever null.
   */
  @NonNull
  public final MagicTextView cancelBtn;

  @NonNull
  public final MagicImageView clearBtn;

  @NonNull
  public final MagicTextView confirmBtn;

  @NonNull
  public final MagicTextView getVerifyCode;

  @NonNull
  public final MagicView h2;

  @NonNull
  public final MagicView h3;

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

  /**
   * Private, so bind is the only way to build one; it stores the views as given and checks nothing
   * itself.
   */
  private UnregisterAccountLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView cancelBtn, @NonNull MagicImageView clearBtn,
      @NonNull MagicTextView confirmBtn, @NonNull MagicTextView getVerifyCode, @NonNull MagicView h2,
      @NonNull MagicView h3, @NonNull MagicTextView title, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicTextInputEditText username, @NonNull MagicTextView usernameTitle,
      @NonNull MagicTextView verifyCodeTitle,
      @NonNull MagicTextInputEditText verifyCodeValue) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.clearBtn = clearBtn;
    this.confirmBtn = confirmBtn;
    this.getVerifyCode = getVerifyCode;
    this.h2 = h2;
    this.h3 = h3;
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
  public static UnregisterAccountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root detached and without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnregisterAccountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here on purpose: with true the inflater would return the parent instead of
    // the layout root, and bind would then search the wrong view. Giving parent still lets the
    // inflater build layout params for the root.
    View root = inflater.inflate(R.layout.unregister_account_layout, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnregisterAccountLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it holding the id that failed. The checks
      // stop at the first miss, so if both clear_btn and verify_code_value are absent, only
      // clear_btn is reported.
      id = R.id.cancel_btn;
      MagicTextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      MagicImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      MagicTextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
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

      // This cast requires the root to be a MagicConstraintLayout; any other root type throws
      // ClassCastException here, after all twelve lookups have passed.
      return new UnregisterAccountLayoutBinding((MagicConstraintLayout) rootView, cancelBtn,
          clearBtn, confirmBtn, getVerifyCode, h2, h3, title, toolbar, username, usernameTitle,
          verifyCodeTitle, verifyCodeValue);
    }
    // getResourceName yields the full package:type/entry name, so the message names the view by
    // its resource entry instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
