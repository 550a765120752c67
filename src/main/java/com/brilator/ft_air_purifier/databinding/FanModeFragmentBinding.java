/*
 * Binds the fan_mode_fragment layout. inflate builds the view tree, and bind resolves five
 * children by id plus the root itself. The root is stored twice: privately in root for getRoot,
 * and publicly in the rootView field, so both refer to the same object. A failed lookup throws a
 * NullPointerException naming the first id that was not found.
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
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class FanModeFragmentBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout root;

  @NonNull
  public final MagicTextView bigTitle;

  @NonNull
  public final RecyclerView brandList;

  @NonNull
  public final MagicTextView confirmBtn;

  /**
   * Not looked up by id: bind fills it with the root view itself, so binding.rootView ==
   * binding.getRoot().
   */
  @NonNull
  public final MagicConstraintLayout rootView;

  @NonNull
  public final MagicView splitLine;

  @NonNull
  public final MagicView splitZone;

  private FanModeFragmentBinding(@NonNull MagicConstraintLayout root,
      @NonNull MagicTextView bigTitle, @NonNull RecyclerView brandList,
      @NonNull MagicTextView confirmBtn, @NonNull MagicConstraintLayout rootView,
      @NonNull MagicView splitLine, @NonNull MagicView splitZone) {
    this.root = root;
    this.bigTitle = bigTitle;
    this.brandList = brandList;
    this.confirmBtn = confirmBtn;
    this.rootView = rootView;
    this.splitLine = splitLine;
    this.splitZone = splitZone;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FanModeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FanModeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets LayoutInflater derive layout params from
    // parent. If attachToParent is true, addView then requires parent to be non-null.
    View root = inflater.inflate(R.layout.fan_mode_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FanModeFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.big_title;
      MagicTextView bigTitle = ViewBindings.findChildViewById(rootView, id);
      if (bigTitle == null) {
        break missingId;
      }

      id = R.id.brand_list;
      RecyclerView brandList = ViewBindings.findChildViewById(rootView, id);
      if (brandList == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      MagicTextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      // Because this cast sits between lookups, a root of another type throws a ClassCastException
      // before split_line and split_zone are checked, even when one of them is missing.
      MagicConstraintLayout rootView_ = (MagicConstraintLayout) rootView;

      id = R.id.split_line;
      MagicView splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.split_zone;
      MagicView splitZone = ViewBindings.findChildViewById(rootView, id);
      if (splitZone == null) {
        break missingId;
      }

      // The first argument and rootView_ are the same root cast twice, so root and rootView end up
      // holding one object.
      return new FanModeFragmentBinding((MagicConstraintLayout) rootView, bigTitle, brandList,
          confirmBtn, rootView_, splitLine, splitZone);
    }
    // Reached only through a break, with id naming the lookup that returned null. For example, the
    // name ends in :id/split_zone when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
