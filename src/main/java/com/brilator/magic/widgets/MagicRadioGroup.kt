/*
 * A RadioGroup whose background and foreground go through helpers, each holding a weak reference
 * to it. XML attributes are handed to the helpers once in init, and toggle() passes on to both,
 * background first.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RadioGroup(context, attrs), Toggleable {

    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))

    init {
        // If a retrieval throws a RuntimeException, it is printed and swallowed so inflation goes
        // on. A failure in the background step also skips the foreground one.
        if (attrs != null) {
            try {
                ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
                ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
    }

    override fun setBackgroundResource(resId: Int) {
        // The platform setter runs only when the run block yields null, which includes a null
        // helper.
        backgroundHelper?.run {
            setBackgroundResource(resId)
        } ?: super.setBackgroundResource(resId)
    }


    fun setBackgroundTintColor(tintColor: Int) {
        backgroundHelper?.run {
            setBackgroundTintColor(tintColor)
        }
    }

    /**
     * Foreground
     */
    fun setForegroundResource(resId: Int) {
        foregroundHelper?.run {
            setForegroundResource(resId)
        }
    }

    fun setForegroundTintColor(tintColor: Int) {
        foregroundHelper?.run {
            setForegroundTintColor(tintColor)
        }
    }

    /**
     * The group's own callback reports each change of the checked child once; a click on the
     * already checked child reports nothing.
     */
    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        super.setOnCheckedChangeListener(listener)

    }


    /**
     * This toggle() comes from Toggleable. RadioGroup itself has no toggle(), so the platform
     * group never calls it.
     */
    override fun toggle() {
        backgroundHelper?.run {
            toggle()
        }
        foregroundHelper?.run {
            toggle()
        }
    }

}
