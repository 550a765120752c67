// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.LineData).
package com.github.mikephil.charting.data;

import java.util.Arrays;

/**
 * Holds LineDataSet, not the library's ILineDataSet.
 */
public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
