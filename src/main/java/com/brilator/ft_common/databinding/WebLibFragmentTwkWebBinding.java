/*
 * Wraps the web_lib_fragment_twk_web layout, whose root is a TwinklingRefreshLayout containing a
 * WebView. bind finds the WebView by id, reuses the root as refreshLayout, and throws naming the
 * id if the WebView is missing, so a returned binding always holds both the web view and its
 * refresh container.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public final class WebLibFragmentTwkWebBinding implements ViewBinding {
  @NonNull
  private final TwinklingRefreshLayout rootView;

  @NonNull
  public final WebView frameworkLibraryWebView;

  /**
   * Holds the same object as the root, typed for refresh control.
   */
  @NonNull
  public final TwinklingRefreshLayout refreshLayout;

  private WebLibFragmentTwkWebBinding(@NonNull TwinklingRefreshLayout rootView,
      @NonNull WebView frameworkLibraryWebView, @NonNull TwinklingRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.frameworkLibraryWebView = frameworkLibraryWebView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public TwinklingRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebLibFragmentTwkWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebLibFragmentTwkWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent lends layout params without attaching; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.web_lib_fragment_twk_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebLibFragmentTwkWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Only one lookup can fail here, so any exception from this method names
    // framework_library_webView.
    missingId: {
      id = R.id.framework_library_webView;
      WebView frameworkLibraryWebView = ViewBindings.findChildViewById(rootView, id);
      if (frameworkLibraryWebView == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a TwinklingRefreshLayout.
      TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) rootView;

      return new WebLibFragmentTwkWebBinding((TwinklingRefreshLayout) rootView,
          frameworkLibraryWebView, refreshLayout);
    }
    // Reached only by a break, turning the stored id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
