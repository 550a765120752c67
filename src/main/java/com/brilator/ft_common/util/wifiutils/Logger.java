/*
 * Single-method sink that receives log output as level, tag and message.
 */
package com.brilator.ft_common.util.wifiutils;

public interface Logger {
    void log(int level, String tag, String msg);
}
