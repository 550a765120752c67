/*
 * Gives typed access to the views of the feed_bot_share_device layout: a MagicConstraintLayout
 * root plus nine required children, including a RecyclerView and a WrapContentSwipeRefreshLayout.
 * Both inflate overloads inflate the layout and pass the root to bind, which is the only place an
 * instance is built. bind looks the children up one by one in a fixed order and throws with the
 * resource name of the first one it cannot find, so a returned binding always has every field set.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.WrapContentSwipeRefreshLayout;
import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class FeedBotShareDeviceBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot(); it is the same object bind received, cast to
   * MagicConstraintLayout.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout accountShareBox;

  @NonNull
  public final MagicImageView emptyHolder;

  @NonNull
  public final MagicImageView iv1;

  @NonNull
  public final MagicImageView ivr1;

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

  private FeedBotShareDeviceBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout accountShareBox, @NonNull MagicImageView emptyHolder,
      @NonNull MagicImageView iv1, @NonNull MagicImageView ivr1,
      @NonNull RecyclerView shareMemberList, @NonNull WrapContentSwipeRefreshLayout swipeLayout,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicLinearLayout topBox,
      @NonNull MagicTextView tv1) {
    this.rootView = rootView;
    this.accountShareBox = accountShareBox;
    this.emptyHolder = emptyHolder;
    this.iv1 = iv1;
    this.ivr1 = ivr1;
    this.shareMemberList = shareMemberList;
    this.swipeLayout = swipeLayout;
    this.toolbar = toolbar;
    this.topBox = topBox;
    this.tv1 = tv1;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedBotShareDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is inflated without container layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedBotShareDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own top view rather
    // than the parent; attaching, when asked for, happens only in the addView below.
    View root = inflater.inflate(R.layout.feed_bot_share_device, parent, false);
    // A true flag needs a non-null parent; with parent null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedBotShareDeviceBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it still holds the ID that failed.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path; control reaches the
    // return only when all nine views are found. If several are missing, only the first in this
    // order is reported.
    missingId: {
      id = R.id.account_share_box;
      MagicConstraintLayout accountShareBox = ViewBindings.findChildViewById(rootView, id);
      if (accountShareBox == null) {
        break missingId;
      }

      id = R.id.empty_holder;
      MagicImageView emptyHolder = ViewBindings.findChildViewById(rootView, id);
      if (emptyHolder == null) {
        break missingId;
      }

      id = R.id.iv1;
      MagicImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.ivr1;
      MagicImageView ivr1 = ViewBindings.findChildViewById(rootView, id);
      if (ivr1 == null) {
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

      return new FeedBotShareDeviceBinding((MagicConstraintLayout) rootView, accountShareBox,
          emptyHolder, iv1, ivr1, shareMemberList, swipeLayout, toolbar, topBox, tv1);
    }
    // Turns the numeric ID into its full resource name, so a missing toolbar is reported by a name
    // ending in id/toolbar rather than by a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
