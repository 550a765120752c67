/*
 * Binds the views of the d1_map_activity layout to typed, final fields, so callers can reach them
 * without their own lookups. The static inflate methods build the view tree from that layout and
 * pass its root to bind. bind looks up each required child by resource id in a fixed order, then
 * passes all of them, with the root, to the private constructor. Because bind is the only caller
 * of that constructor and returns only after every lookup succeeded, each field of a returned
 * binding is non-null. The first id not found ends binding with a NullPointerException that names
 * that id.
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
import com.brilator.ft_common.ui.d1pro_map.JMapD1Pro;
import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * Holds one reference per required view, 35 public fields in all, built from 34 child lookups plus
 * the root itself.
 */
public final class D1MapActivityBinding implements ViewBinding {
  /**
   * Root of the bound tree, the same object bind received and cast; it is exposed only through
   * getRoot.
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
   * Refers to the same object as rootView, because bind assigns it by casting the root rather than
   * by a child lookup.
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
  public final JMapD1Pro jmap;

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

  private D1MapActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView areaSettings, @NonNull MagicConstraintLayout backChargeBox,
      @NonNull MagicTextView backChargeStatus, @NonNull MagicImageView backToChargeBtn,
      @NonNull MagicConstraintLayout bottomToolBar, @NonNull ChargingBattery chargingImg,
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
      @NonNull MagicImageView holder, @NonNull JMapD1Pro jmap,
      @NonNull MagicTextView mapCleanTips, @NonNull MagicTextView mapLoadingTv,
      @NonNull MapLoadingView mapLoadingView, @NonNull MagicView split,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.areaSettings = areaSettings;
    this.backChargeBox = backChargeBox;
    this.backChargeStatus = backChargeStatus;
    this.backToChargeBtn = backToChargeBtn;
    this.bottomToolBar = bottomToolBar;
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
   * Returns the root passed to bind; the narrowed return type lets callers use it as a
   * MagicConstraintLayout without casting.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the tree with no parent and does not attach it, so the caller must add the root to a
   * hierarchy itself, and the root's layout attributes get no parent to turn them into layout
   * params.
   */
  @NonNull
  public static D1MapActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static D1MapActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is wanted: the parent still supplies
    // layout params, and the inflater returns the layout's own root rather than the parent, which
    // is the view bind needs.
    View root = inflater.inflate(R.layout.d1_map_activity, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a MagicConstraintLayout, because it is cast both for container and for the
   * constructor; any other root type fails with ClassCastException.
   */
  @NonNull
  public static D1MapActivityBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends the search.
    int id;
    // id always holds the last id tried, so when a lookup fails and break leaves the block, the
    // code after it reports exactly that id; the success path returns from inside the block and
    // never reaches the throw.
    missingId: {
      id = R.id.area_settings;
      // The generic result is assigned to the declared type without a check, so a view with this
      // id but a different class fails here with ClassCastException rather than with the
      // missing-view error.
      MagicTextView areaSettings = ViewBindings.findChildViewById(rootView, id);
      if (areaSettings == null) {
        break missingId;
      }

      // Example: if area_settings is found but back_charge_box is absent, id stays at
      // R.id.back_charge_box, and the lookups from back_charge_status onward never run.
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

      // container names the root itself, so it is taken by cast rather than found by a child
      // lookup, and id is left unchanged.
      MagicConstraintLayout container = (MagicConstraintLayout) rootView;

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

      // fastCleanBox is typed as a plain ConstraintLayout, unlike the Magic layouts around it, so
      // the view with this id only needs to be at least a ConstraintLayout.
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

      id = R.id.jmap;
      JMapD1Pro jmap = ViewBindings.findChildViewById(rootView, id);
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

      // This is the last of the 34 lookups; reaching the return below means every required child
      // was found.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Many share a type such as
      // MagicTextView, so swapping two would still compile but bind the wrong views.
      return new D1MapActivityBinding((MagicConstraintLayout) rootView, areaSettings,
          backChargeBox, backChargeStatus, backToChargeBtn, bottomToolBar, chargingImg,
          cleanDurationTitle, cleanDurationUnit, cleanDurationValue, cleanMode, cleanParamBox,
          cleanParamsBtn, cleanParamsTitle, cleanSquareTitle, cleanSquareValue, cleanStartBtn,
          cleanValueUnit, container, customBox, deviceStatus, electricityTitle, electricityUnit,
          electricityValue, fastCleanBox, fastMappingBtn, fastMappingTip, faultReasonIcon,
          historyMapBtn, holder, jmap, mapCleanTips, mapLoadingTv, mapLoadingView, split, toolbar);
    }
    // getResourceName gives the full package:type/name form of the id. For example, if only the
    // toolbar lookup failed, the message ends in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a binding is never returned partly filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
