/*
 * Binds the main_activity layout to typed fields: a MagicFrameLayout root and fourteen required
 * children. These are four MagicRadioButton buttons, four page layouts, a bottom bar, two edge
 * spacers, an inner container and two ImageView flags. Both inflate methods end in bind, which
 * resolves each child by id in a fixed order and builds the instance only when all fourteen are
 * present. Otherwise it throws, naming the first missing id. The fields are final and set once, so
 * a binding always reflects the single view tree it was built from.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicRadioButton;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final MagicFrameLayout rootView;

  @NonNull
  public final ImageView adFlag;

  @NonNull
  public final MagicConstraintLayout bottomBar;

  @NonNull
  public final MagicConstraintLayout communityPage;

  @NonNull
  public final MagicRadioButton communityRb;

  /**
   * A child looked up by its own id, not an alias of rootView.
   */
  @NonNull
  public final MagicFrameLayout container;

  @NonNull
  public final MagicConstraintLayout homePage;

  @NonNull
  public final MagicRadioButton homeRb;

  @NonNull
  public final MagicConstraintLayout myPage;

  @NonNull
  public final MagicRadioButton myRb;

  @NonNull
  public final ImageView newVerFlag;

  @NonNull
  public final MagicConstraintLayout spaceEnd;

  @NonNull
  public final MagicConstraintLayout spaceStart;

  @NonNull
  public final MagicConstraintLayout storePage;

  @NonNull
  public final MagicRadioButton storeRb;

  /**
   * Private. It is reached only from bind after every argument has been found, so no field here is
   * ever null.
   */
  private MainActivityBinding(@NonNull MagicFrameLayout rootView, @NonNull ImageView adFlag,
      @NonNull MagicConstraintLayout bottomBar, @NonNull MagicConstraintLayout communityPage,
      @NonNull MagicRadioButton communityRb, @NonNull MagicFrameLayout container,
      @NonNull MagicConstraintLayout homePage, @NonNull MagicRadioButton homeRb,
      @NonNull MagicConstraintLayout myPage, @NonNull MagicRadioButton myRb,
      @NonNull ImageView newVerFlag, @NonNull MagicConstraintLayout spaceEnd,
      @NonNull MagicConstraintLayout spaceStart, @NonNull MagicConstraintLayout storePage,
      @NonNull MagicRadioButton storeRb) {
    this.rootView = rootView;
    this.adFlag = adFlag;
    this.bottomBar = bottomBar;
    this.communityPage = communityPage;
    this.communityRb = communityRb;
    this.container = container;
    this.homePage = homePage;
    this.homeRb = homeRb;
    this.myPage = myPage;
    this.myRb = myRb;
    this.newVerFlag = newVerFlag;
    this.spaceEnd = spaceEnd;
    this.spaceStart = spaceStart;
    this.storePage = storePage;
    this.storeRb = storeRb;
  }

  @Override
  @NonNull
  public MagicFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent. The root then gets no layout params from a parent
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so a given parent only supplies layout
    // params here.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation. A true flag with a null parent fails at this
      // call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // The lookups run in the order the fields are declared, and the first null stops the rest.
    // When several views are missing, only the earliest is reported. For example, with both
    // home_rb and store_rb absent, the error names home_rb and store_rb is never looked up.
    missingId: {
      id = R.id.ad_flag;
      ImageView adFlag = ViewBindings.findChildViewById(rootView, id);
      if (adFlag == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      MagicConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.community_page;
      MagicConstraintLayout communityPage = ViewBindings.findChildViewById(rootView, id);
      if (communityPage == null) {
        break missingId;
      }

      id = R.id.community_rb;
      MagicRadioButton communityRb = ViewBindings.findChildViewById(rootView, id);
      if (communityRb == null) {
        break missingId;
      }

      id = R.id.container;
      MagicFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.home_page;
      MagicConstraintLayout homePage = ViewBindings.findChildViewById(rootView, id);
      if (homePage == null) {
        break missingId;
      }

      id = R.id.home_rb;
      MagicRadioButton homeRb = ViewBindings.findChildViewById(rootView, id);
      if (homeRb == null) {
        break missingId;
      }

      id = R.id.my_page;
      MagicConstraintLayout myPage = ViewBindings.findChildViewById(rootView, id);
      if (myPage == null) {
        break missingId;
      }

      id = R.id.my_rb;
      MagicRadioButton myRb = ViewBindings.findChildViewById(rootView, id);
      if (myRb == null) {
        break missingId;
      }

      id = R.id.new_ver_flag;
      ImageView newVerFlag = ViewBindings.findChildViewById(rootView, id);
      if (newVerFlag == null) {
        break missingId;
      }

      id = R.id.space_end;
      MagicConstraintLayout spaceEnd = ViewBindings.findChildViewById(rootView, id);
      if (spaceEnd == null) {
        break missingId;
      }

      id = R.id.space_start;
      MagicConstraintLayout spaceStart = ViewBindings.findChildViewById(rootView, id);
      if (spaceStart == null) {
        break missingId;
      }

      id = R.id.store_page;
      MagicConstraintLayout storePage = ViewBindings.findChildViewById(rootView, id);
      if (storePage == null) {
        break missingId;
      }

      id = R.id.store_rb;
      MagicRadioButton storeRb = ViewBindings.findChildViewById(rootView, id);
      if (storeRb == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the passed root is not a MagicFrameLayout, even
      // though all fourteen children were found.
      return new MainActivityBinding((MagicFrameLayout) rootView, adFlag, bottomBar, communityPage,
          communityRb, container, homePage, homeRb, myPage, myRb, newVerFlag, spaceEnd, spaceStart,
          storePage, storeRb);
    }
    // id holds the identifier whose lookup failed. getResourceName turns it into the full
    // package:type/entry name used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
