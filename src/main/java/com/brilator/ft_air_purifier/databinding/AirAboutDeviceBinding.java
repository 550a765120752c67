/*
 * Holds typed references to the views of the air_about_device layout, whose root is a linear
 * layout holding seventeen required children: a toolbar, a copy button, a Wi-Fi signal box, and
 * paired title and value texts for firmware version, IP, MAC, signal, time zone, virtual id and
 * Wi-Fi name. Callers either inflate the layout, which always ends in bind, or call bind on a view
 * they already inflated. bind looks up every child by id and builds an instance only when all of
 * them are found, so each public field is non-null once an instance exists.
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
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class AirAboutDeviceBinding implements ViewBinding {
  /**
   * The inflated layout root, kept private and exposed only through getRoot; bind gets it by
   * casting the view it is given.
   */
  @NonNull
  private final MagicLinearLayout rootView;

  /**
   * Each public field is final and set once in the constructor, and bind passes it only after a
   * null check, which is what keeps the NonNull markers true.
   */
  @NonNull
  public final MagicConstraintLayout boxWifiRssi;

  @NonNull
  public final MagicImageView copyBtn;

  @NonNull
  public final MagicTextView deviceFirmwareVersion;

  @NonNull
  public final MagicTextView deviceFirmwareVersionTitle;

  @NonNull
  public final MagicTextView deviceIp;

  @NonNull
  public final MagicTextView deviceIpTitle;

  @NonNull
  public final MagicTextView deviceMac;

  @NonNull
  public final MagicTextView deviceMacTitle;

  @NonNull
  public final MagicTextView deviceRssi;

  @NonNull
  public final MagicTextView deviceRssiTitle;

  @NonNull
  public final MagicTextView deviceTimezone;

  @NonNull
  public final MagicTextView deviceTimezoneTitle;

  @NonNull
  public final MagicTextView deviceVirtualId;

  @NonNull
  public final MagicTextView deviceVirtualIdTitle;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextView wifiName;

  @NonNull
  public final MagicTextView wifiTitle;

  /**
   * Private, so instances come only from bind, which supplies the found views in this parameter
   * order; the constructor just stores them.
   */
  private AirAboutDeviceBinding(@NonNull MagicLinearLayout rootView,
      @NonNull MagicConstraintLayout boxWifiRssi, @NonNull MagicImageView copyBtn,
      @NonNull MagicTextView deviceFirmwareVersion, @NonNull MagicTextView deviceFirmwareVersionTitle,
      @NonNull MagicTextView deviceIp, @NonNull MagicTextView deviceIpTitle,
      @NonNull MagicTextView deviceMac, @NonNull MagicTextView deviceMacTitle,
      @NonNull MagicTextView deviceRssi, @NonNull MagicTextView deviceRssiTitle,
      @NonNull MagicTextView deviceTimezone, @NonNull MagicTextView deviceTimezoneTitle,
      @NonNull MagicTextView deviceVirtualId, @NonNull MagicTextView deviceVirtualIdTitle,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicTextView wifiName,
      @NonNull MagicTextView wifiTitle) {
    this.rootView = rootView;
    this.boxWifiRssi = boxWifiRssi;
    this.copyBtn = copyBtn;
    this.deviceFirmwareVersion = deviceFirmwareVersion;
    this.deviceFirmwareVersionTitle = deviceFirmwareVersionTitle;
    this.deviceIp = deviceIp;
    this.deviceIpTitle = deviceIpTitle;
    this.deviceMac = deviceMac;
    this.deviceMacTitle = deviceMacTitle;
    this.deviceRssi = deviceRssi;
    this.deviceRssiTitle = deviceRssiTitle;
    this.deviceTimezone = deviceTimezone;
    this.deviceTimezoneTitle = deviceTimezoneTitle;
    this.deviceVirtualId = deviceVirtualId;
    this.deviceVirtualIdTitle = deviceVirtualIdTitle;
    this.toolbar = toolbar;
    this.wifiName = wifiName;
    this.wifiTitle = wifiTitle;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AirAboutDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached; the caller must add it to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AirAboutDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and then adds the view by hand, so bind receives the
    // layout root rather than the parent, while a non-null parent still supplies layout params.
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.air_about_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AirAboutDeviceBinding bind(@NonNull View rootView) {
    // id always holds the id tried last, so after a break it names the first missing view and the
    // error reports exactly that one.
    int id;
    // Each lookup breaks out of this labeled block on its first null; reaching the return below
    // means every required view was found.
    missingId: {
      id = R.id.box_wifi_rssi;
      // findChildViewById searches the views below rootView and returns null when none of them
      // carries the id.
      MagicConstraintLayout boxWifiRssi = ViewBindings.findChildViewById(rootView, id);
      if (boxWifiRssi == null) {
        break missingId;
      }

      id = R.id.copy_btn;
      MagicImageView copyBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyBtn == null) {
        break missingId;
      }

      id = R.id.device_firmware_version;
      MagicTextView deviceFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (deviceFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.device_firmware_version_title;
      MagicTextView deviceFirmwareVersionTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceFirmwareVersionTitle == null) {
        break missingId;
      }

      id = R.id.device_ip;
      MagicTextView deviceIp = ViewBindings.findChildViewById(rootView, id);
      if (deviceIp == null) {
        break missingId;
      }

      id = R.id.device_ip_title;
      MagicTextView deviceIpTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceIpTitle == null) {
        break missingId;
      }

      id = R.id.device_mac;
      MagicTextView deviceMac = ViewBindings.findChildViewById(rootView, id);
      if (deviceMac == null) {
        break missingId;
      }

      id = R.id.device_mac_title;
      MagicTextView deviceMacTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceMacTitle == null) {
        break missingId;
      }

      id = R.id.device_rssi;
      MagicTextView deviceRssi = ViewBindings.findChildViewById(rootView, id);
      if (deviceRssi == null) {
        break missingId;
      }

      id = R.id.device_rssi_title;
      MagicTextView deviceRssiTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceRssiTitle == null) {
        break missingId;
      }

      id = R.id.device_timezone;
      MagicTextView deviceTimezone = ViewBindings.findChildViewById(rootView, id);
      if (deviceTimezone == null) {
        break missingId;
      }

      id = R.id.device_timezone_title;
      MagicTextView deviceTimezoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceTimezoneTitle == null) {
        break missingId;
      }

      id = R.id.device_virtual_id;
      MagicTextView deviceVirtualId = ViewBindings.findChildViewById(rootView, id);
      if (deviceVirtualId == null) {
        break missingId;
      }

      id = R.id.device_virtual_id_title;
      MagicTextView deviceVirtualIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceVirtualIdTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.wifi_name;
      MagicTextView wifiName = ViewBindings.findChildViewById(rootView, id);
      if (wifiName == null) {
        break missingId;
      }

      id = R.id.wifi_title;
      MagicTextView wifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (wifiTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a MagicLinearLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new AirAboutDeviceBinding((MagicLinearLayout) rootView, boxWifiRssi, copyBtn,
          deviceFirmwareVersion, deviceFirmwareVersionTitle, deviceIp, deviceIpTitle, deviceMac,
          deviceMacTitle, deviceRssi, deviceRssiTitle, deviceTimezone, deviceTimezoneTitle,
          deviceVirtualId, deviceVirtualIdTitle, toolbar, wifiName, wifiTitle);
    }
    // Example: if every view up to device_ip is found but device_ip_title is absent, id equals
    // R.id.device_ip_title and getResourceName gives a name of the form
    // package:id/device_ip_title, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
