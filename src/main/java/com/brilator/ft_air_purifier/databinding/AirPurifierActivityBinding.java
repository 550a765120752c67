/*
 * Binds the views of the air purifier screen layout to typed, non-null fields so screen code can
 * reach each one without its own lookups. A caller either inflates the layout through one of the
 * inflate overloads, which always end in bind, or passes an already inflated root straight to
 * bind. bind resolves each required child by its resource ID in a fixed sequence and builds the
 * instance only when all of them exist. The first absent ID stops the sequence and is reported by
 * name in a NullPointerException. Instances hold nothing beyond references into the one inflated
 * view tree.
 */
package com.brilator.ft_air_purifier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_air_purifier.R;
import com.brilator.ft_common.ui.customize.ShutdownSlideBar;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds references only; each field is filled once by the private constructor, which only bind
 * calls, so a returned instance never carries a null view.
 */
public final class AirPurifierActivityBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; the same object is also exposed as container.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView autoTitle;

  @NonNull
  public final MagicImageView btnModeAuto;

  @NonNull
  public final MagicImageView btnModeSleep;

  @NonNull
  public final MagicImageView btnModeSwitch;

  @NonNull
  public final MagicImageView btnSpeedHigh;

  @NonNull
  public final MagicImageView btnSpeedLow;

  @NonNull
  public final MagicImageView btnSpeedMiddle;

  @NonNull
  public final MagicImageView btnSpeedTurbo;

  /**
   * Typed with the GIF view class from the droidsonroids library, so the element under this ID
   * must be that class or a subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final GifImageView catBinImg;

  /**
   * Not looked up by ID: bind assigns the root itself here, so container and getRoot() return the
   * same view.
   */
  @NonNull
  public final MagicConstraintLayout container;

  @NonNull
  public final MagicTextView deviceNickname;

  @NonNull
  public final MagicView deviceSettings;

  @NonNull
  public final MagicTextView deviceStatus;

  @NonNull
  public final MagicConstraintLayout fanSpeedBox;

  @NonNull
  public final MagicTextView fanSpeedTitle;

  /**
   * Declared as plain View, so any view class under this ID satisfies bind; callers needing a
   * specific subtype must cast it themselves.
   */
  @NonNull
  public final View filterArea;

  @NonNull
  public final MagicTextView filterLifetimeTitle;

  @NonNull
  public final MagicTextView filterLifetimeValue;

  @NonNull
  public final MagicImageView filterRight;

  @NonNull
  public final MagicTextView lightTitle;

  @NonNull
  public final MagicImageView offlineBg;

  @NonNull
  public final MagicImageView panelLightSwitch;

  @NonNull
  public final MagicImageView petsLockSwitch;

  @NonNull
  public final MagicTextView petsLockTitle;

  @NonNull
  public final MagicTextView pmTitle;

  @NonNull
  public final MagicTextView pmValue;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final MagicTextView shutdownTitle;

  @NonNull
  public final MagicTextView sleepTitle;

  @NonNull
  public final MagicTextView switchTitle;

  @NonNull
  public final ShutdownSlideBar timeSlider;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private so instances come only from bind, after every argument has been checked for null; it
   * copies references and does no checking of its own.
   */
  private AirPurifierActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView autoTitle, @NonNull MagicImageView btnModeAuto,
      @NonNull MagicImageView btnModeSleep, @NonNull MagicImageView btnModeSwitch,
      @NonNull MagicImageView btnSpeedHigh, @NonNull MagicImageView btnSpeedLow,
      @NonNull MagicImageView btnSpeedMiddle, @NonNull MagicImageView btnSpeedTurbo,
      @NonNull GifImageView catBinImg, @NonNull MagicConstraintLayout container,
      @NonNull MagicTextView deviceNickname, @NonNull MagicView deviceSettings,
      @NonNull MagicTextView deviceStatus, @NonNull MagicConstraintLayout fanSpeedBox,
      @NonNull MagicTextView fanSpeedTitle, @NonNull View filterArea,
      @NonNull MagicTextView filterLifetimeTitle, @NonNull MagicTextView filterLifetimeValue,
      @NonNull MagicImageView filterRight, @NonNull MagicTextView lightTitle,
      @NonNull MagicImageView offlineBg, @NonNull MagicImageView panelLightSwitch,
      @NonNull MagicImageView petsLockSwitch, @NonNull MagicTextView petsLockTitle,
      @NonNull MagicTextView pmTitle, @NonNull MagicTextView pmValue,
      @NonNull NestedScrollView scroll, @NonNull MagicTextView shutdownTitle,
      @NonNull MagicTextView sleepTitle, @NonNull MagicTextView switchTitle,
      @NonNull ShutdownSlideBar timeSlider, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.autoTitle = autoTitle;
    this.btnModeAuto = btnModeAuto;
    this.btnModeSleep = btnModeSleep;
    this.btnModeSwitch = btnModeSwitch;
    this.btnSpeedHigh = btnSpeedHigh;
    this.btnSpeedLow = btnSpeedLow;
    this.btnSpeedMiddle = btnSpeedMiddle;
    this.btnSpeedTurbo = btnSpeedTurbo;
    this.catBinImg = catBinImg;
    this.container = container;
    this.deviceNickname = deviceNickname;
    this.deviceSettings = deviceSettings;
    this.deviceStatus = deviceStatus;
    this.fanSpeedBox = fanSpeedBox;
    this.fanSpeedTitle = fanSpeedTitle;
    this.filterArea = filterArea;
    this.filterLifetimeTitle = filterLifetimeTitle;
    this.filterLifetimeValue = filterLifetimeValue;
    this.filterRight = filterRight;
    this.lightTitle = lightTitle;
    this.offlineBg = offlineBg;
    this.panelLightSwitch = panelLightSwitch;
    this.petsLockSwitch = petsLockSwitch;
    this.petsLockTitle = petsLockTitle;
    this.pmTitle = pmTitle;
    this.pmValue = pmValue;
    this.scroll = scroll;
    this.shutdownTitle = shutdownTitle;
    this.sleepTitle = sleepTitle;
    this.switchTitle = switchTitle;
    this.timeSlider = timeSlider;
    this.toolbar = toolbar;
  }

  /**
   * Satisfies ViewBinding with the narrower MagicConstraintLayout return type, which a covariant
   * override allows.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Detached form: passes a null parent and false, so the caller must place getRoot() somewhere
   * itself, for example through setContentView.
   */
  @NonNull
  public static AirPurifierActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AirPurifierActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given: the parent still supplies LayoutParams
    // for the root, but attaching is left to the explicit addView below, so inflate returns the
    // inflated root rather than the parent and bind receives the right view.
    View root = inflater.inflate(R.layout.air_purifier_activity, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach; if it throws, the root remains added to the parent.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere; the root must be a MagicConstraintLayout and must contain
   * every required ID, otherwise ClassCastException or NullPointerException is thrown and no
   * binding is returned.
   */
  @NonNull
  public static AirPurifierActivityBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when the block is left early, it still holds the ID that
    // failed.
    int id;
    // Labeled block used as a single failure exit: each null check breaks out of it, skipping the
    // return and falling through to the error path after the block. Example: if auto_title is
    // found but btn_mode_auto is absent, id equals R.id.btn_mode_auto at the break and the
    // exception names btn_mode_auto.
    missingId: {
      id = R.id.auto_title;
      // findChildViewById is generic in its return type, so the declared local type decides the
      // cast; a view found under this ID but of another class throws ClassCastException here
      // instead of yielding null.
      MagicTextView autoTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoTitle == null) {
        break missingId;
      }

      id = R.id.btn_mode_auto;
      MagicImageView btnModeAuto = ViewBindings.findChildViewById(rootView, id);
      if (btnModeAuto == null) {
        break missingId;
      }

      id = R.id.btn_mode_sleep;
      MagicImageView btnModeSleep = ViewBindings.findChildViewById(rootView, id);
      if (btnModeSleep == null) {
        break missingId;
      }

      id = R.id.btn_mode_switch;
      MagicImageView btnModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnModeSwitch == null) {
        break missingId;
      }

      id = R.id.btn_speed_high;
      MagicImageView btnSpeedHigh = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedHigh == null) {
        break missingId;
      }

      id = R.id.btn_speed_low;
      MagicImageView btnSpeedLow = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedLow == null) {
        break missingId;
      }

      id = R.id.btn_speed_middle;
      MagicImageView btnSpeedMiddle = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedMiddle == null) {
        break missingId;
      }

      id = R.id.btn_speed_turbo;
      MagicImageView btnSpeedTurbo = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedTurbo == null) {
        break missingId;
      }

      id = R.id.cat_bin_img;
      GifImageView catBinImg = ViewBindings.findChildViewById(rootView, id);
      if (catBinImg == null) {
        break missingId;
      }

      // The cast happens mid-sequence, after the lookups above it; a root of another type throws
      // ClassCastException here even though those lookups succeeded.
      MagicConstraintLayout container = (MagicConstraintLayout) rootView;

      id = R.id.device_nickname;
      MagicTextView deviceNickname = ViewBindings.findChildViewById(rootView, id);
      if (deviceNickname == null) {
        break missingId;
      }

      id = R.id.device_settings;
      MagicView deviceSettings = ViewBindings.findChildViewById(rootView, id);
      if (deviceSettings == null) {
        break missingId;
      }

      id = R.id.device_status;
      MagicTextView deviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatus == null) {
        break missingId;
      }

      id = R.id.fan_speed_box;
      MagicConstraintLayout fanSpeedBox = ViewBindings.findChildViewById(rootView, id);
      if (fanSpeedBox == null) {
        break missingId;
      }

      id = R.id.fan_speed_title;
      MagicTextView fanSpeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (fanSpeedTitle == null) {
        break missingId;
      }

      id = R.id.filter_area;
      View filterArea = ViewBindings.findChildViewById(rootView, id);
      if (filterArea == null) {
        break missingId;
      }

      id = R.id.filter_lifetime_title;
      MagicTextView filterLifetimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterLifetimeTitle == null) {
        break missingId;
      }

      id = R.id.filter_lifetime_value;
      MagicTextView filterLifetimeValue = ViewBindings.findChildViewById(rootView, id);
      if (filterLifetimeValue == null) {
        break missingId;
      }

      id = R.id.filter_right;
      MagicImageView filterRight = ViewBindings.findChildViewById(rootView, id);
      if (filterRight == null) {
        break missingId;
      }

      id = R.id.light_title;
      MagicTextView lightTitle = ViewBindings.findChildViewById(rootView, id);
      if (lightTitle == null) {
        break missingId;
      }

      id = R.id.offline_bg;
      MagicImageView offlineBg = ViewBindings.findChildViewById(rootView, id);
      if (offlineBg == null) {
        break missingId;
      }

      id = R.id.panel_light_switch;
      MagicImageView panelLightSwitch = ViewBindings.findChildViewById(rootView, id);
      if (panelLightSwitch == null) {
        break missingId;
      }

      id = R.id.pets_lock_switch;
      MagicImageView petsLockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (petsLockSwitch == null) {
        break missingId;
      }

      id = R.id.pets_lock_title;
      MagicTextView petsLockTitle = ViewBindings.findChildViewById(rootView, id);
      if (petsLockTitle == null) {
        break missingId;
      }

      id = R.id.pm_title;
      MagicTextView pmTitle = ViewBindings.findChildViewById(rootView, id);
      if (pmTitle == null) {
        break missingId;
      }

      id = R.id.pm_value;
      MagicTextView pmValue = ViewBindings.findChildViewById(rootView, id);
      if (pmValue == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.shutdown_title;
      MagicTextView shutdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (shutdownTitle == null) {
        break missingId;
      }

      id = R.id.sleep_title;
      MagicTextView sleepTitle = ViewBindings.findChildViewById(rootView, id);
      if (sleepTitle == null) {
        break missingId;
      }

      id = R.id.switch_title;
      MagicTextView switchTitle = ViewBindings.findChildViewById(rootView, id);
      if (switchTitle == null) {
        break missingId;
      }

      id = R.id.time_slider;
      ShutdownSlideBar timeSlider = ViewBindings.findChildViewById(rootView, id);
      if (timeSlider == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null; rootView is cast again for the
      // private root field, giving the same object as container.
      return new AirPurifierActivityBinding((MagicConstraintLayout) rootView, autoTitle,
          btnModeAuto, btnModeSleep, btnModeSwitch, btnSpeedHigh, btnSpeedLow, btnSpeedMiddle,
          btnSpeedTurbo, catBinImg, container, deviceNickname, deviceSettings, deviceStatus,
          fanSpeedBox, fanSpeedTitle, filterArea, filterLifetimeTitle, filterLifetimeValue,
          filterRight, lightTitle, offlineBg, panelLightSwitch, petsLockSwitch, petsLockTitle,
          pmTitle, pmValue, scroll, shutdownTitle, sleepTitle, switchTitle, timeSlider, toolbar);
    }
    // Reached only through a break; getResourceName turns the integer ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Stops at the first missing ID in lookup order, so a layout lacking several required IDs
    // reports only the earliest one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
