/*
 * Holds a single mutable static flag, shared process-wide, that starts false.
 */
package com.brilator.ft_common.data.global;

public class AppLaunch {
    //是否已经打开过了
    public static boolean isAppLaunched=false;
}
