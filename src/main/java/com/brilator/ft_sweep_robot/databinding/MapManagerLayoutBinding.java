/*
 * Holds typed references to the views of the map_manager_layout resource, so callers can reach
 * them without repeated lookups. Instances come only from the static inflate overloads or from
 * bind. inflate builds the view tree and hands its root to bind. bind looks up each required child
 * by resource ID and passes them all to the private constructor. The object never changes after
 * construction, and every public field is non-null because bind throws before constructing if any
 * lookup fails.
 */
package com.brilator.ft_sweep_robot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.map_view.JMapV2;
import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class MapManagerLayoutBinding implements ViewBinding {
  /**
   * Private; callers reach it only through getRoot, and it is the same object that was passed to
   * bind.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * The map1, map2 and map3 fields come in matching sets of three, and each set is bound from its
   * own IDs. Each set has an image, a Container, an Id text, a useMap text and an alertMap image.
   */
  @NonNull
  public final MagicImageView alertMap1;

  @NonNull
  public final MagicImageView alertMap2;

  @NonNull
  public final MagicImageView alertMap3;

  @NonNull
  public final MagicTextView createMultiFloorMap;

  @NonNull
  public final MagicConstraintLayout currentMapContainer;

  /**
   * Bound from delete_map with no 1 suffix, while its siblings use delete_map2 and delete_map3.
   */
  @NonNull
  public final MagicImageView deleteMap;

  @NonNull
  public final MagicImageView deleteMap2;

  @NonNull
  public final MagicImageView deleteMap3;

  @NonNull
  public final NestedScrollView floorMaps;

  /**
   * Declared as JMapV2, so bind's assignment throws ClassCastException if the layout puts a
   * different view type under the jmap ID.
   */
  @NonNull
  public final JMapV2 jmap;

  @NonNull
  public final MagicTextView jmapId;

  @NonNull
  public final MagicTextView jmapUpdateTime;

  @NonNull
  public final MagicImageView map1;

  @NonNull
  public final MagicConstraintLayout map1Container;

  @NonNull
  public final MagicTextView map1Id;

  @NonNull
  public final MagicImageView map2;

  @NonNull
  public final MagicConstraintLayout map2Container;

  @NonNull
  public final MagicTextView map2Id;

  @NonNull
  public final MagicImageView map3;

  @NonNull
  public final MagicConstraintLayout map3Container;

  @NonNull
  public final MagicTextView map3Id;

  @NonNull
  public final MagicConstraintLayout operateBox;

  @NonNull
  public final MagicTextView saveMap;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextView useMap1;

  @NonNull
  public final MagicTextView useMap2;

  @NonNull
  public final MagicTextView useMap3;

  /**
   * Private, so the only way to get an instance is bind, which has already checked that every
   * argument is non-null. Each argument is stored as is in the field of the same name.
   */
  private MapManagerLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView alertMap1, @NonNull MagicImageView alertMap2,
      @NonNull MagicImageView alertMap3, @NonNull MagicTextView createMultiFloorMap,
      @NonNull MagicConstraintLayout currentMapContainer, @NonNull MagicImageView deleteMap,
      @NonNull MagicImageView deleteMap2, @NonNull MagicImageView deleteMap3,
      @NonNull NestedScrollView floorMaps, @NonNull JMapV2 jmap, @NonNull MagicTextView jmapId,
      @NonNull MagicTextView jmapUpdateTime, @NonNull MagicImageView map1,
      @NonNull MagicConstraintLayout map1Container, @NonNull MagicTextView map1Id,
      @NonNull MagicImageView map2, @NonNull MagicConstraintLayout map2Container,
      @NonNull MagicTextView map2Id, @NonNull MagicImageView map3,
      @NonNull MagicConstraintLayout map3Container, @NonNull MagicTextView map3Id,
      @NonNull MagicConstraintLayout operateBox, @NonNull MagicTextView saveMap,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicTextView useMap1,
      @NonNull MagicTextView useMap2, @NonNull MagicTextView useMap3) {
    this.rootView = rootView;
    this.alertMap1 = alertMap1;
    this.alertMap2 = alertMap2;
    this.alertMap3 = alertMap3;
    this.createMultiFloorMap = createMultiFloorMap;
    this.currentMapContainer = currentMapContainer;
    this.deleteMap = deleteMap;
    this.deleteMap2 = deleteMap2;
    this.deleteMap3 = deleteMap3;
    this.floorMaps = floorMaps;
    this.jmap = jmap;
    this.jmapId = jmapId;
    this.jmapUpdateTime = jmapUpdateTime;
    this.map1 = map1;
    this.map1Container = map1Container;
    this.map1Id = map1Id;
    this.map2 = map2;
    this.map2Container = map2Container;
    this.map2Id = map2Id;
    this.map3 = map3;
    this.map3Container = map3Container;
    this.map3Id = map3Id;
    this.operateBox = operateBox;
    this.saveMap = saveMap;
    this.toolbar = toolbar;
    this.useMap1 = useMap1;
    this.useMap2 = useMap2;
    this.useMap3 = useMap3;
  }

  /**
   * Typed as MagicConstraintLayout rather than plain View, so callers get the concrete root type
   * without a cast.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so no container generates LayoutParams for the root and its layout_
   * attributes from XML are dropped; nothing is attached.
   */
  @NonNull
  public static MapManagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapManagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot always false. The parent still supplies LayoutParams for the
    // root, but attaching is handled by the next step.
    View root = inflater.inflate(R.layout.map_manager_layout, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a MagicConstraintLayout with descendants carrying all 27 IDs
   * below. ViewBindings.findChildViewById searches the root's descendants but not the root itself.
   */
  @NonNull
  public static MapManagerLayoutBinding bind(@NonNull View rootView) {
    // Assigned before each search, so after a break it still holds the ID of the view that was not
    // found.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path, and full success
    // returns from inside it, so the code after the block runs only on failure. Lookups stop at
    // the first missing view: if both save_map and toolbar are absent, the message names save_map.
    missingId: {
      id = R.id.alert_map1;
      // The generic result is cast to the declared type on assignment, so a view of the wrong type
      // under this ID throws ClassCastException instead of being reported as missing.
      MagicImageView alertMap1 = ViewBindings.findChildViewById(rootView, id);
      if (alertMap1 == null) {
        break missingId;
      }

      id = R.id.alert_map2;
      MagicImageView alertMap2 = ViewBindings.findChildViewById(rootView, id);
      if (alertMap2 == null) {
        break missingId;
      }

      id = R.id.alert_map3;
      MagicImageView alertMap3 = ViewBindings.findChildViewById(rootView, id);
      if (alertMap3 == null) {
        break missingId;
      }

      id = R.id.create_multi_floor_map;
      MagicTextView createMultiFloorMap = ViewBindings.findChildViewById(rootView, id);
      if (createMultiFloorMap == null) {
        break missingId;
      }

      id = R.id.current_map_container;
      MagicConstraintLayout currentMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (currentMapContainer == null) {
        break missingId;
      }

      id = R.id.delete_map;
      MagicImageView deleteMap = ViewBindings.findChildViewById(rootView, id);
      if (deleteMap == null) {
        break missingId;
      }

      id = R.id.delete_map2;
      MagicImageView deleteMap2 = ViewBindings.findChildViewById(rootView, id);
      if (deleteMap2 == null) {
        break missingId;
      }

      id = R.id.delete_map3;
      MagicImageView deleteMap3 = ViewBindings.findChildViewById(rootView, id);
      if (deleteMap3 == null) {
        break missingId;
      }

      id = R.id.floor_maps;
      NestedScrollView floorMaps = ViewBindings.findChildViewById(rootView, id);
      if (floorMaps == null) {
        break missingId;
      }

      id = R.id.jmap;
      JMapV2 jmap = ViewBindings.findChildViewById(rootView, id);
      if (jmap == null) {
        break missingId;
      }

      id = R.id.jmap_id;
      MagicTextView jmapId = ViewBindings.findChildViewById(rootView, id);
      if (jmapId == null) {
        break missingId;
      }

      id = R.id.jmap_update_time;
      MagicTextView jmapUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (jmapUpdateTime == null) {
        break missingId;
      }

      id = R.id.map1;
      MagicImageView map1 = ViewBindings.findChildViewById(rootView, id);
      if (map1 == null) {
        break missingId;
      }

      id = R.id.map1_container;
      MagicConstraintLayout map1Container = ViewBindings.findChildViewById(rootView, id);
      if (map1Container == null) {
        break missingId;
      }

      id = R.id.map1_id;
      MagicTextView map1Id = ViewBindings.findChildViewById(rootView, id);
      if (map1Id == null) {
        break missingId;
      }

      id = R.id.map2;
      MagicImageView map2 = ViewBindings.findChildViewById(rootView, id);
      if (map2 == null) {
        break missingId;
      }

      id = R.id.map2_container;
      MagicConstraintLayout map2Container = ViewBindings.findChildViewById(rootView, id);
      if (map2Container == null) {
        break missingId;
      }

      id = R.id.map2_id;
      MagicTextView map2Id = ViewBindings.findChildViewById(rootView, id);
      if (map2Id == null) {
        break missingId;
      }

      id = R.id.map3;
      MagicImageView map3 = ViewBindings.findChildViewById(rootView, id);
      if (map3 == null) {
        break missingId;
      }

      id = R.id.map3_container;
      MagicConstraintLayout map3Container = ViewBindings.findChildViewById(rootView, id);
      if (map3Container == null) {
        break missingId;
      }

      id = R.id.map3_id;
      MagicTextView map3Id = ViewBindings.findChildViewById(rootView, id);
      if (map3Id == null) {
        break missingId;
      }

      id = R.id.operate_box;
      MagicConstraintLayout operateBox = ViewBindings.findChildViewById(rootView, id);
      if (operateBox == null) {
        break missingId;
      }

      id = R.id.save_map;
      MagicTextView saveMap = ViewBindings.findChildViewById(rootView, id);
      if (saveMap == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.use_map1;
      MagicTextView useMap1 = ViewBindings.findChildViewById(rootView, id);
      if (useMap1 == null) {
        break missingId;
      }

      id = R.id.use_map2;
      MagicTextView useMap2 = ViewBindings.findChildViewById(rootView, id);
      if (useMap2 == null) {
        break missingId;
      }

      id = R.id.use_map3;
      MagicTextView useMap3 = ViewBindings.findChildViewById(rootView, id);
      if (useMap3 == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root of another type throws ClassCastException here,
      // after all 27 child lookups have succeeded.
      return new MapManagerLayoutBinding((MagicConstraintLayout) rootView, alertMap1, alertMap2,
          alertMap3, createMultiFloorMap, currentMapContainer, deleteMap, deleteMap2, deleteMap3,
          floorMaps, jmap, jmapId, jmapUpdateTime, map1, map1Container, map1Id, map2,
          map2Container, map2Id, map3, map3Container, map3Id, operateBox, saveMap, toolbar, useMap1,
          useMap2, useMap3);
    }
    // getResourceName turns the numeric ID into its full name in the form package:type/entry, so
    // the message names the view. It throws Resources.NotFoundException for an ID that has no
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need not declare it; no partly filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
