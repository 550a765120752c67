package com.brilator.magic;

/**
 * 切图使用
 */
public enum RefreshType {
    /**
     * TEXT drives TextReplaceable.replace; COLOR drives Toggleable.toggle and the status bar
     * flags.
     */
    TEXT,//文本
    COLOR//绘制类型（图片或者颜色）
}
