/*
 * Binds the widget_exist_action_item layout, whose MagicConstraintLayout root holds three required
 * children: a delete image, a name text and a type icon. inflate creates the tree and hands it to
 * bind. bind finds each child by ID in that order and builds the binding only when all three are
 * found; otherwise it throws a NullPointerException naming the missing one.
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

public final class WidgetExistActionItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView btnDelete;

  @NonNull
  public final MagicTextView deviceName;

  @NonNull
  public final MagicImageView typeIcon;

  /**
   * Called only from bind, after all three lookups have succeeded, so no field is null.
   */
  private WidgetExistActionItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView btnDelete, @NonNull MagicTextView deviceName,
      @NonNull MagicImageView typeIcon) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.deviceName = deviceName;
    this.typeIcon = typeIcon;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetExistActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetExistActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for layout params but false for attaching, so bind gets the item root rather
    // than the parent.
    View root = inflater.inflate(R.layout.widget_exist_action_item, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order btn_delete, device_name, type_icon decides which ID the error names when more
   * than one is missing.
   */
  @NonNull
  public static WidgetExistActionItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out to the shared error path below.
    missingId: {
      // id is set before each lookup so the error path can report it.
      id = R.id.btn_delete;
      MagicImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.device_name;
      MagicTextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.type_icon;
      MagicImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      // The root must be a MagicConstraintLayout, or this cast throws a ClassCastException.
      return new WidgetExistActionItemBinding((MagicConstraintLayout) rootView, btnDelete,
          deviceName, typeIcon);
    }
    // For example, if only device_name is missing, btn_delete passes, id becomes R.id.device_name,
    // and the lookup returns null. The message is then the fixed prefix followed by that
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
