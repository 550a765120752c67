/*
 * Binds the select_cat_layout tree: inflate builds it and bind resolves the cancel and confirm
 * buttons, the list, the title and the toolbar by ID. The root appears twice, as the private
 * rootView_ returned by getRoot and as the public rootView field, and both hold the same object
 * cast from the view passed to bind.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class SelectCatLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView_;

  @NonNull
  public final MagicTextView cancelBtn;

  @NonNull
  public final RecyclerView catList;

  @NonNull
  public final MagicTextView confirmBtn;

  /**
   * Not a looked-up child: bind assigns the root itself here, so rootView and getRoot() are the
   * same object for every instance.
   */
  @NonNull
  public final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView title;

  @NonNull
  public final ConstraintLayout toolbar;

  private SelectCatLayoutBinding(@NonNull MagicConstraintLayout rootView_,
      @NonNull MagicTextView cancelBtn, @NonNull RecyclerView catList,
      @NonNull MagicTextView confirmBtn, @NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView title, @NonNull ConstraintLayout toolbar) {
    this.rootView_ = rootView_;
    this.cancelBtn = cancelBtn;
    this.catList = catList;
    this.confirmBtn = confirmBtn;
    this.rootView = rootView;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static SelectCatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectCatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind runs on the detached root; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.select_cat_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectCatLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.cancel_btn;
      MagicTextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.cat_list;
      RecyclerView catList = ViewBindings.findChildViewById(rootView, id);
      if (catList == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      MagicTextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      // This cast runs after the button and list lookups, so a root of the wrong type raises
      // ClassCastException only once those three views were found, and before title and toolbar
      // are checked.
      MagicConstraintLayout rootView_ = (MagicConstraintLayout) rootView;

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The view with ID toolbar must be a ConstraintLayout or a subclass; otherwise this
      // assignment throws ClassCastException instead of reaching the missing-ID path.
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The same root object is passed twice, first cast inline as rootView_ and then, through the
      // local cast above, as the public rootView.
      return new SelectCatLayoutBinding((MagicConstraintLayout) rootView, cancelBtn, catList,
          confirmBtn, rootView_, title, toolbar);
    }
    // id still holds the last ID tried, so the message names the first missing view in lookup
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
