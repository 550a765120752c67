/*
 * Binds the nfc_grid_view_item resource, a LinearLayout holding an image and a text, to plain
 * Android widget fields. Inflation goes through bind, which finds item_image and item_text among
 * the root's children. If either is missing, it throws a NullPointerException naming the first one
 * absent. Unlike the other bindings in this package, the itemLayout field is not looked up; it is
 * the root itself.
 */
package com.brilator.ft_nfc_reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_nfc_reader.R;

public final class NfcGridViewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final TextView itemText;

  private NfcGridViewItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemImage,
      @NonNull LinearLayout itemLayout, @NonNull TextView itemText) {
    this.rootView = rootView;
    this.itemImage = itemImage;
    // itemLayout and rootView point at the same LinearLayout, so a change made through either
    // affects the whole item.
    this.itemLayout = itemLayout;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcGridViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcGridViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the LinearLayout root is returned, and a non-null parent still
    // supplies its layout params. attachToParent true needs a non-null parent for the addView
    // call.
    View root = inflater.inflate(R.layout.nfc_grid_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcGridViewItemBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.item_image;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      // The root layout itself is the item layout.
      LinearLayout itemLayout = (LinearLayout) rootView;

      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      // Both cast arguments come from the same rootView. A root that is not a LinearLayout has
      // already failed the earlier cast with ClassCastException.
      return new NfcGridViewItemBinding((LinearLayout) rootView, itemImage, itemLayout, itemText);
    }
    // If item_text is missing, item_image was found but is discarded, and the message ends in
    // ":id/item_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
