/*
 * Binds the main_device_message_layout resource, whose MagicLinearLayout root holds a
 * FlexboxLayout, a SwipeDeleteRecyclerView and a RefreshLayout, each exposed as a final field.
 * inflate produces the tree and hands it to bind. bind checks all three ids before constructing,
 * so a returned binding has no null field.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.brilator.ft_common.ui.customize.RefreshLayout;
import com.brilator.ft_common.ui.customize.SwipeDeleteRecyclerView;
import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicLinearLayout;

public final class MainDeviceMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicLinearLayout rootView;

  @NonNull
  public final FlexboxLayout deviceModelList;

  @NonNull
  public final SwipeDeleteRecyclerView deviceMsgList;

  @NonNull
  public final RefreshLayout refreshLayout;

  /**
   * Only bind calls this, and only after every argument has been found.
   */
  private MainDeviceMessageLayoutBinding(@NonNull MagicLinearLayout rootView,
      @NonNull FlexboxLayout deviceModelList, @NonNull SwipeDeleteRecyclerView deviceMsgList,
      @NonNull RefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.deviceModelList = deviceModelList;
    this.deviceMsgList = deviceMsgList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDeviceMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDeviceMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this layout's own root; parent only shapes its
    // LayoutParams. Attaching happens separately below and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.main_device_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDeviceMessageLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A failed lookup breaks out of the labeled block with id naming the absent view, and no later
    // lookup is attempted.
    missingId: {
      id = R.id.device_model_list;
      FlexboxLayout deviceModelList = ViewBindings.findChildViewById(rootView, id);
      if (deviceModelList == null) {
        break missingId;
      }

      id = R.id.device_msg_list;
      SwipeDeleteRecyclerView deviceMsgList = ViewBindings.findChildViewById(rootView, id);
      if (deviceMsgList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      RefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast is unchecked, so a root that is not a MagicLinearLayout throws ClassCastException
      // here.
      return new MainDeviceMessageLayoutBinding((MagicLinearLayout) rootView, deviceModelList,
          deviceMsgList, refreshLayout);
    }
    // For example, if refresh_layout is absent, the message ends with the resource name
    // package:id/refresh_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
