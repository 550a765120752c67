/*
 * Provides geometry for map areas stored as flat integer lists of alternating x and y coordinates.
 * It covers colour lookup and tinting, free-id selection, grouping a raw cell array into per-id
 * areas with centroids, and splitting an area along a line. splitArea sorts points by side of the
 * line, then uses getBoundsRange, isAreaDataLink and pointRelativeCalculation (flood fills through
 * scanLink and scanRound) to break sides into 4-connected pieces and reassign stray pieces. The
 * flood fills share the singleton's tmpP probe point and currentSplitAreaWalls list, so they keep
 * state on the one instance between calls. groupAreaData runs on the internal thread pool and
 * reports through CalResult callbacks, while splitArea reports on the caller's thread; static
 * helpers test whether a closed polygon's edges touch a rectangle.
 */
package com.brilator.neakasa.util;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Range;

import com.brilator.neakasa.data.map.AreaBean;
import com.brilator.neakasa.data.map.SplitAreaBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @desc 重要坐标点工具
 */
public class PointUtil {

    /**
     * Private so the only instance is the one held by Holder and returned from get().
     */
    private PointUtil() {
    }

    /**
     * The nested holder class is initialised by the JVM on the first get() call, which makes the
     * singleton lazy and its creation thread-safe without locking.
     */
    private static class Holder {
        final static PointUtil pointUtil = new PointUtil();
    }

    public static PointUtil get() {
        return Holder.pointUtil;
    }

    /**
     * Builds a random colour with alpha clamped to 1..255 (0 becomes 1, 300 becomes 255). Each
     * channel is a scaled random base plus a random offset: red is at most 51*4+49 = 253, green at
     * most 63*3+29 = 218, blue at most 85*2+77 = 247, so no channel can exceed 255.
     */
    private int randomColor2(int alpha) {
        return Color.argb(Math.min(Math.max(1, alpha), 255),
                rnd.nextInt(256) / 5 * 4 + rnd.nextInt(50),
                rnd.nextInt(256) / 4 * 3 + rnd.nextInt(30),
                rnd.nextInt(256) / 3 * 2 + rnd.nextInt(78));
    }

    /**
     * 获取分区高亮背景色 使用给定ARGB色调增加20%亮度 , alpha固定为90
     *
     * @param baseColor 基本色调
     * @return 高亮颜色(argb)
     */
    public int highlightColor(int baseColor) {
        // The labelled block below only scopes the scale factor; nothing breaks out of it.
        int high_r, high_g, high_b;
        High_convert:
        {
            // Each channel is scaled by 1.2 and truncated, then capped at 255 so Color.argb gets a
            // valid component: red 200 gives 240, while red 230 gives 276 and is capped to 255.
            final float percent = 1.20f;
            high_r = (int) (Color.red(baseColor) * percent);
            high_g = (int) (Color.green(baseColor) * percent);
            high_b = (int) (Color.blue(baseColor) * percent);
            if (high_r > 255) high_r = 255;
            if (high_g > 255) high_g = 255;
            if (high_b > 255) high_b = 255;
        }
        // The alpha of the input is discarded; the result always has alpha 90, which makes it a
        // translucent overlay.
        return Color.argb(90, high_r, high_g, high_b);
    }

    /**
     * 加深颜色
     *
     * @param baseColor 基本色调
     * @return 暗色调(argb)
     */
    public int darkColor(int baseColor) {
        int dark_r, dark_g, dark_b;
        High_convert:
        {
            // Scaling by 0.7 can only lower a channel, so no cap is needed: 200 becomes 140 and
            // 255 becomes 178 after truncation.
            final float percent = 0.70f;
            dark_r = (int) (Color.red(baseColor) * percent);
            dark_g = (int) (Color.green(baseColor) * percent);
            dark_b = (int) (Color.blue(baseColor) * percent);
        }
        // Alpha is forced to fully opaque regardless of the input colour's alpha.
        return Color.argb(255, dark_r, dark_g, dark_b);
    }

    /**
     * @desc 获取一个可用的区域id
     */
    public int getArrayId(List<AreaBean> areaList) {
        // Collects the ids already in use; duplicate ids in the list do no harm because only
        // membership is tested.
        List<Integer> list = new ArrayList<>();
        for (AreaBean areaBean : areaList) {
            list.add(areaBean.getAreaId());
        }
        // Returns the lowest id from 1 to 15 that is not yet taken: with ids {1, 2, 4} in use the
        // result is 3. When all fifteen are taken the method returns -1, which callers must treat
        // as no id available.
        for (int i = 1; i <= 15; i++) {
            if (!list.contains(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @desc 判断坐标点是否在区域里
     */
    public boolean isAreaContain(List<Integer> areaData, Point point) {
        // areaData holds x,y pairs, so fewer than two values means there is no complete point to
        // match.
        if (areaData.size() < 2) {
            return false;
        }
        // An odd trailing value is ignored because len rounds down; the scan is an exact
        // coordinate match over every pair, stopping at the first hit.
        int len = areaData.size() / 2;
        boolean isContain = false;
        for (int i = 0; i < len; i++) {
            int x = areaData.get(i * 2);
            int y = areaData.get(i * 2 + 1);
            Point p = new Point(x, y);
            if (point.x == p.x && point.y == p.y) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * @desc 从整图数据中按区域Id分区，同时获取分区位置信息
     */
    public void groupAreaData(byte[] mapData, int w, int h, CalResult.GroupMapDataCallback callback) {
        // The grouping runs on the shared pool, so the method returns at once and the callback
        // fires later on a pool thread. mapData is read during the task, so changing it before the
        // callback changes the result.
        exec.execute(new Runnable() {
            @Override
            public void run() {
                Map<Integer, AreaBean> areaBeanMap = new HashMap<>();
                // 获取各个分区面积和中心点坐标
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        // Cells are row-major, so cell (x, y) sits at index y*w + x and mapData
                        // must hold at least w*h bytes.
                        byte tagNum = mapData[y * w + x];
                        // Flips the row so that y grows upward: row 0 maps to h and the last row
                        // maps to 1.
                        int convertY = h - y;
                        // Only ids 1..15 form areas; 0 and, because byte is signed, stored values
                        // 128..255 (read as negative) are skipped.
                        if (tagNum < 1 || tagNum > 15) {
                            continue;
                        }
                        // While scanning, the centre point is a running sum of coordinates and
                        // size is the cell count; the second loop turns the sum into an average.
                        AreaBean areaBean = areaBeanMap.get((int) tagNum);
                        if (areaBean == null) {
                            areaBean = new AreaBean();
                            areaBean.setAreaId(tagNum);
                            Point pointF = areaBean.getCenterPoint();
                            if (pointF == null) {
                                pointF = new Point(x, convertY);
                            }
                            areaBean.setCenterPoint(pointF);
                            int color = getAreaColor(tagNum);
                            int selectedColor = getAreaSelectedColor(tagNum);
                            areaBean.setSize(1);
                            areaBean.setAreaColor(color);
                            areaBean.setSelectedColor(selectedColor);
                            areaBean.setAreaName(String.valueOf(tagNum));
                            // Each grouped area gets a fresh random UUID, so grouping the same map
                            // twice yields different uuids for the same id.
                            areaBean.setUuid(UUID.randomUUID().toString());
                            areaBeanMap.put((int) tagNum, areaBean);
                        } else {
                            Point pointF = areaBean.getCenterPoint();
                            // Adds this cell's coordinates to the running sum kept in the centre
                            // point object.
                            pointF.set(pointF.x + x, pointF.y + convertY);
                            areaBean.setCenterPoint(pointF);
                            areaBean.setSize(areaBean.getSize() + 1);
                            areaBeanMap.put((int) tagNum, areaBean);
                        }
                    }
                }
                TTTT:
                {
                    Set<Map.Entry<Integer, AreaBean>> entrySet = areaBeanMap.entrySet();
                    for (Map.Entry<Integer, AreaBean> entry : entrySet) {
                        int size = entry.getValue().getSize();
                        Point pointF = entry.getValue().getCenterPoint();
                        // Integer division gives the mean cell position, truncated: cells at x =
                        // 1, 2, 4 on one row sum to 7 and the centre x becomes 7/3 = 2.
                        pointF.set(pointF.x / size, pointF.y / size);
                        entry.getValue().setCenterPoint(pointF);
                    }
                }
                // Passes the map's live values view; with no cells in range 1..15 the collection
                // is empty.
                if (callback != null) callback.groupFinished(areaBeanMap.values());
            }
        });
    }

    /**
     * Returns true when any point of the first area equals, or is a horizontal or vertical
     * neighbour of, any point of the second; diagonal contact does not count. Each point of one
     * list is compared against each point of the other, and the scan stops at the first contact.
     */
    boolean judgeAreaPointIsConnect(List<Integer> areaData1, List<Integer> areaData2) {
        List<Point> pointList1 = new ArrayList<>();
        int len = areaData1.size() / 2;
        for (int i = 0; i < len; i++) {
            int x = areaData1.get(i * 2);
            int y = areaData1.get(i * 2 + 1);
            pointList1.add(new Point(x, y));
        }
        List<Point> pointList2 = new ArrayList<>();
        int len2 = areaData2.size() / 2;
        for (int i = 0; i < len2; i++) {
            int x = areaData2.get(i * 2);
            int y = areaData2.get(i * 2 + 1);
            pointList2.add(new Point(x, y));
        }
        boolean isConnect = false;
        for (int i = 0; i < pointList1.size(); i++) {
            Point p1 = pointList1.get(i);
            for (int j = 0; j < pointList2.size(); j++) {
                Point p2 = pointList2.get(j);
                if ((Math.abs(p1.x - p2.x) <= 1 && (p1.y == p2.y))
                        || (Math.abs(p1.y - p2.y) <= 1 && (p1.x == p2.x))) {
                    isConnect = true;
                    break;
                }
            }
            if (isConnect) {
                break;
            }
        }
        return isConnect;
    }

    /**
     * @desc 分区对角线切割区域
     */
    public void splitArea(List<Integer> originAreaList, Point startPoint, Point endPoint, CalResult.SplitAreaCallback callback) {
        // originAreaList holds x,y pairs, so fewer than 20 values means fewer than 10 points; the
        // callback then gets a failure with null beans.
        if (originAreaList.size() < 20) {
            if (callback != null)
                callback.splitFinished(false, null, null, "该分区太小，无法分成两个分区");
            return;
        }
        int pointSize = originAreaList.size() / 2;
        AreaBean areaBean1 = new AreaBean();
        AreaBean areaBean2 = new AreaBean();
        List<Integer> areaDataList1 = new ArrayList<>();
        List<Integer> areaDataList2 = new ArrayList<>();
        // A vertical cut puts points with x at or left of the line into list 1 and the rest into
        // list 2, so points on the line fall into list 1.
        if (startPoint.x == endPoint.x) { // 对角线与y轴平行
            int standarValue = startPoint.x;
            for (int i = 0; i < pointSize; i++) {
                int x = originAreaList.get(i * 2);
                int y = originAreaList.get(i * 2 + 1);
                if (x <= standarValue) { // 在左侧
                    areaDataList1.add(x);
                    areaDataList1.add(y);
                } else { // 在右侧
                    areaDataList2.add(x);
                    areaDataList2.add(y);
                }
            }
        } else if (startPoint.y == endPoint.y) { // 对角线与x轴平行
            int standarValue = startPoint.y;
            for (int i = 0; i < pointSize; i++) {
                int x = originAreaList.get(i * 2);
                int y = originAreaList.get(i * 2 + 1);
                if (y <= standarValue) { // 在上边
                    areaDataList1.add(x);
                    areaDataList1.add(y);
                } else { // 在下边
                    areaDataList2.add(x);
                    areaDataList2.add(y);
                }
            }
        } else { // 带入直线方程
            // A, Bneg and C are the coefficients of the line Ax + By + C = 0 through both points.
            // A point goes to list 1 when Ax + By + C >= 0. With start (0,0) and end (10,10), A =
            // 10, B = -10, C = 0: point (5,2) gives -(50-20) = -30 <= 0 and goes to list 1, while
            // (2,5) gives 30 and goes to list 2.
            final int A = endPoint.y - startPoint.y;
            final int Bneg = startPoint.x - endPoint.x;
            final int C = endPoint.x * startPoint.y - startPoint.x * endPoint.y;
            for (int i = 0; i < pointSize; i++) {
                int x = originAreaList.get(i * 2);
                int y = originAreaList.get(i * 2 + 1);
                int y2 = -(A * x + Bneg * y);
                if (y2 <= C) { // 在上边
                    areaDataList1.add(x);
                    areaDataList1.add(y);
                } else { // 在下边
                    areaDataList2.add(x);
                    areaDataList2.add(y);
                }
            }
        }
        System.out.println("处理分区前总点数:" + (areaDataList1.size() + areaDataList2.size()));
        List<SplitAreaBean> pointGroup = null;
        int smallerSideGrp = 0;
        // The side with fewer values is the smaller side; on a tie list 2 counts as smaller.
        // smallerSideGrp 0 means list 2 is smaller and 1 means list 1 is smaller. Only a smaller
        // side that is not one connected piece is broken into pieces.
        if (areaDataList1.size() >= areaDataList2.size()) { // determine smaller side of the data list
            if (!isAreaDataLink(areaDataList2)) { // determine whether the smaller side is link
                pointGroup = pointRelativeCalculation(areaDataList2, startPoint, endPoint);   // divide to pieces and possibly more than one
            }
            smallerSideGrp = 0;
        } else {
            if (!isAreaDataLink(areaDataList1)) {
                pointGroup = pointRelativeCalculation(areaDataList1, startPoint, endPoint);
            }
            smallerSideGrp = 1;
        }
        // When the smaller side falls apart, the piece with at least 60 points whose centre lies
        // nearest the cut line's midpoint becomes that side. Each other piece joins the larger
        // side if it touches it; otherwise it goes to whichever side getDistanceBetweenTwoArea
        // reports as nearer, and to the larger side on a tie.
        if (pointGroup != null && pointGroup.size() > 1) { // 用逻辑去取近
            int targetIndex = -1;
            float minDis = Integer.MAX_VALUE;
            for (int i = 0; i < pointGroup.size(); i++) {
                SplitAreaBean beanI = pointGroup.get(i);
                // Pieces under 60 points cannot be chosen; if none reach 60, targetIndex stays -1
                // and the smaller side's list is not replaced before the other pieces are
                // distributed.
                if (beanI.getAreaData().size() / 2 < 60) {
                    continue;
                } // 跳过点数不足60的块
                if (beanI.getDisToLineStart() < minDis) {
                    minDis = beanI.getDisToLineStart();
                    targetIndex = i;
                }
            }
            if (smallerSideGrp != 0) { // 把限定次要处理方向的点都放进去
                if (targetIndex >= 0) areaDataList1 = pointGroup.get(targetIndex).getAreaData();
                for (int i = 0; i < pointGroup.size(); i++) {
                    if (i == targetIndex) {
                        areaDataList1 = pointGroup.get(i).getAreaData(); // 不对该部分进行处理
                    } else {
                        List<Integer> areaIdx = pointGroup.get(i).getAreaData();
                        if (judgeAreaPointIsConnect(areaDataList2, areaIdx)) {
                            areaDataList2.addAll(areaIdx);
                        } else if (getDistanceBetweenTwoArea(areaDataList1, areaIdx) < getDistanceBetweenTwoArea(areaDataList2, areaIdx)) {
                            areaDataList1.addAll(areaIdx);
                        } else {
                            areaDataList2.addAll(areaIdx);
                        }
                    }
                }
            } else {
                if (targetIndex >= 0) areaDataList2 = pointGroup.get(targetIndex).getAreaData();
                for (int i = 0; i < pointGroup.size(); i++) {
                    if (i == targetIndex) {
                        areaDataList2 = pointGroup.get(i).getAreaData();
                    } else {
                        List<Integer> areaIdx = pointGroup.get(i).getAreaData();
                        if (judgeAreaPointIsConnect(areaDataList1, areaIdx)) {
                            areaDataList1.addAll(areaIdx);
                        } else if (getDistanceBetweenTwoArea(areaDataList2, areaIdx) < getDistanceBetweenTwoArea(areaDataList1, areaIdx)) {
                            areaDataList2.addAll(areaIdx);
                        } else {
                            areaDataList1.addAll(areaIdx);
                        }
                    }
                }
            }
        }

        // The larger side (after the step above) is now cut into connected pieces. Its largest
        // piece is kept, and every other piece moves to the smaller side if it touches it or stays
        // on the larger side otherwise.
        boolean splitList2 = false;
        List<SplitAreaBean> pointGroup2 = null;
        if (smallerSideGrp != 0) {
            pointGroup2 = pointRelativeCalculation(areaDataList2, startPoint, endPoint); // 这里处理的是较大的一侧
            splitList2 = true;
        } else {
            pointGroup2 = pointRelativeCalculation(areaDataList1, startPoint, endPoint); // 这里处理的是较大的一侧
            splitList2 = false;
        }
        if (pointGroup2.size() > 1) {
            float maxSize = -1.0f;
            int targetIndex = -1;
            for (int i = 0; i < pointGroup2.size(); i++) {
                // Comparing with > keeps the first piece on ties, so among equal-sized pieces the
                // earliest found wins.
                if (pointGroup2.get(i).getAreaData().size() > maxSize) {
                    maxSize = pointGroup2.get(i).getAreaData().size();
                    targetIndex = i;
                }
            }
            for (int i = 0; i < pointGroup2.size(); i++) {
                if (i == targetIndex) {
                    if (splitList2) {
                        areaDataList2 = pointGroup2.get(i).getAreaData();
                    } else {
                        areaDataList1 = pointGroup2.get(i).getAreaData();
                    }
                } else {
                    List<Integer> areaIdx = pointGroup2.get(i).getAreaData();
                    if (splitList2) {
                        if (judgeAreaPointIsConnect(areaDataList1, areaIdx)) {
                            areaDataList1.addAll(areaIdx);
                        } else {
                            areaDataList2.addAll(areaIdx);
                        }
                    } else {
                        if (judgeAreaPointIsConnect(areaDataList2, areaIdx)) {
                            areaDataList2.addAll(areaIdx);
                        } else {
                            areaDataList1.addAll(areaIdx);
                        }
                    }
                }
            }
        }
        System.out.println("处理完分区后总点数:" + (areaDataList1.size() + areaDataList2.size()));
        // Both final sides must hold at least 60 points, or the split fails with null beans and a
        // message.
        if (areaDataList1.size() / 2 < 60 || areaDataList2.size() / 2 < 60) { // 判断分区后的两侧点足不足60
            if (callback != null)
                callback.splitFinished(false, null, null, "一侧分区过小，分区失败");
            return;
        }
        // With a null callback the work is done but nothing is reported. On success each new bean
        // gets a fresh UUID and an empty name.
        if (callback != null) {
            areaBean1.setUuid(UUID.randomUUID().toString());
            areaBean1.setAreaName("");
            areaBean2.setUuid(UUID.randomUUID().toString());
            areaBean2.setAreaName("");
            callback.splitFinished(true, areaBean1, areaBean2, null);
        }
    }

    /**
     * 获取分区填充色
     */
    public int getAreaColor(int areaId) {
        // Ids outside 1..15 are clamped rather than rejected, so 0 uses the first palette entry
        // and 20 uses the last.
        if (areaId < 1) {
            areaId = 1;
        }
        if (areaId > 15) {
            areaId = 15;
        }
        // Palette index is id minus one; the array holds exactly 15 entries to match the id range.
        String hexString = mapNormalColor[areaId - 1];
        return Color.parseColor(hexString);
    }

    /**
     * 获取被选择分区的填充色
     */
    public int getAreaSelectedColor(int areaId) {
        // Same clamping as getAreaColor, but the colour comes from the selected-state palette at
        // the same index.
        if (areaId < 1) {
            areaId = 1;
        }
        if (areaId > 15) {
            areaId = 15;
        }
        String hexString = mapSelectColor[areaId - 1];
        return Color.parseColor(hexString);
    }

    /**
     * Shared mutable list on the singleton. The flood fills treat its points as passable cells
     * that join pieces without being counted in them, and remove each one they pass through.
     * getBoundsRange also consults it, through isCurrentWallContainAxis, to widen row and column
     * ranges.
     */
    private final List<Point> currentSplitAreaWalls = new ArrayList<>(); // 当前分区的障碍物点

    /**
     * Fill colours indexed by area id minus one; each entry is parsed with Color.parseColor on
     * every lookup.
     */
    private final String[] mapNormalColor = {
            "#56c4e8",
            "#f2ce42",
            "#7eb4ef",
            "#99dc6e",
            "#967bf2",
            "#e59280",
            "#60bddb",
            "#51cc9d",
            "#e6c181",
            "#e38f9b",
            "#b6d759",
            "#5b7eef",
            "#e481ef",
            "#e49d45",
            "#83a1ef",
    };

    /**
     * Selected-state colours, index-aligned with mapNormalColor so the same area id picks matching
     * entries in both arrays.
     */
    private final String[] mapSelectColor = {
            "#12ade0",
            "#e6b700",
            "#489cf7",
            "#75d03c",
            "#7959ec",
            "#e4755d",
            "#28acd7",
            "#2ebc86",
            "#cfa150",
            "#e07786",
            "#99c51e",
            "#4267df",
            "#da61e8",
            "#cb7c19",
            "#5e83e7",
    };


    /**
     * Splits areaData into 4-connected pieces. Each round seeds a flood fill at the first
     * remaining point and turns the points it collected into one SplitAreaBean. The round then
     * stores the rounded distance from the piece's bounding-box centre to the midpoint of start
     * and end. Example: start (0,0), end (10,0) give midpoint (5,0); a piece centred at (8,4) gets
     * distance 5. Empty input yields an empty list.
     */
    private List<SplitAreaBean> pointRelativeCalculation(List<Integer> areaData, Point start, Point end) {
        // The row and column ranges bound the flood fill: cells whose row or column has no range
        // are never entered.
        final Map<Integer, Range<Integer>> xyBoundsRangeIndexY = getBoundsRange(areaData);
        extractAreaWalls(xyBoundsRangeIndexY);
        final List<Point> restAreaPoints = convertIntToPoint(areaData);
        int restPoint = restAreaPoints.size();
        List<SplitAreaBean> splitAreaBeanList = new ArrayList<>();
        while (restPoint > 0) {
            SplitAreaBean splitAreaBean = new SplitAreaBean();
            List<Point> onceAreaPoints = new ArrayList<>();
            Point firstPoint = restAreaPoints.get(0);
            scanRound(restAreaPoints, firstPoint.x, firstPoint.y, onceAreaPoints, xyBoundsRangeIndexY);
            List<Integer> coordinatedata = convertPointToInt(onceAreaPoints);
            splitAreaBean.setAreaData(coordinatedata);
            Rect rect = getBounds(coordinatedata);
            int aveX = rect.centerX();
            int aveY = rect.centerY();
            Point half = new Point((start.x + end.x) / 2, (start.y + end.y) / 2);
            int abDvaX = Math.abs(aveX - half.x);
            int abDvaY = Math.abs(aveY - half.y);
            long disToLS = Math.round(Math.sqrt(abDvaX * abDvaX + abDvaY * abDvaY));
            splitAreaBean.setDisToLineStart(disToLS);
            splitAreaBeanList.add(splitAreaBean);
            // scanRound has already removed the collected points from restAreaPoints; the loop
            // ends when no points remain, so each point lands in exactly one piece.
            restAreaPoints.removeAll(onceAreaPoints);
            restPoint = restAreaPoints.size();
        }
        return splitAreaBeanList;
    }


    /**
     * Flattens points into alternating x,y values, preserving order.
     */
    private List<Integer> convertPointToInt(List<Point> pointList) {
        List<Integer> coordinateData = new ArrayList<>();
        for (Point p : pointList) {
            coordinateData.add(p.x);
            coordinateData.add(p.y);
        }
        return coordinateData;
    }

    /**
     * Pairs alternating x,y values into points; an odd trailing value is dropped.
     */
    private List<Point> convertIntToPoint(List<Integer> array) {
        List<Point> pointList = new ArrayList<>();
        for (int i = 0; i < array.size() / 2; i++) {
            pointList.add(new Point(array.get(i * 2), array.get(i * 2 + 1)));
        }
        return pointList;
    }

    /**
     * Reusable probe for list lookups. Point equality compares coordinates, so contains and remove
     * find the stored point; anything kept must be copied because tmpP changes on every call.
     */
    private final Point tmpP = new Point();

    /**
     * Recursive 4-direction flood fill. A cell is entered only if its row and column both have a
     * range. Area points are moved from pList into onceAreaPoints, and wall points are consumed so
     * the fill can pass through them. Because every entered cell is removed, no cell is visited
     * twice and the recursion ends.
     */
    private void scanRound(List<Point> pList, int x, int y, List<Point> onceAreaPoints, Map<Integer, Range<Integer>> xyBoundsRangeIndexY) {
        // range check
        final Range<Integer> yRange = xyBoundsRangeIndexY.get(y),
                xRange = xyBoundsRangeIndexY.get(x + 10000);
        // Column ranges are stored under x + 10000 so they do not collide with row ranges keyed by
        // y.
        if (xRange == null || yRange == null) return;
        tmpP.set(x, y);
        final boolean contain = pList.contains(tmpP), contain1 = currentSplitAreaWalls.contains(tmpP);
        if (contain || contain1) {
            if (contain) {
                pList.remove(tmpP);
                onceAreaPoints.add(new Point(x, y));
            } else {
                currentSplitAreaWalls.remove(tmpP);
            }
            scanRound(pList, x - 1, y, onceAreaPoints, xyBoundsRangeIndexY);
            scanRound(pList, x + 1, y, onceAreaPoints, xyBoundsRangeIndexY);
            scanRound(pList, x, y - 1, onceAreaPoints, xyBoundsRangeIndexY);
            scanRound(pList, x, y + 1, onceAreaPoints, xyBoundsRangeIndexY);
        }
    }

    /**
     * Same fill as scanRound but without collecting points; isAreaDataLink only needs to know
     * whether pList ends up empty.
     */
    private void scanLink(List<Point> pList, int x, int y, Map<Integer, Range<Integer>> xyBoundsRangeIndexY) {
        // range check
        final Range<Integer> yRange = xyBoundsRangeIndexY.get(y),
                xRange = xyBoundsRangeIndexY.get(x + 10000);
        if (xRange == null || yRange == null) return;
        tmpP.set(x, y);
        final boolean contain = pList.contains(tmpP), contain1 = currentSplitAreaWalls.contains(tmpP);
        if (contain || contain1) {
            if (contain) {
                pList.remove(tmpP);
            } else {
                currentSplitAreaWalls.remove(tmpP);
            }
            scanLink(pList, x - 1, y, xyBoundsRangeIndexY);
            scanLink(pList, x + 1, y, xyBoundsRangeIndexY);
            scanLink(pList, x, y - 1, xyBoundsRangeIndexY);
            scanLink(pList, x, y + 1, xyBoundsRangeIndexY);
        }
    }

    /**
     * Bounding box of the points, with right and bottom being the largest coordinates themselves.
     * For (2,3) and (6,9) the result is Rect(2,3,6,9) with centre (4,6). The -1 start values
     * assume non-negative coordinates, and an empty list gives Rect(MAX, MAX, -1, -1).
     */
    public Rect getBounds(List<Integer> areaData) {
        int sizeValue = areaData.size() / 2;
        int leftValue = Integer.MAX_VALUE;
        int rightValue = -1;
        int topValue = Integer.MAX_VALUE;
        int bottomValue = -1;
        for (int i = 0; i < sizeValue; i++) {
            int x = areaData.get(i * 2);
            int y = areaData.get(i * 2 + 1);
            if (x < leftValue) {
                leftValue = x;
            }
            if (x > rightValue) {
                rightValue = x;
            }
            if (y < topValue) {
                topValue = y;
            }
            if (y > bottomValue) {
                bottomValue = y;
            }
        }
        return new Rect(leftValue, topValue, rightValue, bottomValue);
    }

    /**
     * Returns the integer midpoint of the bounding box of [x, y] entries, skipping entries with
     * fewer than two values. With no usable entry, MAX_VALUE + (MIN_VALUE + 1) sums to 0, so the
     * result is (0,0).
     */
    public Point getCenterOfRect(List<List<Integer>> rect) {
        int rectSize = rect.size();
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE + 1;
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE + 1;
        for (int i = 0; i < rectSize; i++) {
            List<Integer> pointFList = rect.get(i);
            if (pointFList.size() < 2) continue;
            int x = pointFList.get(0);
            int y = pointFList.get(1);
            if (x < left) {
                left = x;
            }
            if (x > right) {
                right = x;
            }
            if (y < top) {
                top = y;
            }
            if (y > bottom) {
                bottom = y;
            }
        }
        int centerX = (left + right) / 2;
        int centerY = (top + bottom) / 2;
        return new Point(centerX, centerY);
    }

    /**
     * Same bounding box as getBounds but over [x, y] entries; every entry must hold at least two
     * values or get() throws.
     */
    public Rect getBoundsByPointList(List<List<Integer>> rect) {
        int rectSize = rect.size();
        int left = Integer.MAX_VALUE;
        int right = -1;
        int top = Integer.MAX_VALUE;
        int bottom = -1;
        for (int i = 0; i < rectSize; i++) {
            List<Integer> pointFList = rect.get(i);
            int x = pointFList.get(0);
            int y = pointFList.get(1);
            if (x < left) {
                left = x;
            }
            if (x > right) {
                right = x;
            }
            if (y < top) {
                top = y;
            }
            if (y > bottom) {
                bottom = y;
            }
        }
        return new Rect(left, top, right, bottom);
    }


    /**
     * Builds one map holding, for each row y, the x range covered (key y), and for each column x,
     * the y range covered (key x + 10000). For points (3,1), (7,1), (5,4), row 1 maps to [3,7] and
     * column 5 (key 10005) maps to [4,4]. Coordinates must stay below 10000 so the two key kinds
     * never meet.
     */
    public Map<Integer, Range<Integer>> getBoundsRange(List<Integer> areaData) {
        final Rect rect = getBounds(areaData);
        int sizeValue = areaData.size() / 2;
        Map<Integer, Set<Integer>> yBoundsRangeIndexX = new HashMap<>();
        Map<Integer, Set<Integer>> xBoundsRangeIndexY = new HashMap<>();
        for (int i = 0; i < sizeValue; i++) {
            int x = areaData.get(i * 2);
            int y = areaData.get(i * 2 + 1);
            // A HashSet per row and column drops duplicate coordinates; only the extremes are used
            // below.
            Set<Integer> yLists = yBoundsRangeIndexX.get(x);
            if (yLists == null) {
                yLists = new HashSet<>();
            }
            yLists.add(y);
            yBoundsRangeIndexX.put(x, yLists);
            Set<Integer> xlists = xBoundsRangeIndexY.get(y);
            if (xlists == null) {
                xlists = new HashSet<>();
            }
            xlists.add(x);
            xBoundsRangeIndexY.put(y, xlists);
        }
        // x坐标的键加10000，与y坐标的键区分
        final Map<Integer, Range<Integer>> xyBoundsRangeIndexY = new HashMap<>();
        for (Map.Entry<Integer, Set<Integer>> entry : yBoundsRangeIndexX.entrySet()) {
            int x = entry.getKey();
            int min = Integer.MAX_VALUE;
            int max = -1;
            for (int y : entry.getValue()) {
                if (y < min) {
                    min = y;
                }
                if (y > max) {
                    max = y;
                }
            }
            // Each set is non-empty, so min never exceeds max and the Range constructor accepts
            // it.
            xyBoundsRangeIndexY.put(x + 10000, new Range<>(min, max));
        }
        for (Map.Entry<Integer, Set<Integer>> entry : xBoundsRangeIndexY.entrySet()) {
            int y = entry.getKey();
            int min = Integer.MAX_VALUE;
            int max = -1;
            for (int x : entry.getValue()) {
                if (x < min) {
                    min = x;
                }
                if (x > max) {
                    max = x;
                }
            }
            xyBoundsRangeIndexY.put(y, new Range<>(min, max));
        }
        extractAreaWalls2(rect);
        // Columns inside the bounding box with no area point get the full box height, but only
        // when a wall point lies on that column. Otherwise scanRound and scanLink would refuse to
        // enter them.
        for (int x = rect.left; x <= rect.right; x++) {  // 左到右边沿补全
            int v = x + 10000;
            final Range<Integer> yRange = xyBoundsRangeIndexY.get(v);
            if (yRange == null) {
                if (isCurrentWallContainAxis(x, true)) {
                    xyBoundsRangeIndexY.put(v, new Range<>(rect.top, rect.bottom));
                }
            }
        }
        // Rows inside the box with no area point likewise get the full box width when a wall point
        // lies on that row.
        for (int y = rect.top; y <= rect.bottom; y++) {  // 上到下边沿补全
            final Range<Integer> xRange = xyBoundsRangeIndexY.get(y);
            if (xRange == null) {
                if (isCurrentWallContainAxis(y, false)) {
                    xyBoundsRangeIndexY.put(y, new Range<>(rect.left, rect.right));
                }
            }
        }
        return xyBoundsRangeIndexY;
    }

    /**
     * Linear scan of the wall list. The x test applies only when isVertical is set, while the y
     * test runs in both modes.
     */
    private boolean isCurrentWallContainAxis(int v, boolean isVertical) {
        boolean find = false;
        for (Point p : currentSplitAreaWalls) {
            if (isVertical && p.x == v) {
                find = true;
                break;
            }
            if (p.y == v) {
                find = true;
                break;
            }
        }
        return find;
    }

    private void extractAreaWalls(Map<Integer, Range<Integer>> xyBoundsRangeIndexY) {
    }


    private void extractAreaWalls2(Rect rect) {
    }


    /**
     * 两个区域边沿最小直线距离
     */
    private float getDistanceBetweenTwoArea(List<Integer> areaData1, List<Integer> areaData2) {
        Rect bound1 = getBounds(areaData1);
        Rect bound2 = getBounds(areaData2);
        List<Point> smallPointList = new ArrayList<>();
        List<Point> bigPointList = new ArrayList<>();
        int CenterX1 = bound1.centerX();
        int CenterX2 = bound2.centerX();
        int CenterY1 = bound1.centerY();
        int CenterY2 = bound2.centerY();
        for (int i = 0; i < areaData1.size() / 2; i++) {
            int x = areaData1.get(i * 2);
            int y = areaData1.get(i * 2 + 1);
            if (CenterX1 > CenterX2) {
                if (CenterY1 > CenterY2) { // 分区1在右上方
                    if (x <= CenterX1 && y <= CenterY1) {
                        smallPointList.add(new Point(x, y));
                    }
                } else if (CenterY1 < CenterY2) {
                    if (x <= CenterX1 && y >= CenterY1) {
                        smallPointList.add(new Point(x, y));
                    }
                }
            } else if (CenterX1 < CenterX2) {
                if (CenterY1 > CenterY2) { // 分区1在左上方
                    if (x >= CenterX1 && y <= CenterY1) {
                        smallPointList.add(new Point(x, y));
                    }
                } else if (CenterY1 < CenterY2) { // 分区1在左下方
                    if (x >= CenterX1 && y >= CenterY1) {
                        smallPointList.add(new Point(x, y));
                    }
                }
            }
        }
        for (int i = 0; i < areaData2.size() / 2; i++) {
            int x = areaData2.get(i * 2);
            int y = areaData2.get(i * 2 + 1);
            if (CenterX1 > CenterX2) {
                if (CenterY1 > CenterY2) { // 分区1在右上方
                    if (x >= CenterX2 && y >= CenterY2) {
                        bigPointList.add(new Point(x, y));
                    }
                } else if (CenterY1 < CenterY2) { // 分区1在右下方
                    if (x >= CenterX2 && y <= CenterY2) {
                        bigPointList.add(new Point(x, y));
                    }
                }
            } else if (CenterX1 < CenterX2) {
                if (CenterY1 > CenterY2) { // 分区1在左上方
                    if (x <= CenterX2 && y >= CenterY2) {
                        bigPointList.add(new Point(x, y));
                    }
                } else if (CenterY1 < CenterY2) { // 分区1在左下方
                    if (x <= CenterX2 && y <= CenterY2) {
                        bigPointList.add(new Point(x, y));
                    }
                }
            }
        }
        // If the centres share an x or y value no points are kept, and Integer.MAX_VALUE comes
        // back as the float 2.14748365E9. In splitArea that sends the piece to the else branch.
        float disMin = Integer.MAX_VALUE;
        for (Point sp : smallPointList) {
            for (Point bp : bigPointList) {
                float dis = GeometryUtil.getDistance(sp, bp);
                if (dis < disMin) {
                    disMin = dis;
                }
            }
        }
        return disMin;
    }

    /**
     * True only when one flood fill from the first point reaches every point. Fewer than two
     * values yields false, which sends an empty side through pointRelativeCalculation and produces
     * no pieces.
     */
    private boolean isAreaDataLink(List<Integer> areaData) {
        if (areaData.size() < 2) {
            return false;
        }
        final Map<Integer, Range<Integer>> xyBoundsRangeIndexY = getBoundsRange(areaData);
        extractAreaWalls(xyBoundsRangeIndexY);
        int startX = areaData.get(0);
        int startY = areaData.get(1);
        List<Point> restAreaPoints = convertIntToPoint(areaData);
        scanLink(restAreaPoints, startX, startY, xyBoundsRangeIndexY);
        return restAreaPoints.size() == 0;
    }


    /**
     * Container for the callback interfaces; within PointUtil only GroupMapDataCallback and
     * SplitAreaCallback are invoked.
     */
    public abstract static class CalResult {

        /**
         * 整图分区回调
         */
        public interface GroupMapDataCallback {
            void groupFinished(Collection<AreaBean> values);
        }

        /**
         * @desc 分区切分回调函数
         */
        public interface SplitAreaCallback {
            /**
             * splitArea passes succ false with both beans null and a message, or succ true with
             * two beans and a null message.
             */
            void splitFinished(boolean succ, AreaBean areaBean1, AreaBean areaBean2, String errorMsg);
        }

        /**
         * @desc 分区搜索回调函数
         */
        public interface SearchAreaCallback {
            void searchFinish(int areaId, int size);
        }

        /**
         * @desc 分区合并回调函数
         */
        public interface CombineAreaCallback {
            void combineFinished(boolean succ, AreaBean combineArea, String errorMsg);
        }

        /**
         * @desc 地图重置回调函数
         */
        public interface ResetMapCallback {
            void resetFinished(AreaBean allArea);
        }
    }

    /**
     * Random source used by randomColor2.
     */
    private final Random rnd = new Random();
    /**
     * Pool with ten threads that runs groupAreaData, so up to ten groupings run at once and their
     * callbacks arrive on pool threads.
     */
    private final ExecutorService exec = Executors.newFixedThreadPool(10);


    private static final long LongHigh32Mask = 0x7FFF000000000000L;
    private static final long LongHigh16Mask = 0x0000FFFF00000000L;
    private static final long LongLow32Mask = 0x00000000FFFF0000L;
    private static final long LongLow16Mask = 0x000000000000FFFFL;
    private static final int IntHigh16Mask = 0x7FFF0000;
    private static final int IntLow16Mask = 0x0000FFFF;


    /**
     * Tests only the polygon's edges: a rectangle lying wholly inside the polygon without touching
     * any edge gives false. Fewer than two vertices also gives false.
     */
    public static boolean RectInteractPolygon(Rect rect, List<List<Integer>> polygon) {
        if (rect == null || polygon == null || polygon.size() < 2) return false;
        return LineIntersectRect(polygon, rect);
    }

    /**
     * Checks each consecutive edge, then the closing edge from the last vertex back to the first,
     * so the point list is always treated as closed. With two points the same segment is tested
     * twice.
     */
    public static boolean LineIntersectRect(List<List<Integer>> lineArray, Rect rect) {
        if (lineArray == null || lineArray.size() < 2) return false;
        for (int i = 0; i < lineArray.size() - 1; i++) {
            if (CheckRectLine(lineArray.get(i), lineArray.get(i + 1), rect)) return true;
        }
        return CheckRectLine(lineArray.get(lineArray.size() - 1), lineArray.get(0), rect);
    }

    /**
     * Rect.contains is half-open (left <= x < right, top <= y < bottom), so an endpoint on the
     * right or bottom edge is not contained here. The edge-line tests below still catch it.
     */
    private static boolean CheckRectLine(List<Integer> pointFStart, List<Integer> pointFEnd, Rect rect) {
        // 如果线段的任一端点在矩形内，即认为线段和矩形相交(包含)
        if (rect.contains(pointFStart.get(0), pointFStart.get(1))
                || rect.contains(pointFEnd.get(0), pointFEnd.get(1))) {
            return true;
        }

        boolean isIntersect = false;
        isIntersect = CheckRectLineH(pointFStart, pointFEnd, rect.top, rect.left, rect.right);
        // 如果与上边线相交，结束
        if (isIntersect) return true;

        isIntersect = CheckRectLineH(pointFStart, pointFEnd, rect.bottom, rect.left, rect.right);
        // 如果与下边相交，结束
        if (isIntersect) return true;

        // 如果与上下两边都不相交，进而判断与左右两边是否相交
        isIntersect = CheckRectLineV(pointFStart, pointFEnd, rect.left, rect.top, rect.bottom);
        if (isIntersect) return true;

        isIntersect = CheckRectLineV(pointFStart, pointFEnd, rect.right, rect.top, rect.bottom);
        return isIntersect;
    }

    /**
     * Tests whether segment start-end meets the horizontal line y within [minX, maxX]. Both
     * endpoints strictly above or strictly below y means no crossing.
     */
    private static boolean CheckRectLineH(List<Integer> pointFStart, List<Integer> pointFEnd, float y, float minX, float maxX) {
        if (y < pointFStart.get(1) && y < pointFEnd.get(1)) return false;
        if (y > pointFStart.get(1) && y > pointFEnd.get(1)) return false;

        // 处理平行或重合的情况
        if (pointFStart.get(1).equals(pointFEnd.get(1))) {
            // A segment lying on y touches the edge unless both ends are left of minX or both
            // right of maxX. Example: (0,5) to (3,5) against y 5, minX 4 gives false.
            if (y == pointFStart.get(1)) {
                if (pointFStart.get(0) < minX && pointFEnd.get(0) < minX) {
                    return false;
                } else return !(pointFStart.get(0) > maxX && pointFEnd.get(0) > maxX);
            }
            return false;
        }
        // Interpolates the crossing x in float arithmetic because y is a float: segment (0,0) to
        // (10,10) at y 4 gives 10*4/10 + 0 = 4. The start and end y differ here, so there is no
        // division by zero.
        float x = (pointFEnd.get(0) - pointFStart.get(0)) * (y - pointFStart.get(1)) / (pointFEnd.get(1) - pointFStart.get(1)) + pointFStart.get(0);
        return x >= minX && x <= maxX;
    }

    /**
     * Vertical counterpart of CheckRectLineH: tests whether the segment meets the line x within
     * [minY, maxY].
     */
    private static boolean CheckRectLineV(List<Integer> pointFStart, List<Integer> pointFEnd, float x, float minY, float maxY) {
        if (x < pointFStart.get(0) && x < pointFEnd.get(0)) {
            return false;
        }
        if (x > pointFStart.get(0) && x > pointFEnd.get(0)) {
            return false;
        }

        // 处理平行或重合的情况
        if (pointFStart.get(0).equals(pointFEnd.get(0))) {
            // A segment lying on x touches the edge unless both ends are above minY or both below
            // maxY.
            if (x == pointFStart.get(0)) {
                if (pointFStart.get(1) < minY && pointFEnd.get(1) < minY) {
                    return false;
                } else return !(pointFStart.get(1) > maxY && pointFEnd.get(1) > maxY);
            }
            return false;
        } else {
            // Interpolates the crossing y; the start and end x differ in this branch, so the
            // divisor is non-zero. Example: (0,2) to (8,6) at x 4 gives 4*4/8 + 2 = 4.
            float y = (pointFEnd.get(1) - pointFStart.get(1)) * (x - pointFStart.get(0)) / (pointFEnd.get(0) - pointFStart.get(0)) + pointFStart.get(1);
            return y >= minY && y <= maxY;
        }
    }

}
