/*
 * Holds typed references to the two views of a photo_folder_item entry: a RoundCornerImageView
 * cover and a TintTextView folder name. inflate creates the ConstraintLayout tree and delegates to
 * bind. bind resolves cover before folder_name and stops at the first one that is missing,
 * reporting it by resource name in a NullPointerException; otherwise it returns a holder whose
 * fields are fixed.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.RoundCornerImageView;
import com.brilator.sakura.widgets.TintTextView;

public final class PhotoFolderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundCornerImageView cover;

  @NonNull
  public final TintTextView folderName;

  private PhotoFolderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundCornerImageView cover, @NonNull TintTextView folderName) {
    this.rootView = rootView;
    this.cover = cover;
    this.folderName = folderName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoFolderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoFolderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false applies that parent's layout params without attaching; the
    // addView below does the attaching and needs parent to be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.photo_folder_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoFolderItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID is stored before searching, so if cover exists but folder_name does not, id is left
      // at R.id.folder_name and the exception names that view.
      id = R.id.cover;
      RoundCornerImageView cover = (RoundCornerImageView) rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.folder_name;
      TintTextView folderName = (TintTextView) rootView.findViewById(id);
      if (folderName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a differently typed root throws ClassCastException
      // instead of the missing-view error.
      return new PhotoFolderItemBinding((ConstraintLayout) rootView, cover, folderName);
    }
    // getResourceName maps the failing ID to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
