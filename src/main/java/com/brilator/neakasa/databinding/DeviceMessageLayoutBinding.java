/*
 * Binds the device message screen, whose TintLinearLayout root holds a SwipeDeleteRecyclerView and
 * a RefreshLayout. inflate produces the view tree, and bind checks that both children exist before
 * building the instance.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.RefreshLayout;
import com.brilator.neakasa.ui.customize.SwipeDeleteRecyclerView;
import com.brilator.sakura.widgets.TintLinearLayout;

public final class DeviceMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final TintLinearLayout rootView;

  @NonNull
  public final SwipeDeleteRecyclerView deviceMsgList;

  @NonNull
  public final RefreshLayout refreshLayout;

  private DeviceMessageLayoutBinding(@NonNull TintLinearLayout rootView,
      @NonNull SwipeDeleteRecyclerView deviceMsgList, @NonNull RefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.deviceMsgList = deviceMsgList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public TintLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off in the inflater, so addView below is the only place the root can join
    // parent. attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.device_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceMessageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // device_msg_list is searched first, so when both children are absent the exception names
      // device_msg_list.
      id = R.id.device_msg_list;
      SwipeDeleteRecyclerView deviceMsgList = rootView.findViewById(id);
      if (deviceMsgList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // This is the RefreshLayout from ui.customize, not the SwipeRefreshLayout used by the
      // country picker. A view with this ID but another class fails the implicit cast.
      RefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a TintLinearLayout.
      return new DeviceMessageLayoutBinding((TintLinearLayout) rootView, deviceMsgList,
              refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
