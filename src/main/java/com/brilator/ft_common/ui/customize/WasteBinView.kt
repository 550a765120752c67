/*
 * Draws a fixed bin-like illustration on the canvas: a rounded outer ring hung from two side lines
 * above a fan-shaped base with a handle and two tabs, an inner rounded frame, and a colored grid
 * of cells inside it. The init block converts the dp margins and radii to pixels once. onMeasure
 * settles the view size and derives cellW and cellH from it, and onDraw then reads those cell
 * sizes, so cells only fit after a measure pass. One Path and one RectF are reset and reused for
 * every shape. Drawing is skipped while the last visibility seen by onVisibilityChanged is not
 * VISIBLE.
 */
package com.brilator.ft_common.ui.customize

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.brilator.ft_common.util.DensityUtil
import java.util.concurrent.atomic.AtomicBoolean

class WasteBinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var borderColor = Color.LTGRAY
    private var lightGray = Color.LTGRAY
    private var blueColor = Color.CYAN
    private var lightBlue = Color.CYAN

    /**
     * Overwritten in onMeasure from the final size, so these starting values matter only before
     * the first measure.
     */
    private var cellW: Float = 60f
    private var cellH: Float = 30f
    /**
     * Used only for the natural size when the parent does not fix a dimension.
     */
    private val naturalCellW: Float = 60f
    private val naturalCellH: Float = 30f

    /**
     * Kept as Float so the cell division in onMeasure stays fractional; drawCell converts them to
     * Int for its loops.
     */
    private var colNum: Float = 6f
    private var rowNum: Float = 32f

    // 挂线与左右边缘的间距
    private var padding1: Float = 10f
    // 外环与挂线的间距
    private var padding2: Float = 10f
    // 底部扇面高度
    private var panelH: Float = 40f
    // 挂线顶端距顶部的高度
    private var topSpaceH: Float = 60f
    // 外环与内框的左右间距
    private var gapW: Float = 20f
    // 外环与内框的上下间距
    private var gapH: Float = 30f
    // 内框和方格区域间距
    private var cellSpaceH: Float = 5f
    // 外环和扇面间距
    private var panelSpaceH: Float = 20f
    // 扇面中间矩形宽度
    private var panelMidW: Float = 50f
    // 扇面中间矩形高度
    private var panelMidH: Float = 30f
    // 扇面两侧梯形宽度
    private var panelRW: Float = 30f
    // 扇面两侧梯形高度
    private var panelRH: Float = 10f

    // 粗线宽度
    private var lineThickW: Float = 5f
    // 细线宽度
    private var lineThinW: Float = 3f

    private var linePaint: Paint? = null
    private var cellPaint: Paint? = null

    // 绘制时复用的矩形
    private val mRect: RectF = RectF()
    private val isAlreadyDraw = AtomicBoolean(false)

    // 内框拐角弧度
    private var innerCornerRadius: Float = 20f
    // 外环拐角弧度
    private var outerCornerRadius: Float = 30f

    private var path: Path? = null
    private var isVisibleToUser: Boolean = true

    init {
        isVisibleToUser = visibility == VISIBLE
        isLongClickable = false
        // Each dp margin, size and radius is replaced by its pixel value here, so all later
        // geometry is in pixels.
        padding1 = DensityUtil.dip2px(context, padding1).toFloat()
        padding2 = DensityUtil.dip2px(context, padding2).toFloat()
        panelH = DensityUtil.dip2px(context, panelH).toFloat()
        topSpaceH = DensityUtil.dip2px(context, topSpaceH).toFloat()
        gapW = DensityUtil.dip2px(context, gapW).toFloat()
        gapH = DensityUtil.dip2px(context, gapH).toFloat()
        cellSpaceH = DensityUtil.dip2px(context, cellSpaceH).toFloat()
        panelSpaceH = DensityUtil.dip2px(context, panelSpaceH).toFloat()
        panelMidW = DensityUtil.dip2px(context, panelMidW).toFloat()
        panelMidH = DensityUtil.dip2px(context, panelMidH).toFloat()
        panelRW = DensityUtil.dip2px(context, panelRW).toFloat()
        panelRH = DensityUtil.dip2px(context, panelRH).toFloat()

        innerCornerRadius = DensityUtil.dip2px(context, innerCornerRadius).toFloat()
        outerCornerRadius = DensityUtil.dip2px(context, outerCornerRadius).toFloat()

        // Stroke width is switched between lineThickW and lineThinW before each shape in
        // drawBorderBackground.
        linePaint = Paint().apply {
            color = borderColor
            style = Paint.Style.STROKE
            strokeWidth = lineThickW
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
        }

        cellPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }

        path = Path()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        var wSize = MeasureSpec.getSize(widthMeasureSpec)
        if (wMode != MeasureSpec.EXACTLY) {
            // Natural width is the side margins on both sides plus colNum cells of the 60px
            // default cell width. At density 1:
            // (10+10+20+3*5+3)*2 + 6*60 = 476.
            val targetSize =
                ((padding1 + padding2 + gapW + 3 * lineThickW + lineThinW) * 2 + naturalCellW * colNum).toInt()
            // AT_MOST shrinks only to the natural size and never grows past the parent limit,
            // while UNSPECIFIED takes the natural size outright.
            if (wMode == MeasureSpec.AT_MOST) {
                if (wSize >= targetSize) {
                    wSize = targetSize
                }
            } else {
                wSize = targetSize
            }
        }

        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        var hSize = MeasureSpec.getSize(heightMeasureSpec)
        if (hMode != MeasureSpec.EXACTLY) {
            // At density 1: (30+5+15+3)*2 + 20 + 40 + 30*32 = 106 + 60 + 960 = 1126.
            val targetSize =
                ((gapH + cellSpaceH + 3 * lineThickW + lineThinW) * 2 + panelSpaceH + panelH + naturalCellH * rowNum).toInt()
            if (hMode == MeasureSpec.AT_MOST) {
                if (hSize >= targetSize) {
                    hSize = targetSize
                }
            } else {
                hSize = targetSize
            }
        }

        // Cells fill what is left after the side insets, so the natural size gives slightly larger
        // cells than the defaults. At density 1, 476 - (10+10+20+15)*2 = 366 and 366/6 = 61, while
        // the height is (1126 - 45*2 - 20 - 40)/32 = 30.5.
        cellW = (wSize - (padding1 + padding2 + gapW + 3 * lineThickW) * 2) / colNum
        cellH = (hSize - (gapH + cellSpaceH + 2 * lineThickW) * 2 - panelSpaceH - panelH) / rowNum

        setMeasuredDimension(wSize, hSize)
    }

    override fun onDraw(canvas: Canvas) {
        if (!isVisibleToUser) return
        canvas.drawColor(Color.TRANSPARENT)
        isAlreadyDraw.set(true)
        // The frame is drawn first so the cells are painted over it.
        drawBorderBackground(canvas)
        drawCell(canvas)
    }

    private fun drawBorderBackground(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT)
        // 背景框高宽
        val w: Float = canvas.width * 1.0f
        val h: Float = canvas.height * 1.0f

        // 仓库高度
        val h0: Float = h - panelH
        // 扇叶弧线终点x轴偏移量
        val distance: Float = 0.6f * panelH

        // 绘制扇叶外框
        path!!.reset()
        // Traces the fan: a line across at h0, then a curve down-left to the bottom right corner;
        // it then restarts at the left, curves down-right and runs along the bottom. At density 1,
        // distance is 24, so the bottom edge is 48 shorter than the top.
        path!!.moveTo(lineThickW, h0)
        path!!.rLineTo(w - 2 * lineThickW, 0f)
        path!!.rQuadTo(0f, panelH - lineThickW, -distance, panelH - lineThickW)
        path!!.moveTo(lineThickW, h0)
        path!!.rQuadTo(0f, panelH - lineThickW, distance, panelH - lineThickW)
        path!!.rLineTo(w - 2 * lineThickW - 2 * distance, 0f)
        linePaint!!.setStrokeWidth(lineThickW)
        canvas.drawPath(path!!, linePaint!!)

        // 绘制扇叶中间方形把手外框
        val x0: Float = w / 2
        // The handle rectangle stands on the bottom stroke, is panelMidH tall and is centered at
        // x0.
        val y0: Float = h - lineThickW - panelMidH
        mRect.set(
            x0 - panelMidW / 2, y0,
            x0 + panelMidW / 2, h - lineThickW
        )
        linePaint!!.setStrokeWidth(lineThinW)
        canvas.drawRect(mRect, linePaint!!)

        // 绘制扇叶两侧梯形把手
        val offW = 8f
        // Left tab: from the handle's top center it goes left panelRW, up panelRH less two thin
        // strokes and back right, then curves down to the start. offW is a raw 8 pixels.
        path!!.reset()
        path!!.moveTo(x0, y0)
        path!!.rLineTo(-panelRW, 0f)
        path!!.rLineTo(0f, -(panelRH - 2 * lineThinW))
        path!!.rLineTo(panelRW - offW, 0f)
        path!!.rQuadTo(offW, 0f, offW, panelRH - 2 * lineThinW)
        path!!.close()
        canvas.drawPath(path!!, linePaint!!)

        path!!.reset()
        // Mirror of the left tab, with every horizontal step negated.
        path!!.moveTo(x0, y0)
        path!!.rLineTo(panelRW, 0f)
        path!!.rLineTo(0f, -(panelRH - 2 * lineThinW))
        path!!.rLineTo(-panelRW + offW, 0f)
        path!!.rQuadTo(-offW, 0f, -offW, panelRH - 2 * lineThinW)
        path!!.close()
        canvas.drawPath(path!!, linePaint!!)

        // 绘制左右的两条挂线
        path!!.reset()
        // Each hanger rises from the fan top, then slants inward by padding2 and up by
        // 1.5*padding1. It ends at y = lineThickW + topSpaceH and x = lineThickW + padding1 +
        // padding2, the outer ring's side edge.
        path!!.moveTo(lineThickW + padding1, h0)
        path!!.lineTo(lineThickW + padding1, lineThickW + topSpaceH + padding1 * 1.5f)
        path!!.rLineTo(padding2, -(padding1 * 1.5f))
        path!!.moveTo(w - (lineThickW + padding1), h0)
        path!!.lineTo(w - (lineThickW + padding1), lineThickW + topSpaceH + padding1 * 1.5f)
        path!!.rLineTo(-padding2, -(padding1 * 1.5f))
        linePaint!!.setStrokeWidth(lineThickW)
        canvas.drawPath(path!!, linePaint!!)

        // 绘制最大外环的边框
        mRect.set(
            lineThickW + padding1 + padding2, lineThickW,
            w - lineThickW - padding1 - padding2, h0 - panelSpaceH - lineThickW
        )
        // The ring's bottom stops panelSpaceH plus a stroke above the fan, leaving the gap between
        // them.
        canvas.drawRoundRect(mRect, outerCornerRadius, outerCornerRadius, linePaint!!)

        // 绘制外环内部的内框
        val l: Float = mRect.left
        val r: Float = mRect.right
        val t: Float = mRect.top
        val b: Float = mRect.bottom

        // Inset by a gap plus one thick stroke on each side.
        mRect.set(
            l + gapW + lineThickW, t + gapH + lineThickW,
            r - gapW - lineThickW, b - gapH - lineThickW
        )
        linePaint!!.setStrokeWidth(lineThinW)
        canvas.drawRoundRect(mRect, innerCornerRadius, innerCornerRadius, linePaint!!)
    }

    private fun drawCell(canvas: Canvas) {
        // 顶部格区域坐标
        val x00 = padding1 + padding2 + gapW + 3 * lineThickW
        val y00 = gapH + cellSpaceH + lineThickW + lineThinW

        val cellColorB = blueColor
        val cellColorL = lightBlue

        // 绘制上部分方格区域A共6行
        for (row in 0 until 6) {
            // Rows pair into levels of two. At level 0 odd columns get the light color, at level 1
            // even columns do, giving a checkerboard of two-row blocks.
            var col = 0
            while (col < colNum.toInt()) {
                val x: Float = x00 + col * cellW
                val y: Float = y00 + row * cellH
                val level = row / 2

                // 设置颜色
                if (col % 2 == 0 && level % 2 == 1 ||
                    col % 2 == 1 && level % 2 == 0
                ) {
                    cellPaint!!.color = cellColorL
                } else {
                    cellPaint!!.color = cellColorB
                }
                mRect[x, y, x + cellW] = y + cellH
                // The outer corner cells of the first row are drawn as paths whose outer top
                // corner curves with innerCornerRadius, matching the inner frame. The right-hand
                // shape first runs cellW - innerCornerRadius, so it keeps its form only while
                // cellW is at least the radius.
                if (row == 0 && (col == 0 || col == colNum.toInt() - 1)) {
                    if (col == 0) {
                        path!!.reset()
                        path!!.moveTo(x, y + cellH)
                        path!!.rQuadTo(0f, -cellH, innerCornerRadius, -cellH)
                        path!!.lineTo(x + cellW, y)
                        path!!.rLineTo(0f, cellH)
                        path!!.close()
                        canvas.drawPath(path!!, cellPaint!!)
                    } else {
                        path!!.reset()
                        path!!.moveTo(x, y)
                        path!!.rLineTo(cellW - innerCornerRadius, 0f)
                        path!!.rQuadTo(innerCornerRadius, 0f, innerCornerRadius, cellH)
                        path!!.rLineTo(-cellW, 0f)
                        path!!.close()
                        canvas.drawPath(path!!, cellPaint!!)
                    }
                } else {
                    canvas.drawRect(mRect, cellPaint!!)
                }
                col++
            }
        }

        // 绘制中部分方格区域b, 共rowNum - 12行
        val y01 = y00 + 6 * cellH
        // Runs rowNum - 12 rows, 20 at the default 32. band = row/4 and columns are grouped by 2
        // in bands 0 and 3, by 3 otherwise. Even groups use the blue pair and odd groups the gray
        // pair, with darker even columns and lighter odd ones. In band 1, columns 0-2 are blue and
        // 3-5 gray; in band 0, columns 0-1 and 4-5 are blue.
        for (row in 0 until rowNum.toInt() - 12) {
            for (col in 0 until colNum.toInt()) {
                val x: Float = x00 + col * cellW
                val y: Float = y01 + row * cellH
                mRect[x, y, x + cellW] = y + cellH

                var colorB = borderColor
                var colorL = lightGray

                val band = row / 4
                val group = col / (if (band == 0 || band == 3) 2 else 3)
                if (group % 2 == 0) {
                    colorB = cellColorB
                    colorL = cellColorL
                }

                if (col % 2 == 0) {
                    cellPaint!!.color = colorB
                } else {
                    cellPaint!!.color = colorL
                }
                canvas.drawRect(mRect, cellPaint!!)
            }
        }

        // 绘制底部分方格区域c, 共6行
        val y02 = y01 + 20 * cellH
        // Starts a fixed 20 rows below the middle region, which equals rowNum - 12 only at the
        // default rowNum of 32. The coloring repeats the top region's two-row checkerboard.
        for (row in 0 until 6) {
            var col = 0
            while (col < colNum.toInt()) {
                val x: Float = x00 + col * cellW
                val y: Float = y02 + row * cellH
                val level = row / 2

                // 设置颜色
                if (col % 2 == 0 && level % 2 == 1 ||
                    col % 2 == 1 && level % 2 == 0
                ) {
                    cellPaint!!.color = cellColorL
                } else {
                    cellPaint!!.color = cellColorB
                }
                mRect[x, y, x + cellW] = y + cellH
                // Mirror of the top corners: on the last row the outer bottom corners curve with
                // innerCornerRadius.
                if (row == 5 && (col == 0 || col == colNum.toInt() - 1)) {
                    if (col == 0) {
                        path!!.reset()
                        path!!.moveTo(x, y)
                        path!!.rQuadTo(0f, cellH, innerCornerRadius, cellH)
                        path!!.lineTo(x + cellW, y + cellH)
                        path!!.rLineTo(0f, -cellH)
                        path!!.close()
                        canvas.drawPath(path!!, cellPaint!!)
                    } else {
                        path!!.reset()
                        path!!.moveTo(x, y + cellH)
                        path!!.rLineTo(cellW - innerCornerRadius, 0f)
                        path!!.rQuadTo(innerCornerRadius, 0f, innerCornerRadius, -cellH)
                        path!!.rLineTo(-cellW, 0f)
                        path!!.close()
                        canvas.drawPath(path!!, cellPaint!!)
                    }
                } else {
                    canvas.drawRect(mRect, cellPaint!!)
                }
                col++
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // changedView may be this view or an ancestor, and the flag takes the visibility passed
        // for whichever one changed.
        isVisibleToUser = visibility == VISIBLE
    }
}
