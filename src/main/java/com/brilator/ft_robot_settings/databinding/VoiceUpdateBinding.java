/*
 * Binds the voice_update layout, a MagicConstraintLayout root holding a swipe-refresh container, a
 * toolbar and a RecyclerView, into typed fields. Either inflate overload ends in bind, which finds
 * each required child by id and builds the holder through the private constructor. bind can also
 * be called on a view that is already inflated. A missing child ends in a NullPointerException
 * naming its resource, so a caller never gets a binding with a null field.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class VoiceUpdateBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final RecyclerView voicePackageList;

  private VoiceUpdateBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull MagicMaterialToolbar toolbar,
      @NonNull RecyclerView voicePackageList) {
    this.rootView = rootView;
    this.swipeLayout = swipeLayout;
    this.toolbar = toolbar;
    this.voicePackageList = voicePackageList;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the root comes back detached and without layout params
    // taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent without adding it; the add happens below only when asked. If attachToParent is true
    // while parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.voice_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks swipe_layout, toolbar and voice_package_list in that order, and reports only the first
   * missing one. The root must be a MagicConstraintLayout for the final cast.
   */
  @NonNull
  public static VoiceUpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = rootView.findViewById(id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.voice_package_list;
      RecyclerView voicePackageList = rootView.findViewById(id);
      if (voicePackageList == null) {
        break missingId;
      }

      return new VoiceUpdateBinding((MagicConstraintLayout) rootView, swipeLayout, toolbar,
          voicePackageList);
    }
    // Turns the id that failed into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
