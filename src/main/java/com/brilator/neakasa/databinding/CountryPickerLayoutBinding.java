/*
 * Binds the country picker screen as public final fields: a toolbar, a search bar, an alert text,
 * a RecyclerView inside a SwipeRefreshLayout, a SideBar and a selected-letter label. Either
 * inflate path ends in bind, which resolves seven child IDs one at a time and throws on the first
 * missing one before any instance exists. A returned binding therefore has every field non-null.
 * getRoot and the public rootView field point to the same TintConstraintLayout.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.SideBar;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintEditText;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class CountryPickerLayoutBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout root;

  @NonNull
  public final TintTextView alertContent;

  @NonNull
  public final RecyclerView countryList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TintConstraintLayout rootView;

  @NonNull
  public final TintEditText searchBar;

  @NonNull
  public final TintTextView selectedLetter;

  @NonNull
  public final SideBar sideBar;

  @NonNull
  public final TintToolbar toolbar;

  private CountryPickerLayoutBinding(@NonNull TintConstraintLayout root,
      @NonNull TintTextView alertContent, @NonNull RecyclerView countryList,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TintConstraintLayout rootView,
      @NonNull TintEditText searchBar, @NonNull TintTextView selectedLetter,
      @NonNull SideBar sideBar, @NonNull TintToolbar toolbar) {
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
  public TintConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CountryPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach off gives the root parent-based layout parameters
    // without adding it. When attachToParent is true, parent must be non-null for the addView
    // call.
    View root = inflater.inflate(R.layout.country_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryPickerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a chain of early exits. Any failed lookup breaks here with id
    // still set to that lookup's ID, and the code after the block turns it into a readable
    // resource name.
    missingId: {
      id = R.id.alert_content;
      TintTextView alertContent = rootView.findViewById(id);
      if (alertContent == null) {
        break missingId;
      }

      id = R.id.country_list;
      // findViewById takes its return type from the declared variable. A child with the right ID
      // but a different class fails here with ClassCastException rather than returning null.
      RecyclerView countryList = rootView.findViewById(id);
      if (countryList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The whole root is reused as rootView, so the layout's top element must be a
      // TintConstraintLayout or this cast throws.
      TintConstraintLayout rootView1 = (TintConstraintLayout) rootView;

      id = R.id.search_bar;
      TintEditText searchBar = rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.selected_letter;
      TintTextView selectedLetter = rootView.findViewById(id);
      if (selectedLetter == null) {
        break missingId;
      }

      id = R.id.side_bar;
      SideBar sideBar = rootView.findViewById(id);
      if (sideBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new CountryPickerLayoutBinding((TintConstraintLayout) rootView, alertContent,
              countryList, refreshLayout, rootView1, searchBar, selectedLetter, sideBar, toolbar);
    }
    // Reaching here means some lookup returned null. For example, if search_bar is absent, id
    // still holds R.id.search_bar and the message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
