// Stand-in for HighlightPro (com.hyy.highlightpro.util): dp to pixels.
package com.hyy.highlightpro.util

import android.content.res.Resources

fun getDp(value: Float): Float = value * Resources.getSystem().displayMetrics.density

fun getDp(value: Int): Int = getDp(value.toFloat()).toInt()
