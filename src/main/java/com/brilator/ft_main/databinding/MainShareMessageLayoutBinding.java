/*
 * Binds the main_share_message_layout, whose MagicLinearLayout root holds a RefreshLayout and a
 * RecyclerView. Callers get an instance from inflate, which inflates the layout and delegates to
 * bind, or from bind on an existing root. bind resolves both children by id and throws
 * NullPointerException if either is absent.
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
import com.brilator.magic.widgets.MagicLinearLayout;

public final class MainShareMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicLinearLayout rootView;

  @NonNull
  public final RefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView shareMsgList;

  private MainShareMessageLayoutBinding(@NonNull MagicLinearLayout rootView,
      @NonNull RefreshLayout refreshLayout, @NonNull RecyclerView shareMsgList) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.shareMsgList = shareMsgList;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainShareMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainShareMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching is left to the addView call below, so
    // it happens exactly once when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.main_share_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainShareMessageLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Both lookups share one failure path; refresh_layout is checked first, so if both views are
    // missing the error names refresh_layout.
    missingId: {
      id = R.id.refresh_layout;
      RefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.share_msg_list;
      RecyclerView shareMsgList = ViewBindings.findChildViewById(rootView, id);
      if (shareMsgList == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root that is not a
      // MagicLinearLayout throws ClassCastException here rather than a missing-view error.
      return new MainShareMessageLayoutBinding((MagicLinearLayout) rootView, refreshLayout,
          shareMsgList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
