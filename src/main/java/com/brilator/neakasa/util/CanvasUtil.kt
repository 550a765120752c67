/*
 * Turns map data into canvas coordinates and bitmaps. World coordinates are divided by 1000,
 * shifted by the map's x_min and y_min, divided by the resolution, and y is flipped against the
 * map height. getForbidAreaList and addHistoryPath apply this conversion to forbidden-zone
 * polygons and to path points. drawBitmap renders a whole map through an offscreen JMap.
 * scaleImage paints a raw grid itself: it enlarges each cell, flips the rows, and alpha-blends the
 * cells that an even-odd ray test places inside a forbidden polygon.
 */
package com.brilator.neakasa.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path
import android.graphics.Point
import com.brilator.neakasa.app.MainApplication
import com.brilator.neakasa.data.global.ColorConst
import com.brilator.neakasa.data.model.iot_property.MultiFloorMapData
import com.brilator.neakasa.data.model.iot_property.SweepArea
import com.brilator.neakasa.ui.customize.map_view.JMap
import com.brilator.neakasa.ui.customize.map_view.JMapEditMode

object CanvasUtil {
    /**
     * Keeps only areas named "forbid" that have vertices. Each kept area is rebuilt with its other
     * fields unchanged and its vertices converted. A null map or a null area list gives an empty
     * list.
     */
    private fun getForbidAreaList(mapBean: MultiFloorMapData?) : List<SweepArea> {
        if (mapBean?.area == null) return emptyList()
        val areaList = mutableListOf<SweepArea>()
        if (mapBean.area.isNotEmpty()) {
            for (sweepArea in mapBean.area) {
                val (name, floorMap, floorPlanId, floorPlanIdFinal, hasFarceWall, result, trueLabel, vertexs) =
                    sweepArea
                if (vertexs != null && name == "forbid") {
                    val convertedVertexList =
                        convertWorldLocToCanvasLoc(
                            vertexs,
                            mapBean.height,
                            mapBean.x_min,
                            mapBean.y_min,
                            mapBean.resolution
                        )
                    val newArea = SweepArea(
                        name,
                        floorMap,
                        floorPlanId,
                        floorPlanIdFinal,
                        hasFarceWall,
                        result,
                        trueLabel,
                        convertedVertexList
                    )
                    areaList.add(newArea)
                }
            }
        }
        return areaList
    }

    /**
     * Each inner list is read as x at index 0 and y at index 1, and any further values are
     * dropped.
     */
    private fun convertWorldLocToCanvasLoc(
        worldLocList: List<List<Int>>, mapHeight: Int, x_min: Float, y_min: Float,
        pixelResolution: Float
    ): List<List<Int>> {
        val canvasLocList = mutableListOf<List<Int>>()
        for (i in worldLocList.indices) {
            val worldLocItem = worldLocList[i]
            val worldX = worldLocItem[0]
            val worldY = worldLocItem[1]
            val pointData = convertWorldLocToCanvasLoc(worldX, worldY, mapHeight, x_min, y_min, pixelResolution)
            val locData = mutableListOf(pointData.x, pointData.y)
            canvasLocList.add(locData)
        }
        return canvasLocList
    }

    /**
     * Example: worldX 2500, x_min 0.5 and resolution 0.05 give (2.5 − 0.5) / 0.05 = 40. worldY
     * 1000, y_min 0 and mapHeight 200 give 200 − 20 = 180. toInt truncates toward zero.
     */
    private fun convertWorldLocToCanvasLoc(worldX: Int, worldY: Int, mapHeight: Int, x_min: Float, y_min: Float, pixelResolution: Float): Point {
        val canvasX = ((worldX.toFloat() / 1000 - x_min) / pixelResolution).toInt()
        val canvasY = (mapHeight - (worldY.toFloat() / 1000 - y_min) / pixelResolution).toInt()
        return Point(canvasX, canvasY)
    }

    /**
     * Returns the converted points in input order and skips entries with fewer than two values.
     */
    fun addHistoryPath(mapBean: MultiFloorMapData, pathPoints: List<List<Int>>) : List<List<Int>> {
        val pathSize: Int = pathPoints.size
        val list = mutableListOf<List<Int>>()
        val drawPath = Path()
        var point: List<Int>
        for (i in 0 until pathSize) {
            point = pathPoints[i]
            if (point != null) {
                if (point.size < 2) continue
                val x: Int = point[0]
                val y: Int = point[1]
                val pathPoint: Point = convertWorldLocToCanvasLoc(x, y, mapBean.height, mapBean.x_min, mapBean.y_min, mapBean.resolution)
                list.add(listOf(pathPoint.x, pathPoint.y))
                if (i == 0) drawPath.moveTo(
                    pathPoint.x.toFloat(),
                    pathPoint.y.toFloat()
                ) else drawPath.lineTo(pathPoint.x.toFloat(), pathPoint.y.toFloat())
            }
        }
        return list
    }

    /**
     * The JMap is sized to the view and switched to HistoryDisplay before the data is set, and the
     * bitmap returned by setMultiFloorMapData is passed back. A null map gives null.
     */
    fun drawBitmap(mapBean: MultiFloorMapData?, isDarkMode: Boolean, viewWidth : Float, viewHeight : Float): Bitmap? {
        if (mapBean == null) return null
        val map = JMap(MainApplication.getInstance())
        map.measureLayout(viewWidth.toInt(), viewHeight.toInt())
        map.setEditMode(JMapEditMode.HistoryDisplay)
        return map.setMultiFloorMapData(mapBean, true, true, false)
    }

    /**
     * mapData is row-major with mapWidth cells per row, and source row 0 is drawn at the bottom of
     * the output.
     */
    private fun scaleImage(
        mapData: ByteArray, forbidArea: List<SweepArea>, mapWidth: Int, mapHeight: Int, isDrawForbid: Boolean,
        scaleRatio: Int, isDarkMode: Boolean
    ): Bitmap {
        val newWidth = mapWidth * scaleRatio
        val newHeight = mapHeight * scaleRatio
        val newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565)
        val newPixels = IntArray(mapData.size * scaleRatio * scaleRatio)
        val length = mapData.size

        var mapPoint: Byte
        var color: Int
        var x: Int
        var y: Int
        for (i in 0 until length) {
            y = i / mapWidth
            x = i % mapWidth
            mapPoint = mapData[i]
            color = if (isDarkMode) Color.argb(255, 63, 63, 63) else Color.argb(255, 255, 255, 254)
            // -1 and 0 get fixed colors, and 1..15 index mapNormalColor at value − 1, so value 1
            // takes entry 0. Every other value keeps the dark or light background.
            when (mapPoint.toInt()) {
                -1 -> color = ColorConst.unReachable
                0 -> color = ColorConst.wallColor
            }
            if (mapPoint in 1..15) {
                color = ColorConst.mapNormalColor[mapPoint - 1]
            }
            if (isDrawForbid && forbidArea.isNotEmpty()) {
                // every forbid area containing the point tints it once more
                for (area in forbidArea) {
                    val points = area.vertexs
                    if (pointPassMultiEdge(x, y, points)) {
                        color = mixColor(color)
                    }
                }
            }
            val temp = IntArray(scaleRatio)
            for (j in 0 until scaleRatio) {
                temp[j] = color
            }
            // Example: mapWidth 4, mapHeight 3, scaleRatio 2 and i = 5 give x 1 and y 1. Then
            // indexI = (3 − 1 − 1) × 2 = 2 and start = 2 × 8 + 2 = 18, so the cell fills pixels
            // 18–19 and 26–27.
            val indexI = (mapHeight - y - 1) * scaleRatio
            val startPixelIndex: Int = indexI * newWidth + x * scaleRatio
            for (n in 0 until scaleRatio) {
                val newTempStartPixelIndex = startPixelIndex + n * newWidth
                System.arraycopy(temp, 0, newPixels, newTempStartPixelIndex, scaleRatio)
            }
        }
        newBitmap.setPixels(newPixels, 0, newWidth, 0, 0, newWidth, newHeight)
        return newBitmap
    }

    /**
     * Even-odd ray test: each polygon edge that straddles the horizontal line through y and
     * crosses it left of x flips the flag. An odd number of crossings means inside. Null points
     * give false.
     */
    private fun pointPassMultiEdge(x: Int, y: Int, points: List<List<Int>>?): Boolean {
        if (points == null) return false
        val upperPolygonX = points.size
        val polygonX = FloatArray(upperPolygonX)
        val polygonY = FloatArray(upperPolygonX)
        for (index in 0 until upperPolygonX) {
            val item = points[index]
            val x1 = item[0]
            polygonX[index] = x1.toFloat()
            val y1 = item[1]
            polygonY[index] = y1.toFloat()
        }
        var oddNodes = false
        var j = upperPolygonX - 1
        var constant: Float
        var multiple: Float
        for (k in 0 until upperPolygonX) {
            if (polygonY[k] < y && polygonY[j] >= y
                || polygonY[j] < y && polygonY[k] >= y
            ) {
                if (polygonX[k] <= x || polygonX[j] <= x) {
                    // constant is the x where edge j–k meets the line through y; only crossings
                    // strictly left of x count.
                    constant = polygonX[k] + (y - polygonY[k]) / (polygonY[j] - polygonY[k]) *
                            (polygonX[j] - polygonX[k])
                    multiple = x.toFloat()
                    if (constant < multiple) {
                        oddNodes = !oddNodes
                    }
                }
            }
            j = k
        }
        return oddNodes
    }

    /**
     * The forbid color's alpha sets its weight. For example, alpha 128 gives scale ≈ 0.502, so an
     * under-red of 255 mixed with a forbid-red of 0 becomes 127.
     */
    private fun mixColor(underColor: Int): Int {
        val forbidSweepColor = ColorConst.forbidSweepColor
        val scale =
            (ColorConst.forbidSweepColor shr 24 and 0xFF).toFloat() / 255.0f
        val inversionScale = 1.0f - scale
        return Color.rgb(
            ((underColor shr 16 and 0xFF) * inversionScale + (forbidSweepColor shr 16 and 0xFF) * scale).toInt(),
            ((underColor shr 8 and 0xFF) * inversionScale + (forbidSweepColor shr 8 and 0xFF) * scale).toInt(),
            ((underColor and 0xFF) * inversionScale + (forbidSweepColor and 0xFF) * scale).toInt()
        )
    }
}
