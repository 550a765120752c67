/*
 * Gives typed access to the views of the camera_ptz_control_layout layout, so callers reach them
 * without repeated id lookups. An instance comes from one of the inflate overloads, which inflate
 * the layout and pass its root to bind, or from calling bind directly on a root that already
 * exists. bind looks up all twenty-nine child views by id, and it builds the object through the
 * private constructor only if every lookup succeeds, so each public field is non-null for the life
 * of the instance. The root must be a ConstraintLayout, and the first missing id ends in a
 * NullPointerException that names it.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.calverex.drawee.view.DecryptImageView;

/**
 * Every field is final and set once in the constructor, so an instance always refers to the same
 * view objects it was bound to.
 */
public final class CameraPtzControlLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Setting visibility on a ConstraintLayout Group changes every view that the Group references,
   * so each of the six Group fields shows or hides a whole section with one call.
   */
  @NonNull
  public final Group groupCollection;

  @NonNull
  public final Group groupCruise;

  @NonNull
  public final Group groupFocal;

  @NonNull
  public final Group groupPreset;

  @NonNull
  public final Group groupPtzControl;

  @NonNull
  public final Group groupTracking;

  @NonNull
  public final DecryptImageView ivCollection;

  @NonNull
  public final TextView tvCollection;

  @NonNull
  public final TextView tvCollectionAdd;

  @NonNull
  public final TextView tvCollectionDelete;

  @NonNull
  public final TextView tvCollectionItem;

  @NonNull
  public final TextView tvCruise;

  @NonNull
  public final TextView tvCruiseMode;

  @NonNull
  public final TextView tvCruiseSwitch;

  @NonNull
  public final TextView tvCruiseTime;

  @NonNull
  public final TextView tvFocalIncrease;

  @NonNull
  public final TextView tvFocalLength;

  @NonNull
  public final TextView tvFocalReduce;

  @NonNull
  public final TextView tvPreset;

  @NonNull
  public final TextView tvPresetSelect;

  @NonNull
  public final TextView tvPtz;

  @NonNull
  public final TextView tvPtzBottom;

  @NonNull
  public final TextView tvPtzClose;

  @NonNull
  public final TextView tvPtzEmpty;

  @NonNull
  public final TextView tvPtzLeft;

  @NonNull
  public final TextView tvPtzRight;

  @NonNull
  public final TextView tvPtzTop;

  @NonNull
  public final TextView tvTracking;

  @NonNull
  public final TextView tvTrackingSwitch;

  /**
   * Private, so bind is the only caller, and its null checks guarantee that every argument here is
   * non-null. The parameters follow the same order as the fields.
   */
  private CameraPtzControlLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupCollection, @NonNull Group groupCruise, @NonNull Group groupFocal,
      @NonNull Group groupPreset, @NonNull Group groupPtzControl, @NonNull Group groupTracking,
      @NonNull DecryptImageView ivCollection, @NonNull TextView tvCollection,
      @NonNull TextView tvCollectionAdd, @NonNull TextView tvCollectionDelete,
      @NonNull TextView tvCollectionItem, @NonNull TextView tvCruise, @NonNull TextView tvCruiseMode,
      @NonNull TextView tvCruiseSwitch, @NonNull TextView tvCruiseTime,
      @NonNull TextView tvFocalIncrease, @NonNull TextView tvFocalLength,
      @NonNull TextView tvFocalReduce, @NonNull TextView tvPreset, @NonNull TextView tvPresetSelect,
      @NonNull TextView tvPtz, @NonNull TextView tvPtzBottom, @NonNull TextView tvPtzClose,
      @NonNull TextView tvPtzEmpty, @NonNull TextView tvPtzLeft, @NonNull TextView tvPtzRight,
      @NonNull TextView tvPtzTop, @NonNull TextView tvTracking, @NonNull TextView tvTrackingSwitch) {
    this.rootView = rootView;
    this.groupCollection = groupCollection;
    this.groupCruise = groupCruise;
    this.groupFocal = groupFocal;
    this.groupPreset = groupPreset;
    this.groupPtzControl = groupPtzControl;
    this.groupTracking = groupTracking;
    this.ivCollection = ivCollection;
    this.tvCollection = tvCollection;
    this.tvCollectionAdd = tvCollectionAdd;
    this.tvCollectionDelete = tvCollectionDelete;
    this.tvCollectionItem = tvCollectionItem;
    this.tvCruise = tvCruise;
    this.tvCruiseMode = tvCruiseMode;
    this.tvCruiseSwitch = tvCruiseSwitch;
    this.tvCruiseTime = tvCruiseTime;
    this.tvFocalIncrease = tvFocalIncrease;
    this.tvFocalLength = tvFocalLength;
    this.tvFocalReduce = tvFocalReduce;
    this.tvPreset = tvPreset;
    this.tvPresetSelect = tvPresetSelect;
    this.tvPtz = tvPtz;
    this.tvPtzBottom = tvPtzBottom;
    this.tvPtzClose = tvPtzClose;
    this.tvPtzEmpty = tvPtzEmpty;
    this.tvPtzLeft = tvPtzLeft;
    this.tvPtzRight = tvPtzRight;
    this.tvPtzTop = tvPtzTop;
    this.tvTracking = tvTracking;
    this.tvTrackingSwitch = tvTrackingSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This is the view to pass to setContentView or to add to another hierarchy; the child fields
    // all live inside it.
    return rootView;
  }

  @NonNull
  public static CameraPtzControlLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing from which to build LayoutParams for the root, so
    // the root's layout_* attributes take effect only once a container gives it params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPtzControlLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so parent is used only to build the root's LayoutParams from its
    // layout_* attributes; attaching is left to the check below.
    View root = inflater.inflate(R.layout.camera_ptz_control_layout, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or this call throws a
      // NullPointerException; the view is added as parent's last child.
      parent.addView(root);
    }
    // The fresh root goes through the same id checks as an externally supplied view.
    return bind(root);
  }

  /**
   * Works on any view inflated from this layout, including one placed inside a larger layout, as
   * long as rootView itself is the layout's ConstraintLayout root.
   */
  @NonNull
  public static CameraPtzControlLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Before each lookup, id is set to the view being sought, so a break leaves id naming the
    // first view that was not found and skips the constructor call.
    missingId: {
      id = R.id.group_collection;
      // findChildViewById searches only the descendants of rootView and returns null when the id
      // is absent; the result is cast to the declared type, so a view with this id but of another
      // type throws ClassCastException here instead of reaching the null check.
      Group groupCollection = ViewBindings.findChildViewById(rootView, id);
      if (groupCollection == null) {
        break missingId;
      }

      id = R.id.group_cruise;
      Group groupCruise = ViewBindings.findChildViewById(rootView, id);
      if (groupCruise == null) {
        break missingId;
      }

      id = R.id.group_focal;
      Group groupFocal = ViewBindings.findChildViewById(rootView, id);
      if (groupFocal == null) {
        break missingId;
      }

      id = R.id.group_preset;
      Group groupPreset = ViewBindings.findChildViewById(rootView, id);
      if (groupPreset == null) {
        break missingId;
      }

      id = R.id.group_ptz_control;
      Group groupPtzControl = ViewBindings.findChildViewById(rootView, id);
      if (groupPtzControl == null) {
        break missingId;
      }

      id = R.id.group_tracking;
      Group groupTracking = ViewBindings.findChildViewById(rootView, id);
      if (groupTracking == null) {
        break missingId;
      }

      id = R.id.iv_collection;
      // This view must be a DecryptImageView; a plain image view with this id would fail the cast
      // on assignment.
      DecryptImageView ivCollection = ViewBindings.findChildViewById(rootView, id);
      if (ivCollection == null) {
        break missingId;
      }

      id = R.id.tv_collection;
      TextView tvCollection = ViewBindings.findChildViewById(rootView, id);
      if (tvCollection == null) {
        break missingId;
      }

      id = R.id.tv_collection_add;
      TextView tvCollectionAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionAdd == null) {
        break missingId;
      }

      id = R.id.tv_collection_delete;
      TextView tvCollectionDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionDelete == null) {
        break missingId;
      }

      id = R.id.tv_collection_item;
      TextView tvCollectionItem = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionItem == null) {
        break missingId;
      }

      id = R.id.tv_cruise;
      TextView tvCruise = ViewBindings.findChildViewById(rootView, id);
      if (tvCruise == null) {
        break missingId;
      }

      id = R.id.tv_cruise_mode;
      TextView tvCruiseMode = ViewBindings.findChildViewById(rootView, id);
      if (tvCruiseMode == null) {
        break missingId;
      }

      id = R.id.tv_cruise_switch;
      TextView tvCruiseSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvCruiseSwitch == null) {
        break missingId;
      }

      id = R.id.tv_cruise_time;
      TextView tvCruiseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCruiseTime == null) {
        break missingId;
      }

      id = R.id.tv_focal_increase;
      TextView tvFocalIncrease = ViewBindings.findChildViewById(rootView, id);
      if (tvFocalIncrease == null) {
        break missingId;
      }

      id = R.id.tv_focal_length;
      TextView tvFocalLength = ViewBindings.findChildViewById(rootView, id);
      if (tvFocalLength == null) {
        break missingId;
      }

      id = R.id.tv_focal_reduce;
      TextView tvFocalReduce = ViewBindings.findChildViewById(rootView, id);
      if (tvFocalReduce == null) {
        break missingId;
      }

      id = R.id.tv_preset;
      TextView tvPreset = ViewBindings.findChildViewById(rootView, id);
      if (tvPreset == null) {
        break missingId;
      }

      id = R.id.tv_preset_select;
      TextView tvPresetSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetSelect == null) {
        break missingId;
      }

      id = R.id.tv_ptz;
      TextView tvPtz = ViewBindings.findChildViewById(rootView, id);
      if (tvPtz == null) {
        break missingId;
      }

      id = R.id.tv_ptz_bottom;
      TextView tvPtzBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvPtzBottom == null) {
        break missingId;
      }

      id = R.id.tv_ptz_close;
      TextView tvPtzClose = ViewBindings.findChildViewById(rootView, id);
      if (tvPtzClose == null) {
        break missingId;
      }

      id = R.id.tv_ptz_empty;
      TextView tvPtzEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvPtzEmpty == null) {
        break missingId;
      }

      id = R.id.tv_ptz_left;
      TextView tvPtzLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvPtzLeft == null) {
        break missingId;
      }

      id = R.id.tv_ptz_right;
      TextView tvPtzRight = ViewBindings.findChildViewById(rootView, id);
      if (tvPtzRight == null) {
        break missingId;
      }

      id = R.id.tv_ptz_top;
      TextView tvPtzTop = ViewBindings.findChildViewById(rootView, id);
      if (tvPtzTop == null) {
        break missingId;
      }

      id = R.id.tv_tracking;
      TextView tvTracking = ViewBindings.findChildViewById(rootView, id);
      if (tvTracking == null) {
        break missingId;
      }

      id = R.id.tv_tracking_switch;
      TextView tvTrackingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackingSwitch == null) {
        break missingId;
      }

      // Reached only when all twenty-nine lookups found a view. The cast throws ClassCastException
      // if rootView is not a ConstraintLayout, even though every child was found.
      return new CameraPtzControlLayoutBinding((ConstraintLayout) rootView, groupCollection,
          groupCruise, groupFocal, groupPreset, groupPtzControl, groupTracking, ivCollection,
          tvCollection, tvCollectionAdd, tvCollectionDelete, tvCollectionItem, tvCruise,
          tvCruiseMode, tvCruiseSwitch, tvCruiseTime, tvFocalIncrease, tvFocalLength, tvFocalReduce,
          tvPreset, tvPresetSelect, tvPtz, tvPtzBottom, tvPtzClose, tvPtzEmpty, tvPtzLeft,
          tvPtzRight, tvPtzTop, tvTracking, tvTrackingSwitch);
    }
    // For example, if the lookups succeed up to tv_cruise_mode and that one returns null, id still
    // holds R.id.tv_cruise_mode, and getResourceName gives a full name in the form
    // package:id/tv_cruise_mode; ids later in the sequence are never checked, so only the first
    // missing view in this order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
