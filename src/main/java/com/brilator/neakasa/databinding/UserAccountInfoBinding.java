/*
 * Binds the user_account_info layout to typed view fields. inflate builds the view tree from
 * R.layout.user_account_info, can add it to a parent, and passes the root to bind. bind looks up
 * each required child by id in a fixed order. Only when all twenty-two are found does it hand them
 * to the private constructor, which stores them in final fields. A missing child ends binding with
 * a NullPointerException that names the resource, so a returned instance holds only non-null
 * views. getRoot exposes the root, which bind casts to TintConstraintLayout.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

/**
 * Instances are immutable holders. The constructor is private, so bind, and the inflate overloads
 * that call it, are the only ways to get one.
 */
public final class UserAccountInfoBinding implements ViewBinding {
  /**
   * This field is private and is returned by getRoot. It is the same view passed to bind, not a
   * child found by id.
   */
  @NonNull
  private final TintConstraintLayout rootView;

  /**
   * Each public field from here on is assigned once in the constructor from a successful
   * findViewById lookup, so callers can use it without a null check.
   */
  @NonNull
  public final TintConstraintLayout emailPhoneBox;

  @NonNull
  public final TintTextView emailTitle;

  @NonNull
  public final TintTextView emailValue;

  @NonNull
  public final TintImageView indicator;

  @NonNull
  public final TintImageView indicator2;

  @NonNull
  public final TintImageView indicator5;

  @NonNull
  public final TintImageView indicatorPass;

  @NonNull
  public final TintTextView logout;

  @NonNull
  public final TintTextView machineName;

  @NonNull
  public final TintConstraintLayout modifyPassBox;

  @NonNull
  public final TintConstraintLayout nicknameBox;

  @NonNull
  public final TintTextView nicknameTitle;

  @NonNull
  public final TintTextView nicknameValue;

  @NonNull
  public final TintTextView passTitle;

  @NonNull
  public final TintConstraintLayout regionBox;

  @NonNull
  public final TintTextView regionTitle;

  @NonNull
  public final TintTextView regionValue;

  @NonNull
  public final TintToolbar toolbar;

  @NonNull
  public final TintConstraintLayout unregisterBox;

  @NonNull
  public final TintTextView unregisterTitle;

  @NonNull
  public final TintConstraintLayout userBox;

  /**
   * Unlike its neighbours, this is a plain ImageView rather than a tinted widget, matching the
   * type bind requests for user_portrait.
   */
  @NonNull
  public final ImageView userPortrait;

  /**
   * The parameter order must match the argument order in bind. Many parameters share a type, so a
   * swap would still compile but would wire the wrong views.
   */
  private UserAccountInfoBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintConstraintLayout emailPhoneBox, @NonNull TintTextView emailTitle,
      @NonNull TintTextView emailValue, @NonNull TintImageView indicator,
      @NonNull TintImageView indicator2, @NonNull TintImageView indicator5,
      @NonNull TintImageView indicatorPass, @NonNull TintTextView logout,
      @NonNull TintTextView machineName, @NonNull TintConstraintLayout modifyPassBox,
      @NonNull TintConstraintLayout nicknameBox, @NonNull TintTextView nicknameTitle,
      @NonNull TintTextView nicknameValue, @NonNull TintTextView passTitle,
      @NonNull TintConstraintLayout regionBox, @NonNull TintTextView regionTitle,
      @NonNull TintTextView regionValue, @NonNull TintToolbar toolbar,
      @NonNull TintConstraintLayout unregisterBox, @NonNull TintTextView unregisterTitle,
      @NonNull TintConstraintLayout userBox, @NonNull ImageView userPortrait) {
    this.rootView = rootView;
    this.emailPhoneBox = emailPhoneBox;
    this.emailTitle = emailTitle;
    this.emailValue = emailValue;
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
    this.regionBox = regionBox;
    this.regionTitle = regionTitle;
    this.regionValue = regionValue;
    this.toolbar = toolbar;
    this.unregisterBox = unregisterBox;
    this.unregisterTitle = unregisterTitle;
    this.userBox = userBox;
    this.userPortrait = userPortrait;
  }

  /**
   * Returns the root as TintConstraintLayout. This is narrower than the View declared by
   * ViewBinding, which Java allows as a covariant return.
   */
  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent. With a null parent, LayoutInflater builds no layout parameters for
   * the root, so its layout_ attributes are dropped.
   */
  @NonNull
  public static UserAccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout parameters. attachToRoot
    // stays false so inflate returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.user_account_info, parent, false);
    // Passing true with a null parent throws a NullPointerException at addView, because nothing
    // checks parent here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching. A layout that lacks a required id therefore fails after it
    // has already been added to the parent.
    return bind(root);
  }

  /**
   * rootView is expected to be the root of user_account_info, and each lookup searches it and its
   * descendants. If a view has the right id but an incompatible class, the assignment throws
   * ClassCastException instead of reaching the missing-view error.
   */
  @NonNull
  public static UserAccountInfoBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view, keeping its id for the error below.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing the error names the first
      // one. For example, if both email_title and logout are absent, the message names
      // email_title.
      id = R.id.email_phone_box;
      TintConstraintLayout emailPhoneBox = rootView.findViewById(id);
      if (emailPhoneBox == null) {
        break missingId;
      }

      id = R.id.email_title;
      TintTextView emailTitle = rootView.findViewById(id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.email_value;
      TintTextView emailValue = rootView.findViewById(id);
      if (emailValue == null) {
        break missingId;
      }

      id = R.id.indicator;
      TintImageView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.indicator2;
      TintImageView indicator2 = rootView.findViewById(id);
      if (indicator2 == null) {
        break missingId;
      }

      id = R.id.indicator5;
      TintImageView indicator5 = rootView.findViewById(id);
      if (indicator5 == null) {
        break missingId;
      }

      id = R.id.indicator_pass;
      TintImageView indicatorPass = rootView.findViewById(id);
      if (indicatorPass == null) {
        break missingId;
      }

      id = R.id.logout;
      TintTextView logout = rootView.findViewById(id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.machine_name;
      TintTextView machineName = rootView.findViewById(id);
      if (machineName == null) {
        break missingId;
      }

      id = R.id.modify_pass_box;
      TintConstraintLayout modifyPassBox = rootView.findViewById(id);
      if (modifyPassBox == null) {
        break missingId;
      }

      id = R.id.nickname_box;
      TintConstraintLayout nicknameBox = rootView.findViewById(id);
      if (nicknameBox == null) {
        break missingId;
      }

      id = R.id.nickname_title;
      TintTextView nicknameTitle = rootView.findViewById(id);
      if (nicknameTitle == null) {
        break missingId;
      }

      id = R.id.nickname_value;
      TintTextView nicknameValue = rootView.findViewById(id);
      if (nicknameValue == null) {
        break missingId;
      }

      id = R.id.pass_title;
      TintTextView passTitle = rootView.findViewById(id);
      if (passTitle == null) {
        break missingId;
      }

      id = R.id.region_box;
      TintConstraintLayout regionBox = rootView.findViewById(id);
      if (regionBox == null) {
        break missingId;
      }

      id = R.id.region_title;
      TintTextView regionTitle = rootView.findViewById(id);
      if (regionTitle == null) {
        break missingId;
      }

      id = R.id.region_value;
      TintTextView regionValue = rootView.findViewById(id);
      if (regionValue == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.unregister_box;
      TintConstraintLayout unregisterBox = rootView.findViewById(id);
      if (unregisterBox == null) {
        break missingId;
      }

      id = R.id.unregister_title;
      TintTextView unregisterTitle = rootView.findViewById(id);
      if (unregisterTitle == null) {
        break missingId;
      }

      id = R.id.user_box;
      TintConstraintLayout userBox = rootView.findViewById(id);
      if (userBox == null) {
        break missingId;
      }

      id = R.id.user_portrait;
      ImageView userPortrait = rootView.findViewById(id);
      if (userPortrait == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a TintConstraintLayout. Any other root
      // that contains all these ids throws ClassCastException here, after every lookup has
      // succeeded.
      return new UserAccountInfoBinding((TintConstraintLayout) rootView, emailPhoneBox, emailTitle,
          emailValue, indicator, indicator2, indicator5, indicatorPass, logout, machineName,
          modifyPassBox, nicknameBox, nicknameTitle, nicknameValue, passTitle, regionBox,
          regionTitle, regionValue, toolbar, unregisterBox, unregisterTitle, userBox, userPortrait);
    }
    // This line is reached only after a break, with id holding the failed lookup. getResourceName
    // returns the package:type/entry form, such as com.brilator.neakasa:id/email_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
