/*
 * Gives typed access to the nine child views of the feed_bot_firmware_update layout, whose root is
 * a MagicConstraintLayout. The inflate overloads inflate the layout and pass its root to bind, and
 * bind may also be given an existing root directly. bind looks up each child by id and constructs
 * the object only if all nine are present, so every field is non-null afterwards, while the first
 * missing id ends in a NullPointerException that names it.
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
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * All fields are final and set only through the private constructor that bind calls.
 */
public final class FeedBotFirmwareUpdateBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * Shares the root's type, but this is a separate child looked up by id, not the root itself.
   */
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

  private FeedBotFirmwareUpdateBinding(@NonNull MagicConstraintLayout rootView,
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
    // Returns the MagicConstraintLayout that holds the nine child views.
    return rootView;
  }

  @NonNull
  public static FeedBotFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes give no LayoutParams until a container
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedBotFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root; parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.feed_bot_firmware_update, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, otherwise this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedBotFirmwareUpdateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step sets id before its lookup, so a break carries the first missing view's id to the
    // error path below.
    missingId: {
      id = R.id.auto_upgrade_box;
      // Only descendants of rootView are searched; a matching view of the wrong type fails the
      // assignment with ClassCastException.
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

      // Reached only when all nine views were found; a root of any type other than
      // MagicConstraintLayout fails this cast.
      return new FeedBotFirmwareUpdateBinding((MagicConstraintLayout) rootView, autoUpgradeBox,
          autoUpgradeSwitch, autoUpgradeTips, boxVersionDesc, currentVersion, currentVersionDesc,
          statusIcon, toolbar, updateTitle);
    }
    // For example, if status_icon is missing, id equals R.id.status_icon when the block is left,
    // and the message ends with package:id/status_icon; toolbar and update_title are never checked
    // in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
