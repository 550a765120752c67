/*
 * Binds the user_fragment layout to twenty-seven typed view fields, mixing tinted widgets with
 * plain ImageView, TextView, ConstraintLayout and RecyclerView. Control runs from inflate, which
 * builds the tree from R.layout.user_fragment and can attach it to a parent, into bind. bind finds
 * each child by id in declaration order and calls the private constructor only after every lookup
 * has succeeded. The first missing id raises a NullPointerException naming that resource, so a
 * returned binding never contains a null view.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintView;

/**
 * The fields are final and set only in the private constructor. A binding therefore refers to
 * exactly the views found when bind ran and cannot be re-pointed later.
 */
public final class UserFragmentBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintConstraintLayout aboutUsBox;

  @NonNull
  public final ImageView adviceIcon;

  @NonNull
  public final TintTextView adviceTitle;

  /**
   * advisorBox, feedbackBox and nameBox are plain ConstraintLayout, while the other boxes are
   * TintConstraintLayout. bind requests these exact types, so the layout must use matching classes
   * or their subclasses.
   */
  @NonNull
  public final ConstraintLayout advisorBox;

  @NonNull
  public final TintTextView customTitle;

  @NonNull
  public final TintConstraintLayout faqBox;

  @NonNull
  public final ConstraintLayout feedbackBox;

  @NonNull
  public final ImageView feedbackIcon;

  @NonNull
  public final TintTextView feedbackTitle;

  @NonNull
  public final TintView hLine2;

  @NonNull
  public final TintConstraintLayout helperCenter;

  @NonNull
  public final TintImageView iconAbout;

  @NonNull
  public final TintImageView iconFaq;

  @NonNull
  public final TintImageView iconLanguage;

  @NonNull
  public final TintImageView iconService;

  @NonNull
  public final TintImageView indicator;

  @NonNull
  public final TintImageView ivr1;

  @NonNull
  public final TintImageView ivr2;

  @NonNull
  public final TintImageView ivr3;

  @NonNull
  public final TintImageView ivr4;

  @NonNull
  public final TintConstraintLayout languageBox;

  @NonNull
  public final TintTextView machineName;

  @NonNull
  public final ConstraintLayout nameBox;

  /**
   * Typed as a TextView even though its name says icon, because bind requests TextView for
   * new_message_icon. An ImageView with that id would throw ClassCastException during bind.
   */
  @NonNull
  public final TextView newMessageIcon;

  /**
   * Only the RecyclerView itself is bound. No adapter or layout manager is set by this class, and
   * without an adapter the list shows no items.
   */
  @NonNull
  public final RecyclerView productList;

  @NonNull
  public final TintTextView title2;

  @NonNull
  public final ImageView userPortrait;

  /**
   * The arguments arrive in the order bind passes them. Several neighbours share a type, such as
   * ivr1 through ivr4, so reordering either side would compile yet assign the wrong views.
   */
  private UserFragmentBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintConstraintLayout aboutUsBox, @NonNull ImageView adviceIcon,
      @NonNull TintTextView adviceTitle, @NonNull ConstraintLayout advisorBox,
      @NonNull TintTextView customTitle, @NonNull TintConstraintLayout faqBox,
      @NonNull ConstraintLayout feedbackBox, @NonNull ImageView feedbackIcon,
      @NonNull TintTextView feedbackTitle, @NonNull TintView hLine2,
      @NonNull TintConstraintLayout helperCenter, @NonNull TintImageView iconAbout,
      @NonNull TintImageView iconFaq, @NonNull TintImageView iconLanguage,
      @NonNull TintImageView iconService, @NonNull TintImageView indicator,
      @NonNull TintImageView ivr1, @NonNull TintImageView ivr2, @NonNull TintImageView ivr3,
      @NonNull TintImageView ivr4, @NonNull TintConstraintLayout languageBox,
      @NonNull TintTextView machineName, @NonNull ConstraintLayout nameBox,
      @NonNull TextView newMessageIcon, @NonNull RecyclerView productList,
      @NonNull TintTextView title2, @NonNull ImageView userPortrait) {
    this.rootView = rootView;
    this.aboutUsBox = aboutUsBox;
    this.adviceIcon = adviceIcon;
    this.adviceTitle = adviceTitle;
    this.advisorBox = advisorBox;
    this.customTitle = customTitle;
    this.faqBox = faqBox;
    this.feedbackBox = feedbackBox;
    this.feedbackIcon = feedbackIcon;
    this.feedbackTitle = feedbackTitle;
    this.hLine2 = hLine2;
    this.helperCenter = helperCenter;
    this.iconAbout = iconAbout;
    this.iconFaq = iconFaq;
    this.iconLanguage = iconLanguage;
    this.iconService = iconService;
    this.indicator = indicator;
    this.ivr1 = ivr1;
    this.ivr2 = ivr2;
    this.ivr3 = ivr3;
    this.ivr4 = ivr4;
    this.languageBox = languageBox;
    this.machineName = machineName;
    this.nameBox = nameBox;
    this.newMessageIcon = newMessageIcon;
    this.productList = productList;
    this.title2 = title2;
    this.userPortrait = userPortrait;
  }

  /**
   * Returns the same view that was passed to bind, typed as TintConstraintLayout.
   */
  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from its
    // layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root, which bind needs.
    // Passing true would make inflate return the parent instead.
    View root = inflater.inflate(R.layout.user_fragment, parent, false);
    // Attaching is done here, after inflation. With attachToParent true and a null parent, this
    // call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches rootView and its descendants. The generic findViewById result is cast to
   * the declared type, so a view with the right id but an incompatible class throws
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static UserFragmentBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view, keeping its id for the error below.
    int id;
    missingId: {
      // Order matters only for error reporting. When about_us_box and title2 are both missing,
      // only about_us_box appears in the message.
      id = R.id.about_us_box;
      TintConstraintLayout aboutUsBox = rootView.findViewById(id);
      if (aboutUsBox == null) {
        break missingId;
      }

      id = R.id.advice_icon;
      ImageView adviceIcon = rootView.findViewById(id);
      if (adviceIcon == null) {
        break missingId;
      }

      id = R.id.advice_title;
      TintTextView adviceTitle = rootView.findViewById(id);
      if (adviceTitle == null) {
        break missingId;
      }

      id = R.id.advisor_box;
      ConstraintLayout advisorBox = rootView.findViewById(id);
      if (advisorBox == null) {
        break missingId;
      }

      id = R.id.custom_title;
      TintTextView customTitle = rootView.findViewById(id);
      if (customTitle == null) {
        break missingId;
      }

      id = R.id.faq_box;
      TintConstraintLayout faqBox = rootView.findViewById(id);
      if (faqBox == null) {
        break missingId;
      }

      id = R.id.feedback_box;
      ConstraintLayout feedbackBox = rootView.findViewById(id);
      if (feedbackBox == null) {
        break missingId;
      }

      id = R.id.feedback_icon;
      ImageView feedbackIcon = rootView.findViewById(id);
      if (feedbackIcon == null) {
        break missingId;
      }

      id = R.id.feedback_title;
      TintTextView feedbackTitle = rootView.findViewById(id);
      if (feedbackTitle == null) {
        break missingId;
      }

      id = R.id.h_line2;
      TintView hLine2 = rootView.findViewById(id);
      if (hLine2 == null) {
        break missingId;
      }

      id = R.id.helper_center;
      TintConstraintLayout helperCenter = rootView.findViewById(id);
      if (helperCenter == null) {
        break missingId;
      }

      id = R.id.icon_about;
      TintImageView iconAbout = rootView.findViewById(id);
      if (iconAbout == null) {
        break missingId;
      }

      id = R.id.icon_faq;
      TintImageView iconFaq = rootView.findViewById(id);
      if (iconFaq == null) {
        break missingId;
      }

      id = R.id.icon_language;
      TintImageView iconLanguage = rootView.findViewById(id);
      if (iconLanguage == null) {
        break missingId;
      }

      id = R.id.icon_service;
      TintImageView iconService = rootView.findViewById(id);
      if (iconService == null) {
        break missingId;
      }

      // The ids indicator, machine_name and user_portrait are also requested by the other
      // bindings. Each binding searches only its own root, so the same id in another layout does
      // not satisfy this lookup.
      id = R.id.indicator;
      TintImageView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.ivr1;
      TintImageView ivr1 = rootView.findViewById(id);
      if (ivr1 == null) {
        break missingId;
      }

      id = R.id.ivr2;
      TintImageView ivr2 = rootView.findViewById(id);
      if (ivr2 == null) {
        break missingId;
      }

      id = R.id.ivr3;
      TintImageView ivr3 = rootView.findViewById(id);
      if (ivr3 == null) {
        break missingId;
      }

      id = R.id.ivr4;
      TintImageView ivr4 = rootView.findViewById(id);
      if (ivr4 == null) {
        break missingId;
      }

      id = R.id.language_box;
      TintConstraintLayout languageBox = rootView.findViewById(id);
      if (languageBox == null) {
        break missingId;
      }

      id = R.id.machine_name;
      TintTextView machineName = rootView.findViewById(id);
      if (machineName == null) {
        break missingId;
      }

      id = R.id.name_box;
      ConstraintLayout nameBox = rootView.findViewById(id);
      if (nameBox == null) {
        break missingId;
      }

      id = R.id.new_message_icon;
      TextView newMessageIcon = rootView.findViewById(id);
      if (newMessageIcon == null) {
        break missingId;
      }

      id = R.id.product_list;
      RecyclerView productList = rootView.findViewById(id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.title2;
      TintTextView title2 = rootView.findViewById(id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.user_portrait;
      ImageView userPortrait = rootView.findViewById(id);
      if (userPortrait == null) {
        break missingId;
      }

      // Reached only when all twenty-seven lookups succeed. The cast then requires the root
      // element itself to be a TintConstraintLayout.
      return new UserFragmentBinding((TintConstraintLayout) rootView, aboutUsBox, adviceIcon,
          adviceTitle, advisorBox, customTitle, faqBox, feedbackBox, feedbackIcon, feedbackTitle,
          hLine2, helperCenter, iconAbout, iconFaq, iconLanguage, iconService, indicator, ivr1,
          ivr2, ivr3, ivr4, languageBox, machineName, nameBox, newMessageIcon, productList, title2,
          userPortrait);
    }
    // id holds the failed lookup, so a missing product list is reported as
    // com.brilator.neakasa:id/product_list.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null is what keeps every field of a returned binding
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
