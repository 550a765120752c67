/*
 * Binds the views of the map_area_edit_layout layout to typed, non-null fields. inflate builds the
 * hierarchy and bind looks up eight required children by id, then hands them to the private
 * constructor. If any child is missing, bind throws with that child's resource name instead of
 * returning a partial binding. The root must be a MagicConstraintLayout and is exposed through
 * getRoot.
 */
package com.brilator.ft_sweep_robot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.map_view.JMapV2;
import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class MapAreaEditLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView carpetAreaTv;

  @NonNull
  public final MagicTextView cleanAreaTv;

  /**
   * Unlike a root-backed container field, this is a separate child MagicFrameLayout found under
   * its own id, so it is a different object from getRoot().
   */
  @NonNull
  public final MagicFrameLayout container;

  @NonNull
  public final MagicTextView forbidAreaTv;

  @NonNull
  public final JMapV2 jmap;

  @NonNull
  public final MagicTextView roomTv;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicLinearLayout topBar;

  /**
   * Called only from bind once all eight lookups have returned non-null views, so no argument is
   * checked here.
   */
  private MapAreaEditLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView carpetAreaTv, @NonNull MagicTextView cleanAreaTv,
      @NonNull MagicFrameLayout container, @NonNull MagicTextView forbidAreaTv,
      @NonNull JMapV2 jmap, @NonNull MagicTextView roomTv, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicLinearLayout topBar) {
    this.rootView = rootView;
    this.carpetAreaTv = carpetAreaTv;
    this.cleanAreaTv = cleanAreaTv;
    this.container = container;
    this.forbidAreaTv = forbidAreaTv;
    this.jmap = jmap;
    this.roomTv = roomTv;
    this.toolbar = toolbar;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapAreaEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapAreaEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens through addView, which throws
    // if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.map_area_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView's class is checked only by the cast in the return statement, which runs after every
   * lookup has succeeded. A wrong root type therefore shows up as a ClassCastException, not as a
   * missing-view error.
   */
  @NonNull
  public static MapAreaEditLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.carpet_area_tv;
      MagicTextView carpetAreaTv = ViewBindings.findChildViewById(rootView, id);
      if (carpetAreaTv == null) {
        break missingId;
      }

      id = R.id.clean_area_tv;
      MagicTextView cleanAreaTv = ViewBindings.findChildViewById(rootView, id);
      if (cleanAreaTv == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants, so a root that itself carries the
      // container id would not satisfy this lookup.
      id = R.id.container;
      MagicFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.forbid_area_tv;
      MagicTextView forbidAreaTv = ViewBindings.findChildViewById(rootView, id);
      if (forbidAreaTv == null) {
        break missingId;
      }

      id = R.id.jmap;
      JMapV2 jmap = ViewBindings.findChildViewById(rootView, id);
      if (jmap == null) {
        break missingId;
      }

      id = R.id.room_tv;
      MagicTextView roomTv = ViewBindings.findChildViewById(rootView, id);
      if (roomTv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_bar;
      MagicLinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new MapAreaEditLayoutBinding((MagicConstraintLayout) rootView, carpetAreaTv,
          cleanAreaTv, container, forbidAreaTv, jmap, roomTv, toolbar, topBar);
    }
    // For example, if only top_bar is absent, every earlier lookup passes, id stays at
    // R.id.top_bar, and the message ends in ":id/top_bar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
