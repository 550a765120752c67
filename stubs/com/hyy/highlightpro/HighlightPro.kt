// Stand-in for HighlightPro (com.hyy.highlightpro.HighlightPro): a guide overlay over an activity, one step a tap.
package com.hyy.highlightpro

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hyy.highlightpro.parameter.HighlightParameter

class HighlightPro private constructor(private val activity: Activity) {
    private val steps = mutableListOf<() -> HighlightParameter>()
    private var backgroundColor = 0x80000000.toInt()
    private var onShow: (Int) -> Unit = {}
    private var onDismiss: () -> Unit = {}
    private var interceptBack = false

    companion object {
        @JvmStatic
        fun with(activity: Activity) = HighlightPro(activity)
    }

    fun setHighlightParameter(block: () -> HighlightParameter) = apply { steps.add(block) }

    fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

    fun setOnShowCallback(callback: (index: Int) -> Unit) = apply { onShow = callback }

    fun setOnDismissCallback(callback: () -> Unit) = apply { onDismiss = callback }

    fun interceptBackPressed(intercept: Boolean) = apply { interceptBack = intercept }

    fun show() {
        if (steps.isEmpty()) return
        val root = activity.window.decorView as ViewGroup
        val overlay = GuideView(activity)
        root.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        overlay.post { overlay.showStep(0) }
    }

    @SuppressLint("ViewConstructor")
    private inner class GuideView(context: Context) : FrameLayout(context) {
        private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        private var step = 0
        private var param: HighlightParameter? = null
        private val highlight = RectF()

        init {
            setWillNotDraw(false)
            isClickable = true
            isFocusableInTouchMode = true
            setOnClickListener { showStep(step + 1) }
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && interceptBack) {
                    if (event.action == KeyEvent.ACTION_UP) showStep(step + 1)
                    true
                } else false
            }
        }

        fun showStep(index: Int) {
            removeAllViews()
            if (index >= steps.size) {
                (parent as? ViewGroup)?.removeView(this)
                onDismiss()
                return
            }
            step = index
            val p = steps[index]()
            param = p
            val target = activity.findViewById<View>(p.highlightViewId)
            val own = IntArray(2).also { getLocationInWindow(it) }
            if (target != null) {
                val loc = IntArray(2).also { target.getLocationInWindow(it) }
                highlight.set(
                    loc[0] - own[0] - p.horizontalPadding, loc[1] - own[1] - p.verticalPadding,
                    loc[0] - own[0] + target.width + p.horizontalPadding,
                    loc[1] - own[1] + target.height + p.verticalPadding
                )
            } else {
                highlight.setEmpty()
            }
            if (p.tipsViewId != -1) {
                val tips = LayoutInflater.from(context).inflate(p.tipsViewId, this, false)
                tips.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                )
                val rect = RectF(0f, 0f, tips.measuredWidth.toFloat(), tips.measuredHeight.toFloat())
                rect.offsetTo(highlight.left, highlight.bottom)
                p.constraints.forEach { it.place(rect, highlight) }
                val m = p.marginOffset
                rect.offset((m.left - m.right).toFloat(), (m.top - m.bottom).toFloat())
                addView(tips, LayoutParams(tips.measuredWidth, tips.measuredHeight).apply {
                    leftMargin = rect.left.toInt()
                    topMargin = rect.top.toInt()
                })
            }
            requestFocus()
            invalidate()
            onShow(index)
        }

        override fun dispatchDraw(canvas: Canvas) {
            val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            canvas.drawColor(backgroundColor)
            val p = param
            if (p != null && !highlight.isEmpty) p.highlightShape.draw(canvas, highlight, clear)
            canvas.restoreToCount(layer)
            super.dispatchDraw(canvas)
        }
    }
}
