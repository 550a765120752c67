/*
 * Holds typed references to the views of the about_us_layout layout: a TintConstraintLayout root
 * and twenty children made of text views, box containers, five indicator images, a logo image and
 * a toolbar. Both inflate overloads inflate the layout and hand the result to bind; bind can also
 * be called directly on a view tree that is already built. bind resolves the twenty ids one by one
 * in a fixed order and creates an instance only if every lookup succeeds, so no public field is
 * ever null on a built object. Nothing else is stored and nothing changes after construction.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.RoundCornerImageView;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class AboutUsLayoutBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView appName;

  /**
   * Each box is a TintConstraintLayout, held apart from its matching title text view; the two are
   * separate references looked up by separate ids.
   */
  @NonNull
  public final TintConstraintLayout contactUsBox;

  @NonNull
  public final TintTextView contactUsTitle;

  @NonNull
  public final TintConstraintLayout currentVersionBox;

  /**
   * The five indicators are separate fields, not an array; adding another one takes a new field, a
   * constructor parameter, an assignment and a lookup in bind.
   */
  @NonNull
  public final TintImageView indicator1;

  @NonNull
  public final TintImageView indicator2;

  @NonNull
  public final TintImageView indicator3;

  @NonNull
  public final TintImageView indicator4;

  @NonNull
  public final TintImageView indicator5;

  /**
   * logoIcon is typed as RoundCornerImageView, so the layout must declare that class at logo_icon
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundCornerImageView logoIcon;

  @NonNull
  public final TintConstraintLayout privacyItemsBox;

  @NonNull
  public final TintTextView privacyItemsTitle;

  @NonNull
  public final TintConstraintLayout rateBox;

  @NonNull
  public final TintTextView rateTitle;

  @NonNull
  public final TintTextView supportMail;

  @NonNull
  public final TintToolbar toolbar;

  @NonNull
  public final TintConstraintLayout userAgreementBox;

  @NonNull
  public final TintTextView userAgreementTitle;

  @NonNull
  public final TintTextView versionTitle;

  @NonNull
  public final TintTextView versionTv;

  /**
   * Only bind calls this constructor, after each argument has been checked for null, and the
   * argument order must match the parameter order here since several parameters share a type.
   */
  private AboutUsLayoutBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView appName, @NonNull TintConstraintLayout contactUsBox,
      @NonNull TintTextView contactUsTitle, @NonNull TintConstraintLayout currentVersionBox,
      @NonNull TintImageView indicator1, @NonNull TintImageView indicator2,
      @NonNull TintImageView indicator3, @NonNull TintImageView indicator4,
      @NonNull TintImageView indicator5, @NonNull RoundCornerImageView logoIcon,
      @NonNull TintConstraintLayout privacyItemsBox, @NonNull TintTextView privacyItemsTitle,
      @NonNull TintConstraintLayout rateBox, @NonNull TintTextView rateTitle,
      @NonNull TintTextView supportMail, @NonNull TintToolbar toolbar,
      @NonNull TintConstraintLayout userAgreementBox, @NonNull TintTextView userAgreementTitle,
      @NonNull TintTextView versionTitle, @NonNull TintTextView versionTv) {
    this.rootView = rootView;
    this.appName = appName;
    this.contactUsBox = contactUsBox;
    this.contactUsTitle = contactUsTitle;
    this.currentVersionBox = currentVersionBox;
    this.indicator1 = indicator1;
    this.indicator2 = indicator2;
    this.indicator3 = indicator3;
    this.indicator4 = indicator4;
    this.indicator5 = indicator5;
    this.logoIcon = logoIcon;
    this.privacyItemsBox = privacyItemsBox;
    this.privacyItemsTitle = privacyItemsTitle;
    this.rateBox = rateBox;
    this.rateTitle = rateTitle;
    this.supportMail = supportMail;
    this.toolbar = toolbar;
    this.userAgreementBox = userAgreementBox;
    this.userAgreementTitle = userAgreementTitle;
    this.versionTitle = versionTitle;
    this.versionTv = versionTv;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutUsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from one and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutUsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the call returns the inflated root instead of the parent;
    // attaching, when asked for, happens separately below.
    View root = inflater.inflate(R.layout.about_us_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutUsLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Any failed lookup breaks out of this labeled block with id still set to the failing id,
    // skipping the constructor call. If both app_name and version_tv were missing, app_name would
    // be reported, since it is looked up first.
    missingId: {
      id = R.id.app_name;
      TintTextView appName = rootView.findViewById(id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.contact_us_box;
      TintConstraintLayout contactUsBox = rootView.findViewById(id);
      if (contactUsBox == null) {
        break missingId;
      }

      id = R.id.contact_us_title;
      TintTextView contactUsTitle = rootView.findViewById(id);
      if (contactUsTitle == null) {
        break missingId;
      }

      id = R.id.current_version_box;
      TintConstraintLayout currentVersionBox = rootView.findViewById(id);
      if (currentVersionBox == null) {
        break missingId;
      }

      // The indicators are checked in numeric order, so a gap at indicator2 is reported before one
      // at indicator4.
      id = R.id.indicator1;
      TintImageView indicator1 = rootView.findViewById(id);
      if (indicator1 == null) {
        break missingId;
      }

      id = R.id.indicator2;
      TintImageView indicator2 = rootView.findViewById(id);
      if (indicator2 == null) {
        break missingId;
      }

      id = R.id.indicator3;
      TintImageView indicator3 = rootView.findViewById(id);
      if (indicator3 == null) {
        break missingId;
      }

      id = R.id.indicator4;
      TintImageView indicator4 = rootView.findViewById(id);
      if (indicator4 == null) {
        break missingId;
      }

      id = R.id.indicator5;
      TintImageView indicator5 = rootView.findViewById(id);
      if (indicator5 == null) {
        break missingId;
      }

      id = R.id.logo_icon;
      RoundCornerImageView logoIcon = rootView.findViewById(id);
      if (logoIcon == null) {
        break missingId;
      }

      id = R.id.privacy_items_box;
      TintConstraintLayout privacyItemsBox = rootView.findViewById(id);
      if (privacyItemsBox == null) {
        break missingId;
      }

      id = R.id.privacy_items_title;
      TintTextView privacyItemsTitle = rootView.findViewById(id);
      if (privacyItemsTitle == null) {
        break missingId;
      }

      id = R.id.rate_box;
      TintConstraintLayout rateBox = rootView.findViewById(id);
      if (rateBox == null) {
        break missingId;
      }

      id = R.id.rate_title;
      TintTextView rateTitle = rootView.findViewById(id);
      if (rateTitle == null) {
        break missingId;
      }

      id = R.id.support_mail;
      TintTextView supportMail = rootView.findViewById(id);
      if (supportMail == null) {
        break missingId;
      }

      // The same R.id.toolbar id is used by other layouts as well; the lookup searches only this
      // rootView and its descendants, so those do not clash.
      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_agreement_box;
      TintConstraintLayout userAgreementBox = rootView.findViewById(id);
      if (userAgreementBox == null) {
        break missingId;
      }

      id = R.id.user_agreement_title;
      TintTextView userAgreementTitle = rootView.findViewById(id);
      if (userAgreementTitle == null) {
        break missingId;
      }

      id = R.id.version_title;
      TintTextView versionTitle = rootView.findViewById(id);
      if (versionTitle == null) {
        break missingId;
      }

      id = R.id.version_tv;
      TintTextView versionTv = rootView.findViewById(id);
      if (versionTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed root is not a TintConstraintLayout, even
      // when every child was found.
      return new AboutUsLayoutBinding((TintConstraintLayout) rootView, appName, contactUsBox,
          contactUsTitle, currentVersionBox, indicator1, indicator2, indicator3, indicator4,
          indicator5, logoIcon, privacyItemsBox, privacyItemsTitle, rateBox, rateTitle, supportMail,
          toolbar, userAgreementBox, userAgreementTitle, versionTitle, versionTv);
    }
    // getResourceName converts the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
