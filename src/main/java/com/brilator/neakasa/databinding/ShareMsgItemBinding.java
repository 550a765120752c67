/*
 * Binds the share_msg_item layout: a title, subtitles, a status text, and agree and refuse buttons
 * inside an agreeOrRefuse row. bind looks the children up by ID and throws NullPointerException
 * naming the first missing one. The root appears twice: the private rootView_ returned by getRoot
 * and the public rootView field hold the same LinearLayout, because bind passes the root cast to
 * LinearLayout into both constructor slots.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintTextView;

public final class ShareMsgItemBinding implements ViewBinding {
  /**
   * The trailing underscore is needed because a public field named rootView also exists in this
   * class; this one backs getRoot.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final TintTextView agreeBtn;

  @NonNull
  public final LinearLayout agreeOrRefuse;

  @NonNull
  public final TintTextView refuseBtn;

  /**
   * Refers to the same object as rootView_, set from the root passed to bind rather than from a
   * lookup.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TintTextView subtitles;

  @NonNull
  public final TintTextView title;

  private ShareMsgItemBinding(@NonNull LinearLayout rootView_, @NonNull TintTextView agreeBtn,
      @NonNull LinearLayout agreeOrRefuse, @NonNull TintTextView refuseBtn,
      @NonNull LinearLayout rootView, @NonNull TextView statusText,
      @NonNull TintTextView subtitles, @NonNull TintTextView title) {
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
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ShareMsgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareMsgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.share_msg_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareMsgItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.agree_btn;
      TintTextView agreeBtn = rootView.findViewById(id);
      if (agreeBtn == null) {
        break missingId;
      }

      id = R.id.agree_or_refuse;
      LinearLayout agreeOrRefuse = rootView.findViewById(id);
      if (agreeOrRefuse == null) {
        break missingId;
      }

      id = R.id.refuse_btn;
      TintTextView refuseBtn = rootView.findViewById(id);
      if (refuseBtn == null) {
        break missingId;
      }

      // The root is cast here, between the refuse_btn and status_text lookups, so a root that is
      // not a LinearLayout throws ClassCastException before status_text, subtitles and title are
      // checked.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.status_text;
      TextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.subtitles;
      TintTextView subtitles = rootView.findViewById(id);
      if (subtitles == null) {
        break missingId;
      }

      id = R.id.title;
      TintTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The first and fifth arguments are both the bind root, so getRoot() and the rootView field
      // return the same view.
      return new ShareMsgItemBinding((LinearLayout) rootView, agreeBtn, agreeOrRefuse, refuseBtn,
          rootView_, statusText, subtitles, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
