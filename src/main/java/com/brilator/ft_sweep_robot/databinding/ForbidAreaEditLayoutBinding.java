/*
 * Binds the views of the forbid_area_edit_layout layout to typed, final fields. inflate builds the
 * tree and passes its root to bind. bind looks up all 16 required children by id in declaration
 * order and hands them, with the root, to the private constructor, so each field of a returned
 * binding is non-null. The first id not found stops binding with a NullPointerException carrying
 * that id's resource name. The root itself is not looked up, only cast to MagicConstraintLayout.
 */
package com.brilator.ft_sweep_robot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class ForbidAreaEditLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree, the same object bind received and cast, reached only through getRoot.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout addRectangle;

  @NonNull
  public final MagicImageView addRectangleIcon;

  @NonNull
  public final MagicTextView addRectangleText;

  @NonNull
  public final MagicConstraintLayout addWall;

  @NonNull
  public final MagicImageView addWallIcon;

  @NonNull
  public final MagicTextView addWallText;

  @NonNull
  public final LinearLayout alertBox;

  @NonNull
  public final MagicLinearLayout cleanActionBox;

  @NonNull
  public final MagicLinearLayout cleanForbidEnable;

  @NonNull
  public final MagicImageView cleanIcon2;

  @NonNull
  public final MagicTextView descTitle;

  @NonNull
  public final MagicLinearLayout mopForbidEnable;

  @NonNull
  public final MagicConstraintLayout rotateMap;

  @NonNull
  public final MagicImageView rotateMapIcon;

  @NonNull
  public final MagicTextView rotateMapText;

  @NonNull
  public final MagicImageView showGif;

  /**
   * Called only from bind once all 16 lookups succeeded; the arguments arrive in field declaration
   * order.
   */
  private ForbidAreaEditLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout addRectangle, @NonNull MagicImageView addRectangleIcon,
      @NonNull MagicTextView addRectangleText, @NonNull MagicConstraintLayout addWall,
      @NonNull MagicImageView addWallIcon, @NonNull MagicTextView addWallText,
      @NonNull LinearLayout alertBox, @NonNull MagicLinearLayout cleanActionBox,
      @NonNull MagicLinearLayout cleanForbidEnable, @NonNull MagicImageView cleanIcon2,
      @NonNull MagicTextView descTitle, @NonNull MagicLinearLayout mopForbidEnable,
      @NonNull MagicConstraintLayout rotateMap, @NonNull MagicImageView rotateMapIcon,
      @NonNull MagicTextView rotateMapText, @NonNull MagicImageView showGif) {
    this.rootView = rootView;
    this.addRectangle = addRectangle;
    this.addRectangleIcon = addRectangleIcon;
    this.addRectangleText = addRectangleText;
    this.addWall = addWall;
    this.addWallIcon = addWallIcon;
    this.addWallText = addWallText;
    this.alertBox = alertBox;
    this.cleanActionBox = cleanActionBox;
    this.cleanForbidEnable = cleanForbidEnable;
    this.cleanIcon2 = cleanIcon2;
    this.descTitle = descTitle;
    this.mopForbidEnable = mopForbidEnable;
    this.rotateMap = rotateMap;
    this.rotateMapIcon = rotateMapIcon;
    this.rotateMapText = rotateMapText;
    this.showGif = showGif;
  }

  /**
   * Returns the root given to bind, typed as MagicConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the caller is responsible for adding the
   * returned root to a hierarchy.
   */
  @NonNull
  public static ForbidAreaEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForbidAreaEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here in every case, so the inflater returns the layout's own root for
    // bind instead of the parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.forbid_area_edit_layout, parent, false);
    // parent must be non-null whenever attachToParent is true, as addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a MagicConstraintLayout, since it is cast when the binding is built.
   */
  @NonNull
  public static ForbidAreaEditLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends the search.
    int id;
    // Each step records the id it tries before looking it up, so a break leaves id pointing at the
    // first missing view.
    missingId: {
      id = R.id.add_rectangle;
      // The lookup result is assigned to the declared type without a check, so a view with this id
      // but another class throws ClassCastException instead of the missing-view error.
      MagicConstraintLayout addRectangle = ViewBindings.findChildViewById(rootView, id);
      if (addRectangle == null) {
        break missingId;
      }

      id = R.id.add_rectangle_icon;
      MagicImageView addRectangleIcon = ViewBindings.findChildViewById(rootView, id);
      if (addRectangleIcon == null) {
        break missingId;
      }

      id = R.id.add_rectangle_text;
      MagicTextView addRectangleText = ViewBindings.findChildViewById(rootView, id);
      if (addRectangleText == null) {
        break missingId;
      }

      id = R.id.add_wall;
      MagicConstraintLayout addWall = ViewBindings.findChildViewById(rootView, id);
      if (addWall == null) {
        break missingId;
      }

      id = R.id.add_wall_icon;
      MagicImageView addWallIcon = ViewBindings.findChildViewById(rootView, id);
      if (addWallIcon == null) {
        break missingId;
      }

      id = R.id.add_wall_text;
      MagicTextView addWallText = ViewBindings.findChildViewById(rootView, id);
      if (addWallText == null) {
        break missingId;
      }

      // alertBox is typed as a plain LinearLayout, unlike the Magic layouts beside it, so the view
      // with this id only has to be at least a LinearLayout.
      id = R.id.alert_box;
      LinearLayout alertBox = ViewBindings.findChildViewById(rootView, id);
      if (alertBox == null) {
        break missingId;
      }

      id = R.id.clean_action_box;
      MagicLinearLayout cleanActionBox = ViewBindings.findChildViewById(rootView, id);
      if (cleanActionBox == null) {
        break missingId;
      }

      id = R.id.clean_forbid_enable;
      MagicLinearLayout cleanForbidEnable = ViewBindings.findChildViewById(rootView, id);
      if (cleanForbidEnable == null) {
        break missingId;
      }

      id = R.id.clean_icon2;
      MagicImageView cleanIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (cleanIcon2 == null) {
        break missingId;
      }

      id = R.id.desc_title;
      MagicTextView descTitle = ViewBindings.findChildViewById(rootView, id);
      if (descTitle == null) {
        break missingId;
      }

      id = R.id.mop_forbid_enable;
      MagicLinearLayout mopForbidEnable = ViewBindings.findChildViewById(rootView, id);
      if (mopForbidEnable == null) {
        break missingId;
      }

      id = R.id.rotate_map;
      MagicConstraintLayout rotateMap = ViewBindings.findChildViewById(rootView, id);
      if (rotateMap == null) {
        break missingId;
      }

      id = R.id.rotate_map_icon;
      MagicImageView rotateMapIcon = ViewBindings.findChildViewById(rootView, id);
      if (rotateMapIcon == null) {
        break missingId;
      }

      id = R.id.rotate_map_text;
      MagicTextView rotateMapText = ViewBindings.findChildViewById(rootView, id);
      if (rotateMapText == null) {
        break missingId;
      }

      // This is the final lookup; passing it means all 16 required children were found.
      id = R.id.show_gif;
      MagicImageView showGif = ViewBindings.findChildViewById(rootView, id);
      if (showGif == null) {
        break missingId;
      }

      // Several arguments share a type such as MagicImageView, so their order must match the
      // constructor exactly, or views would bind to the wrong fields without a compile error.
      return new ForbidAreaEditLayoutBinding((MagicConstraintLayout) rootView, addRectangle,
          addRectangleIcon, addRectangleText, addWall, addWallIcon, addWallText, alertBox,
          cleanActionBox, cleanForbidEnable, cleanIcon2, descTitle, mopForbidEnable, rotateMap,
          rotateMapIcon, rotateMapText, showGif);
    }
    // Example: if add_wall is absent, id is R.id.add_wall, and the message carries that id's full
    // package:id/name resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
