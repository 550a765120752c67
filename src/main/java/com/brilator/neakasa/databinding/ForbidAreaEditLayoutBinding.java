/*
 * Wraps an inflated R.layout.forbid_area_edit_layout tree and exposes its fourteen required child
 * views as typed fields, among them several ImageView children and a FlexboxLayout. Creation
 * always flows through bind, either directly on an existing tree or from one of the inflate
 * overloads. Bind resolves the ids in the order of the fields. A tree missing any one id yields no
 * binding at all, only a NullPointerException naming that id.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintEditText;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;

public final class ForbidAreaEditLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot with its own class rather than View, so callers can use its methods
   * without a cast.
   */
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintImageView addPolygon;

  @NonNull
  public final TintImageView addRectangle;

  @NonNull
  public final TintConstraintLayout areaInfoArea;

  @NonNull
  public final ConstraintLayout bottomTab;

  @NonNull
  public final TintLinearLayout cleanForbidEnable;

  @NonNull
  public final TintImageView cleanIcon2;

  @NonNull
  public final ImageView collapseBox;

  @NonNull
  public final ImageView deleteBtn;

  @NonNull
  public final TintLinearLayout mopForbidEnable;

  @NonNull
  public final TintEditText nameEditText;

  @NonNull
  public final TintTextView nameTitle;

  @NonNull
  public final TintLinearLayout setNameBox;

  @NonNull
  public final FlexboxLayout tagsArray;

  @NonNull
  public final ImageView textDelete;

  private ForbidAreaEditLayoutBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintImageView addPolygon, @NonNull TintImageView addRectangle,
      @NonNull TintConstraintLayout areaInfoArea, @NonNull ConstraintLayout bottomTab,
      @NonNull TintLinearLayout cleanForbidEnable, @NonNull TintImageView cleanIcon2,
      @NonNull ImageView collapseBox, @NonNull ImageView deleteBtn,
      @NonNull TintLinearLayout mopForbidEnable, @NonNull TintEditText nameEditText,
      @NonNull TintTextView nameTitle, @NonNull TintLinearLayout setNameBox,
      @NonNull FlexboxLayout tagsArray, @NonNull ImageView textDelete) {
    this.rootView = rootView;
    this.addPolygon = addPolygon;
    this.addRectangle = addRectangle;
    this.areaInfoArea = areaInfoArea;
    this.bottomTab = bottomTab;
    this.cleanForbidEnable = cleanForbidEnable;
    this.cleanIcon2 = cleanIcon2;
    this.collapseBox = collapseBox;
    this.deleteBtn = deleteBtn;
    this.mopForbidEnable = mopForbidEnable;
    this.nameEditText = nameEditText;
    this.nameTitle = nameTitle;
    this.setNameBox = setNameBox;
    this.tagsArray = tagsArray;
    this.textDelete = textDelete;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForbidAreaEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForbidAreaEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build the root's layout parameters for that container.
    // Passing false keeps the returned view as the layout root that bind casts.
    View root = inflater.inflate(R.layout.forbid_area_edit_layout, parent, false);
    if (attachToParent) {
      // If attachToParent is true the parent must not be null, as addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForbidAreaEditLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The fourteen lookups run in field order and stop at the first null. A layout missing both
      // add_polygon and text_delete reports only add_polygon.
      id = R.id.add_polygon;
      TintImageView addPolygon = rootView.findViewById(id);
      if (addPolygon == null) {
        break missingId;
      }

      id = R.id.add_rectangle;
      TintImageView addRectangle = rootView.findViewById(id);
      if (addRectangle == null) {
        break missingId;
      }

      id = R.id.area_info_area;
      TintConstraintLayout areaInfoArea = rootView.findViewById(id);
      if (areaInfoArea == null) {
        break missingId;
      }

      id = R.id.bottom_tab;
      ConstraintLayout bottomTab = rootView.findViewById(id);
      if (bottomTab == null) {
        break missingId;
      }

      id = R.id.clean_forbid_enable;
      TintLinearLayout cleanForbidEnable = rootView.findViewById(id);
      if (cleanForbidEnable == null) {
        break missingId;
      }

      id = R.id.clean_icon2;
      TintImageView cleanIcon2 = rootView.findViewById(id);
      if (cleanIcon2 == null) {
        break missingId;
      }

      id = R.id.collapse_box;
      ImageView collapseBox = rootView.findViewById(id);
      if (collapseBox == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      ImageView deleteBtn = rootView.findViewById(id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.mop_forbid_enable;
      TintLinearLayout mopForbidEnable = rootView.findViewById(id);
      if (mopForbidEnable == null) {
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

      id = R.id.set_name_box;
      TintLinearLayout setNameBox = rootView.findViewById(id);
      if (setNameBox == null) {
        break missingId;
      }

      id = R.id.tags_array;
      // FlexboxLayout is checked like the others. A view under tags_array of a different class
      // throws ClassCastException here, not the NullPointerException used for absent ids.
      FlexboxLayout tagsArray = rootView.findViewById(id);
      if (tagsArray == null) {
        break missingId;
      }

      id = R.id.text_delete;
      ImageView textDelete = rootView.findViewById(id);
      if (textDelete == null) {
        break missingId;
      }

      // Reached only after all fourteen views were found. The root must itself be a
      // TintConstraintLayout or this cast throws.
      return new ForbidAreaEditLayoutBinding((TintConstraintLayout) rootView, addPolygon,
          addRectangle, areaInfoArea, bottomTab, cleanForbidEnable, cleanIcon2, collapseBox,
          deleteBtn, mopForbidEnable, nameEditText, nameTitle, setNameBox, tagsArray, textDelete);
    }
    // The message joins the fixed text with the full resource name of id, for example ending in
    // :id/name_title when that view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
