/*
 * Holds typed references to the community_fragment_layout views: two tab buttons with their
 * indicators, a spacer view, a sub-container and the top box. inflate creates the layout and
 * passes it to bind. bind finds each of the seven views by id in a fixed order and wraps them
 * together with the root. The first id that is not found is named in a NullPointerException.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class CommunityFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MagicTextView petConserveBtn;

  @NonNull
  public final MagicView petConserveIndicator;

  @NonNull
  public final MagicTextView productServiceBtn;

  @NonNull
  public final MagicView productServiceIndicator;

  @NonNull
  public final MagicView space;

  @NonNull
  public final MagicFrameLayout subContainer;

  @NonNull
  public final MagicConstraintLayout topBox;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is null.
   */
  private CommunityFragmentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MagicTextView petConserveBtn, @NonNull MagicView petConserveIndicator,
      @NonNull MagicTextView productServiceBtn, @NonNull MagicView productServiceIndicator,
      @NonNull MagicView space, @NonNull MagicFrameLayout subContainer,
      @NonNull MagicConstraintLayout topBox) {
    this.rootView = rootView;
    this.petConserveBtn = petConserveBtn;
    this.petConserveIndicator = petConserveIndicator;
    this.productServiceBtn = productServiceBtn;
    this.productServiceIndicator = productServiceIndicator;
    this.space = space;
    this.subContainer = subContainer;
    this.topBox = topBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is left to addView, so bind
    // always receives the inflated root. Passing attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.community_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break carries the id of the view that was not found.
    // Lookups stop at the first miss.
    missingId: {
      id = R.id.pet_conserve_btn;
      MagicTextView petConserveBtn = ViewBindings.findChildViewById(rootView, id);
      if (petConserveBtn == null) {
        break missingId;
      }

      id = R.id.pet_conserve_indicator;
      MagicView petConserveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (petConserveIndicator == null) {
        break missingId;
      }

      id = R.id.product_service_btn;
      MagicTextView productServiceBtn = ViewBindings.findChildViewById(rootView, id);
      if (productServiceBtn == null) {
        break missingId;
      }

      id = R.id.product_service_indicator;
      MagicView productServiceIndicator = ViewBindings.findChildViewById(rootView, id);
      if (productServiceIndicator == null) {
        break missingId;
      }

      id = R.id.space;
      // Despite its id, this view is looked up and stored as a MagicView.
      MagicView space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.sub_container;
      MagicFrameLayout subContainer = ViewBindings.findChildViewById(rootView, id);
      if (subContainer == null) {
        break missingId;
      }

      id = R.id.top_box;
      MagicConstraintLayout topBox = ViewBindings.findChildViewById(rootView, id);
      if (topBox == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or a subclass of it, or this cast throws
      // ClassCastException.
      return new CommunityFragmentLayoutBinding((ConstraintLayout) rootView, petConserveBtn,
          petConserveIndicator, productServiceBtn, productServiceIndicator, space, subContainer,
          topBox);
    }
    // getResourceName turns the numeric id into its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
