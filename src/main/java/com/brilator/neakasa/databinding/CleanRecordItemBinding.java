/*
 * Wraps the clean_record_item tree: a TintConstraintLayout root holding three text views and an
 * arrow image. inflate builds the tree and passes its root to bind. bind looks up the four
 * children by id, throws on the first one it cannot find, and otherwise constructs the binding.
 * The root is exposed both through getRoot and through the public rootView field, which is the
 * same object.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;

public final class CleanRecordItemBinding implements ViewBinding {
    /**
     * Returned by getRoot; it refers to the same object as rootView.
     */
    @NonNull
    private final TintConstraintLayout rootLayout;

    @NonNull
    public final TintTextView cleanInfo;

    @NonNull
    public final TintTextView cleanStatus;

    @NonNull
    public final TintTextView cleanTime;

    @NonNull
    public final TintImageView rightArrow;

    /**
     * A public alias of the root, so rootView == getRoot() holds for every instance.
     */
    @NonNull
    public final TintConstraintLayout rootView;

    private CleanRecordItemBinding(@NonNull TintConstraintLayout rootLayout,
            @NonNull TintTextView cleanInfo, @NonNull TintTextView cleanStatus,
            @NonNull TintTextView cleanTime, @NonNull TintImageView rightArrow,
            @NonNull TintConstraintLayout rootView) {
        this.rootLayout = rootLayout;
        this.cleanInfo = cleanInfo;
        this.cleanStatus = cleanStatus;
        this.cleanTime = cleanTime;
        this.rightArrow = rightArrow;
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TintConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CleanRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CleanRecordItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the root; attaching only happens below, so parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.clean_record_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a TintConstraintLayout, because the root is cast twice once the lookups are
     * done.
     */
    @NonNull
    public static CleanRecordItemBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.clean_info;
            TintTextView cleanInfo = rootView.findViewById(id);
            if (cleanInfo == null) {
                break missingId;
            }

            id = R.id.clean_status;
            TintTextView cleanStatus = rootView.findViewById(id);
            if (cleanStatus == null) {
                break missingId;
            }

            id = R.id.clean_time;
            TintTextView cleanTime = rootView.findViewById(id);
            if (cleanTime == null) {
                break missingId;
            }

            id = R.id.right_arrow;
            TintImageView rightArrow = rootView.findViewById(id);
            if (rightArrow == null) {
                break missingId;
            }

            // The cast runs only after all four lookups succeed, so a root of another type fails
            // with ClassCastException only after every child has been found. The constructor call
            // repeats the cast, giving the same object for both root fields.
            TintConstraintLayout rootView2 = (TintConstraintLayout) rootView;

            return new CleanRecordItemBinding((TintConstraintLayout) rootView, cleanInfo, cleanStatus,
                    cleanTime, rightArrow, rootView2);
        }
        // id still holds the failed lookup. If only right_arrow is absent, the three lookups
        // before it pass and the message ends with right_arrow's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
