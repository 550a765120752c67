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
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintToolbar;

/**
 * The root is a TintConstraintLayout, so getRoot() exposes that type and bind casts to it.
 */
public final class VideoSelectLayoutBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final RefreshLayout refreshLayout;

  @NonNull
  public final TintToolbar toolbar;

  @NonNull
  public final RecyclerView videoList;

  private VideoSelectLayoutBinding(@NonNull TintConstraintLayout rootView,
      @NonNull RefreshLayout refreshLayout, @NonNull TintToolbar toolbar,
      @NonNull RecyclerView videoList) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
    this.videoList = videoList;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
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
   * is named in the exception. If all are present but the root is not a TintConstraintLayout, the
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
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.video_list;
      RecyclerView videoList = rootView.findViewById(id);
      if (videoList == null) {
        break missingId;
      }

      return new VideoSelectLayoutBinding((TintConstraintLayout) rootView, refreshLayout, toolbar,
          videoList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
