/*
 * Collects thirty-five child views of the main_user_fragment layout, together with its root, into
 * typed final fields on one object. Either inflate overload inflates the layout, attaches it to a
 * parent if asked, and hands the root to bind. bind resolves the ids one by one in a fixed order.
 * Only when all are present does it call the private constructor; otherwise it throws with the
 * resource name of the first id that came back null. Nothing is stored beyond these references,
 * each assigned once.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class MainUserFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the view given to bind after a cast, so it is
   * the layout's top view, which is never looked up as a child.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * aboutUsBox, customerBox, feedbackBox, helperCenter, languageBox, nfcBox, nightBox,
   * productService and widgetBox share the root's class. If the view under one of their ids is of
   * another class, bind fails with ClassCastException at that assignment rather than with the
   * missing-view exception.
   */
  @NonNull
  public final MagicConstraintLayout aboutUsBox;

  @NonNull
  public final MagicTextView customTitle;

  @NonNull
  public final MagicConstraintLayout customerBox;

  @NonNull
  public final MagicImageView customerServiceIcon;

  @NonNull
  public final MagicConstraintLayout feedbackBox;

  @NonNull
  public final MagicImageView feedbackIcon;

  @NonNull
  public final MagicTextView feedbackTitle;

  @NonNull
  public final MagicConstraintLayout helperCenter;

  /**
   * Numbered fields map one-to-one onto ids spelled the same way, for example ivr3 from R.id.ivr3.
   * The run is not contiguous, since no ivr2 is bound, and productServiceIvr1 is a distinct view
   * from ivr1.
   */
  @NonNull
  public final MagicImageView icon5;

  @NonNull
  public final MagicImageView icon6;

  @NonNull
  public final MagicImageView iconAbout;

  @NonNull
  public final MagicImageView iconLanguage;

  @NonNull
  public final MagicImageView iconMode;

  @NonNull
  public final MagicImageView iconProductService;

  @NonNull
  public final MagicImageView iconService;

  @NonNull
  public final MagicImageView ivr1;

  @NonNull
  public final MagicImageView ivr3;

  @NonNull
  public final MagicImageView ivr4;

  @NonNull
  public final MagicImageView ivr5;

  @NonNull
  public final MagicImageView ivr6;

  @NonNull
  public final MagicImageView ivrFeedback;

  @NonNull
  public final MagicImageView ivrNight;

  @NonNull
  public final MagicConstraintLayout languageBox;

  @NonNull
  public final MagicTextView machineName;

  /**
   * newMessageIcon and the field after it are MagicTextView instances rather than image views, so
   * they take text as well as visibility changes.
   */
  @NonNull
  public final MagicTextView newMessageIcon;

  @NonNull
  public final MagicTextView newZendeskMessageIcon;

  @NonNull
  public final MagicConstraintLayout nfcBox;

  @NonNull
  public final MagicConstraintLayout nightBox;

  @NonNull
  public final MagicConstraintLayout productService;

  @NonNull
  public final MagicImageView productServiceIvr1;

  @NonNull
  public final MagicTextView productServiceTitle;

  @NonNull
  public final MagicTextView titleNewVersion;

  @NonNull
  public final MagicTextView titleUs;

  /**
   * userPortrait is the last image view bound. Like every field here it is public final, so
   * callers may change the view's state but cannot replace the reference.
   */
  @NonNull
  public final MagicImageView userPortrait;

  @NonNull
  public final MagicConstraintLayout widgetBox;

  /**
   * Private, so bind is the only way to get an instance. With thirty-six parameters, all of one of
   * three types, the call in bind must keep this order exactly or views land in the wrong fields
   * without any compile error.
   */
  private MainUserFragmentBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout aboutUsBox, @NonNull MagicTextView customTitle,
      @NonNull MagicConstraintLayout customerBox, @NonNull MagicImageView customerServiceIcon,
      @NonNull MagicConstraintLayout feedbackBox, @NonNull MagicImageView feedbackIcon,
      @NonNull MagicTextView feedbackTitle, @NonNull MagicConstraintLayout helperCenter,
      @NonNull MagicImageView icon5, @NonNull MagicImageView icon6,
      @NonNull MagicImageView iconAbout, @NonNull MagicImageView iconLanguage,
      @NonNull MagicImageView iconMode, @NonNull MagicImageView iconProductService,
      @NonNull MagicImageView iconService, @NonNull MagicImageView ivr1,
      @NonNull MagicImageView ivr3, @NonNull MagicImageView ivr4, @NonNull MagicImageView ivr5,
      @NonNull MagicImageView ivr6, @NonNull MagicImageView ivrFeedback,
      @NonNull MagicImageView ivrNight, @NonNull MagicConstraintLayout languageBox,
      @NonNull MagicTextView machineName, @NonNull MagicTextView newMessageIcon,
      @NonNull MagicTextView newZendeskMessageIcon, @NonNull MagicConstraintLayout nfcBox,
      @NonNull MagicConstraintLayout nightBox, @NonNull MagicConstraintLayout productService,
      @NonNull MagicImageView productServiceIvr1, @NonNull MagicTextView productServiceTitle,
      @NonNull MagicTextView titleNewVersion, @NonNull MagicTextView titleUs,
      @NonNull MagicImageView userPortrait, @NonNull MagicConstraintLayout widgetBox) {
    this.rootView = rootView;
    this.aboutUsBox = aboutUsBox;
    this.customTitle = customTitle;
    this.customerBox = customerBox;
    this.customerServiceIcon = customerServiceIcon;
    this.feedbackBox = feedbackBox;
    this.feedbackIcon = feedbackIcon;
    this.feedbackTitle = feedbackTitle;
    this.helperCenter = helperCenter;
    this.icon5 = icon5;
    this.icon6 = icon6;
    this.iconAbout = iconAbout;
    this.iconLanguage = iconLanguage;
    this.iconMode = iconMode;
    this.iconProductService = iconProductService;
    this.iconService = iconService;
    this.ivr1 = ivr1;
    this.ivr3 = ivr3;
    this.ivr4 = ivr4;
    this.ivr5 = ivr5;
    this.ivr6 = ivr6;
    this.ivrFeedback = ivrFeedback;
    this.ivrNight = ivrNight;
    this.languageBox = languageBox;
    this.machineName = machineName;
    this.newMessageIcon = newMessageIcon;
    this.newZendeskMessageIcon = newZendeskMessageIcon;
    this.nfcBox = nfcBox;
    this.nightBox = nightBox;
    this.productService = productService;
    this.productServiceIvr1 = productServiceIvr1;
    this.productServiceTitle = productServiceTitle;
    this.titleNewVersion = titleNewVersion;
    this.titleUs = titleUs;
    this.userPortrait = userPortrait;
    this.widgetBox = widgetBox;
  }

  /**
   * Returns the root under its concrete class, narrowing the ViewBinding return type of View.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach. The returned root therefore has no parent-derived
   * LayoutParams and must be added to a container by the caller.
   */
  @NonNull
  public static MainUserFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainUserFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated root itself. With attachToRoot
    // true the inflater would return parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.main_user_fragment, parent, false);
    // A true flag with a null parent throws at addView, so callers that attach must supply the
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens last, after any attach, so a failed lookup still leaves the inflated view
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static MainUserFragmentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The only way out of this block other than a break is the return at its end, so code below
    // runs only when a lookup failed and id names that lookup.
    missingId: {
      id = R.id.about_us_box;
      // The lookup covers views inside rootView and yields null on no match. The generic return is
      // cast to the variable's type at this assignment.
      MagicConstraintLayout aboutUsBox = ViewBindings.findChildViewById(rootView, id);
      if (aboutUsBox == null) {
        break missingId;
      }

      id = R.id.custom_title;
      MagicTextView customTitle = ViewBindings.findChildViewById(rootView, id);
      if (customTitle == null) {
        break missingId;
      }

      id = R.id.customer_box;
      MagicConstraintLayout customerBox = ViewBindings.findChildViewById(rootView, id);
      if (customerBox == null) {
        break missingId;
      }

      id = R.id.customer_service_icon;
      MagicImageView customerServiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (customerServiceIcon == null) {
        break missingId;
      }

      id = R.id.feedback_box;
      MagicConstraintLayout feedbackBox = ViewBindings.findChildViewById(rootView, id);
      if (feedbackBox == null) {
        break missingId;
      }

      id = R.id.feedback_icon;
      MagicImageView feedbackIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedbackIcon == null) {
        break missingId;
      }

      id = R.id.feedback_title;
      MagicTextView feedbackTitle = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTitle == null) {
        break missingId;
      }

      id = R.id.helper_center;
      MagicConstraintLayout helperCenter = ViewBindings.findChildViewById(rootView, id);
      if (helperCenter == null) {
        break missingId;
      }

      // The checks run in alphabetical order of id; icon5 and icon6 come before icon_about because
      // digits sort before the underscore. This order is what picks which missing id gets
      // reported.
      id = R.id.icon5;
      MagicImageView icon5 = ViewBindings.findChildViewById(rootView, id);
      if (icon5 == null) {
        break missingId;
      }

      id = R.id.icon6;
      MagicImageView icon6 = ViewBindings.findChildViewById(rootView, id);
      if (icon6 == null) {
        break missingId;
      }

      id = R.id.icon_about;
      MagicImageView iconAbout = ViewBindings.findChildViewById(rootView, id);
      if (iconAbout == null) {
        break missingId;
      }

      id = R.id.icon_language;
      MagicImageView iconLanguage = ViewBindings.findChildViewById(rootView, id);
      if (iconLanguage == null) {
        break missingId;
      }

      id = R.id.icon_mode;
      MagicImageView iconMode = ViewBindings.findChildViewById(rootView, id);
      if (iconMode == null) {
        break missingId;
      }

      id = R.id.icon_product_service;
      MagicImageView iconProductService = ViewBindings.findChildViewById(rootView, id);
      if (iconProductService == null) {
        break missingId;
      }

      id = R.id.icon_service;
      MagicImageView iconService = ViewBindings.findChildViewById(rootView, id);
      if (iconService == null) {
        break missingId;
      }

      // For example, if both ivr1 and title_us are absent, bind stops at ivr1, which is checked
      // earlier, and never tries title_us.
      id = R.id.ivr1;
      MagicImageView ivr1 = ViewBindings.findChildViewById(rootView, id);
      if (ivr1 == null) {
        break missingId;
      }

      id = R.id.ivr3;
      MagicImageView ivr3 = ViewBindings.findChildViewById(rootView, id);
      if (ivr3 == null) {
        break missingId;
      }

      id = R.id.ivr4;
      MagicImageView ivr4 = ViewBindings.findChildViewById(rootView, id);
      if (ivr4 == null) {
        break missingId;
      }

      id = R.id.ivr5;
      MagicImageView ivr5 = ViewBindings.findChildViewById(rootView, id);
      if (ivr5 == null) {
        break missingId;
      }

      id = R.id.ivr6;
      MagicImageView ivr6 = ViewBindings.findChildViewById(rootView, id);
      if (ivr6 == null) {
        break missingId;
      }

      id = R.id.ivr_feedback;
      MagicImageView ivrFeedback = ViewBindings.findChildViewById(rootView, id);
      if (ivrFeedback == null) {
        break missingId;
      }

      id = R.id.ivr_night;
      MagicImageView ivrNight = ViewBindings.findChildViewById(rootView, id);
      if (ivrNight == null) {
        break missingId;
      }

      id = R.id.language_box;
      MagicConstraintLayout languageBox = ViewBindings.findChildViewById(rootView, id);
      if (languageBox == null) {
        break missingId;
      }

      id = R.id.machine_name;
      MagicTextView machineName = ViewBindings.findChildViewById(rootView, id);
      if (machineName == null) {
        break missingId;
      }

      id = R.id.new_message_icon;
      MagicTextView newMessageIcon = ViewBindings.findChildViewById(rootView, id);
      if (newMessageIcon == null) {
        break missingId;
      }

      id = R.id.new_zendesk_message_icon;
      MagicTextView newZendeskMessageIcon = ViewBindings.findChildViewById(rootView, id);
      if (newZendeskMessageIcon == null) {
        break missingId;
      }

      id = R.id.nfc_box;
      MagicConstraintLayout nfcBox = ViewBindings.findChildViewById(rootView, id);
      if (nfcBox == null) {
        break missingId;
      }

      id = R.id.night_box;
      MagicConstraintLayout nightBox = ViewBindings.findChildViewById(rootView, id);
      if (nightBox == null) {
        break missingId;
      }

      id = R.id.product_service;
      MagicConstraintLayout productService = ViewBindings.findChildViewById(rootView, id);
      if (productService == null) {
        break missingId;
      }

      id = R.id.product_service_ivr1;
      MagicImageView productServiceIvr1 = ViewBindings.findChildViewById(rootView, id);
      if (productServiceIvr1 == null) {
        break missingId;
      }

      id = R.id.product_service_title;
      MagicTextView productServiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (productServiceTitle == null) {
        break missingId;
      }

      id = R.id.title_new_version;
      MagicTextView titleNewVersion = ViewBindings.findChildViewById(rootView, id);
      if (titleNewVersion == null) {
        break missingId;
      }

      id = R.id.title_us;
      MagicTextView titleUs = ViewBindings.findChildViewById(rootView, id);
      if (titleUs == null) {
        break missingId;
      }

      id = R.id.user_portrait;
      MagicImageView userPortrait = ViewBindings.findChildViewById(rootView, id);
      if (userPortrait == null) {
        break missingId;
      }

      id = R.id.widget_box;
      MagicConstraintLayout widgetBox = ViewBindings.findChildViewById(rootView, id);
      if (widgetBox == null) {
        break missingId;
      }

      // Reached only with all thirty-five views found. The cast of rootView still throws
      // ClassCastException if the layout's top view is some other class.
      return new MainUserFragmentBinding((MagicConstraintLayout) rootView, aboutUsBox, customTitle,
          customerBox, customerServiceIcon, feedbackBox, feedbackIcon, feedbackTitle, helperCenter,
          icon5, icon6, iconAbout, iconLanguage, iconMode, iconProductService, iconService, ivr1,
          ivr3, ivr4, ivr5, ivr6, ivrFeedback, ivrNight, languageBox, machineName, newMessageIcon,
          newZendeskMessageIcon, nfcBox, nightBox, productService, productServiceIvr1,
          productServiceTitle, titleNewVersion, titleUs, userPortrait, widgetBox);
    }
    // getResourceName turns the numeric id back into package:type/entry text. For example, a
    // missing night_box ends the message with id/night_box instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The unchecked exception propagates through both inflate overloads to their callers, so no
    // partly built binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
