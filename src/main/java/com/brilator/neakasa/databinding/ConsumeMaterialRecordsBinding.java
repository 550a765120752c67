/*
 * Binds the consume_material_records layout: a TintConstraintLayout root and twenty-five required
 * descendants. Twenty of them form five numbered sets of four (arrow, indicator, percent,
 * sub_title and title, numbered 1 to 4), plus four TintConstraintLayout boxes and a toolbar.
 * inflate builds the tree and passes its root to bind, which searches each ID in turn and builds
 * the object only when all twenty-five are found. A returned instance therefore never holds a null
 * field.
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
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class ConsumeMaterialRecordsBinding implements ViewBinding {
    /**
     * The same view bind received, cast to TintConstraintLayout, which getRoot returns.
     */
    @NonNull
    private final TintConstraintLayout rootView;

    /**
     * arrow1 to arrow4 are TintImageViews, while indicator1 to indicator4 are plain ImageViews.
     * bind requests exactly these types, so changing one in the layout means changing the field,
     * the constructor parameter and the local variable together.
     */
    @NonNull
    public final TintImageView arrow1;

    @NonNull
    public final TintImageView arrow2;

    @NonNull
    public final TintImageView arrow3;

    @NonNull
    public final TintImageView arrow4;

    /**
     * The fields and the lookups in bind are sorted alphabetically by name. When several IDs are
     * missing, the exception names the alphabetically first one.
     */
    @NonNull
    public final TintConstraintLayout dustBagBox;

    @NonNull
    public final TintConstraintLayout filterWebBox;

    @NonNull
    public final ImageView indicator1;

    @NonNull
    public final ImageView indicator2;

    @NonNull
    public final ImageView indicator3;

    @NonNull
    public final ImageView indicator4;

    @NonNull
    public final TintConstraintLayout mainBrushBox;

    /**
     * percent1 to percent4 are four separate IDs, each checked and reported on its own.
     */
    @NonNull
    public final TintTextView percent1;

    @NonNull
    public final TintTextView percent2;

    @NonNull
    public final TintTextView percent3;

    @NonNull
    public final TintTextView percent4;

    @NonNull
    public final TintConstraintLayout sideBrushBox;

    @NonNull
    public final TintTextView subTitle1;

    @NonNull
    public final TintTextView subTitle2;

    @NonNull
    public final TintTextView subTitle3;

    @NonNull
    public final TintTextView subTitle4;

    /**
     * title1 to title4 and sub_title1 to sub_title4 are separate IDs. title1, sub_title1 and
     * percent1 are also looked up by consume_material_info, and searching only within rootView
     * keeps the two bindings apart.
     */
    @NonNull
    public final TintTextView title1;

    @NonNull
    public final TintTextView title2;

    @NonNull
    public final TintTextView title3;

    @NonNull
    public final TintTextView title4;

    @NonNull
    public final TintToolbar toolbar;

    /**
     * Takes twenty-six parameters: the root first, then the children in the alphabetical order
     * bind uses. Many share a type, so swapping two arguments of the same type compiles without
     * error; keep the call in bind aligned with this list.
     */
    private ConsumeMaterialRecordsBinding(@NonNull TintConstraintLayout rootView,
            @NonNull TintImageView arrow1, @NonNull TintImageView arrow2,
            @NonNull TintImageView arrow3, @NonNull TintImageView arrow4,
            @NonNull TintConstraintLayout dustBagBox, @NonNull TintConstraintLayout filterWebBox,
            @NonNull ImageView indicator1, @NonNull ImageView indicator2,
            @NonNull ImageView indicator3, @NonNull ImageView indicator4,
            @NonNull TintConstraintLayout mainBrushBox, @NonNull TintTextView percent1,
            @NonNull TintTextView percent2, @NonNull TintTextView percent3,
            @NonNull TintTextView percent4, @NonNull TintConstraintLayout sideBrushBox,
            @NonNull TintTextView subTitle1, @NonNull TintTextView subTitle2,
            @NonNull TintTextView subTitle3, @NonNull TintTextView subTitle4,
            @NonNull TintTextView title1, @NonNull TintTextView title2,
            @NonNull TintTextView title3, @NonNull TintTextView title4,
            @NonNull TintToolbar toolbar) {
        this.rootView = rootView;
        this.arrow1 = arrow1;
        this.arrow2 = arrow2;
        this.arrow3 = arrow3;
        this.arrow4 = arrow4;
        this.dustBagBox = dustBagBox;
        this.filterWebBox = filterWebBox;
        this.indicator1 = indicator1;
        this.indicator2 = indicator2;
        this.indicator3 = indicator3;
        this.indicator4 = indicator4;
        this.mainBrushBox = mainBrushBox;
        this.percent1 = percent1;
        this.percent2 = percent2;
        this.percent3 = percent3;
        this.percent4 = percent4;
        this.sideBrushBox = sideBrushBox;
        this.subTitle1 = subTitle1;
        this.subTitle2 = subTitle2;
        this.subTitle3 = subTitle3;
        this.subTitle4 = subTitle4;
        this.title1 = title1;
        this.title2 = title2;
        this.title3 = title3;
        this.title4 = title4;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public TintConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the root is created without container layout params and
     * is left unattached.
     */
    @NonNull
    public static ConsumeMaterialRecordsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConsumeMaterialRecordsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root; addView does it below when asked. With
        // attachToParent true, parent must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.consume_material_records, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConsumeMaterialRecordsBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // Worked case: if indicator3 and title2 are both missing, the lookups from arrow1 through
        // indicator2 succeed, the block breaks at indicator3, and title2 is never examined, so the
        // exception names only indicator3.
        missingId: {
            id = R.id.arrow1;
            TintImageView arrow1 = rootView.findViewById(id);
            if (arrow1 == null) {
                break missingId;
            }

            id = R.id.arrow2;
            TintImageView arrow2 = rootView.findViewById(id);
            if (arrow2 == null) {
                break missingId;
            }

            id = R.id.arrow3;
            TintImageView arrow3 = rootView.findViewById(id);
            if (arrow3 == null) {
                break missingId;
            }

            id = R.id.arrow4;
            TintImageView arrow4 = rootView.findViewById(id);
            if (arrow4 == null) {
                break missingId;
            }

            id = R.id.dust_bag_box;
            TintConstraintLayout dustBagBox = rootView.findViewById(id);
            if (dustBagBox == null) {
                break missingId;
            }

            id = R.id.filter_web_box;
            TintConstraintLayout filterWebBox = rootView.findViewById(id);
            if (filterWebBox == null) {
                break missingId;
            }

            // The assignment casts to ImageView, which also accepts any subclass of ImageView, so
            // the layout may use such a subclass here without changing this code.
            id = R.id.indicator1;
            ImageView indicator1 = rootView.findViewById(id);
            if (indicator1 == null) {
                break missingId;
            }

            id = R.id.indicator2;
            ImageView indicator2 = rootView.findViewById(id);
            if (indicator2 == null) {
                break missingId;
            }

            id = R.id.indicator3;
            ImageView indicator3 = rootView.findViewById(id);
            if (indicator3 == null) {
                break missingId;
            }

            id = R.id.indicator4;
            ImageView indicator4 = rootView.findViewById(id);
            if (indicator4 == null) {
                break missingId;
            }

            id = R.id.main_brush_box;
            TintConstraintLayout mainBrushBox = rootView.findViewById(id);
            if (mainBrushBox == null) {
                break missingId;
            }

            id = R.id.percent1;
            TintTextView percent1 = rootView.findViewById(id);
            if (percent1 == null) {
                break missingId;
            }

            id = R.id.percent2;
            TintTextView percent2 = rootView.findViewById(id);
            if (percent2 == null) {
                break missingId;
            }

            id = R.id.percent3;
            TintTextView percent3 = rootView.findViewById(id);
            if (percent3 == null) {
                break missingId;
            }

            id = R.id.percent4;
            TintTextView percent4 = rootView.findViewById(id);
            if (percent4 == null) {
                break missingId;
            }

            id = R.id.side_brush_box;
            TintConstraintLayout sideBrushBox = rootView.findViewById(id);
            if (sideBrushBox == null) {
                break missingId;
            }

            id = R.id.sub_title1;
            TintTextView subTitle1 = rootView.findViewById(id);
            if (subTitle1 == null) {
                break missingId;
            }

            id = R.id.sub_title2;
            TintTextView subTitle2 = rootView.findViewById(id);
            if (subTitle2 == null) {
                break missingId;
            }

            id = R.id.sub_title3;
            TintTextView subTitle3 = rootView.findViewById(id);
            if (subTitle3 == null) {
                break missingId;
            }

            id = R.id.sub_title4;
            TintTextView subTitle4 = rootView.findViewById(id);
            if (subTitle4 == null) {
                break missingId;
            }

            id = R.id.title1;
            TintTextView title1 = rootView.findViewById(id);
            if (title1 == null) {
                break missingId;
            }

            id = R.id.title2;
            TintTextView title2 = rootView.findViewById(id);
            if (title2 == null) {
                break missingId;
            }

            id = R.id.title3;
            TintTextView title3 = rootView.findViewById(id);
            if (title3 == null) {
                break missingId;
            }

            id = R.id.title4;
            TintTextView title4 = rootView.findViewById(id);
            if (title4 == null) {
                break missingId;
            }

            // Last lookup; if it succeeds, every required view has been found and the block
            // returns instead of falling through to the throw.
            id = R.id.toolbar;
            TintToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all twenty-five lookups returned non-null. The cast then requires
            // the root itself to be a TintConstraintLayout, and failing that gives
            // ClassCastException.
            return new ConsumeMaterialRecordsBinding((TintConstraintLayout) rootView, arrow1, arrow2,
                    arrow3, arrow4, dustBagBox, filterWebBox, indicator1, indicator2, indicator3,
                    indicator4, mainBrushBox, percent1, percent2, percent3, percent4, sideBrushBox,
                    subTitle1, subTitle2, subTitle3, subTitle4, title1, title2, title3, title4,
                    toolbar);
        }
        // Only reached by a break, so id holds the first missing ID, and getResourceName turns it
        // into a package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
