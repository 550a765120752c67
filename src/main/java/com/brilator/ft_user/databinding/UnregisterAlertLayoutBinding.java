/*
 * Binds the unregister_alert_layout resource to an object holding its nine required child views,
 * all of them MagicTextView except the toolbar. Callers get a binding either by inflating through
 * inflate, which hands its fresh root to bind, or by calling bind on an existing root. bind
 * resolves the children one by one and returns only when every one exists. A single missing view
 * aborts the whole bind with a NullPointerException carrying that view's resource name.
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
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class UnregisterAlertLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned unchanged by getRoot.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * Public final fields, filled only by the constructor from views that bind has already found, so
   * they are non-null for the binding's whole life.
   */
  @NonNull
  public final MagicTextView cancelBtn;

  @NonNull
  public final MagicTextView confirmBtn;

  @NonNull
  public final MagicTextView deleteAccountConfirmContent1;

  @NonNull
  public final MagicTextView deleteAccountConfirmContent2;

  @NonNull
  public final MagicTextView deleteAccountConfirmContent3;

  @NonNull
  public final MagicTextView deleteAccountConfirmTitle;

  @NonNull
  public final MagicTextView deleteAccountName;

  @NonNull
  public final MagicTextView deleteAccountWarning;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Reached only from bind; its parameter order matches the order of the lookups in bind.
   */
  private UnregisterAlertLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView cancelBtn, @NonNull MagicTextView confirmBtn,
      @NonNull MagicTextView deleteAccountConfirmContent1,
      @NonNull MagicTextView deleteAccountConfirmContent2,
      @NonNull MagicTextView deleteAccountConfirmContent3,
      @NonNull MagicTextView deleteAccountConfirmTitle,
      @NonNull MagicTextView deleteAccountName, @NonNull MagicTextView deleteAccountWarning,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.deleteAccountConfirmContent1 = deleteAccountConfirmContent1;
    this.deleteAccountConfirmContent2 = deleteAccountConfirmContent2;
    this.deleteAccountConfirmContent3 = deleteAccountConfirmContent3;
    this.deleteAccountConfirmTitle = deleteAccountConfirmTitle;
    this.deleteAccountName = deleteAccountName;
    this.deleteAccountWarning = deleteAccountWarning;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnregisterAlertLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnregisterAlertLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root itself. The parent, if
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.unregister_alert_layout, parent, false);
    // Attaching is done by hand after inflation; a true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnregisterAlertLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Each step records the id first and then looks it up. For example, with cancel_btn found
      // and confirm_btn absent, the block exits at the second check and id is R.id.confirm_btn,
      // whatever the state of the later views.
      id = R.id.cancel_btn;
      MagicTextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      MagicTextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.delete_account_confirm_content1;
      MagicTextView deleteAccountConfirmContent1 = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountConfirmContent1 == null) {
        break missingId;
      }

      id = R.id.delete_account_confirm_content2;
      MagicTextView deleteAccountConfirmContent2 = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountConfirmContent2 == null) {
        break missingId;
      }

      id = R.id.delete_account_confirm_content3;
      MagicTextView deleteAccountConfirmContent3 = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountConfirmContent3 == null) {
        break missingId;
      }

      id = R.id.delete_account_confirm_title;
      MagicTextView deleteAccountConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountConfirmTitle == null) {
        break missingId;
      }

      id = R.id.delete_account_name;
      MagicTextView deleteAccountName = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountName == null) {
        break missingId;
      }

      id = R.id.delete_account_warning;
      MagicTextView deleteAccountWarning = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountWarning == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must itself be a MagicConstraintLayout for this cast to succeed.
      return new UnregisterAlertLayoutBinding((MagicConstraintLayout) rootView, cancelBtn,
          confirmBtn, deleteAccountConfirmContent1, deleteAccountConfirmContent2,
          deleteAccountConfirmContent3, deleteAccountConfirmTitle, deleteAccountName,
          deleteAccountWarning, toolbar);
    }
    // Reached only through a break, so id is the first absent view in lookup order; its full
    // resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
