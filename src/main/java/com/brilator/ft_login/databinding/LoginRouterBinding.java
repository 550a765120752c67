/*
 * Binds the login_router layout to typed fields. inflate builds the view tree from that layout and
 * passes its root to bind, which looks up every required child by id and builds the binding only
 * when all of them are found. The first id that finds no view stops construction and raises a
 * NullPointerException naming that id's resource, so a caller never receives a binding with a null
 * field. The root must be a MagicConstraintLayout, because bind casts it to that type and getRoot
 * returns it. All fields are final and set once, so a binding stays tied to the view tree it was
 * built from.
 */
package com.brilator.ft_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_login.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Instances come only from bind, because the constructor is private. A caller holds one binding
 * per inflated layout and reaches the views through the public fields.
 */
public final class LoginRouterBinding implements ViewBinding {
  /**
   * This field is private and exposed through getRoot, which meets the ViewBinding contract with
   * the narrower MagicConstraintLayout return type.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicLinearLayout agreeAgreementsBox;

  @NonNull
  public final MagicRadioButton agreeRb;

  @NonNull
  public final MagicTextView countryName;

  @NonNull
  public final MagicLinearLayout countrySelectBox;

  @NonNull
  public final MagicConstraintLayout fastLoginBox;

  @NonNull
  public final MagicTextView fastLoginTitle;

  @NonNull
  public final MagicConstraintLayout googleBox;

  @NonNull
  public final ImageView googleLogo;

  @NonNull
  public final ImageView googleLogo2;

  @NonNull
  public final MagicTextView googleTitle;

  @NonNull
  public final MagicImageView loginBg;

  @NonNull
  public final MagicTextView orSplit;

  @NonNull
  public final MagicTextView phoneOrEmailLogin;

  @NonNull
  public final MagicImageView rightIndicator;

  /**
   * This field is declared as a plain View, so only View methods are available without a cast, and
   * any widget class under toolbar_holder satisfies the lookup.
   */
  @NonNull
  public final View toolbarHolder;

  @NonNull
  public final MagicTextView userAgreementsAndPrivacyAgreements;

  @NonNull
  public final MagicConstraintLayout wxBox;

  @NonNull
  public final ImageView wxLogo;

  @NonNull
  public final MagicTextView wxTitle;

  private LoginRouterBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicLinearLayout agreeAgreementsBox, @NonNull MagicRadioButton agreeRb,
      @NonNull MagicTextView countryName, @NonNull MagicLinearLayout countrySelectBox,
      @NonNull MagicConstraintLayout fastLoginBox, @NonNull MagicTextView fastLoginTitle,
      @NonNull MagicConstraintLayout googleBox, @NonNull ImageView googleLogo,
      @NonNull ImageView googleLogo2, @NonNull MagicTextView googleTitle,
      @NonNull MagicImageView loginBg, @NonNull MagicTextView orSplit,
      @NonNull MagicTextView phoneOrEmailLogin, @NonNull MagicImageView rightIndicator,
      @NonNull View toolbarHolder, @NonNull MagicTextView userAgreementsAndPrivacyAgreements,
      @NonNull MagicConstraintLayout wxBox, @NonNull ImageView wxLogo,
      @NonNull MagicTextView wxTitle) {
    this.rootView = rootView;
    this.agreeAgreementsBox = agreeAgreementsBox;
    this.agreeRb = agreeRb;
    this.countryName = countryName;
    this.countrySelectBox = countrySelectBox;
    this.fastLoginBox = fastLoginBox;
    this.fastLoginTitle = fastLoginTitle;
    this.googleBox = googleBox;
    this.googleLogo = googleLogo;
    this.googleLogo2 = googleLogo2;
    this.googleTitle = googleTitle;
    this.loginBg = loginBg;
    this.orSplit = orSplit;
    this.phoneOrEmailLogin = phoneOrEmailLogin;
    this.rightIndicator = rightIndicator;
    this.toolbarHolder = toolbarHolder;
    this.userAgreementsAndPrivacyAgreements = userAgreementsAndPrivacyAgreements;
    this.wxBox = wxBox;
    this.wxLogo = wxLogo;
    this.wxTitle = wxTitle;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This overload passes no parent, so the inflater gets no parent to build layout params from and
   * the root is not attached anywhere.
   */
  @NonNull
  public static LoginRouterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginRouterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which is what bind needs,
    // rather than the parent. Passing parent still lets the inflater create fitting layout params
    // before the root is added.
    View root = inflater.inflate(R.layout.login_router, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginRouterBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.agree_agreements_box;
      // findChildViewById returns null when no view under rootView carries the id. Its result is
      // cast to the declared type, so a view of another class under this id throws
      // ClassCastException here instead of being reported as missing.
      MagicLinearLayout agreeAgreementsBox = ViewBindings.findChildViewById(rootView, id);
      if (agreeAgreementsBox == null) {
        // id still holds R.id.agree_agreements_box at this point, so the error names that entry.
        break missingId;
      }

      id = R.id.agree_rb;
      MagicRadioButton agreeRb = ViewBindings.findChildViewById(rootView, id);
      if (agreeRb == null) {
        break missingId;
      }

      id = R.id.country_name;
      MagicTextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.country_select_box;
      MagicLinearLayout countrySelectBox = ViewBindings.findChildViewById(rootView, id);
      if (countrySelectBox == null) {
        break missingId;
      }

      id = R.id.fast_login_box;
      MagicConstraintLayout fastLoginBox = ViewBindings.findChildViewById(rootView, id);
      if (fastLoginBox == null) {
        break missingId;
      }

      id = R.id.fast_login_title;
      MagicTextView fastLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (fastLoginTitle == null) {
        break missingId;
      }

      id = R.id.google_box;
      MagicConstraintLayout googleBox = ViewBindings.findChildViewById(rootView, id);
      if (googleBox == null) {
        break missingId;
      }

      id = R.id.google_logo;
      ImageView googleLogo = ViewBindings.findChildViewById(rootView, id);
      if (googleLogo == null) {
        break missingId;
      }

      id = R.id.google_logo2;
      ImageView googleLogo2 = ViewBindings.findChildViewById(rootView, id);
      if (googleLogo2 == null) {
        break missingId;
      }

      id = R.id.google_title;
      MagicTextView googleTitle = ViewBindings.findChildViewById(rootView, id);
      if (googleTitle == null) {
        break missingId;
      }

      id = R.id.login_bg;
      MagicImageView loginBg = ViewBindings.findChildViewById(rootView, id);
      if (loginBg == null) {
        break missingId;
      }

      id = R.id.or_split;
      MagicTextView orSplit = ViewBindings.findChildViewById(rootView, id);
      if (orSplit == null) {
        break missingId;
      }

      id = R.id.phone_or_email_login;
      MagicTextView phoneOrEmailLogin = ViewBindings.findChildViewById(rootView, id);
      if (phoneOrEmailLogin == null) {
        break missingId;
      }

      id = R.id.right_indicator;
      MagicImageView rightIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rightIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar_holder;
      View toolbarHolder = ViewBindings.findChildViewById(rootView, id);
      if (toolbarHolder == null) {
        break missingId;
      }

      id = R.id.user_agreements_and_privacy_agreements;
      MagicTextView userAgreementsAndPrivacyAgreements = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementsAndPrivacyAgreements == null) {
        break missingId;
      }

      id = R.id.wx_box;
      MagicConstraintLayout wxBox = ViewBindings.findChildViewById(rootView, id);
      if (wxBox == null) {
        break missingId;
      }

      id = R.id.wx_logo;
      ImageView wxLogo = ViewBindings.findChildViewById(rootView, id);
      if (wxLogo == null) {
        break missingId;
      }

      id = R.id.wx_title;
      MagicTextView wxTitle = ViewBindings.findChildViewById(rootView, id);
      if (wxTitle == null) {
        break missingId;
      }

      // This line is reached only after all nineteen lookups have returned views.
      return new LoginRouterBinding((MagicConstraintLayout) rootView, agreeAgreementsBox, agreeRb,
          countryName, countrySelectBox, fastLoginBox, fastLoginTitle, googleBox, googleLogo,
          googleLogo2, googleTitle, loginBg, orSplit, phoneOrEmailLogin, rightIndicator,
          toolbarHolder, userAgreementsAndPrivacyAgreements, wxBox, wxLogo, wxTitle);
    }
    // This line runs only after a break. getResourceName turns the saved integer into a name of
    // the form package:id/entry; for example, a missing agree_rb gives an entry of agree_rb. For
    // an id the resources don't know, it would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view surfaces as this NullPointerException, so code that guards against a bad
    // layout has to catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
