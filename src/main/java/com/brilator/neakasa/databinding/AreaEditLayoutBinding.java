/*
 * Gives typed, non-null handles to twenty-four child views of the area_edit_layout resource plus
 * its TintConstraintLayout root. Both inflate overloads build the view tree and then hand the root
 * to bind, so every instance comes from bind. bind looks up each child by id, checks it is
 * present, and only then calls the private constructor. A failed lookup stops the whole bind with
 * a NullPointerException naming the resource id, so callers get either a complete binding or none.
 * All fields are final and set once, and the binding keeps no other state.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintEditText;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot, while the child
 * fields are public for direct use by whatever code holds the binding.
 */
public final class AreaEditLayoutBinding implements ViewBinding {
  @NonNull
  private final com.brilator.sakura.widgets.TintConstraintLayout rootView;

  @NonNull
  public final TintLinearLayout cleanActionBox;

  @NonNull
  public final ImageView cleanIcon;

  @NonNull
  public final TintTextView cleanTimeValue;

  @NonNull
  public final TintLinearLayout cleanTimes;

  @NonNull
  public final ImageView clearBtn;

  @NonNull
  public final ImageView collapseBox;

  @NonNull
  public final TintTextView descTitle;

  @NonNull
  public final TintImageView mapCleanIcon;

  @NonNull
  public final TintTextView mapCleanText;

  @NonNull
  public final TintConstraintLayout mergeAreaBox;

  @NonNull
  public final TintConstraintLayout nameEditLayout;

  @NonNull
  public final TintEditText nameEditText;

  @NonNull
  public final TintTextView nameTitle;

  @NonNull
  public final TintImageView pointCleanIcon;

  @NonNull
  public final TintTextView pointCleanText;

  @NonNull
  public final TintConstraintLayout renameAreaBox;

  @NonNull
  public final TintConstraintLayout resetAreaBox;

  @NonNull
  public final TintConstraintLayout roomEditBox;

  @NonNull
  public final TintConstraintLayout splitAreaBox;

  @NonNull
  public final TintImageView splitAreaCleanIcon;

  @NonNull
  public final TintTextView splitAreaCleanText;

  @NonNull
  public final FlexboxLayout tagsLayout;

  @NonNull
  public final TintImageView zoneCleanIcon;

  @NonNull
  public final TintTextView zoneCleanText;

  /**
   * Private so that bind is the only caller, which means every argument has already passed a null
   * check; the argument order must match the call at the end of bind.
   */
  private AreaEditLayoutBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintLinearLayout cleanActionBox, @NonNull ImageView cleanIcon,
      @NonNull TintTextView cleanTimeValue, @NonNull TintLinearLayout cleanTimes,
      @NonNull ImageView clearBtn, @NonNull ImageView collapseBox, @NonNull TintTextView descTitle,
      @NonNull TintImageView mapCleanIcon, @NonNull TintTextView mapCleanText,
      @NonNull TintConstraintLayout mergeAreaBox, @NonNull TintConstraintLayout nameEditLayout,
      @NonNull TintEditText nameEditText, @NonNull TintTextView nameTitle,
      @NonNull TintImageView pointCleanIcon, @NonNull TintTextView pointCleanText,
      @NonNull TintConstraintLayout renameAreaBox, @NonNull TintConstraintLayout resetAreaBox,
      @NonNull TintConstraintLayout roomEditBox, @NonNull TintConstraintLayout splitAreaBox,
      @NonNull TintImageView splitAreaCleanIcon, @NonNull TintTextView splitAreaCleanText,
      @NonNull FlexboxLayout tagsLayout, @NonNull TintImageView zoneCleanIcon,
      @NonNull TintTextView zoneCleanText) {
    this.rootView = rootView;
    this.cleanActionBox = cleanActionBox;
    this.cleanIcon = cleanIcon;
    this.cleanTimeValue = cleanTimeValue;
    this.cleanTimes = cleanTimes;
    this.clearBtn = clearBtn;
    this.collapseBox = collapseBox;
    this.descTitle = descTitle;
    this.mapCleanIcon = mapCleanIcon;
    this.mapCleanText = mapCleanText;
    this.mergeAreaBox = mergeAreaBox;
    this.nameEditLayout = nameEditLayout;
    this.nameEditText = nameEditText;
    this.nameTitle = nameTitle;
    this.pointCleanIcon = pointCleanIcon;
    this.pointCleanText = pointCleanText;
    this.renameAreaBox = renameAreaBox;
    this.resetAreaBox = resetAreaBox;
    this.roomEditBox = roomEditBox;
    this.splitAreaBox = splitAreaBox;
    this.splitAreaCleanIcon = splitAreaCleanIcon;
    this.splitAreaCleanText = splitAreaCleanText;
    this.tagsLayout = tagsLayout;
    this.zoneCleanIcon = zoneCleanIcon;
    this.zoneCleanText = zoneCleanText;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    // Returns the narrowed TintConstraintLayout type rather than View, which Java allows as a
    // covariant override of ViewBinding.getRoot.
    return rootView;
  }

  @NonNull
  public static AreaEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout parameters from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AreaEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes are resolved against it, but attaching
    // is always left off here and done by addView below; this keeps the returned view the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.area_edit_layout, parent, false);
    // Passing attachToParent true with a null parent throws at addView, so callers who want
    // attachment must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if bind throws, the root has already been added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static AreaEditLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups run in a fixed order and the first absent id wins; for example, if
      // clean_action_box is found but clean_icon is not, id still holds R.id.clean_icon when the
      // break happens and that name ends up in the error.
      id = R.id.clean_action_box;
      // findViewById searches the root and its descendants and is generic, so a view with this id
      // but of another class fails with ClassCastException at this assignment instead of taking
      // the null branch.
      TintLinearLayout cleanActionBox = rootView.findViewById(id);
      if (cleanActionBox == null) {
        break missingId;
      }

      id = R.id.clean_icon;
      ImageView cleanIcon = rootView.findViewById(id);
      if (cleanIcon == null) {
        break missingId;
      }

      id = R.id.clean_time_value;
      TintTextView cleanTimeValue = rootView.findViewById(id);
      if (cleanTimeValue == null) {
        break missingId;
      }

      id = R.id.clean_times;
      TintLinearLayout cleanTimes = rootView.findViewById(id);
      if (cleanTimes == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      ImageView clearBtn = rootView.findViewById(id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.collapse_box;
      ImageView collapseBox = rootView.findViewById(id);
      if (collapseBox == null) {
        break missingId;
      }

      id = R.id.desc_title;
      TintTextView descTitle = rootView.findViewById(id);
      if (descTitle == null) {
        break missingId;
      }

      id = R.id.map_clean_icon;
      TintImageView mapCleanIcon = rootView.findViewById(id);
      if (mapCleanIcon == null) {
        break missingId;
      }

      id = R.id.map_clean_text;
      TintTextView mapCleanText = rootView.findViewById(id);
      if (mapCleanText == null) {
        break missingId;
      }

      id = R.id.merge_area_box;
      TintConstraintLayout mergeAreaBox = rootView.findViewById(id);
      if (mergeAreaBox == null) {
        break missingId;
      }

      id = R.id.name_edit_layout;
      TintConstraintLayout nameEditLayout = rootView.findViewById(id);
      if (nameEditLayout == null) {
        break missingId;
      }

      id = R.id.name_edit_text;
      TintEditText nameEditText = rootView.findViewById(id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.name_title;
      TintTextView nameTitle = rootView.findViewById(id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.point_clean_icon;
      TintImageView pointCleanIcon = rootView.findViewById(id);
      if (pointCleanIcon == null) {
        break missingId;
      }

      id = R.id.point_clean_text;
      TintTextView pointCleanText = rootView.findViewById(id);
      if (pointCleanText == null) {
        break missingId;
      }

      id = R.id.rename_area_box;
      TintConstraintLayout renameAreaBox = rootView.findViewById(id);
      if (renameAreaBox == null) {
        break missingId;
      }

      id = R.id.reset_area_box;
      TintConstraintLayout resetAreaBox = rootView.findViewById(id);
      if (resetAreaBox == null) {
        break missingId;
      }

      id = R.id.room_edit_box;
      TintConstraintLayout roomEditBox = rootView.findViewById(id);
      if (roomEditBox == null) {
        break missingId;
      }

      id = R.id.split_area_box;
      TintConstraintLayout splitAreaBox = rootView.findViewById(id);
      if (splitAreaBox == null) {
        break missingId;
      }

      id = R.id.split_area_clean_icon;
      TintImageView splitAreaCleanIcon = rootView.findViewById(id);
      if (splitAreaCleanIcon == null) {
        break missingId;
      }

      id = R.id.split_area_clean_text;
      TintTextView splitAreaCleanText = rootView.findViewById(id);
      if (splitAreaCleanText == null) {
        break missingId;
      }

      id = R.id.tags_layout;
      FlexboxLayout tagsLayout = rootView.findViewById(id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = R.id.zone_clean_icon;
      TintImageView zoneCleanIcon = rootView.findViewById(id);
      if (zoneCleanIcon == null) {
        break missingId;
      }

      id = R.id.zone_clean_text;
      TintTextView zoneCleanText = rootView.findViewById(id);
      if (zoneCleanText == null) {
        break missingId;
      }

      // The root itself is never looked up but cast directly, so a layout whose root is not a
      // TintConstraintLayout fails here with ClassCastException even after all twenty-four
      // children were found.
      return new AreaEditLayoutBinding((TintConstraintLayout) rootView, cleanActionBox, cleanIcon,
          cleanTimeValue, cleanTimes, clearBtn, collapseBox, descTitle, mapCleanIcon, mapCleanText,
          mergeAreaBox, nameEditLayout, nameEditText, nameTitle, pointCleanIcon, pointCleanText,
          renameAreaBox, resetAreaBox, roomEditBox, splitAreaBox, splitAreaCleanIcon,
          splitAreaCleanText, tagsLayout, zoneCleanIcon, zoneCleanText);
    }
    // Reached only through a break; getResourceName turns the int id into its full
    // package:type/entry name, such as one ending in id/clean_icon, which is easier to trace than
    // the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate need no try block; the
    // message is a fixed prefix joined to the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
