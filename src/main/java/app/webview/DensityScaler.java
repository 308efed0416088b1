package app.webview;

import android.util.DisplayMetrics;

public final class DensityScaler {
    public final lazy.LazyValue displayMetricsLazy;

    public DensityScaler() {
        displayMetricsLazy = new lazy.LazyValue<DisplayMetrics>(DisplayMetricsSupplier.INSTANCE);
    }

    /**
     * 250 multiplied by the system density and rounded. For example, density 1.5 gives 375 and
     * density 3.0 gives 750.
     */
    public final Integer getScaledPixels() {
        int total = 250;
        DisplayMetrics displayMetrics = (DisplayMetrics) displayMetricsLazy.getValue();
        return util.MathUtils.roundToInt(total * displayMetrics.density);
    }
}
