/*
 * Wraps the edit_password_activity layout, exposing two parallel sets of password controls (input,
 * box, clear button, visibility button, hint) plus shared titles, a next-step text view, the
 * toolbar and the views h1 and h2. Either inflate overload builds the view and passes it to bind;
 * bind can also be called on an existing view. bind looks up all seventeen children in a fixed
 * order, throwing on the first one missing, then casts the root to MagicConstraintLayout and
 * builds the binding. The fields are final and set once, so a binding always refers to the views
 * of the one tree it was created from.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class EditPasswordActivityBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot, which returns it as the concrete layout type.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView clearBtn;

  @NonNull
  public final MagicImageView clearBtn2;

  @NonNull
  public final MagicView h1;

  @NonNull
  public final MagicView h2;

  @NonNull
  public final MagicTextView hintText;

  @NonNull
  public final MagicTextView hintText2;

  @NonNull
  public final MagicTextView nextStep;

  @NonNull
  public final MagicEditText password;

  @NonNull
  public final MagicEditText password2;

  @NonNull
  public final MagicConstraintLayout passwordBox;

  @NonNull
  public final MagicConstraintLayout passwordBox2;

  @NonNull
  public final MagicTextView passwordTitle;

  @NonNull
  public final MagicImageView passwordVis;

  @NonNull
  public final MagicImageView passwordVis2;

  @NonNull
  public final MagicTextView title1;

  @NonNull
  public final MagicTextView title2;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Called only from bind once every lookup has returned a view, so each field is non-null as
   * annotated.
   */
  private EditPasswordActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView clearBtn, @NonNull MagicImageView clearBtn2, @NonNull MagicView h1,
      @NonNull MagicView h2, @NonNull MagicTextView hintText, @NonNull MagicTextView hintText2,
      @NonNull MagicTextView nextStep, @NonNull MagicEditText password,
      @NonNull MagicEditText password2, @NonNull MagicConstraintLayout passwordBox,
      @NonNull MagicConstraintLayout passwordBox2, @NonNull MagicTextView passwordTitle,
      @NonNull MagicImageView passwordVis, @NonNull MagicImageView passwordVis2,
      @NonNull MagicTextView title1, @NonNull MagicTextView title2,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.clearBtn = clearBtn;
    this.clearBtn2 = clearBtn2;
    this.h1 = h1;
    this.h2 = h2;
    this.hintText = hintText;
    this.hintText2 = hintText2;
    this.nextStep = nextStep;
    this.password = password;
    this.password2 = password2;
    this.passwordBox = passwordBox;
    this.passwordBox2 = passwordBox2;
    this.passwordTitle = passwordTitle;
    this.passwordVis = passwordVis;
    this.passwordVis2 = passwordVis2;
    this.title1 = title1;
    this.title2 = title2;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditPasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller decides later where the returned
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false keeps the inflater from attaching while still letting it derive layout params from
    // parent; the addView below attaches on request and throws NullPointerException if
    // attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.edit_password_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so an inflated layout that lacks a child fails in the same way
    // as a view passed straight to bind.
    return bind(root);
  }

  @NonNull
  public static EditPasswordActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    // Each lookup first stores its ID in the shared id variable, so after a break it names the
    // view that was not found.
    missingId: {
      // The order of lookups fixes which ID is reported when more than one view is missing: the
      // first in this sequence wins.
      id = R.id.clear_btn;
      MagicImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.clear_btn2;
      MagicImageView clearBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn2 == null) {
        break missingId;
      }

      id = R.id.h1;
      MagicView h1 = ViewBindings.findChildViewById(rootView, id);
      if (h1 == null) {
        break missingId;
      }

      id = R.id.h2;
      MagicView h2 = ViewBindings.findChildViewById(rootView, id);
      if (h2 == null) {
        break missingId;
      }

      id = R.id.hint_text;
      MagicTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.hint_text2;
      MagicTextView hintText2 = ViewBindings.findChildViewById(rootView, id);
      if (hintText2 == null) {
        break missingId;
      }

      id = R.id.next_step;
      MagicTextView nextStep = ViewBindings.findChildViewById(rootView, id);
      if (nextStep == null) {
        break missingId;
      }

      // The first input and its second counterpart are separate required views; finding one says
      // nothing about the other, so each gets its own check.
      id = R.id.password;
      MagicEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password2;
      MagicEditText password2 = ViewBindings.findChildViewById(rootView, id);
      if (password2 == null) {
        break missingId;
      }

      // The container boxes are bound as fields too, and children inside them are still found
      // because the search covers the whole subtree under the root.
      id = R.id.password_box;
      MagicConstraintLayout passwordBox = ViewBindings.findChildViewById(rootView, id);
      if (passwordBox == null) {
        break missingId;
      }

      id = R.id.password_box2;
      MagicConstraintLayout passwordBox2 = ViewBindings.findChildViewById(rootView, id);
      if (passwordBox2 == null) {
        break missingId;
      }

      id = R.id.password_title;
      MagicTextView passwordTitle = ViewBindings.findChildViewById(rootView, id);
      if (passwordTitle == null) {
        break missingId;
      }

      id = R.id.password_vis;
      MagicImageView passwordVis = ViewBindings.findChildViewById(rootView, id);
      if (passwordVis == null) {
        break missingId;
      }

      id = R.id.password_vis2;
      MagicImageView passwordVis2 = ViewBindings.findChildViewById(rootView, id);
      if (passwordVis2 == null) {
        break missingId;
      }

      id = R.id.title1;
      MagicTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      MagicTextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      // The toolbar is the last check; reaching the return below means every one of the seventeen
      // views was present.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast of the root happens only here, so a root that is not a MagicConstraintLayout
      // throws ClassCastException after all lookups succeeded.
      return new EditPasswordActivityBinding((MagicConstraintLayout) rootView, clearBtn, clearBtn2,
          h1, h2, hintText, hintText2, nextStep, password, password2, passwordBox, passwordBox2,
          passwordTitle, passwordVis, passwordVis2, title1, title2, toolbar);
    }
    // Converts the failed numeric ID into its package:type/entry name, such as one ending in
    // id/clear_btn if the first lookup failed, so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
