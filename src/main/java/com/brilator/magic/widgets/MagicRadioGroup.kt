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
     * Besides the group's own callback, every child present now gets a click listener that reports
     * its id with this group as the source. It fires on every click, including a click on the
     * already checked child. Children added later get none, and any click listener a child already
     * had is replaced.
     */
    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        super.setOnCheckedChangeListener(listener)
        repeat(childCount) {
            val view = getChildAt(it)
            view.setOnClickListener { v ->
                listener?.onCheckedChanged(this, v.id)
            }
        }

    }


    override fun toggle() {
        backgroundHelper?.run {
            toggle()
        }
        foregroundHelper?.run {
            toggle()
        }
    }

}
