/*
 * Gives typed access to fifteen views of the sdcard_manage_activity layout, among them the
 * toolbar, the status and value texts and a retry image, plus its root container. inflate builds
 * the layout and passes the root to bind. bind finds every child by id, stops at the first one
 * absent and reports it, and only when all fifteen exist calls the private constructor. No text,
 * visibility or listeners are set here, so callers own every update to these views after binding.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class SdcardManageActivityBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout alertBox;

  @NonNull
  public final LinearLayout capacityBox;

  @NonNull
  public final MagicTextView capacityValue;

  @NonNull
  public final MagicTextView errorAlertText;

  @NonNull
  public final MagicTextView formatSdcard;

  @NonNull
  public final LinearLayout freeBox;

  @NonNull
  public final MagicTextView freeValue;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MagicImageView retryBtn;

  @NonNull
  public final LinearLayout sdcardStatusBox;

  @NonNull
  public final MagicTextView status;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicConstraintLayout topBox;

  @NonNull
  public final LinearLayout usedBox;

  @NonNull
  public final MagicTextView usedValue;

  /**
   * This constructor is private, so the only way to get an instance is through bind, which has
   * already found every argument. The constructor itself checks nothing and just stores the
   * references.
   */
  private SdcardManageActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout alertBox, @NonNull LinearLayout capacityBox,
      @NonNull MagicTextView capacityValue, @NonNull MagicTextView errorAlertText,
      @NonNull MagicTextView formatSdcard, @NonNull LinearLayout freeBox,
      @NonNull MagicTextView freeValue, @NonNull ImageView icon, @NonNull MagicImageView retryBtn,
      @NonNull LinearLayout sdcardStatusBox, @NonNull MagicTextView status,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicConstraintLayout topBox,
      @NonNull LinearLayout usedBox, @NonNull MagicTextView usedValue) {
    this.rootView = rootView;
    this.alertBox = alertBox;
    this.capacityBox = capacityBox;
    this.capacityValue = capacityValue;
    this.errorAlertText = errorAlertText;
    this.formatSdcard = formatSdcard;
    this.freeBox = freeBox;
    this.freeValue = freeValue;
    this.icon = icon;
    this.retryBtn = retryBtn;
    this.sdcardStatusBox = sdcardStatusBox;
    this.status = status;
    this.toolbar = toolbar;
    this.topBox = topBox;
    this.usedBox = usedBox;
    this.usedValue = usedValue;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with no parent, so the root gets no container layout params and the caller
   * must add it somewhere itself.
   */
  @NonNull
  public static SdcardManageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SdcardManageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params, and addView attaches afterwards so that bind gets this
    // layout's root instead of the parent. A null parent with attachToParent true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.sdcard_manage_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SdcardManageActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical order of the id names, and id is set before each search, so the
    // break leaves id on the alphabetically first absent view. If both retry_btn and used_value
    // were missing, only retry_btn would be reported.
    missingId: {
      id = R.id.alert_box;
      MagicConstraintLayout alertBox = ViewBindings.findChildViewById(rootView, id);
      if (alertBox == null) {
        break missingId;
      }

      id = R.id.capacity_box;
      LinearLayout capacityBox = ViewBindings.findChildViewById(rootView, id);
      if (capacityBox == null) {
        break missingId;
      }

      id = R.id.capacity_value;
      MagicTextView capacityValue = ViewBindings.findChildViewById(rootView, id);
      if (capacityValue == null) {
        break missingId;
      }

      id = R.id.error_alert_text;
      MagicTextView errorAlertText = ViewBindings.findChildViewById(rootView, id);
      if (errorAlertText == null) {
        break missingId;
      }

      id = R.id.format_sdcard;
      MagicTextView formatSdcard = ViewBindings.findChildViewById(rootView, id);
      if (formatSdcard == null) {
        break missingId;
      }

      id = R.id.free_box;
      LinearLayout freeBox = ViewBindings.findChildViewById(rootView, id);
      if (freeBox == null) {
        break missingId;
      }

      id = R.id.free_value;
      MagicTextView freeValue = ViewBindings.findChildViewById(rootView, id);
      if (freeValue == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      MagicImageView retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.sdcard_status_box;
      LinearLayout sdcardStatusBox = ViewBindings.findChildViewById(rootView, id);
      if (sdcardStatusBox == null) {
        break missingId;
      }

      id = R.id.status;
      MagicTextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // R.id.toolbar is also looked up by the feed records binding. The search is limited to views
      // under this rootView, so that shared id does not pick up a toolbar from another layout.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_box;
      MagicConstraintLayout topBox = ViewBindings.findChildViewById(rootView, id);
      if (topBox == null) {
        break missingId;
      }

      id = R.id.used_box;
      LinearLayout usedBox = ViewBindings.findChildViewById(rootView, id);
      if (usedBox == null) {
        break missingId;
      }

      id = R.id.used_value;
      MagicTextView usedValue = ViewBindings.findChildViewById(rootView, id);
      if (usedValue == null) {
        break missingId;
      }

      // The root must be a MagicConstraintLayout, or this cast throws ClassCastException after all
      // fifteen lookups have succeeded.
      return new SdcardManageActivityBinding((MagicConstraintLayout) rootView, alertBox,
          capacityBox, capacityValue, errorAlertText, formatSdcard, freeBox, freeValue, icon,
          retryBtn, sdcardStatusBox, status, toolbar, topBox, usedBox, usedValue);
    }
    // getResourceName maps the failing int id to a package:type/entry name, so the exception says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
