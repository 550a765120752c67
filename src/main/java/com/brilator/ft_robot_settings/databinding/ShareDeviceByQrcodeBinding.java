/*
 * Gives typed access to the views of the share_device_by_qrcode layout: the hint text, the QR
 * image view, the MagicLinearLayout qrCodeImgBox and the toolbar. Either inflate overload builds
 * the tree from R.layout.share_device_by_qrcode and passes its root to bind. bind finds all four
 * children by id before the private constructor stores them. A missing child ends binding with an
 * exception naming that view.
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
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class ShareDeviceByQrcodeBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView hint;

  /**
   * Only a reference to the image view; this class sets no bitmap on it.
   */
  @NonNull
  public final MagicImageView qrCodeImg;

  @NonNull
  public final MagicLinearLayout qrCodeImgBox;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private ShareDeviceByQrcodeBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView hint, @NonNull MagicImageView qrCodeImg,
      @NonNull MagicLinearLayout qrCodeImgBox, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.hint = hint;
    this.qrCodeImg = qrCodeImg;
    this.qrCodeImgBox = qrCodeImgBox;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareDeviceByQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareDeviceByQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root for bind. A true attachToParent with a
    // null parent throws at addView below.
    View root = inflater.inflate(R.layout.share_device_by_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up hint, qr_code_img, qr_code_img_box and toolbar in that order. If qr_code_img is
   * absent, for example, the exception names it, and the last two views are never searched.
   */
  @NonNull
  public static ShareDeviceByQrcodeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.hint;
      MagicTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.qr_code_img;
      MagicImageView qrCodeImg = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImg == null) {
        break missingId;
      }

      id = R.id.qr_code_img_box;
      MagicLinearLayout qrCodeImgBox = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImgBox == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The root must be a MagicConstraintLayout for
      // this cast to pass.
      return new ShareDeviceByQrcodeBinding((MagicConstraintLayout) rootView, hint, qrCodeImg,
          qrCodeImgBox, toolbar);
    }
    // Reports only the first missing view, by resource name, even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
