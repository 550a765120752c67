/*
 * Holds typed references to the 27 required child views of the user_account_info resource, under a
 * MagicConstraintLayout root. These include several MagicConstraintLayout boxes, the text views
 * inside them, image views and a toolbar. inflate creates the tree and passes its root to bind.
 * bind walks a fixed list of ids, stops at the first one it cannot resolve, and otherwise passes
 * every found view to the private constructor. The resulting object is immutable: its fields are
 * final and are set only in that constructor. The same binding therefore always refers to the same
 * views, and callers read them directly instead of searching by id.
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
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class UserAccountInfoBinding implements ViewBinding {
  /**
   * Private root, reachable only through getRoot.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * Every public view field below is non-null once the object exists, because bind returns only
   * after all 27 lookups have succeeded.
   */
  @NonNull
  public final MagicConstraintLayout emailPhoneBox;

  @NonNull
  public final MagicTextView emailTitle;

  @NonNull
  public final MagicTextView emailValue;

  @NonNull
  public final MagicConstraintLayout googleBox;

  @NonNull
  public final MagicTextView googleStatus;

  @NonNull
  public final MagicTextView googleTitle;

  @NonNull
  public final MagicView h1;

  @NonNull
  public final MagicConstraintLayout h1Bg;

  @NonNull
  public final MagicImageView indicator;

  @NonNull
  public final MagicImageView indicator2;

  @NonNull
  public final MagicImageView indicator5;

  @NonNull
  public final MagicImageView indicatorPass;

  @NonNull
  public final MagicTextView logout;

  @NonNull
  public final MagicTextView machineName;

  @NonNull
  public final MagicConstraintLayout modifyPassBox;

  @NonNull
  public final MagicConstraintLayout nicknameBox;

  @NonNull
  public final MagicTextView nicknameTitle;

  @NonNull
  public final MagicTextView nicknameValue;

  @NonNull
  public final MagicTextView passTitle;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicConstraintLayout unregisterBox;

  @NonNull
  public final MagicTextView unregisterTitle;

  @NonNull
  public final MagicConstraintLayout userBox;

  @NonNull
  public final MagicImageView userPortrait;

  @NonNull
  public final MagicTextView wechatBindStatus;

  @NonNull
  public final MagicConstraintLayout wechatBox;

  @NonNull
  public final MagicTextView wechatTitle;

  /**
   * Twenty-eight parameters, many sharing a type such as MagicTextView or MagicConstraintLayout. A
   * call that swapped two of the same type would still compile but attach the wrong view to a
   * field, so the argument order in bind must match this list.
   */
  private UserAccountInfoBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout emailPhoneBox, @NonNull MagicTextView emailTitle,
      @NonNull MagicTextView emailValue, @NonNull MagicConstraintLayout googleBox,
      @NonNull MagicTextView googleStatus, @NonNull MagicTextView googleTitle, @NonNull MagicView h1,
      @NonNull MagicConstraintLayout h1Bg, @NonNull MagicImageView indicator,
      @NonNull MagicImageView indicator2, @NonNull MagicImageView indicator5,
      @NonNull MagicImageView indicatorPass, @NonNull MagicTextView logout,
      @NonNull MagicTextView machineName, @NonNull MagicConstraintLayout modifyPassBox,
      @NonNull MagicConstraintLayout nicknameBox, @NonNull MagicTextView nicknameTitle,
      @NonNull MagicTextView nicknameValue, @NonNull MagicTextView passTitle,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicConstraintLayout unregisterBox,
      @NonNull MagicTextView unregisterTitle, @NonNull MagicConstraintLayout userBox,
      @NonNull MagicImageView userPortrait, @NonNull MagicTextView wechatBindStatus,
      @NonNull MagicConstraintLayout wechatBox, @NonNull MagicTextView wechatTitle) {
    // Plain assignments with no checks; the non-null guarantee comes entirely from bind.
    this.rootView = rootView;
    this.emailPhoneBox = emailPhoneBox;
    this.emailTitle = emailTitle;
    this.emailValue = emailValue;
    this.googleBox = googleBox;
    this.googleStatus = googleStatus;
    this.googleTitle = googleTitle;
    this.h1 = h1;
    this.h1Bg = h1Bg;
    this.indicator = indicator;
    this.indicator2 = indicator2;
    this.indicator5 = indicator5;
    this.indicatorPass = indicatorPass;
    this.logout = logout;
    this.machineName = machineName;
    this.modifyPassBox = modifyPassBox;
    this.nicknameBox = nicknameBox;
    this.nicknameTitle = nicknameTitle;
    this.nicknameValue = nicknameValue;
    this.passTitle = passTitle;
    this.toolbar = toolbar;
    this.unregisterBox = unregisterBox;
    this.unregisterTitle = unregisterTitle;
    this.userBox = userBox;
    this.userPortrait = userPortrait;
    this.wechatBindStatus = wechatBindStatus;
    this.wechatBox = wechatBox;
    this.wechatTitle = wechatTitle;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    // Always the same MagicConstraintLayout that was passed to bind.
    return rootView;
  }

  @NonNull
  public static UserAccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when a parent is given, so it returns the inflated
    // root and not the parent. The parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.user_account_info, parent, false);
    // Attachment happens here instead; a true flag needs a non-null parent, since addView is
    // called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether attached or not, the root goes through the same lookups as a caller-supplied view.
    return bind(root);
  }

  @NonNull
  public static UserAccountInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in this exact order, and id always holds the id currently being checked. The
      // first null ends the block, leaving that id for the error message.
      id = R.id.email_phone_box;
      MagicConstraintLayout emailPhoneBox = ViewBindings.findChildViewById(rootView, id);
      if (emailPhoneBox == null) {
        break missingId;
      }

      id = R.id.email_title;
      MagicTextView emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.email_value;
      MagicTextView emailValue = ViewBindings.findChildViewById(rootView, id);
      if (emailValue == null) {
        break missingId;
      }

      id = R.id.google_box;
      MagicConstraintLayout googleBox = ViewBindings.findChildViewById(rootView, id);
      if (googleBox == null) {
        break missingId;
      }

      id = R.id.google_status;
      MagicTextView googleStatus = ViewBindings.findChildViewById(rootView, id);
      if (googleStatus == null) {
        break missingId;
      }

      id = R.id.google_title;
      MagicTextView googleTitle = ViewBindings.findChildViewById(rootView, id);
      if (googleTitle == null) {
        break missingId;
      }

      id = R.id.h1;
      MagicView h1 = ViewBindings.findChildViewById(rootView, id);
      if (h1 == null) {
        break missingId;
      }

      id = R.id.h1_bg;
      MagicConstraintLayout h1Bg = ViewBindings.findChildViewById(rootView, id);
      if (h1Bg == null) {
        break missingId;
      }

      id = R.id.indicator;
      MagicImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.indicator2;
      MagicImageView indicator2 = ViewBindings.findChildViewById(rootView, id);
      if (indicator2 == null) {
        break missingId;
      }

      id = R.id.indicator5;
      MagicImageView indicator5 = ViewBindings.findChildViewById(rootView, id);
      if (indicator5 == null) {
        break missingId;
      }

      // The checks stop at the first failure, so if indicator_pass and user_box are both absent,
      // the exception names only indicator_pass.
      id = R.id.indicator_pass;
      MagicImageView indicatorPass = ViewBindings.findChildViewById(rootView, id);
      if (indicatorPass == null) {
        break missingId;
      }

      id = R.id.logout;
      MagicTextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.machine_name;
      MagicTextView machineName = ViewBindings.findChildViewById(rootView, id);
      if (machineName == null) {
        break missingId;
      }

      id = R.id.modify_pass_box;
      MagicConstraintLayout modifyPassBox = ViewBindings.findChildViewById(rootView, id);
      if (modifyPassBox == null) {
        break missingId;
      }

      id = R.id.nickname_box;
      MagicConstraintLayout nicknameBox = ViewBindings.findChildViewById(rootView, id);
      if (nicknameBox == null) {
        break missingId;
      }

      id = R.id.nickname_title;
      MagicTextView nicknameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nicknameTitle == null) {
        break missingId;
      }

      id = R.id.nickname_value;
      MagicTextView nicknameValue = ViewBindings.findChildViewById(rootView, id);
      if (nicknameValue == null) {
        break missingId;
      }

      id = R.id.pass_title;
      MagicTextView passTitle = ViewBindings.findChildViewById(rootView, id);
      if (passTitle == null) {
        break missingId;
      }

      // The toolbar is checked like any other child; there is no optional view in this layout, so
      // a missing toolbar aborts the bind.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.unregister_box;
      MagicConstraintLayout unregisterBox = ViewBindings.findChildViewById(rootView, id);
      if (unregisterBox == null) {
        break missingId;
      }

      id = R.id.unregister_title;
      MagicTextView unregisterTitle = ViewBindings.findChildViewById(rootView, id);
      if (unregisterTitle == null) {
        break missingId;
      }

      id = R.id.user_box;
      MagicConstraintLayout userBox = ViewBindings.findChildViewById(rootView, id);
      if (userBox == null) {
        break missingId;
      }

      id = R.id.user_portrait;
      MagicImageView userPortrait = ViewBindings.findChildViewById(rootView, id);
      if (userPortrait == null) {
        break missingId;
      }

      id = R.id.wechat_bind_status;
      MagicTextView wechatBindStatus = ViewBindings.findChildViewById(rootView, id);
      if (wechatBindStatus == null) {
        break missingId;
      }

      id = R.id.wechat_box;
      MagicConstraintLayout wechatBox = ViewBindings.findChildViewById(rootView, id);
      if (wechatBox == null) {
        break missingId;
      }

      // This is the last check. If wechat_title alone is absent, all 26 earlier lookups succeed
      // and the exception is thrown with id still set to R.id.wechat_title.
      id = R.id.wechat_title;
      MagicTextView wechatTitle = ViewBindings.findChildViewById(rootView, id);
      if (wechatTitle == null) {
        break missingId;
      }

      // The cast requires the root passed in to be a MagicConstraintLayout; a different root type
      // fails here, after every child lookup has passed.
      return new UserAccountInfoBinding((MagicConstraintLayout) rootView, emailPhoneBox, emailTitle,
          emailValue, googleBox, googleStatus, googleTitle, h1, h1Bg, indicator, indicator2,
          indicator5, indicatorPass, logout, machineName, modifyPassBox, nicknameBox, nicknameTitle,
          nicknameValue, passTitle, toolbar, unregisterBox, unregisterTitle, userBox, userPortrait,
          wechatBindStatus, wechatBox, wechatTitle);
    }
    // Runs only after a break; getResourceName turns the failing id into its package:type/entry
    // name so the message identifies the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
