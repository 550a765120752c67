/*
 * Binds the forget_password_activity layout to eight typed view fields plus its
 * TintConstraintLayout root. Callers either inflate a new tree, which is then handed to bind, or
 * call bind on a tree they already hold. bind resolves the children in a fixed order and stops at
 * the first missing one, so an instance exists only when every view is present.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextInputEditText;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class ForgetPasswordActivityBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView countryName;

  @NonNull
  public final LinearLayout countrySelectBox;

  /**
   * h1 and h2 are typed as plain View, so layout-specific methods need a cast by the caller.
   */
  @NonNull
  public final View h1;

  @NonNull
  public final View h2;

  @NonNull
  public final TintTextView nextStep;

  @NonNull
  public final TintTextView title;

  @NonNull
  public final TintToolbar toolbar;

  @NonNull
  public final TintTextInputEditText username;

  private ForgetPasswordActivityBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView countryName, @NonNull LinearLayout countrySelectBox, @NonNull View h1,
      @NonNull View h2, @NonNull TintTextView nextStep, @NonNull TintTextView title,
      @NonNull TintToolbar toolbar, @NonNull TintTextInputEditText username) {
    this.rootView = rootView;
    this.countryName = countryName;
    this.countrySelectBox = countrySelectBox;
    this.h1 = h1;
    this.h2 = h2;
    this.nextStep = nextStep;
    this.title = title;
    this.toolbar = toolbar;
    this.username = username;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForgetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForgetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root get layout params from parent. This
    // also lets a null parent be used when attachToParent is false.
    View root = inflater.inflate(R.layout.forget_password_activity, parent, false);
    // Attaching requires a non-null parent; with parent null, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgetPasswordActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before calling findViewById. A null result breaks out of the
    // labeled block with id still naming that view, and only a full pass reaches the return.
    missingId: {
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

      id = R.id.next_step;
      TintTextView nextStep = rootView.findViewById(id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.title;
      TintTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.username;
      TintTextInputEditText username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // The cast to TintConstraintLayout runs after all eight lookups, so a wrongly typed root is
      // reported only when no child is missing.
      return new ForgetPasswordActivityBinding((TintConstraintLayout) rootView, countryName,
          countrySelectBox, h1, h2, nextStep, title, toolbar, username);
    }
    // getResourceName turns the numeric ID into its resource name for the message. The exception
    // names only the first missing view, even if later ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
