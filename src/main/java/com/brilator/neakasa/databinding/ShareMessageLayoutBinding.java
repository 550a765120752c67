/*
 * Holds the share_message_layout root and its two children, a RecyclerView for the message list
 * and a RefreshLayout. inflate builds the view tree and defers to bind. bind resolves
 * device_msg_list and then refresh_layout by ID, and throws NullPointerException for the first one
 * not found.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.RefreshLayout;
import com.brilator.sakura.widgets.TintLinearLayout;

public final class ShareMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final TintLinearLayout rootView;

  @NonNull
  public final RecyclerView deviceMsgList;

  @NonNull
  public final RefreshLayout refreshLayout;

  private ShareMessageLayoutBinding(@NonNull TintLinearLayout rootView,
      @NonNull RecyclerView deviceMsgList, @NonNull RefreshLayout refreshLayout) {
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
  public static ShareMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value; attaching, when asked for, happens in the
    // next step.
    View root = inflater.inflate(R.layout.share_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareMessageLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.device_msg_list;
      RecyclerView deviceMsgList = rootView.findViewById(id);
      if (deviceMsgList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      RefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root is cast to TintLinearLayout, so binding a view whose root is another type throws
      // ClassCastException even when both children exist.
      return new ShareMessageLayoutBinding((TintLinearLayout) rootView, deviceMsgList,
          refreshLayout);
    }
    // id holds the last ID tried, which is the missing one, since each failure breaks out at once.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
