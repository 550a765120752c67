/*
 * Wraps the clean_record_detail tree in an object holding its TintConstraintLayout root and twelve
 * children. The children are a toolbar, a JMap, an info box and three title/unit/value text-view
 * triples named for duration, square and start time. Each inflate overload builds the tree and
 * passes its root to bind. bind finds each child by id in a fixed order and throws on the first
 * one missing, otherwise it calls the private constructor. getRoot returns the same root bind
 * received.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.map_view.JMap;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class CleanRecordDetailBinding implements ViewBinding {
    /**
     * Holds the view passed to bind, cast to TintConstraintLayout, and is returned by getRoot.
     */
    @NonNull
    private final TintConstraintLayout rootView;

    @NonNull
    public final TintTextView cleanDurationTitle;

    @NonNull
    public final TintTextView cleanDurationUnit;

    @NonNull
    public final TintTextView cleanDurationValue;

    @NonNull
    public final TintConstraintLayout cleanInfoBox;

    @NonNull
    public final TintTextView cleanSquareTitle;

    @NonNull
    public final TintTextView cleanSquareUnit;

    @NonNull
    public final TintTextView cleanSquareValue;

    @NonNull
    public final TintTextView cleanStartTimeTitle;

    @NonNull
    public final TintTextView cleanStartTimeUnit;

    @NonNull
    public final TintTextView cleanStartTimeValue;

    @NonNull
    public final JMap jmap;

    @NonNull
    public final TintToolbar toolbar;

    /**
     * Reached only from bind after every lookup has returned non-null; the constructor only stores
     * the references.
     */
    private CleanRecordDetailBinding(@NonNull TintConstraintLayout rootView,
            @NonNull TintTextView cleanDurationTitle, @NonNull TintTextView cleanDurationUnit,
            @NonNull TintTextView cleanDurationValue, @NonNull TintConstraintLayout cleanInfoBox,
            @NonNull TintTextView cleanSquareTitle, @NonNull TintTextView cleanSquareUnit,
            @NonNull TintTextView cleanSquareValue, @NonNull TintTextView cleanStartTimeTitle,
            @NonNull TintTextView cleanStartTimeUnit, @NonNull TintTextView cleanStartTimeValue,
            @NonNull JMap jmap, @NonNull TintToolbar toolbar) {
        this.rootView = rootView;
        this.cleanDurationTitle = cleanDurationTitle;
        this.cleanDurationUnit = cleanDurationUnit;
        this.cleanDurationValue = cleanDurationValue;
        this.cleanInfoBox = cleanInfoBox;
        this.cleanSquareTitle = cleanSquareTitle;
        this.cleanSquareUnit = cleanSquareUnit;
        this.cleanSquareValue = cleanSquareValue;
        this.cleanStartTimeTitle = cleanStartTimeTitle;
        this.cleanStartTimeUnit = cleanStartTimeUnit;
        this.cleanStartTimeValue = cleanStartTimeValue;
        this.jmap = jmap;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public TintConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Nothing is attached, and with no parent the root gets no layout params from the inflater.
     */
    @NonNull
    public static CleanRecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CleanRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params, because attachToParent is forced to false.
        // Attaching below keeps the root from being added twice.
        View root = inflater.inflate(R.layout.clean_record_detail, parent, false);
        // When attachToParent is true, parent must not be null or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the layout's root TintConstraintLayout. The cast happens only in the
     * constructor call, after all twelve lookups succeed.
     */
    @NonNull
    public static CleanRecordDetailBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        // Any lookup that returns null breaks out of this labelled block to the error path below.
        // The success path returns from inside the block.
        missingId: {
            // The order here decides which id is reported when several views are missing.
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

            id = R.id.clean_info_box;
            TintConstraintLayout cleanInfoBox = rootView.findViewById(id);
            if (cleanInfoBox == null) {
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

            id = R.id.clean_start_time_title;
            TintTextView cleanStartTimeTitle = rootView.findViewById(id);
            if (cleanStartTimeTitle == null) {
                break missingId;
            }

            id = R.id.clean_start_time_unit;
            TintTextView cleanStartTimeUnit = rootView.findViewById(id);
            if (cleanStartTimeUnit == null) {
                break missingId;
            }

            id = R.id.clean_start_time_value;
            TintTextView cleanStartTimeValue = rootView.findViewById(id);
            if (cleanStartTimeValue == null) {
                break missingId;
            }

            id = R.id.jmap;
            // findViewById is generic, so its result is cast to JMap on assignment. A view of
            // another class under this id throws ClassCastException instead of reaching the null
            // check.
            JMap jmap = rootView.findViewById(id);
            if (jmap == null) {
                break missingId;
            }

            // CleanRecordsBinding also looks up the toolbar id, but this search covers only
            // rootView's subtree, so it finds this layout's toolbar.
            id = R.id.toolbar;
            TintToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            return new CleanRecordDetailBinding((TintConstraintLayout) rootView, cleanDurationTitle,
                    cleanDurationUnit, cleanDurationValue, cleanInfoBox, cleanSquareTitle,
                    cleanSquareUnit, cleanSquareValue, cleanStartTimeTitle, cleanStartTimeUnit,
                    cleanStartTimeValue, jmap, toolbar);
        }
        // Only a break reaches this line. For example, if jmap alone is missing, the ten lookups
        // before it pass and id still holds R.id.jmap, whose full resource name is appended to the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
