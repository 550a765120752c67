/*
 * Holds typed references to the five views of the message_layout, among them two text buttons, a
 * toolbar and a ViewPager2. inflate creates the tree and hands its root to bind. bind looks up
 * each view and then calls the private constructor, or throws on the first missing id.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class MessageLayoutBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView deviceShareMsgBtn;

  @NonNull
  public final TintTextView deviceStatusMsgBtn;

  @NonNull
  public final TintToolbar toolbar;

  @NonNull
  public final TintLinearLayout topBox;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * deviceShareMsgBtn and deviceStatusMsgBtn share a type and sit side by side, so swapping them
   * in bind's call would compile but bind each field to the other view.
   */
  private MessageLayoutBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView deviceShareMsgBtn, @NonNull TintTextView deviceStatusMsgBtn,
      @NonNull TintToolbar toolbar, @NonNull TintLinearLayout topBox,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.deviceShareMsgBtn = deviceShareMsgBtn;
    this.deviceStatusMsgBtn = deviceStatusMsgBtn;
    this.toolbar = toolbar;
    this.topBox = topBox;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout's own root for the cast in bind. parent
    // only supplies the LayoutParams type.
    View root = inflater.inflate(R.layout.message_layout, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow a fixed order. If toolbar and view_pager are both missing, the exception names
   * toolbar, the first failure.
   */
  @NonNull
  public static MessageLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.device_share_msg_btn;
      TintTextView deviceShareMsgBtn = rootView.findViewById(id);
      if (deviceShareMsgBtn == null) {
        break missingId;
      }

      id = R.id.device_status_msg_btn;
      TintTextView deviceStatusMsgBtn = rootView.findViewById(id);
      if (deviceStatusMsgBtn == null) {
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

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a TintConstraintLayout; the cast runs only after every child has been
      // found.
      return new MessageLayoutBinding((TintConstraintLayout) rootView, deviceShareMsgBtn,
          deviceStatusMsgBtn, toolbar, topBox, viewPager);
    }
    // Reached only through break; the id left in id is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
