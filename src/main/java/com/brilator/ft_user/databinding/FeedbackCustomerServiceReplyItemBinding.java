/*
 * Binds one customer service reply row to typed fields: an avatar image, name, time and content
 * text, an attachment list, and a plain view under split. Either inflate overload inflates
 * R.layout.feedback_customer_service_reply_item and passes the tree to bind. bind looks up all six
 * child ids in order and builds the binding only if each is present; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.CircleImageView;
import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class FeedbackCustomerServiceReplyItemBinding implements ViewBinding {
    @NonNull
    private final MagicConstraintLayout rootView;

    @NonNull
    public final RecyclerView attachments;

    @NonNull
    public final MagicTextView content;

    @NonNull
    public final CircleImageView icon;

    @NonNull
    public final MagicTextView name;

    @NonNull
    public final MagicView split;

    @NonNull
    public final MagicTextView timeline;

    /**
     * Private; reached only from bind after every lookup has succeeded, and stores each argument
     * as given.
     */
    private FeedbackCustomerServiceReplyItemBinding(@NonNull MagicConstraintLayout rootView,
            @NonNull RecyclerView attachments, @NonNull MagicTextView content,
            @NonNull CircleImageView icon, @NonNull MagicTextView name, @NonNull MagicView split,
            @NonNull MagicTextView timeline) {
        this.rootView = rootView;
        this.attachments = attachments;
        this.content = content;
        this.icon = icon;
        this.name = name;
        this.split = split;
        this.timeline = timeline;
    }

    @Override
    @NonNull
    public MagicConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedbackCustomerServiceReplyItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedbackCustomerServiceReplyItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent supplies layout params for the row while attachment is left to the flag below or
        // the caller. With attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.feedback_customer_service_reply_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedbackCustomerServiceReplyItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that could not be found.
        int id;
        // id is updated before each lookup, so after a break it names the failed view. Example:
        // with icon absent, the block exits with id equal to R.id.icon before name, split and
        // timeline are checked.
        missingId: {
            id = R.id.attachments;
            RecyclerView attachments = ViewBindings.findChildViewById(rootView, id);
            if (attachments == null) {
                break missingId;
            }

            id = R.id.content;
            MagicTextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.icon;
            // If the view under R.id.icon has a class other than CircleImageView, the inferred
            // cast throws ClassCastException instead of breaking out.
            CircleImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.name;
            MagicTextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.split;
            MagicView split = ViewBindings.findChildViewById(rootView, id);
            if (split == null) {
                break missingId;
            }

            id = R.id.timeline;
            MagicTextView timeline = ViewBindings.findChildViewById(rootView, id);
            if (timeline == null) {
                break missingId;
            }

            // The cast requires the row's root to be a MagicConstraintLayout; otherwise bind
            // throws ClassCastException even though every child was found.
            return new FeedbackCustomerServiceReplyItemBinding((MagicConstraintLayout) rootView,
                    attachments, content, icon, name, split, timeline);
        }
        // Resolves the numeric id to its resource name so the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
