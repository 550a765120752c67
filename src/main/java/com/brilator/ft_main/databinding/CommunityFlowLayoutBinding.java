/*
 * Holds typed references to the community_flow_layout views. inflate creates the layout and hands
 * it to bind, which looks up the banner, the list and the refresh layout by id and wraps them
 * together with the root. bind throws NullPointerException naming the first id it does not find.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.RefreshLayout;
import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.youth.banner.Banner;

public final class CommunityFlowLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final Banner adBanner;

  @NonNull
  public final RecyclerView deviceMsgList;

  @NonNull
  public final RefreshLayout refreshLayout;

  private CommunityFlowLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull Banner adBanner, @NonNull RecyclerView deviceMsgList,
      @NonNull RefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.deviceMsgList = deviceMsgList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityFlowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from XML are not applied against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityFlowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent lets its layout params apply without attaching the view.
    // Attachment, when asked for, is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.community_flow_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityFlowLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so breaking out of this block leaves id naming the missing view
    // for the message below.
    missingId: {
      id = R.id.ad_banner;
      Banner adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.device_msg_list;
      RecyclerView deviceMsgList = ViewBindings.findChildViewById(rootView, id);
      if (deviceMsgList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      RefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root must be a MagicConstraintLayout, or this cast throws ClassCastException.
      return new CommunityFlowLayoutBinding((MagicConstraintLayout) rootView, adBanner,
          deviceMsgList, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
