/*
 * Provides map-grid geometry helpers through one lazily created shared instance: per-area
 * centroids from a byte grid, background tracing of area edge cells reported through a callback,
 * flood-fill splitting and connectivity tests over flat [x0, y0, x1, y1, ...] coordinate lists,
 * bounding boxes, per-area colours, and static segment and rectangle intersection tests. Grid
 * cells hold area ids, and the centroid and colour code treats values 1 to 15 as areas. Edge
 * tracing runs on the executor from TP.get().pool(). Each id's edge cells are keyed as x * scale +
 * y, split into 8-connected groups by getSmallLoop, and delivered as a map from id to keys. The
 * flood fills share the tmpP scratch point and the currentSplitAreaWalls list, and they stop on
 * the row and column range map that getBoundsRange builds.
 */
package com.brilator.ft_common.util;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Range;

import com.brilator.ft_common.app.TP;
import com.brilator.ft_common.data.map.SplitAreaBean;
import com.brilator.ft_common.ui.d1pro_map.MapIndexConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Only one instance exists, created through Holder, so instance fields such as tmpP and
 * currentSplitAreaWalls are shared by every caller of get().
 */
public class PointUtil {
    private static final long LongHigh32Mask = 0x7FFF000000000000L;
    private static final long LongHigh16Mask = 0x0000FFFF00000000L;
    private static final long LongLow32Mask = 0x00000000FFFF0000L;
    private static final long LongLow16Mask = 0x000000000000FFFFL;
    private static final int IntLow16Mask = 0x0000FFFF;
    private static final int IntHigh16Mask = 0x7FFF0000;
    /**
     * Extra cells the flood fills may pass through without adding them to a piece; scanRound and
     * scanLink remove each one they cross so it is visited once, and getBoundsRange reads it
     * through isCurrentWallContainAxis to add ranges for rows and columns that hold no data point.
     */
    private final List<Point> currentSplitAreaWalls = new ArrayList<>();
    /**
     * Scratch point reused for list lookups in scanRound and scanLink; every recursive call
     * overwrites it, so it is only valid between its set() and the next recursion.
     */
    private final Point tmpP = new Point();
    /**
     * Fifteen fill colours, one per area id 1 to 15, read by getAreaColor at index id - 1.
     */
    private final String[] mapNormalColor = {"#56c4e8", "#f2ce42", "#7eb4ef", "#99dc6e",
            "#967bf2", "#e59280", "#60bddb", "#51cc9d", "#e6c181", "#e38f9b",
            "#b6d759", "#5b7eef", "#e481ef", "#e49d45", "#83a1ef"};
    /**
     * Selected-state colours paired by position with mapNormalColor; getAreaSelectedColor reads
     * index id - 1.
     */
    private final String[] mapSelectColor = {"#12ade0", "#e6b700", "#489cf7",
            "#75d03c", "#7959ec", "#e4755d", "#28acd7", "#2ebc86", "#cfa150",
            "#e07786", "#99c51e", "#4267df", "#da61e8", "#cb7c19", "#5e83e7"};
    // edge points are keyed as x * scale + y
    private final Long scale = Long.valueOf((int) (1000 * 1000));
    private final Random rnd = new Random();

    /**
     * Private so that the only instance is the one Holder creates.
     */
    private PointUtil() {
    }

    /**
     * The JVM initialises this holder class, and so creates the single PointUtil, on the first
     * call to get(); class initialisation runs once even when several threads call get() at the
     * same moment.
     */
    private static class Holder {
        static final PointUtil pointUtil = new PointUtil();
    }

    public static PointUtil get() {
        return Holder.pointUtil;
    }

    /**
     * Returns the mean cell position of each area id found (cell values 1 to 15), reading mapData
     * row by row with mapWidth cells per row. Each map Point first holds running sums and retNums
     * holds the cell counts; the second loop replaces the sums with integer averages. Example: id
     * 2 at columns 1 and 3 of row 0 in a 4-row map sums to (4, 8) over 2 cells, giving (2, 4).
     */
    public Map<Integer, Point> groupAreaData(byte[] mapData, int mapWidth, int mapHeight) {
        Map<Integer, Point> retCenter = new HashMap<>();
        Map<Integer, Integer> retNums = new HashMap<>();
        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {
                int index = y * mapWidth + x;
                // Flips the row so array row 0 becomes y = mapHeight and the last row becomes y =
                // 1.
                int adjY = mapHeight - y;
                byte mDatum = mapData[index];
                // Values outside 1 to 15 are skipped; byte is signed, so raw values above 127
                // arrive negative and are skipped too.
                if (mDatum < 1 || mDatum > 15) {
                    continue;
                }
                Point pCenter = retCenter.get((int) mDatum);
                Integer integer = retNums.get((int) mDatum);
                if (pCenter == null) {
                    pCenter = new Point(x, adjY);
                    retCenter.put(((int) mDatum), pCenter);
                } else {
                    // The stored Point is mutated in place as a running sum; the put stores the
                    // same object again.
                    pCenter.set(pCenter.x + x, pCenter.y + adjY);
                    retCenter.put(((int) mDatum), pCenter);
                }
                if (integer == null) {
                    integer = 1;
                    retNums.put(((int) mDatum), integer);
                } else {
                    integer++;
                    retNums.put(((int) mDatum), integer);
                }
            }
        }
        for (Map.Entry<Integer, Point> entry : retCenter.entrySet()) {
            Integer integer = retNums.get(entry.getKey());
            if (integer == null) {
                integer = 1;
            }
            Point point = entry.getValue();
            // Integer division truncates, so centres land on whole cells.
            entry.getValue().set(point.x / integer, point.y / integer);
        }
        return retCenter;
    }

    /**
     * Same centroid calculation for a different layout. Each position is read as x = index %
     * mapHeight and y = index / mapHeight, and MapIndexConverter.getOriginIndex maps it to the
     * index actually read. The centroid is averaged in those x, y coordinates with no row flip.
     */
    public Map<Integer, Point> groupAreaDataD1Pro(byte[] mapData, int mapWidth, int mapHeight) {
        Map<Integer, Point> retCenter = new HashMap<>();
        Map<Integer, Integer> retNums = new HashMap<>();
        for (int index = 0; index < mapData.length; index++) {
            int y = index / mapHeight;
            int x = index % mapHeight;
            int normalMapIndex = MapIndexConverter.getOriginIndex(x, y, mapWidth, mapHeight);
            // Converted indexes outside the array are skipped, not read.
            if (normalMapIndex < 0 || normalMapIndex >= mapData.length) {
                continue;
            }
            byte mDatum = mapData[normalMapIndex];
            if (mDatum < 1 || mDatum > 15) {
                continue;
            }
            Point pCenter = retCenter.get((int) mDatum);
            Integer integer = retNums.get((int) mDatum);
            if (pCenter == null) {
                pCenter = new Point(x, y);
                retCenter.put(((int) mDatum), pCenter);
            } else {
                pCenter.set(pCenter.x + x, pCenter.y + y);
                retCenter.put(((int) mDatum), pCenter);
            }
            if (integer == null) {
                integer = 1;
                retNums.put(((int) mDatum), integer);
            } else {
                integer++;
                retNums.put(((int) mDatum), integer);
            }
        }
        for (Map.Entry<Integer, Point> entry : retCenter.entrySet()) {
            Integer integer = retNums.get(entry.getKey());
            if (integer == null) {
                integer = 1;
            }
            Point point = entry.getValue();
            entry.getValue().set(point.x / integer, point.y / integer);
        }
        return retCenter;
    }

    /**
     * Traces the edge cells of every area id listed in areaIds on a pool thread and passes
     * regionFinished a map from id to edge keys x * scale + revY, where revY = mapHeight - 1 -
     * row. A cell is an edge when it is on the grid border or judgeIndexIsEdge finds one of its
     * eight neighbours outside the area. getSmallLoop then groups those cells and keeps the groups
     * it returns.
     */
    public void findEdgesPoint(String areaIds, byte[] mapData, int mapWidth, int mapHeight, CalResult.GroupEdgeDataCallback callback) {
        // Null or empty ids report null straight away, on the calling thread and before any
        // background work.
        if (areaIds == null || areaIds.equals("")) {
            callback.regionFinished(null);
            return;
        }
        // The last character is dropped before splitting, so ids are expected with a trailing
        // separator: "3,5," yields ids 3 and 5.
        String oIdsArr = areaIds.substring(0, areaIds.length() - 1);
        String[] idsArr = oIdsArr.split(",");
        TP.get().pool().execute(new Runnable() {
            @Override
            public void run() {
                Map<Integer, List<Long>> areaData = new HashMap<>();
                for (String aId : idsArr) {
                    // Tokens that are not all digits are skipped.
                    if (!TextUtils.isDigitsOnly(aId)) {
                        continue;
                    }
                    int curId = Integer.parseInt(aId);
                    int index = 0;
                    Map<Long, Long> aEdgesPoint = new ConcurrentHashMap<>();
                    // A null or empty grid ends run() here, so the callback is not invoked for any
                    // id.
                    if (mapData == null || mapData.length < 1) {
                        return;
                    }
                    while (index < mapData.length) {
                        if (mapData[index] == curId) {
                            // Array row and column of the cell, with rows of mapWidth cells.
                            int y = (index / mapWidth);
                            int x = (index % mapWidth);
                            // revY puts the last array row at 0. Keys and neighbour names below
                            // use this flipped row, and each neighbour is turned back into an
                            // array index through mapHeight - 1 - flippedRow.
                            int revY = mapHeight - 1 - y;
                            int yU1 = revY - 1, xL1 = x - 1, yD1 = revY + 1, xR1 = x + 1;
                            // Cells on column 0, on the last column or on flipped row 0 count as
                            // edges outright, with no neighbour test.
                            if (yU1 < 0 || xL1 < 0 || yD1 > mapHeight || xR1 >= mapWidth) {
                                Long lc = x * scale + revY;
                                aEdgesPoint.put(lc, lc);
                                index++;
                                continue;
                            }
                            // up (flipped row revY - 1) is array row y + 1 and dl (flipped row
                            // revY + 1) is array row y - 1; left and right stay on row y.
                            int up = (mapHeight - 1 - yU1) * mapWidth + x;
                            int left = (mapHeight - 1 - revY) * mapWidth + xL1;
                            int right = (mapHeight - 1 - revY) * mapWidth + xR1;
                            int dl = (mapHeight - 1 - yD1) * mapWidth + x;
                            // The four side neighbours are tested first; judgeIndexIsEdge stores
                            // the cell on its first hit, and the || chain stops there, so the
                            // diagonals are not tested.
                            if (judgeIndexIsEdge(aEdgesPoint, mapData, curId, up, x, revY) || judgeIndexIsEdge(aEdgesPoint, mapData, curId, left, x, revY)
                                    || judgeIndexIsEdge(aEdgesPoint, mapData, curId, right, x, revY) || judgeIndexIsEdge(aEdgesPoint, mapData, curId, dl, x, revY)) {
                                index++;
                                continue;
                            }
                            // right is reused for the lower-right diagonal: flipped row revY + 1,
                            // array row y - 1, column x + 1.
                            right = (mapHeight - 1 - yD1) * mapWidth + xR1;
                            int upleft = (mapHeight - 1 - yU1) * mapWidth + xL1;
                            int DLeft = (mapHeight - 1 - yD1) * mapWidth + xL1;
                            int upright = (mapHeight - 1 - yU1) * mapWidth + xR1;
                            // The block is empty because judgeIndexIsEdge stores the cell as a
                            // side effect; the chain stops at the first diagonal that marks it.
                            if (judgeIndexIsEdge(aEdgesPoint, mapData, curId, upleft, x, revY) ||
                                    judgeIndexIsEdge(aEdgesPoint, mapData, curId, DLeft, x, revY) ||
                                    judgeIndexIsEdge(aEdgesPoint, mapData, curId, upright, x, revY) ||
                                    judgeIndexIsEdge(aEdgesPoint, mapData, curId, right, x, revY)) {

                            }
                        }
                        index++;
                    }
                    // The stored value is null when no edge cell was found for this id.
                    List<Long> result = getSmallLoop(aEdgesPoint, mapWidth, mapHeight);
                    areaData.put(curId, result);
                }
                if (callback != null) {
                    callback.regionFinished(areaData);
                }
            }
        });
    }

    /**
     * Splits the edge keys into 8-connected groups by breadth-first search and returns the cells
     * of every group except the largest one. With a single group the result is empty, and null or
     * empty input returns null. It consumes aEdgesPoint, which is empty afterwards.
     */
    private List<Long> getSmallLoop(Map<Long, Long> aEdgesPoint, int mapWidth, int mapHeight) {
        List<Long> result = new ArrayList<>();
        List<Long> lastLoop = null;
        if (aEdgesPoint == null || aEdgesPoint.isEmpty()) {
            return null;
        }
        Long startD = 0L;
        do {
            List<Long> currentLoop = new ArrayList<>();
            // Any remaining key seeds the next group; ConcurrentHashMap gives no key order, so
            // which group is found first can vary.
            Object[] keys = aEdgesPoint.keySet().toArray();
            long initKey = (long) keys[0];
            Queue<Long> queue = new LinkedBlockingQueue<>();
            queue.add(initKey);
            while (!queue.isEmpty()) {
                Long poll = queue.poll();
                if (poll == null) {
                    break;
                }
                // Decodes the key. For x = 3, y = 7 the key is 3 * 1000000 + 7 = 3000007, so x =
                // 3000007 / 1000000 = 3 and y = 3000007 - 3000000 = 7. This holds while y stays
                // between 0 and 999999.
                int curX = (int) (poll / scale);
                int curY = (int) (poll - curX * scale);
                // Only the seed is still in the map when polled; neighbours are removed and
                // recorded as they are queued, so each key enters currentLoop once.
                if (aEdgesPoint.remove(poll) != null) {
                    currentLoop.add(poll);
                }
                //check left, up, right, down
                int left = curX - 1, right = curX + 1;
                int top = curY - 1, down = curY + 1;
                // Neighbour x is checked against 0 and mapWidth, and y against 0 and mapHeight -
                // 1; a key absent from the map is not followed.
                if (left >= 0) {
                    //check left
                    Long lp = left * scale + curY;
                    Long aLong = aEdgesPoint.get(lp);
                    if (aLong != null) {
                        queue.add(lp);
                        currentLoop.add(lp);
                        aEdgesPoint.remove(lp);
                    }
                }
                if (right <= mapWidth) {
                    //check right
                    Long lp = right * scale + curY;
                    Long aLong = aEdgesPoint.get(lp);
                    if (aLong != null) {
                        queue.add(lp);
                        currentLoop.add(lp);
                        aEdgesPoint.remove(lp);
                    }
                }
                if (top >= 0) {
                    //check up
                    Long lp = curX * scale + top;
                    Long aLong = aEdgesPoint.get(lp);
                    if (aLong != null) {
                        queue.add(lp);
                        currentLoop.add(lp);
                        aEdgesPoint.remove(lp);
                    }
                }
                if (down <= mapHeight - 1) {
                    //check down
                    Long lp = curX * scale + down;
                    Long aLong = aEdgesPoint.get(lp);
                    if (aLong != null) {
                        queue.add(lp);
                        currentLoop.add(lp);
                        aEdgesPoint.remove(lp);
                    }
                }

                // Diagonal neighbours are followed too, so cells that touch only at a corner land
                // in the same group.
                if (left >= 0 && top >= 0) {
                    //check left,up
                    Long lp = left * scale + top;
                    Long aLong = aEdgesPoint.get(lp);
                    if (aLong != null) {
                        queue.add(lp);
                        currentLoop.add(lp);
                        aEdgesPoint.remove(lp);
                    }
                }
                if (right <= mapWidth && top >= 0) {
                    //check right,up
                    Long lp = right * scale + top;
                    Long aLong = aEdgesPoint.get(lp);
                    if (aLong != null) {
                        queue.add(lp);
                        currentLoop.add(lp);
                        aEdgesPoint.remove(lp);
                    }
                }
                if (left >= 0 && down <= mapHeight - 1) {
                    //check left,down
                    Long lp = left * scale + down;
                    Long aLong = aEdgesPoint.get(lp);
                    if (aLong != null) {
                        queue.add(lp);
                        currentLoop.add(lp);
                        aEdgesPoint.remove(lp);
                    }
                }
                if (right <= mapWidth && down <= mapHeight - 1) {
                    //check right,down
                    Long lp = right * scale + down;
                    Long aLong = aEdgesPoint.get(lp);
                    if (aLong != null) {
                        queue.add(lp);
                        currentLoop.add(lp);
                        aEdgesPoint.remove(lp);
                    }
                }
            }
            // lastLoop keeps the largest group so far; every smaller or equal group, or the group
            // it displaces, goes into result. Example: groups of 40, 12 and 60 cells in that order
            // give 12 + 40 cells in result, and the 60-cell group is left out. On a tie the
            // earlier group stays in lastLoop.
            if (lastLoop != null) {
                if (currentLoop.size() <= lastLoop.size()) {
                    result.addAll(currentLoop);
                } else {
                    result.addAll(lastLoop);
                    lastLoop = currentLoop;
                }
            } else {
                lastLoop = currentLoop;
            }
        }
        while (!aEdgesPoint.isEmpty());
        return result;
    }

    /**
     * find edgepoint of d1pro
     */
    public void findEdgesPointD1Pro(String areaIds, byte[] mapData, int mapWidth, int mapHeight, CalResult.GroupEdgeDataCallback callback) {
        // Same edge tracing as findEdgesPoint, but rows are not flipped: keys are x * scale + row,
        // and neighbours are read directly at row ± 1 with rows of mapWidth cells. Null or empty
        // ids report null at once on the calling thread.
        if (areaIds == null || areaIds.equals("")) {
            callback.regionFinished(null);
            return;
        }
        // As in findEdgesPoint, the last character is dropped before splitting on commas.
        String oIdsArr = areaIds.substring(0, areaIds.length() - 1);
        String[] idsArr = oIdsArr.split(",");
        TP.get().pool().execute(new Runnable() {
            @Override
            public void run() {
                Map<Integer, List<Long>> areaData = new HashMap<>();
                for (String aId : idsArr) {
                    if (!TextUtils.isDigitsOnly(aId)) {
                        continue;
                    }
                    Long lc;
                    int curId = Integer.parseInt(aId);
                    int index = 0;
                    Map<Long, Long> aEdgesPoint = new ConcurrentHashMap<>();
                    // A null or empty grid ends run() without invoking the callback.
                    if (mapData == null || mapData.length < 1) {
                        return;
                    }
                    while (index < mapData.length) {
                        if (mapData[index] == curId) {
                            int y = (index / mapWidth);
                            int x = (index % mapWidth);
                            int yU1 = y - 1, xL1 = x - 1, yD1 = y + 1, xR1 = x + 1;
                            // Cells on column 0, on the last column or on row 0 are edges outright.
                            if (yU1 < 0 || xL1 < 0 || yD1 > mapHeight || xR1 >= mapWidth) {
                                lc = x * scale + y;
                                aEdgesPoint.put(lc, lc);
                                index++;
                                continue;
                            }
                            // Here up is the previous array row and dl the next one.
                            int up = yU1 * mapWidth + x;
                            int left = y * mapWidth + xL1;
                            int right = y * mapWidth + xR1;
                            int dl = yD1 * mapWidth + x;
                            // Side neighbours come first; a hit stores the cell and skips the
                            // diagonals.
                            if (judgeIndexIsEdge(aEdgesPoint, mapData, curId, up, x, y) || judgeIndexIsEdge(aEdgesPoint, mapData, curId, left, x, y)
                                    || judgeIndexIsEdge(aEdgesPoint, mapData, curId, right, x, y) || judgeIndexIsEdge(aEdgesPoint, mapData, curId, dl, x, y)) {
                                index++;
                                continue;
                            }
                            // right now names the lower-right diagonal, next row and column x + 1.
                            right = yD1 * mapWidth + xR1;
                            int upleft = yU1 * mapWidth + xL1;
                            int DLeft = yD1 * mapWidth + xL1;
                            int upright = yU1 * mapWidth + xR1;
                            // Empty body: the calls matter only for the cell they store on the
                            // first diagonal hit.
                            if (judgeIndexIsEdge(aEdgesPoint, mapData, curId, upleft, x, y) ||
                                    judgeIndexIsEdge(aEdgesPoint, mapData, curId, DLeft, x, y) ||
                                    judgeIndexIsEdge(aEdgesPoint, mapData, curId, upright, x, y) ||
                                    judgeIndexIsEdge(aEdgesPoint, mapData, curId, right, x, y)) {

                            }
                        }
                        index++;
                    }
                    // The stored value is null when no edge cell was found for this id.
                    List<Long> result = getSmallLoop(aEdgesPoint, mapWidth, mapHeight);
                    areaData.put(curId, result);
                }
                if (callback != null) {
                    callback.regionFinished(areaData);
                }
            }
        });
    }


    /**
     * Euclidean distance; (0,0) to (3,4) gives 5.0.
     */
    public double getDistance(double x1, double y1, double x2, double y2) {
        double x = x2 - x1;
        double y = y2 - y1;
        return Math.sqrt(x * x + y * y);

    }

    /**
     * Distance between two integer points, computed in double through getDistance.
     */
    private double getAttachDis(Point p1, Point p2) {
        return getDistance(p1.x, p1.y, p2.x, p2.y);

    }

    /**
     * judge index of the mapData is edge
     */
    private boolean judgeIndexIsEdge(Map<Long, Long> edgesPoint, byte[] mapData, int curId, int index, int xx, int yy) {
        // Tests one neighbour index. When the neighbour counts as outside the area, it stores the
        // key of the cell being tested (xx * scale + yy, not the neighbour) and returns true. An
        // index outside the array returns false and stores nothing.
        if (index >= mapData.length || index < 0) {
            return false;
        }
        byte value = mapData[index];
        // Neighbour values -1, 127 and 0 mark the cell as an edge.
        if (value == -1 || value == 127 || value == 0) {
            Long aLong = xx * scale + yy;
            edgesPoint.put(aLong, aLong);
            return true;
        }
        else if (curId != -1 && value >= 0 && value <= 15 && value != curId) {
            Long aLong = xx * scale + yy;
            edgesPoint.put(aLong, aLong);
            return true;
        }
        return false;
    }

    /**
     * Each channel is a coarse random step plus jitter and stays within 0 to 255: red reaches at
     * most 255 / 5 * 4 + 49 = 253, green 63 * 3 + 29 = 218 and blue 85 * 2 + 77 = 247. Alpha is
     * clamped to 1 to 255.
     */
    private int randomColor(int alpha) {
        int r = rnd.nextInt(256) / 5 * 4 + rnd.nextInt(50);
        int g = rnd.nextInt(256) / 4 * 3 + rnd.nextInt(30);
        int b = rnd.nextInt(256) / 3 * 2 + rnd.nextInt(78);
        alpha = Math.max(1, alpha);
        alpha = Math.min(alpha, 255);
        return Color.argb(alpha, r, g, b);
    }

    /**
     * Scales each channel by 1.2, truncates it and caps it at 255, then returns the colour with
     * alpha 90 whatever the input alpha. Red 200 becomes 240, and red 220 would be 264, so it is
     * capped to 255.
     */
    public int highlightColor(int color) {
        float raio = 1.2f;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int newred = (int) (red * raio);
        int newgreen = (int) (green * raio);
        int newblue = (int) (blue * raio);
        if (newred > 255) {
            newred = 255;
        }
        if (newgreen > 255) {
            newgreen = 255;
        }
        if (newblue > 255) {
            newblue = 255;
        }
        return Color.argb(90, newred, newgreen, newblue);
    }

    /**
     * Scales each channel to 0.7 of its value, truncated, and returns the colour with full alpha
     * 255; a channel of 100 becomes 70.
     */
    public int darkColor(int color) {
        float raio = 0.7f;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int newred = (int) (red * raio);
        int newgreen = (int) (green * raio);
        int newblue = (int) (blue * raio);
        return Color.argb(255, newred, newgreen, newblue);
    }

    /**
     * Linear search of a flat [x0, y0, x1, y1, ...] list for p; fewer than two entries return
     * false, and an odd trailing value is ignored.
     */
    public boolean isAreaContain(List<Integer> aData, Point p) {
        boolean isContain = false;
        int tmpx, tmpy;
        if (aData.size() < 2) {
            return false;
        }
        for (int i = 0; i < aData.size() / 2; i++) {
            tmpx = aData.get(i * 2);
            tmpy = aData.get(i * 2 + 1);
            if (p.x == tmpx && p.y == tmpy) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * True when a point of the first flat list and a point of the second share a row and differ by
     * at most 1 in x, or share a column and differ by at most 1 in y; equal points count. (4,7)
     * and (5,7) connect, but the diagonal pair (4,7) and (5,8) does not. Every pair is compared,
     * so the cost is the product of the two sizes.
     */
    boolean judgeAreaPointIsConnect(List<Integer> a1Data, List<Integer> a2Data) {
        boolean isConect = false;
        List<Point> a1, a2;
        a1 = new ArrayList<>();
        for (int i = 0; i < a1Data.size() / 2; i++) {
            int ax, ay;
            ax = a1Data.get(2 * i);
            ay = a1Data.get(2 * i + 1);
            Point p = new Point(ax, ay);
            a1.add(p);
        }
        a2 = new ArrayList<>();
        for (int i = 0; i < a2Data.size() / 2; i++) {
            int ax, ay;
            ax = a2Data.get(2 * i);
            ay = a2Data.get(2 * i + 1);
            Point p = new Point(ax, ay);
            a2.add(p);
        }
        for (int i = 0; i < a1.size(); i++) {
            Point pt1 = a1.get(i);
            for (int k = 0; k < a2.size(); k++) {
                Point pt2 = a2.get(k);
                if (Math.abs(pt1.x - pt2.x) <= 1 && pt1.y == pt2.y) {
                    isConect = true;
                    return isConect;
                } else if (Math.abs(pt1.y - pt2.y) <= 1 && pt1.x == pt2.x) {
                    isConect = true;
                    return isConect;
                }
            }
        }
        return isConect;
    }

    /**
     * Ids below 1 clamp to 1 and ids above 15 clamp to 15 before indexing, so id 0 gets the first
     * colour and id 20 the fifteenth.
     */
    public int getAreaColor(int areaId) {
        if (areaId < 1) {
            areaId = 1;
        }
        if (areaId > 15) {
            areaId = 15;
        }
        return Color.parseColor(mapNormalColor[areaId - 1]);
    }

    /**
     * Same clamping as getAreaColor, reading mapSelectColor.
     */
    public int getAreaSelectedColor(int areaId) {
        if (areaId < 1) {
            areaId = 1;
        }
        if (areaId > 15) {
            areaId = 15;
        }
        return Color.parseColor(mapSelectColor[areaId - 1]);
    }

    /**
     * Breaks a flat point list into 4-connected pieces with scanRound. For each piece it records
     * the points and the rounded distance from the piece's bounding-box centre to the midpoint of
     * firstPoint and endPoint. Example: centre (10,4) with ends (2,0) and (6,2) gives midpoint
     * (4,1), offsets 6 and 3, and sqrt(45) ≈ 6.7, stored as 7.
     */
    private List<SplitAreaBean> pointRelativeCalculation(List<Integer> data, Point firstPoint, Point endPoint) {
        Map<Integer, Range<Integer>> boundsRange = getBoundsRange(data);
        extractAreaWalls(boundsRange);
        List<Point> tmpList = convertIntToPoint(data);
        int lastPointSize = tmpList.size();
        List<SplitAreaBean> splitAreaBeans = new ArrayList<>();
        // Each pass removes at least its start point, because that point's own row and column
        // always have ranges, so the loop ends once every point belongs to a piece.
        while (lastPointSize > 0) {
            SplitAreaBean bean = new SplitAreaBean();
            ArrayList<Point> pointsData = new ArrayList<>();//存放分割出来的点
            Point startP = tmpList.get(0);//获取第一个点实现扫描
            // 分割区域算法 返回分割区域的的List<Point>点
            scanRound(tmpList, startP.x, startP.y, pointsData, boundsRange);
            // 这时候已经实现了分割
            bean.setAreaData(convertPointToInt(pointsData));
            // 获取分割区域外接矩形的中心坐标到起止点中点的距离
            Rect bounds = getBounds(bean.getAreaData());
            int centerX = bounds.centerX();
            int centerY = bounds.centerY();
            int centerXFromFirstPointToEndPoint = (firstPoint.x + endPoint.x) / 2;
            int centerYFromFirstPointToEndPoint = (firstPoint.y + endPoint.y) / 2;
            int disXFromCenter = Math.abs(centerX - centerXFromFirstPointToEndPoint);
            int disYFromCenter = Math.abs(centerY - centerYFromFirstPointToEndPoint);
            long round = Math.round(Math.sqrt(disXFromCenter * disXFromCenter + disYFromCenter * disYFromCenter));
            bean.setDisToLineStart(round);
            splitAreaBeans.add(bean);
            //多次分割 再次实现分割之后 会分成好几块,要删除分割好的块再次分割
            tmpList.removeAll(pointsData);
            lastPointSize = tmpList.size();
        }
        return splitAreaBeans;
    }

    /**
     * Flattens points to [x0, y0, x1, y1, ...], the layout the rest of the class reads.
     */
    private List<Integer> convertPointToInt(List<Point> tmpList) {
        List<Integer> integers = new ArrayList<>();
        for (Point point : tmpList) {
            integers.add(point.x);
            integers.add(point.y);
        }
        return integers;
    }

    /**
     * Inverse of convertPointToInt; an odd trailing value is dropped.
     */
    private List<Point> convertIntToPoint(List<Integer> data) {
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < data.size() / 2; i++) {
            points.add(new Point(data.get(i * 2), data.get(i * 2 + 1)));
        }
        return points;
    }

    /**
     * 这个方法是进行一个分割从而形成如今建图的样式,这样就可以看到完整的区域和区域内的墙壁情况
     * 之后再根据这个形成区域之后,再处理分割问题
     */
    private void scanRound(List<Point> aData, int x, int y, List<Point> sData, Map<Integer, Range<Integer>> rangeMap) {
        //这个方法内 需要返回的是一个分割区域完整信息的List<Point>
        Range<Integer> rangeX = rangeMap.get(x + 10000);
        Range<Integer> rangeY = rangeMap.get(y);
        if (rangeX == null || rangeY == null) {
            return;
        }
        // tmpP is set just before the lookups because the recursive calls below overwrite it.
        tmpP.set(x, y);
        // List.contains relies on Point.equals comparing x and y, and it walks the whole list on
        // each step.
        boolean containP = aData.contains(tmpP);
        boolean containWall = currentSplitAreaWalls.contains(tmpP);
        if (!containP && !containWall) {
            return;
        }
        if (containP) {
            aData.remove(tmpP);//从原来的区域内删除
            // A new Point is stored because tmpP changes in the recursive calls.
            sData.add(new Point(x, y));//添加到分割点集合
        } else {
            // Removing the wall point marks it as visited, so the fill cannot loop back through
            // it.
            currentSplitAreaWalls.remove(tmpP);
        }
        //以下向四个方向递归蔓延
        scanRound(aData, x - 1, y, sData, rangeMap);
        scanRound(aData, x + 1, y, sData, rangeMap);
        scanRound(aData, x, y - 1, sData, rangeMap);
        scanRound(aData, x, y + 1, sData, rangeMap);
    }

    /**
     * Same flood fill as scanRound, but it only removes what it reaches; isAreaDataLink uses what
     * is left in aData to tell whether every point was reached.
     */
    private void scanLink(List<Point> aData, int x, int y, Map<Integer, Range<Integer>> rangeMap) {
        Range<Integer> rangeX = rangeMap.get(x + 10000);
        Range<Integer> rangeY = rangeMap.get(y);
        if (rangeX == null || rangeY == null) {
            return;
        }
        tmpP.set(x, y);
        boolean containP = aData.contains(tmpP);
        boolean containWall = currentSplitAreaWalls.contains(tmpP);
        if (!containP && !containWall) {
            return;
        }
        if (containP) {
            aData.remove(tmpP);
        } else {
            currentSplitAreaWalls.remove(tmpP);
        }
        scanLink(aData, x - 1, y, rangeMap);
        scanLink(aData, x + 1, y, rangeMap);
        scanLink(aData, x, y - 1, rangeMap);
        scanLink(aData, x, y + 1, rangeMap);
    }


    /**
     * Bounding box of a flat [x0, y0, ...] list as Rect(minX, minY, maxX, maxY), with right and
     * bottom holding the largest coordinates themselves. The maxima start at -1, so coordinates
     * are expected to be non-negative; an empty list gives left and top Integer.MAX_VALUE with
     * right and bottom -1.
     */
    public Rect getBounds(List<Integer> data) {
        Rect rect;
        int ax, ayTemp, ayTemp2, ay, axTemp, axTemp2, axTemp3;
        axTemp = Integer.MAX_VALUE;
        axTemp2 = -1;
        axTemp3 = Integer.MAX_VALUE;
        ayTemp2 = -1;
        for (int i = 0; i < data.size() / 2; i++) {
            ax = data.get(2 * i);
            ay = data.get(2 * i + 1);
            if (ax < axTemp) {
                axTemp = ax;
            }
            if (ax > axTemp2) {
                axTemp2 = ax;
            }
            if (ay < axTemp3) {
                axTemp3 = ay;
            }
            if (ay > ayTemp2) {
                ayTemp2 = ay;
            }
        }
        ayTemp = axTemp3;
        rect = new Rect(axTemp, ayTemp, axTemp2, ayTemp2);
        return rect;
    }


    /**
     * Same bounding box as getBounds for a list of Point objects, with the same -1 start for the
     * maxima.
     */
    public Rect getPointsBounds(List<Point> data) {
        Rect rect;
        int ax, ayTemp, ayTemp2, ay, axTemp, axTemp2, axTemp3;
        axTemp = Integer.MAX_VALUE;
        axTemp2 = -1;
        axTemp3 = Integer.MAX_VALUE;
        ayTemp2 = -1;
        for (int i = 0; i < data.size(); i++) {
            Point point = data.get(i);
            ax = point.x;
            ay = point.y;
            if (ax < axTemp) {
                axTemp = ax;
            }
            if (ax > axTemp2) {
                axTemp2 = ax;
            }
            if (ay < axTemp3) {
                axTemp3 = ay;
            }
            if (ay > ayTemp2) {
                ayTemp2 = ay;
            }
        }
        ayTemp = axTemp3;
        rect = new Rect(axTemp, ayTemp, axTemp2, ayTemp2);
        return rect;
    }

    /**
     * Integer centre of the bounding box of [x, y] entries, skipping entries with fewer than two
     * values; (0,0) and (5,3) give (2,1). With no usable entry the extremes stay at MAX_VALUE and
     * -MAX_VALUE, which sum to 0, so the result is (0,0).
     */
    public Point getCenterOfRect(List<List<Integer>> data) {
        int dataSize = data.size();
        int minX = Integer.MAX_VALUE;
        int maxX = -1 * Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = -1 * Integer.MAX_VALUE;
        for (int i = 0; i < dataSize; i++) {
            List<Integer> aPoint = data.get(i);
            if (aPoint.size() < 2) {
                continue;
            }
            int aX = aPoint.get(0);
            int aY = aPoint.get(1);
            if (aX < minX) {
                minX = aX;
            }
            if (aX > maxX) {
                maxX = aX;
            }
            if (aY < minY) {
                minY = aY;
            }
            if (aY > maxY) {
                maxY = aY;
            }
        }
        int pX = (minX + maxX) / 2;
        int pY = (minY + maxY) / 2;
        return new Point(pX, pY);
    }

    /**
     * Bounding box like getBounds for a list of [x, y] entries; each entry must hold at least two
     * values, because indexes 0 and 1 are read without a size check.
     */
    public Rect getBoundsByPointList(List<List<Integer>> pointList) {
        Rect rect;
        int ax, ayTemp, ayTemp2, ay, axTemp, axTemp2, axTemp3;
        axTemp = Integer.MAX_VALUE;
        axTemp2 = -1;
        axTemp3 = Integer.MAX_VALUE;
        ayTemp2 = -1;
        int dataSize = pointList.size();
        for (int i = 0; i < dataSize; i++) {
            List<Integer> aPoint = pointList.get(i);
            ax = aPoint.get(0);
            ay = aPoint.get(1);
            if (ax < axTemp) {
                axTemp = ax;
            }
            if (ax > axTemp2) {
                axTemp2 = ax;
            }
            if (ay < axTemp3) {
                axTemp3 = ay;
            }
            if (ay > ayTemp2) {
                ayTemp2 = ay;
            }
        }
        ayTemp = axTemp3;
        rect = new Rect(axTemp, ayTemp, axTemp2, ayTemp2);
        return rect;
    }


    /**
     * Builds the lookup that scanRound and scanLink stop on. For every column x present, key x +
     * 10000 maps to the range of its y values; for every row y present, key y maps to the range of
     * its x values. Points (2,5), (2,9) and (4,5) give 10002 -> [5,9], 10004 -> [5,5], 5 -> [2,4]
     * and 9 -> [2,2]. Keys stay apart only while x >= 0 and y < 10000.
     */
    public Map<Integer, Range<Integer>> getBoundsRange(List<Integer> data) {
        Rect bounds = getBounds(data);
        int axTemp, axTemp2, x, y;
        int dataSzie = data.size() / 2;
        Map<Integer, Set<Integer>> axPolymerize = new HashMap<>();
        Map<Integer, Set<Integer>> ayPolymerize = new HashMap<>();
        Integer aX, aY;
        Set<Integer> ySet, xSet;
        for (int i = 0; i < dataSzie; i++) {
            x = 2 * i;
            aX = data.get(x);
            y = 2 * i + 1;
            aY = data.get(y);
            // ySet collects the y values seen in column aX and xSet the x values seen in row aY;
            // the HashSet drops duplicate points.
            ySet = axPolymerize.get(aX);
            xSet = ayPolymerize.get(aY);
            if (ySet == null) {
                ySet = new HashSet<>();
            }
            ySet.add(aY);
            axPolymerize.put(aX, ySet);
            if (xSet == null) {
                xSet = new HashSet<>();
            }
            xSet.add(aX);
            ayPolymerize.put(aY, xSet);
        }
        Range<Integer> aR;
        //返回的map的key值只要的大于10000的话,就表示的是x轴
        Map<Integer, Range<Integer>> result = new HashMap<>();

        for (Map.Entry<Integer, Set<Integer>> anAxSet : axPolymerize.entrySet()) {
            //遍历x axis
            Integer axis = anAxSet.getKey();
            ySet = anAxSet.getValue();
            axTemp = Integer.MAX_VALUE;
            axTemp2 = -1;
            for (Integer sY : ySet) {
                if (sY < axTemp) {
                    axTemp = sY;
                }
                if (sY > axTemp2) {
                    axTemp2 = sY;
                }
            }
            axis += 10000;
            // Range requires lower <= upper; each set holds at least one value, so the min and max
            // found here satisfy that.
            aR = new Range<>(axTemp, axTemp2);
            //为了 区分这个是x值还是y值  x值的话加上一个10000
            result.put(axis, aR);
        }

        for (Map.Entry<Integer, Set<Integer>> anAyPolymerize : ayPolymerize.entrySet()) {
            //遍历y axis
            Integer axis = anAyPolymerize.getKey();
            xSet = anAyPolymerize.getValue();
            axTemp = Integer.MAX_VALUE;
            axTemp2 = -1;
            for (Integer sY : xSet) {
                if (sY < axTemp) {
                    axTemp = sY;
                }
                if (sY > axTemp2) {
                    axTemp2 = sY;
                }
            }
            aR = new Range<>(axTemp, axTemp2);
            result.put(axis, aR);

        }
        extractAreaWalls(bounds);
        //遍历x edge, 相切的情况
        for (int i = bounds.left; i <= bounds.right; i++) {
            Range<Integer> oR = result.get(i + 10000);
            if (oR == null) {
                //判断是否是边缘墙
                if (isCurrentWallContainAxis(i, true)) {
                    aR = new Range<>(bounds.top, bounds.bottom);
                    result.put(i + 10000, aR);
                }
            }
        }
        //遍历y edge
        for (int i = bounds.top; i <= bounds.bottom; i++) {
            Range<Integer> oR = result.get(i);
            if (oR == null) {
                if (isCurrentWallContainAxis(i, false)) {
                    aR = new Range<>(bounds.left, bounds.right);
                    result.put(i, aR);
                }

            }
        }
        return result;
    }

    private void extractAreaWalls(Map<Integer, Range<Integer>> boundsRange) {
    }

    private void extractAreaWalls(Rect boundsRange) {
    }

    /**
     * True when any wall point has the given x (isX) or the given y; with no walls it returns
     * false.
     */
    private boolean isCurrentWallContainAxis(int axis, boolean isX) {
        for (Point point : currentSplitAreaWalls) {
            if (isX && point.x == axis) {
                return true;
            }
            if (!isX && point.y == axis) {
                return true;
            }
        }
        return false;
    }

    /**
     * Estimates the gap between two areas from their bounding-box centres. Each area keeps only
     * its points in the quadrant facing the other centre, and the method returns the smallest
     * distance between a kept point of one area and a kept point of the other. Example: centres a1
     * (10,10) and a2 (2,2) keep a1 points with x <= 10 and y <= 10, and a2 points with x >= 2 and
     * y >= 2.
     */
    private float getDistanceBetweenTwoArea(List<Integer> a1Data, List<Integer> a2Data) {
        Rect a1Bounds = getBounds(a1Data);
        Rect a2Bounds = getBounds(a2Data);
        List<Point> a1 = new ArrayList<>();
        List<Point> a2 = new ArrayList<>();
        int a1x, a1y, a2x, a2y;
        a1x = a1Bounds.centerX();
        a1y = a1Bounds.centerY();
        a2x = a2Bounds.centerX();
        a2y = a2Bounds.centerY();
        for (int i = 0; i < a1Data.size() / 2; i++) {
            int ax, ay;
            ax = a1Data.get(2 * i);
            ay = a1Data.get(2 * i + 1);
            // When the centres share an x or a y, no branch matches, nothing is kept, and the
            // result stays at Integer.MAX_VALUE.
            if (a1x > a2x) {
                if (a1y > a2y) {
                    if (ax <= a1x && ay <= a1y) {
                        a1.add(new Point(ax, ay));
                    }
                } else if (a1y < a2y) {
                    if (ax <= a1x && ay >= a1y) {
                        a1.add(new Point(ax, ay));
                    }
                }
            } else if (a1x < a2x) {
                if (a1y > a2y) {
                    if (ax >= a1x && ay <= a1y) {
                        a1.add(new Point(ax, ay));
                    }
                } else if (a1y < a2y) {
                    if (ax >= a1x && ay >= a1y) {
                        a1.add(new Point(ax, ay));
                    }
                }
            }
        }
        for (int i = 0; i < a2Data.size() / 2; i++) {
            int ax, ay;
            ax = a2Data.get(2 * i);
            ay = a2Data.get(2 * i + 1);
            if (a1x > a2x) {
                if (a1y > a2y) {
                    if (ax >= a2x && ay >= a2y) {
                        a2.add(new Point(ax, ay));
                    }
                } else if (a1y < a2y) {
                    if (ax >= a2x && ay <= a2y) {
                        a2.add(new Point(ax, ay));
                    }
                }
            } else if (a1x < a2x) {
                if (a1y > a2y) {
                    if (ax <= a2x && ay >= a2y) {
                        a2.add(new Point(ax, ay));
                    }
                } else if (a1y < a2y) {
                    if (ax <= a2x && ay <= a2y) {
                        a2.add(new Point(ax, ay));
                    }
                }
            }
        }
        // Starts above any real distance, so the first pair always lowers it.
        float acc = Integer.MAX_VALUE;
        for (Point point1 : a1) {
            for (Point point2 : a2) {
                float disance = (float) getAttachDis(point1, point2);
                if (disance < acc) {
                    acc = disance;
                }
            }
        }
        return acc;
    }

    /**
     * True when every point of the flat list is 4-connected to the first one through points of the
     * list or wall points. With no wall points, (0,0),(1,0) is linked but (0,0),(2,0) is not,
     * because column 1 has no range and the fill stops there. Fewer than two entries return false.
     */
    private boolean isAreaDataLink(List<Integer> data) {
        boolean isLink = false;
        int size = data.size();
        int minAxis = 2;
        if (size < minAxis) {
            return isLink;
        }
        int dx = data.get(0);
        int dy = data.get(1);
        Map<Integer, Range<Integer>> boundsRange = getBoundsRange(data);
        extractAreaWalls(boundsRange);
        List<Point> datas = convertIntToPoint(data);
        scanLink(datas, dx, dy, boundsRange);
        return datas.size() == 0;
    }

    /**
     * Holds the callback interfaces. regionFinished receives null for empty ids, or otherwise a
     * map from area id to edge keys x * scale + y, with null as the value for an id that has no
     * edges.
     */
    public abstract static class CalResult {
        /**
         * Receives a map from area id to a centre point, the shape that groupAreaData returns.
         */
        public interface GroupMapDataCallback {
            /**
             * called when grouping has finished
             */
            void groupFinished(Map<Integer, Point> result);
        }

        public interface GroupEdgeDataCallback {
            /**
             * called when edge calculation has finished
             */
            void regionFinished(Map<Integer, List<Long>> result);
        }
    }

    /**
     * 判断矩形和多边形能否相交
     *
     * @param rect     矩形
     * @param polygons 多边形顶点
     * @return 判断矩形和多边形是否相交
     */
    public static boolean RectInteractPolygon(Rect rect
            , List<List<Integer>> polygons) {
        // Null arguments or a polygon with fewer than two vertices return false before any edge is
        // tested; each vertex is an [x, y] list.
        if (rect == null || polygons == null || polygons.size() < 2) {
            return false;
        }
        return LineIntersectRect(polygons, rect);
    }

    /**
     * 判断矩形和多边形能否相交
     *
     * @param lines 多边形
     * @param r     矩形
     * @return 返回线段是否与矩形相交
     */
    public static boolean LineIntersectRect(List<List<Integer>> lines, Rect r) {
        // Tests consecutive edges and then the closing edge from the last vertex back to the
        // first; with exactly two vertices the same segment is tested twice.
        if (lines == null || lines.size() < 2) {
            return false;
        }

        for (int i = 0; i < lines.size() - 1; i++) {
            if (CheckRectLine(lines.get(i), lines.get(i + 1), r)) {
                return true;
            }
        }

        // Closing edge, so the vertices are treated as a closed ring and not an open path.
        if (CheckRectLine(lines.get(lines.size() - 1), lines.get(0), r)) {
            return true;
        }

        return false;
    }
    /**
     * 判断线段和矩形能否相交
     *
     * @param p1 线段起点
     * @param p2 线段终点
     * @param r  矩形
     * @return 判断线段端点是否在矩形内或线段和矩形的四条边是否相交
     */
    private static boolean CheckRectLine(List<Integer> p1, List<Integer> p2, Rect r) {
        // Rect.contains is half-open (left <= x < right, top <= y < bottom) and false for an empty
        // rect, so an endpoint on the right or bottom side is left to the side tests below.
        if (r.contains(p1.get(0), p1.get(1)) || r.contains(p2.get(0), p2.get(1))) {
            return true;
        }
        // The non-short-circuit | runs all four side tests even after one succeeds; since they
        // have no side effects, the result equals that of ||.
        if (CheckRectLineH(p1, p2, r.top, r.left, r.right) |
                CheckRectLineH(p1, p2, r.bottom, r.left, r.right) |
                CheckRectLineV(p1, p2, r.left, r.top, r.bottom) |
                CheckRectLineV(p1, p2, r.right, r.top, r.bottom)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 判断线段和水平边能否相交
     *
     * @param p1 线段起点
     * @param p2 线段终点
     * @param y0 水平边的y坐标
     * @param x1 水平边的左端x坐标
     * @param x2 水平边的右端x坐标
     * @return 检查水平线段（y = y0, x1 <= x <= x2）是否与线段（p1~p2）相交
     */
    private static boolean CheckRectLineH(List<Integer> p1, List<Integer> p2, float y0, float x1, float x2) {
        // A segment wholly above or wholly below the line y0 cannot meet it.
        if (y0 < p1.get(1) && y0 < p2.get(1)) {
            return false;
        }
        if (y0 > p1.get(1) && y0 > p2.get(1)) {
            return false;
        }
        // A horizontal segment meets the side only if it lies on y0 and its x extent is not wholly
        // left of x1 or wholly right of x2.
        if (p1.get(1).equals(p2.get(1))) {
            if (y0 == p1.get(1)) {
                if (p1.get(0) < x1 && p2.get(0) < x1) {
                    return false;
                } else if (p1.get(0) > x2 && p2.get(0) > x2) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
        // Otherwise the x where the segment crosses y0 is interpolated in float and must fall
        // within x1 to x2 inclusive: (0,0)-(4,8) at y0 = 2 gives x = 4 * 2 / 8 + 0 = 1.
        float x = (p2.get(0) - p1.get(0)) * (y0 - p1.get(1))
                / (p2.get(1) - p1.get(1)) + p1.get(0);
        return x >= x1 && x <= x2;
    }

    /**
     * 判断线段和垂直边能否相交
     *
     * @param p1 线段起点
     * @param p2 线段终点
     * @param x0 垂直边的x坐标
     * @param y1 垂直边的上端y坐标
     * @param y2 垂直边的下端y坐标
     * @return 检查垂直线段（x = x0, y1 <= y <= y2）是否与线段（p1~p2）相交
     */
    private static boolean CheckRectLineV(List<Integer> p1, List<Integer> p2, float x0, float y1, float y2) {
        // A segment wholly left or wholly right of x0 cannot meet the vertical side.
        if (x0 < p1.get(0) && x0 < p2.get(0)) {
            return false;
        }
        if (x0 > p1.get(0) && x0 > p2.get(0)) {
            return false;
        }
        // A vertical segment meets the side only if it lies on x0 and its y extent is not wholly
        // above y1 or wholly below y2.
        if (p1.get(0).equals(p2.get(0))) {
            if (x0 == p1.get(0)) {
                if (p1.get(1) < y1 && p2.get(1) < y1) {
                    return false;
                } else if (p1.get(1) > y2 && p2.get(1) > y2) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
        // Interpolates the y at x0: (0,0)-(8,4) at x0 = 2 gives y = 4 * 2 / 8 + 0 = 1, which
        // counts when it lies within y1 to y2 inclusive.
        float y = (p2.get(1) - p1.get(1)) * (x0 - p1.get(0))
                / (p2.get(0) - p1.get(0)) + p1.get(1);
        return y >= y1 && y <= y2;
    }


}
