/*
 * Colour constants for map drawing, held as packed ARGB ints parsed once by Color.parseColor when
 * the class loads. Two parallel 15-entry palettes give a normal and a selected colour for each map
 * region. Separate constants cover the map background, walls, zones, robot, charger and point
 * cleaning, plus paired translucent and opaque colours for sweep and no-go areas.
 */
package com.brilator.neakasa.data.global;

import android.graphics.Color;

public class ColorConst {
    /**
     * Both arrays have 15 slots, valid indices 0 to 14; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] mapNormalColor;
    public static final int[] mapSelectColor;
    static {
        mapNormalColor = new int[15];
        mapSelectColor = new int[15];
        //（1：7ae0e6，2：f6d55c，3：b097fd，4：cfe170，5：f395fb，6：93f269，7：71f4d9，8：ff966a，9：5fb7ff，10：cfe994，11：9eaff2，12：b5f1fc，13：f2b6f3，14：f9f297，15：c2d3f8）
        mapNormalColor[0] = Color.parseColor("#7AE0E6");
        mapNormalColor[1] = Color.parseColor("#F6D55C");
        mapNormalColor[2] = Color.parseColor("#B097FD");
        mapNormalColor[3] = Color.parseColor("#CFE170");
        mapNormalColor[4] = Color.parseColor("#F395FB");
        mapNormalColor[5] = Color.parseColor("#93F269");
        mapNormalColor[6] = Color.parseColor("#71F4D9");
        mapNormalColor[7] = Color.parseColor("#FF966A");
        mapNormalColor[8] = Color.parseColor("#5FB7FF");
        mapNormalColor[9] = Color.parseColor("#CFE994");
        mapNormalColor[10] = Color.parseColor("#9EAFF2");
        mapNormalColor[11] = Color.parseColor("#B5F1FC");
        mapNormalColor[12] = Color.parseColor("#F2B6F3");
        mapNormalColor[13] = Color.parseColor("#F9F297");
        mapNormalColor[14] = Color.parseColor("#C2D3F8");
        //select 颜色
        //（1：45dfe8、2：f2c727、3：9473fb、4：b6d227、5：e165ec、6：6ac741、7：36e2bf、8：f27946、9：3196e9、10：b8df60、11：6c86eb、12：71def3、 13：f798f9、14：e9e05f、15：93aee9）
        mapSelectColor[0] = Color.parseColor("#45DFE8");
        mapSelectColor[1] = Color.parseColor("#F2C727");
        mapSelectColor[2] = Color.parseColor("#9473FB");
        mapSelectColor[3] = Color.parseColor("#B6D227");
        mapSelectColor[4] = Color.parseColor("#E165EC");
        mapSelectColor[5] = Color.parseColor("#6AC741");
        mapSelectColor[6] = Color.parseColor("#36E2BF");
        mapSelectColor[7] = Color.parseColor("#F27946");
        mapSelectColor[8] = Color.parseColor("#3196E9");
        mapSelectColor[9] = Color.parseColor("#B8DF60");
        mapSelectColor[10] = Color.parseColor("#6C86EB");
        mapSelectColor[11] = Color.parseColor("#71DEF3");
        mapSelectColor[12] = Color.parseColor("#F798F9");
        mapSelectColor[13] = Color.parseColor("#E9E05F");
        mapSelectColor[14] = Color.parseColor("#93AEE9");
    }

    /**
     * mapLightColor and unReachable have the same value, #F7F8FC.
     */
    public static final int mapLightColor = Color.parseColor("#F7F8FC");
    public static final int mapZoneColor = Color.parseColor("#E1E7F5");
    public static final int unReachable = Color.parseColor("#F7F8FC");
    public static final int wallColor = Color.parseColor("#5D5D66");
    public static final int zoneSelectColor = Color.parseColor("#5881FF");
    /**
     * Eight-digit strings are AARRGGBB: alpha aa is 170 of 255, about 67% opaque, while
     * pointCleanHoloColor is the same RGB fully opaque.
     */
    public static final int pointCleanBgColor = Color.parseColor("#aa4CAF50");
    public static final int pointCleanHoloColor = Color.parseColor("#4CAF50");
    public static final int chargeBgColor = Color.parseColor("#00CE60");
    public static final int robotColor = Color.parseColor("#FAB822");
    public static final int robotBlueColor = Color.parseColor("#1C4EA0");
    /**
     * Alpha 80 is 128 of 255, about half transparent.
     */
    public static final int robotScanColor = Color.parseColor("#80aa2116");

    /**
     * Each translucent colour with alpha 80 is paired with an opaque Solid colour. The forbid
     * pairs use the same RGB, while the sweep pairs use different RGB, and sweepTmp copies the
     * sweepOnce values.
     */
    public static final int sweepOnceColor = Color.parseColor("#80D1EDF2");
    public static final int sweepOnceColorSolid = Color.parseColor("#6FC0C1");
    public static final int sweepTwiceColor = Color.parseColor("#8078CF77");
    public static final int sweepTwiceColorSolid = Color.parseColor("#2E9D2F");
    public static final int sweepTmpColor = Color.parseColor("#80D1EDF2");
    public static final int sweepTmpColorSolid = Color.parseColor("#6FC0C1");
    public static final int forbidSweepColor = Color.parseColor("#80D32F2F");
    public static final int forbidSweepColorSolid = Color.parseColor("#D32F2F");
    public static final int forbidMopColor = Color.parseColor("#80FBC02D");
    public static final int forbidMopColorSolid = Color.parseColor("#FBC02D");
}
