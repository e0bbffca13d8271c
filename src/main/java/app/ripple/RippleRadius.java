/*
 * Computes ripple radii from a packed size.
 */
package app.ripple;

import geometry.OffsetValue;
import geometry.Offsets;
import geometry.SizeValue;

import unit.DensityScope;
import unit.DpValue;

public abstract class RippleRadius {
    public static final float radiusOffset = DpValue.of(10);

    public static final float computeRadius(DensityScope density, boolean bounded, long size) {
        // Half the distance of the (width, height) offset, i.e. half the diagonal: 30x40 gives 25;
        // bounded adds radiusOffset (10dp) converted to pixels.
        float radius = OffsetValue.distance(Offsets.of(SizeValue.width(size), SizeValue.height(size))) / 2.0f;
        return bounded ? radius + density.toPx(radiusOffset) : radius;
    }

    public static final float computeUnboundedRadius(long size) {
        // 0.3 of the larger side: 100x40 gives 30.
        return Math.max(SizeValue.width(size), SizeValue.height(size)) * 0.3f;
    }
}
