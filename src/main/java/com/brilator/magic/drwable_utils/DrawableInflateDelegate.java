/*
 * Contract for turning an XML drawable element into a Drawable from the parser's current position,
 * with resources and attributes; parse errors propagate.
 */
package com.brilator.magic.drwable_utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

interface DrawableInflateDelegate {
    Drawable inflateDrawable(Resources r, XmlPullParser parser, AttributeSet attrs) throws IOException, XmlPullParserException;
}
