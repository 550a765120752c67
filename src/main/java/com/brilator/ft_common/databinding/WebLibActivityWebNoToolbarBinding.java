/*
 * Wraps the web_lib_activity_web_no_toolbar layout, a constraint root with a frame container and
 * an image view bound under the name toolbar. bind resolves container and toolbar by id, exposes
 * the root a second time as frameworkLibraryContainer, and passes all of them to the private
 * constructor, throwing when a child is missing. Both inflate overloads funnel through bind.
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
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicImageView;

public final class WebLibActivityWebNoToolbarBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicFrameLayout container;

  @NonNull
  public final MagicConstraintLayout frameworkLibraryContainer;

  /**
   * Holds a MagicImageView, found by the id toolbar.
   */
  @NonNull
  public final MagicImageView toolbar;

  private WebLibActivityWebNoToolbarBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicFrameLayout container,
      @NonNull MagicConstraintLayout frameworkLibraryContainer, @NonNull MagicImageView toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.frameworkLibraryContainer = frameworkLibraryContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebLibActivityWebNoToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebLibActivityWebNoToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params without attaching; attachToParent true then adds the root and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.web_lib_activity_web_no_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebLibActivityWebNoToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // container is looked up before toolbar, and id is reassigned before each search, so the
    // message names whichever absent child comes first.
    missingId: {
      id = R.id.container;
      MagicFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Same object as the root; the cast fails with ClassCastException unless the root is a
      // MagicConstraintLayout.
      MagicConstraintLayout frameworkLibraryContainer = (MagicConstraintLayout) rootView;

      id = R.id.toolbar;
      MagicImageView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new WebLibActivityWebNoToolbarBinding((MagicConstraintLayout) rootView, container,
          frameworkLibraryContainer, toolbar);
    }
    // Reached only by a break from the block above, with id holding the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
