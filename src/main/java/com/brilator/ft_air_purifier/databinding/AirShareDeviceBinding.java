/*
 * Binds the air_share_device layout to typed fields. inflate builds the view tree from
 * R.layout.air_share_device and hands it to bind. bind looks up nine child views by id and throws
 * a NullPointerException naming the first id it cannot find. Otherwise it stores those views
 * together with the root. Callers may use either inflate overload, or call bind on a view they
 * have already inflated, and getRoot then returns that same root. The fields are final and only
 * the private constructor sets them, so an instance holds a non-null view for each of them.
 */
package com.brilator.ft_air_purifier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_air_purifier.R;
import com.brilator.ft_common.ui.customize.WrapContentSwipeRefreshLayout;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class AirShareDeviceBinding implements ViewBinding {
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

  private AirShareDeviceBinding(@NonNull MagicConstraintLayout rootView,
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
  public static AirShareDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root gets no container-derived layout params
    // and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AirShareDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so that LayoutInflater can build layout params
    // from it without attaching the root. Attaching is done next through addView, which
    // dereferences parent, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.air_share_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AirShareDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this block, which skips the return and lands on the throw
    // below with id still holding the resource that failed. The lookups run in this fixed order,
    // so if both toolbar and tv1 are absent the error names toolbar.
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

      // The cast runs only after all nine lookups succeed. A root that is not a
      // MagicConstraintLayout fails here with a ClassCastException rather than the missing-view
      // message.
      return new AirShareDeviceBinding((MagicConstraintLayout) rootView, accountShareBox,
          emptyHolder, iv1, ivr1, shareMemberList, swipeLayout, toolbar, topBox, tv1);
    }
    // getResourceName returns the package:type/entry form, so a missing toolbar yields a message
    // ending in :id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
