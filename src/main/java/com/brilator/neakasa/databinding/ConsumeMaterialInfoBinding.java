/*
 * Binds the consume_material_info layout: a TintConstraintLayout root and nine required
 * descendants, including a card view, a reset text view and a toolbar. inflate builds the tree and
 * forwards its root to bind, which looks up each ID in alphabetical order of the field names. It
 * constructs the object only when every lookup returns a view, so each public field is non-null on
 * a returned instance.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintCardView;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;
import com.brilator.sakura.widgets.TintView;

public final class ConsumeMaterialInfoBinding implements ViewBinding {
    /**
     * bind casts its argument to TintConstraintLayout only after all nine lookups succeed, so a
     * wrong root type shows up as ClassCastException, not as the missing-view message.
     */
    @NonNull
    private final TintConstraintLayout rootView;

    @NonNull
    public final ImageView brushImg;

    @NonNull
    public final TintTextView desc;

    @NonNull
    public final TintCardView descriptionArea;

    @NonNull
    public final TintTextView percent1;

    @NonNull
    public final TintTextView resetBtn;

    /**
     * The only child here bound as a TintView rather than as a text, image or card type, so the
     * layout element under split must be a TintView or a subclass of it.
     */
    @NonNull
    public final TintView split;

    @NonNull
    public final TintTextView subTitle1;

    @NonNull
    public final TintTextView title1;

    @NonNull
    public final TintToolbar toolbar;

    /**
     * The parameter order matches the argument order in bind, and several parameters share
     * TintTextView, so swapping two of them would still compile.
     */
    private ConsumeMaterialInfoBinding(@NonNull TintConstraintLayout rootView,
            @NonNull ImageView brushImg, @NonNull TintTextView desc,
            @NonNull TintCardView descriptionArea, @NonNull TintTextView percent1,
            @NonNull TintTextView resetBtn, @NonNull TintView split,
            @NonNull TintTextView subTitle1, @NonNull TintTextView title1,
            @NonNull TintToolbar toolbar) {
        this.rootView = rootView;
        this.brushImg = brushImg;
        this.desc = desc;
        this.descriptionArea = descriptionArea;
        this.percent1 = percent1;
        this.resetBtn = resetBtn;
        this.split = split;
        this.subTitle1 = subTitle1;
        this.title1 = title1;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public TintConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConsumeMaterialInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConsumeMaterialInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment never happens inside the inflater; addView does it below. A null parent with
        // attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.consume_material_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConsumeMaterialInfoBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // Example: if description_area is missing, brush_img and desc are found, the block breaks
        // with id set to R.id.description_area, and the six later lookups are skipped.
        missingId: {
            id = R.id.brush_img;
            ImageView brushImg = rootView.findViewById(id);
            if (brushImg == null) {
                break missingId;
            }

            id = R.id.desc;
            TintTextView desc = rootView.findViewById(id);
            if (desc == null) {
                break missingId;
            }

            id = R.id.description_area;
            TintCardView descriptionArea = rootView.findViewById(id);
            if (descriptionArea == null) {
                break missingId;
            }

            // percent1, sub_title1, title1 and toolbar are also looked up by the
            // consume_material_records binding. Because findViewById only searches this rootView,
            // the two bindings never pick up each other's views.
            id = R.id.percent1;
            TintTextView percent1 = rootView.findViewById(id);
            if (percent1 == null) {
                break missingId;
            }

            id = R.id.reset_btn;
            TintTextView resetBtn = rootView.findViewById(id);
            if (resetBtn == null) {
                break missingId;
            }

            id = R.id.split;
            TintView split = rootView.findViewById(id);
            if (split == null) {
                break missingId;
            }

            id = R.id.sub_title1;
            TintTextView subTitle1 = rootView.findViewById(id);
            if (subTitle1 == null) {
                break missingId;
            }

            id = R.id.title1;
            TintTextView title1 = rootView.findViewById(id);
            if (title1 == null) {
                break missingId;
            }

            id = R.id.toolbar;
            TintToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            return new ConsumeMaterialInfoBinding((TintConstraintLayout) rootView, brushImg, desc,
                    descriptionArea, percent1, resetBtn, split, subTitle1, title1, toolbar);
        }
        // The resource name gives the ID's entry name, so the exception shows which view to
        // restore in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
