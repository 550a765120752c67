/*
 * Holds typed references to the views of the twin_map_activity layout, so callers can reach each
 * child without doing their own id lookups. A caller can go through inflate, which creates the
 * layout and hands the new root to bind. A caller can also pass an already inflated root straight
 * to bind. bind resolves the 38 child ids under that root and passes them, with the root, to the
 * private constructor. If any id is missing, bind aborts with a NullPointerException that names
 * it. After construction every field is final and set once.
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
import com.brilator.ft_common.ui.customize.SlideProgress;
import com.brilator.ft_common.ui.d1pro_map.JMapD1Pro;
import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Instances come only from bind, because the constructor is private. Callers read the public
 * fields directly; there are no getters.
 */
public final class TwinMapActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which satisfies the ViewBinding contract.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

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
  public final MagicConstraintLayout cleanParamBox;

  @NonNull
  public final MagicImageView cleanParamsBtn;

  @NonNull
  public final MagicTextView cleanParamsTitle;

  @NonNull
  public final SlideProgress cleanProgress;

  @NonNull
  public final MagicTextView cleanProgressTitle;

  @NonNull
  public final MagicTextView cleanSquareTitle;

  @NonNull
  public final MagicTextView cleanSquareValue;

  @NonNull
  public final MagicImageView cleanStartBtn;

  @NonNull
  public final MagicConstraintLayout cleanTypeBox;

  @NonNull
  public final MagicTextView cleanValueUnit;

  /**
   * Not a looked-up child: bind fills it by casting the root view itself, so container and
   * getRoot() refer to the same object.
   */
  @NonNull
  public final MagicConstraintLayout container;

  @NonNull
  public final MagicConstraintLayout coopCleanBox;

  @NonNull
  public final MagicImageView coopCleanIcon;

  @NonNull
  public final MagicTextView coopCleanTitle;

  @NonNull
  public final MagicConstraintLayout customBox;

  @NonNull
  public final MagicTextView deviceStatus;

  /**
   * Declared as a plain ConstraintLayout rather than a MagicConstraintLayout, so the lookup in
   * bind accepts any view assignable to ConstraintLayout at fast_clean_box.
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
  public final MagicImageView holder;

  @NonNull
  public final JMapD1Pro jmap;

  @NonNull
  public final MagicConstraintLayout layupCleanBox;

  @NonNull
  public final MagicImageView layupCleanIcon;

  @NonNull
  public final MagicTextView layupCleanTitle;

  @NonNull
  public final MagicTextView mapCleanTips;

  @NonNull
  public final MagicImageView mapEditBtn;

  @NonNull
  public final MagicTextView mapLoadingTv;

  @NonNull
  public final MapLoadingView mapLoadingView;

  /**
   * Declared as a bare View, so any view type at middle_line satisfies the lookup.
   */
  @NonNull
  public final View middleLine;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Only stores references. bind has already null-checked every child before calling this, so
   * nothing here checks again.
   */
  private TwinMapActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout backChargeBox, @NonNull MagicTextView backChargeStatus,
      @NonNull MagicImageView backToChargeBtn, @NonNull MagicConstraintLayout bottomToolBar,
      @NonNull ChargingBattery chargingImg, @NonNull MagicTextView cleanDurationTitle,
      @NonNull MagicTextView cleanDurationUnit, @NonNull MagicTextView cleanDurationValue,
      @NonNull MagicConstraintLayout cleanParamBox, @NonNull MagicImageView cleanParamsBtn,
      @NonNull MagicTextView cleanParamsTitle, @NonNull SlideProgress cleanProgress,
      @NonNull MagicTextView cleanProgressTitle, @NonNull MagicTextView cleanSquareTitle,
      @NonNull MagicTextView cleanSquareValue, @NonNull MagicImageView cleanStartBtn,
      @NonNull MagicConstraintLayout cleanTypeBox, @NonNull MagicTextView cleanValueUnit,
      @NonNull MagicConstraintLayout container, @NonNull MagicConstraintLayout coopCleanBox,
      @NonNull MagicImageView coopCleanIcon, @NonNull MagicTextView coopCleanTitle,
      @NonNull MagicConstraintLayout customBox, @NonNull MagicTextView deviceStatus,
      @NonNull ConstraintLayout fastCleanBox, @NonNull MagicTextView fastMappingBtn,
      @NonNull MagicTextView fastMappingTip, @NonNull MagicImageView faultReasonIcon,
      @NonNull MagicImageView holder, @NonNull JMapD1Pro jmap,
      @NonNull MagicConstraintLayout layupCleanBox, @NonNull MagicImageView layupCleanIcon,
      @NonNull MagicTextView layupCleanTitle, @NonNull MagicTextView mapCleanTips,
      @NonNull MagicImageView mapEditBtn, @NonNull MagicTextView mapLoadingTv,
      @NonNull MapLoadingView mapLoadingView, @NonNull View middleLine,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.backChargeBox = backChargeBox;
    this.backChargeStatus = backChargeStatus;
    this.backToChargeBtn = backToChargeBtn;
    this.bottomToolBar = bottomToolBar;
    this.chargingImg = chargingImg;
    this.cleanDurationTitle = cleanDurationTitle;
    this.cleanDurationUnit = cleanDurationUnit;
    this.cleanDurationValue = cleanDurationValue;
    this.cleanParamBox = cleanParamBox;
    this.cleanParamsBtn = cleanParamsBtn;
    this.cleanParamsTitle = cleanParamsTitle;
    this.cleanProgress = cleanProgress;
    this.cleanProgressTitle = cleanProgressTitle;
    this.cleanSquareTitle = cleanSquareTitle;
    this.cleanSquareValue = cleanSquareValue;
    this.cleanStartBtn = cleanStartBtn;
    this.cleanTypeBox = cleanTypeBox;
    this.cleanValueUnit = cleanValueUnit;
    this.container = container;
    this.coopCleanBox = coopCleanBox;
    this.coopCleanIcon = coopCleanIcon;
    this.coopCleanTitle = coopCleanTitle;
    this.customBox = customBox;
    this.deviceStatus = deviceStatus;
    this.fastCleanBox = fastCleanBox;
    this.fastMappingBtn = fastMappingBtn;
    this.fastMappingTip = fastMappingTip;
    this.faultReasonIcon = faultReasonIcon;
    this.holder = holder;
    this.jmap = jmap;
    this.layupCleanBox = layupCleanBox;
    this.layupCleanIcon = layupCleanIcon;
    this.layupCleanTitle = layupCleanTitle;
    this.mapCleanTips = mapCleanTips;
    this.mapEditBtn = mapEditBtn;
    this.mapLoadingTv = mapLoadingTv;
    this.mapLoadingView = mapLoadingView;
    this.middleLine = middleLine;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same view that bind received, cast to MagicConstraintLayout.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is inflated without layout params from any parent
   * and is not attached anywhere.
   */
  @NonNull
  public static TwinMapActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced for addView.
   * A null parent is valid only together with false.
   */
  @NonNull
  public static TwinMapActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is requested, so LayoutInflater returns the
    // layout's own root rather than parent. A non-null parent only supplies layout params here.
    View root = inflater.inflate(R.layout.twin_map_activity, parent, false);
    // Attaching is done by hand after inflation, so the view handed to bind is always the layout
    // root and never the parent group.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child id is missing, the exception is thrown after the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any already inflated view whose root is a MagicConstraintLayout holding all 38 ids.
   * The casts for container and in the return throw ClassCastException for any other root type.
   */
  @NonNull
  public static TwinMapActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // The labeled block lets each failed lookup skip past the constructor call to the shared error
    // path with a single break, instead of repeating the throw 38 times.
    missingId: {
      // id is assigned before each lookup so that, at a break, it still holds the id that failed.
      // For example, if back_charge_box is present but back_charge_status is not, id equals
      // R.id.back_charge_status when control reaches getResourceName.
      id = R.id.back_charge_box;
      // findChildViewById is generic, so its result is cast to the declared local type at this
      // assignment. A view of an unrelated class at this id raises ClassCastException here rather
      // than the missing-id error.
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

      id = R.id.clean_progress;
      SlideProgress cleanProgress = ViewBindings.findChildViewById(rootView, id);
      if (cleanProgress == null) {
        break missingId;
      }

      id = R.id.clean_progress_title;
      MagicTextView cleanProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanProgressTitle == null) {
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

      id = R.id.clean_type_box;
      MagicConstraintLayout cleanTypeBox = ViewBindings.findChildViewById(rootView, id);
      if (cleanTypeBox == null) {
        break missingId;
      }

      id = R.id.clean_value_unit;
      MagicTextView cleanValueUnit = ViewBindings.findChildViewById(rootView, id);
      if (cleanValueUnit == null) {
        break missingId;
      }

      // This is the root itself, so there is no null check and no id update. The cast also runs
      // before the remaining lookups, so a root of the wrong type fails here with
      // ClassCastException even if later ids are missing.
      MagicConstraintLayout container = (MagicConstraintLayout) rootView;

      id = R.id.coop_clean_box;
      MagicConstraintLayout coopCleanBox = ViewBindings.findChildViewById(rootView, id);
      if (coopCleanBox == null) {
        break missingId;
      }

      id = R.id.coop_clean_icon;
      MagicImageView coopCleanIcon = ViewBindings.findChildViewById(rootView, id);
      if (coopCleanIcon == null) {
        break missingId;
      }

      id = R.id.coop_clean_title;
      MagicTextView coopCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (coopCleanTitle == null) {
        break missingId;
      }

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

      id = R.id.layup_clean_box;
      MagicConstraintLayout layupCleanBox = ViewBindings.findChildViewById(rootView, id);
      if (layupCleanBox == null) {
        break missingId;
      }

      id = R.id.layup_clean_icon;
      MagicImageView layupCleanIcon = ViewBindings.findChildViewById(rootView, id);
      if (layupCleanIcon == null) {
        break missingId;
      }

      id = R.id.layup_clean_title;
      MagicTextView layupCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (layupCleanTitle == null) {
        break missingId;
      }

      id = R.id.map_clean_tips;
      MagicTextView mapCleanTips = ViewBindings.findChildViewById(rootView, id);
      if (mapCleanTips == null) {
        break missingId;
      }

      id = R.id.map_edit_btn;
      MagicImageView mapEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapEditBtn == null) {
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

      id = R.id.middle_line;
      View middleLine = ViewBindings.findChildViewById(rootView, id);
      if (middleLine == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is the last check: reaching the return means all 38 lookups found a view.
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list exactly. Many neighbours
      // share a type, such as runs of MagicTextView, so a swap would still compile and would bind
      // the wrong view to a field.
      return new TwinMapActivityBinding((MagicConstraintLayout) rootView, backChargeBox,
          backChargeStatus, backToChargeBtn, bottomToolBar, chargingImg, cleanDurationTitle,
          cleanDurationUnit, cleanDurationValue, cleanParamBox, cleanParamsBtn, cleanParamsTitle,
          cleanProgress, cleanProgressTitle, cleanSquareTitle, cleanSquareValue, cleanStartBtn,
          cleanTypeBox, cleanValueUnit, container, coopCleanBox, coopCleanIcon, coopCleanTitle,
          customBox, deviceStatus, fastCleanBox, fastMappingBtn, fastMappingTip, faultReasonIcon,
          holder, jmap, layupCleanBox, layupCleanIcon, layupCleanTitle, mapCleanTips, mapEditBtn,
          mapLoadingTv, mapLoadingView, middleLine, toolbar);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message, and itself throws Resources.NotFoundException if
    // rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as this exception rather than as a null field. The message ends with
    // the resource name built on the line above, and nothing in this class catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
