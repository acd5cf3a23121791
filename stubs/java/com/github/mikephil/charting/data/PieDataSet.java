// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet: the entries and slice colours.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    /**
     * Stored but unused here; MPAndroidChart shows it in the legend.
     */
    private final String label;
    private int[] colors = new int[0];

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public int[] getColors() {
        return colors;
    }
}
