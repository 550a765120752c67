/*
 * Binds the remote control layout, exposing twenty-two child views under a TintConstraintLayout
 * root. Among them are a ControlPanel, a charge image, two RadioGroups with four RadioButtonCenter
 * buttons each, and water and wind boxes, each with an icon and text. inflate and bind share one
 * path: bind searches the root for each id in turn and aborts at the first absent one with an
 * exception naming it. Otherwise it passes all references to the private constructor in a single
 * call. Callers then read the final fields directly, with no further lookups.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.RadioButtonCenter;
import com.brilator.neakasa.ui.customize.control_panel.ControlPanel;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class RemoteControlBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final TintImageView chargeImg;

  /**
   * The assignment in bind casts to ControlPanel, so the view under control_panel must be that
   * class or a subclass.
   */
  @NonNull
  public final ControlPanel controlPanel;

  /**
   * showWaterBox and showWindBox are ConstraintLayouts distinct from waterBox and windBox, which
   * are LinearLayouts; each of the four is found by its own id.
   */
  @NonNull
  public final ConstraintLayout showWaterBox;

  @NonNull
  public final ConstraintLayout showWindBox;

  /**
   * The group and its buttons are separate lookups from the root; bind does not check that the
   * four suction buttons sit inside this group, only that each id exists somewhere under the root.
   */
  @NonNull
  public final RadioGroup suctionLevelGroup;

  @NonNull
  public final RadioButtonCenter suctionLevelHigh;

  @NonNull
  public final RadioButtonCenter suctionLevelLow;

  @NonNull
  public final RadioButtonCenter suctionLevelMedium;

  @NonNull
  public final RadioButtonCenter suctionOff;

  @NonNull
  public final TintToolbar toolbar;

  @NonNull
  public final LinearLayout waterBox;

  @NonNull
  public final ImageView waterIcon;

  @NonNull
  public final RadioGroup waterLevelGroup;

  @NonNull
  public final RadioButtonCenter waterLevelHigh;

  @NonNull
  public final RadioButtonCenter waterLevelLow;

  @NonNull
  public final RadioButtonCenter waterLevelMedium;

  @NonNull
  public final RadioButtonCenter waterOff;

  @NonNull
  public final TintTextView waterText;

  @NonNull
  public final LinearLayout windBox;

  @NonNull
  public final ImageView windIcon;

  @NonNull
  public final TintTextView windText;

  /**
   * Twenty-three parameters, the root first and then the children in alphabetical id order. Many
   * share a type, so a reordered argument list in bind would still compile and bind the wrong
   * views.
   */
  private RemoteControlBinding(@NonNull TintConstraintLayout rootView,
      @NonNull ConstraintLayout bottomBar, @NonNull TintImageView chargeImg,
      @NonNull ControlPanel controlPanel, @NonNull ConstraintLayout showWaterBox,
      @NonNull ConstraintLayout showWindBox, @NonNull RadioGroup suctionLevelGroup,
      @NonNull RadioButtonCenter suctionLevelHigh, @NonNull RadioButtonCenter suctionLevelLow,
      @NonNull RadioButtonCenter suctionLevelMedium, @NonNull RadioButtonCenter suctionOff,
      @NonNull TintToolbar toolbar, @NonNull LinearLayout waterBox, @NonNull ImageView waterIcon,
      @NonNull RadioGroup waterLevelGroup, @NonNull RadioButtonCenter waterLevelHigh,
      @NonNull RadioButtonCenter waterLevelLow, @NonNull RadioButtonCenter waterLevelMedium,
      @NonNull RadioButtonCenter waterOff, @NonNull TintTextView waterText,
      @NonNull LinearLayout windBox, @NonNull ImageView windIcon, @NonNull TintTextView windText) {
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
  public TintConstraintLayout getRoot() {
    // Returns the root that bind received, the same view that inflate adds to parent when
    // attaching.
    return rootView;
  }

  @NonNull
  public static RemoteControlBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from one and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoteControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed unconditionally. Attachment, when requested, is the addView call below,
    // which dereferences parent and so needs it non-null.
    View root = inflater.inflate(R.layout.remote_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoteControlBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Each of the twenty-two checks sets id first, so a break leaves id at the failed view.
    // Example: with only water_icon missing from the layout, the first twelve lookups pass, the
    // thirteenth fails, and the thrown message carries water_icon's resource name.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.charge_img;
      TintImageView chargeImg = rootView.findViewById(id);
      if (chargeImg == null) {
        break missingId;
      }

      id = R.id.control_panel;
      ControlPanel controlPanel = rootView.findViewById(id);
      if (controlPanel == null) {
        break missingId;
      }

      id = R.id.show_water_box;
      ConstraintLayout showWaterBox = rootView.findViewById(id);
      if (showWaterBox == null) {
        break missingId;
      }

      id = R.id.show_wind_box;
      ConstraintLayout showWindBox = rootView.findViewById(id);
      if (showWindBox == null) {
        break missingId;
      }

      id = R.id.suction_level_group;
      RadioGroup suctionLevelGroup = rootView.findViewById(id);
      if (suctionLevelGroup == null) {
        break missingId;
      }

      id = R.id.suction_level_high;
      RadioButtonCenter suctionLevelHigh = rootView.findViewById(id);
      if (suctionLevelHigh == null) {
        break missingId;
      }

      id = R.id.suction_level_low;
      RadioButtonCenter suctionLevelLow = rootView.findViewById(id);
      if (suctionLevelLow == null) {
        break missingId;
      }

      id = R.id.suction_level_medium;
      RadioButtonCenter suctionLevelMedium = rootView.findViewById(id);
      if (suctionLevelMedium == null) {
        break missingId;
      }

      id = R.id.suction_off;
      RadioButtonCenter suctionOff = rootView.findViewById(id);
      if (suctionOff == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Searched like any other id, from the root down, binding the first matching view found.
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.water_box;
      LinearLayout waterBox = rootView.findViewById(id);
      if (waterBox == null) {
        break missingId;
      }

      id = R.id.water_icon;
      ImageView waterIcon = rootView.findViewById(id);
      if (waterIcon == null) {
        break missingId;
      }

      // Like the suction group, this group and its four buttons below are looked up independently
      // from the root.
      id = R.id.water_level_group;
      RadioGroup waterLevelGroup = rootView.findViewById(id);
      if (waterLevelGroup == null) {
        break missingId;
      }

      id = R.id.water_level_high;
      RadioButtonCenter waterLevelHigh = rootView.findViewById(id);
      if (waterLevelHigh == null) {
        break missingId;
      }

      id = R.id.water_level_low;
      RadioButtonCenter waterLevelLow = rootView.findViewById(id);
      if (waterLevelLow == null) {
        break missingId;
      }

      id = R.id.water_level_medium;
      RadioButtonCenter waterLevelMedium = rootView.findViewById(id);
      if (waterLevelMedium == null) {
        break missingId;
      }

      id = R.id.water_off;
      RadioButtonCenter waterOff = rootView.findViewById(id);
      if (waterOff == null) {
        break missingId;
      }

      id = R.id.water_text;
      TintTextView waterText = rootView.findViewById(id);
      if (waterText == null) {
        break missingId;
      }

      id = R.id.wind_box;
      LinearLayout windBox = rootView.findViewById(id);
      if (windBox == null) {
        break missingId;
      }

      id = R.id.wind_icon;
      ImageView windIcon = rootView.findViewById(id);
      if (windIcon == null) {
        break missingId;
      }

      id = R.id.wind_text;
      TintTextView windText = rootView.findViewById(id);
      if (windText == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups returned non-null. The cast to
      // TintConstraintLayout is the last check and throws ClassCastException for any other root
      // type.
      return new RemoteControlBinding((TintConstraintLayout) rootView, bottomBar, chargeImg,
          controlPanel, showWaterBox, showWindBox, suctionLevelGroup, suctionLevelHigh,
          suctionLevelLow, suctionLevelMedium, suctionOff, toolbar, waterBox, waterIcon,
          waterLevelGroup, waterLevelHigh, waterLevelLow, waterLevelMedium, waterOff, waterText,
          windBox, windIcon, windText);
    }
    // Converts the failing numeric id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
