/*
 * Binds the widget_available_action_item layout. bind finds three children by ID, and the binding
 * also exposes the root itself under a second public field. The root is held twice, privately as
 * root for getRoot and publicly as rootView, and both refer to the same MagicConstraintLayout
 * object. A missing child ID stops binding with a NullPointerException naming that ID.
 */
package com.brilator.ft_nfc_reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_nfc_reader.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class WidgetAvailableActionItemBinding implements ViewBinding {
  /**
   * Backs getRoot. The public rootView field below is set to the same object, so either name
   * reaches the root.
   */
  @NonNull
  private final MagicConstraintLayout root;

  @NonNull
  public final MagicTextView actionName;

  @NonNull
  public final MagicImageView btnAdd;

  /**
   * Because this field is named rootView, the constructor parameter rootView means this reference
   * to the root, not the view passed to bind.
   */
  @NonNull
  public final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView typeIcon;

  private WidgetAvailableActionItemBinding(@NonNull MagicConstraintLayout root,
      @NonNull MagicTextView actionName, @NonNull MagicImageView btnAdd,
      @NonNull MagicConstraintLayout rootView, @NonNull MagicImageView typeIcon) {
    this.root = root;
    this.actionName = actionName;
    this.btnAdd = btnAdd;
    this.rootView = rootView;
    this.typeIcon = typeIcon;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static WidgetAvailableActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAvailableActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for layout params but attaches separately, so bind receives the item root and
    // not the parent.
    View root = inflater.inflate(R.layout.widget_available_action_item, parent, false);
    // parent must be non-null here, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAvailableActionItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks to the shared error path, and full success returns from inside the
    // block.
    missingId: {
      id = R.id.action_name;
      MagicTextView actionName = ViewBindings.findChildViewById(rootView, id);
      if (actionName == null) {
        break missingId;
      }

      id = R.id.btn_add;
      MagicImageView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      // The root is cast here rather than looked up by ID, so it needs no null check. A root that
      // is not a MagicConstraintLayout fails with a ClassCastException before type_icon is
      // checked.
      MagicConstraintLayout root = (MagicConstraintLayout) rootView;

      id = R.id.type_icon;
      MagicImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      // The root is passed twice, once cast again for the private root field and once as the local
      // already cast above, so both fields hold the same object.
      return new WidgetAvailableActionItemBinding((MagicConstraintLayout) rootView, actionName,
          btnAdd, root, typeIcon);
    }
    // If btn_add is missing, id still holds R.id.btn_add after the break, and its resource name
    // ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
