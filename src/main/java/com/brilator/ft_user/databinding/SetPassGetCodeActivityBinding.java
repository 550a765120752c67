/*
 * Binds the set_pass_get_code_activity layout and holds the root plus eleven children found by id:
 * five MagicTextView views, two MagicTextInputEditText fields, two MagicView views, one
 * MagicImageView and a MagicMaterialToolbar. inflate creates the root without attaching and adds
 * it to the parent only when asked. Either way, the result reaches bind, the sole route to the
 * private constructor. bind looks up each child in a fixed order and throws on the first one
 * missing, so instances never hold a partial set.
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

public final class SetPassGetCodeActivityBinding implements ViewBinding {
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

  /**
   * Twelve parameters, root included, must arrive in this order. The five MagicTextView parameters
   * could be swapped without any compile error.
   */
  private SetPassGetCodeActivityBinding(@NonNull MagicConstraintLayout rootView,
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
  public static SetPassGetCodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetPassGetCodeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.set_pass_get_code_activity, parent, false);
    // Attaching is done here rather than by the inflater, so parent must be non-null whenever
    // attachToParent is true; a null parent at this call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetPassGetCodeActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // All eleven lookups share one id variable, and each assignment overwrites the previous one,
      // so after a break it names only the check that failed.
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

      // h3 is required like every other child; a layout without it makes bind throw even though it
      // is a plain MagicView.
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
      // verify_code_value is the last check, so its failure is reported only after the ten ids
      // before it were all found.
      MagicTextInputEditText verifyCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeValue == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a MagicConstraintLayout; a root of another class
      // that still contains all eleven ids throws ClassCastException here.
      return new SetPassGetCodeActivityBinding((MagicConstraintLayout) rootView, clearBtn,
          getVerifyCode, h2, h3, nextStep, title, toolbar, username, usernameTitle,
          verifyCodeTitle, verifyCodeValue);
    }
    // Example: a root lacking both username and verify_code_title reports username, since username
    // is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
