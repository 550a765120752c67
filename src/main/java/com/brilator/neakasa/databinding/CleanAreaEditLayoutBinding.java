/*
 * Wraps the clean_area_edit_layout view tree in an object that holds typed references to its root
 * and fourteen of its child views. Both inflate overloads build the tree and then pass its root to
 * bind. bind looks up each child by id in a fixed order and throws, naming the first child it
 * cannot find. When every lookup succeeds, bind hands all the views to the private constructor.
 * The references are final, so an instance only reflects the tree bind was given, and inflating
 * the layout again needs a new instance.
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

public final class CleanAreaEditLayoutBinding implements ViewBinding {
  /**
   * Holds the view given to bind, cast to TintConstraintLayout, and is exposed only through
   * getRoot.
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
  
  /**
   * Typed as a plain framework ImageView, as are collapseBox and textDelete, unlike the
   * TintImageView fields.
   */
  @NonNull
  public final ImageView cleanIcon;
  
  @NonNull
  public final TintTextView cleanTimeValue;
  
  @NonNull
  public final TintLinearLayout cleanTimes;
  
  @NonNull
  public final ImageView collapseBox;
  
  @NonNull
  public final TintImageView deleteBtn;
  
  @NonNull
  public final TintEditText nameEditText;
  
  @NonNull
  public final TintTextView nameTitle;
  
  @NonNull
  public final TintLinearLayout setNameBox;
  
  /**
   * This is the only child here typed as a FlexboxLayout, so bind needs the view under tags_array
   * to be that class.
   */
  @NonNull
  public final FlexboxLayout tagsArray;
  
  @NonNull
  public final ImageView textDelete;
  
  /**
   * Only bind calls this, and by then every argument has passed a null check; the constructor
   * itself just stores them.
   */
  private CleanAreaEditLayoutBinding(@NonNull TintConstraintLayout rootView, @NonNull TintImageView addPolygon,
      @NonNull TintImageView addRectangle, @NonNull TintConstraintLayout areaInfoArea,
      @NonNull ConstraintLayout bottomTab, @NonNull ImageView cleanIcon,
      @NonNull TintTextView cleanTimeValue, @NonNull TintLinearLayout cleanTimes,
      @NonNull ImageView collapseBox, @NonNull TintImageView deleteBtn,
      @NonNull TintEditText nameEditText, @NonNull TintTextView nameTitle,
      @NonNull TintLinearLayout setNameBox, @NonNull FlexboxLayout tagsArray,
      @NonNull ImageView textDelete) {
    this.rootView = rootView;
    this.addPolygon = addPolygon;
    this.addRectangle = addRectangle;
    this.areaInfoArea = areaInfoArea;
    this.bottomTab = bottomTab;
    this.cleanIcon = cleanIcon;
    this.cleanTimeValue = cleanTimeValue;
    this.cleanTimes = cleanTimes;
    this.collapseBox = collapseBox;
    this.deleteBtn = deleteBtn;
    this.nameEditText = nameEditText;
    this.nameTitle = nameTitle;
    this.setNameBox = setNameBox;
    this.tagsArray = tagsArray;
    this.textDelete = textDelete;
  }

  /**
   * Returns the same object that was passed to bind, which satisfies the ViewBinding contract.
   */
  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the inflater cannot build layout params for the root, so a caller that
   * adds this view later must supply them.
   */
  @NonNull
  public static CleanAreaEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CleanAreaEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params for the root from it.
    // Attachment is always false here and is done by hand below, so the root is added at most
    // once.
    View root = inflater.inflate(R.layout.clean_area_edit_layout, parent, false);
    // parent must be non-null when attachToParent is true, otherwise the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's root TintConstraintLayout. Any other type makes the cast in the
   * constructor call throw ClassCastException, but only after all fourteen lookups have succeeded.
   */
  @NonNull
  public static CleanAreaEditLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Each failed lookup jumps out of this labelled block past the constructor call to the error
    // path. Success leaves through the return at the block's end.
    missingId: {
      // Lookups run in this order, so when several views are absent the error names the earliest
      // one: add_polygon before add_rectangle, and so on.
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

      id = R.id.collapse_box;
      ImageView collapseBox = rootView.findViewById(id);
      if (collapseBox == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      TintImageView deleteBtn = rootView.findViewById(id);
      if (deleteBtn == null) {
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
      FlexboxLayout tagsArray = rootView.findViewById(id);
      if (tagsArray == null) {
        break missingId;
      }

      // This is the last lookup; once it succeeds every reference is non-null, matching the
      // @NonNull fields.
      id = R.id.text_delete;
      ImageView textDelete = rootView.findViewById(id);
      if (textDelete == null) {
        break missingId;
      }

      return new CleanAreaEditLayoutBinding((TintConstraintLayout) rootView, addPolygon,
          addRectangle, areaInfoArea, bottomTab, cleanIcon, cleanTimeValue, cleanTimes,
          collapseBox, deleteBtn, nameEditText, nameTitle, setNameBox, tagsArray, textDelete);
    }
    // Only a break reaches this line, and id still holds the failed lookup's id. For example, if
    // only clean_times is absent, the six lookups before it pass and the message ends with the
    // full resource name of clean_times in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
