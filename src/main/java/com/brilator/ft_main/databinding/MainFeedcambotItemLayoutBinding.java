/*
 * Binds the main_feedcambot_item_layout resource: a MagicConstraintLayout root and ten required
 * descendants held as final, typed fields, namely two images, six texts and two MagicView
 * elements. inflate builds the tree and delegates to bind. bind checks the ten ids in a fixed
 * order, alphabetical by id name, and constructs the binding only after all of them succeed, so
 * callers never see a partly filled instance. A missing id or a root of the wrong class ends in an
 * exception instead.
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

public final class MainFeedcambotItemLayoutBinding implements ViewBinding {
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

  /**
   * Typed as MagicTextView, so bind requires the view under enter_cat_btn to be of that class; an
   * image or other view would fail with ClassCastException.
   */
  @NonNull
  public final MagicTextView enterCatBtn;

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
   * Reachable only from bind, which guarantees each argument is non-null.
   */
  private MainFeedcambotItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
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
  public static MainFeedcambotItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams until the view is
    // added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainFeedcambotItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the item's own root because attachToRoot is false. Attaching below needs a non-null
    // parent whenever attachToParent is true. It happens before bind, so a bind failure can leave
    // the root already added.
    View root = inflater.inflate(R.layout.main_feedcambot_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainFeedcambotItemLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break from any check below leaves this block with id set to the missing view's id, and the
    // remaining lookups are skipped.
    missingId: {
      id = R.id.device_cover;
      // Only descendants of rootView are searched. A view found under this id but of another class
      // fails with ClassCastException at this assignment.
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

      // The root cast is unchecked, so a root that is not a MagicConstraintLayout throws
      // ClassCastException even after all ten children were found.
      return new MainFeedcambotItemLayoutBinding((MagicConstraintLayout) rootView, deviceCover,
          deviceNickname, deviceStatus, deviceStatusTitle, enterCatBtn, itemBox, mediumSplit,
          pmStatus, pmTitle, switchBtn);
    }
    // If both pm_status and switch_btn were absent, only pm_status would be named, because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
