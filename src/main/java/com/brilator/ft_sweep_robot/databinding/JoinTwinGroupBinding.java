/*
 * Wraps the join_twin_group layout, exposing its toolbar, titles, description texts and container,
 * machine list and add/try button as typed fields. Inflating goes through inflate, which builds
 * the tree and passes it to bind; bind can also wrap an existing tree. bind looks the eight ids up
 * in a fixed order and throws on the first one absent, so a returned binding never has a missing
 * view, and the private constructor only stores what bind found.
 */
package com.brilator.ft_sweep_robot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class JoinTwinGroupBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView addTryBtn;

  @NonNull
  public final MagicTextView desc1;

  @NonNull
  public final MagicTextView desc2;

  @NonNull
  public final MagicConstraintLayout descBox;

  @NonNull
  public final RecyclerView machineList;

  @NonNull
  public final MagicTextView selectTitle;

  @NonNull
  public final MagicTextView title1;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private JoinTwinGroupBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView addTryBtn, @NonNull MagicTextView desc1, @NonNull MagicTextView desc2,
      @NonNull MagicConstraintLayout descBox, @NonNull RecyclerView machineList,
      @NonNull MagicTextView selectTitle, @NonNull MagicTextView title1,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.addTryBtn = addTryBtn;
    this.desc1 = desc1;
    this.desc2 = desc2;
    this.descBox = descBox;
    this.machineList = machineList;
    this.selectTitle = selectTitle;
    this.title1 = title1;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoinTwinGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root without container layout
    // params until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoinTwinGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater's return value the new root instead of the parent, while the
    // parent, when given, still shapes the root's layout params.
    View root = inflater.inflate(R.layout.join_twin_group, parent, false);
    // If attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoinTwinGroupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out to the throw, leaving id set to the view that was absent; all
    // eight must be found for the return to run.
    missingId: {
      id = R.id.add_try_btn;
      // findChildViewById searches below the root and yields null when no descendant has the id.
      MagicTextView addTryBtn = ViewBindings.findChildViewById(rootView, id);
      if (addTryBtn == null) {
        break missingId;
      }

      id = R.id.desc1;
      MagicTextView desc1 = ViewBindings.findChildViewById(rootView, id);
      if (desc1 == null) {
        break missingId;
      }

      id = R.id.desc2;
      MagicTextView desc2 = ViewBindings.findChildViewById(rootView, id);
      if (desc2 == null) {
        break missingId;
      }

      id = R.id.desc_box;
      // The desc_box container has the same type as the root but is a separate view, matched only
      // by its own id.
      MagicConstraintLayout descBox = ViewBindings.findChildViewById(rootView, id);
      if (descBox == null) {
        break missingId;
      }

      id = R.id.machine_list;
      // Looked up like the others; only its presence is checked here, not any adapter or layout
      // manager.
      RecyclerView machineList = ViewBindings.findChildViewById(rootView, id);
      if (machineList == null) {
        break missingId;
      }

      id = R.id.select_title;
      MagicTextView selectTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectTitle == null) {
        break missingId;
      }

      id = R.id.title1;
      MagicTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a MagicConstraintLayout, or it throws
      // ClassCastException.
      return new JoinTwinGroupBinding((MagicConstraintLayout) rootView, addTryBtn, desc1, desc2,
          descBox, machineList, selectTitle, title1, toolbar);
    }
    // getResourceName gives the full name of the missing id, such as package:id/desc_box, so the
    // message points at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
