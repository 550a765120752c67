/*
 * Binds the air_firmware_update layout, whose root is a constraint layout, to typed fields for its
 * toolbar, title, status icon, current version texts and description box, plus the auto-upgrade
 * box with its switch image and tips text. inflate creates the view tree and hands it to bind.
 * bind requires all nine child views and, if one is absent, throws a NullPointerException that
 * names the first one missing. A successful bind therefore yields an object whose fields are all
 * non-null.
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

public final class AirFirmwareUpdateBinding implements ViewBinding {
  /**
   * Root of the inflated tree; getRoot returns it, and bind produces it by casting the view it
   * receives.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout autoUpgradeBox;

  @NonNull
  public final MagicImageView autoUpgradeSwitch;

  @NonNull
  public final MagicTextView autoUpgradeTips;

  @NonNull
  public final MagicConstraintLayout boxVersionDesc;

  @NonNull
  public final MagicTextView currentVersion;

  @NonNull
  public final MagicTextView currentVersionDesc;

  @NonNull
  public final MagicImageView statusIcon;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextView updateTitle;

  /**
   * Only bind calls this, and only after checking every argument for null.
   */
  private AirFirmwareUpdateBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout autoUpgradeBox, @NonNull MagicImageView autoUpgradeSwitch,
      @NonNull MagicTextView autoUpgradeTips, @NonNull MagicConstraintLayout boxVersionDesc,
      @NonNull MagicTextView currentVersion, @NonNull MagicTextView currentVersionDesc,
      @NonNull MagicImageView statusIcon, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicTextView updateTitle) {
    this.rootView = rootView;
    this.autoUpgradeBox = autoUpgradeBox;
    this.autoUpgradeSwitch = autoUpgradeSwitch;
    this.autoUpgradeTips = autoUpgradeTips;
    this.boxVersionDesc = boxVersionDesc;
    this.currentVersion = currentVersion;
    this.currentVersionDesc = currentVersionDesc;
    this.statusIcon = statusIcon;
    this.toolbar = toolbar;
    this.updateTitle = updateTitle;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AirFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params come from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AirFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here and attaching is done through addView, so bind always receives
    // the layout root itself. attachToParent true with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.air_firmware_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AirFirmwareUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and the first null jumps past the return; id then still names
    // the view that was not found.
    missingId: {
      id = R.id.auto_upgrade_box;
      MagicConstraintLayout autoUpgradeBox = ViewBindings.findChildViewById(rootView, id);
      if (autoUpgradeBox == null) {
        break missingId;
      }

      id = R.id.auto_upgrade_switch;
      MagicImageView autoUpgradeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoUpgradeSwitch == null) {
        break missingId;
      }

      id = R.id.auto_upgrade_tips;
      MagicTextView autoUpgradeTips = ViewBindings.findChildViewById(rootView, id);
      if (autoUpgradeTips == null) {
        break missingId;
      }

      id = R.id.box_version_desc;
      MagicConstraintLayout boxVersionDesc = ViewBindings.findChildViewById(rootView, id);
      if (boxVersionDesc == null) {
        break missingId;
      }

      id = R.id.current_version;
      MagicTextView currentVersion = ViewBindings.findChildViewById(rootView, id);
      if (currentVersion == null) {
        break missingId;
      }

      id = R.id.current_version_desc;
      MagicTextView currentVersionDesc = ViewBindings.findChildViewById(rootView, id);
      if (currentVersionDesc == null) {
        break missingId;
      }

      id = R.id.status_icon;
      MagicImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      // R.id.toolbar has the same value in the about-device layout, which is harmless because the
      // lookup only searches below rootView.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.update_title;
      MagicTextView updateTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a MagicConstraintLayout.
      return new AirFirmwareUpdateBinding((MagicConstraintLayout) rootView, autoUpgradeBox,
          autoUpgradeSwitch, autoUpgradeTips, boxVersionDesc, currentVersion, currentVersionDesc,
          statusIcon, toolbar, updateTitle);
    }
    // Example: with status_icon missing, the six earlier lookups succeed, id is R.id.status_icon,
    // and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
