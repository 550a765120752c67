/*
 * Holds the views of one country_item_layout row as typed fields. inflate builds the view tree,
 * bind looks up each required child by ID and throws if one is absent, and the constructor only
 * stores what bind found. The root ConstraintLayout is kept twice, privately as root for getRoot
 * and publicly as rootView, so both refer to the same object.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;

public final class CountryItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TintTextView countryCode;

  @NonNull
  public final TintTextView countryName;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TintImageView selectedIndicator;

  private CountryItemLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull TintTextView countryCode, @NonNull TintTextView countryName,
      @NonNull ConstraintLayout rootView, @NonNull TintImageView selectedIndicator) {
    this.root = root;
    this.countryCode = countryCode;
    this.countryName = countryName;
    this.rootView = rootView;
    this.selectedIndicator = selectedIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CountryItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters.
    // Attaching happens through addView below, so attachToParent true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.country_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching. A break out of this block therefore leaves id naming
    // the first absent child, in the order country_code, country_name, selected_indicator.
    missingId: {
      id = R.id.country_code;
      TintTextView countryCode = rootView.findViewById(id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.country_name;
      TintTextView countryName = rootView.findViewById(id);
      if (countryName == null) {
        break missingId;
      }

      // The root itself serves as rootView, so no lookup is needed. This cast throws
      // ClassCastException if the layout's top element is not a ConstraintLayout.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;

      id = R.id.selected_indicator;
      TintImageView selectedIndicator = rootView.findViewById(id);
      if (selectedIndicator == null) {
        break missingId;
      }

      return new CountryItemLayoutBinding((ConstraintLayout) rootView, countryCode, countryName,
              rootView1, selectedIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
