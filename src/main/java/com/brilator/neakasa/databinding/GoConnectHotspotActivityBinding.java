/*
 * Binds the go_connect_hotspot_activity layout to typed view fields. inflate creates the tree and
 * delegates to bind, which finds each child by ID and throws on the first absent one. The layout's
 * root is held twice: the private root returned by getRoot and the public rootView field refer to
 * the same object.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class GoConnectHotspotActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same instance as the public rootView field.
   */
  @NonNull
  private final TintConstraintLayout root;

  @NonNull
  public final TintTextView connectTips;

  @NonNull
  public final NestedScrollView containerBox;

  @NonNull
  public final TintTextView goToSettings;

  @NonNull
  public final TintTextView instruction;

  @NonNull
  public final ImageView instructionGif;

  /**
   * Lets callers reach the root view directly; bind fills it from the same view that becomes root.
   */
  @NonNull
  public final TintConstraintLayout rootView;

  @NonNull
  public final TintToolbar toolbar;

  private GoConnectHotspotActivityBinding(@NonNull TintConstraintLayout root,
      @NonNull TintTextView connectTips, @NonNull NestedScrollView containerBox,
      @NonNull TintTextView goToSettings, @NonNull TintTextView instruction,
      @NonNull ImageView instructionGif, @NonNull TintConstraintLayout rootView,
      @NonNull TintToolbar toolbar) {
    this.root = root;
    this.connectTips = connectTips;
    this.containerBox = containerBox;
    this.goToSettings = goToSettings;
    this.instruction = instruction;
    this.instructionGif = instructionGif;
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static GoConnectHotspotActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoConnectHotspotActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. When attachToParent is true it must be non-null, or
    // addView below throws a NullPointerException.
    View root = inflater.inflate(R.layout.go_connect_hotspot_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoConnectHotspotActivityBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup in progress, so a break leaves it naming the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.connect_tips;
      TintTextView connectTips = rootView.findViewById(id);
      if (connectTips == null) {
        break missingId;
      }

      id = R.id.container_box;
      NestedScrollView containerBox = rootView.findViewById(id);
      if (containerBox == null) {
        break missingId;
      }

      id = R.id.go_to_settings;
      TintTextView goToSettings = rootView.findViewById(id);
      if (goToSettings == null) {
        break missingId;
      }

      id = R.id.instruction;
      TintTextView instruction = rootView.findViewById(id);
      if (instruction == null) {
        break missingId;
      }

      id = R.id.instruction_gif;
      ImageView instructionGif = rootView.findViewById(id);
      if (instructionGif == null) {
        break missingId;
      }

      // This cast sits between the instruction_gif and toolbar lookups. A root that is not a
      // TintConstraintLayout therefore throws ClassCastException before toolbar is checked, even
      // if toolbar is also missing.
      TintConstraintLayout rootView_ = (TintConstraintLayout) rootView;

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The second cast is on the same object as rootView_, so root and rootView end up identical.
      return new GoConnectHotspotActivityBinding((TintConstraintLayout) rootView, connectTips,
          containerBox, goToSettings, instruction, instructionGif, rootView_, toolbar);
    }
    // The message carries the resource name of the first missing ID. A missing view is reported as
    // a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
