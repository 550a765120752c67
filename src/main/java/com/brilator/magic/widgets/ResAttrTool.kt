/*
 * Reads resource identifiers for colours, drawables, tints and text from a view's XML AttributeSet
 * and passes them to a helper object through its init methods. Each retrieve method takes a
 * nullable helper and the attribute set. It looks attributes up in either the platform namespace
 * or the res-auto namespace, and uses -1 as the "not set" value. A few methods pick one value from
 * two sources: a textAppearance style's textColor, drawableStart over drawableLeft, or a platform
 * attribute over its res-auto twin. No state is kept between calls; each method reads only what it
 * is given.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet

import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.CardBackgroundHelper
import com.brilator.magic.helper.CollapsingToolbarLanHelper
import com.brilator.magic.helper.CollapsingToolbarScrimColorHelper
import com.brilator.magic.helper.CollapsingToolbarTextColorHelper
import com.brilator.magic.helper.CompoundButtonHelper
import com.brilator.magic.helper.CompoundDrawableHelper
import com.brilator.magic.helper.FABRippleColorHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.ImageHelper
import com.brilator.magic.helper.NavigationColorHelper
import com.brilator.magic.helper.ProgressBarProgressHelper
import com.brilator.magic.helper.RatingBarHelper
import com.brilator.magic.helper.SeekbarProgressHelper
import com.brilator.magic.helper.SeekbarThumbHelper
import com.brilator.magic.helper.SeekbarTickMarkHelper
import com.brilator.magic.helper.SwitchCompatHelper
import com.brilator.magic.helper.SwitchHelper
import com.brilator.magic.helper.TabLayoutColorHelper
import com.brilator.magic.helper.TextColorHelper
import com.brilator.magic.helper.TextCursorHelper
import com.brilator.magic.helper.TextLanHelper
import com.brilator.magic.helper.ToggleButtonTextLanHelper
import com.brilator.magic.helper.ToolbarColorHelper
import com.brilator.magic.helper.ToolbarIconHelper
import com.brilator.magic.helper.ToolbarTitleLanHelper
import com.brilator.magic.helper.ToolbarXColorHelper
import com.brilator.magic.helper.ToolbarXTitleLanHelper

/**
 * Holds only the two namespace constants and no mutable state, so the methods do not depend on one
 * another or on the order they are called in.
 */
object ResAttrTool {
    /**
     * Namespace URI for the platform attributes written with the android: prefix in layout XML.
     */
    const val androidNS = "http://schemas.android.com/apk/res/android"
    /**
     * Namespace URI for attributes declared by the app or its libraries, written with the app:
     * prefix; library-only attributes such as cardBackgroundColor are found only here.
     */
    const val androidXNS = "http://schemas.android.com/apk/res-auto"


    /**
     * Passes the background id and then the backgroundTint id, each -1 when the attribute is
     * absent; with a null helper the attributes are still read but nothing is delivered.
     */
    fun retrieveBackgroundRelevant(
        backgroundHelper: BackgroundHelper?,
        attrs: AttributeSet
    ) {
        val bg = attrs.getAttributeResourceValue(
            androidNS,
            "background",
            -1
        )
        val bt = attrs.getAttributeResourceValue(
            androidNS,
            "backgroundTint",
            -1
        )
        backgroundHelper?.init(bg, bt)
    }

    /**
     * cardBackgroundColor is read from res-auto, not the platform namespace, and is the only value
     * handed to the helper.
     */
    fun retrieveCardBackgroundRelevant(
        cardBackgroundHelper: CardBackgroundHelper?,
        attrs: AttributeSet
    ) {
        val cbc = attrs.getAttributeResourceValue(
            androidXNS,
            "cardBackgroundColor",
            -1
        )
        cardBackgroundHelper?.init(cbc)
    }

    /**
     * Same pattern as the background method: the foreground drawable id first, then the
     * foregroundTint id, both -1 when absent.
     */
    fun retrieveForegroundRelevant(
        foregroundHelper: ForegroundHelper?,
        attrs: AttributeSet
    ) {
        val fd = attrs.getAttributeResourceValue(
            androidNS,
            "foreground",
            -1
        )
        val ft = attrs.getAttributeResourceValue(
            androidNS,
            "foregroundTint",
            -1
        )
        foregroundHelper?.init(fd, ft)
    }

    /**
     * Collects the text colour and hint colour ids; when textColor is missing, the colour named
     * inside a textAppearance style is used instead.
     */
    fun retrieveTextColorRelevant(
        textColorHelper: TextColorHelper?,
        attrs: AttributeSet,
        ctx: Context
    ) {
        // Declared var because the textAppearance fallback below may replace the -1 it gets when
        // textColor is absent.
        var tc = attrs.getAttributeResourceValue(
            androidNS,
            "textColor",
            -1
        )
        val thc = attrs.getAttributeResourceValue(
            androidNS,
            "textColorHint",
            -1
        )
        val tap = attrs.getAttributeResourceValue(
            androidNS,
            "textAppearance",
            -1
        )
        // "> 0" treats both the -1 default and 0 as "no appearance", so no styled lookup is made
        // for them.
        if (tap > 0) {
            // Resolves the appearance style with a one-element attribute array, so index 0 of the
            // TypedArray is android:textColor within that style.
            val caTypedArray = ctx.obtainStyledAttributes(
                tap, intArrayOf(
                    android.R.attr.textColor
                )
            )
            // Yields the style's textColor resource id, or -1 when the style does not set it as a
            // resource.
            val textColorResId = caTypedArray.getResourceId(0, -1)
            // Recycled straight after the single read; the id is already copied into a local, so
            // nothing touches the array afterwards.
            caTypedArray.recycle()
            // An explicit textColor wins. For example, textColor absent (-1) and an appearance
            // whose textColor is a colour resource leaves tc holding that resource id. If
            // textColor is set, the appearance value is dropped.
            if (tc < 0) {
                tc = textColorResId
            }
        }
        // Only textColor takes the appearance fallback; the hint colour id is passed exactly as
        // read from textColorHint.
        textColorHelper?.init(tc, thc)
    }

    /**
     * Reads two res-auto colour ids and passes the collapsed title colour first and the expanded
     * one second.
     */
    fun retrieveCollapseToolbarTextColorRelevant(
        textColorHelper: CollapsingToolbarTextColorHelper?,
        attrs: AttributeSet,
        ctx: Context
    ) {
        val ctc = attrs.getAttributeResourceValue(
            androidXNS,
            "collapsedTitleTextColor",
            -1
        )
        val etc = attrs.getAttributeResourceValue(
            androidXNS,
            "expandedTitleTextColor",
            -1
        )
        textColorHelper?.init(ctc, etc)
    }

    /**
     * Gathers four string-like references from the platform namespace and passes them in the order
     * text, hint, autofillHints, tooltipText, each -1 when absent.
     */
    fun retrieveTextLanRelevant(
        textLanHelper: TextLanHelper?,
        attrs: AttributeSet
    ) {
        val text = attrs.getAttributeResourceValue(
            androidNS,
            "text",
            -1
        )
        val hint = attrs.getAttributeResourceValue(
            androidNS,
            "hint",
            -1
        )
        val ahVal = attrs.getAttributeResourceValue(
            androidNS,
            "autofillHints",
            -1
        )
        val ttVal = attrs.getAttributeResourceValue(
            androidNS,
            "tooltipText",
            -1
        )
        textLanHelper?.init(text, hint, ahVal, ttVal)
    }

    /**
     * title is looked up under res-auto, while autofillHints still comes from the platform
     * namespace.
     */
    fun retrieveCollapseToolbarTextLanRelevant(
        textLanHelper: CollapsingToolbarLanHelper?,
        attrs: AttributeSet
    ) {
        val text = attrs.getAttributeResourceValue(
            androidXNS,
            "title",
            -1
        )
        val ahVal = attrs.getAttributeResourceValue(
            androidNS,
            "autofillHints",
            -1
        )
        // Argument order is title id, then autofillHints id.
        textLanHelper?.init(text, ahVal)
    }

    /**
     * Both scrims are res-auto attributes; the content scrim id is passed before the status bar
     * scrim id.
     */
    fun retrieveCollapseToolbarContentScrimRelevant(
        scrimColorHelper: CollapsingToolbarScrimColorHelper?,
        attrs: AttributeSet
    ) {
        val csc = attrs.getAttributeResourceValue(
            androidXNS,
            "contentScrim",
            -1
        )
        val ssc = attrs.getAttributeResourceValue(
            androidXNS,
            "statusBarScrim",
            -1
        )
        scrimColorHelper?.init(csc, ssc)
    }

    /**
     * Reads the same four attributes, in the same order, as the plain text method, then appends
     * textOff and textOn as the last two arguments.
     */
    fun retrieveToggleButtonTextLanRelevant(
        textLanHelper: ToggleButtonTextLanHelper?,
        attrs: AttributeSet
    ) {
        val text = attrs.getAttributeResourceValue(
            androidNS,
            "text",
            -1
        )
        val hint = attrs.getAttributeResourceValue(
            androidNS,
            "hint",
            -1
        )
        val ahVal = attrs.getAttributeResourceValue(
            androidNS,
            "autofillHints",
            -1
        )
        val ttVal = attrs.getAttributeResourceValue(
            androidNS,
            "tooltipText",
            -1
        )
        val textOff = attrs.getAttributeResourceValue(
            androidNS,
            "textOff",
            -1
        )
        val textOn = attrs.getAttributeResourceValue(
            androidNS,
            "textOn",
            -1
        )
        textLanHelper?.init(text, hint, ahVal, ttVal, textOff, textOn)
    }

    /**
     * Only the cursor drawable id is read, and it is -1 when the attribute is absent.
     */
    fun retrieveTextCursorRelevant(
        textCursorHelper: TextCursorHelper?,
        attrs: AttributeSet
    ) {
        val tcd = attrs.getAttributeResourceValue(
            androidNS,
            "textCursorDrawable",
            -1
        )
        textCursorHelper?.init(tcd)
    }

    /**
     * Resolves the four compound drawable slots: start and end take priority over left and right.
     * The tint is then delivered in a separate call after the drawables.
     */
    fun retrieveCompoundDrawableRelevant(
        compoundDrawableHelper: CompoundDrawableHelper?,
        attrs: AttributeSet
    ) {
        val drawableLeft = attrs.getAttributeResourceValue(
            androidNS,
            "drawableLeft",
            -1
        )

        val drawableStart = attrs.getAttributeResourceValue(
            androidNS,
            "drawableStart",
            -1
        )
        // Start wins whenever it is a positive id. For example, drawableStart set and drawableLeft
        // -1 gives dLeft equal to drawableStart; with only drawableLeft set, dLeft is
        // drawableLeft; with neither set it stays -1.
        val dLeft = if (drawableStart > 0) drawableStart else drawableLeft
        val drawableRight = attrs.getAttributeResourceValue(
            androidNS,
            "drawableRight",
            -1
        )

        val drawableEnd = attrs.getAttributeResourceValue(
            androidNS,
            "drawableEnd",
            -1
        )
        // Same choice for the other side: drawableEnd, if positive, replaces drawableRight.
        val dRight = if (drawableEnd > 0) drawableEnd else drawableRight
        val drawableTop = attrs.getAttributeResourceValue(
            androidNS,
            "drawableTop",
            -1
        )
        val drawableBottom = attrs.getAttributeResourceValue(
            androidNS,
            "drawableBottom",
            -1
        )
        // Top and bottom have no alternative attributes and are passed as read.
        compoundDrawableHelper?.init(dLeft, dRight, drawableTop, drawableBottom)
        val drawableTint = attrs.getAttributeResourceValue(
            androidNS,
            "drawableTint",
            -1
        )
        // initTint runs after init, so the helper receives the drawable ids before the tint id.
        compoundDrawableHelper?.initTint(drawableTint)
    }

    /**
     * Passes the button drawable id and then its tint id, both taken from the platform namespace.
     */
    fun retrieveCompoundButtonRelevant(
        compoundButtonHelper: CompoundButtonHelper?,
        attrs: AttributeSet
    ) {
        val button = attrs.getAttributeResourceValue(
            androidNS,
            "button",
            -1
        )
        val buttonTint = attrs.getAttributeResourceValue(
            androidNS,
            "buttonTint",
            -1
        )
        compoundButtonHelper?.init(button, buttonTint)
    }

    /**
     * The source drawable comes only from the platform namespace; the tint may come from either
     * namespace.
     */
    fun retrieveImageRelevant(
        imageHelper: ImageHelper?,
        attrs: AttributeSet
    ) {
        val src = attrs.getAttributeResourceValue(
            androidNS,
            "src",
            -1
        )
        val tint = attrs.getAttributeResourceValue(
            androidNS,
            "tint",
            -1
        )
        val tintX = attrs.getAttributeResourceValue(
            androidXNS,
            "tint",
            -1
        )
        // A positive platform tint wins over the res-auto tint. For example, android:tint absent
        // (-1) and app:tint set passes the res-auto id; if both are set, the platform one is used.
        imageHelper?.init(src, if (tint > 0) tint else tintX)
    }

    /**
     * Both values come from the platform namespace and go to initThumb, thumb id first.
     */
    fun retrieveSeekBarThumbRelevant(seekbarThumbHelper: SeekbarThumbHelper?, attrs: AttributeSet) {
        val thumb = attrs.getAttributeResourceValue(
            androidNS,
            "thumb",
            -1
        )
        val thumbTint = attrs.getAttributeResourceValue(
            androidNS,
            "thumbTint",
            -1
        )
        seekbarThumbHelper?.initThumb(thumb, thumbTint)
    }

    /**
     * Reads six platform attributes, covering determinate and indeterminate drawables and tints,
     * and passes them in the order they are read. Any attribute that is absent is passed as -1.
     */
    fun retrieveSeekBarProgressRelevant(seekbarProgressHelper: SeekbarProgressHelper?, attrs: AttributeSet) {
        val progressDrawable = attrs.getAttributeResourceValue(
            androidNS,
            "progressDrawable",
            -1
        )
        val progressTint = attrs.getAttributeResourceValue(
            androidNS,
            "progressTint",
            -1
        )
        val progressBackgroundTint = attrs.getAttributeResourceValue(
            androidNS,
            "progressBackgroundTint",
            -1
        )
        val secondaryProgressTint = attrs.getAttributeResourceValue(
            androidNS,
            "secondaryProgressTint",
            -1
        )
        val indeterminateDrawable = attrs.getAttributeResourceValue(
            androidNS,
            "indeterminateDrawable",
            -1
        )
        val indeterminateTint = attrs.getAttributeResourceValue(
            androidNS,
            "indeterminateTint",
            -1
        )
        seekbarProgressHelper?.init(
            progressDrawable,
            progressTint,
            progressBackgroundTint,
            secondaryProgressTint,
            indeterminateDrawable,
            indeterminateTint
        )
    }

    /**
     * Performs exactly the same six reads, in the same order, as the seek bar progress method;
     * only the helper type differs.
     */
    fun retrieveProgressBarProgressRelevant(seekbarProgressHelper: ProgressBarProgressHelper?, attrs: AttributeSet) {
        val progressDrawable = attrs.getAttributeResourceValue(
            androidNS,
            "progressDrawable",
            -1
        )
        val progressTint = attrs.getAttributeResourceValue(
            androidNS,
            "progressTint",
            -1
        )
        val progressBackgroundTint = attrs.getAttributeResourceValue(
            androidNS,
            "progressBackgroundTint",
            -1
        )
        val secondaryProgressTint = attrs.getAttributeResourceValue(
            androidNS,
            "secondaryProgressTint",
            -1
        )
        val indeterminateDrawable = attrs.getAttributeResourceValue(
            androidNS,
            "indeterminateDrawable",
            -1
        )
        val indeterminateTint = attrs.getAttributeResourceValue(
            androidNS,
            "indeterminateTint",
            -1
        )
        seekbarProgressHelper?.init(
            progressDrawable,
            progressTint,
            progressBackgroundTint,
            secondaryProgressTint,
            indeterminateDrawable,
            indeterminateTint
        )
    }

    /**
     * Same six reads and argument order again, delivered to a RatingBarHelper.
     */
    fun retrieveRatingBarRelevant(seekbarProgressHelper: RatingBarHelper?, attrs: AttributeSet) {
        val progressDrawable = attrs.getAttributeResourceValue(
            androidNS,
            "progressDrawable",
            -1
        )
        val progressTint = attrs.getAttributeResourceValue(
            androidNS,
            "progressTint",
            -1
        )
        val progressBackgroundTint = attrs.getAttributeResourceValue(
            androidNS,
            "progressBackgroundTint",
            -1
        )
        val secondaryProgressTint = attrs.getAttributeResourceValue(
            androidNS,
            "secondaryProgressTint",
            -1
        )
        val indeterminateDrawable = attrs.getAttributeResourceValue(
            androidNS,
            "indeterminateDrawable",
            -1
        )
        val indeterminateTint = attrs.getAttributeResourceValue(
            androidNS,
            "indeterminateTint",
            -1
        )
        seekbarProgressHelper?.init(
            progressDrawable,
            progressTint,
            progressBackgroundTint,
            secondaryProgressTint,
            indeterminateDrawable,
            indeterminateTint
        )
    }

    /**
     * Reads tickMark and tickMarkTint from both namespaces and chooses each one separately,
     * preferring the platform value when it is positive.
     */
    fun retrieveSeekBarTickMarkRelevant(
        seekbarTickMarkHelper: SeekbarTickMarkHelper?,
        attrs: AttributeSet
    ) {
        val tickMark = attrs.getAttributeResourceValue(
            androidNS,
            "tickMark",
            -1
        )
        val tickMarkTint = attrs.getAttributeResourceValue(
            androidNS,
            "tickMarkTint",
            -1
        )
        val tickMarkX = attrs.getAttributeResourceValue(
            androidXNS,
            "tickMark",
            -1
        )
        val tickMarkTintX = attrs.getAttributeResourceValue(
            androidXNS,
            "tickMarkTint",
            -1
        )
        // Because the two choices are independent, a platform tickMark can be paired with a
        // res-auto tickMarkTint when that is how the XML sets them.
        seekbarTickMarkHelper?.init(
            if (tickMark > 0) tickMark else tickMarkX,
            if (tickMarkTint > 0) tickMarkTint else tickMarkTintX
        )
    }

    /**
     * All four item attributes are res-auto. They are passed as text colour, icon tint, ripple
     * colour, then background, each -1 when absent.
     */
    fun retrieveNavigationColorRelevant(
        navigationColorHelper: NavigationColorHelper?,
        attrs: AttributeSet
    ) {
        val itemTextColor = attrs.getAttributeResourceValue(
            androidXNS,
            "itemTextColor",
            -1
        )
        val itemIconTint = attrs.getAttributeResourceValue(
            androidXNS,
            "itemIconTint",
            -1
        )
        val itemRippleColor = attrs.getAttributeResourceValue(
            androidXNS,
            "itemRippleColor",
            -1
        )
        val itemBackground = attrs.getAttributeResourceValue(
            androidXNS,
            "itemBackground",
            -1
        )
        navigationColorHelper?.init(
            itemTextColor,
            itemIconTint,
            itemRippleColor,
            itemBackground
        )
    }

    /**
     * Only the res-auto rippleColor is read; a value under the platform namespace is not
     * consulted.
     */
    fun retrieveFABRippleColorRelevant(
        fabRippleColorHelper: FABRippleColorHelper?,
        attrs: AttributeSet
    ) {
        val rippleColor = attrs.getAttributeResourceValue(
            androidXNS,
            "rippleColor",
            -1
        )
        fabRippleColorHelper?.init(rippleColor)
    }

    /**
     * The navigation icon is read from res-auto; a platform navigationIcon attribute is not read
     * here.
     */
    fun retrieveToolbarXIconRelevant(
        iconHelper: ToolbarIconHelper?,
        attrs: AttributeSet
    ) {
        val navigationIcon = attrs.getAttributeResourceValue(
            androidXNS,
            "navigationIcon",
            -1
        )
        iconHelper?.init(navigationIcon)
    }

    /**
     * Title and subtitle ids come from res-auto and are passed in that order; the
     * platform-namespace counterpart is the retrieveToolbarTitleRelevant method below.
     */
    fun retrieveToolbarXTitleRelevant(
        lanHelper: ToolbarXTitleLanHelper?,
        attrs: AttributeSet
    ) {
        val title = attrs.getAttributeResourceValue(
            androidXNS,
            "title",
            -1
        )
        val subtitle = attrs.getAttributeResourceValue(
            androidXNS,
            "subtitle",
            -1
        )
        lanHelper?.init(title, subtitle)
    }

    /**
     * Works like the text colour method but for two colours at once, all under res-auto: each of
     * title and subtitle may fall back to the textColor of its own text appearance style.
     */
    fun retrieveToolbarXTextColorRelevant(
        colorHelper: ToolbarXColorHelper?,
        attrs: AttributeSet,
        ctx: Context
    ) {
        var titleTextColor = attrs.getAttributeResourceValue(
            androidXNS,
            "titleTextColor",
            -1
        )
        var subTitleTextColor = attrs.getAttributeResourceValue(
            androidXNS,
            "subtitleTextColor",
            -1
        )
        val titleTextAppearance = attrs.getAttributeResourceValue(
            androidXNS,
            "titleTextAppearance",
            -1
        )
        // The title appearance is resolved only when it is a positive id; its textColor is read
        // from index 0 and the TypedArray is recycled before use.
        if (titleTextAppearance > 0) {
            val caTypedArray = ctx.obtainStyledAttributes(
                titleTextAppearance, intArrayOf(
                    android.R.attr.textColor
                )
            )
            val textColorResId = caTypedArray.getResourceId(0, -1)
            caTypedArray.recycle()
            // An explicit titleTextColor keeps priority; the appearance colour fills in only when
            // the direct attribute came back as -1.
            if (titleTextColor < 0) {
                titleTextColor = textColorResId
            }
        }
        val subtitleTextAppearance = attrs.getAttributeResourceValue(
            androidXNS,
            "subtitleTextAppearance",
            -1
        )
        // The subtitle fallback is independent of the title one, so one colour can come from its
        // direct attribute while the other comes from its appearance.
        if (subtitleTextAppearance > 0) {
            val caTypedArray = ctx.obtainStyledAttributes(
                subtitleTextAppearance, intArrayOf(
                    android.R.attr.textColor
                )
            )
            val textColorResId = caTypedArray.getResourceId(0, -1)
            caTypedArray.recycle()
            if (subTitleTextColor < 0) {
                subTitleTextColor = textColorResId
            }
        }
        colorHelper?.init(
            titleTextColor,
            subTitleTextColor
        )
    }


    /**
     * Reads the same title and subtitle pair as the res-auto version, but from the platform
     * namespace.
     */
    fun retrieveToolbarTitleRelevant(
        lanHelper: ToolbarTitleLanHelper?,
        attrs: AttributeSet
    ) {
        val title = attrs.getAttributeResourceValue(
            androidNS,
            "title",
            -1
        )
        val subtitle = attrs.getAttributeResourceValue(
            androidNS,
            "subtitle",
            -1
        )
        lanHelper?.init(title, subtitle)
    }

    /**
     * Mirrors the res-auto toolbar colour method step for step, with every attribute looked up in
     * the platform namespace instead.
     */
    fun retrieveToolbarTextColorRelevant(
        colorHelper: ToolbarColorHelper?,
        attrs: AttributeSet,
        ctx: Context
    ) {
        var titleTextColor = attrs.getAttributeResourceValue(
            androidNS,
            "titleTextColor",
            -1
        )
        var subTitleTextColor = attrs.getAttributeResourceValue(
            androidNS,
            "subtitleTextColor",
            -1
        )
        val titleTextAppearance = attrs.getAttributeResourceValue(
            androidNS,
            "titleTextAppearance",
            -1
        )
        // Skipped when the title appearance is absent; otherwise its textColor id, or -1, replaces
        // titleTextColor only if that is still negative.
        if (titleTextAppearance > 0) {
            val caTypedArray = ctx.obtainStyledAttributes(
                titleTextAppearance, intArrayOf(
                    android.R.attr.textColor
                )
            )
            val textColorResId = caTypedArray.getResourceId(0, -1)
            caTypedArray.recycle()
            if (titleTextColor < 0) {
                titleTextColor = textColorResId
            }
        }
        val subtitleTextAppearance = attrs.getAttributeResourceValue(
            androidNS,
            "subtitleTextAppearance",
            -1
        )
        // The subtitle appearance is handled the same way, using its own TypedArray, which is
        // recycled right after the read.
        if (subtitleTextAppearance > 0) {
            val caTypedArray = ctx.obtainStyledAttributes(
                subtitleTextAppearance, intArrayOf(
                    android.R.attr.textColor
                )
            )
            val textColorResId = caTypedArray.getResourceId(0, -1)
            caTypedArray.recycle()
            if (subTitleTextColor < 0) {
                subTitleTextColor = textColorResId
            }
        }
        colorHelper?.init(
            titleTextColor,
            subTitleTextColor
        )
    }

    /**
     * Reads thumb and track pairs from the platform namespace and delivers them in two calls, with
     * thumb before track.
     */
    fun retrieveSwitchRelevant(
        switchHelper: SwitchHelper?,
        attrs: AttributeSet
    ) {
        val thumb = attrs.getAttributeResourceValue(
            androidNS,
            "thumb",
            -1
        )
        val thumbTint = attrs.getAttributeResourceValue(
            androidNS,
            "thumbTint",
            -1
        )
        switchHelper?.initThumb(thumb, thumbTint)
        val track = attrs.getAttributeResourceValue(
            androidNS,
            "track",
            -1
        )
        val trackTint = attrs.getAttributeResourceValue(
            androidNS,
            "trackTint",
            -1
        )
        switchHelper?.initTrack(track, trackTint)
    }

    /**
     * Unlike the platform switch method, only the thumb drawable is read from the platform
     * namespace; its tint and both track values come from res-auto.
     */
    fun retrieveSwitchCompatRelevant(
        switchHelper: SwitchCompatHelper?,
        attrs: AttributeSet
    ) {
        val thumb = attrs.getAttributeResourceValue(
            androidNS,
            "thumb",
            -1
        )
        val thumbTint = attrs.getAttributeResourceValue(
            androidXNS,
            "thumbTint",
            -1
        )
        // The helper gets the thumb pair before the track pair, the same order as in the platform
        // switch method.
        switchHelper?.initThumb(thumb, thumbTint)
        val track = attrs.getAttributeResourceValue(
            androidXNS,
            "track",
            -1
        )
        val trackTint = attrs.getAttributeResourceValue(
            androidXNS,
            "trackTint",
            -1
        )
        switchHelper?.initTrack(track, trackTint)
    }


    /**
     * All six tab attributes are res-auto. They are passed as text colour, selected text colour,
     * icon tint, ripple colour, indicator drawable, then indicator colour, each -1 when absent.
     */
    fun retrieveTabLayoutColorRelevant(
        tabLayoutColorHelper: TabLayoutColorHelper?,
        attrs: AttributeSet
    ) {
        val tabTextColor = attrs.getAttributeResourceValue(
            androidXNS,
            "tabTextColor",
            -1
        )
        val tabSelectedTextColor = attrs.getAttributeResourceValue(
            androidXNS,
            "tabSelectedTextColor",
            -1
        )
        val tabIconTint = attrs.getAttributeResourceValue(
            androidXNS,
            "tabIconTint",
            -1
        )
        val tabRippleColor = attrs.getAttributeResourceValue(
            androidXNS,
            "tabRippleColor",
            -1
        )
        val tabIndicator = attrs.getAttributeResourceValue(
            androidXNS,
            "tabIndicator",
            -1
        )
        val tabIndicatorColor = attrs.getAttributeResourceValue(
            androidXNS,
            "tabIndicatorColor",
            -1
        )
        tabLayoutColorHelper?.init(
            tabTextColor,
            tabSelectedTextColor,
            tabIconTint,
            tabRippleColor,
            tabIndicator,
            tabIndicatorColor
        )
    }

}
