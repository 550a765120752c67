/*
 * Wraps the main_message_layout. The private constructor stores the root and seven child views,
 * and the static inflate and bind methods are the only ways to create an instance. Both inflate
 * overloads inflate the layout and pass the result to bind. bind looks up each child by id in a
 * fixed order and fails fast with a NullPointerException naming the first absent id. getRoot
 * exposes the MagicConstraintLayout root.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class MainMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicFrameLayout container;

  @NonNull
  public final MagicView deviceMsgIndicator;

  @NonNull
  public final MagicTextView deviceShareMsgBtn;

  @NonNull
  public final MagicTextView deviceStatusMsgBtn;

  @NonNull
  public final MagicView shareMsgIndicator;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicConstraintLayout topBox;

  private MainMessageLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicFrameLayout container, @NonNull MagicView deviceMsgIndicator,
      @NonNull MagicTextView deviceShareMsgBtn, @NonNull MagicTextView deviceStatusMsgBtn,
      @NonNull MagicView shareMsgIndicator, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicConstraintLayout topBox) {
    this.rootView = rootView;
    this.container = container;
    this.deviceMsgIndicator = deviceMsgIndicator;
    this.deviceShareMsgBtn = deviceShareMsgBtn;
    this.deviceStatusMsgBtn = deviceStatusMsgBtn;
    this.shareMsgIndicator = shareMsgIndicator;
    this.toolbar = toolbar;
    this.topBox = topBox;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; because false is passed, the parent is never touched, so a
    // null container cannot cause a failure here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own. With a non-null parent, the root still gets that
    // parent's layout parameters, and it is added at most once, by the explicit addView below.
    View root = inflater.inflate(R.layout.main_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainMessageLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookup order matters only for error reporting: id is overwritten before each search, so
      // after a break it still holds the first missing id, for example device_msg_indicator when
      // container exists but that view does not.
      id = R.id.container;
      MagicFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.device_msg_indicator;
      MagicView deviceMsgIndicator = ViewBindings.findChildViewById(rootView, id);
      if (deviceMsgIndicator == null) {
        break missingId;
      }

      id = R.id.device_share_msg_btn;
      MagicTextView deviceShareMsgBtn = ViewBindings.findChildViewById(rootView, id);
      if (deviceShareMsgBtn == null) {
        break missingId;
      }

      id = R.id.device_status_msg_btn;
      MagicTextView deviceStatusMsgBtn = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusMsgBtn == null) {
        break missingId;
      }

      id = R.id.share_msg_indicator;
      MagicView shareMsgIndicator = ViewBindings.findChildViewById(rootView, id);
      if (shareMsgIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_box;
      MagicConstraintLayout topBox = ViewBindings.findChildViewById(rootView, id);
      if (topBox == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so none of the values passed to the constructor
      // is null, which matches their NonNull annotations.
      return new MainMessageLayoutBinding((MagicConstraintLayout) rootView, container,
          deviceMsgIndicator, deviceShareMsgBtn, deviceStatusMsgBtn, shareMsgIndicator, toolbar,
          topBox);
    }
    // Reachable only by a break out of the labeled block, when id holds the failing id; its
    // resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
