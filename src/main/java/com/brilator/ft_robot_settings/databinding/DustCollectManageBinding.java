/*
 * Holds the views of the dust_collect_manage layout: a text view, a RecyclerView for the options
 * list and the toolbar. inflate builds the layout and forwards its root to bind. bind finds the
 * three views by ID and returns the binding, or throws naming the first ID it could not find.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * 集尘管理
 */
public final class DustCollectManageBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView dustCollectNow;

  /**
   * Exposed as a plain RecyclerView. This class sets no adapter or layout manager on it, so those
   * must be attached through this field.
   */
  @NonNull
  public final RecyclerView dustCollectOptions;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private DustCollectManageBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView dustCollectNow, @NonNull RecyclerView dustCollectOptions,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.dustCollectNow = dustCollectNow;
    this.dustCollectOptions = dustCollectOptions;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DustCollectManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done by addView rather than by the inflater, so bind gets the layout's root. A
   * null parent with attachToParent set to true throws at addView.
   */
  @NonNull
  public static DustCollectManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dust_collect_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DustCollectManageBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block leaves id at the first lookup that returned null. The lookups run
    // in the order dust_collect_now, dust_collect_options, toolbar.
    missingId: {
      id = R.id.dust_collect_now;
      MagicTextView dustCollectNow = ViewBindings.findChildViewById(rootView, id);
      if (dustCollectNow == null) {
        break missingId;
      }

      id = R.id.dust_collect_options;
      RecyclerView dustCollectOptions = ViewBindings.findChildViewById(rootView, id);
      if (dustCollectOptions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new DustCollectManageBinding((MagicConstraintLayout) rootView, dustCollectNow,
          dustCollectOptions, toolbar);
    }
    // Resource name of the failing ID, used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
