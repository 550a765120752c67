/*
 * Binds one share-message item: title, subtitle, time and status texts plus an agree-or-refuse
 * container with its agree and refuse buttons. inflate creates the view tree from the layout
 * resource and hands it to bind. bind checks seven children in a fixed order, stops at the first
 * missing one and throws with its resource name; only when all are present is the immutable
 * binding built. The layout root is exposed twice, through getRoot and through the public rootView
 * field, and bind gives both the same view.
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
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class ShareMsgItemNewBinding implements ViewBinding {

    /**
     * Returned by getRoot; bind passes the same cast root view here as it passes for the public
     * rootView field.
     */
    @NonNull
    private final MagicConstraintLayout rootView_;

    @NonNull
    public final MagicTextView agreeBtn;

    @NonNull
    public final MagicLinearLayout agreeOrRefuse;

    @NonNull
    public final MagicTextView refuseBtn;

    /**
     * Public handle on the layout root; it refers to the same view as rootView_, so changes made
     * through either are seen through both.
     */
    @NonNull
    public final MagicConstraintLayout rootView;

    @NonNull
    public final MagicTextView statusText;

    @NonNull
    public final MagicTextView subtitles;

    @NonNull
    public final MagicTextView time;

    @NonNull
    public final MagicTextView title;

    private ShareMsgItemNewBinding(@NonNull MagicConstraintLayout rootView_,
            @NonNull MagicTextView agreeBtn, @NonNull MagicLinearLayout agreeOrRefuse,
            @NonNull MagicTextView refuseBtn, @NonNull MagicConstraintLayout rootView,
            @NonNull MagicTextView statusText, @NonNull MagicTextView subtitles,
            @NonNull MagicTextView time, @NonNull MagicTextView title) {
        this.rootView_ = rootView_;
        this.agreeBtn = agreeBtn;
        this.agreeOrRefuse = agreeOrRefuse;
        this.refuseBtn = refuseBtn;
        this.rootView = rootView;
        this.statusText = statusText;
        this.subtitles = subtitles;
        this.time = time;
        this.title = title;
    }

    @Override
    @NonNull
    public MagicConstraintLayout getRoot() {
        return rootView_;
    }

    @NonNull
    public static ShareMsgItemNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareMsgItemNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching waits for the check below, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.share_msg_item_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareMsgItemNewBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        missingId: {
            id = R.id.agree_btn;
            // The order of these lookups decides which id is reported: if refuse_btn and title are
            // both missing, the message names refuse_btn.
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

            // The root is cast here and again at the return, and both casts give the same object.
            // A root of another type throws ClassCastException here, after the first three
            // children were already found.
            MagicConstraintLayout rootView1 = (MagicConstraintLayout) rootView;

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

            id = R.id.time;
            MagicTextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.title;
            MagicTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ShareMsgItemNewBinding((MagicConstraintLayout) rootView, agreeBtn,
                    agreeOrRefuse, refuseBtn, rootView1, statusText, subtitles, time, title);
        }
        // id holds the first child that was not found. getResourceName turns it into a
        // package:type/entry name, so the message ends with something like id/title, not a bare
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
