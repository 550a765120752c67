/*
 * Binds ten child views of the nfc_edit_tag_layout resource to typed fields: a toolbar, a name
 * input with its title, a RecyclerView for actions, and several buttons, icons and a holder
 * layout. Both inflate overloads end in bind, which can also wrap an already inflated root. bind
 * looks the views up in the order the fields are declared and constructs the binding only once all
 * ten exist, so no public field is ever null. The first missing id stops the search and is
 * reported in a NullPointerException, and the views after it are never checked.
 */
package com.brilator.ft_nfc_reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_nfc_reader.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class NfcEditTagLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final RecyclerView actionList;

  @NonNull
  public final MagicImageView addBtn;

  @NonNull
  public final MagicImageView addIcon;

  @NonNull
  public final MagicImageView clearBtn;

  @NonNull
  public final MagicTextView deleteBtn;

  @NonNull
  public final MagicConstraintLayout emptyTagHold;

  @NonNull
  public final MagicEditText nameEditText;

  @NonNull
  public final MagicTextView nameTitle;

  @NonNull
  public final MagicTextView setActionTitle;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private NfcEditTagLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull RecyclerView actionList, @NonNull MagicImageView addBtn,
      @NonNull MagicImageView addIcon, @NonNull MagicImageView clearBtn,
      @NonNull MagicTextView deleteBtn, @NonNull MagicConstraintLayout emptyTagHold,
      @NonNull MagicEditText nameEditText, @NonNull MagicTextView nameTitle,
      @NonNull MagicTextView setActionTitle, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.actionList = actionList;
    this.addBtn = addBtn;
    this.addIcon = addIcon;
    this.clearBtn = clearBtn;
    this.deleteBtn = deleteBtn;
    this.emptyTagHold = emptyTagHold;
    this.nameEditText = nameEditText;
    this.nameTitle = nameTitle;
    this.setActionTitle = setActionTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcEditTagLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created outside any container, and the caller adds getRoot() to
    // one itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcEditTagLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the layout root is returned, while a non-null parent still
    // supplies its layout params. The manual addView below requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.nfc_edit_tag_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcEditTagLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // Each step sets id before its lookup, so a break always leaves id naming the view just
    // searched for. A view that has the right id but a different class throws ClassCastException
    // at its assignment and never reaches this block's error path.
    missingId: {
      id = R.id.action_list;
      RecyclerView actionList = ViewBindings.findChildViewById(rootView, id);
      if (actionList == null) {
        break missingId;
      }

      id = R.id.add_btn;
      MagicImageView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.add_icon;
      MagicImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      MagicImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      MagicTextView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.empty_tag_hold;
      MagicConstraintLayout emptyTagHold = ViewBindings.findChildViewById(rootView, id);
      if (emptyTagHold == null) {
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

      id = R.id.set_action_title;
      MagicTextView setActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (setActionTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The search stays within this root, so a toolbar with the same id elsewhere in the window
      // is not matched.
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a MagicConstraintLayout.
      return new NfcEditTagLayoutBinding((MagicConstraintLayout) rootView, actionList, addBtn,
          addIcon, clearBtn, deleteBtn, emptyTagHold, nameEditText, nameTitle, setActionTitle,
          toolbar);
    }
    // If name_title is missing, id still holds R.id.name_title, and the message ends in
    // ":id/name_title". The two lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
