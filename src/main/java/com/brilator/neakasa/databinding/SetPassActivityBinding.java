/*
 * Binds a screen with a TintConstraintLayout root to its action button, clear icon, password
 * input, visibility radio button, title, toolbar and a plain View h1. Inflate passes its result to
 * bind, which looks up seven children in a fixed order. The first null stops the search and raises
 * a NullPointerException naming that ID. Otherwise, one immutable holder carries every reference.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextInputEditText;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class SetPassActivityBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView actionBtn;

  @NonNull
  public final ImageView clearBtn;

  /**
   * h1 is typed only as View, so callers must cast to use any widget-specific method.
   */
  @NonNull
  public final View h1;

  @NonNull
  public final TintTextInputEditText password;

  @NonNull
  public final TintTextView title;

  @NonNull
  public final RadioButton togglePasswordVisible;

  @NonNull
  public final TintToolbar toolbar;

  private SetPassActivityBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView actionBtn, @NonNull ImageView clearBtn, @NonNull View h1,
      @NonNull TintTextInputEditText password, @NonNull TintTextView title,
      @NonNull RadioButton togglePasswordVisible, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.clearBtn = clearBtn;
    this.h1 = h1;
    this.password = password;
    this.title = title;
    this.togglePasswordVisible = togglePasswordVisible;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetPassActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetPassActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater for layout params but never attached there. Attaching is
    // done manually afterwards, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.set_pass_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetPassActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup overwrites id before searching, so at any break the variable identifies the view
    // that failed. Later lookups are skipped.
    missingId: {
      id = R.id.action_btn;
      TintTextView actionBtn = rootView.findViewById(id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      ImageView clearBtn = rootView.findViewById(id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.h1;
      // findViewById searches the root and its descendants. Any view type is accepted here because
      // only a non-null result matters.
      View h1 = rootView.findViewById(id);
      if (h1 == null) {
        break missingId;
      }

      id = R.id.password;
      TintTextInputEditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.title;
      TintTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toggle_password_visible;
      RadioButton togglePasswordVisible = rootView.findViewById(id);
      if (togglePasswordVisible == null) {
        break missingId;
      }

      // The toolbar is the final check, so it is reported missing only when all six earlier views
      // were found.
      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens last; a root of a different type throws ClassCastException rather
      // than the missing-view error.
      return new SetPassActivityBinding((TintConstraintLayout) rootView, actionBtn, clearBtn, h1,
          password, title, togglePasswordVisible, toolbar);
    }
    // getResourceName converts the failing numeric ID into its resource name, so the message
    // reads, for example, with id/password when the input field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
