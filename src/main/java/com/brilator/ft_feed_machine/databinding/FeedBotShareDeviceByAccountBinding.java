/*
 * Binds the feed_bot_share_device_by_account layout: a MagicConstraintLayout root holding an edit
 * text, an image view, a text view and a toolbar. inflate hands the inflated root to bind, which
 * fetches those four children in order and either builds the binding or throws, naming the first
 * missing ID.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class FeedBotShareDeviceByAccountBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicEditText accountContent;

  @NonNull
  public final MagicImageView cleanBtn;

  @NonNull
  public final MagicTextView confirmShare;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private; bind is the only caller, and it passes only views it has already checked for null.
   */
  private FeedBotShareDeviceByAccountBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicEditText accountContent, @NonNull MagicImageView cleanBtn,
      @NonNull MagicTextView confirmShare, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.accountContent = accountContent;
    this.cleanBtn = cleanBtn;
    this.confirmShare = confirmShare;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedBotShareDeviceByAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the view is created but not added to any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedBotShareDeviceByAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true, so parent only supplies layout params
    // here; a true flag with a null parent makes the addView below throw.
    View root = inflater.inflate(R.layout.feed_bot_share_device_by_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedBotShareDeviceByAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The toolbar ID also appears in other layouts of this package; the lookup searches only
      // under this rootView, so it finds this layout's copy.
      id = R.id.account_content;
      MagicEditText accountContent = ViewBindings.findChildViewById(rootView, id);
      if (accountContent == null) {
        break missingId;
      }

      id = R.id.clean_btn;
      MagicImageView cleanBtn = ViewBindings.findChildViewById(rootView, id);
      if (cleanBtn == null) {
        break missingId;
      }

      id = R.id.confirm_share;
      MagicTextView confirmShare = ViewBindings.findChildViewById(rootView, id);
      if (confirmShare == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a MagicConstraintLayout.
      return new FeedBotShareDeviceByAccountBinding((MagicConstraintLayout) rootView,
          accountContent, cleanBtn, confirmShare, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
