/*
 * Holds direct references to the root and fourteen child views of the layout
 * R.layout.bind_third_party_account_activity, so screen code can use them without repeated id
 * lookups. Both inflate overloads build the view tree, optionally attach it, and pass the new root
 * to bind. bind is the only path that creates an instance, and it either fills every field or
 * throws. Because all fields are final and set once in the private constructor, every public view
 * reference is non-null for the life of the object.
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

public final class BindThirdPartyAccountActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; its type matches the cast applied to the root inside
   * bind.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView bindBtn;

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
  public final MagicTextInputEditText password;

  @NonNull
  public final ConstraintLayout passwordBox;

  @NonNull
  public final MagicTextView thirdPartyTips;

  @NonNull
  public final MagicRadioButton togglePasswordVisible;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextInputEditText username;

  @NonNull
  public final MagicTextInputEditText verifyCodeValue;

  /**
   * Private so that only bind can construct an instance, and only after every lookup has returned
   * a non-null view.
   */
  private BindThirdPartyAccountActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView bindBtn, @NonNull MagicImageView clearBtn,
      @NonNull MagicImageView clearBtn2, @NonNull MagicTextView getVerifyCode,
      @NonNull MagicView h2, @NonNull MagicView h3, @NonNull MagicView h4,
      @NonNull MagicTextInputEditText password, @NonNull ConstraintLayout passwordBox,
      @NonNull MagicTextView thirdPartyTips, @NonNull MagicRadioButton togglePasswordVisible,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicTextInputEditText username,
      @NonNull MagicTextInputEditText verifyCodeValue) {
    this.rootView = rootView;
    this.bindBtn = bindBtn;
    this.clearBtn = clearBtn;
    this.clearBtn2 = clearBtn2;
    this.getVerifyCode = getVerifyCode;
    this.h2 = h2;
    this.h3 = h3;
    this.h4 = h4;
    this.password = password;
    this.passwordBox = passwordBox;
    this.thirdPartyTips = thirdPartyTips;
    this.togglePasswordVisible = togglePasswordVisible;
    this.toolbar = toolbar;
    this.username = username;
    this.verifyCodeValue = verifyCodeValue;
  }

  /**
   * Returns the exact view that was handed to bind; every view held in the public fields sits
   * beneath it.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params derived from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static BindThirdPartyAccountActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BindThirdPartyAccountActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets the parent supply layout params, while
    // LayoutInflater returns the inflated root itself rather than the parent, which is what bind
    // must receive.
    View root = inflater.inflate(R.layout.bind_third_party_account_activity, parent, false);
    // Attachment is done by hand here; when attachToParent is true, parent must be non-null,
    // otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BindThirdPartyAccountActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so at the first null, id still names the missing
    // view and break jumps past the constructor call to the throw; for example, if bind_btn and
    // clear_btn are found but clear_btn2 is not, id holds R.id.clear_btn2.
    missingId: {
      id = R.id.bind_btn;
      MagicTextView bindBtn = ViewBindings.findChildViewById(rootView, id);
      if (bindBtn == null) {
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

      id = R.id.password;
      MagicTextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_box;
      // The lookup's generic return type is taken from this variable, so a view of another class
      // under password_box fails with ClassCastException on this line rather than at the null
      // check.
      ConstraintLayout passwordBox = ViewBindings.findChildViewById(rootView, id);
      if (passwordBox == null) {
        break missingId;
      }

      id = R.id.third_party_tips;
      MagicTextView thirdPartyTips = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartyTips == null) {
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

      // Reached only when all fourteen lookups succeed; the cast throws ClassCastException if the
      // root view is not a MagicConstraintLayout.
      return new BindThirdPartyAccountActivityBinding((MagicConstraintLayout) rootView, bindBtn,
          clearBtn, clearBtn2, getVerifyCode, h2, h3, h4, password, passwordBox, thirdPartyTips,
          togglePasswordVisible, toolbar, username, verifyCodeValue);
    }
    // Converts the numeric id into its readable resource name, in the form package:id/clear_btn2,
    // so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
