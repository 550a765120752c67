/*
 * Binds the air_share_device_by_account layout. inflate builds the layout and passes its root to
 * bind, which finds four child views by id: account_content, clean_btn, confirm_share and toolbar.
 * bind then wraps them with the root in a holder of final fields. A missing view stops binding
 * with a NullPointerException naming the first absent id, and getRoot returns the root that was
 * given to bind.
 */
package com.brilator.ft_air_purifier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_air_purifier.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class AirShareDeviceByAccountBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicEditText accountContent;

  @NonNull
  public final MagicImageView cleanBtn;

  @NonNull
  public final MagicTextView confirmShare;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private AirShareDeviceByAccountBinding(@NonNull MagicConstraintLayout rootView,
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
  public static AirShareDeviceByAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so nothing here adds the
    // result to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AirShareDeviceByAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params derived from
    // parent. Attaching is done separately below, and it needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.air_share_device_by_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AirShareDeviceByAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first null lookup breaks from here to the throw, with id left on the view that failed.
    // For example, if clean_btn is absent, confirm_share and toolbar are never looked up.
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

      // Reached only when all four lookups found views. The cast on the root throws a
      // ClassCastException if the layout root is of another type.
      return new AirShareDeviceByAccountBinding((MagicConstraintLayout) rootView, accountContent,
          cleanBtn, confirmShare, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
