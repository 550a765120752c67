/*
 * Binds the help screen's layout. inflate builds the view tree from widget_help_layout, then bind
 * finds the image holder and toolbar in it and keeps them as fields next to the root. If either
 * view is not found, bind throws an exception that names the missing id.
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
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class WidgetHelpLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView gifHolder;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private WidgetHelpLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView gifHolder, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.gifHolder = gifHolder;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHelpLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHelpLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the root gets the parent's layout params, then it
    // is added by hand. With attachToParent true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.widget_help_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHelpLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps out of this labelled block to one shared error path. id still holds
    // the last id tried, so the message names the view that was missing.
    missingId: {
      id = R.id.gif_holder;
      MagicImageView gifHolder = ViewBindings.findChildViewById(rootView, id);
      if (gifHolder == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a MagicConstraintLayout; any other root type
      // throws ClassCastException here.
      return new WidgetHelpLayoutBinding((MagicConstraintLayout) rootView, gifHolder, toolbar);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
