/*
 * Holds typed references for unregister_account_layout: a toolbar, a background image, an alert
 * title, a password edit text inside passwordBox, a passwordVis image and an unregister button.
 * inflate builds the tree and calls bind, which resolves the seven children by ID in declaration
 * order. The first one not found stops the lookups and produces a NullPointerException carrying
 * its resource name. Only when all seven are found is the root cast to TintConstraintLayout and
 * the binding built.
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
import com.brilator.sakura.widgets.TintEditText;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class UnregisterAccountLayoutBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView alertTitle;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final TintEditText password;

  @NonNull
  public final TintLinearLayout passwordBox;

  @NonNull
  public final TintImageView passwordVis;

  @NonNull
  public final TintToolbar toolbar;

  @NonNull
  public final TintTextView unregisterBtn;

  private UnregisterAccountLayoutBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView alertTitle, @NonNull ImageView bg, @NonNull TintEditText password,
      @NonNull TintLinearLayout passwordBox, @NonNull TintImageView passwordVis,
      @NonNull TintToolbar toolbar, @NonNull TintTextView unregisterBtn) {
    this.rootView = rootView;
    this.alertTitle = alertTitle;
    this.bg = bg;
    this.password = password;
    this.passwordBox = passwordBox;
    this.passwordVis = passwordVis;
    this.toolbar = toolbar;
    this.unregisterBtn = unregisterBtn;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnregisterAccountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnregisterAccountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false so the return value is the root itself; when attachToParent is true, the
    // parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.unregister_account_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnregisterAccountLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    // Each step stores the ID in id before the lookup, so a break leaves id naming the view that
    // failed. For example, a missing password_box reports R.id.password_box even though
    // alert_title, bg and password were found.
    missingId: {
      id = R.id.alert_title;
      TintTextView alertTitle = rootView.findViewById(id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.bg;
      ImageView bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.password;
      TintEditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_box;
      TintLinearLayout passwordBox = rootView.findViewById(id);
      if (passwordBox == null) {
        break missingId;
      }

      id = R.id.password_vis;
      TintImageView passwordVis = rootView.findViewById(id);
      if (passwordVis == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.unregister_btn;
      TintTextView unregisterBtn = rootView.findViewById(id);
      if (unregisterBtn == null) {
        break missingId;
      }

      // The cast happens only after all seven lookups succeed; a root of another type throws
      // ClassCastException.
      return new UnregisterAccountLayoutBinding((TintConstraintLayout) rootView, alertTitle, bg,
          password, passwordBox, passwordVis, toolbar, unregisterBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
