/*
 * Gives typed access to the views of the remote_control layout: toolbar, control panel, charge
 * image, the suction and water radio groups with their buttons, and the water and wind boxes with
 * their icons and texts. Either inflate overload builds the tree from R.layout.remote_control and
 * passes its root to bind. Callers can also call bind directly on a tree inflated elsewhere. bind
 * finds all twenty-two children by id before the private constructor stores them, so a returned
 * instance never holds a null child, and every field is final.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.control_panel.ControlPanel;
import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicRadioButtonCenter;
import com.brilator.magic.widgets.MagicRadioGroup;
import com.brilator.magic.widgets.MagicTextView;

public final class RemoteControlBinding implements ViewBinding {
  /**
   * bind casts the view it receives to this type, so the layout's root element must be a
   * MagicConstraintLayout. Otherwise bind throws a ClassCastException, and only after every child
   * lookup has succeeded.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout bottomBar;

  @NonNull
  public final MagicImageView chargeImg;

  @NonNull
  public final ControlPanel controlPanel;

  @NonNull
  public final MagicConstraintLayout showWaterBox;

  @NonNull
  public final MagicConstraintLayout showWindBox;

  /**
   * The suction group and its four buttons below are separate fields, so callers reach the group
   * or any single button without a further lookup.
   */
  @NonNull
  public final MagicRadioGroup suctionLevelGroup;

  @NonNull
  public final MagicRadioButtonCenter suctionLevelHigh;

  @NonNull
  public final MagicRadioButtonCenter suctionLevelLow;

  @NonNull
  public final MagicRadioButtonCenter suctionLevelMedium;

  @NonNull
  public final MagicRadioButtonCenter suctionOff;

  /**
   * The share layouts also use the id toolbar. Each bind searches only beneath its own root, so
   * here the id resolves to this layout's toolbar.
   */
  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicLinearLayout waterBox;

  @NonNull
  public final MagicImageView waterIcon;

  @NonNull
  public final MagicRadioGroup waterLevelGroup;

  @NonNull
  public final MagicRadioButtonCenter waterLevelHigh;

  @NonNull
  public final MagicRadioButtonCenter waterLevelLow;

  @NonNull
  public final MagicRadioButtonCenter waterLevelMedium;

  @NonNull
  public final MagicRadioButtonCenter waterOff;

  @NonNull
  public final MagicTextView waterText;

  @NonNull
  public final MagicLinearLayout windBox;

  @NonNull
  public final MagicImageView windIcon;

  @NonNull
  public final MagicTextView windText;

  /**
   * Private, so an instance can only come from bind after every argument has been checked for
   * null. The arguments are positional and many share a type. Swapping two radio buttons in the
   * call would compile and quietly bind the wrong view.
   */
  private RemoteControlBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout bottomBar, @NonNull MagicImageView chargeImg,
      @NonNull ControlPanel controlPanel, @NonNull MagicConstraintLayout showWaterBox,
      @NonNull MagicConstraintLayout showWindBox, @NonNull MagicRadioGroup suctionLevelGroup,
      @NonNull MagicRadioButtonCenter suctionLevelHigh,
      @NonNull MagicRadioButtonCenter suctionLevelLow,
      @NonNull MagicRadioButtonCenter suctionLevelMedium,
      @NonNull MagicRadioButtonCenter suctionOff, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicLinearLayout waterBox, @NonNull MagicImageView waterIcon,
      @NonNull MagicRadioGroup waterLevelGroup, @NonNull MagicRadioButtonCenter waterLevelHigh,
      @NonNull MagicRadioButtonCenter waterLevelLow,
      @NonNull MagicRadioButtonCenter waterLevelMedium, @NonNull MagicRadioButtonCenter waterOff,
      @NonNull MagicTextView waterText, @NonNull MagicLinearLayout windBox,
      @NonNull MagicImageView windIcon, @NonNull MagicTextView windText) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.chargeImg = chargeImg;
    this.controlPanel = controlPanel;
    this.showWaterBox = showWaterBox;
    this.showWindBox = showWindBox;
    this.suctionLevelGroup = suctionLevelGroup;
    this.suctionLevelHigh = suctionLevelHigh;
    this.suctionLevelLow = suctionLevelLow;
    this.suctionLevelMedium = suctionLevelMedium;
    this.suctionOff = suctionOff;
    this.toolbar = toolbar;
    this.waterBox = waterBox;
    this.waterIcon = waterIcon;
    this.waterLevelGroup = waterLevelGroup;
    this.waterLevelHigh = waterLevelHigh;
    this.waterLevelLow = waterLevelLow;
    this.waterLevelMedium = waterLevelMedium;
    this.waterOff = waterOff;
    this.waterText = waterText;
    this.windBox = windBox;
    this.windIcon = windIcon;
    this.windText = windText;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no container, so the inflater cannot build layout params from the root's layout_
   * attributes. Use the three-argument form when the root's size in a parent matters.
   */
  @NonNull
  public static RemoteControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoteControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching. With false the inflater returns the layout root and still
    // uses parent to build its layout params. With true it would return parent, which bind could
    // not treat as this layout's root.
    View root = inflater.inflate(R.layout.remote_control, parent, false);
    // Attaching happens by hand after inflation. attachToParent true with a null parent throws a
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order and stops at the first miss. For example, if bottom_bar
   * is found but charge_img is not, id still holds R.id.charge_img when the block is left. The
   * exception then names charge_img, and control_panel and the later views are never searched.
   */
  @NonNull
  public static RemoteControlBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by resource name.
    int id;
    // Every break in this block follows a null lookup, and the success path returns from inside
    // it. So reaching the code after the block always means id names a view that was not found.
    missingId: {
      id = R.id.bottom_bar;
      MagicConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.charge_img;
      MagicImageView chargeImg = ViewBindings.findChildViewById(rootView, id);
      if (chargeImg == null) {
        break missingId;
      }

      id = R.id.control_panel;
      ControlPanel controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }

      id = R.id.show_water_box;
      MagicConstraintLayout showWaterBox = ViewBindings.findChildViewById(rootView, id);
      if (showWaterBox == null) {
        break missingId;
      }

      id = R.id.show_wind_box;
      MagicConstraintLayout showWindBox = ViewBindings.findChildViewById(rootView, id);
      if (showWindBox == null) {
        break missingId;
      }

      id = R.id.suction_level_group;
      MagicRadioGroup suctionLevelGroup = ViewBindings.findChildViewById(rootView, id);
      if (suctionLevelGroup == null) {
        break missingId;
      }

      id = R.id.suction_level_high;
      MagicRadioButtonCenter suctionLevelHigh = ViewBindings.findChildViewById(rootView, id);
      if (suctionLevelHigh == null) {
        break missingId;
      }

      id = R.id.suction_level_low;
      MagicRadioButtonCenter suctionLevelLow = ViewBindings.findChildViewById(rootView, id);
      if (suctionLevelLow == null) {
        break missingId;
      }

      id = R.id.suction_level_medium;
      MagicRadioButtonCenter suctionLevelMedium = ViewBindings.findChildViewById(rootView, id);
      if (suctionLevelMedium == null) {
        break missingId;
      }

      id = R.id.suction_off;
      MagicRadioButtonCenter suctionOff = ViewBindings.findChildViewById(rootView, id);
      if (suctionOff == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.water_box;
      MagicLinearLayout waterBox = ViewBindings.findChildViewById(rootView, id);
      if (waterBox == null) {
        break missingId;
      }

      id = R.id.water_icon;
      MagicImageView waterIcon = ViewBindings.findChildViewById(rootView, id);
      if (waterIcon == null) {
        break missingId;
      }

      id = R.id.water_level_group;
      MagicRadioGroup waterLevelGroup = ViewBindings.findChildViewById(rootView, id);
      if (waterLevelGroup == null) {
        break missingId;
      }

      id = R.id.water_level_high;
      MagicRadioButtonCenter waterLevelHigh = ViewBindings.findChildViewById(rootView, id);
      if (waterLevelHigh == null) {
        break missingId;
      }

      id = R.id.water_level_low;
      MagicRadioButtonCenter waterLevelLow = ViewBindings.findChildViewById(rootView, id);
      if (waterLevelLow == null) {
        break missingId;
      }

      id = R.id.water_level_medium;
      MagicRadioButtonCenter waterLevelMedium = ViewBindings.findChildViewById(rootView, id);
      if (waterLevelMedium == null) {
        break missingId;
      }

      id = R.id.water_off;
      MagicRadioButtonCenter waterOff = ViewBindings.findChildViewById(rootView, id);
      if (waterOff == null) {
        break missingId;
      }

      id = R.id.water_text;
      MagicTextView waterText = ViewBindings.findChildViewById(rootView, id);
      if (waterText == null) {
        break missingId;
      }

      id = R.id.wind_box;
      MagicLinearLayout windBox = ViewBindings.findChildViewById(rootView, id);
      if (windBox == null) {
        break missingId;
      }

      id = R.id.wind_icon;
      MagicImageView windIcon = ViewBindings.findChildViewById(rootView, id);
      if (windIcon == null) {
        break missingId;
      }

      id = R.id.wind_text;
      MagicTextView windText = ViewBindings.findChildViewById(rootView, id);
      if (windText == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups returned non-null. The root cast is the last
      // step.
      return new RemoteControlBinding((MagicConstraintLayout) rootView, bottomBar, chargeImg,
          controlPanel, showWaterBox, showWindBox, suctionLevelGroup, suctionLevelHigh,
          suctionLevelLow, suctionLevelMedium, suctionOff, toolbar, waterBox, waterIcon,
          waterLevelGroup, waterLevelHigh, waterLevelLow, waterLevelMedium, waterOff, waterText,
          windBox, windIcon, windText);
    }
    // Converts the numeric id into its package:type/entry name, such as one ending in
    // id/charge_img, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null to keep the @NonNull return contract. If several views are
    // absent, only the first in lookup order is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
