/*
 * Decides whether night mode applies now: an explicit night setting gives true, automatic and
 * custom modes compare the current local time with the custom start and end, and every other mode
 * gives false.
 */
package com.brilator.ft_common.app.theme_manager;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Build;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;

public class UIModeTool {
    public static boolean isNightMode(Context context) {
        UiModeManager manager = context.getSystemService(UiModeManager.class);
        boolean night = false;
        switch (manager.getNightMode()) {
            //NO：白天模式
            //YES：夜间模式
            //AUTO、CUSTOM：按时间段判断
            case UiModeManager.MODE_NIGHT_YES:
                return true;
            case UiModeManager.MODE_NIGHT_AUTO:
            case UiModeManager.MODE_NIGHT_CUSTOM:
                //日出日落 or 自定义时间
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    LocalTime localTimeStart = manager.getCustomNightModeStart();
                    LocalTime localTimeEnd = manager.getCustomNightModeEnd();
                    LocalTime current = LocalDateTime.now(ZoneId.systemDefault()).toLocalTime();
                    // Example with start 22:00 and end 06:00: the end is before the start, so the
                    // window wraps midnight and 23:30 or 05:00 count as night; both bounds are
                    // exclusive, so exactly 22:00 does not.
                    boolean warp = localTimeEnd.isBefore(localTimeStart);
                    //时间段跨越午夜
                    if (warp) {
                        return current.isAfter(localTimeStart) || current.isBefore(localTimeEnd);
                    }
                    return current.isAfter(localTimeStart) && current.isBefore(localTimeEnd);
                }
                // Below API 30 the custom times are not read, so automatic and custom modes end up
                // false.
                break;
            default:
        }
        return night;
    }
}
