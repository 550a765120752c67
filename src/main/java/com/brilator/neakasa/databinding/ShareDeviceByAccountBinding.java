/*
 * Gives typed access to the four required views of the share_device_by_account layout: an editable
 * text field, an ImageView, a text view and a toolbar. inflate creates the tree, bind checks each
 * view in turn, and the private constructor stores them.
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

public final class ShareDeviceByAccountBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  /**
   * Typed as TintEditText, so the lookup in bind throws ClassCastException if the layout puts an
   * unrelated view class under account_content.
   */
  @NonNull
  public final TintEditText accountContent;

  @NonNull
  public final ImageView cleanBtn;

  @NonNull
  public final TintTextView confirmShare;

  @NonNull
  public final TintToolbar toolbar;

  private ShareDeviceByAccountBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintEditText accountContent, @NonNull ImageView cleanBtn,
      @NonNull TintTextView confirmShare, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.accountContent = accountContent;
    this.cleanBtn = cleanBtn;
    this.confirmShare = confirmShare;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareDeviceByAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareDeviceByAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching happens separately, so bind always receives
    // the layout's own root.
    View root = inflater.inflate(R.layout.share_device_by_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareDeviceByAccountBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id set for the error message.
    int id;
    // Even with four lookups, order decides which view is reported. If both clean_btn and toolbar
    // are missing, the message names clean_btn.
    missingId: {
      id = R.id.account_content;
      TintEditText accountContent = rootView.findViewById(id);
      if (accountContent == null) {
        break missingId;
      }

      id = R.id.clean_btn;
      ImageView cleanBtn = rootView.findViewById(id);
      if (cleanBtn == null) {
        break missingId;
      }

      id = R.id.confirm_share;
      TintTextView confirmShare = rootView.findViewById(id);
      if (confirmShare == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four views were found. The root must be a TintConstraintLayout or
      // the cast throws.
      return new ShareDeviceByAccountBinding((TintConstraintLayout) rootView, accountContent,
          cleanBtn, confirmShare, toolbar);
    }
    // id holds the last id that was tried, which is the missing one, and its resource name is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
