/*
 * Binds the photo_folder_item layout: after inflating it, or for a root the caller supplies, it
 * finds a RoundCornerImageView and a MagicTextView below the root. It stores both children with
 * the root in final fields. Callers use inflate for a new view or bind for a view they already
 * hold. Both paths create instances only through bind, which throws if either child is not found.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.RoundCornerImageView;
import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class PhotoFolderItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final RoundCornerImageView cover;

  @NonNull
  public final MagicTextView folderName;

  private PhotoFolderItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull RoundCornerImageView cover, @NonNull MagicTextView folderName) {
    this.rootView = rootView;
    this.cover = cover;
    this.folderName = folderName;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoFolderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoFolderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and attachToParent false, the root takes its layout parameters from that
    // parent but stays detached, so the caller decides when to add it.
    View root = inflater.inflate(R.layout.photo_folder_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoFolderItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cover;
      RoundCornerImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.folder_name;
      MagicTextView folderName = ViewBindings.findChildViewById(rootView, id);
      if (folderName == null) {
        break missingId;
      }

      return new PhotoFolderItemBinding((MagicConstraintLayout) rootView, cover, folderName);
    }
    // This point is reached only by a break. id then holds cover's id if the first lookup failed,
    // and folder_name's id otherwise.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
