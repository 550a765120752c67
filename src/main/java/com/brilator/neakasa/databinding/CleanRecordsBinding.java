/*
 * Wraps the clean_records tree in an object holding its root and thirteen children. The root is a
 * TintLinearLayout. The children include a toolbar, a SwipeRefreshLayout, a RecyclerView, an info
 * box and three title/unit/value text-view triples named for count, duration and square. inflate
 * builds the tree and passes its root to bind, which finds each child by id in a fixed order. bind
 * throws on the first missing child, otherwise it builds the binding through the private
 * constructor. Only view references are held here; nothing configures the list or the refresh
 * layout.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class CleanRecordsBinding implements ViewBinding {
    /**
     * Holds the view passed to bind, cast to TintLinearLayout, and getRoot returns it.
     */
    @NonNull
    private final TintLinearLayout rootView;

    @NonNull
    public final TintTextView cleanCountTitle;

    @NonNull
    public final TintTextView cleanCountUnit;

    @NonNull
    public final TintTextView cleanCountValue;

    @NonNull
    public final TintTextView cleanDurationTitle;

    @NonNull
    public final TintTextView cleanDurationUnit;

    @NonNull
    public final TintTextView cleanDurationValue;

    @NonNull
    public final TintConstraintLayout cleanInfoBox;

    /**
     * bind only finds this RecyclerView; no adapter or layout manager is set on it here.
     */
    @NonNull
    public final RecyclerView cleanList;

    @NonNull
    public final TintTextView cleanSquareTitle;

    @NonNull
    public final TintTextView cleanSquareUnit;

    @NonNull
    public final TintTextView cleanSquareValue;

    /**
     * bind only finds this view; no refresh listener is attached to it here.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final TintToolbar toolbar;

    /**
     * Only bind calls this, after all thirteen lookups have returned non-null; the constructor
     * just stores the references.
     */
    private CleanRecordsBinding(@NonNull TintLinearLayout rootView,
            @NonNull TintTextView cleanCountTitle, @NonNull TintTextView cleanCountUnit,
            @NonNull TintTextView cleanCountValue, @NonNull TintTextView cleanDurationTitle,
            @NonNull TintTextView cleanDurationUnit, @NonNull TintTextView cleanDurationValue,
            @NonNull TintConstraintLayout cleanInfoBox, @NonNull RecyclerView cleanList,
            @NonNull TintTextView cleanSquareTitle, @NonNull TintTextView cleanSquareUnit,
            @NonNull TintTextView cleanSquareValue, @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull TintToolbar toolbar) {
        this.rootView = rootView;
        this.cleanCountTitle = cleanCountTitle;
        this.cleanCountUnit = cleanCountUnit;
        this.cleanCountValue = cleanCountValue;
        this.cleanDurationTitle = cleanDurationTitle;
        this.cleanDurationUnit = cleanDurationUnit;
        this.cleanDurationValue = cleanDurationValue;
        this.cleanInfoBox = cleanInfoBox;
        this.cleanList = cleanList;
        this.cleanSquareTitle = cleanSquareTitle;
        this.cleanSquareUnit = cleanSquareUnit;
        this.cleanSquareValue = cleanSquareValue;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public TintLinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent the root is left unattached and has no layout params from the inflater.
     */
    @NonNull
    public static CleanRecordsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CleanRecordsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout params, since attachment is forced off here and done by
        // hand below. This keeps the root from being added to the parent twice.
        View root = inflater.inflate(R.layout.clean_records, parent, false);
        // attachToParent true with a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a TintLinearLayout. Any other type throws ClassCastException in the
     * constructor call, and only once every lookup has succeeded.
     */
    @NonNull
    public static CleanRecordsBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        // A failed lookup breaks out of this labelled block and skips the return, which leads to
        // the exception below.
        missingId: {
            // Lookups run in this order, so when several children are absent the first in this
            // sequence is the one reported.
            id = R.id.clean_count_title;
            TintTextView cleanCountTitle = rootView.findViewById(id);
            if (cleanCountTitle == null) {
                break missingId;
            }

            id = R.id.clean_count_unit;
            TintTextView cleanCountUnit = rootView.findViewById(id);
            if (cleanCountUnit == null) {
                break missingId;
            }

            id = R.id.clean_count_value;
            TintTextView cleanCountValue = rootView.findViewById(id);
            if (cleanCountValue == null) {
                break missingId;
            }

            id = R.id.clean_duration_title;
            TintTextView cleanDurationTitle = rootView.findViewById(id);
            if (cleanDurationTitle == null) {
                break missingId;
            }

            id = R.id.clean_duration_unit;
            TintTextView cleanDurationUnit = rootView.findViewById(id);
            if (cleanDurationUnit == null) {
                break missingId;
            }

            id = R.id.clean_duration_value;
            TintTextView cleanDurationValue = rootView.findViewById(id);
            if (cleanDurationValue == null) {
                break missingId;
            }

            // CleanRecordDetailBinding looks up the clean_info_box, clean_duration and
            // clean_square ids too. Each search covers only rootView's subtree, so views from the
            // two layouts never mix.
            id = R.id.clean_info_box;
            TintConstraintLayout cleanInfoBox = rootView.findViewById(id);
            if (cleanInfoBox == null) {
                break missingId;
            }

            // findViewById's generic result is cast to RecyclerView on assignment, so a view of
            // another class here throws ClassCastException rather than the missing-view error.
            id = R.id.clean_list;
            RecyclerView cleanList = rootView.findViewById(id);
            if (cleanList == null) {
                break missingId;
            }

            id = R.id.clean_square_title;
            TintTextView cleanSquareTitle = rootView.findViewById(id);
            if (cleanSquareTitle == null) {
                break missingId;
            }

            id = R.id.clean_square_unit;
            TintTextView cleanSquareUnit = rootView.findViewById(id);
            if (cleanSquareUnit == null) {
                break missingId;
            }

            id = R.id.clean_square_value;
            TintTextView cleanSquareValue = rootView.findViewById(id);
            if (cleanSquareValue == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            // This is the last lookup; once it passes, all thirteen references are non-null as the
            // @NonNull fields require.
            id = R.id.toolbar;
            TintToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            return new CleanRecordsBinding((TintLinearLayout) rootView, cleanCountTitle, cleanCountUnit,
                    cleanCountValue, cleanDurationTitle, cleanDurationUnit, cleanDurationValue,
                    cleanInfoBox, cleanList, cleanSquareTitle, cleanSquareUnit, cleanSquareValue,
                    refreshLayout, toolbar);
        }
        // Only a break reaches this line. For example, if refresh_layout alone is absent, the
        // eleven lookups before it pass and id still holds R.id.refresh_layout, whose full
        // resource name completes the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
