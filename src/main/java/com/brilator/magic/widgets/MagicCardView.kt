/*
 * Builds a CardView whose view background, foreground and card background color are handed to
 * three helpers, each holding a weak reference to the card. The helpers are created in the init
 * block and filled from XML attributes by ResAttrTool in the three-argument constructor. Setters
 * forward resource ids or tint colors to them, and toggle() passes on to all three.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.cardview.widget.CardView
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.CardBackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicCardView : CardView, Toggleable {

    private var backgroundHelper: BackgroundHelper? = null
    private var foregroundHelper: ForegroundHelper? = null
    private var cardBackgroundHelper: CardBackgroundHelper? = null

    /**
     * Runs after CardView's constructor returns and before the three-argument constructor body, so
     * the helpers are null only while CardView's own constructor runs.
     */
    init {
        backgroundHelper = BackgroundHelper(WeakReference(this))
        foregroundHelper = ForegroundHelper(WeakReference(this))
        cardBackgroundHelper = CardBackgroundHelper(WeakReference(this))
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        // With no AttributeSet, as when the card is built in code, the helpers are left as
        // created.
        if (attrs != null) {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            ResAttrTool.retrieveCardBackgroundRelevant(cardBackgroundHelper, attrs)
        }
    }

    override fun setBackgroundResource(resId: Int) {
        // The elvis falls back to super whenever the left side is null, which includes the time
        // before init has created backgroundHelper.
        backgroundHelper?.setBackgroundResource(resId) ?: super.setBackgroundResource(resId)
    }

    /**
     * 设置背景色着色
     */
    fun setBackgroundTintColor(@ColorInt tintColor: Int) {
        backgroundHelper?.setBackgroundTintColor(tintColor)
    }

    /**
     * 设置前景
     */
    fun setForegroundResource(resId: Int) {
        foregroundHelper?.setForegroundResource(resId)
    }

    /**
     * 设置前景色着色
     */
    fun setForegroundTintColor(@ColorInt tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    /**
     * 设置CardView背景
     */
    fun setCardBackgroundColorRes(@ColorRes color: Int) {
        // Takes a color resource id. Unlike setBackgroundResource, there is no fallback, so
        // nothing happens if the helper is null.
        cardBackgroundHelper?.setCardBackgroundColor(color)
    }

    /**
     * 更换背景皮肤
     */
    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        cardBackgroundHelper?.toggle()
    }

}
