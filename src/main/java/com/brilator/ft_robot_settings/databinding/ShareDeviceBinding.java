/*
 * Gives typed access to the views of the share_device layout: toolbar, top box, the account and QR
 * share boxes, a RecyclerView for share members, a WrapContentSwipeRefreshLayout, and the image
 * and text views iv1, iv2, ivr1, ivr2, tv1 and tv2. Either inflate overload builds the tree from
 * R.layout.share_device and passes the root to bind. bind finds all twelve children by id before
 * the private constructor stores them. Any absent child stops binding with an exception, so a
 * partly filled instance is never returned.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.WrapContentSwipeRefreshLayout;
import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class ShareDeviceBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout accountShareBox;

  @NonNull
  public final MagicImageView iv1;

  @NonNull
  public final MagicImageView iv2;

  @NonNull
  public final MagicImageView ivr1;

  @NonNull
  public final MagicImageView ivr2;

  @NonNull
  public final MagicConstraintLayout qrShareBox;

  /**
   * Only the view itself is bound. This class sets no adapter or layout manager on it, so whoever
   * uses the binding configures the list.
   */
  @NonNull
  public final RecyclerView shareMemberList;

  @NonNull
  public final WrapContentSwipeRefreshLayout swipeLayout;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicLinearLayout topBox;

  @NonNull
  public final MagicTextView tv1;

  @NonNull
  public final MagicTextView tv2;

  /**
   * Four MagicImageView parameters follow one another (iv1, iv2, ivr1, ivr2). The call in bind
   * must keep this order, or the fields would silently hold each other's views.
   */
  private ShareDeviceBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout accountShareBox, @NonNull MagicImageView iv1,
      @NonNull MagicImageView iv2, @NonNull MagicImageView ivr1, @NonNull MagicImageView ivr2,
      @NonNull MagicConstraintLayout qrShareBox, @NonNull RecyclerView shareMemberList,
      @NonNull WrapContentSwipeRefreshLayout swipeLayout, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicLinearLayout topBox, @NonNull MagicTextView tv1, @NonNull MagicTextView tv2) {
    this.rootView = rootView;
    this.accountShareBox = accountShareBox;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.ivr1 = ivr1;
    this.ivr2 = ivr2;
    this.qrShareBox = qrShareBox;
    this.shareMemberList = shareMemberList;
    this.swipeLayout = swipeLayout;
    this.toolbar = toolbar;
    this.topBox = topBox;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root rather than parent, while parent still
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.share_device, parent, false);
    // attachToParent true requires a non-null parent; with null, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches beneath rootView in the order of the statements below. If ivr1 is absent, for
   * example, id holds R.id.ivr1 when the block exits. The exception names ivr1, and qr_share_box
   * and everything after it are never looked up.
   */
  @NonNull
  public static ShareDeviceBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.account_share_box;
      MagicConstraintLayout accountShareBox = ViewBindings.findChildViewById(rootView, id);
      if (accountShareBox == null) {
        break missingId;
      }

      id = R.id.iv1;
      MagicImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv2;
      MagicImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.ivr1;
      MagicImageView ivr1 = ViewBindings.findChildViewById(rootView, id);
      if (ivr1 == null) {
        break missingId;
      }

      id = R.id.ivr2;
      MagicImageView ivr2 = ViewBindings.findChildViewById(rootView, id);
      if (ivr2 == null) {
        break missingId;
      }

      id = R.id.qr_share_box;
      MagicConstraintLayout qrShareBox = ViewBindings.findChildViewById(rootView, id);
      if (qrShareBox == null) {
        break missingId;
      }

      id = R.id.share_member_list;
      RecyclerView shareMemberList = ViewBindings.findChildViewById(rootView, id);
      if (shareMemberList == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      WrapContentSwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_box;
      MagicLinearLayout topBox = ViewBindings.findChildViewById(rootView, id);
      if (topBox == null) {
        break missingId;
      }

      id = R.id.tv1;
      MagicTextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      MagicTextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The root must be a MagicConstraintLayout,
      // or this cast throws a ClassCastException.
      return new ShareDeviceBinding((MagicConstraintLayout) rootView, accountShareBox, iv1, iv2,
          ivr1, ivr2, qrShareBox, shareMemberList, swipeLayout, toolbar, topBox, tv1, tv2);
    }
    // Resolves the failing id to its resource name so the message names the missing view rather
    // than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
