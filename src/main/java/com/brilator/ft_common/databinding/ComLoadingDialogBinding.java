/*
 * Wraps the loading-dialog layout and keeps typed references to its message text, progress bar and
 * inner constraint layout. Both inflate overloads create the layout without attaching it, add it
 * to the parent only if asked, and then pass it to bind. bind looks up each required child by id.
 * It either returns a binding whose fields are final and non-null, or throws naming the first id
 * it could not find.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class ComLoadingDialogBinding implements ViewBinding {
  /**
   * Top FrameLayout of the layout, returned by getRoot. It is not the public rootView field, which
   * is a child found by the id root_view.
   */
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final MagicTextView alertMsg;

  @NonNull
  public final ProgressBar loadingView;

  /**
   * Child looked up by id inside the FrameLayout root, so getRoot never returns this view.
   */
  @NonNull
  public final MagicConstraintLayout rootView;

  private ComLoadingDialogBinding(@NonNull FrameLayout rootView_,
      @NonNull MagicTextView alertMsg, @NonNull ProgressBar loadingView,
      @NonNull MagicConstraintLayout rootView) {
    this.rootView_ = rootView_;
    this.alertMsg = alertMsg;
    this.loadingView = loadingView;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ComLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets it supply layout params without attaching, so bind always
    // receives the layout's own root; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.com_loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComLoadingDialogBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in "id" for the error message.
    int id;
    // Checks run in the order alert_msg, loading_view, root_view, so a layout missing several
    // reports the earliest.
    missingId: {
      id = R.id.alert_msg;
      MagicTextView alertMsg = ViewBindings.findChildViewById(rootView, id);
      if (alertMsg == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.root_view;
      MagicConstraintLayout rootViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootViewLayout == null) {
        break missingId;
      }

      return new ComLoadingDialogBinding((FrameLayout) rootView, alertMsg, loadingView,
          rootViewLayout);
    }
    // getResourceName gives the package:id/name form, e.g. with alert_msg found but loading_view
    // absent, id still holds R.id.loading_view and the message ends in id/loading_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
