/*
 * Binds the web-page layout, giving typed access to its toolbar, progress bar and the safeWeb
 * frame that holds the page content. The inflate overloads produce the tree and call bind, which
 * looks up those three children by ID and throws if any one is absent. frameworkLibraryContainer
 * is the root view itself, so it and rootView refer to the same object.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class SafeWebLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicLinearLayout rootView;

  @NonNull
  public final MagicLinearLayout frameworkLibraryContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MagicFrameLayout safeWeb;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private SafeWebLayoutBinding(@NonNull MagicLinearLayout rootView,
      @NonNull MagicLinearLayout frameworkLibraryContainer, @NonNull ProgressBar progressBar,
      @NonNull MagicFrameLayout safeWeb, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.frameworkLibraryContainer = frameworkLibraryContainer;
    this.progressBar = progressBar;
    this.safeWeb = safeWeb;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SafeWebLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params; the caller is responsible for placing
    // getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SafeWebLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching manually keeps root pointing at the layout root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.safe_web_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SafeWebLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container comes from casting the root rather than from a lookup, because
      // findChildViewById searches only the root's children and would never match the root itself;
      // this step has no ID check and cannot reach the missing-ID path.
      MagicLinearLayout frameworkLibraryContainer = (MagicLinearLayout) rootView;

      // Checks run progress_bar, safe_web, toolbar; if the toolbar and the progress bar are both
      // absent, only progress_bar is reported.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.safe_web;
      MagicFrameLayout safeWeb = ViewBindings.findChildViewById(rootView, id);
      if (safeWeb == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new SafeWebLayoutBinding((MagicLinearLayout) rootView, frameworkLibraryContainer,
          progressBar, safeWeb, toolbar);
    }
    // Only the three looked-up IDs can reach this line, since the container step never breaks out
    // of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
