/*
 * Wraps an inflated R.layout.firmware_update tree and exposes its twelve required child views as
 * typed public fields, three of them ConstraintLayout containers. Callers inflate through either
 * inflate overload or pass an existing tree to bind. All three paths end in bind, which resolves
 * the twelve ids in a fixed order and creates the instance only if each one resolves. The fields
 * are final and set once in the private constructor.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextView;

public final class FirmwareUpdateBinding implements ViewBinding {
  /**
   * Private, so callers reach the root through getRoot, which returns it as the layout's root
   * class rather than plain View.
   */
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView currentVersion;

  @NonNull
  public final TintTextView currentVersionDesc;

  @NonNull
  public final ConstraintLayout findUpdateBox;

  @NonNull
  public final ConstraintLayout latestVersionBox;

  @NonNull
  public final ImageView machineIcon;

  @NonNull
  public final TintTextView progressTitle;

  @NonNull
  public final com.brilator.sakura.widgets.TintToolbar toolbar;

  @NonNull
  public final TintTextView updateAlertTitle;

  @NonNull
  public final TintTextView updateNow;

  @NonNull
  public final com.brilator.sakura.widgets.TintProgressBar updateProgressValue;

  @NonNull
  public final TintTextView updateVersion;

  @NonNull
  public final ConstraintLayout updatingBox;

  /**
   * Takes the views in the same order bind finds them. Changing the layout means keeping this
   * parameter list, the fields and the lookups in step.
   */
  private FirmwareUpdateBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView currentVersion, @NonNull TintTextView currentVersionDesc,
      @NonNull ConstraintLayout findUpdateBox, @NonNull ConstraintLayout latestVersionBox,
      @NonNull ImageView machineIcon, @NonNull TintTextView progressTitle,
      @NonNull com.brilator.sakura.widgets.TintToolbar toolbar,
      @NonNull TintTextView updateAlertTitle, @NonNull TintTextView updateNow,
      @NonNull com.brilator.sakura.widgets.TintProgressBar updateProgressValue,
      @NonNull TintTextView updateVersion, @NonNull ConstraintLayout updatingBox) {
    this.rootView = rootView;
    this.currentVersion = currentVersion;
    this.currentVersionDesc = currentVersionDesc;
    this.findUpdateBox = findUpdateBox;
    this.latestVersionBox = latestVersionBox;
    this.machineIcon = machineIcon;
    this.progressTitle = progressTitle;
    this.toolbar = toolbar;
    this.updateAlertTitle = updateAlertTitle;
    this.updateNow = updateNow;
    this.updateProgressValue = updateProgressValue;
    this.updateVersion = updateVersion;
    this.updatingBox = updatingBox;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is inflated without layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.firmware_update, parent, false);
    // The inflater was told not to attach, so attaching happens here. With a null parent this call
    // would throw, so callers pass a parent whenever they pass true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirmwareUpdateBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.current_version;
      // Each step first stores the id in id, so the shared error path after the block can name
      // exactly the lookup that failed.
      TintTextView currentVersion = rootView.findViewById(id);
      if (currentVersion == null) {
        break missingId;
      }

      id = R.id.current_version_desc;
      TintTextView currentVersionDesc = rootView.findViewById(id);
      if (currentVersionDesc == null) {
        break missingId;
      }

      id = R.id.find_update_box;
      ConstraintLayout findUpdateBox = rootView.findViewById(id);
      if (findUpdateBox == null) {
        break missingId;
      }

      id = R.id.latest_version_box;
      ConstraintLayout latestVersionBox = rootView.findViewById(id);
      if (latestVersionBox == null) {
        break missingId;
      }

      id = R.id.machine_icon;
      ImageView machineIcon = rootView.findViewById(id);
      if (machineIcon == null) {
        break missingId;
      }

      id = R.id.progress_title;
      TintTextView progressTitle = rootView.findViewById(id);
      if (progressTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      com.brilator.sakura.widgets.TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.update_alert_title;
      TintTextView updateAlertTitle = rootView.findViewById(id);
      if (updateAlertTitle == null) {
        break missingId;
      }

      id = R.id.update_now;
      TintTextView updateNow = rootView.findViewById(id);
      if (updateNow == null) {
        break missingId;
      }

      id = R.id.update_progress_value;
      // The declared type here is the custom progress bar class. A view of any other class under
      // update_progress_value fails with ClassCastException at this assignment rather than
      // returning null.
      com.brilator.sakura.widgets.TintProgressBar updateProgressValue = rootView.findViewById(id);
      if (updateProgressValue == null) {
        break missingId;
      }

      id = R.id.update_version;
      TintTextView updateVersion = rootView.findViewById(id);
      if (updateVersion == null) {
        break missingId;
      }

      id = R.id.updating_box;
      ConstraintLayout updatingBox = rootView.findViewById(id);
      if (updatingBox == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned views. The root cast also requires the
      // layout's top element to be a TintConstraintLayout.
      return new FirmwareUpdateBinding((TintConstraintLayout) rootView, currentVersion,
          currentVersionDesc, findUpdateBox, latestVersionBox, machineIcon, progressTitle, toolbar,
          updateAlertTitle, updateNow, updateProgressValue, updateVersion, updatingBox);
    }
    // Worked case: if the first six ids resolve but toolbar does not, id equals R.id.toolbar here.
    // The message then reads Missing required view with ID: followed by the package name and
    // :id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
