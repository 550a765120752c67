/*
 * Inflates or wraps the camera_newui_more_motion_recycle_item layout and keeps references to its
 * RelativeLayout root and seven children, among them a DecryptImageView and a nested
 * RelativeLayout. Both inflate overloads lead to bind, which checks the children one by one in a
 * fixed order and builds the object through the private constructor only when all are found.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.calverex.drawee.view.DecryptImageView;

public final class CameraNewuiMoreMotionRecycleItemBinding implements ViewBinding {
  /**
   * bind casts its argument to RelativeLayout, so the item layout's top element must be a
   * RelativeLayout, separate from the rvLvOval child of the same type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnDownloadImg;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final DecryptImageView ivTimeRangeSnapshot;

  @NonNull
  public final ImageView rvIvOval;

  /**
   * A RelativeLayout found among rootView's descendants; it is never the root itself, since the
   * lookup skips rootView.
   */
  @NonNull
  public final RelativeLayout rvLvOval;

  @NonNull
  public final TextView tvAlarmDetectionDescription;

  @NonNull
  public final TextView tvTimeRangeStartTime;

  private CameraNewuiMoreMotionRecycleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnDownloadImg, @NonNull ImageView ivSelect,
      @NonNull DecryptImageView ivTimeRangeSnapshot, @NonNull ImageView rvIvOval,
      @NonNull RelativeLayout rvLvOval, @NonNull TextView tvAlarmDetectionDescription,
      @NonNull TextView tvTimeRangeStartTime) {
    this.rootView = rootView;
    this.btnDownloadImg = btnDownloadImg;
    this.ivSelect = ivSelect;
    this.ivTimeRangeSnapshot = ivTimeRangeSnapshot;
    this.rvIvOval = rvIvOval;
    this.rvLvOval = rvLvOval;
    this.tvAlarmDetectionDescription = tvAlarmDetectionDescription;
    this.tvTimeRangeStartTime = tvTimeRangeStartTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraNewuiMoreMotionRecycleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraNewuiMoreMotionRecycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here because attaching during inflation would make inflate return parent
    // instead of the item root that bind must receive.
    View root = inflater.inflate(R.layout.camera_newui_more_motion_recycle_item, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or this call throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraNewuiMoreMotionRecycleItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups follow btn_download_img through tv_time_range_start_time; a break leaves id on the
    // first absent view, so with iv_select and rv_iv_oval both absent the message names iv_select.
    missingId: {
      id = R.id.btn_download_img;
      Button btnDownloadImg = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadImg == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.iv_time_range_snapshot;
      // The generic findChildViewById infers DecryptImageView from this declaration; a view with
      // this id of another type would fail with ClassCastException at this assignment.
      DecryptImageView ivTimeRangeSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeRangeSnapshot == null) {
        break missingId;
      }

      id = R.id.rv_iv_oval;
      ImageView rvIvOval = ViewBindings.findChildViewById(rootView, id);
      if (rvIvOval == null) {
        break missingId;
      }

      id = R.id.rv_lv_oval;
      RelativeLayout rvLvOval = ViewBindings.findChildViewById(rootView, id);
      if (rvLvOval == null) {
        break missingId;
      }

      id = R.id.tv_alarm_detection_description;
      TextView tvAlarmDetectionDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmDetectionDescription == null) {
        break missingId;
      }

      id = R.id.tv_time_range_start_time;
      TextView tvTimeRangeStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRangeStartTime == null) {
        break missingId;
      }

      return new CameraNewuiMoreMotionRecycleItemBinding((RelativeLayout) rootView, btnDownloadImg,
          ivSelect, ivTimeRangeSnapshot, rvIvOval, rvLvOval, tvAlarmDetectionDescription,
          tvTimeRangeStartTime);
    }
    // Reached only after a break; the resource name replaces the bare integer id in the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
