/*
 * Binds the edit password screen: a toolbar, a titled password box holding a TintEditText with
 * clear and visibility icons, a hint text, a next-step control and a view named h1. bind checks
 * nine IDs in a fixed order. Only when all are found does it call the private constructor, which
 * stores them unchanged. The first absent ID ends the method with a NullPointerException carrying
 * that ID's resource name.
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
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;
import com.brilator.sakura.widgets.TintView;

public final class EditPasswordActivityBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final ImageView clearBtn;

  @NonNull
  public final TintView h1;

  @NonNull
  public final TintTextView hintText;

  @NonNull
  public final TintTextView nextStep;

  @NonNull
  public final TintEditText password;

  @NonNull
  public final TintConstraintLayout passwordBox;

  @NonNull
  public final TintTextView passwordTitle;

  @NonNull
  public final ImageView passwordVis;

  @NonNull
  public final TintToolbar toolbar;

  private EditPasswordActivityBinding(@NonNull TintConstraintLayout rootView,
      @NonNull ImageView clearBtn, @NonNull TintView h1, @NonNull TintTextView hintText,
      @NonNull TintTextView nextStep, @NonNull TintEditText password,
      @NonNull TintConstraintLayout passwordBox, @NonNull TintTextView passwordTitle,
      @NonNull ImageView passwordVis, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.clearBtn = clearBtn;
    this.h1 = h1;
    this.hintText = hintText;
    this.nextStep = nextStep;
    this.password = password;
    this.passwordBox = passwordBox;
    this.passwordTitle = passwordTitle;
    this.passwordVis = passwordVis;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditPasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. The inflater never attaches, and addView
    // below attaches only on request.
    View root = inflater.inflate(R.layout.edit_password_activity, parent, false);
    if (attachToParent) {
      // With a null parent, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditPasswordActivityBinding bind(@NonNull View rootView) {
    int id;
    // The label lets every failed lookup share one error path: break jumps past the return to the
    // code after the block, where id still holds the ID just searched.
    missingId: {
      id = R.id.clear_btn;
      ImageView clearBtn = rootView.findViewById(id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.h1;
      // h1 is typed as TintView, so any view class derived from TintView with this ID is accepted.
      TintView h1 = rootView.findViewById(id);
      if (h1 == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TintTextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.next_step;
      TintTextView nextStep = rootView.findViewById(id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.password;
      TintEditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_box;
      // passwordBox is a nested TintConstraintLayout found by ID, unlike the root, which is taken
      // by casting.
      TintConstraintLayout passwordBox = rootView.findViewById(id);
      if (passwordBox == null) {
        break missingId;
      }

      id = R.id.password_title;
      TintTextView passwordTitle = rootView.findViewById(id);
      if (passwordTitle == null) {
        break missingId;
      }

      id = R.id.password_vis;
      ImageView passwordVis = rootView.findViewById(id);
      if (passwordVis == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new EditPasswordActivityBinding((TintConstraintLayout) rootView, clearBtn, h1,
              hintText, nextStep, password, passwordBox, passwordTitle, passwordVis, toolbar);
    }
    // For example, if password_vis is missing, the seven earlier lookups succeed, id is
    // R.id.password_vis, and getResourceName supplies its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
