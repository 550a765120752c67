/*
 * Gives typed access to the views of login_country_item_layout: a MagicConstraintLayout root
 * holding two text views for the country code and name and an image view for the selection
 * indicator. Both inflate overloads end in bind. bind finds each child by id, casts the root and
 * returns a holder whose fields are final. bind also works on a view inflated elsewhere. Any
 * missing child makes bind throw instead of returning a holder with null fields.
 */
package com.brilator.ft_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_login.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class LoginCountryItemLayoutBinding implements ViewBinding {
  /**
   * Same object as the public rootView field; both are the view given to bind, cast to
   * MagicConstraintLayout.
   */
  @NonNull
  private final MagicConstraintLayout root;

  @NonNull
  public final MagicTextView countryCode;

  @NonNull
  public final MagicTextView countryName;

  @NonNull
  public final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView selectedIndicator;

  private LoginCountryItemLayoutBinding(@NonNull MagicConstraintLayout root,
      @NonNull MagicTextView countryCode, @NonNull MagicTextView countryName,
      @NonNull MagicConstraintLayout rootView, @NonNull MagicImageView selectedIndicator) {
    this.root = root;
    this.countryCode = countryCode;
    this.countryName = countryName;
    this.rootView = rootView;
    this.selectedIndicator = selectedIndicator;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoginCountryItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginCountryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so parent only supplies layout params. The view is then added at
    // most once, below, and attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.login_country_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginCountryItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the missing view's id.
    int id;
    missingId: {
      id = R.id.country_code;
      MagicTextView countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.country_name;
      MagicTextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      // The cast happens before selected_indicator is looked up, so a root of another type throws
      // ClassCastException even when that child is also absent.
      MagicConstraintLayout rootView_ = (MagicConstraintLayout) rootView;

      id = R.id.selected_indicator;
      MagicImageView selectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectedIndicator == null) {
        break missingId;
      }

      return new LoginCountryItemLayoutBinding((MagicConstraintLayout) rootView, countryCode,
          countryName, rootView_, selectedIndicator);
    }
    // Reached only by a break. If country_code is found but country_name is absent, id still holds
    // R.id.country_name, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
