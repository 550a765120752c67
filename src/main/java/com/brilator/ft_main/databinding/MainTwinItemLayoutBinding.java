/*
 * Turns an inflated main_twin_item_layout tree into one object holding typed, final references to
 * twenty-two of its child views plus the root. Each inflate overload inflates the layout,
 * optionally attaches it to a parent, and passes the root to bind. bind looks the ids up in a
 * fixed order and only then calls the private constructor. If any lookup comes back null, no
 * instance is built and bind throws an exception naming the first absent id. The references are
 * set once and never change, so a binding stays tied to the one view tree it was built from.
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

public final class MainTwinItemLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same view object handed to bind, cast to MagicConstraintLayout,
   * so it is the top of the layout rather than any child field.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView backChargingText;

  @NonNull
  public final MagicImageView backToChargeBtn;

  /**
   * The fields ending in 2, such as batteryCharging2, deviceName2 and splitLine2, are bound from
   * their own ids and are separate views from their unsuffixed partners, so each view of a pair
   * must be updated on its own.
   */
  @NonNull
  public final ChargingBatteryH batteryCharging;

  @NonNull
  public final ChargingBatteryH batteryCharging2;

  @NonNull
  public final MagicTextView batteryValue;

  @NonNull
  public final MagicTextView batteryValue2;

  @NonNull
  public final ChargingBattery chargeImg;

  @NonNull
  public final MagicImageView davidCleaningIv;

  @NonNull
  public final MagicImageView deviceCover;

  @NonNull
  public final MagicTextView deviceName;

  @NonNull
  public final MagicTextView deviceName2;

  @NonNull
  public final ConstraintLayout deviceOpBox;

  @NonNull
  public final MagicTextView deviceStatus;

  @NonNull
  public final MagicTextView deviceStatus2;

  @NonNull
  public final MagicView itemBox;

  @NonNull
  public final MagicConstraintLayout rightBtnBox;

  @NonNull
  public final MagicView splitLine;

  @NonNull
  public final MagicView splitLine2;

  /**
   * Typed as plain View, so its lookup in bind involves no cast and accepts any view class under
   * split_m. The typed fields instead fail with ClassCastException at assignment when the view
   * under their id is of another class.
   */
  @NonNull
  public final View splitM;

  @NonNull
  public final MagicImageView startCleanBtn;

  @NonNull
  public final MagicTextView startCleanText;

  @NonNull
  public final ConstraintLayout statusTextBox;

  private MainTwinItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView backChargingText, @NonNull MagicImageView backToChargeBtn,
      @NonNull ChargingBatteryH batteryCharging, @NonNull ChargingBatteryH batteryCharging2,
      @NonNull MagicTextView batteryValue, @NonNull MagicTextView batteryValue2,
      @NonNull ChargingBattery chargeImg, @NonNull MagicImageView davidCleaningIv,
      @NonNull MagicImageView deviceCover, @NonNull MagicTextView deviceName,
      @NonNull MagicTextView deviceName2, @NonNull ConstraintLayout deviceOpBox,
      @NonNull MagicTextView deviceStatus, @NonNull MagicTextView deviceStatus2,
      @NonNull MagicView itemBox, @NonNull MagicConstraintLayout rightBtnBox,
      @NonNull MagicView splitLine, @NonNull MagicView splitLine2, @NonNull View splitM,
      @NonNull MagicImageView startCleanBtn, @NonNull MagicTextView startCleanText,
      @NonNull ConstraintLayout statusTextBox) {
    this.rootView = rootView;
    this.backChargingText = backChargingText;
    this.backToChargeBtn = backToChargeBtn;
    this.batteryCharging = batteryCharging;
    this.batteryCharging2 = batteryCharging2;
    this.batteryValue = batteryValue;
    this.batteryValue2 = batteryValue2;
    this.chargeImg = chargeImg;
    this.davidCleaningIv = davidCleaningIv;
    this.deviceCover = deviceCover;
    this.deviceName = deviceName;
    this.deviceName2 = deviceName2;
    this.deviceOpBox = deviceOpBox;
    this.deviceStatus = deviceStatus;
    this.deviceStatus2 = deviceStatus2;
    this.itemBox = itemBox;
    this.rightBtnBox = rightBtnBox;
    this.splitLine = splitLine;
    this.splitLine2 = splitLine2;
    this.splitM = splitM;
    this.startCleanBtn = startCleanBtn;
    this.startCleanText = startCleanText;
    this.statusTextBox = statusTextBox;
  }

  /**
   * Narrows View to MagicConstraintLayout, so callers get the root's own class without casting.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater creates no LayoutParams for the root, so its layout_ attributes
   * are dropped and the view is left unattached for the caller to add.
   */
  @NonNull
  public static MainTwinItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainTwinItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so inflate returns the layout's own root rather than parent.
    // parent is still passed so the inflater can build LayoutParams of the parent's kind.
    View root = inflater.inflate(R.layout.main_twin_item_layout, parent, false);
    // Attachment happens here instead. attachToParent true needs a non-null parent, since addView
    // is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view is added, so if a child id is absent the exception is thrown with
    // root already inside parent.
    return bind(root);
  }

  @NonNull
  public static MainTwinItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The block ends in a return, so control only reaches the code after it through a break, and
    // id then still holds the id whose lookup gave null.
    missingId: {
      id = R.id.back_charging_text;
      // findChildViewById returns null when no view under rootView carries the id. That null, not
      // an exception, is what the check below tests.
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

      id = R.id.battery_charging2;
      ChargingBatteryH batteryCharging2 = ViewBindings.findChildViewById(rootView, id);
      if (batteryCharging2 == null) {
        break missingId;
      }

      id = R.id.battery_value;
      MagicTextView batteryValue = ViewBindings.findChildViewById(rootView, id);
      if (batteryValue == null) {
        break missingId;
      }

      id = R.id.battery_value2;
      MagicTextView batteryValue2 = ViewBindings.findChildViewById(rootView, id);
      if (batteryValue2 == null) {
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

      id = R.id.device_name2;
      MagicTextView deviceName2 = ViewBindings.findChildViewById(rootView, id);
      if (deviceName2 == null) {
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

      id = R.id.device_status2;
      MagicTextView deviceStatus2 = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatus2 == null) {
        break missingId;
      }

      id = R.id.item_box;
      MagicView itemBox = ViewBindings.findChildViewById(rootView, id);
      if (itemBox == null) {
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

      id = R.id.split_m;
      View splitM = ViewBindings.findChildViewById(rootView, id);
      if (splitM == null) {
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

      // The root itself is cast rather than looked up, so a layout whose top view is not a
      // MagicConstraintLayout fails here with ClassCastException even after all twenty-two lookups
      // succeed.
      return new MainTwinItemLayoutBinding((MagicConstraintLayout) rootView, backChargingText,
          backToChargeBtn, batteryCharging, batteryCharging2, batteryValue, batteryValue2,
          chargeImg, davidCleaningIv, deviceCover, deviceName, deviceName2, deviceOpBox,
          deviceStatus, deviceStatus2, itemBox, rightBtnBox, splitLine, splitLine2, splitM,
          startCleanBtn, startCleanText, statusTextBox);
    }
    // getResourceName yields the package:type/entry form. For example, with every lookup up to
    // device_name2 succeeding and device_op_box absent, id equals R.id.device_op_box and the
    // message ends in id/device_op_box, while later absences such as split_m go unreported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind and both inflate overloads either give a fully
    // populated binding or none at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
