/*
 * Binds the doorbell call layout, exposing accept and refuse buttons, a bottom container, a
 * toolbar and a state text view through final fields. Both inflate overloads end in bind, which
 * finds the five views by id in order. It returns a binding only if all are present; otherwise it
 * throws with the first missing id's resource name. Its root is a ConstraintLayout, and clBottom
 * is a separate ConstraintLayout found inside it.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class ActivityCameraDoorbellCallingBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and returned through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnRefuse;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final MagicMaterialToolbar toolbarView;

  @NonNull
  public final TextView tvState;

  /**
   * Stores the views bind already checked; no validation happens here.
   */
  private ActivityCameraDoorbellCallingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAccept, @NonNull Button btnRefuse, @NonNull ConstraintLayout clBottom,
      @NonNull MagicMaterialToolbar toolbarView, @NonNull TextView tvState) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnRefuse = btnRefuse;
    this.clBottom = clBottom;
    this.toolbarView = toolbarView;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraDoorbellCallingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraDoorbellCallingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached whatever the flag; when attachToParent is true the view is added
    // afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_camera_doorbell_calling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraDoorbellCallingBinding bind(@NonNull View rootView) {
    // 任一必需控件缺失时跳出代码块，按其资源名抛出异常
    int id;
    missingId: {
      // Checked first, so a layout lacking btn_accept reports that id even if later views are also
      // absent.
      id = R.id.btn_accept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btn_refuse;
      Button btnRefuse = ViewBindings.findChildViewById(rootView, id);
      if (btnRefuse == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.toolbar_view;
      MagicMaterialToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // The root cast happens last, after all five lookups; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new ActivityCameraDoorbellCallingBinding((ConstraintLayout) rootView, btnAccept,
          btnRefuse, clBottom, toolbarView, tvState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
