/*
 * Gives typed access to the one TextView in the recycler_camera_info layout, whose root is a
 * RelativeLayout. inflate builds the layout and delegates to bind, which finds the child by id and
 * wraps it with the root, throwing if the child is absent.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;

public final class RecyclerCameraInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView recycleItemInfoText;

  private RecyclerCameraInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView recycleItemInfoText) {
    this.rootView = rootView;
    this.recycleItemInfoText = recycleItemInfoText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerCameraInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerCameraInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, but attaching stays explicit so that bind
    // receives the row root rather than parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_camera_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerCameraInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycle_item_info_text;
      TextView recycleItemInfoText = ViewBindings.findChildViewById(rootView, id);
      if (recycleItemInfoText == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new RecyclerCameraInfoBinding((RelativeLayout) rootView, recycleItemInfoText);
    }
    // Reached only when the lookup above breaks out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
