package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brilator.ft_user.R;
import com.brilator.ft_common.ui.customize.RefreshLayout;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;

/**
 * The root is a MagicConstraintLayout, so getRoot() exposes that type and bind casts to it.
 */
public final class VideoSelectLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final RefreshLayout refreshLayout;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final RecyclerView videoList;

  private VideoSelectLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull RefreshLayout refreshLayout, @NonNull MagicMaterialToolbar toolbar,
      @NonNull RecyclerView videoList) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
    this.videoList = videoList;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached, then attaches by hand, so the parent's layout params apply. A null parent
   * is allowed only when attachToParent is false.
   */
  @NonNull
  public static VideoSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_select_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires refresh_layout, toolbar and video_list, checked in that order. The first absent one
   * is named in the exception. If all are present but the root is not a MagicConstraintLayout, the
   * final cast fails instead.
   */
  @NonNull
  public static VideoSelectLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.refresh_layout;
      RefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.video_list;
      RecyclerView videoList = rootView.findViewById(id);
      if (videoList == null) {
        break missingId;
      }

      return new VideoSelectLayoutBinding((MagicConstraintLayout) rootView, refreshLayout, toolbar,
          videoList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
