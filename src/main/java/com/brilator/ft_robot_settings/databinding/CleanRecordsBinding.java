/*
 * Binds the clean_records layout, whose root is a MagicLinearLayout, to thirteen typed fields.
 * These include summary text views in title, value and unit triples with their container, a
 * RecyclerView, a SwipeRefreshLayout and a toolbar. Both inflate overloads inflate the layout
 * detached, optionally add it to a parent, and hand the root to bind, which can also take a root
 * inflated elsewhere. bind checks the children in a fixed order and throws a NullPointerException
 * naming the first absent id, so callers never receive a partly filled binding. Nothing here sets
 * text, adapters or listeners; callers do that on the returned fields.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class CleanRecordsBinding implements ViewBinding {
  /**
   * Root of the layout; private and returned by getRoot.
   */
  @NonNull
  private final MagicLinearLayout rootView;

  @NonNull
  public final MagicTextView cleanCountTitle;

  @NonNull
  public final MagicTextView cleanCountUnit;

  @NonNull
  public final MagicTextView cleanCountValue;

  @NonNull
  public final MagicTextView cleanDurationTitle;

  @NonNull
  public final MagicTextView cleanDurationUnit;

  @NonNull
  public final MagicTextView cleanDurationValue;

  @NonNull
  public final MagicConstraintLayout cleanInfoBox;

  /**
   * Typed as the androidx RecyclerView, so a RecyclerView subclass under this id also satisfies
   * the assignment in bind.
   */
  @NonNull
  public final RecyclerView cleanList;

  @NonNull
  public final MagicTextView cleanSquareTitle;

  @NonNull
  public final MagicTextView cleanSquareUnit;

  @NonNull
  public final MagicTextView cleanSquareValue;

  /**
   * Only located here; no refresh listener or spinner state is set by this class.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private; bind is its only caller and passes each view only after that view's null check.
   */
  private CleanRecordsBinding(@NonNull MagicLinearLayout rootView,
      @NonNull MagicTextView cleanCountTitle, @NonNull MagicTextView cleanCountUnit,
      @NonNull MagicTextView cleanCountValue, @NonNull MagicTextView cleanDurationTitle,
      @NonNull MagicTextView cleanDurationUnit, @NonNull MagicTextView cleanDurationValue,
      @NonNull MagicConstraintLayout cleanInfoBox, @NonNull RecyclerView cleanList,
      @NonNull MagicTextView cleanSquareTitle, @NonNull MagicTextView cleanSquareUnit,
      @NonNull MagicTextView cleanSquareValue, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.cleanCountTitle = cleanCountTitle;
    this.cleanCountUnit = cleanCountUnit;
    this.cleanCountValue = cleanCountValue;
    this.cleanDurationTitle = cleanDurationTitle;
    this.cleanDurationUnit = cleanDurationUnit;
    this.cleanDurationValue = cleanDurationValue;
    this.cleanInfoBox = cleanInfoBox;
    this.cleanList = cleanList;
    this.cleanSquareTitle = cleanSquareTitle;
    this.cleanSquareUnit = cleanSquareUnit;
    this.cleanSquareValue = cleanSquareValue;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CleanRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CleanRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned root is the layout itself and not
    // the parent.
    View root = inflater.inflate(R.layout.clean_records, parent, false);
    // If attachToParent is true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after attaching, so a missing child throws even when the root is already in the parent.
    return bind(root);
  }

  @NonNull
  public static CleanRecordsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // For example, if clean_list is absent, the seven lookups before it succeed, the break leaves
    // id at R.id.clean_list, and that name ends the exception message.
    missingId: {
      id = R.id.clean_count_title;
      // The lookup searches the root's descendants, not the root, and yields null when no view has
      // the id.
      MagicTextView cleanCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanCountTitle == null) {
        break missingId;
      }

      id = R.id.clean_count_unit;
      MagicTextView cleanCountUnit = ViewBindings.findChildViewById(rootView, id);
      if (cleanCountUnit == null) {
        break missingId;
      }

      id = R.id.clean_count_value;
      MagicTextView cleanCountValue = ViewBindings.findChildViewById(rootView, id);
      if (cleanCountValue == null) {
        break missingId;
      }

      id = R.id.clean_duration_title;
      MagicTextView cleanDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanDurationTitle == null) {
        break missingId;
      }

      id = R.id.clean_duration_unit;
      MagicTextView cleanDurationUnit = ViewBindings.findChildViewById(rootView, id);
      if (cleanDurationUnit == null) {
        break missingId;
      }

      id = R.id.clean_duration_value;
      MagicTextView cleanDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (cleanDurationValue == null) {
        break missingId;
      }

      id = R.id.clean_info_box;
      MagicConstraintLayout cleanInfoBox = ViewBindings.findChildViewById(rootView, id);
      if (cleanInfoBox == null) {
        break missingId;
      }

      id = R.id.clean_list;
      // Assigning to RecyclerView means a different view type under clean_list throws
      // ClassCastException rather than hitting the null check.
      RecyclerView cleanList = ViewBindings.findChildViewById(rootView, id);
      if (cleanList == null) {
        break missingId;
      }

      id = R.id.clean_square_title;
      MagicTextView cleanSquareTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanSquareTitle == null) {
        break missingId;
      }

      id = R.id.clean_square_unit;
      MagicTextView cleanSquareUnit = ViewBindings.findChildViewById(rootView, id);
      if (cleanSquareUnit == null) {
        break missingId;
      }

      id = R.id.clean_square_value;
      MagicTextView cleanSquareValue = ViewBindings.findChildViewById(rootView, id);
      if (cleanSquareValue == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after every lookup passes, so a non-MagicLinearLayout root fails
      // with ClassCastException instead of the missing-view message.
      return new CleanRecordsBinding((MagicLinearLayout) rootView, cleanCountTitle, cleanCountUnit,
          cleanCountValue, cleanDurationTitle, cleanDurationUnit, cleanDurationValue, cleanInfoBox,
          cleanList, cleanSquareTitle, cleanSquareUnit, cleanSquareValue, refreshLayout, toolbar);
    }
    // getResourceName turns the id saved before the failing lookup into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
