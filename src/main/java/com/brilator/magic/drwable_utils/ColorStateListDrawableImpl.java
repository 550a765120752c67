/*
 * Builds a state-list drawable from a selector-style XML element, where each direct item child
 * supplies a state set and a drawable. The drawable comes from the item's color attribute, or else
 * from its first child element, which is inflated through DrawableUtils. Colour items may also
 * carry a tint filter; if any do, the result is a FilterableStateListDrawable that gets each
 * state's filter, otherwise a plain StateListDrawable.
 */
package com.brilator.magic.drwable_utils;

import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ColorStateListDrawableImpl implements DrawableInflateDelegate {
    /**
     * 绘制ColorStateList的本地构造逻辑
     *
     * @param resources   AppContext.getResource
     * @param parser      inflate resource xml
     * @param attrs       xml attrs
     * @return 由各item状态构成的StateListDrawable对象，没有item时为null
     */
    @Override
    public Drawable inflateDrawable(Resources resources, XmlPullParser parser, AttributeSet attrs) throws IOException, XmlPullParserException {
        // The two lists run in parallel: index i in both belongs to the i-th item.
        List<int[]> stateILists = new ArrayList<>();
        List<Drawable> drawableLists = new ArrayList<>();
        Drawable drawable = null;
        // Direct children sit one level below the current element; the loop ends at the end tag
        // that returns to the start depth, or at the end of the document.
        final int innerDepth = parser.getDepth() + 1;
        SparseArray<ColorFilter> filterSparseArray = null;
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT && ((parser.getDepth() >= innerDepth) || (type != XmlPullParser.END_TAG))) {
            // Skips text, end tags, tags nested deeper than a direct child, and any element not
            // named item.
            if (type != XmlPullParser.START_TAG || parser.getDepth() > innerDepth || !parser.getName().equals("item")) {
                continue;
            }
            // extract "color" as drawable
            Drawable dr = DrawableUtils.getAttrColorDrawable(resources, attrs, android.R.attr.color);
            // add StateSet
            stateILists.add(DrawableUtils.extractStateSet(attrs));
            // without "color" attr, use child tag definition
            if (null == dr) {
                // Skips whitespace text between the item tag and its child element.
                while ((type = parser.next()) == XmlPullParser.TEXT) {
                }
                // Reaching an end tag here means the item has neither a colour nor a child
                // drawable.
                if (type != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException(parser.getPositionDescription() + ": <item> tag requires a 'drawable' attribute or " + "child tag defining a drawable");
                }
                // inflate child resources.
                dr = DrawableUtils.createFromXmlInner(resources, parser, attrs);
            } else {
                // The key drawableLists.size() is the index this item's drawable is about to get;
                // for example, a tinted third item is stored under key 2 and read back by the
                // build loop at i equal to 2.
                ColorFilter filter = DrawableUtils.getAttrColorFilter(resources, attrs, android.R.attr.drawableTint, android.R.attr.drawableTintMode);
                if (filter != null) {
                    if (filterSparseArray == null) {
                        filterSparseArray = new SparseArray<>();
                    }
                    filterSparseArray.put(drawableLists.size(), filter);
                }
            }
            drawableLists.add(dr);
        }
        int defaultItems = 0;
        // With no items the result stays null.
        if (stateILists.size() >= 1) {
            if (null != filterSparseArray) {
                FilterableStateListDrawable filterable = new FilterableStateListDrawable();
                for (int i = defaultItems; i < stateILists.size(); i++) {
                    // Untinted items get null from the sparse array.
                    filterable.addState(stateILists.get(i), drawableLists.get(i), filterSparseArray.get(i));
                }
                drawable = filterable;
            } else {
                StateListDrawable states = new StateListDrawable();
                for (int i = defaultItems; i < stateILists.size(); i++) {
                    states.addState(stateILists.get(i), drawableLists.get(i));
                }
                drawable = states;
            }
        }
        return drawable;
    }
}
