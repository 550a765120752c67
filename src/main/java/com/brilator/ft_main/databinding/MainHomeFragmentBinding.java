/*
 * Holds typed references to the views of the main_home_fragment layout, so callers can reach them
 * without doing their own lookups. Callers either inflate the layout through one of the two
 * inflate overloads, which both end in bind, or pass an already inflated root to bind directly.
 * bind looks up each required child by id and builds the object only when all of them are present.
 * Otherwise it throws, using the resource name of the first id it could not find. The root and
 * every field are final and are set once in the private constructor.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.WrapContentSwipeRefreshLayout;
import com.brilator.ft_common.ui.pager2banner.IndicatorView;
import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.youth.banner.Banner;

public final class MainHomeFragmentBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final Banner adBanner;

  @NonNull
  public final MagicImageView addDevice;

  @NonNull
  public final MagicConstraintLayout dualStarBox;

  @NonNull
  public final MagicImageView iconMessage;

  @NonNull
  public final IndicatorView indicator;

  @NonNull
  public final MagicTextView joinDualStart;

  @NonNull
  public final MagicImageView newIcon;

  /**
   * Not looked up by id: bind fills it with the root itself, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final MagicConstraintLayout parent;

  @NonNull
  public final RecyclerView productList;

  @NonNull
  public final RecyclerView productListSmall;

  @NonNull
  public final WrapContentSwipeRefreshLayout refreshLayout;

  @NonNull
  public final MagicTextView subtitle1;

  @NonNull
  public final MagicTextView title;

  @NonNull
  public final MagicTextView title1;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private MainHomeFragmentBinding(@NonNull MagicConstraintLayout rootView, @NonNull Banner adBanner,
      @NonNull MagicImageView addDevice, @NonNull MagicConstraintLayout dualStarBox,
      @NonNull MagicImageView iconMessage, @NonNull IndicatorView indicator,
      @NonNull MagicTextView joinDualStart, @NonNull MagicImageView newIcon,
      @NonNull MagicConstraintLayout parent, @NonNull RecyclerView productList,
      @NonNull RecyclerView productListSmall,
      @NonNull WrapContentSwipeRefreshLayout refreshLayout, @NonNull MagicTextView subtitle1,
      @NonNull MagicTextView title, @NonNull MagicTextView title1,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.addDevice = addDevice;
    this.dualStarBox = dualStarBox;
    this.iconMessage = iconMessage;
    this.indicator = indicator;
    this.joinDualStart = joinDualStart;
    this.newIcon = newIcon;
    this.parent = parent;
    this.productList = productList;
    this.productListSmall = productListSmall;
    this.refreshLayout = refreshLayout;
    this.subtitle1 = subtitle1;
    this.title = title;
    this.title1 = title1;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainHomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's own layout attributes get no
    // container to build parameters from; use the three-argument overload when a parent is
    // available.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainHomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so the inflater uses parent only to build layout parameters for
    // the root and never attaches it; attaching happens just below, once, and only when requested.
    View root = inflater.inflate(R.layout.main_home_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainHomeFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block acts as a single exit. Each failed lookup breaks out with id still holding
    // the id that failed, while success returns from inside the block, so the code after it runs
    // only on failure.
    missingId: {
      // id is assigned before each lookup so that it names the current view when a break happens;
      // because the checks run in this order, if both ad_banner and toolbar were missing, the
      // message would name ad_banner.
      id = R.id.ad_banner;
      Banner adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.add_device;
      MagicImageView addDevice = ViewBindings.findChildViewById(rootView, id);
      if (addDevice == null) {
        break missingId;
      }

      id = R.id.dual_star_box;
      MagicConstraintLayout dualStarBox = ViewBindings.findChildViewById(rootView, id);
      if (dualStarBox == null) {
        break missingId;
      }

      id = R.id.icon_message;
      MagicImageView iconMessage = ViewBindings.findChildViewById(rootView, id);
      if (iconMessage == null) {
        break missingId;
      }

      id = R.id.indicator;
      IndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.join_dual_start;
      MagicTextView joinDualStart = ViewBindings.findChildViewById(rootView, id);
      if (joinDualStart == null) {
        break missingId;
      }

      id = R.id.new_icon;
      MagicImageView newIcon = ViewBindings.findChildViewById(rootView, id);
      if (newIcon == null) {
        break missingId;
      }

      // The root itself serves as parent, so this cast runs only after the first seven lookups
      // succeed; with all of those views present, a root of the wrong type surfaces here as a
      // ClassCastException rather than as the missing-view error.
      MagicConstraintLayout parent = (MagicConstraintLayout) rootView;

      id = R.id.product_list;
      RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.product_list_small;
      RecyclerView productListSmall = ViewBindings.findChildViewById(rootView, id);
      if (productListSmall == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      WrapContentSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.subtitle1;
      MagicTextView subtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle1 == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title1;
      MagicTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded, so every NonNull field gets a real view;
      // the root is passed twice, first as the private root and then, through the local parent, as
      // the public parent field.
      return new MainHomeFragmentBinding((MagicConstraintLayout) rootView, adBanner, addDevice,
          dualStarBox, iconMessage, indicator, joinDualStart, newIcon, parent, productList,
          productListSmall, refreshLayout, subtitle1, title, title1, toolbar);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, so the
    // exception message names the missing view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
