/*
 * Binds the home_fragment layout to typed fields for its toolbar, refresh layout, RecyclerView,
 * indicator and banner views. inflate builds the tree and delegates to bind, which looks up each
 * child by ID and throws on the first absent one. The public parent field is the root view itself,
 * so it is the same object that getRoot returns.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.WrapContentSwipeRefreshLayout;
import com.brilator.neakasa.ui.pager2banner.IndicatorView;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintToolbar;

public final class HomeFragmentBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final FrameLayout adBanner;

  @NonNull
  public final ImageView adImg;

  @NonNull
  public final ImageView closeAd;

  @NonNull
  public final IndicatorView indicator;

  /**
   * Holds the root view itself, the same object as rootView. It is unrelated to the parent
   * argument of inflate.
   */
  @NonNull
  public final TintConstraintLayout parent;

  @NonNull
  public final RecyclerView productList;

  /**
   * Typed as WrapContentSwipeRefreshLayout, so the view under refresh_layout must be that class or
   * a subclass.
   */
  @NonNull
  public final WrapContentSwipeRefreshLayout refreshLayout;

  @NonNull
  public final TintToolbar toolbar;

  private HomeFragmentBinding(@NonNull TintConstraintLayout rootView,
      @NonNull FrameLayout adBanner, @NonNull ImageView adImg, @NonNull ImageView closeAd,
      @NonNull IndicatorView indicator, @NonNull TintConstraintLayout parent,
      @NonNull RecyclerView productList, @NonNull WrapContentSwipeRefreshLayout refreshLayout,
      @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.adImg = adImg;
    this.closeAd = closeAd;
    this.indicator = indicator;
    this.parent = parent;
    this.productList = productList;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent is the inflate argument, not the field; it supplies layout params only. A true
    // attachToParent needs it non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.home_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup in progress, so after a break it names the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.ad_banner;
      FrameLayout adBanner = rootView.findViewById(id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.ad_img;
      ImageView adImg = rootView.findViewById(id);
      if (adImg == null) {
        break missingId;
      }

      id = R.id.close_ad;
      ImageView closeAd = rootView.findViewById(id);
      if (closeAd == null) {
        break missingId;
      }

      id = R.id.indicator;
      IndicatorView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      // The cast of the root happens between the indicator and product_list lookups. A root that
      // is not a TintConstraintLayout throws ClassCastException before the last three children are
      // checked.
      TintConstraintLayout parent = (TintConstraintLayout) rootView;

      id = R.id.product_list;
      RecyclerView productList = rootView.findViewById(id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      WrapContentSwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast again here; the result is the same object as parent, so both fields hold
      // one view.
      return new HomeFragmentBinding((TintConstraintLayout) rootView, adBanner, adImg, closeAd,
          indicator, parent, productList, refreshLayout, toolbar);
    }
    // The message ends with the resource name of the first missing ID, reported as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
