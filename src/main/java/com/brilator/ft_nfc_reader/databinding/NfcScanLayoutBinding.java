/*
 * Binds the frame holder and toolbar of the nfc_scan_layout resource to typed fields. Either
 * inflate overload inflates the layout and passes its root to bind, which can also be used on a
 * root inflated elsewhere. bind finds status_holder before toolbar and builds the binding only
 * when both exist. Otherwise it throws a NullPointerException naming the first absent id.
 */
package com.brilator.ft_nfc_reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_nfc_reader.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class NfcScanLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicFrameLayout statusHolder;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private NfcScanLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicFrameLayout statusHolder, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.statusHolder = statusHolder;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcScanLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcScanLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root, and a non-null parent still
    // provides its layout params. Attaching by hand requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.nfc_scan_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcScanLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.status_holder;
      MagicFrameLayout statusHolder = ViewBindings.findChildViewById(rootView, id);
      if (statusHolder == null) {
        break missingId;
      }

      // The lookup is confined to this root, so another view with the toolbar id elsewhere in the
      // window is not picked up.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a MagicConstraintLayout.
      return new NfcScanLayoutBinding((MagicConstraintLayout) rootView, statusHolder, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
