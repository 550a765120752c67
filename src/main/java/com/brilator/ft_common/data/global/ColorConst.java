/*
 * Holds map color ints, parsed once from hex strings in a static initializer on first use of the
 * class; fields are final, though array elements can still be written. Six-digit strings are
 * opaque and eight-digit ones put alpha first, so the translucent sweep, forbid-sweep and
 * forbid-mop shades use alpha 0x66 (102 of 255, about 40 percent) over the same color as their
 * solid partners. mapTopLayerColor is 0, fully transparent as ARGB. An unparseable string would
 * make Color.parseColor throw, failing class initialization and every later access.
 */
package com.brilator.ft_common.data.global;

import android.graphics.Color;

//常用颜色值
public class ColorConst {

    //最顶层颜色
    public static final int mapTopLayerColor = 0;
    //地图区域颜色
    public static final int[] mapNormalColor = new int[15];
    //选中地图区域颜色
    public static final int[] mapSelectColor = new int[15];
    //地图 普通色
    public static final int mapLightColor;
    //地图 夜间色
    public static final int mapNightColor;
    //地图 夜间item色
    public static final int mapNightItemColor;
    //最顶层黑色mask
    public static final int mapTopLayerMaskColor;
    //区域颜色
    public static final int mapZoneColor;
    //房间名称描边
    public static final int roomNameBorder;
    //房间名称字体
    public static final int roomNameText;
    //房间颜色下层
    public static final int roomUnderLayer;
    //地图内的不可达到的颜色
    public static final int unReachable;
    //地图内 墙体颜色
    public static final int wallColor;
    //选中区域 的颜色
    public static final int zoneSelectColor;
    //点扫机器人 色
    public static final int pointCleanBgColor;
    //点扫机器人 光圈色
    public static final int pointCleanHoloColor;
    //地图内充电桩 背景色
    public static final int chargeBgColor;
    //地图内机器人 背景色
    public static final int robotColor;
    //地图内机器人 背景色
    public static final int robotBlueColor;
    //地图内机器人 扫描色
    public static final int robotScanColor;
    //地图内机器人 波纹色
    public static final int robotWaveColor;
    //地图内充电中 背景色
    public static final int robotChargingBgColor;

    //单次清扫色 半透明
    public static final int sweepOnceColor;
    //单次清扫色 实色
    public static final int sweepOnceColorSolid;

    //二次清扫色 半透明
    public static final int sweepTwiceColor;

    //二次清扫色 实色
    public static final int sweepTwiceColorSolid;

    //临时清扫色 半透明
    public static final int sweepTmpColor;

    //临时清扫色 实色
    public static final int sweepTmpColorSolid;
    //禁扫色 半透明
    public static final int forbidSweepColor;

    //禁扫色 实色
    public static final int forbidSweepColorSolid;
    //禁拖色 半透明
    public static final int forbidMopColor;

    //禁拖色 实色
    public static final int forbidMopColorSolid;
    /**
     * Set in the static block to the same value as mapNormalColor[0].
     */
    public static final int D1ProDiscoveryColor;




    static {

        // Fills all 15 slots, indices 0 to 14; any other index throws
        // ArrayIndexOutOfBoundsException, so a caller mapping larger numbers onto the palette must
        // wrap them, for example 17 % 15 = 2.
        mapNormalColor[0] = Color.parseColor("#93CEFF");
        mapNormalColor[1] = Color.parseColor("#9ADFEE");
        mapNormalColor[2] = Color.parseColor("#F1DB7F");
        mapNormalColor[3] = Color.parseColor("#F3B1A3");
        mapNormalColor[4] = Color.parseColor("#C6B1F7");
        mapNormalColor[5] = Color.parseColor("#B3F1D5");
        mapNormalColor[6] = Color.parseColor("#B2C0F8");
        mapNormalColor[7] = Color.parseColor("#B8EFA2");
        mapNormalColor[8] = Color.parseColor("#F9E7AF");
        mapNormalColor[9] = Color.parseColor("#F1C0C6");
        mapNormalColor[10] = Color.parseColor("#D5E994");
        mapNormalColor[11] = Color.parseColor("#B5F1FC");
        mapNormalColor[12] = Color.parseColor("#F2B6F3");
        mapNormalColor[13] = Color.parseColor("#F9F297");
        mapNormalColor[14] = Color.parseColor("#9AB9FB");

        // This palette also has 15 entries, so any index valid for mapNormalColor is valid here
        // too.
        mapSelectColor[0] = Color.parseColor("#00AFB9");
        mapSelectColor[1] = Color.parseColor("#CFA300");
        mapSelectColor[2] = Color.parseColor("#7D5AEA");
        mapSelectColor[3] = Color.parseColor("#97AF18");
        mapSelectColor[4] = Color.parseColor("#DD51E9");
        mapSelectColor[5] = Color.parseColor("#55B829");
        mapSelectColor[6] = Color.parseColor("#2CC7A7");
        mapSelectColor[7] = Color.parseColor("#D4602F");
        mapSelectColor[8] = Color.parseColor("#2488D9");
        mapSelectColor[9] = Color.parseColor("#A1D035");
        mapSelectColor[10] = Color.parseColor("#5D79E5");
        mapSelectColor[11] = Color.parseColor("#47C3D9");
        mapSelectColor[12] = Color.parseColor("#D254D5");
        mapSelectColor[13] = Color.parseColor("#E1D42E");
        mapSelectColor[14] = Color.parseColor("#769CEF");

        mapLightColor = Color.parseColor("#F0EDE5");

        mapNightColor = Color.parseColor("#0C0B0E");

        mapNightItemColor = Color.parseColor("#24252B");


        // Eight digits read as alpha then RGB: 0x40 is 64 of 255, so this black mask is about 25
        // percent opaque.
        mapTopLayerMaskColor = Color.parseColor("#40000000");

        mapZoneColor = Color.parseColor("#D0AF89");

        roomNameBorder = Color.parseColor("#555555");

        roomNameText = Color.parseColor("#333333");

        // Alpha 0x26 is 38 of 255, black at roughly 15 percent.
        roomUnderLayer = Color.parseColor("#26000000");

        unReachable = Color.parseColor("#F7F8FC");

        wallColor = Color.parseColor("#5D5D66");

        // Same value as mapZoneColor and the solid sweep colors.
        zoneSelectColor = Color.parseColor("#D0AF89");

        //机器人
        pointCleanBgColor = Color.parseColor("#aa4CAF50");
        // Shares its RGB with pointCleanBgColor, which adds alpha 0xaa, 170 of 255, about two
        // thirds.
        pointCleanHoloColor = Color.parseColor("#4CAF50");
        chargeBgColor = Color.parseColor("#00CE60");
        robotColor = Color.parseColor("#FAB822");
        robotBlueColor = Color.parseColor("#1C4EA0");
        // Lowercase hex digits parse as well; alpha 0x80 is 128 of 255, about half.
        robotScanColor = Color.parseColor("#80aa2116");
        // White at alpha 0x66, about 40 percent.
        robotWaveColor = Color.parseColor("#66FFFFFF");
        // Same RGB as chargeBgColor, at half opacity.
        robotChargingBgColor = Color.parseColor("#8000CE60");

        //单次清扫色
        sweepOnceColor = Color.parseColor("#66D0AF89");

        //单次清扫色
        sweepOnceColorSolid = Color.parseColor("#D0AF89");
        //二刷清扫色
        sweepTwiceColor = Color.parseColor("#66D0AF89");

        //二次清扫色
        sweepTwiceColorSolid = Color.parseColor("#D0AF89");

        //临时清扫色
        sweepTmpColor = Color.parseColor("#66D0AF89");

        //临时清扫色
        sweepTmpColorSolid = Color.parseColor("#D0AF89");

        //禁扫色 d32f2f
        forbidSweepColor = Color.parseColor("#66D32F2F");

        //区域禁扫
        forbidSweepColorSolid =  Color.parseColor("#D32F2F");

        //区域禁拖 fbc02d
        forbidMopColor = Color.parseColor("#66FBC02D");

        //区域禁拖
        forbidMopColorSolid =  Color.parseColor("#FBC02D");

        D1ProDiscoveryColor = Color.parseColor("#93CEFF");
    }
}
