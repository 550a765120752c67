/*
 * Holds the process-wide current theme, DEFAULT until setColorTheme replaces it; get() returns the
 * single instance, created on first access through the nested holder class.
 */
package com.brilator.magic.multi_theme_color;

public class ColorTheme {
    private ThemeTemp curTheme = ThemeTemp.DEFAULT;

    private ColorTheme() {
    }

    public static ColorTheme get() {
        return ColorThemeHolder.instance;
    }

    public void setColorTheme(ThemeTemp temp) {
        this.curTheme = temp;
    }

    public ThemeTemp getCurTheme() {
        return curTheme;
    }

    // 单例
    private static class ColorThemeHolder {
        static final ColorTheme instance = new ColorTheme();
    }
}
