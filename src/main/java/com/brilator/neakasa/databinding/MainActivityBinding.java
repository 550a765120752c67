/*
 * Binds the views of the main_activity layout to typed fields so callers can reach them without
 * their own lookups. Callers either inflate the layout through inflate, which hands the new root
 * to bind, or pass an already inflated root straight to bind. bind looks up eleven views by ID
 * under that root and builds the object only once every one is found. Otherwise it throws a
 * NullPointerException naming the first missing ID. All fields are final, so a binding keeps the
 * views that were found when bind ran.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintFrameLayout;
import com.brilator.sakura.widgets.TintView;

public final class MainActivityBinding implements ViewBinding {
  /**
   * Holds the exact view passed to bind, cast to ConstraintLayout there, so a root of any other
   * class fails with ClassCastException before a binding exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is set once by the constructor, and bind breaks out on any null lookup,
   * so none of them is null on a built binding.
   */
  @NonNull
  public final TintConstraintLayout bottomBar;

  @NonNull
  public final TintFrameLayout container;

  @NonNull
  public final TintView homeIndicator;

  @NonNull
  public final ConstraintLayout homePage;

  @NonNull
  public final RadioButton homeRb;

  @NonNull
  public final TintView messageIndicator;

  @NonNull
  public final ConstraintLayout messagePage;

  @NonNull
  public final RadioButton messageRb;

  @NonNull
  public final TintView myIndicator;

  @NonNull
  public final ConstraintLayout myPage;

  @NonNull
  public final RadioButton myRb;

  /**
   * Private, so instances come only from bind, directly or through inflate; it stores its
   * arguments as given without checking them.
   */
  private MainActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TintConstraintLayout bottomBar, @NonNull TintFrameLayout container,
      @NonNull TintView homeIndicator, @NonNull ConstraintLayout homePage,
      @NonNull RadioButton homeRb, @NonNull TintView messageIndicator,
      @NonNull ConstraintLayout messagePage, @NonNull RadioButton messageRb,
      @NonNull TintView myIndicator, @NonNull ConstraintLayout myPage, @NonNull RadioButton myRb) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.container = container;
    this.homeIndicator = homeIndicator;
    this.homePage = homePage;
    this.homeRb = homeRb;
    this.messageIndicator = messageIndicator;
    this.messagePage = messagePage;
    this.messageRb = messageRb;
    this.myIndicator = myIndicator;
    this.myPage = myPage;
    this.myRb = myRb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters are built for it, but attachToRoot is
    // false, so inflate returns the layout root itself and the attach is done by hand below;
    // parent must be non-null whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first ID in this order
    // that was not found; for example, if home_rb is absent, the four lookups before it succeed,
    // id is R.id.home_rb and control leaves the block.
    missingId: {
      id = R.id.bottom_bar;
      // findViewById searches rootView and its descendants, and the generic result is cast to the
      // declared type on assignment, so a view with this ID but another class throws
      // ClassCastException instead of being reported as missing.
      TintConstraintLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.container;
      TintFrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.home_indicator;
      TintView homeIndicator = rootView.findViewById(id);
      if (homeIndicator == null) {
        break missingId;
      }

      id = R.id.home_page;
      ConstraintLayout homePage = rootView.findViewById(id);
      if (homePage == null) {
        break missingId;
      }

      id = R.id.home_rb;
      RadioButton homeRb = rootView.findViewById(id);
      if (homeRb == null) {
        break missingId;
      }

      id = R.id.message_indicator;
      TintView messageIndicator = rootView.findViewById(id);
      if (messageIndicator == null) {
        break missingId;
      }

      id = R.id.message_page;
      ConstraintLayout messagePage = rootView.findViewById(id);
      if (messagePage == null) {
        break missingId;
      }

      id = R.id.message_rb;
      RadioButton messageRb = rootView.findViewById(id);
      if (messageRb == null) {
        break missingId;
      }

      id = R.id.my_indicator;
      TintView myIndicator = rootView.findViewById(id);
      if (myIndicator == null) {
        break missingId;
      }

      id = R.id.my_page;
      ConstraintLayout myPage = rootView.findViewById(id);
      if (myPage == null) {
        break missingId;
      }

      id = R.id.my_rb;
      RadioButton myRb = rootView.findViewById(id);
      if (myRb == null) {
        break missingId;
      }

      return new MainActivityBinding((ConstraintLayout) rootView, bottomBar, container,
          homeIndicator, homePage, homeRb, messageIndicator, messagePage, messageRb, myIndicator,
          myPage, myRb);
    }
    // Reached only through a break; getResourceName returns the package:type/entry form, so in the
    // example above the message ends in :id/home_rb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
