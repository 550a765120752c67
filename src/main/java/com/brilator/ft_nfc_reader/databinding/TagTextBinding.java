/*
 * Wraps the tag_text layout, whose root is itself a MagicTextView with no bound children. inflate
 * creates the view, and bind checks it and casts it.
 */
package com.brilator.ft_nfc_reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.ft_nfc_reader.R;
import com.brilator.magic.widgets.MagicTextView;

public final class TagTextBinding implements ViewBinding {
  @NonNull
  private final MagicTextView rootView;

  private TagTextBinding(@NonNull MagicTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MagicTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TagTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but attaches separately, so bind receives the text
    // view and not the parent.
    View root = inflater.inflate(R.layout.tag_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagTextBinding bind(@NonNull View rootView) {
    // Rejects a null root with the message rootView before the cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws a ClassCastException if the view is not a MagicTextView, so bind only works
    // on a root of that type.
    return new TagTextBinding((MagicTextView) rootView);
  }
}
