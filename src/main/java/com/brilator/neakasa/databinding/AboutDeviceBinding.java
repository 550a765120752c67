/*
 * Holds typed references to the views of the about_device layout: a TintLinearLayout root, ten
 * TintTextView children and a TintToolbar. Callers either inflate the layout through one of the
 * two inflate overloads, which both end in bind, or pass an existing view tree straight to bind.
 * bind looks up each child by id in a fixed order and builds an instance only when all eleven are
 * found, so every public field is non-null once an instance exists. The object keeps no state
 * besides these final references.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class AboutDeviceBinding implements ViewBinding {
  @NonNull
  private final TintLinearLayout rootView;

  @NonNull
  public final TintTextView deviceFirmwareVersion;

  @NonNull
  public final TintTextView deviceFirmwareVersionTitle;

  @NonNull
  public final TintTextView deviceIp;

  @NonNull
  public final TintTextView deviceIpTitle;

  @NonNull
  public final TintTextView deviceMac;

  @NonNull
  public final TintTextView deviceMacTitle;

  @NonNull
  public final TintTextView deviceSn;

  @NonNull
  public final TintTextView deviceSnTitle;

  @NonNull
  public final TintTextView deviceWifi;

  @NonNull
  public final TintTextView deviceWifiTitle;

  @NonNull
  public final TintToolbar toolbar;

  private AboutDeviceBinding(@NonNull TintLinearLayout rootView,
      @NonNull TintTextView deviceFirmwareVersion, @NonNull TintTextView deviceFirmwareVersionTitle,
      @NonNull TintTextView deviceIp, @NonNull TintTextView deviceIpTitle,
      @NonNull TintTextView deviceMac, @NonNull TintTextView deviceMacTitle,
      @NonNull TintTextView deviceSn, @NonNull TintTextView deviceSnTitle,
      @NonNull TintTextView deviceWifi, @NonNull TintTextView deviceWifiTitle,
      @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.deviceFirmwareVersion = deviceFirmwareVersion;
    this.deviceFirmwareVersionTitle = deviceFirmwareVersionTitle;
    this.deviceIp = deviceIp;
    this.deviceIpTitle = deviceIpTitle;
    this.deviceMac = deviceMac;
    this.deviceMacTitle = deviceMacTitle;
    this.deviceSn = deviceSn;
    this.deviceSnTitle = deviceSnTitle;
    this.deviceWifi = deviceWifi;
    this.deviceWifiTitle = deviceWifiTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes can be resolved against it, but
    // attaching is left false and done by hand below, because inflating with attach set to true
    // returns the parent rather than the inflated root that bind needs.
    View root = inflater.inflate(R.layout.about_device, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutDeviceBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // A failed lookup jumps past the constructor call to the error path, with id still holding the
    // id that failed. The lookup order decides which id is reported: if both device_ip and toolbar
    // are missing, device_ip is named because it is checked first.
    missingId: {
      id = R.id.device_firmware_version;
      // The assignment to TintTextView throws ClassCastException if the view found under this id
      // is of another type.
      TintTextView deviceFirmwareVersion = rootView.findViewById(id);
      if (deviceFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.device_firmware_version_title;
      TintTextView deviceFirmwareVersionTitle = rootView.findViewById(id);
      if (deviceFirmwareVersionTitle == null) {
        break missingId;
      }

      id = R.id.device_ip;
      TintTextView deviceIp = rootView.findViewById(id);
      if (deviceIp == null) {
        break missingId;
      }

      id = R.id.device_ip_title;
      TintTextView deviceIpTitle = rootView.findViewById(id);
      if (deviceIpTitle == null) {
        break missingId;
      }

      id = R.id.device_mac;
      TintTextView deviceMac = rootView.findViewById(id);
      if (deviceMac == null) {
        break missingId;
      }

      id = R.id.device_mac_title;
      TintTextView deviceMacTitle = rootView.findViewById(id);
      if (deviceMacTitle == null) {
        break missingId;
      }

      id = R.id.device_sn;
      TintTextView deviceSn = rootView.findViewById(id);
      if (deviceSn == null) {
        break missingId;
      }

      id = R.id.device_sn_title;
      TintTextView deviceSnTitle = rootView.findViewById(id);
      if (deviceSnTitle == null) {
        break missingId;
      }

      id = R.id.device_wifi;
      TintTextView deviceWifi = rootView.findViewById(id);
      if (deviceWifi == null) {
        break missingId;
      }

      id = R.id.device_wifi_title;
      TintTextView deviceWifiTitle = rootView.findViewById(id);
      if (deviceWifiTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the passed tree is not a
      // TintLinearLayout.
      return new AboutDeviceBinding((TintLinearLayout) rootView, deviceFirmwareVersion,
          deviceFirmwareVersionTitle, deviceIp, deviceIpTitle, deviceMac, deviceMacTitle, deviceSn,
          deviceSnTitle, deviceWifi, deviceWifiTitle, toolbar);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view instead of printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
