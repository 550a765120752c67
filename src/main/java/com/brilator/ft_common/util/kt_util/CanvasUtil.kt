/*
 * Converts map world coordinates into canvas pixel coordinates and turns map data into bitmaps.
 * Every conversion goes through the single-point converter: it divides by 1000, subtracts the
 * map's x_min or y_min, divides by the resolution, and flips y against the map height. drawBitmap
 * hands a whole map to an offscreen JMapV2. scaleImage builds a bitmap itself from raw cell bytes:
 * it colours each cell, can blend in the forbid-area colour where a cell lies inside a forbid
 * polygon, and enlarges every cell into a square block.
 */
package com.brilator.ft_common.util.kt_util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path
import android.graphics.Point

import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.ColorConst
import com.brilator.ft_common.data.model.iot_property.MultiFloorMapData
import com.brilator.ft_common.data.model.iot_property.SweepArea
import com.brilator.ft_common.ui.map_view.JMapEditMode
import com.brilator.ft_common.ui.map_view.JMapV2

object CanvasUtil {
    /**
     * Returns an empty list for a null map, a null area list or an empty area list; otherwise
     * returns only the converted forbid areas.
     */
    private fun getForbidAreaList(mapBean: MultiFloorMapData?): List<SweepArea> {
        if (mapBean?.area == null) {
            return listOf()
        }
        val forbidAreaList = ArrayList<SweepArea>()
        if (mapBean.area.isNotEmpty()) {
            for (area in mapBean.area) {
                val vertexs = area.vertexs
                // Keeps an area only if its active value is exactly "forbid" and it has vertices;
                // every other area is dropped.
                if (vertexs != null && area.active == "forbid") {
                    val convertWorldLocToCanvasLoc = convertWorldLocToCanvasLoc(
                        vertexs,
                        mapBean.height,
                        mapBean.x_min,
                        mapBean.y_min,
                        mapBean.resolution
                    )
                    // Builds a new SweepArea that copies every field except the vertices, which
                    // are replaced by their canvas-space versions.
                    forbidAreaList.add(
                        SweepArea(
                            area.active,
                            area.forbidType,
                            area.id,
                            area.mode,
                            area.name,
                            area.tag,
                            area.appModel,
                            convertWorldLocToCanvasLoc
                        )
                    )
                }
            }
            return forbidAreaList
        }
        return listOf()
    }


    /**
     * 世界坐标转canvas坐标
     */
    private fun convertWorldLocToCanvasLoc(
        points: List<List<Int>>,
        mapHeight: Int,
        x_min: Float,
        y_min: Float,
        pixelResolution: Float
    ): List<List<Int>> {
        // Only the first two values of each vertex are read, so every inner list needs at least
        // two. The output keeps the input's vertex order.
        val list = ArrayList<List<Int>>()
        for (i in 0 until points.size) {
            val pointF = convertWorldLocToCanvasLoc(
                points[i][0],
                points[i][1],
                mapHeight,
                x_min,
                y_min,
                pixelResolution
            )
            val tempList = ArrayList<Int>()
            tempList.add(pointF.x)
            tempList.add(pointF.y)
            list.add(tempList)
        }
        return list
    }

    private fun convertWorldLocToCanvasLoc(
        worldX: Int,
        worldY: Int,
        mapHeight: Int,
        x_min: Float,
        y_min: Float,
        pixelResolution: Float
    ): Point {
        // Example: worldX 2500, x_min 0.5, resolution 0.5 gives (2.5 - 0.5) / 0.5 = 4. worldY
        // 1500, y_min 0.5 and mapHeight 100 give 100 - 2 = 98. toInt truncates toward zero.
        return Point(
            ((worldX / 1000.0f - x_min) / pixelResolution).toInt(),
            (mapHeight - (worldY / 1000.0f - y_min) / pixelResolution).toInt()
        )
    }

    fun addHistoryPath(mapBean: MultiFloorMapData, pathPoints: List<List<Int>>): List<List<Int>> {
        val pathSize = pathPoints.size
        val canvasPathPoints = ArrayList<List<Int>>()


        val path = Path()

        for (i in 0 until pathSize) {
            val pathPointList = pathPoints[i]
            // Points with fewer than two values are skipped, so the returned list can be shorter
            // than the input. Each kept point becomes a new two-element [x, y] list.
            if (pathPointList != null && pathPointList.size >= 2) {
                val canvasLoc = convertWorldLocToCanvasLoc(
                    pathPointList[0],
                    pathPointList[1],
                    mapBean.height,
                    mapBean.x_min,
                    mapBean.y_min,
                    mapBean.resolution
                )
                canvasPathPoints.add(listOf(canvasLoc.x, canvasLoc.y))
                if (i == 0) {
                    path.moveTo(canvasLoc.x.toFloat(), canvasLoc.y.toFloat())
                } else {
                    path.lineTo(canvasLoc.x.toFloat(), canvasLoc.y.toFloat())
                }
            }
        }


        return canvasPathPoints
    }


    /**
     * Returns null for a null map. Otherwise it sizes a fresh JMapV2 to the view (the floats are
     * truncated to Int), puts it in HistoryDisplay mode, and returns whatever bitmap
     * setMultiFloorMapData yields.
     */
    fun drawBitmap(mapBean: MultiFloorMapData?, viewWidth: Float, viewHeight: Float): Bitmap? {
        if (mapBean == null) {
            return null
        }
        val jMapView = JMapV2(MainApplication.getInstance())
        jMapView.setViewWidth(viewWidth.toInt(), viewHeight.toInt())
        jMapView.setEditMode(JMapEditMode.HistoryDisplay)
        return jMapView.setMultiFloorMapData(mapBean, true, false)
    }



    /**
     * 画图前放大处理,将地图像素x,y放大为scaleRatio x scaleRatio
     * @param scaleRatio 放大倍数,将1像素原地放大为scaleRatio x scaleRatio
     */
    private fun scaleImage(
        mapData: ByteArray,
        forbidArea: List<SweepArea>,
        mapWidth: Int,
        mapHeight: Int,
        isDrawForbid: Boolean,
        scaleRatio: Int,
        isDarkModel: Boolean
    ): Bitmap {
        // Every cell becomes a scaleRatio x scaleRatio block. For example, a 4x3 map at ratio 2
        // gives an 8x6 bitmap and a 96-entry pixel array.
        val width = mapWidth * scaleRatio
        val height = mapHeight * scaleRatio
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val newPixelsArray = IntArray(mapData.size * scaleRatio * scaleRatio)

        mapData.forEachIndexed { index, byte ->
            val rowIndex = index / mapWidth
            val columnIndex = index % mapWidth

            // -1 and 0 get fixed colours. Values 1 to 15 are replaced just below by entries 0 to
            // 14 of mapNormalColor. Any other value gets the dark or light background colour,
            // depending on isDarkModel.
            var color = when (byte.toInt()) {
                -1 -> ColorConst.unReachable
                0 -> ColorConst.wallColor
                else -> if (isDarkModel) {
                    Color.argb(255, 63, 63, 63)
                } else {
                    Color.argb(255, 255, 255, 254)
                }
            }

            if (byte.toInt() in 1 until 16) {
                color = ColorConst.mapNormalColor[byte.toInt() - 1]
            }

            // The blend is applied once for every forbid polygon that contains the cell, so a cell
            // covered by overlapping areas is blended repeatedly.
            if (isDrawForbid && forbidArea.isNotEmpty()) {
                forbidArea.forEach {
                    //像素点是否通过顶点集合
                    if (pointPassMultiEdge(columnIndex, rowIndex, it.vertexs)) {
                        // 混合颜色
                        color = mixColor(
                            color,
                        )
                    }
                }
            }


            //画布y轴反着的，相当于画布倒重力，把每一行复制成scaleRatio行
            val rowArray = IntArray(scaleRatio)
            for (i in 0 until scaleRatio) {
                rowArray[i] = color
            }

            //画布y轴反着的，相当于画布倒重力，求出起始索引
            val startIndex =
                (mapHeight - rowIndex - 1) * scaleRatio * width + columnIndex * scaleRatio

            // Example: with mapHeight 3, ratio 2 and width 8, cell index 5 is row 1, column 1. Its
            // startIndex is (3-1-1)*2*8 + 1*2 = 18. Two pixels are written at 18 and two at 26, so
            // the map's first row lands at the bitmap's bottom.
            for (i in 0 until scaleRatio) {
                System.arraycopy(
                    rowArray,
                    0,
                    newPixelsArray,
                    startIndex + i * width,
                    scaleRatio
                )

            }
        }
        //width:放大后的bitmap宽
        bitmap.setPixels(newPixelsArray, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * 像素给定点是否在给定多边形内
     */
    private fun pointPassMultiEdge(x: Int, y: Int, points: List<List<Int>>?): Boolean {
        // Even-odd ray casting: each polygon edge that straddles the row y and crosses it left of
        // x toggles the result. A null vertex list counts as outside.
        if (points == null) {
            return false
        }

        //多边形顶点数量
        val size = points.size
        var isInArea = false

        val xArray = FloatArray(size) { points[it][0].toFloat() }
        val yArray = FloatArray(size) { points[it][1].toFloat() }

        var j = size - 1

        // Example: for the square (0,0),(10,0),(10,10),(0,10) and point (5,5), only the edge from
        // (0,10) to (0,0) toggles, crossing at x=0, so the result is true. The right edge fails
        // the x test, and the horizontal edges fail the y test.
        for (i in 0 until size) {
            if ((((yArray[i]) < y && (yArray[j] >= y)) ||
                        (yArray[j] < y && yArray[i] >= y)) && (xArray[i] <= x || xArray[j] <= x)
            ) {
                isInArea =
                    isInArea xor
                            ((xArray[i] + (y - yArray[i]) / (yArray[j] - yArray[i]) * (xArray[j] - xArray[i])) < x)
            }
            j = i;
        }

        return isInArea
    }

    /**
     * 混合颜色
     */
    private fun mixColor(
        underColor: Int,
    ): Int {
        // Alpha-blends forbidSweepColor over the cell colour, using forbidSweepColor's own alpha
        // as the weight. For example, alpha 255 returns its RGB unchanged and alpha 0 returns the
        // under colour. The result is always fully opaque.
        val alpha = (ColorConst.forbidSweepColor shr 24 and 0xFF)
        val alphaWeight = alpha / 255f
        val underColorWeight = 1 - alphaWeight
        val red =
            (((ColorConst.forbidSweepColor shr 16) and 0xFF) * alphaWeight + ((underColor shr 16) and 0xFF) * underColorWeight).toInt()
        val green =
            (((ColorConst.forbidSweepColor shr 8) and 0xFF) * alphaWeight + ((underColor shr 8) and 0xFF) * underColorWeight).toInt()
        val blue =
            ((ColorConst.forbidSweepColor and 0xFF) * alphaWeight + (underColor and 0xFF) * underColorWeight).toInt()
        return Color.rgb(red, green, blue)
    }

}
