/*
 * Holds typed references to the views of the map_manager layout, so callers can reach each one
 * without repeated findViewById calls. Either inflate overload builds the view tree and hands its
 * root to bind. bind finds twenty-seven views by id and passes them, with the root, to the private
 * constructor. bind can also be called on a tree inflated elsewhere. All fields are final and set
 * once, so a binding stays tied to the one tree it was built from. If any required view is absent,
 * bind throws rather than returning a partly filled binding.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.map_view.JMap;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing which
 * layout this is.
 */
public final class MapManagerLayoutBinding implements ViewBinding {
  /**
   * The root is typed as TintConstraintLayout because bind casts the view it is given to that
   * type; it is private and exposed only through getRoot.
   */
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final ImageView alertMap1;

  @NonNull
  public final ImageView alertMap2;

  @NonNull
  public final ImageView alertMap3;

  @NonNull
  public final TintTextView createMultiFloorMap;

  @NonNull
  public final TintConstraintLayout currentMapContainer;

  /**
   * This view is bound from R.id.delete_map, the id with no digit, while deleteMap2 and deleteMap3
   * come from delete_map2 and delete_map3.
   */
  @NonNull
  public final TintImageView deleteMap;

  @NonNull
  public final TintImageView deleteMap2;

  @NonNull
  public final TintImageView deleteMap3;

  @NonNull
  public final NestedScrollView floorMaps;

  @NonNull
  public final JMap jmap;

  @NonNull
  public final TintTextView jmapId;

  @NonNull
  public final TintTextView jmapUpdateTime;

  @NonNull
  public final ImageView map1;

  @NonNull
  public final TintConstraintLayout map1Container;

  @NonNull
  public final TintTextView map1Id;

  @NonNull
  public final ImageView map2;

  @NonNull
  public final TintConstraintLayout map2Container;

  @NonNull
  public final TintTextView map2Id;

  @NonNull
  public final ImageView map3;

  @NonNull
  public final TintConstraintLayout map3Container;

  @NonNull
  public final TintTextView map3Id;

  @NonNull
  public final TintConstraintLayout operateBox;

  @NonNull
  public final TintTextView saveMap;

  @NonNull
  public final TintToolbar toolbar;

  @NonNull
  public final TintTextView useMap1;

  @NonNull
  public final TintTextView useMap2;

  @NonNull
  public final TintTextView useMap3;

  /**
   * The constructor is private, so every instance comes through bind, which has already checked
   * that each argument is non-null. The constructor itself does no checking and only stores the
   * references.
   */
  private MapManagerLayoutBinding(@NonNull TintConstraintLayout rootView, @NonNull ImageView alertMap1,
      @NonNull ImageView alertMap2, @NonNull ImageView alertMap3,
      @NonNull TintTextView createMultiFloorMap, @NonNull TintConstraintLayout currentMapContainer,
      @NonNull TintImageView deleteMap, @NonNull TintImageView deleteMap2,
      @NonNull TintImageView deleteMap3, @NonNull NestedScrollView floorMaps, @NonNull JMap jmap,
      @NonNull TintTextView jmapId, @NonNull TintTextView jmapUpdateTime, @NonNull ImageView map1,
      @NonNull TintConstraintLayout map1Container, @NonNull TintTextView map1Id,
      @NonNull ImageView map2, @NonNull TintConstraintLayout map2Container,
      @NonNull TintTextView map2Id, @NonNull ImageView map3,
      @NonNull TintConstraintLayout map3Container, @NonNull TintTextView map3Id,
      @NonNull TintConstraintLayout operateBox, @NonNull TintTextView saveMap,
      @NonNull TintToolbar toolbar, @NonNull TintTextView useMap1, @NonNull TintTextView useMap2,
      @NonNull TintTextView useMap3) {
    // bind must pass arguments in exactly this parameter order. Runs of same-typed parameters,
    // such as alertMap1 to alertMap3 or useMap1 to useMap3, would still compile if swapped, and
    // the fields would then point at the wrong views.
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
   * getRoot returns the very view that was passed to bind, so adding it to a hierarchy or changing
   * it acts on the live tree.
   */
  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no LayoutParams from a parent and is not attached, so the caller
   * must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static MapManagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it
   * directly.
   */
  @NonNull
  public static MapManagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root; with
    // true, LayoutInflater would return the parent instead. Passing parent still lets the root's
    // layout attributes become LayoutParams suited to that parent.
    View root = inflater.inflate(R.layout.map_manager_layout, parent, false);
    // Attaching after inflation gives the same result as attachToRoot true, but leaves root
    // pointing at the layout root that bind needs to cast.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind checks the ids in a fixed order and stops at the first one for which findViewById returns
   * null; only when all are found does it build the binding. For example, if both delete_map2 and
   * map3 are missing, the check exits at delete_map2, and that is the name reported. Each typed
   * local is assigned from the generic findViewById result. A view of the wrong class under an id
   * therefore raises ClassCastException, not this method's NullPointerException.
   */
  @NonNull
  public static MapManagerLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Every failed check breaks out of this labeled block to the single error path below, carrying
    // the id from the step that failed.
    missingId: {
      id = R.id.alert_map1;
      ImageView alertMap1 = rootView.findViewById(id);
      if (alertMap1 == null) {
        break missingId;
      }

      id = R.id.alert_map2;
      ImageView alertMap2 = rootView.findViewById(id);
      if (alertMap2 == null) {
        break missingId;
      }

      id = R.id.alert_map3;
      ImageView alertMap3 = rootView.findViewById(id);
      if (alertMap3 == null) {
        break missingId;
      }

      id = R.id.create_multi_floor_map;
      TintTextView createMultiFloorMap = rootView.findViewById(id);
      if (createMultiFloorMap == null) {
        break missingId;
      }

      id = R.id.current_map_container;
      TintConstraintLayout currentMapContainer = rootView.findViewById(id);
      if (currentMapContainer == null) {
        break missingId;
      }

      id = R.id.delete_map;
      TintImageView deleteMap = rootView.findViewById(id);
      if (deleteMap == null) {
        break missingId;
      }

      id = R.id.delete_map2;
      TintImageView deleteMap2 = rootView.findViewById(id);
      if (deleteMap2 == null) {
        break missingId;
      }

      id = R.id.delete_map3;
      TintImageView deleteMap3 = rootView.findViewById(id);
      if (deleteMap3 == null) {
        break missingId;
      }

      id = R.id.floor_maps;
      NestedScrollView floorMaps = rootView.findViewById(id);
      if (floorMaps == null) {
        break missingId;
      }

      id = R.id.jmap;
      JMap jmap = rootView.findViewById(id);
      if (jmap == null) {
        break missingId;
      }

      id = R.id.jmap_id;
      TintTextView jmapId = rootView.findViewById(id);
      if (jmapId == null) {
        break missingId;
      }

      id = R.id.jmap_update_time;
      TintTextView jmapUpdateTime = rootView.findViewById(id);
      if (jmapUpdateTime == null) {
        break missingId;
      }

      id = R.id.map1;
      ImageView map1 = rootView.findViewById(id);
      if (map1 == null) {
        break missingId;
      }

      id = R.id.map1_container;
      TintConstraintLayout map1Container = rootView.findViewById(id);
      if (map1Container == null) {
        break missingId;
      }

      id = R.id.map1_id;
      TintTextView map1Id = rootView.findViewById(id);
      if (map1Id == null) {
        break missingId;
      }

      id = R.id.map2;
      ImageView map2 = rootView.findViewById(id);
      if (map2 == null) {
        break missingId;
      }

      id = R.id.map2_container;
      TintConstraintLayout map2Container = rootView.findViewById(id);
      if (map2Container == null) {
        break missingId;
      }

      id = R.id.map2_id;
      TintTextView map2Id = rootView.findViewById(id);
      if (map2Id == null) {
        break missingId;
      }

      id = R.id.map3;
      ImageView map3 = rootView.findViewById(id);
      if (map3 == null) {
        break missingId;
      }

      id = R.id.map3_container;
      TintConstraintLayout map3Container = rootView.findViewById(id);
      if (map3Container == null) {
        break missingId;
      }

      id = R.id.map3_id;
      TintTextView map3Id = rootView.findViewById(id);
      if (map3Id == null) {
        break missingId;
      }

      id = R.id.operate_box;
      TintConstraintLayout operateBox = rootView.findViewById(id);
      if (operateBox == null) {
        break missingId;
      }

      id = R.id.save_map;
      TintTextView saveMap = rootView.findViewById(id);
      if (saveMap == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.use_map1;
      TintTextView useMap1 = rootView.findViewById(id);
      if (useMap1 == null) {
        break missingId;
      }

      id = R.id.use_map2;
      TintTextView useMap2 = rootView.findViewById(id);
      if (useMap2 == null) {
        break missingId;
      }

      id = R.id.use_map3;
      TintTextView useMap3 = rootView.findViewById(id);
      if (useMap3 == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has succeeded. A root that is not a
      // TintConstraintLayout still throws ClassCastException even when every child was found.
      return new MapManagerLayoutBinding((TintConstraintLayout) rootView, alertMap1, alertMap2,
          alertMap3, createMultiFloorMap, currentMapContainer, deleteMap, deleteMap2, deleteMap3,
          floorMaps, jmap, jmapId, jmapUpdateTime, map1, map1Container, map1Id, map2, map2Container,
          map2Id, map3, map3Container, map3Id, operateBox, saveMap, toolbar, useMap1, useMap2,
          useMap3);
    }
    // This point is reached only via break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message shows the name used in the layout rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names only the first missing id, though later ones may be absent too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
