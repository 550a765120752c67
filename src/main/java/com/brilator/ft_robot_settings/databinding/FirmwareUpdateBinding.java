/*
 * Turns the firmware_update layout into an object whose final fields point straight at sixteen of
 * its views, so callers do not have to look up ids by hand. Both inflate overloads build the view
 * tree from R.layout.firmware_update and then pass it to bind. bind searches under the root for
 * each required id in a fixed order and stops at the first one it cannot find. An instance holds
 * references only. getRoot returns the top MagicConstraintLayout, which the caller places on
 * screen.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicProgressBar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Only bind creates instances, because the constructor is private. Every field is final and is set
 * exactly once, so a binding always describes the tree it was made from; if that tree is inflated
 * again, a new binding is needed.
 */
public final class FirmwareUpdateBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the return type.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView catUpdateAlert;

  @NonNull
  public final MagicTextView currentVersion;

  @NonNull
  public final MagicTextView currentVersionDesc;

  @NonNull
  public final MagicTextView failureTitle;

  @NonNull
  public final MagicConstraintLayout findUpdateBox;

  @NonNull
  public final MagicConstraintLayout latestVersionBox;

  @NonNull
  public final MagicImageView machineIcon;

  @NonNull
  public final MagicTextView progressTitle;

  @NonNull
  public final MagicTextView retryBtn;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextView updateAlertTitle;

  @NonNull
  public final MagicTextView updateDesc;

  @NonNull
  public final MagicTextView updateNow;

  @NonNull
  public final MagicProgressBar updateProgressValue;

  @NonNull
  public final MagicTextView updateVersion;

  @NonNull
  public final MagicConstraintLayout updatingBox;

  /**
   * Stores the arguments without checking them, because bind has already rejected every null.
   */
  private FirmwareUpdateBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView catUpdateAlert, @NonNull MagicTextView currentVersion,
      @NonNull MagicTextView currentVersionDesc, @NonNull MagicTextView failureTitle,
      @NonNull MagicConstraintLayout findUpdateBox,
      @NonNull MagicConstraintLayout latestVersionBox, @NonNull MagicImageView machineIcon,
      @NonNull MagicTextView progressTitle, @NonNull MagicTextView retryBtn,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicTextView updateAlertTitle,
      @NonNull MagicTextView updateDesc, @NonNull MagicTextView updateNow,
      @NonNull MagicProgressBar updateProgressValue, @NonNull MagicTextView updateVersion,
      @NonNull MagicConstraintLayout updatingBox) {
    this.rootView = rootView;
    this.catUpdateAlert = catUpdateAlert;
    this.currentVersion = currentVersion;
    this.currentVersionDesc = currentVersionDesc;
    this.failureTitle = failureTitle;
    this.findUpdateBox = findUpdateBox;
    this.latestVersionBox = latestVersionBox;
    this.machineIcon = machineIcon;
    this.progressTitle = progressTitle;
    this.retryBtn = retryBtn;
    this.toolbar = toolbar;
    this.updateAlertTitle = updateAlertTitle;
    this.updateDesc = updateDesc;
    this.updateNow = updateNow;
    this.updateProgressValue = updateProgressValue;
    this.updateVersion = updateVersion;
    this.updatingBox = updatingBox;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the XML root element are not resolved against any
    // container, so the caller must supply layout params when adding the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that inflate returns the inflated root itself and not the parent. The
    // parent, if given, still supplies the layout params.
    View root = inflater.inflate(R.layout.firmware_update, parent, false);
    // A true attachToParent needs a non-null parent; with null, the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so both paths resolve views from the same tree.
    return bind(root);
  }

  @NonNull
  public static FirmwareUpdateBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in id.
    int id;
    // The only normal exit from this block is the return at its end. Leaving it any other way
    // means a view was missing.
    missingId: {
      // Lookups follow this order. For example, if cat_update_alert is found but current_version
      // is not, the break leaves id holding R.id.current_version, and none of the later ids are
      // searched.
      id = R.id.cat_update_alert;
      MagicTextView catUpdateAlert = ViewBindings.findChildViewById(rootView, id);
      if (catUpdateAlert == null) {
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

      id = R.id.failure_title;
      MagicTextView failureTitle = ViewBindings.findChildViewById(rootView, id);
      if (failureTitle == null) {
        break missingId;
      }

      id = R.id.find_update_box;
      MagicConstraintLayout findUpdateBox = ViewBindings.findChildViewById(rootView, id);
      if (findUpdateBox == null) {
        break missingId;
      }

      id = R.id.latest_version_box;
      MagicConstraintLayout latestVersionBox = ViewBindings.findChildViewById(rootView, id);
      if (latestVersionBox == null) {
        break missingId;
      }

      id = R.id.machine_icon;
      MagicImageView machineIcon = ViewBindings.findChildViewById(rootView, id);
      if (machineIcon == null) {
        break missingId;
      }

      id = R.id.progress_title;
      MagicTextView progressTitle = ViewBindings.findChildViewById(rootView, id);
      if (progressTitle == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      MagicTextView retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.update_alert_title;
      MagicTextView updateAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateAlertTitle == null) {
        break missingId;
      }

      id = R.id.update_desc;
      MagicTextView updateDesc = ViewBindings.findChildViewById(rootView, id);
      if (updateDesc == null) {
        break missingId;
      }

      id = R.id.update_now;
      MagicTextView updateNow = ViewBindings.findChildViewById(rootView, id);
      if (updateNow == null) {
        break missingId;
      }

      id = R.id.update_progress_value;
      MagicProgressBar updateProgressValue = ViewBindings.findChildViewById(rootView, id);
      if (updateProgressValue == null) {
        break missingId;
      }

      id = R.id.update_version;
      MagicTextView updateVersion = ViewBindings.findChildViewById(rootView, id);
      if (updateVersion == null) {
        break missingId;
      }

      id = R.id.updating_box;
      MagicConstraintLayout updatingBox = ViewBindings.findChildViewById(rootView, id);
      if (updatingBox == null) {
        break missingId;
      }

      // The root must be a MagicConstraintLayout. Any other root type throws ClassCastException
      // here, even when all sixteen children were found.
      return new FirmwareUpdateBinding((MagicConstraintLayout) rootView, catUpdateAlert,
          currentVersion, currentVersionDesc, failureTitle, findUpdateBox, latestVersionBox,
          machineIcon, progressTitle, retryBtn, toolbar, updateAlertTitle, updateDesc, updateNow,
          updateProgressValue, updateVersion, updatingBox);
    }
    // Turns the integer id into its full resource name, for example one ending in
    // id/current_version, so the failure names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so every caller can rely on the @NonNull result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
