/*
 * Binds the widget_action_list_layout resource. inflate builds the tree, and bind finds fourteen
 * child views by ID in field order before the private constructor stores them with the root. The
 * children fall into two parallel groups, one prefixed available and one prefixed exist. Each
 * group has a RelativeLayout box, a RecyclerView list, a title text and an empty placeholder
 * layout. The rest are several standalone text, image and toolbar views. A missing ID stops
 * binding with a NullPointerException that names that ID, so no binding object is made from part
 * of a tree.
 */
package com.brilator.ft_nfc_reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_nfc_reader.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Two of the field types are plain platform views, RelativeLayout and RecyclerView, and the rest
 * come from the magic widgets package. Each field type must match the class of the view under that
 * ID, because each lookup is typed by its declaration.
 */
public final class WidgetActionListLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView addNfcTagTitle;

  /**
   * The available group and the exist group each have their own box, list and empty holder, so
   * callers can change one group without reaching into the other.
   */
  @NonNull
  public final RelativeLayout availableActionBox;

  @NonNull
  public final RecyclerView availableActionList;

  @NonNull
  public final MagicTextView availableConvenientOpTitle;

  @NonNull
  public final MagicConstraintLayout emptyAvailableActionHold;

  @NonNull
  public final MagicConstraintLayout emptyExistActionHold;

  @NonNull
  public final RelativeLayout existActionBox;

  @NonNull
  public final RecyclerView existActionList;

  @NonNull
  public final MagicTextView existConvenientOpTitle;

  @NonNull
  public final MagicTextView existOpCount;

  @NonNull
  public final MagicImageView goToWidgetWebpage;

  @NonNull
  public final MagicTextView howToUseWidgetTitle;

  @NonNull
  public final MagicTextView longPressToDrag;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Called only from bind, after every lookup has succeeded. Argument order at the call in bind
   * must match this parameter order, because many neighboring parameters share a type and a swap
   * would still compile.
   */
  private WidgetActionListLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView addNfcTagTitle, @NonNull RelativeLayout availableActionBox,
      @NonNull RecyclerView availableActionList,
      @NonNull MagicTextView availableConvenientOpTitle,
      @NonNull MagicConstraintLayout emptyAvailableActionHold,
      @NonNull MagicConstraintLayout emptyExistActionHold, @NonNull RelativeLayout existActionBox,
      @NonNull RecyclerView existActionList, @NonNull MagicTextView existConvenientOpTitle,
      @NonNull MagicTextView existOpCount, @NonNull MagicImageView goToWidgetWebpage,
      @NonNull MagicTextView howToUseWidgetTitle, @NonNull MagicTextView longPressToDrag,
      @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.addNfcTagTitle = addNfcTagTitle;
    this.availableActionBox = availableActionBox;
    this.availableActionList = availableActionList;
    this.availableConvenientOpTitle = availableConvenientOpTitle;
    this.emptyAvailableActionHold = emptyAvailableActionHold;
    this.emptyExistActionHold = emptyExistActionHold;
    this.existActionBox = existActionBox;
    this.existActionList = existActionList;
    this.existConvenientOpTitle = existConvenientOpTitle;
    this.existOpCount = existOpCount;
    this.goToWidgetWebpage = goToWidgetWebpage;
    this.howToUseWidgetTitle = howToUseWidgetTitle;
    this.longPressToDrag = longPressToDrag;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root that bind received, cast to MagicConstraintLayout.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetActionListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetActionListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for layout params but false for attaching, so the layout root is returned
    // instead of the parent.
    View root = inflater.inflate(R.layout.widget_action_list_layout, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up IDs in declaration order and stops at the first missing one. When several are absent,
   * the error names the earliest in this sequence.
   */
  @NonNull
  public static WidgetActionListLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // One labeled block gives all fourteen lookups a single error path, reached by break.
    missingId: {
      // id is set before each lookup so it still names the failing view after a break.
      id = R.id.add_nfc_tag_title;
      // The result type comes from the variable, so a view of a different class under this ID
      // fails with a ClassCastException at this assignment.
      MagicTextView addNfcTagTitle = ViewBindings.findChildViewById(rootView, id);
      if (addNfcTagTitle == null) {
        break missingId;
      }

      id = R.id.available_action_box;
      RelativeLayout availableActionBox = ViewBindings.findChildViewById(rootView, id);
      if (availableActionBox == null) {
        break missingId;
      }

      id = R.id.available_action_list;
      RecyclerView availableActionList = ViewBindings.findChildViewById(rootView, id);
      if (availableActionList == null) {
        break missingId;
      }

      id = R.id.available_convenient_op_title;
      MagicTextView availableConvenientOpTitle = ViewBindings.findChildViewById(rootView, id);
      if (availableConvenientOpTitle == null) {
        break missingId;
      }

      id = R.id.empty_available_action_hold;
      MagicConstraintLayout emptyAvailableActionHold = ViewBindings.findChildViewById(rootView, id);
      if (emptyAvailableActionHold == null) {
        break missingId;
      }

      id = R.id.empty_exist_action_hold;
      MagicConstraintLayout emptyExistActionHold = ViewBindings.findChildViewById(rootView, id);
      if (emptyExistActionHold == null) {
        break missingId;
      }

      id = R.id.exist_action_box;
      RelativeLayout existActionBox = ViewBindings.findChildViewById(rootView, id);
      if (existActionBox == null) {
        break missingId;
      }

      id = R.id.exist_action_list;
      RecyclerView existActionList = ViewBindings.findChildViewById(rootView, id);
      if (existActionList == null) {
        break missingId;
      }

      id = R.id.exist_convenient_op_title;
      MagicTextView existConvenientOpTitle = ViewBindings.findChildViewById(rootView, id);
      if (existConvenientOpTitle == null) {
        break missingId;
      }

      id = R.id.exist_op_count;
      MagicTextView existOpCount = ViewBindings.findChildViewById(rootView, id);
      if (existOpCount == null) {
        break missingId;
      }

      id = R.id.go_to_widget_webpage;
      MagicImageView goToWidgetWebpage = ViewBindings.findChildViewById(rootView, id);
      if (goToWidgetWebpage == null) {
        break missingId;
      }

      id = R.id.how_to_use_widget_title;
      MagicTextView howToUseWidgetTitle = ViewBindings.findChildViewById(rootView, id);
      if (howToUseWidgetTitle == null) {
        break missingId;
      }

      id = R.id.long_press_to_drag;
      MagicTextView longPressToDrag = ViewBindings.findChildViewById(rootView, id);
      if (longPressToDrag == null) {
        break missingId;
      }

      // toolbar is the last lookup, so reaching the constructor call below means all fourteen
      // children were found.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a MagicConstraintLayout, or this cast throws a ClassCastException.
      return new WidgetActionListLayoutBinding((MagicConstraintLayout) rootView, addNfcTagTitle,
          availableActionBox, availableActionList, availableConvenientOpTitle,
          emptyAvailableActionHold, emptyExistActionHold, existActionBox, existActionList,
          existConvenientOpTitle, existOpCount, goToWidgetWebpage, howToUseWidgetTitle,
          longPressToDrag, toolbar);
    }
    // For example, if exist_op_count is missing, id was set to R.id.exist_op_count just before the
    // failed lookup, so the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
