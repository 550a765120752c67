/*
 * Holds the views of one device row: cover image, name, status, battery icon and value, the
 * back-to-charge and start-clean controls, an item box and a split line. bind checks nine IDs in
 * field order and throws a NullPointerException naming the first absent one. Otherwise it passes
 * all nine views to the private constructor, which only assigns fields. Unlike the country item
 * binding, the root is not exposed as a public field, so getRoot is the only way to reach it.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintView;

public final class DeviceItemLayoutBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintImageView backToChargeBtn;

  @NonNull
  public final ImageView batteryLevelIcon;

  @NonNull
  public final TextView batteryValue;

  @NonNull
  public final ImageView deviceCover;

  @NonNull
  public final TintTextView deviceName;

  @NonNull
  public final TintTextView deviceStatus;

  @NonNull
  public final TintView itemBox;

  @NonNull
  public final TintView splitLine;

  @NonNull
  public final TintTextView startCleanBtn;

  private DeviceItemLayoutBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintImageView backToChargeBtn, @NonNull ImageView batteryLevelIcon,
      @NonNull TextView batteryValue, @NonNull ImageView deviceCover,
      @NonNull TintTextView deviceName, @NonNull TintTextView deviceStatus,
      @NonNull TintView itemBox, @NonNull TintView splitLine, @NonNull TintTextView startCleanBtn) {
    this.rootView = rootView;
    this.backToChargeBtn = backToChargeBtn;
    this.batteryLevelIcon = batteryLevelIcon;
    this.batteryValue = batteryValue;
    this.deviceCover = deviceCover;
    this.deviceName = deviceName;
    this.deviceStatus = deviceStatus;
    this.itemBox = itemBox;
    this.splitLine = splitLine;
    this.startCleanBtn = startCleanBtn;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets the right layout parameters. The inflater never
    // attaches, so attaching happens once, through addView, and only when asked.
    View root = inflater.inflate(R.layout.device_item_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is rewritten before each search. When any lookup comes back null and the block is left
    // early, id names exactly that missing view.
    missingId: {
      id = R.id.back_to_charge_btn;
      TintImageView backToChargeBtn = rootView.findViewById(id);
      if (backToChargeBtn == null) {
        break missingId;
      }

      id = R.id.battery_level_icon;
      // batteryLevelIcon, batteryValue and deviceCover are typed as plain ImageView and TextView,
      // so any subclass of those platform types satisfies these lookups.
      ImageView batteryLevelIcon = rootView.findViewById(id);
      if (batteryLevelIcon == null) {
        break missingId;
      }

      id = R.id.battery_value;
      TextView batteryValue = rootView.findViewById(id);
      if (batteryValue == null) {
        break missingId;
      }

      id = R.id.device_cover;
      ImageView deviceCover = rootView.findViewById(id);
      if (deviceCover == null) {
        break missingId;
      }

      id = R.id.device_name;
      TintTextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_status;
      TintTextView deviceStatus = rootView.findViewById(id);
      if (deviceStatus == null) {
        break missingId;
      }

      id = R.id.item_box;
      TintView itemBox = rootView.findViewById(id);
      if (itemBox == null) {
        break missingId;
      }

      id = R.id.split_line;
      TintView splitLine = rootView.findViewById(id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.start_clean_btn;
      TintTextView startCleanBtn = rootView.findViewById(id);
      if (startCleanBtn == null) {
        break missingId;
      }

      // The root is cast rather than looked up. If the layout's top element is not a
      // TintConstraintLayout, this throws ClassCastException, but only after all nine lookups have
      // succeeded.
      return new DeviceItemLayoutBinding((TintConstraintLayout) rootView, backToChargeBtn,
              batteryLevelIcon, batteryValue, deviceCover, deviceName, deviceStatus, itemBox,
              splitLine, startCleanBtn);
    }
    // getResourceName turns the int ID into its package:type/entry form, so the message shows the
    // ID's name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
