/*
 * Binds the views of the map_activity layout to typed, non-null fields so callers can reach them
 * without their own lookups. Control runs one way: either inflate overload builds the hierarchy,
 * then bind looks up each required child by id. Only if every lookup succeeds does bind call the
 * private constructor, which stores all the references. If any view is absent, bind throws instead
 * of returning, so a partly filled binding never reaches callers. The instance shares nothing with
 * other bindings and holds only references into the one view tree it was built from.
 */
package com.brilator.ft_sweep_robot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.ChargingBattery;
import com.brilator.ft_common.ui.customize.MapLoadingView;
import com.brilator.ft_common.ui.map_view.JMapV2;
import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class MapActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its concrete
   * MagicConstraintLayout type rather than plain View.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView areaSettings;

  @NonNull
  public final MagicConstraintLayout backChargeBox;

  @NonNull
  public final MagicTextView backChargeStatus;

  @NonNull
  public final MagicImageView backToChargeBtn;

  @NonNull
  public final MagicConstraintLayout bottomToolBar;

  @NonNull
  public final MagicTextView brushErrorAlert;

  @NonNull
  public final MagicConstraintLayout brushErrorAlertBox;

  @NonNull
  public final MagicImageView brushErrorIcon;

  @NonNull
  public final MagicImageView brushErrorNextIcon;

  @NonNull
  public final ChargingBattery chargingImg;

  @NonNull
  public final MagicTextView cleanDurationTitle;

  @NonNull
  public final MagicTextView cleanDurationUnit;

  @NonNull
  public final MagicTextView cleanDurationValue;

  @NonNull
  public final MagicTextView cleanMode;

  @NonNull
  public final MagicConstraintLayout cleanParamBox;

  @NonNull
  public final MagicImageView cleanParamsBtn;

  @NonNull
  public final MagicTextView cleanParamsTitle;

  @NonNull
  public final MagicTextView cleanSquareTitle;

  @NonNull
  public final MagicTextView cleanSquareValue;

  @NonNull
  public final MagicImageView cleanStartBtn;

  @NonNull
  public final MagicTextView cleanValueUnit;

  /**
   * This is not looked up by id: bind casts the root itself into this field, so container and
   * getRoot() are the same object.
   */
  @NonNull
  public final MagicConstraintLayout container;

  @NonNull
  public final MagicConstraintLayout customBox;

  @NonNull
  public final MagicTextView deviceStatus;

  @NonNull
  public final MagicTextView electricityTitle;

  @NonNull
  public final MagicTextView electricityUnit;

  @NonNull
  public final MagicTextView electricityValue;

  /**
   * Declared as a plain ConstraintLayout, unlike the Magic-typed layouts beside it, so any
   * ConstraintLayout or subclass found under fast_clean_box satisfies the lookup.
   */
  @NonNull
  public final ConstraintLayout fastCleanBox;

  @NonNull
  public final MagicTextView fastMappingBtn;

  @NonNull
  public final MagicTextView fastMappingTip;

  @NonNull
  public final MagicImageView faultReasonIcon;

  @NonNull
  public final MagicImageView historyMapBtn;

  @NonNull
  public final MagicImageView holder;

  @NonNull
  public final JMapV2 jmap;

  @NonNull
  public final MagicTextView mapCleanTips;

  @NonNull
  public final MagicTextView mapLoadingTv;

  @NonNull
  public final MapLoadingView mapLoadingView;

  @NonNull
  public final MagicView split;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Reached only from bind, after every reference has been checked for null, which is why no
   * argument is checked here. Each field is final, so a binding always points at the one view tree
   * it was bound to.
   */
  private MapActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView areaSettings, @NonNull MagicConstraintLayout backChargeBox,
      @NonNull MagicTextView backChargeStatus, @NonNull MagicImageView backToChargeBtn,
      @NonNull MagicConstraintLayout bottomToolBar, @NonNull MagicTextView brushErrorAlert,
      @NonNull MagicConstraintLayout brushErrorAlertBox, @NonNull MagicImageView brushErrorIcon,
      @NonNull MagicImageView brushErrorNextIcon, @NonNull ChargingBattery chargingImg,
      @NonNull MagicTextView cleanDurationTitle, @NonNull MagicTextView cleanDurationUnit,
      @NonNull MagicTextView cleanDurationValue, @NonNull MagicTextView cleanMode,
      @NonNull MagicConstraintLayout cleanParamBox, @NonNull MagicImageView cleanParamsBtn,
      @NonNull MagicTextView cleanParamsTitle, @NonNull MagicTextView cleanSquareTitle,
      @NonNull MagicTextView cleanSquareValue, @NonNull MagicImageView cleanStartBtn,
      @NonNull MagicTextView cleanValueUnit, @NonNull MagicConstraintLayout container,
      @NonNull MagicConstraintLayout customBox, @NonNull MagicTextView deviceStatus,
      @NonNull MagicTextView electricityTitle, @NonNull MagicTextView electricityUnit,
      @NonNull MagicTextView electricityValue, @NonNull ConstraintLayout fastCleanBox,
      @NonNull MagicTextView fastMappingBtn, @NonNull MagicTextView fastMappingTip,
      @NonNull MagicImageView faultReasonIcon, @NonNull MagicImageView historyMapBtn,
      @NonNull MagicImageView holder, @NonNull JMapV2 jmap, @NonNull MagicTextView mapCleanTips,
      @NonNull MagicTextView mapLoadingTv, @NonNull MapLoadingView mapLoadingView,
      @NonNull MagicView split, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.areaSettings = areaSettings;
    this.backChargeBox = backChargeBox;
    this.backChargeStatus = backChargeStatus;
    this.backToChargeBtn = backToChargeBtn;
    this.bottomToolBar = bottomToolBar;
    this.brushErrorAlert = brushErrorAlert;
    this.brushErrorAlertBox = brushErrorAlertBox;
    this.brushErrorIcon = brushErrorIcon;
    this.brushErrorNextIcon = brushErrorNextIcon;
    this.chargingImg = chargingImg;
    this.cleanDurationTitle = cleanDurationTitle;
    this.cleanDurationUnit = cleanDurationUnit;
    this.cleanDurationValue = cleanDurationValue;
    this.cleanMode = cleanMode;
    this.cleanParamBox = cleanParamBox;
    this.cleanParamsBtn = cleanParamsBtn;
    this.cleanParamsTitle = cleanParamsTitle;
    this.cleanSquareTitle = cleanSquareTitle;
    this.cleanSquareValue = cleanSquareValue;
    this.cleanStartBtn = cleanStartBtn;
    this.cleanValueUnit = cleanValueUnit;
    this.container = container;
    this.customBox = customBox;
    this.deviceStatus = deviceStatus;
    this.electricityTitle = electricityTitle;
    this.electricityUnit = electricityUnit;
    this.electricityValue = electricityValue;
    this.fastCleanBox = fastCleanBox;
    this.fastMappingBtn = fastMappingBtn;
    this.fastMappingTip = fastMappingTip;
    this.faultReasonIcon = faultReasonIcon;
    this.historyMapBtn = historyMapBtn;
    this.holder = holder;
    this.jmap = jmap;
    this.mapCleanTips = mapCleanTips;
    this.mapLoadingTv = mapLoadingTv;
    this.mapLoadingView = mapLoadingView;
    this.split = split;
    this.toolbar = toolbar;
  }

  /**
   * Narrows the ViewBinding return type, so callers can use the root as a MagicConstraintLayout
   * without a cast.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent; the
   * caller attaches it, for example through setContentView.
   */
  @NonNull
  public static MapActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the addView call would otherwise
   * throw a NullPointerException.
   */
  @NonNull
  public static MapActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can build layout params from
    // the parent without adding the view yet. The add then happens explicitly below, and only when
    // asked for.
    View root = inflater.inflate(R.layout.map_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws even though the root may already sit
    // in the parent.
    return bind(root);
  }

  /**
   * rootView must be a MagicConstraintLayout holding every required child id; the lookups search
   * its descendants only. The lookups run in a fixed order, so when several views are missing, the
   * reported id is the first one in that order.
   */
  @NonNull
  public static MapActivityBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The block never falls through: it either returns a binding at its end or is left by a break,
    // after which id names the view that was not found.
    missingId: {
      // findChildViewById returns an inferred generic type, so a view that exists under this id
      // but has a different class fails with a ClassCastException on assignment, not with the
      // missing-view exception.
      id = R.id.area_settings;
      MagicTextView areaSettings = ViewBindings.findChildViewById(rootView, id);
      if (areaSettings == null) {
        break missingId;
      }

      id = R.id.back_charge_box;
      MagicConstraintLayout backChargeBox = ViewBindings.findChildViewById(rootView, id);
      if (backChargeBox == null) {
        break missingId;
      }

      id = R.id.back_charge_status;
      MagicTextView backChargeStatus = ViewBindings.findChildViewById(rootView, id);
      if (backChargeStatus == null) {
        break missingId;
      }

      id = R.id.back_to_charge_btn;
      MagicImageView backToChargeBtn = ViewBindings.findChildViewById(rootView, id);
      if (backToChargeBtn == null) {
        break missingId;
      }

      id = R.id.bottom_tool_bar;
      MagicConstraintLayout bottomToolBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolBar == null) {
        break missingId;
      }

      id = R.id.brush_error_alert;
      MagicTextView brushErrorAlert = ViewBindings.findChildViewById(rootView, id);
      if (brushErrorAlert == null) {
        break missingId;
      }

      id = R.id.brush_error_alert_box;
      MagicConstraintLayout brushErrorAlertBox = ViewBindings.findChildViewById(rootView, id);
      if (brushErrorAlertBox == null) {
        break missingId;
      }

      id = R.id.brush_error_icon;
      MagicImageView brushErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (brushErrorIcon == null) {
        break missingId;
      }

      id = R.id.brush_error_next_icon;
      MagicImageView brushErrorNextIcon = ViewBindings.findChildViewById(rootView, id);
      if (brushErrorNextIcon == null) {
        break missingId;
      }

      id = R.id.charging_img;
      ChargingBattery chargingImg = ViewBindings.findChildViewById(rootView, id);
      if (chargingImg == null) {
        break missingId;
      }

      id = R.id.clean_duration_title;
      MagicTextView cleanDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanDurationTitle == null) {
        break missingId;
      }

      id = R.id.clean_duration_unit;
      MagicTextView cleanDurationUnit = ViewBindings.findChildViewById(rootView, id);
      if (cleanDurationUnit == null) {
        break missingId;
      }

      id = R.id.clean_duration_value;
      MagicTextView cleanDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (cleanDurationValue == null) {
        break missingId;
      }

      id = R.id.clean_mode;
      MagicTextView cleanMode = ViewBindings.findChildViewById(rootView, id);
      if (cleanMode == null) {
        break missingId;
      }

      id = R.id.clean_param_box;
      MagicConstraintLayout cleanParamBox = ViewBindings.findChildViewById(rootView, id);
      if (cleanParamBox == null) {
        break missingId;
      }

      id = R.id.clean_params_btn;
      MagicImageView cleanParamsBtn = ViewBindings.findChildViewById(rootView, id);
      if (cleanParamsBtn == null) {
        break missingId;
      }

      id = R.id.clean_params_title;
      MagicTextView cleanParamsTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanParamsTitle == null) {
        break missingId;
      }

      id = R.id.clean_square_title;
      MagicTextView cleanSquareTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanSquareTitle == null) {
        break missingId;
      }

      id = R.id.clean_square_value;
      MagicTextView cleanSquareValue = ViewBindings.findChildViewById(rootView, id);
      if (cleanSquareValue == null) {
        break missingId;
      }

      id = R.id.clean_start_btn;
      MagicImageView cleanStartBtn = ViewBindings.findChildViewById(rootView, id);
      if (cleanStartBtn == null) {
        break missingId;
      }

      id = R.id.clean_value_unit;
      MagicTextView cleanValueUnit = ViewBindings.findChildViewById(rootView, id);
      if (cleanValueUnit == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and id is not updated. A root of another class
      // therefore throws a ClassCastException here, and only after the earlier lookups have all
      // succeeded.
      MagicConstraintLayout container = (MagicConstraintLayout) rootView;

      // id is set again before this lookup, so a failure from here on reports custom_box or a
      // later id, never the earlier one left over from clean_value_unit.
      id = R.id.custom_box;
      MagicConstraintLayout customBox = ViewBindings.findChildViewById(rootView, id);
      if (customBox == null) {
        break missingId;
      }

      id = R.id.device_status;
      MagicTextView deviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatus == null) {
        break missingId;
      }

      id = R.id.electricity_title;
      MagicTextView electricityTitle = ViewBindings.findChildViewById(rootView, id);
      if (electricityTitle == null) {
        break missingId;
      }

      id = R.id.electricity_unit;
      MagicTextView electricityUnit = ViewBindings.findChildViewById(rootView, id);
      if (electricityUnit == null) {
        break missingId;
      }

      id = R.id.electricity_value;
      MagicTextView electricityValue = ViewBindings.findChildViewById(rootView, id);
      if (electricityValue == null) {
        break missingId;
      }

      id = R.id.fast_clean_box;
      ConstraintLayout fastCleanBox = ViewBindings.findChildViewById(rootView, id);
      if (fastCleanBox == null) {
        break missingId;
      }

      id = R.id.fast_mapping_btn;
      MagicTextView fastMappingBtn = ViewBindings.findChildViewById(rootView, id);
      if (fastMappingBtn == null) {
        break missingId;
      }

      id = R.id.fast_mapping_tip;
      MagicTextView fastMappingTip = ViewBindings.findChildViewById(rootView, id);
      if (fastMappingTip == null) {
        break missingId;
      }

      id = R.id.fault_reason_icon;
      MagicImageView faultReasonIcon = ViewBindings.findChildViewById(rootView, id);
      if (faultReasonIcon == null) {
        break missingId;
      }

      id = R.id.history_map_btn;
      MagicImageView historyMapBtn = ViewBindings.findChildViewById(rootView, id);
      if (historyMapBtn == null) {
        break missingId;
      }

      id = R.id.holder;
      MagicImageView holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      // The map view is required like the plain text and image views; a layout without a jmap
      // child cannot be bound at all.
      id = R.id.jmap;
      JMapV2 jmap = ViewBindings.findChildViewById(rootView, id);
      if (jmap == null) {
        break missingId;
      }

      id = R.id.map_clean_tips;
      MagicTextView mapCleanTips = ViewBindings.findChildViewById(rootView, id);
      if (mapCleanTips == null) {
        break missingId;
      }

      id = R.id.map_loading_tv;
      MagicTextView mapLoadingTv = ViewBindings.findChildViewById(rootView, id);
      if (mapLoadingTv == null) {
        break missingId;
      }

      id = R.id.map_loading_view;
      MapLoadingView mapLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (mapLoadingView == null) {
        break missingId;
      }

      id = R.id.split;
      MagicView split = ViewBindings.findChildViewById(rootView, id);
      if (split == null) {
        break missingId;
      }

      // This is the last lookup. If only the toolbar is absent, every earlier lookup has already
      // run before the throw.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as container, so both fields
      // refer to the same view.
      return new MapActivityBinding((MagicConstraintLayout) rootView, areaSettings, backChargeBox,
          backChargeStatus, backToChargeBtn, bottomToolBar, brushErrorAlert, brushErrorAlertBox,
          brushErrorIcon, brushErrorNextIcon, chargingImg, cleanDurationTitle, cleanDurationUnit,
          cleanDurationValue, cleanMode, cleanParamBox, cleanParamsBtn, cleanParamsTitle,
          cleanSquareTitle, cleanSquareValue, cleanStartBtn, cleanValueUnit, container, customBox,
          deviceStatus, electricityTitle, electricityUnit, electricityValue, fastCleanBox,
          fastMappingBtn, fastMappingTip, faultReasonIcon, historyMapBtn, holder, jmap,
          mapCleanTips, mapLoadingTv, mapLoadingView, split, toolbar);
    }
    // Reached only through a break, with id holding the failing lookup. getResourceName gives the
    // "package:type/entry" form, so if only back_charge_box is absent the message ends in
    // ":id/back_charge_box".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps the @NonNull promise of bind and of both inflate
    // overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
