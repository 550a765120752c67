/*
 * Binds the views of the map_activity layout to typed fields, twenty-eight views besides the root.
 * inflate creates the root from the layout and passes it to bind. bind looks up twenty-seven of
 * those views by ID and takes container to be the root itself. The binding is built only if every
 * lookup succeeds. Otherwise the first missing ID in lookup order becomes a NullPointerException
 * naming that resource. The fields are final and keep the views found when bind ran.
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
import com.brilator.neakasa.ui.customize.map_view.JMap;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;
import com.brilator.sakura.widgets.TintView;

public final class MapActivityBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to TintConstraintLayout; the same object is also stored in
   * container, so a root of another class fails with ClassCastException.
   */
  @NonNull
  private final TintConstraintLayout rootView;

  /**
   * Every public view field below is assigned once in the constructor, and bind only reaches the
   * constructor when all lookups returned non-null, so none of them is null on a built binding.
   */
  @NonNull
  public final TintTextView areaSettings;

  @NonNull
  public final ConstraintLayout backChargeBox;

  @NonNull
  public final TintTextView backChargeStatus;

  @NonNull
  public final TintImageView backToChargeBtn;

  @NonNull
  public final TintConstraintLayout bottomToolBar;

  @NonNull
  public final TintTextView cleanDurationTitle;

  @NonNull
  public final TintTextView cleanDurationUnit;

  @NonNull
  public final TintTextView cleanDurationValue;

  @NonNull
  public final TintTextView cleanMode;

  @NonNull
  public final TintConstraintLayout cleanParamBox;

  @NonNull
  public final TintImageView cleanParamsBtn;

  @NonNull
  public final TintTextView cleanParamsTitle;

  @NonNull
  public final TintTextView cleanSquareTitle;

  @NonNull
  public final TintTextView cleanSquareValue;

  @NonNull
  public final TintImageView cleanStartBtn;

  @NonNull
  public final TintTextView cleanValueUnit;

  /**
   * Not found by ID: bind assigns the root view here, so container and getRoot() return the same
   * object and changing one changes what both callers see.
   */
  @NonNull
  public final TintConstraintLayout container;

  @NonNull
  public final ConstraintLayout customBox;

  @NonNull
  public final TintTextView deviceStatus;

  @NonNull
  public final TintTextView electricityTitle;

  @NonNull
  public final TintTextView electricityUnit;

  @NonNull
  public final TintTextView electricityValue;

  /**
   * Declared as a plain ImageView rather than one of the tinted image types used for the buttons,
   * so bind accepts any ImageView subclass under this ID.
   */
  @NonNull
  public final ImageView faultReasonIcon;

  @NonNull
  public final TintImageView historyMapBtn;

  /**
   * Typed as JMap, so bind throws ClassCastException if the view under this ID is of a different
   * class.
   */
  @NonNull
  public final JMap jmap;

  @NonNull
  public final TintImageView scheduleBtn;

  @NonNull
  public final TintView split;

  @NonNull
  public final TintToolbar toolbar;

  /**
   * Private, so instances come only from bind, directly or through inflate; arguments are stored
   * as given, in the same order bind passes them.
   */
  private MapActivityBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView areaSettings, @NonNull ConstraintLayout backChargeBox,
      @NonNull TintTextView backChargeStatus, @NonNull TintImageView backToChargeBtn,
      @NonNull TintConstraintLayout bottomToolBar, @NonNull TintTextView cleanDurationTitle,
      @NonNull TintTextView cleanDurationUnit, @NonNull TintTextView cleanDurationValue,
      @NonNull TintTextView cleanMode, @NonNull TintConstraintLayout cleanParamBox,
      @NonNull TintImageView cleanParamsBtn, @NonNull TintTextView cleanParamsTitle,
      @NonNull TintTextView cleanSquareTitle, @NonNull TintTextView cleanSquareValue,
      @NonNull TintImageView cleanStartBtn, @NonNull TintTextView cleanValueUnit,
      @NonNull TintConstraintLayout container, @NonNull ConstraintLayout customBox,
      @NonNull TintTextView deviceStatus, @NonNull TintTextView electricityTitle,
      @NonNull TintTextView electricityUnit, @NonNull TintTextView electricityValue,
      @NonNull ImageView faultReasonIcon, @NonNull TintImageView historyMapBtn, @NonNull JMap jmap,
      @NonNull TintImageView scheduleBtn, @NonNull TintView split, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.areaSettings = areaSettings;
    this.backChargeBox = backChargeBox;
    this.backChargeStatus = backChargeStatus;
    this.backToChargeBtn = backToChargeBtn;
    this.bottomToolBar = bottomToolBar;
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
    this.faultReasonIcon = faultReasonIcon;
    this.historyMapBtn = historyMapBtn;
    this.jmap = jmap;
    this.scheduleBtn = scheduleBtn;
    this.split = split;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here because attachToRoot is false, which makes
    // inflate return the layout root that bind needs; the attach is done by hand below and needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.map_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break leaves id at the first ID in this order that
    // was not found; for example, if clean_mode is missing, the eight lookups before it succeed,
    // id is R.id.clean_mode and control leaves the block.
    missingId: {
      id = R.id.area_settings;
      // findViewById searches rootView and its descendants, and the generic result is cast to the
      // declared type on assignment, so a view under this ID with a different class throws
      // ClassCastException instead of being reported missing.
      TintTextView areaSettings = rootView.findViewById(id);
      if (areaSettings == null) {
        break missingId;
      }

      id = R.id.back_charge_box;
      ConstraintLayout backChargeBox = rootView.findViewById(id);
      if (backChargeBox == null) {
        break missingId;
      }

      id = R.id.back_charge_status;
      TintTextView backChargeStatus = rootView.findViewById(id);
      if (backChargeStatus == null) {
        break missingId;
      }

      id = R.id.back_to_charge_btn;
      TintImageView backToChargeBtn = rootView.findViewById(id);
      if (backToChargeBtn == null) {
        break missingId;
      }

      id = R.id.bottom_tool_bar;
      TintConstraintLayout bottomToolBar = rootView.findViewById(id);
      if (bottomToolBar == null) {
        break missingId;
      }

      id = R.id.clean_duration_title;
      TintTextView cleanDurationTitle = rootView.findViewById(id);
      if (cleanDurationTitle == null) {
        break missingId;
      }

      id = R.id.clean_duration_unit;
      TintTextView cleanDurationUnit = rootView.findViewById(id);
      if (cleanDurationUnit == null) {
        break missingId;
      }

      id = R.id.clean_duration_value;
      TintTextView cleanDurationValue = rootView.findViewById(id);
      if (cleanDurationValue == null) {
        break missingId;
      }

      id = R.id.clean_mode;
      TintTextView cleanMode = rootView.findViewById(id);
      if (cleanMode == null) {
        break missingId;
      }

      id = R.id.clean_param_box;
      TintConstraintLayout cleanParamBox = rootView.findViewById(id);
      if (cleanParamBox == null) {
        break missingId;
      }

      id = R.id.clean_params_btn;
      TintImageView cleanParamsBtn = rootView.findViewById(id);
      if (cleanParamsBtn == null) {
        break missingId;
      }

      id = R.id.clean_params_title;
      TintTextView cleanParamsTitle = rootView.findViewById(id);
      if (cleanParamsTitle == null) {
        break missingId;
      }

      id = R.id.clean_square_title;
      TintTextView cleanSquareTitle = rootView.findViewById(id);
      if (cleanSquareTitle == null) {
        break missingId;
      }

      id = R.id.clean_square_value;
      TintTextView cleanSquareValue = rootView.findViewById(id);
      if (cleanSquareValue == null) {
        break missingId;
      }

      id = R.id.clean_start_btn;
      TintImageView cleanStartBtn = rootView.findViewById(id);
      if (cleanStartBtn == null) {
        break missingId;
      }

      id = R.id.clean_value_unit;
      TintTextView cleanValueUnit = rootView.findViewById(id);
      if (cleanValueUnit == null) {
        break missingId;
      }

      // No lookup here, since the root itself is used; id still holds R.id.clean_value_unit, but
      // the next step overwrites it before any break, so a later missing view is never reported as
      // clean_value_unit.
      TintConstraintLayout container = (TintConstraintLayout) rootView;

      id = R.id.custom_box;
      ConstraintLayout customBox = rootView.findViewById(id);
      if (customBox == null) {
        break missingId;
      }

      id = R.id.device_status;
      TintTextView deviceStatus = rootView.findViewById(id);
      if (deviceStatus == null) {
        break missingId;
      }

      id = R.id.electricity_title;
      TintTextView electricityTitle = rootView.findViewById(id);
      if (electricityTitle == null) {
        break missingId;
      }

      id = R.id.electricity_unit;
      TintTextView electricityUnit = rootView.findViewById(id);
      if (electricityUnit == null) {
        break missingId;
      }

      id = R.id.electricity_value;
      TintTextView electricityValue = rootView.findViewById(id);
      if (electricityValue == null) {
        break missingId;
      }

      id = R.id.fault_reason_icon;
      ImageView faultReasonIcon = rootView.findViewById(id);
      if (faultReasonIcon == null) {
        break missingId;
      }

      id = R.id.history_map_btn;
      TintImageView historyMapBtn = rootView.findViewById(id);
      if (historyMapBtn == null) {
        break missingId;
      }

      id = R.id.jmap;
      // The lookup runs only under this root, so the same R.id.jmap used in another inflated
      // layout does not affect which view is found here.
      JMap jmap = rootView.findViewById(id);
      if (jmap == null) {
        break missingId;
      }

      id = R.id.schedule_btn;
      TintImageView scheduleBtn = rootView.findViewById(id);
      if (scheduleBtn == null) {
        break missingId;
      }

      id = R.id.split;
      TintView split = rootView.findViewById(id);
      if (split == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast here and again for container, so both arguments refer to one view.
      return new MapActivityBinding((TintConstraintLayout) rootView, areaSettings, backChargeBox,
          backChargeStatus, backToChargeBtn, bottomToolBar, cleanDurationTitle, cleanDurationUnit,
          cleanDurationValue, cleanMode, cleanParamBox, cleanParamsBtn, cleanParamsTitle,
          cleanSquareTitle, cleanSquareValue, cleanStartBtn, cleanValueUnit, container, customBox,
          deviceStatus, electricityTitle, electricityUnit, electricityValue, faultReasonIcon,
          historyMapBtn, jmap, scheduleBtn, split, toolbar);
    }
    // Reached only through a break; getResourceName returns the package:type/entry form, so in the
    // clean_mode example the message ends in :id/clean_mode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
