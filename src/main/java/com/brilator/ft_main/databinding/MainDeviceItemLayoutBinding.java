/*
 * Wraps a view tree inflated from the main_device_item_layout resource and exposes its
 * MagicConstraintLayout root plus eighteen required descendants as final, typed fields. Callers
 * either call inflate, which inflates the layout and passes the result to bind, or call bind on a
 * root they already hold. bind resolves every child before the private constructor runs, so an
 * instance never carries a null field. A layout lacking any of the ids fails with an exception
 * instead of yielding a partial binding.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.ChargingBattery;
import com.brilator.ft_common.ui.customize.ChargingBatteryH;
import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * All references are final and set once, so a binding stays tied to the single view tree it was
 * built from; using another tree needs a new bind call.
 */
public final class MainDeviceItemLayoutBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, whose return type is narrowed from View to
   * MagicConstraintLayout.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView backChargingText;

  @NonNull
  public final MagicImageView backToChargeBtn;

  @NonNull
  public final ChargingBatteryH batteryCharging;

  @NonNull
  public final MagicTextView batteryValue;

  @NonNull
  public final ChargingBattery chargeImg;

  @NonNull
  public final MagicImageView davidCleaningIv;

  @NonNull
  public final MagicImageView deviceCover;

  @NonNull
  public final MagicTextView deviceName;

  @NonNull
  public final ConstraintLayout deviceOpBox;

  @NonNull
  public final MagicTextView deviceStatus;

  @NonNull
  public final MagicView itemBox;

  /**
   * Declared as plain View, so a view of any class carrying the middle_line id satisfies the
   * lookup in bind.
   */
  @NonNull
  public final View middleLine;

  @NonNull
  public final MagicConstraintLayout rightBtnBox;

  @NonNull
  public final MagicView splitLine;

  @NonNull
  public final MagicView splitLine2;

  @NonNull
  public final MagicImageView startCleanBtn;

  @NonNull
  public final MagicTextView startCleanText;

  @NonNull
  public final ConstraintLayout statusTextBox;

  private MainDeviceItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView backChargingText, @NonNull MagicImageView backToChargeBtn,
      @NonNull ChargingBatteryH batteryCharging, @NonNull MagicTextView batteryValue,
      @NonNull ChargingBattery chargeImg, @NonNull MagicImageView davidCleaningIv,
      @NonNull MagicImageView deviceCover, @NonNull MagicTextView deviceName,
      @NonNull ConstraintLayout deviceOpBox, @NonNull MagicTextView deviceStatus,
      @NonNull MagicView itemBox, @NonNull View middleLine,
      @NonNull MagicConstraintLayout rightBtnBox, @NonNull MagicView splitLine,
      @NonNull MagicView splitLine2, @NonNull MagicImageView startCleanBtn,
      @NonNull MagicTextView startCleanText, @NonNull ConstraintLayout statusTextBox) {
    this.rootView = rootView;
    this.backChargingText = backChargingText;
    this.backToChargeBtn = backToChargeBtn;
    this.batteryCharging = batteryCharging;
    this.batteryValue = batteryValue;
    this.chargeImg = chargeImg;
    this.davidCleaningIv = davidCleaningIv;
    this.deviceCover = deviceCover;
    this.deviceName = deviceName;
    this.deviceOpBox = deviceOpBox;
    this.deviceStatus = deviceStatus;
    this.itemBox = itemBox;
    this.middleLine = middleLine;
    this.rightBtnBox = rightBtnBox;
    this.splitLine = splitLine;
    this.splitLine2 = splitLine2;
    this.startCleanBtn = startCleanBtn;
    this.startCleanText = startCleanText;
    this.statusTextBox = statusTextBox;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDeviceItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so LayoutInflater builds no LayoutParams for the root from its
    // layout_ attributes; whoever later adds the root to a container must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDeviceItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the item's own root rather than
    // the parent; the parent is still passed so the root gets LayoutParams suited to that
    // container type.
    View root = inflater.inflate(R.layout.main_device_item_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly. The root is added before bind runs, so a bind failure can leave it already
    // attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDeviceItemLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Each failed check breaks out of this labeled block, which skips the return and lands on the
    // throw below with id still holding the id that was not found.
    missingId: {
      id = R.id.back_charging_text;
      // findChildViewById searches only the descendants of rootView, not rootView itself. It casts
      // the match to the declared type unchecked, so a view of another class under this id throws
      // ClassCastException at this assignment rather than giving null.
      MagicTextView backChargingText = ViewBindings.findChildViewById(rootView, id);
      if (backChargingText == null) {
        break missingId;
      }

      id = R.id.back_to_charge_btn;
      MagicImageView backToChargeBtn = ViewBindings.findChildViewById(rootView, id);
      if (backToChargeBtn == null) {
        break missingId;
      }

      id = R.id.battery_charging;
      ChargingBatteryH batteryCharging = ViewBindings.findChildViewById(rootView, id);
      if (batteryCharging == null) {
        break missingId;
      }

      id = R.id.battery_value;
      MagicTextView batteryValue = ViewBindings.findChildViewById(rootView, id);
      if (batteryValue == null) {
        break missingId;
      }

      id = R.id.charge_img;
      ChargingBattery chargeImg = ViewBindings.findChildViewById(rootView, id);
      if (chargeImg == null) {
        break missingId;
      }

      id = R.id.david_cleaning_iv;
      MagicImageView davidCleaningIv = ViewBindings.findChildViewById(rootView, id);
      if (davidCleaningIv == null) {
        break missingId;
      }

      id = R.id.device_cover;
      MagicImageView deviceCover = ViewBindings.findChildViewById(rootView, id);
      if (deviceCover == null) {
        break missingId;
      }

      id = R.id.device_name;
      MagicTextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_op_box;
      ConstraintLayout deviceOpBox = ViewBindings.findChildViewById(rootView, id);
      if (deviceOpBox == null) {
        break missingId;
      }

      id = R.id.device_status;
      MagicTextView deviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatus == null) {
        break missingId;
      }

      id = R.id.item_box;
      MagicView itemBox = ViewBindings.findChildViewById(rootView, id);
      if (itemBox == null) {
        break missingId;
      }

      id = R.id.middle_line;
      View middleLine = ViewBindings.findChildViewById(rootView, id);
      if (middleLine == null) {
        break missingId;
      }

      id = R.id.right_btn_box;
      MagicConstraintLayout rightBtnBox = ViewBindings.findChildViewById(rootView, id);
      if (rightBtnBox == null) {
        break missingId;
      }

      id = R.id.split_line;
      MagicView splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.split_line2;
      MagicView splitLine2 = ViewBindings.findChildViewById(rootView, id);
      if (splitLine2 == null) {
        break missingId;
      }

      id = R.id.start_clean_btn;
      MagicImageView startCleanBtn = ViewBindings.findChildViewById(rootView, id);
      if (startCleanBtn == null) {
        break missingId;
      }

      id = R.id.start_clean_text;
      MagicTextView startCleanText = ViewBindings.findChildViewById(rootView, id);
      if (startCleanText == null) {
        break missingId;
      }

      id = R.id.status_text_box;
      ConstraintLayout statusTextBox = ViewBindings.findChildViewById(rootView, id);
      if (statusTextBox == null) {
        break missingId;
      }

      // The root is cast to MagicConstraintLayout without a check. Binding a view whose root is
      // some other class therefore throws ClassCastException here, even after every child was
      // found.
      return new MainDeviceItemLayoutBinding((MagicConstraintLayout) rootView, backChargingText,
          backToChargeBtn, batteryCharging, batteryValue, chargeImg, davidCleaningIv, deviceCover,
          deviceName, deviceOpBox, deviceStatus, itemBox, middleLine, rightBtnBox, splitLine,
          splitLine2, startCleanBtn, startCleanText, statusTextBox);
    }
    // getResourceName returns the package:type/entry form. For example, a missing device_name
    // child yields a message ending in id/device_name, preceded by the owning package.
    String missingId = rootView.getResources().getResourceName(id);
    // Both inflate overloads end in bind, so they surface this same NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
