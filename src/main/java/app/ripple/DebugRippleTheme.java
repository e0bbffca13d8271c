/*
 * A singleton ripple theme that always derives its color and alpha from black, passing true as the
 * darkTheme flag to RippleTheme.defaults.
 */
package app.ripple;

import graphics.ColorValue;

import runtime.ComposeContext;
import runtime.Tracing;

public final class DebugRippleTheme implements RippleTheme {
    public static final DebugRippleTheme INSTANCE = new DebugRippleTheme();

    @Override // app.ripple.RippleTheme
    public long defaultColor(ComposeContext composer, int i) {
        // Each method opens a composer group with a fixed key and closes it before returning; the
        // trace start and end calls are paired only while tracing is on.
        composer.startGroup(2042140174);
        if (Tracing.isTraceInProgress()) {
            Tracing.traceEventStart(2042140174, i, -1, "androidx.compose.material.ripple.DebugRippleTheme.defaultColor (RippleTheme.kt:239)");
        }
        // With the flag true, colorFor returns black unchanged.
        long colorFor = RippleTheme.defaults.colorFor(ColorValue.Companion.black(), true);
        if (Tracing.isTraceInProgress()) {
            Tracing.traceEventEnd();
        }
        composer.endGroup();
        return colorFor;
    }

    @Override // app.ripple.RippleTheme
    public RippleAlpha rippleAlpha(ComposeContext composer, int i) {
        composer.startGroup(-1629816343);
        if (Tracing.isTraceInProgress()) {
            Tracing.traceEventStart(-1629816343, i, -1, "androidx.compose.material.ripple.DebugRippleTheme.rippleAlpha (RippleTheme.kt:243)");
        }
        // With the flag true, alphaFor picks the bright or dark alpha set from black's luminance
        // compared with 0.5.
        RippleAlpha alphaFor = RippleTheme.defaults.alphaFor(ColorValue.Companion.black(), true);
        if (Tracing.isTraceInProgress()) {
            Tracing.traceEventEnd();
        }
        composer.endGroup();
        return alphaFor;
    }
}
