/*
 * Gives typed access to the views of the share_device_by_qrcode layout: a hint text, a QR image,
 * the box around it and a toolbar. Inflating goes through bind, which finds the four children by
 * ID in that order and throws NullPointerException naming the first one absent. The root must be a
 * TintConstraintLayout, because bind casts it.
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
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class ShareDeviceByQrcodeBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView hint;

  @NonNull
  public final ImageView qrCodeImg;

  @NonNull
  public final TintLinearLayout qrCodeImgBox;

  @NonNull
  public final TintToolbar toolbar;

  private ShareDeviceByQrcodeBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView hint, @NonNull ImageView qrCodeImg,
      @NonNull TintLinearLayout qrCodeImgBox, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.hint = hint;
    this.qrCodeImg = qrCodeImg;
    this.qrCodeImgBox = qrCodeImgBox;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareDeviceByQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareDeviceByQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so the result is the layout root; the parent supplies only layout params
    // until addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.share_device_by_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareDeviceByQrcodeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.hint;
      TintTextView hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.qr_code_img;
      ImageView qrCodeImg = rootView.findViewById(id);
      if (qrCodeImg == null) {
        break missingId;
      }

      id = R.id.qr_code_img_box;
      TintLinearLayout qrCodeImgBox = rootView.findViewById(id);
      if (qrCodeImgBox == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null; a root that is not a
      // TintConstraintLayout throws ClassCastException here.
      return new ShareDeviceByQrcodeBinding((TintConstraintLayout) rootView, hint, qrCodeImg,
          qrCodeImgBox, toolbar);
    }
    // If only toolbar is missing, id still holds R.id.toolbar, so the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
