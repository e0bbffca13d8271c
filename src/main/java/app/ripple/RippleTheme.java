/*
 * A ripple theme supplies a default color and alpha set; RippleDefaults derives both from a
 * content color's luminance.
 */
package app.ripple;

import graphics.ColorMath;
import graphics.ColorValue;

import runtime.ComposeContext;

public interface RippleTheme {
    public static final RippleDefaults defaults = RippleDefaults.INSTANCE;

    long defaultColor(ComposeContext composer, int i);

    RippleAlpha rippleAlpha(ComposeContext composer, int i);

    public static final class RippleDefaults {
        public static final RippleDefaults INSTANCE = new RippleDefaults();

        /**
         * Returns white when darkTheme is false and luminance is under 0.5, else the color itself:
         * black with false gives white.
         */
        public final long colorFor(long color, boolean darkTheme) {
            float luminance = ColorMath.luminance(color);
            return !darkTheme && luminance < 0.5 ? ColorValue.Companion.white() : color;
        }

        /**
         * darkTheme true picks the bright alphas above luminance 0.5 and the dark ones otherwise;
         * false always gives the default alphas.
         */
        public final RippleAlpha alphaFor(long color, boolean darkTheme) {
            if (darkTheme) {
                if (ColorMath.luminance(color) > 0.5f) {
                    return DefaultRippleAlphas.brightColorAlpha();
                }
                return DefaultRippleAlphas.darkColorAlpha();
            }
            return DefaultRippleAlphas.defaultAlpha();
        }
    }
}
