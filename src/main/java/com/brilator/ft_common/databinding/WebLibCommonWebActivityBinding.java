/*
 * Wraps the web_lib_common_web_activity layout, exposing a toolbar and a frame container inside a
 * linear root. bind looks up both children by id, toolbar first and container second, and builds
 * the binding only when both exist; otherwise it throws naming the missing id. Neither public
 * field is the root, which is reached only through getRoot.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class WebLibCommonWebActivityBinding implements ViewBinding {
  @NonNull
  private final MagicLinearLayout rootView;

  /**
   * 工具栏
   */
  @NonNull
  public final MagicMaterialToolbar frameworkLibraryToolbar;

  /**
   * Found as a child by id framework_library_web_container, so it is distinct from the root.
   */
  @NonNull
  public final MagicFrameLayout frameworkLibraryWebContainer;

  private WebLibCommonWebActivityBinding(@NonNull MagicLinearLayout rootView,
      @NonNull MagicMaterialToolbar frameworkLibraryToolbar,
      @NonNull MagicFrameLayout frameworkLibraryWebContainer) {
    this.rootView = rootView;
    this.frameworkLibraryToolbar = frameworkLibraryToolbar;
    this.frameworkLibraryWebContainer = frameworkLibraryWebContainer;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebLibCommonWebActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebLibCommonWebActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params without attaching; attachToParent true then adds the root and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.web_lib_common_web_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebLibCommonWebActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Setting id before each search means a layout missing both children reports
    // framework_library_toolbar, the first one checked.
    missingId: {
      id = R.id.framework_library_toolbar;
      MagicMaterialToolbar frameworkLibraryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (frameworkLibraryToolbar == null) {
        break missingId;
      }

      id = R.id.framework_library_web_container;
      MagicFrameLayout frameworkLibraryWebContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameworkLibraryWebContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a MagicLinearLayout.
      return new WebLibCommonWebActivityBinding((MagicLinearLayout) rootView, frameworkLibraryToolbar,
          frameworkLibraryWebContainer);
    }
    // Reached only by a break, turning the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
