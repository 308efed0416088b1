/*
 * Supplies the system display metrics as a Kotlin zero-argument function; DensityScaler passes the
 * shared INSTANCE to lazy.
 */
package app.webview;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// 시스템 DisplayMetrics를 지연 생성하는 초기화 람다
public final class DisplayMetricsSupplier extends Lambda<DisplayMetrics> implements Function0<DisplayMetrics> {
    public static final DisplayMetricsSupplier INSTANCE = new DisplayMetricsSupplier();

    public DisplayMetricsSupplier() {
        super(0);
    }

    @Override
    public final DisplayMetrics invoke() {
        // Resources.getSystem() is not tied to any activity or app configuration, so these metrics
        // describe the default display.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics;
    }
}
