/*
 * Gives typed access to the views of login_country_picker_layout: a MagicConstraintLayout root
 * with a toolbar, a search field, a RecyclerView, a SwipeRefreshLayout, a SideBar and two text
 * views. inflate builds the layout and hands its root to bind. bind resolves all seven children by
 * id in a fixed order and returns a holder whose fields never change. bind can also wrap a tree
 * that is already inflated, and it throws on the first child it cannot find.
 */
package com.brilator.ft_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.SideBar;
import com.brilator.ft_login.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class LoginCountryPickerLayoutBinding implements ViewBinding {
  /**
   * Same object as rootView; this is the one getRoot returns.
   */
  @NonNull
  private final MagicConstraintLayout root;

  @NonNull
  public final MagicTextView alertContent;

  @NonNull
  public final RecyclerView countryList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final MagicConstraintLayout rootView;

  @NonNull
  public final MagicEditText searchBar;

  @NonNull
  public final MagicTextView selectedLetter;

  @NonNull
  public final SideBar sideBar;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private LoginCountryPickerLayoutBinding(@NonNull MagicConstraintLayout root,
      @NonNull MagicTextView alertContent, @NonNull RecyclerView countryList,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull MagicConstraintLayout rootView,
      @NonNull MagicEditText searchBar, @NonNull MagicTextView selectedLetter,
      @NonNull SideBar sideBar, @NonNull MagicMaterialToolbar toolbar) {
    this.root = root;
    this.alertContent = alertContent;
    this.countryList = countryList;
    this.refreshLayout = refreshLayout;
    this.rootView = rootView;
    this.searchBar = searchBar;
    this.selectedLetter = selectedLetter;
    this.sideBar = sideBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoginCountryPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's layout_ attributes are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginCountryPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand means bind gets the inflated
    // root itself rather than parent. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.login_country_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginCountryPickerLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the missing view's id.
    int id;
    missingId: {
      id = R.id.alert_content;
      MagicTextView alertContent = ViewBindings.findChildViewById(rootView, id);
      if (alertContent == null) {
        break missingId;
      }

      id = R.id.country_list;
      RecyclerView countryList = ViewBindings.findChildViewById(rootView, id);
      if (countryList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // A root of another type fails here with ClassCastException once the first three children
      // are found, before search_bar, selected_letter, side_bar or toolbar are checked.
      MagicConstraintLayout rootView_ = (MagicConstraintLayout) rootView;

      id = R.id.search_bar;
      MagicEditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.selected_letter;
      MagicTextView selectedLetter = ViewBindings.findChildViewById(rootView, id);
      if (selectedLetter == null) {
        break missingId;
      }

      id = R.id.side_bar;
      SideBar sideBar = ViewBindings.findChildViewById(rootView, id);
      if (sideBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new LoginCountryPickerLayoutBinding((MagicConstraintLayout) rootView, alertContent,
          countryList, refreshLayout, rootView_, searchBar, selectedLetter, sideBar, toolbar);
    }
    // Only the first missing child in lookup order is reported. If both search_bar and toolbar are
    // absent, id is R.id.search_bar when the break happens, and the message names only that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
