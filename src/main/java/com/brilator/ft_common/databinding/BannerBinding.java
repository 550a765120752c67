/*
 * Binds the banner layout, exposing the RelativeLayout root and eight further views: a default
 * image, title text and its row, a BannerViewPager, two indicator rows and two number indicators.
 * inflate creates the tree and bind resolves each view by id. bind returns a complete binding or
 * throws NullPointerException naming the first id not found.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.youth.banner.view.BannerViewPager;

public final class BannerBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final RelativeLayout bannerContainer;

    public final ImageView bannerDefaultImage;

    public final TextView bannerTitle;

    public final BannerViewPager bannerViewPager;

    public final LinearLayout circleIndicator;

    public final LinearLayout indicatorInside;

    public final TextView numIndicator;

    public final TextView numIndicatorInside;

    public final LinearLayout titleView;

    private BannerBinding(RelativeLayout rootView, RelativeLayout bannerContainer,
            ImageView bannerDefaultImage, TextView bannerTitle, BannerViewPager bannerViewPager,
            LinearLayout circleIndicator, LinearLayout indicatorInside, TextView numIndicator,
            TextView numIndicatorInside, LinearLayout titleView) {
        this.rootView = rootView;
        this.bannerContainer = bannerContainer;
        this.bannerDefaultImage = bannerDefaultImage;
        this.bannerTitle = bannerTitle;
        this.bannerViewPager = bannerViewPager;
        this.circleIndicator = circleIndicator;
        this.indicatorInside = indicatorInside;
        this.numIndicator = numIndicator;
        this.numIndicatorInside = numIndicatorInside;
        this.titleView = titleView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static BannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BannerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that parent only provides layout parameters. When
        // attachToParent is true the view is added below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BannerBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is overwritten before every lookup, so after a break it still holds the id of the
        // view that was not found, and the lines after this block report it.
        missingId: {
            // bannerContainer is the root itself, cast rather than looked up, so it and rootView
            // refer to the same RelativeLayout. The cast throws ClassCastException if the layout's
            // root is not a RelativeLayout.
            RelativeLayout bannerContainer = (RelativeLayout) rootView;

            // Lookups run in this fixed order, so when several views are absent the message names
            // the earliest. For example, if both bannerTitle and titleView are missing,
            // bannerTitle is reported.
            id = R.id.bannerDefaultImage;
            ImageView bannerDefaultImage = ViewBindings.findChildViewById(rootView, id);
            if (bannerDefaultImage == null) {
                break missingId;
            }

            id = R.id.bannerTitle;
            TextView bannerTitle = ViewBindings.findChildViewById(rootView, id);
            if (bannerTitle == null) {
                break missingId;
            }

            id = R.id.bannerViewPager;
            // The assignment casts the found view to BannerViewPager, so a view with this id but
            // another class throws ClassCastException instead of taking the missing-id path.
            BannerViewPager bannerViewPager = ViewBindings.findChildViewById(rootView, id);
            if (bannerViewPager == null) {
                break missingId;
            }

            id = R.id.circleIndicator;
            LinearLayout circleIndicator = ViewBindings.findChildViewById(rootView, id);
            if (circleIndicator == null) {
                break missingId;
            }

            id = R.id.indicatorInside;
            LinearLayout indicatorInside = ViewBindings.findChildViewById(rootView, id);
            if (indicatorInside == null) {
                break missingId;
            }

            id = R.id.numIndicator;
            TextView numIndicator = ViewBindings.findChildViewById(rootView, id);
            if (numIndicator == null) {
                break missingId;
            }

            id = R.id.numIndicatorInside;
            TextView numIndicatorInside = ViewBindings.findChildViewById(rootView, id);
            if (numIndicatorInside == null) {
                break missingId;
            }

            id = R.id.titleView;
            LinearLayout titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The root object is passed twice, once as the binding's root and once as
            // bannerContainer.
            return new BannerBinding((RelativeLayout) rootView, bannerContainer, bannerDefaultImage,
                    bannerTitle, bannerViewPager, circleIndicator, indicatorInside, numIndicator,
                    numIndicatorInside, titleView);
        }
        // getResourceName turns the stored int id into its full resource name, so the exception
        // message names the view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
