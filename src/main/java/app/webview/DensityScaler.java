/*
 * Scales 250 by the system display density, fetching the display metrics lazily on the first call
 * and reusing them afterwards.
 */
package app.webview;

import android.util.DisplayMetrics;

public final class DensityScaler {
    public final kotlin.Lazy displayMetricsLazy;

    public DensityScaler() {
        displayMetricsLazy = kotlin.LazyKt.lazy(DisplayMetricsSupplier.INSTANCE);
    }

    public final Integer getScaledPixels() {
        int total = 250;
        DisplayMetrics displayMetrics = (DisplayMetrics) displayMetricsLazy.getValue();
        // For a density of 2.75, 250 × 2.75 = 687.5, which rounds to 688.
        return kotlin.math.MathKt.roundToInt(total * displayMetrics.density);
    }
}
