/*
 * Theme variants, each carrying the suffix appended to a color id to form its lookup key.
 */
package com.brilator.magic.multi_theme_color;

public enum ThemeTemp {
    DEFAULT(""),
    BLUE_THEME("_blue");

    private final String suffix;

    private ThemeTemp(String suffix) {
        this.suffix = suffix;
    }

    public String suffix() {
        return suffix;
    }
}
