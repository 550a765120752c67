/*
 * Binds the register activity layout, exposing twelve child views under a TintConstraintLayout
 * root, among them a country select box, an agreements radio button and its box, a username field
 * and a register text view. Inflation goes through bind, which looks up each child in a fixed
 * sequence and assigns the current id before every search. On the first missing view, bind leaves
 * the block and throws with that id's resource name. The binding object is created only after all
 * twelve lookups succeed, so its public fields are never null.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextInputEditText;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class RegisterActivityBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final LinearLayout agreeAgreementsBox;

  /**
   * The assignment in bind casts to RadioButton, so the view under agree_agreements_cb must be a
   * RadioButton or a subclass.
   */
  @NonNull
  public final RadioButton agreeAgreementsCb;

  @NonNull
  public final ImageView clearBtn;

  @NonNull
  public final TintTextView countryName;

  @NonNull
  public final LinearLayout countrySelectBox;

  /**
   * Typed only as View, so the lookup in bind accepts any view class carrying this id; the same
   * holds for h2.
   */
  @NonNull
  public final View h1;

  @NonNull
  public final View h2;

  @NonNull
  public final TintTextView register;

  @NonNull
  public final TintTextView registerTitle;

  @NonNull
  public final TintToolbar toolbar;

  @NonNull
  public final TintTextView userAgreementsAndPrivacyAgreements;

  @NonNull
  public final TintTextInputEditText username;

  /**
   * Private, so bind is the only path that creates an instance, and it passes only references it
   * has already checked for null.
   */
  private RegisterActivityBinding(@NonNull TintConstraintLayout rootView,
      @NonNull LinearLayout agreeAgreementsBox, @NonNull RadioButton agreeAgreementsCb,
      @NonNull ImageView clearBtn, @NonNull TintTextView countryName,
      @NonNull LinearLayout countrySelectBox, @NonNull View h1, @NonNull View h2,
      @NonNull TintTextView register, @NonNull TintTextView registerTitle,
      @NonNull TintToolbar toolbar, @NonNull TintTextView userAgreementsAndPrivacyAgreements,
      @NonNull TintTextInputEditText username) {
    this.rootView = rootView;
    this.agreeAgreementsBox = agreeAgreementsBox;
    this.agreeAgreementsCb = agreeAgreementsCb;
    this.clearBtn = clearBtn;
    this.countryName = countryName;
    this.countrySelectBox = countrySelectBox;
    this.h1 = h1;
    this.h2 = h2;
    this.register = register;
    this.registerTitle = registerTitle;
    this.toolbar = toolbar;
    this.userAgreementsAndPrivacyAgreements = userAgreementsAndPrivacyAgreements;
    this.username = username;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the root is added to parent by hand afterwards, so parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.register_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterActivityBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Each block exit leaves id at the view that was not found. For example, with every view
    // present except register, the seven earlier lookups succeed and the message names register.
    missingId: {
      id = R.id.agree_agreements_box;
      LinearLayout agreeAgreementsBox = rootView.findViewById(id);
      if (agreeAgreementsBox == null) {
        break missingId;
      }

      id = R.id.agree_agreements_cb;
      RadioButton agreeAgreementsCb = rootView.findViewById(id);
      if (agreeAgreementsCb == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      ImageView clearBtn = rootView.findViewById(id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.country_name;
      TintTextView countryName = rootView.findViewById(id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.country_select_box;
      LinearLayout countrySelectBox = rootView.findViewById(id);
      if (countrySelectBox == null) {
        break missingId;
      }

      id = R.id.h1;
      View h1 = rootView.findViewById(id);
      if (h1 == null) {
        break missingId;
      }

      id = R.id.h2;
      View h2 = rootView.findViewById(id);
      if (h2 == null) {
        break missingId;
      }

      id = R.id.register;
      TintTextView register = rootView.findViewById(id);
      if (register == null) {
        break missingId;
      }

      id = R.id.register_title;
      TintTextView registerTitle = rootView.findViewById(id);
      if (registerTitle == null) {
        break missingId;
      }

      // The search covers rootView and its descendants, and findViewById returns the first match
      // it reaches, so only one view with this id is bound.
      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_agreements_and_privacy_agreements;
      TintTextView userAgreementsAndPrivacyAgreements = rootView.findViewById(id);
      if (userAgreementsAndPrivacyAgreements == null) {
        break missingId;
      }

      id = R.id.username;
      TintTextInputEditText username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order above.
      // Several share a type, such as register and registerTitle, so swapping them would still
      // compile and bind the wrong views.
      return new RegisterActivityBinding((TintConstraintLayout) rootView, agreeAgreementsBox,
          agreeAgreementsCb, clearBtn, countryName, countrySelectBox, h1, h2, register,
          registerTitle, toolbar, userAgreementsAndPrivacyAgreements, username);
    }
    // Reached only through a break; the resource name is appended to a fixed prefix and thrown as
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
