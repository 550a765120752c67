/*
 * Holds typed references to the views of the room_edit_pop_layout resource, obtained through the
 * inflate overloads or bind. inflate builds the tree and passes its root to bind. bind looks up
 * thirteen required children by ID, throws naming the first one missing, and otherwise builds the
 * object. The root view is stored twice, in the private root field returned by getRoot and in the
 * public rootView field, and both hold the same MagicConstraintLayout.
 */
package com.brilator.ft_sweep_robot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class RoomEditPopLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; holds the same object as the public rootView field.
   */
  @NonNull
  private final MagicConstraintLayout root;

  @NonNull
  public final MagicTextView cancelBtn;

  @NonNull
  public final MagicTextView cleanCountTitle;

  @NonNull
  public final MagicTextView cleanOnceTv;

  @NonNull
  public final MagicConstraintLayout cleanTimes;

  @NonNull
  public final MagicTextView cleanTwiceTv;

  @NonNull
  public final MagicImageView clearBtn;

  @NonNull
  public final MagicTextView confirmBtn;

  @NonNull
  public final MagicConstraintLayout nameEditLayout;

  @NonNull
  public final MagicEditText nameEditText;

  @NonNull
  public final MagicTextView nameTitle;

  /**
   * Not found by ID: bind fills it with the root view itself, so it always equals root.
   */
  @NonNull
  public final MagicConstraintLayout rootView;

  /**
   * FlexboxLayout comes from the flexbox library; a view of another type under tags_layout makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final FlexboxLayout tagsLayout;

  @NonNull
  public final MagicTextView title;

  /**
   * A plain RelativeLayout rather than a Magic widget, so bind's cast fails if the layout uses
   * another type for this ID.
   */
  @NonNull
  public final RelativeLayout toolbar;

  /**
   * Private; bind is the only caller and has checked every argument for null. root and rootView
   * receive the same object.
   */
  private RoomEditPopLayoutBinding(@NonNull MagicConstraintLayout root,
      @NonNull MagicTextView cancelBtn, @NonNull MagicTextView cleanCountTitle,
      @NonNull MagicTextView cleanOnceTv, @NonNull MagicConstraintLayout cleanTimes,
      @NonNull MagicTextView cleanTwiceTv, @NonNull MagicImageView clearBtn,
      @NonNull MagicTextView confirmBtn, @NonNull MagicConstraintLayout nameEditLayout,
      @NonNull MagicEditText nameEditText, @NonNull MagicTextView nameTitle,
      @NonNull MagicConstraintLayout rootView, @NonNull FlexboxLayout tagsLayout,
      @NonNull MagicTextView title, @NonNull RelativeLayout toolbar) {
    this.root = root;
    this.cancelBtn = cancelBtn;
    this.cleanCountTitle = cleanCountTitle;
    this.cleanOnceTv = cleanOnceTv;
    this.cleanTimes = cleanTimes;
    this.cleanTwiceTv = cleanTwiceTv;
    this.clearBtn = clearBtn;
    this.confirmBtn = confirmBtn;
    this.nameEditLayout = nameEditLayout;
    this.nameEditText = nameEditText;
    this.nameTitle = nameTitle;
    this.rootView = rootView;
    this.tagsLayout = tagsLayout;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RoomEditPopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes get no LayoutParams, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomEditPopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; the parent only supplies LayoutParams. If attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.room_edit_pop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomEditPopLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the error path after this block, with id still naming the
    // missing view; success returns from inside the block.
    missingId: {
      id = R.id.cancel_btn;
      MagicTextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.clean_count_title;
      MagicTextView cleanCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanCountTitle == null) {
        break missingId;
      }

      id = R.id.clean_once_tv;
      MagicTextView cleanOnceTv = ViewBindings.findChildViewById(rootView, id);
      if (cleanOnceTv == null) {
        break missingId;
      }

      id = R.id.clean_times;
      MagicConstraintLayout cleanTimes = ViewBindings.findChildViewById(rootView, id);
      if (cleanTimes == null) {
        break missingId;
      }

      id = R.id.clean_twice_tv;
      MagicTextView cleanTwiceTv = ViewBindings.findChildViewById(rootView, id);
      if (cleanTwiceTv == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      MagicImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      MagicTextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.name_edit_layout;
      MagicConstraintLayout nameEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameEditLayout == null) {
        break missingId;
      }

      id = R.id.name_edit_text;
      MagicEditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.name_title;
      MagicTextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      // findChildViewById only searches below the root, so the root is taken directly. A root that
      // is not a MagicConstraintLayout throws ClassCastException here, before tags_layout, title
      // and toolbar are searched.
      MagicConstraintLayout rootView_ = (MagicConstraintLayout) rootView;

      id = R.id.tags_layout;
      FlexboxLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The same root object is passed twice, once as root and once as rootView_.
      return new RoomEditPopLayoutBinding((MagicConstraintLayout) rootView, cancelBtn,
          cleanCountTitle, cleanOnceTv, cleanTimes, cleanTwiceTv, clearBtn, confirmBtn,
          nameEditLayout, nameEditText, nameTitle, rootView_, tagsLayout, title, toolbar);
    }
    // getResourceName turns the numeric ID into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
