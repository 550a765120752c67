// Stand-in for HighlightPro (com.hyy.highlightpro.parameter.MarginOffset): the tips view's margins, in pixels.
package com.hyy.highlightpro.parameter

data class MarginOffset(val left: Int = 0, val top: Int = 0, val right: Int = 0, val bottom: Int = 0)
