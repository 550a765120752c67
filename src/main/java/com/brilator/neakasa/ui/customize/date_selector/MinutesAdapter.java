/*
 * Supplies wheel items as quarter-hour minute labels for a date selector wheel. Each index maps to
 * a minute value stepped by 15 from the minimum and wrapped into one hour, and the item count and
 * maximum text length come from the configured minimum and maximum.
 */
package com.brilator.neakasa.ui.customize.date_selector;

public class MinutesAdapter implements WheelAdapter {
    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    private final int minValue;
    private final int maxValue;
    private String format;


    public MinutesAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }


    public MinutesAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }


    public MinutesAdapter(int minValue, int maxValue, String format) {

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Each index adds 15 minutes. With the default range of 0 to 9, index 4 gives 60,
            // which wraps to 0, so the labels repeat as 00, 15, 30, 45.
            int value = minValue + index * 15;
            value = value % 60;
            // Zero is shown as "00" so that the top of the hour keeps two digits like the other
            // labels.
            return value == 0 ? "00" : String.valueOf(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Counts indices, not distinct minutes. The default range 0 to 9 yields 10 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // The width comes from the range bounds rather than the shown labels. For 0 to 9 this
        // gives 1, while labels such as "15" are two characters.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }
}
