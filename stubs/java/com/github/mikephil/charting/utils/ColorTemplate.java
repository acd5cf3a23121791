// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ColorTemplate: one colour palette.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /** Opaque ARGB colours: blue, green, amber, red. */
    public static final int[] MATERIAL_COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFFB300, 0xFFE53935};
}
