/*
 * Binds the share_device layout to twelve typed final fields, including a RecyclerView and a
 * WrapContentSwipeRefreshLayout. It follows the same inflate, bind and constructor path as the
 * settings binding. inflate creates the tree, bind finds each required id in order and throws on
 * the first one that is absent, and the private constructor only stores what bind found.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.WrapContentSwipeRefreshLayout;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class ShareDeviceBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout accountShareBox;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView ivr1;

  @NonNull
  public final ImageView ivr2;

  @NonNull
  public final ConstraintLayout qrShareBox;

  /**
   * Only looked up by id. bind sets no layout manager or adapter on it, so that setup is left to
   * whoever uses the binding.
   */
  @NonNull
  public final RecyclerView shareMemberList;

  @NonNull
  public final WrapContentSwipeRefreshLayout swipeLayout;

  @NonNull
  public final TintToolbar toolbar;

  @NonNull
  public final TintLinearLayout topBox;

  @NonNull
  public final TintTextView tv1;

  @NonNull
  public final TintTextView tv2;

  private ShareDeviceBinding(@NonNull TintConstraintLayout rootView,
      @NonNull ConstraintLayout accountShareBox, @NonNull ImageView iv1, @NonNull ImageView iv2,
      @NonNull ImageView ivr1, @NonNull ImageView ivr2, @NonNull ConstraintLayout qrShareBox,
      @NonNull RecyclerView shareMemberList, @NonNull WrapContentSwipeRefreshLayout swipeLayout,
      @NonNull TintToolbar toolbar, @NonNull TintLinearLayout topBox, @NonNull TintTextView tv1,
      @NonNull TintTextView tv2) {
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
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The root is attached in the next step, so the view
    // passed to bind is the layout's own top view and never the parent.
    View root = inflater.inflate(R.layout.share_device, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareDeviceBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id set for the error message.
    int id;
    // Lookups stop at the first missing view, and later ids in the list are not searched.
    missingId: {
      id = R.id.account_share_box;
      ConstraintLayout accountShareBox = rootView.findViewById(id);
      if (accountShareBox == null) {
        break missingId;
      }

      // The id iv1 is also looked up by SettingsActivityBinding, but each bind searches only the
      // tree it is given, so the two bindings never reach each other's views.
      id = R.id.iv1;
      ImageView iv1 = rootView.findViewById(id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv2;
      ImageView iv2 = rootView.findViewById(id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.ivr1;
      ImageView ivr1 = rootView.findViewById(id);
      if (ivr1 == null) {
        break missingId;
      }

      id = R.id.ivr2;
      ImageView ivr2 = rootView.findViewById(id);
      if (ivr2 == null) {
        break missingId;
      }

      id = R.id.qr_share_box;
      ConstraintLayout qrShareBox = rootView.findViewById(id);
      if (qrShareBox == null) {
        break missingId;
      }

      id = R.id.share_member_list;
      RecyclerView shareMemberList = rootView.findViewById(id);
      if (shareMemberList == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      WrapContentSwipeRefreshLayout swipeLayout = rootView.findViewById(id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_box;
      TintLinearLayout topBox = rootView.findViewById(id);
      if (topBox == null) {
        break missingId;
      }

      id = R.id.tv1;
      TintTextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TintTextView tv2 = rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      // Arguments are positional. iv1, iv2, ivr1 and ivr2 are all ImageView, so swapping two of
      // them would still compile and leave each field holding the other's view. The cast throws
      // ClassCastException if the root is not a TintConstraintLayout.
      return new ShareDeviceBinding((TintConstraintLayout) rootView, accountShareBox, iv1, iv2,
          ivr1, ivr2, qrShareBox, shareMemberList, swipeLayout, toolbar, topBox, tv1, tv2);
    }
    // For example, if qr_share_box is absent, the five earlier lookups have passed and id still
    // holds qr_share_box, so the message ends with id/qr_share_box.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
