/*
 * Gives typed access to the fifteen views of the feed_bot_about_device layout, whose root is a
 * MagicLinearLayout. Both inflate overloads inflate the layout and hand its root to bind, and bind
 * can also be called on a root the caller already holds. bind looks up each child by id in a fixed
 * order and constructs the object only if all fifteen are found, so every field is non-null
 * afterwards. The first id that is not found ends in a NullPointerException that names it.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Instances are created only by bind, through the private constructor, so a binding never exists
 * with a field missing.
 */
public final class FeedBotAboutDeviceBinding implements ViewBinding {
  @NonNull
  private final MagicLinearLayout rootView;

  @NonNull
  public final MagicConstraintLayout boxWifiRssi;

  @NonNull
  public final MagicImageView copyBtn;

  /**
   * Most value views here have a matching *Title view; bind treats the value and the title as two
   * separate required lookups, so either one missing stops the binding.
   */
  @NonNull
  public final MagicTextView deviceFirmwareVersion;

  @NonNull
  public final MagicTextView deviceFirmwareVersionTitle;

  @NonNull
  public final MagicTextView deviceIp;

  @NonNull
  public final MagicTextView deviceIpTitle;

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

  /**
   * R.id.toolbar is also looked up by other bindings in this package, which works because each
   * lookup searches only under its own rootView.
   */
  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextView wifiName;

  @NonNull
  public final MagicTextView wifiTitle;

  /**
   * Arguments arrive already checked for null by bind, in the same order as the fields.
   */
  private FeedBotAboutDeviceBinding(@NonNull MagicLinearLayout rootView,
      @NonNull MagicConstraintLayout boxWifiRssi, @NonNull MagicImageView copyBtn,
      @NonNull MagicTextView deviceFirmwareVersion,
      @NonNull MagicTextView deviceFirmwareVersionTitle, @NonNull MagicTextView deviceIp,
      @NonNull MagicTextView deviceIpTitle, @NonNull MagicTextView deviceRssi,
      @NonNull MagicTextView deviceRssiTitle, @NonNull MagicTextView deviceTimezone,
      @NonNull MagicTextView deviceTimezoneTitle, @NonNull MagicTextView deviceVirtualId,
      @NonNull MagicTextView deviceVirtualIdTitle, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicTextView wifiName, @NonNull MagicTextView wifiTitle) {
    this.rootView = rootView;
    this.boxWifiRssi = boxWifiRssi;
    this.copyBtn = copyBtn;
    this.deviceFirmwareVersion = deviceFirmwareVersion;
    this.deviceFirmwareVersionTitle = deviceFirmwareVersionTitle;
    this.deviceIp = deviceIp;
    this.deviceIpTitle = deviceIpTitle;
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
    // Typed as MagicLinearLayout rather than View, so callers can use that class's methods without
    // casting.
    return rootView;
  }

  @NonNull
  public static FeedBotAboutDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes produce no LayoutParams until the view is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedBotAboutDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies LayoutParams here; attaching happens separately so that it
    // happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.feed_bot_about_device, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedBotAboutDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the view currently being sought, so breaking out of this block leaves it
    // naming the first view that was not found.
    missingId: {
      id = R.id.box_wifi_rssi;
      // The search covers descendants of rootView, not rootView itself; a view with this id of a
      // different type throws ClassCastException on assignment.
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

      // Reached only after all fifteen lookups succeed; a root that is not a MagicLinearLayout
      // fails this cast with ClassCastException.
      return new FeedBotAboutDeviceBinding((MagicLinearLayout) rootView, boxWifiRssi, copyBtn,
          deviceFirmwareVersion, deviceFirmwareVersionTitle, deviceIp, deviceIpTitle, deviceRssi,
          deviceRssiTitle, deviceTimezone, deviceTimezoneTitle, deviceVirtualId,
          deviceVirtualIdTitle, toolbar, wifiName, wifiTitle);
    }
    // For example, if copy_btn is absent, the loop stops at its lookup with id equal to
    // R.id.copy_btn, and the message ends with the full resource name package:id/copy_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
