/*
 * Binds the views of the air purifier settings screen layout to typed, non-null fields. Either
 * inflate overload creates the tree and hands it to bind, and bind can also be called directly on
 * a tree inflated elsewhere. bind looks up each required child by resource ID in a fixed order and
 * constructs the binding only after all are found; otherwise it throws a NullPointerException
 * naming the first missing ID. The root is reachable only through getRoot, with no public field
 * aliasing it.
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
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Each public field is final and assigned once in the private constructor, so a returned binding
 * never holds a null reference.
 */
public final class AirSettingsActivityBinding implements ViewBinding {
  /**
   * Root of the inflated tree; its cast to MagicConstraintLayout happens only when the constructor
   * call is built, after all child lookups.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout boxConsume;

  @NonNull
  public final MagicConstraintLayout boxFirmwareUpdate;

  @NonNull
  public final MagicConstraintLayout boxShareDevice;

  @NonNull
  public final MagicTextView deleteDevice;

  @NonNull
  public final MagicConstraintLayout deviceNameBox;

  @NonNull
  public final MagicTextView deviceNameTv;

  @NonNull
  public final MagicConstraintLayout group2;

  @NonNull
  public final MagicConstraintLayout groupDeviceInfo;

  @NonNull
  public final MagicConstraintLayout groupDeviceName;

  /**
   * Names such as iv1 and ivr1 match their R.id entries as they stand; bind fills each field from
   * the identically named ID.
   */
  @NonNull
  public final MagicImageView iv1;

  @NonNull
  public final MagicImageView iv10;

  @NonNull
  public final MagicImageView iv4;

  @NonNull
  public final MagicImageView iv5;

  @NonNull
  public final MagicImageView iv9;

  @NonNull
  public final MagicImageView ivr1;

  @NonNull
  public final MagicImageView ivr10;

  @NonNull
  public final MagicImageView ivr4;

  @NonNull
  public final MagicImageView ivr5;

  @NonNull
  public final MagicImageView ivr9;

  @NonNull
  public final MagicTextView newFwIcon;

  @NonNull
  public final MagicTextView title1;

  @NonNull
  public final MagicTextView title10;

  @NonNull
  public final MagicTextView title4;

  @NonNull
  public final MagicTextView title5;

  @NonNull
  public final MagicTextView title9;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private, so only bind creates instances; it stores the references it receives without checking
   * them.
   */
  private AirSettingsActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout boxConsume,
      @NonNull MagicConstraintLayout boxFirmwareUpdate,
      @NonNull MagicConstraintLayout boxShareDevice, @NonNull MagicTextView deleteDevice,
      @NonNull MagicConstraintLayout deviceNameBox, @NonNull MagicTextView deviceNameTv,
      @NonNull MagicConstraintLayout group2, @NonNull MagicConstraintLayout groupDeviceInfo,
      @NonNull MagicConstraintLayout groupDeviceName, @NonNull MagicImageView iv1,
      @NonNull MagicImageView iv10, @NonNull MagicImageView iv4, @NonNull MagicImageView iv5,
      @NonNull MagicImageView iv9, @NonNull MagicImageView ivr1, @NonNull MagicImageView ivr10,
      @NonNull MagicImageView ivr4, @NonNull MagicImageView ivr5, @NonNull MagicImageView ivr9,
      @NonNull MagicTextView newFwIcon, @NonNull MagicTextView title1,
      @NonNull MagicTextView title10, @NonNull MagicTextView title4, @NonNull MagicTextView title5,
      @NonNull MagicTextView title9, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.boxConsume = boxConsume;
    this.boxFirmwareUpdate = boxFirmwareUpdate;
    this.boxShareDevice = boxShareDevice;
    this.deleteDevice = deleteDevice;
    this.deviceNameBox = deviceNameBox;
    this.deviceNameTv = deviceNameTv;
    this.group2 = group2;
    this.groupDeviceInfo = groupDeviceInfo;
    this.groupDeviceName = groupDeviceName;
    this.iv1 = iv1;
    this.iv10 = iv10;
    this.iv4 = iv4;
    this.iv5 = iv5;
    this.iv9 = iv9;
    this.ivr1 = ivr1;
    this.ivr10 = ivr10;
    this.ivr4 = ivr4;
    this.ivr5 = ivr5;
    this.ivr9 = ivr9;
    this.newFwIcon = newFwIcon;
    this.title1 = title1;
    this.title10 = title10;
    this.title4 = title4;
    this.title5 = title5;
    this.title9 = title9;
    this.toolbar = toolbar;
  }

  /**
   * Covariant override of ViewBinding.getRoot, returning the root as its concrete layout type.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Detached form: passes a null parent and false, leaving the caller to place getRoot() in a
   * window or container.
   */
  @NonNull
  public static AirSettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AirSettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the call returns the inflated root itself rather than the
    // parent; a non-null parent only contributes LayoutParams here.
    View root = inflater.inflate(R.layout.air_settings_activity, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView; if it throws, the root remains in the parent.
    return bind(root);
  }

  /**
   * Requires the root to be a MagicConstraintLayout holding every listed ID; lookups happen first,
   * so a missing ID is reported before a wrong root type would be.
   */
  @NonNull
  public static AirSettingsActivityBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after an early break it holds exactly the ID whose lookup
    // returned null.
    int id;
    // Each failed check breaks out of this block, skipping the constructor call and landing on the
    // throw below. Example: with box_consume and box_firmware_update present but box_share_device
    // absent, the third check breaks with id equal to R.id.box_share_device.
    missingId: {
      id = R.id.box_consume;
      // The local variable's declared type sets the generic return of findChildViewById, so a view
      // under this ID of an incompatible class fails with ClassCastException at this assignment
      // instead of being treated as missing.
      MagicConstraintLayout boxConsume = ViewBindings.findChildViewById(rootView, id);
      if (boxConsume == null) {
        break missingId;
      }

      id = R.id.box_firmware_update;
      MagicConstraintLayout boxFirmwareUpdate = ViewBindings.findChildViewById(rootView, id);
      if (boxFirmwareUpdate == null) {
        break missingId;
      }

      id = R.id.box_share_device;
      MagicConstraintLayout boxShareDevice = ViewBindings.findChildViewById(rootView, id);
      if (boxShareDevice == null) {
        break missingId;
      }

      id = R.id.delete_device;
      MagicTextView deleteDevice = ViewBindings.findChildViewById(rootView, id);
      if (deleteDevice == null) {
        break missingId;
      }

      id = R.id.device_name_box;
      MagicConstraintLayout deviceNameBox = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameBox == null) {
        break missingId;
      }

      id = R.id.device_name_tv;
      MagicTextView deviceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameTv == null) {
        break missingId;
      }

      id = R.id.group2;
      MagicConstraintLayout group2 = ViewBindings.findChildViewById(rootView, id);
      if (group2 == null) {
        break missingId;
      }

      id = R.id.group_device_info;
      MagicConstraintLayout groupDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupDeviceInfo == null) {
        break missingId;
      }

      id = R.id.group_device_name;
      MagicConstraintLayout groupDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (groupDeviceName == null) {
        break missingId;
      }

      id = R.id.iv1;
      MagicImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv10;
      MagicImageView iv10 = ViewBindings.findChildViewById(rootView, id);
      if (iv10 == null) {
        break missingId;
      }

      id = R.id.iv4;
      MagicImageView iv4 = ViewBindings.findChildViewById(rootView, id);
      if (iv4 == null) {
        break missingId;
      }

      id = R.id.iv5;
      MagicImageView iv5 = ViewBindings.findChildViewById(rootView, id);
      if (iv5 == null) {
        break missingId;
      }

      id = R.id.iv9;
      MagicImageView iv9 = ViewBindings.findChildViewById(rootView, id);
      if (iv9 == null) {
        break missingId;
      }

      id = R.id.ivr1;
      MagicImageView ivr1 = ViewBindings.findChildViewById(rootView, id);
      if (ivr1 == null) {
        break missingId;
      }

      id = R.id.ivr10;
      MagicImageView ivr10 = ViewBindings.findChildViewById(rootView, id);
      if (ivr10 == null) {
        break missingId;
      }

      id = R.id.ivr4;
      MagicImageView ivr4 = ViewBindings.findChildViewById(rootView, id);
      if (ivr4 == null) {
        break missingId;
      }

      id = R.id.ivr5;
      MagicImageView ivr5 = ViewBindings.findChildViewById(rootView, id);
      if (ivr5 == null) {
        break missingId;
      }

      id = R.id.ivr9;
      MagicImageView ivr9 = ViewBindings.findChildViewById(rootView, id);
      if (ivr9 == null) {
        break missingId;
      }

      id = R.id.new_fw_icon;
      MagicTextView newFwIcon = ViewBindings.findChildViewById(rootView, id);
      if (newFwIcon == null) {
        break missingId;
      }

      id = R.id.title1;
      MagicTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title10;
      MagicTextView title10 = ViewBindings.findChildViewById(rootView, id);
      if (title10 == null) {
        break missingId;
      }

      id = R.id.title4;
      MagicTextView title4 = ViewBindings.findChildViewById(rootView, id);
      if (title4 == null) {
        break missingId;
      }

      id = R.id.title5;
      MagicTextView title5 = ViewBindings.findChildViewById(rootView, id);
      if (title5 == null) {
        break missingId;
      }

      id = R.id.title9;
      MagicTextView title9 = ViewBindings.findChildViewById(rootView, id);
      if (title9 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when no lookup returned null; the root cast here throws ClassCastException if
      // bind was given a root of another type.
      return new AirSettingsActivityBinding((MagicConstraintLayout) rootView, boxConsume,
          boxFirmwareUpdate, boxShareDevice, deleteDevice, deviceNameBox, deviceNameTv, group2,
          groupDeviceInfo, groupDeviceName, iv1, iv10, iv4, iv5, iv9, ivr1, ivr10, ivr4, ivr5, ivr9,
          newFwIcon, title1, title10, title4, title5, title9, toolbar);
    }
    // Converts the failing integer ID to its full resource name so the message identifies it by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing ID in lookup order is reported; later IDs are not checked once a
    // break has happened.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
