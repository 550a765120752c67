/*
 * Holds typed references to a layout whose root is a TintLinearLayout, plus its progress bar, web
 * frame and toolbar. Both inflate overloads pass the new tree to bind. Bind looks up each child by
 * ID once and either builds the holder or throws, naming the missing ID.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintToolbar;

public final class SafeWebLayoutBinding implements ViewBinding {
  @NonNull
  private final TintLinearLayout rootView;

  /**
   * This is the same object as rootView: the root itself serves as this container, so bind does no
   * separate lookup for it.
   */
  @NonNull
  public final TintLinearLayout frameworkLibraryContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout safeWeb;

  @NonNull
  public final TintToolbar toolbar;

  private SafeWebLayoutBinding(@NonNull TintLinearLayout rootView,
      @NonNull TintLinearLayout frameworkLibraryContainer, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout safeWeb, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.frameworkLibraryContainer = frameworkLibraryContainer;
    this.progressBar = progressBar;
    this.safeWeb = safeWeb;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SafeWebLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SafeWebLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from the parent
    // without adding the view. The add happens below only on request, so a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.safe_web_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SafeWebLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // This cast throws ClassCastException if the given root is not a TintLinearLayout.
      TintLinearLayout frameworkLibraryContainer = (TintLinearLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.safe_web;
      FrameLayout safeWeb = rootView.findViewById(id);
      if (safeWeb == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new SafeWebLayoutBinding((TintLinearLayout) rootView, frameworkLibraryContainer,
          progressBar, safeWeb, toolbar);
    }
    // id still holds the last ID tried, which is the one that came back null, so the message names
    // exactly the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
