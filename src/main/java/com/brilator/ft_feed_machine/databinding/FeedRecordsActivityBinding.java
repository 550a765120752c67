/*
 * Gives typed access to the views of the feed_records_activity layout. inflate builds the layout
 * and passes its root to bind, and bind can also be called on a root the caller already holds.
 * bind looks up each of the six required children by id, stops at the first one absent, and only
 * when all six exist creates the holder through the private constructor. getRoot hands back the
 * top container for the caller to attach.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class FeedRecordsActivityBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView alertText;

  @NonNull
  public final MagicConstraintLayout emptyHolder;

  @NonNull
  public final MagicImageView emptyPlaceholder;

  @NonNull
  public final RecyclerView feedRecordsList;

  @NonNull
  public final MagicTextView queryBtn;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private FeedRecordsActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView alertText, @NonNull MagicConstraintLayout emptyHolder,
      @NonNull MagicImageView emptyPlaceholder, @NonNull RecyclerView feedRecordsList,
      @NonNull MagicTextView queryBtn, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.alertText = alertText;
    this.emptyHolder = emptyHolder;
    this.emptyPlaceholder = emptyPlaceholder;
    this.feedRecordsList = feedRecordsList;
    this.queryBtn = queryBtn;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedRecordsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedRecordsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, because inflate with attach set to true returns the
    // parent rather than the layout root. parent still supplies layout params, and attaching
    // happens below so that bind gets the layout's own root. attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.feed_records_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedRecordsActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its search, so a break leaves id on the first missing view; if
    // alert_text is found but empty_holder is not, id ends as R.id.empty_holder.
    missingId: {
      id = R.id.alert_text;
      MagicTextView alertText = ViewBindings.findChildViewById(rootView, id);
      if (alertText == null) {
        break missingId;
      }

      id = R.id.empty_holder;
      MagicConstraintLayout emptyHolder = ViewBindings.findChildViewById(rootView, id);
      if (emptyHolder == null) {
        break missingId;
      }

      id = R.id.empty_placeholder;
      MagicImageView emptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.feed_records_list;
      RecyclerView feedRecordsList = ViewBindings.findChildViewById(rootView, id);
      if (feedRecordsList == null) {
        break missingId;
      }

      id = R.id.query_btn;
      MagicTextView queryBtn = ViewBindings.findChildViewById(rootView, id);
      if (queryBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root of any type other than MagicConstraintLayout throws ClassCastException here, even
      // when every child was found.
      return new FeedRecordsActivityBinding((MagicConstraintLayout) rootView, alertText,
          emptyHolder, emptyPlaceholder, feedRecordsList, queryBtn, toolbar);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
