/*
 * Binds the main_share_msg_item layout: a MagicLinearLayout root with a title, subtitles, a status
 * text and an agree_or_refuse row holding agree and refuse buttons. inflate creates the views and
 * hands the root to bind. bind finds each child by id and constructs the binding, or throws
 * NullPointerException naming the first missing id. The root is exposed twice, through getRoot and
 * through the public rootView field.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class MainShareMsgItemBinding implements ViewBinding {
  @NonNull
  private final MagicLinearLayout rootView_;

  @NonNull
  public final MagicTextView agreeBtn;

  @NonNull
  public final MagicLinearLayout agreeOrRefuse;

  @NonNull
  public final MagicTextView refuseBtn;

  /**
   * Set from the root itself rather than found by id, so it is the same view that getRoot returns.
   */
  @NonNull
  public final MagicLinearLayout rootView;

  @NonNull
  public final MagicTextView statusText;

  @NonNull
  public final MagicTextView subtitles;

  @NonNull
  public final MagicTextView title;

  private MainShareMsgItemBinding(@NonNull MagicLinearLayout rootView_,
      @NonNull MagicTextView agreeBtn, @NonNull MagicLinearLayout agreeOrRefuse,
      @NonNull MagicTextView refuseBtn, @NonNull MagicLinearLayout rootView,
      @NonNull MagicTextView statusText, @NonNull MagicTextView subtitles,
      @NonNull MagicTextView title) {
    this.rootView_ = rootView_;
    this.agreeBtn = agreeBtn;
    this.agreeOrRefuse = agreeOrRefuse;
    this.refuseBtn = refuseBtn;
    this.rootView = rootView;
    this.statusText = statusText;
    this.subtitles = subtitles;
    this.title = title;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static MainShareMsgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainShareMsgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_share_msg_item, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly;
    // inflation itself never attaches, so the root is added at most once.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainShareMsgItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.agree_btn;
      MagicTextView agreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (agreeBtn == null) {
        break missingId;
      }

      id = R.id.agree_or_refuse;
      MagicLinearLayout agreeOrRefuse = ViewBindings.findChildViewById(rootView, id);
      if (agreeOrRefuse == null) {
        break missingId;
      }

      id = R.id.refuse_btn;
      MagicTextView refuseBtn = ViewBindings.findChildViewById(rootView, id);
      if (refuseBtn == null) {
        break missingId;
      }

      // Named rootView_ to avoid clashing with the rootView parameter; it is the root cast to
      // MagicLinearLayout and becomes the public rootView field. The cast comes after three
      // lookups, so a wrong root type is reported only once agree_btn, agree_or_refuse and
      // refuse_btn have been found.
      MagicLinearLayout rootView_ = (MagicLinearLayout) rootView;

      id = R.id.status_text;
      MagicTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.subtitles;
      MagicTextView subtitles = ViewBindings.findChildViewById(rootView, id);
      if (subtitles == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Passes the root twice: first as the private root behind getRoot, then, through rootView_,
      // as the public rootView field.
      return new MainShareMsgItemBinding((MagicLinearLayout) rootView, agreeBtn, agreeOrRefuse,
          refuseBtn, rootView_, statusText, subtitles, title);
    }
    // id still holds the lookup that broke out of the block, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
