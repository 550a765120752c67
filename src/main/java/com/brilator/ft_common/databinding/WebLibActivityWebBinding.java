/*
 * Wraps the web_lib_activity_web layout, a linear root holding a toolbar and a frame container.
 * bind looks up the two children by id, reuses the root itself as frameworkLibraryContainer, and
 * throws if either child is missing, so callers receive a binding only when all three views exist.
 * Both inflate overloads end in the same bind call.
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

public final class WebLibActivityWebBinding implements ViewBinding {
  @NonNull
  private final MagicLinearLayout rootView;

  @NonNull
  public final MagicFrameLayout container;

  /**
   * Holds the same object as the root, cast in bind, rather than a separate child.
   */
  @NonNull
  public final MagicLinearLayout frameworkLibraryContainer;

  /**
   * 工具栏
   */
  @NonNull
  public final MagicMaterialToolbar toolbar;

  private WebLibActivityWebBinding(@NonNull MagicLinearLayout rootView,
      @NonNull MagicFrameLayout container,
      @NonNull MagicLinearLayout frameworkLibraryContainer, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.frameworkLibraryContainer = frameworkLibraryContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebLibActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebLibActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached so layout params fit parent; the next step attaches
    // only on request and needs parent to be non-null.
    View root = inflater.inflate(R.layout.web_lib_activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebLibActivityWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run container first, then toolbar; id always holds the one just searched, so the
    // exception names the first absent child.
    missingId: {
      id = R.id.container;
      MagicFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root doubles as this field, and the cast throws ClassCastException unless it is a
      // MagicLinearLayout.
      MagicLinearLayout frameworkLibraryContainer = (MagicLinearLayout) rootView;

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new WebLibActivityWebBinding((MagicLinearLayout) rootView, container,
          frameworkLibraryContainer, toolbar);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
