/*
 * Binds the main_air_cleaner_item_layout layout to typed fields: a MagicConstraintLayout root and
 * ten required children. These are two image views, six text views and two plain MagicView views.
 * Callers inflate the layout or hand an existing view to bind, and both paths end in bind. bind
 * looks up each child by id in declaration order and constructs the binding only when all ten
 * exist. Otherwise it throws, naming the first id it could not find. Every field is final and set
 * once in the private constructor.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class MainAirCleanerItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView deviceCover;

  @NonNull
  public final MagicTextView deviceNickname;

  @NonNull
  public final MagicTextView deviceStatus;

  @NonNull
  public final MagicTextView deviceStatusTitle;

  @NonNull
  public final MagicTextView enterCatBtn;

  /**
   * Typed as plain MagicView, so only base view properties are available through it without a
   * cast.
   */
  @NonNull
  public final MagicView itemBox;

  @NonNull
  public final MagicView mediumSplit;

  @NonNull
  public final MagicTextView pmStatus;

  @NonNull
  public final MagicTextView pmTitle;

  @NonNull
  public final MagicImageView switchBtn;

  /**
   * Private, so all ten arguments have already passed bind's null checks by the time this runs.
   */
  private MainAirCleanerItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView deviceCover, @NonNull MagicTextView deviceNickname,
      @NonNull MagicTextView deviceStatus, @NonNull MagicTextView deviceStatusTitle,
      @NonNull MagicTextView enterCatBtn, @NonNull MagicView itemBox,
      @NonNull MagicView mediumSplit, @NonNull MagicTextView pmStatus,
      @NonNull MagicTextView pmTitle, @NonNull MagicImageView switchBtn) {
    this.rootView = rootView;
    this.deviceCover = deviceCover;
    this.deviceNickname = deviceNickname;
    this.deviceStatus = deviceStatus;
    this.deviceStatusTitle = deviceStatusTitle;
    this.enterCatBtn = enterCatBtn;
    this.itemBox = itemBox;
    this.mediumSplit = mediumSplit;
    this.pmStatus = pmStatus;
    this.pmTitle = pmTitle;
    this.switchBtn = switchBtn;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainAirCleanerItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainAirCleanerItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, since false is always passed as the attach flag.
    // attachToParent is applied separately afterwards and needs a non-null parent when true.
    View root = inflater.inflate(R.layout.main_air_cleaner_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainAirCleanerItemLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // The order of the checks fixes which id is reported. For example, if device_status and
    // pm_title are both missing, the loop stops at device_status and pm_title is never looked up.
    missingId: {
      // The R.id constants are shared across the module's layouts, so ids such as device_cover
      // also appear in other bindings. Each lookup is still scoped to this rootView.
      id = R.id.device_cover;
      MagicImageView deviceCover = ViewBindings.findChildViewById(rootView, id);
      if (deviceCover == null) {
        break missingId;
      }

      id = R.id.device_nickname;
      MagicTextView deviceNickname = ViewBindings.findChildViewById(rootView, id);
      if (deviceNickname == null) {
        break missingId;
      }

      id = R.id.device_status;
      MagicTextView deviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatus == null) {
        break missingId;
      }

      id = R.id.device_status_title;
      MagicTextView deviceStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusTitle == null) {
        break missingId;
      }

      id = R.id.enter_cat_btn;
      MagicTextView enterCatBtn = ViewBindings.findChildViewById(rootView, id);
      if (enterCatBtn == null) {
        break missingId;
      }

      id = R.id.item_box;
      MagicView itemBox = ViewBindings.findChildViewById(rootView, id);
      if (itemBox == null) {
        break missingId;
      }

      id = R.id.medium_split;
      MagicView mediumSplit = ViewBindings.findChildViewById(rootView, id);
      if (mediumSplit == null) {
        break missingId;
      }

      id = R.id.pm_status;
      MagicTextView pmStatus = ViewBindings.findChildViewById(rootView, id);
      if (pmStatus == null) {
        break missingId;
      }

      id = R.id.pm_title;
      MagicTextView pmTitle = ViewBindings.findChildViewById(rootView, id);
      if (pmTitle == null) {
        break missingId;
      }

      id = R.id.switch_btn;
      MagicImageView switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the passed root is a MagicConstraintLayout.
      return new MainAirCleanerItemLayoutBinding((MagicConstraintLayout) rootView, deviceCover,
          deviceNickname, deviceStatus, deviceStatusTitle, enterCatBtn, itemBox, mediumSplit,
          pmStatus, pmTitle, switchBtn);
    }
    // At this point, id holds the failed lookup's identifier. getResourceName gives its full
    // package:type/entry name for the message, and the error is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
