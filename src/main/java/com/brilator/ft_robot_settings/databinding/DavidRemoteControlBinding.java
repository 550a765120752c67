/*
 * Gives typed access to the views of the david_remote_control layout: containers, image and text
 * views, a ChargingBattery, a ControlPanel and the toolbar. Callers get an instance from inflate,
 * which inflates the layout and hands its root to bind, or by calling bind on a view they already
 * have. bind resolves each required child by ID in order. It either returns a binding holding all
 * of them or throws with the name of the first missing ID. The instance keeps only final view
 * references.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.ChargingBattery;
import com.brilator.ft_common.ui.customize.control_panel.ControlPanel;
import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * 遥控
 */
public final class DavidRemoteControlBinding implements ViewBinding {
  /**
   * Root view given to bind, cast to MagicConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout bottomBar;

  @NonNull
  public final MagicConstraintLayout chargeBox;

  @NonNull
  public final MagicImageView chargeImg;

  @NonNull
  public final MagicTextView chargeStatus;

  /**
   * chargingImg and controlPanel use types from the ft_common UI package. If a view of another
   * class sits under that ID, the assignment from findChildViewById in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ChargingBattery chargingImg;

  @NonNull
  public final MagicConstraintLayout cleanModeBox;

  @NonNull
  public final ControlPanel controlPanel;

  @NonNull
  public final MagicImageView modeIcon;

  @NonNull
  public final MagicTextView modeText;

  @NonNull
  public final MagicImageView startCleanBtn;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private. Only bind calls it, after every argument has been checked for null.
   */
  private DavidRemoteControlBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout bottomBar, @NonNull MagicConstraintLayout chargeBox,
      @NonNull MagicImageView chargeImg, @NonNull MagicTextView chargeStatus,
      @NonNull ChargingBattery chargingImg, @NonNull MagicConstraintLayout cleanModeBox,
      @NonNull ControlPanel controlPanel, @NonNull MagicImageView modeIcon,
      @NonNull MagicTextView modeText, @NonNull MagicImageView startCleanBtn,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.chargeBox = chargeBox;
    this.chargeImg = chargeImg;
    this.chargeStatus = chargeStatus;
    this.chargingImg = chargingImg;
    this.cleanModeBox = cleanModeBox;
    this.controlPanel = controlPanel;
    this.modeIcon = modeIcon;
    this.modeText = modeText;
    this.startCleanBtn = startCleanBtn;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DavidRemoteControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent to get layout parameters, but attaches through addView only when
   * asked, so bind always receives the layout's own root. parent must be non-null when
   * attachToParent is true.
   */
  @NonNull
  public static DavidRemoteControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.david_remote_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DavidRemoteControlBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so breaking out of this block leaves id at the first
    // view not found. For example, a missing charge_img is the one reported even if later views
    // are missing too.
    missingId: {
      id = R.id.bottom_bar;
      MagicConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.charge_box;
      MagicConstraintLayout chargeBox = ViewBindings.findChildViewById(rootView, id);
      if (chargeBox == null) {
        break missingId;
      }

      id = R.id.charge_img;
      MagicImageView chargeImg = ViewBindings.findChildViewById(rootView, id);
      if (chargeImg == null) {
        break missingId;
      }

      id = R.id.charge_status;
      MagicTextView chargeStatus = ViewBindings.findChildViewById(rootView, id);
      if (chargeStatus == null) {
        break missingId;
      }

      id = R.id.charging_img;
      ChargingBattery chargingImg = ViewBindings.findChildViewById(rootView, id);
      if (chargingImg == null) {
        break missingId;
      }

      id = R.id.clean_mode_box;
      MagicConstraintLayout cleanModeBox = ViewBindings.findChildViewById(rootView, id);
      if (cleanModeBox == null) {
        break missingId;
      }

      id = R.id.control_panel;
      ControlPanel controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }

      id = R.id.mode_icon;
      MagicImageView modeIcon = ViewBindings.findChildViewById(rootView, id);
      if (modeIcon == null) {
        break missingId;
      }

      id = R.id.mode_text;
      MagicTextView modeText = ViewBindings.findChildViewById(rootView, id);
      if (modeText == null) {
        break missingId;
      }

      id = R.id.start_clean_btn;
      MagicImageView startCleanBtn = ViewBindings.findChildViewById(rootView, id);
      if (startCleanBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eleven children were found. The root must itself be a
      // MagicConstraintLayout, or this cast throws.
      return new DavidRemoteControlBinding((MagicConstraintLayout) rootView, bottomBar, chargeBox,
          chargeImg, chargeStatus, chargingImg, cleanModeBox, controlPanel, modeIcon, modeText,
          startCleanBtn, toolbar);
    }
    // Converts the failing numeric ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
