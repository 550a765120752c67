/*
 * Gives typed access to the twelve child views of the twin_settings_activity layout and to its
 * root. inflate creates the layout and hands the root to bind. bind resolves each id under that
 * root and then either builds the binding through the private constructor or throws a
 * NullPointerException naming the first id it could not find. The resulting fields are final and
 * set once.
 */
package com.brilator.ft_sweep_robot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Unlike the map binding, the root is not also exposed as a public field, so getRoot is the only
 * way to reach it.
 */
public final class TwinSettingsActivityBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout boxCallRobot;

  @NonNull
  public final MagicTextView deleteDevice;

  @NonNull
  public final MagicTextView deviceNameTv;

  @NonNull
  public final MagicConstraintLayout group2;

  @NonNull
  public final MagicConstraintLayout groupDeviceName;

  @NonNull
  public final MagicImageView iv1;

  @NonNull
  public final MagicImageView iv2;

  @NonNull
  public final MagicImageView ivr1;

  @NonNull
  public final MagicImageView ivr2;

  @NonNull
  public final MagicTextView title1;

  @NonNull
  public final MagicTextView title2;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Stores the references as given. bind has already checked each one for null.
   */
  private TwinSettingsActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout boxCallRobot, @NonNull MagicTextView deleteDevice,
      @NonNull MagicTextView deviceNameTv, @NonNull MagicConstraintLayout group2,
      @NonNull MagicConstraintLayout groupDeviceName, @NonNull MagicImageView iv1,
      @NonNull MagicImageView iv2, @NonNull MagicImageView ivr1, @NonNull MagicImageView ivr2,
      @NonNull MagicTextView title1, @NonNull MagicTextView title2,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.boxCallRobot = boxCallRobot;
    this.deleteDevice = deleteDevice;
    this.deviceNameTv = deviceNameTv;
    this.group2 = group2;
    this.groupDeviceName = groupDeviceName;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.ivr1 = ivr1;
    this.ivr2 = ivr2;
    this.title1 = title1;
    this.title2 = title2;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwinSettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a parent and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is then called on it.
   */
  @NonNull
  public static TwinSettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, which bind needs. If
    // attaching is requested, the addView below does it.
    View root = inflater.inflate(R.layout.twin_settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after addView, so a missing id still throws even though the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * rootView must be a MagicConstraintLayout, because the return casts it. A different root type
   * throws ClassCastException only after all twelve lookups pass.
   */
  @NonNull
  public static TwinSettingsActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // id is updated before every lookup, so a break leaves it naming the view that failed. For
      // example, with iv2 absent and every earlier id present, id is R.id.iv2 on the error path.
      id = R.id.box_call_robot;
      MagicConstraintLayout boxCallRobot = ViewBindings.findChildViewById(rootView, id);
      if (boxCallRobot == null) {
        break missingId;
      }

      id = R.id.delete_device;
      MagicTextView deleteDevice = ViewBindings.findChildViewById(rootView, id);
      if (deleteDevice == null) {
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

      id = R.id.iv2;
      MagicImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.ivr1;
      MagicImageView ivr1 = ViewBindings.findChildViewById(rootView, id);
      if (ivr1 == null) {
        break missingId;
      }

      id = R.id.ivr2;
      MagicImageView ivr2 = ViewBindings.findChildViewById(rootView, id);
      if (ivr2 == null) {
        break missingId;
      }

      id = R.id.title1;
      MagicTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      MagicTextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. iv1, iv2, ivr1 and ivr2 share a type,
      // so swapping any of them would still compile and would bind the wrong views.
      return new TwinSettingsActivityBinding((MagicConstraintLayout) rootView, boxCallRobot,
          deleteDevice, deviceNameTv, group2, groupDeviceName, iv1, iv2, ivr1, ivr2, title1, title2,
          toolbar);
    }
    // Reached only through a break. getResourceName renders the failed id as its full resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
