/*
 * Inflates the model_faq_layout resource, or takes a root the caller already has, and keeps typed
 * references to that root and to three children: a RecyclerView, a WrapContentSwipeRefreshLayout
 * and a MagicMaterialToolbar. Both inflate overloads end in bind, and bind is the only code that
 * builds an instance, so every instance holds all three children. If any child id cannot be found
 * below the root, bind throws a NullPointerException instead of returning a partial object.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.WrapContentSwipeRefreshLayout;
import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class ModelFaqLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final RecyclerView devicesModelList;

  @NonNull
  public final WrapContentSwipeRefreshLayout refreshLayout;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private ModelFaqLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull RecyclerView devicesModelList,
      @NonNull WrapContentSwipeRefreshLayout refreshLayout,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.devicesModelList = devicesModelList;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModelFaqLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelFaqLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout
    // parameters for the root. Attaching is done by addView below, which keeps the inflated view,
    // not the parent, as the thing that gets bound.
    View root = inflater.inflate(R.layout.model_faq_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModelFaqLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.devices_model_list;
      RecyclerView devicesModelList = ViewBindings.findChildViewById(rootView, id);
      if (devicesModelList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      WrapContentSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout's top view must be a MagicConstraintLayout; any other root class fails here
      // with ClassCastException.
      return new ModelFaqLayoutBinding((MagicConstraintLayout) rootView, devicesModelList,
          refreshLayout, toolbar);
    }
    // Example: the RecyclerView is found but refresh_layout is not, so id still holds
    // refresh_layout's id, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
