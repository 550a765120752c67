/*
 * Gives typed access to the views of the share_device_by_account layout: an account text field, a
 * clean button image, a confirm text view and the toolbar. inflate builds the tree from
 * R.layout.share_device_by_account and passes its root to bind. bind checks the four children in
 * turn and throws on the first one absent. Only when all four are found does the private
 * constructor store them.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class ShareDeviceByAccountBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * The binding holds the view, not its text, so reading it later returns whatever is typed at
   * that moment.
   */
  @NonNull
  public final MagicEditText accountContent;

  @NonNull
  public final MagicImageView cleanBtn;

  @NonNull
  public final MagicTextView confirmShare;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private ShareDeviceByAccountBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicEditText accountContent, @NonNull MagicImageView cleanBtn,
      @NonNull MagicTextView confirmShare, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.accountContent = accountContent;
    this.cleanBtn = cleanBtn;
    this.confirmShare = confirmShare;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareDeviceByAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareDeviceByAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is this layout's root, which bind needs. Attaching happens
    // separately, and only when asked.
    View root = inflater.inflate(R.layout.share_device_by_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if clean_btn is missing, account_content is found first and id is R.id.clean_btn
   * when the block exits. confirm_share and toolbar are never looked up, and the exception names
   * clean_btn.
   */
  @NonNull
  public static ShareDeviceByAccountBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.account_content;
      MagicEditText accountContent = ViewBindings.findChildViewById(rootView, id);
      if (accountContent == null) {
        break missingId;
      }

      id = R.id.clean_btn;
      MagicImageView cleanBtn = ViewBindings.findChildViewById(rootView, id);
      if (cleanBtn == null) {
        break missingId;
      }

      id = R.id.confirm_share;
      MagicTextView confirmShare = ViewBindings.findChildViewById(rootView, id);
      if (confirmShare == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast comes after all four lookups. A root that is not a MagicConstraintLayout
      // fails here with a ClassCastException.
      return new ShareDeviceByAccountBinding((MagicConstraintLayout) rootView, accountContent,
          cleanBtn, confirmShare, toolbar);
    }
    // getResourceName turns the stored id into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
